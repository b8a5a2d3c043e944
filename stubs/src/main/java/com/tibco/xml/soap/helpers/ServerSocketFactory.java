// Stand-in for the host engine's API: makes the server socket of an HTTP transport.
package com.tibco.xml.soap.helpers;

public interface ServerSocketFactory {
    java.net.ServerSocket createServerSocket(int port) throws java.io.IOException;
}
