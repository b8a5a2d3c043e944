// Stand-in for the host engine's API: the server side of the crypto module's TLS, over the JDK's JSSE.
package com.tibco.security.ssl;

import com.tibco.security.AXSecurityException;
import com.tibco.security.RestrictedCiphers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SSLServer extends RestrictedCiphers {
    private final SSLContext context;
    private final String[] cipherSuites;
    private final boolean requireClientAuth;

    SSLServer(SSLContext context, String[] cipherSuites, boolean requireClientAuth) {
        this.context = context;
        this.cipherSuites = cipherSuites;
        this.requireClientAuth = requireClientAuth;
    }

    /** A plain listening socket: each connection accept takes from it becomes TLS. */
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return new ServerSocket(port, backlog);
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
        return new ServerSocket(port, backlog, address);
    }

    /** The next connection, as the server's end of a TLS socket (its suites, client certificates if required). */
    public Socket accept(ServerSocket serverSocket) throws IOException {
        Socket plain = serverSocket.accept();
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain,
                plain.getInetAddress().getHostAddress(), plain.getPort(), true);
        socket.setUseClientMode(false);
        socket.setNeedClientAuth(requireClientAuth);
        if (cipherSuites != null) {
            socket.setEnabledCipherSuites(cipherSuites);
        }
        return socket;
    }

    /** Runs the handshake; a client the verifier refuses fails it. */
    public void postAccept(Socket socket) throws IOException {
        ((SSLSocket) socket).startHandshake();
    }

    public SSLInfo getSSLInfo(Socket socket) throws AXSecurityException {
        return SSLClient.infoOf((SSLSocket) socket);
    }
}
