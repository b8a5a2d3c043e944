/*
 * Supplies Tomcat with SSL server sockets by handing socket creation and acceptance to one
 * SSLServer that is built on first use. The first call to any createSocket overload, to
 * acceptSocket or to getSSLServer runs initSSLServer. That method reads identity,
 * client-authentication, cipher-strength and trust-store settings from the Tomcat endpoint, and
 * caches both the server and those settings in fields. The endpoint's clientAuth value and the
 * deferral flag from HttpsClientAuthenticationUtils decide whether client certificates go to a
 * trust-store verifier or to a NullCertificateVerifier. Security exceptions are rethrown as
 * IOExceptions, so they fit the Tomcat factory signatures.
 */
package com.tibco.plugin.share.security;

import com.tibco.bw.service.serviceAgent.GlobalResources;
import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.http.HttpInitServerIOException;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.security.ssl.CertificateVerifier;
import com.tibco.security.ssl.ExtendedCertificateVerifier;
import com.tibco.security.ssl.NullCertificateVerifier;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.security.ssl.SSLServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.CertificateException;

import org.apache.tomcat.util.net.AbstractEndpoint;
import org.apache.tomcat.util.net.ServerSocketFactory;

public class TIBCryptServerSocketFactory2 implements ServerSocketFactory {
    /**
     * Listen queue length that every createSocket overload hands to the SSL server.
     */
    protected static int BACKLOG = 50;

    /**
     * Trust store loaded on demand from the endpoint's trustedCertsLocation property; it stays
     * null while that property is blank.
     */
    protected TrustedCerts trustedCerts;

    /**
     * Server key material, built once by getIdentity from the endpoint's keystore settings and
     * reused afterwards.
     */
    protected Identity identity;

    protected SSLServer sslServer;

    /**
     * Tri-state cache: null until isStrongCipherSuitesOnly first reads the endpoint property, then
     * fixed for the life of this factory.
     */
    protected Boolean useStrongCipherSuitesOnly;

    // the SSL debugging flag.
    protected boolean debug;

    // endpoint parameters from tomcat
    private AbstractEndpoint endpoint;

    /**
     * Applies an SSLServer instance to the accepted server socket instance and returns the
     * secured Socket.
     *
     * @param socket
     *            the accepted ServerSocket
     * @return the secured Socket instance
     * @throws java.io.IOException
     *             if an I/O error occurs reading from the socket.
     */
    public Socket acceptSocket(ServerSocket socket) throws IOException {
        try {
            // Building lazily here lets accept work even when no createSocket overload ran first.
            if (null == sslServer) {
                initSSLServer();
            }
            Socket sslSocket = sslServer.accept(socket);
            // postAccept runs on the wrapped socket after the accept and before Tomcat receives
            // it.
            sslServer.postAccept(sslSocket);
            return sslSocket;
        } catch (AXSecurityException e) {
            // Only the security exception's message is carried into the IOException that Tomcat
            // sees.
            throw new IOException(
                    "An AXSecurityException was thrown while trying to accept the server socket, with the following message:\n"
                            + e.getMessage());
        }
    }

    public void handshake(Socket sock) throws IOException {
    }

    public ServerSocket createSocket(int port) throws IOException {
        return createSocket(port, BACKLOG);
    }

    public ServerSocket createSocket(int port, int i) throws IOException {
        try {
            if (null == sslServer) {
                initSSLServer();
            }
            return sslServer.createServerSocket(port, BACKLOG);
        } catch (AXSecurityException e) {
            // Unlike the other overloads, this path also prints the stack trace before wrapping.
            e.printStackTrace();
            throw new IOException(
                    "An AXSecurityException was thrown while trying to create the server socket on the port [ "
                            + port + "] with the message:\n" + e.getMessage());
        }
    }

    public ServerSocket createSocket(int port, int backlog, InetAddress address) throws IOException {
        try {
            if (null == sslServer) {
                initSSLServer();
            }
            return sslServer.createServerSocket(port, BACKLOG, address);
        } catch (AXSecurityException e) {
            throw new IOException(
                    "An AXSecurityException was thrown while trying to create the server socket on the port [ "
                            + port + "] with the message:\n" + e.getMessage());
        }
    }

    /**
     * Exposes the shared SSLServer and builds it on first use, just as the socket methods do.
     */
    public SSLServer getSSLServer() throws AXSecurityException, IOException {
        if (sslServer == null) {
            initSSLServer();
        }
        return sslServer;
    }

    /**
     * Used only on the strict client-authentication path; when no trust store is configured, the
     * null trustedCerts is passed on as it is.
     */
    protected CertificateVerifier createCertificateVerifier(TrustedCerts trustedCerts)
            throws AXSecurityException {
        return new ExtendedCertificateVerifier(getSecurityTracer(), trustedCerts, null);
    }

    private void setSSLServer(SSLServer sslServer) {
        this.sslServer = sslServer;
    }

    /**
     * Chooses between two builds. clientAuth true with no deferral gives a server that requires
     * client certificates and checks them with the trust-store verifier. Every other case uses a
     * NullCertificateVerifier, with requireClientAuth equal to clientAuth. Example:
     * clientAuth=true with deferral on gives requireClientAuth=true but the null verifier;
     * clientAuth=false gives false and the null verifier.
     */
    private void initSSLServer() throws AXSecurityException, IOException {
        SSLFactory sslFactory = SSLFactory.getInstance();
        SSLServer sslServer = null;
        boolean deferClientAuthentication =
            HttpsClientAuthenticationUtils.deferClientAuthentication(getSecurityTracer());
        boolean clientAuth =  isClientAuth();
        if (clientAuth && !deferClientAuthentication) {
            // true clientauth during initialization if property is enable.
            sslServer = createSSLServer(sslFactory);
        } else {
            sslServer = createSSLServer(sslFactory, clientAuth);
        }
        // The field is set only after construction succeeds, so a failed build leaves sslServer
        // null and the next call tries again.
        setSSLServer(sslServer);
    }

    private SSLServer createSSLServer(SSLFactory sslFactory, boolean requireClientAuth)
            throws AXSecurityException, IOException {
        return createSSLServer(sslFactory, getIdentity(), new NullCertificateVerifier(),
                requireClientAuth, isStrongCipherSuitesOnly(), getSecurityTracer());
    }

    /**
     * With strong suites only, the server is created with no explicit suite list and
     * SSLUtilities.setCipherSuites then restricts it. Otherwise a list that
     * SSLUtilities.filterCipherSuites filters for this identity is supplied when the server is
     * created.
     */
    private static SSLServer createSSLServer(SSLFactory sslFactory,
            Identity identity,
            CertificateVerifier certificateVerifier,
            boolean requireClientAuth,
            boolean useStrongCipherSuitesOnly,
            PrintStream securityTracer) throws AXSecurityException, IOException {
        SSLServer sslServer;

        if (useStrongCipherSuitesOnly) {
            sslServer =
                sslFactory.createSSLServer(identity, certificateVerifier, requireClientAuth, null,
                        securityTracer);
            SSLUtilities.setCipherSuites(useStrongCipherSuitesOnly, sslServer);
        } else {
            sslServer =
                sslFactory.createSSLServer(identity, certificateVerifier, requireClientAuth,
                        SSLUtilities.filterCipherSuites(useStrongCipherSuitesOnly, sslFactory, identity),
                        securityTracer);
        }
        return sslServer;
    }

    /**
     * The trust store loads first, so a bad trustedCertsLocation fails here with an
     * HttpInitServerIOException before any server exists.
     */
    private SSLServer createSSLServer(SSLFactory sslFactory) throws AXSecurityException,
            IOException {
        // create SSL server
        TrustedCerts trustedCerts = getTrustedCerts();
        return createSSLServer(sslFactory, getIdentity(), createCertificateVerifier(trustedCerts),
                true, isStrongCipherSuitesOnly(), getSecurityTracer());
    }

    private boolean isClientAuth() {
        // Only a clientAuth value that Boolean.valueOf reads as true turns client authentication
        // on; any other value means false.
        return Boolean.valueOf(endpoint.getClientAuth()).booleanValue();
    }

    private Identity getIdentity() throws IOException, AXSecurityException {
        // Computed once; later calls return the cached identity even if the endpoint settings
        // change.
        if (identity == null) {
            String serverKeystoreType = endpoint.getKeystoreType();
            String serverKeyPass = endpoint.getKeyPass();
            String serverKeystore = endpoint.getKeystoreFile();

            // identityType "certPlusKeyURL" selects a cert-plus-private-key identity that also
            // reads the certsFileURL property. Any other value, including none, selects a URL
            // keystore identity.
            String identityType = endpoint.getProperty("identityType");
            if ("certPlusKeyURL".equals(identityType)) {
                identity =
                    IdentityUtilities.createCertsPrivateKeyIdentity(serverKeystore,
                            serverKeystoreType, serverKeyPass, endpoint.getProperty("certsFileURL"));
            } else {
                identity =
                    IdentityUtilities.createUrlIdentity(serverKeystore, serverKeystoreType,
                            serverKeyPass);
            }
        }
        return identity;
    }

    private boolean isStrongCipherSuitesOnly() {
        if (useStrongCipherSuitesOnly == null) {
            // Boolean.valueOf gives false for a missing property, so strong-only mode needs an
            // explicit "true" (case-insensitive).
            useStrongCipherSuitesOnly =
                Boolean.valueOf(endpoint.getProperty("strongCipherStr"));
        }
        return useStrongCipherSuitesOnly.booleanValue();
    }

    private TrustedCerts getTrustedCerts() throws IOException {
        if (null == trustedCerts) {
            String trustedCertsPath = endpoint.getProperty("trustedCertsLocation");
            // A missing or whitespace-only path skips loading and returns null; nothing is cached
            // then, so each call reads the property again.
            if (null != trustedCertsPath && !"".equals(trustedCertsPath.trim())) {
                try {
                    TrustedCertsCache trustedCertsCache =
                        GlobalResources.getInstance().getTrustedCertsCache();
                    RepoAgent repoAgent = GlobalResources.getInstance().getRepoAgent();
                    // Backslashes become forward slashes before the project-relative path is
                    // turned into an absolute URI, so Windows-style paths resolve the same way.
                    String certsURI =
                        repoAgent.getAbsoluteURIFromProjectRelativeURI(trustedCertsPath.replace(
                                '\\', '/'));

                    trustedCerts = trustedCertsCache.getTrustedCerts(certsURI, repoAgent);
                } catch (IOException e) {
                    // Each failure becomes an init error with its own code, but I/O and repository
                    // failures share one code.
                    throw new HttpInitServerIOException("BW-HTTP-100110", e);
                } catch (CertificateException e) {
                    throw new HttpInitServerIOException("BW-HTTP-100112", e);
                } catch (AXSecurityException e) {
                    throw new HttpInitServerIOException("BW-HTTP-100111", e);
                } catch (ObjectRepoException e) {
                    throw new HttpInitServerIOException("BW-HTTP-100110", e);
                }
            }
        }
        return trustedCerts;
    }

    public PrintStream getSecurityTracer() {
        // Returns the shared tracer only when debug was set at construction; otherwise null goes
        // to every SSL call that takes a tracer.
        return (debug) ? com.tibco.plugin.share.security.SecurityConstants.SECURITY_TRACER : null;
    }

    /**
     * Only stores the endpoint and the debug flag; all SSL setup waits for the first socket
     * request.
     */
    public TIBCryptServerSocketFactory2(AbstractEndpoint endpoint, boolean debug) {
        this.endpoint = endpoint;
        this.debug = debug;
    }
}
