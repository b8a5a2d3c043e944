// Stand-in for the host engine's API: the SOAP binding of a service or operation: its style (-1 none, 1 document, 2 rpc).
package com.tibco.spin.config;

public interface ISoapBindingConfig extends IConfigItem {
    int getStyle();
}
