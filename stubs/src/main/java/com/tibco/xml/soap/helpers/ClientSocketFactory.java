// Stand-in for the host engine's API: makes the client sockets of an HTTP transport.
package com.tibco.xml.soap.helpers;

public interface ClientSocketFactory {
    java.net.Socket createSocket(String host, int port) throws java.io.IOException;
}
