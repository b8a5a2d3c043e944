// Stand-in for the host engine's API: makes the TLS client sockets of an HTTPS transport.
package com.tibco.xml.soap.helpers;

public interface SecureClientSocketFactory extends ClientSocketFactory {
}
