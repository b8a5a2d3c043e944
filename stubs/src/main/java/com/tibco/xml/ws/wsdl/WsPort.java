// Stand-in for the host engine's API: a port of a service: its binding.
package com.tibco.xml.ws.wsdl;

public interface WsPort extends WsComponent {
    WsBinding getBinding();
}
