// Stand-in for the host engine's API: the client side of the crypto module's TLS, over the JDK's JSSE.
package com.tibco.security.ssl;

import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.RestrictedCiphers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

public class SSLClient extends RestrictedCiphers {
    private final SSLContext context;
    private final String[] cipherSuites;

    SSLClient(SSLContext context, String[] cipherSuites) {
        this.context = context;
        this.cipherSuites = cipherSuites;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return prepare(context.getSocketFactory().createSocket(host, port));
    }

    public Socket createSocket(Socket socket, String host, int port) throws IOException {
        return prepare(context.getSocketFactory().createSocket(socket, host, port, true));
    }

    /** TLS over a connected socket (as after an FTP AUTH TLS), to the host it is connected to. */
    public Socket createSocket(Socket socket) throws IOException {
        return createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort());
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return prepare(context.getSocketFactory().createSocket(host, port, localAddress, localPort));
    }

    /** The client's sockets as a socket factory (its suites enabled on each). */
    javax.net.ssl.SSLSocketFactory getSocketFactory() {
        final javax.net.ssl.SSLSocketFactory f = context.getSocketFactory();
        return new javax.net.ssl.SSLSocketFactory() {
            public String[] getDefaultCipherSuites() {
                return cipherSuites != null ? cipherSuites : f.getDefaultCipherSuites();
            }

            public String[] getSupportedCipherSuites() {
                return f.getSupportedCipherSuites();
            }

            public Socket createSocket() throws IOException {
                return prepare(f.createSocket());
            }

            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                return prepare(f.createSocket(s, host, port, autoClose));
            }

            public Socket createSocket(String host, int port) throws IOException {
                return prepare(f.createSocket(host, port));
            }

            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                return prepare(f.createSocket(host, port, local, localPort));
            }

            public Socket createSocket(InetAddress host, int port) throws IOException {
                return prepare(f.createSocket(host, port));
            }

            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
                return prepare(f.createSocket(host, port, local, localPort));
            }
        };
    }

    private Socket prepare(Socket s) {
        if (cipherSuites != null) {
            ((SSLSocket) s).setEnabledCipherSuites(cipherSuites);
        }
        return s;
    }

    /** Runs the handshake; a peer the verifier refuses fails it. */
    public void doHandshake(Socket socket, boolean server) throws AXSecurityException {
        try {
            ((SSLSocket) socket).startHandshake();
        } catch (IOException e) {
            throw new AXSecurityException(e.getMessage());
        }
    }

    public SSLInfo getSSLInfo(Socket socket) throws AXSecurityException {
        return infoOf((SSLSocket) socket);
    }

    /** What the handshake of that socket agreed: the suite and the peer's chain. */
    static SSLInfo infoOf(SSLSocket socket) throws AXSecurityException {
        Certificate[] peer;
        try {
            peer = socket.getSession().getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            throw new AXSecurityException(e.getMessage());
        }
        Cert[] certs = new Cert[peer.length];
        for (int i = 0; i < peer.length; i++) {
            X509Certificate x = (X509Certificate) peer[i];
            certs[i] = new Cert() {
                public java.security.Principal getSubjectDN() {
                    return x.getSubjectX500Principal();
                }

                public java.security.Principal getIssuerDN() {
                    return x.getIssuerX500Principal();
                }

                public byte[] getEncoded() throws AXSecurityException {
                    try {
                        return x.getEncoded();
                    } catch (java.security.cert.CertificateEncodingException e) {
                        throw new AXSecurityException(e.getMessage());
                    }
                }

                public X509Certificate getCertificate() {
                    return x;
                }
            };
        }
        int suite = SSLFactory.suiteNumber(socket.getSession().getCipherSuite());
        return new SSLInfo() {
            public int getCipherSuite() {
                return suite;
            }

            public Cert[] getPeerCertificateChain() {
                return certs;
            }
        };
    }
}
