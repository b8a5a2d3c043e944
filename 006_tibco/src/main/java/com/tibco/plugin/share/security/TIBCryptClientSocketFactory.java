/*
 * Supplies Apache Commons HttpClient with SSL client sockets built by the security library's
 * SSLClient. The public constructor builds the SSLClient once and either selects cipher suites up
 * front or applies them after creation. Each createSocket variant opens a socket and completes the
 * handshake immediately. When an expected host is set, it is compared with the server
 * certificate's subject CN before the socket is returned. Security-library failures are rethrown
 * as IOException, which the interface methods declare.
 */
package com.tibco.plugin.share.security;

import com.tibco.plugin.share.security.of.I_Identity;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.Identity;
import com.tibco.security.ssl.CertificateVerifier;
import com.tibco.security.ssl.SSLClient;
import com.tibco.security.ssl.SSLFactory;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class TIBCryptClientSocketFactory implements SecureProtocolSocketFactory {

	/***************************************************************************
	 * 
	 * Constants
	 * 
	 **************************************************************************/

	private static final String ILLEGAL_KEY_SIZE = "Illegal key size";

	/***************************************************************************
	 * 
	 * Fields
	 * 
	 **************************************************************************/

	private SSLClient sslClient;
	/**
	 * When null, host name checking is skipped in every createSocket variant.
	 */
	private String expectedHost;

	/***************************************************************************
	 * 
	 * Constructor
	 * 
	 **************************************************************************/

	private TIBCryptClientSocketFactory(SSLClient sslClient) {
		this.sslClient = sslClient;
	}

	public TIBCryptClientSocketFactory(Identity clientIdentity,
			CertificateVerifier serverVerifier,
			boolean onCipherWorkaroundNeeded, PrintStream tracer,
			String aExpectedHost) throws AXSecurityException, IOException {
		// The SSLClient is built before expectedHost is set; a failure here aborts construction.
		this(createSslClient(clientIdentity, serverVerifier,
				onCipherWorkaroundNeeded, tracer));
		this.expectedHost = aExpectedHost;
	}

	/***************************************************************************
	 * 
	 * Private Core Methods
	 * 
	 **************************************************************************/

	private static SSLClient createSslClient(Identity clientIdentity,
			CertificateVerifier serverVerifier,
			boolean onCipherWorkaroundNeeded, PrintStream tracer)
			throws AXSecurityException {

		SSLFactory sslf = SSLFactory.getInstance();
		SSLClient result = null;
		// Without the workaround, suites are filtered against the client identity and passed at
		// creation. With it, the client is created with null suites and SSLUtilities applies them
		// afterwards.
		if (onCipherWorkaroundNeeded == false) {
			int[] ciphers = SSLUtilities.filterCipherSuites(
					onCipherWorkaroundNeeded, sslf, clientIdentity);
			result = sslf.createSSLClient(clientIdentity, serverVerifier,
					ciphers, tracer);
		} else {
			result = sslf.createSSLClient(clientIdentity, serverVerifier, null,
					tracer);
			SSLUtilities.setCipherSuites(onCipherWorkaroundNeeded, result);
		}

		return result;

	}

	/***************************************************************************
	 * 
	 * Public API Of Interface SecureProtocolSocketFactory
	 * 
	 **************************************************************************/

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		try {
			// Layers SSL over an already connected socket; autoClose is not passed on to the SSL
			// client.
			Socket handshakeSocket = sslClient.createSocket(socket, host, port);
			// The handshake runs eagerly so the peer certificate chain is ready for
			// verifyHostname.
			sslClient.doHandshake(handshakeSocket, false);
			if (null != expectedHost) {
				boolean hostNameMatches = verifyHostname(handshakeSocket);
				if (!hostNameMatches) {
					throw new UnknownHostException(
							"Host name in the trusted certificate does not match the actual host name");
				}
			}
			return handshakeSocket;
		} catch (AXSecurityException axse) {
			axse.printStackTrace();
			throw new IOException("Failed to create secure client socket: "
					+ axse.getMessage());
		}
	}

	public Socket createSocket(String hostName, int port) throws IOException,
			UnknownHostException {
		Socket sock = null;
		try {
			sock = sslClient.createSocket(hostName, port);
			sslClient.doHandshake(sock, false);
			if (null != expectedHost) {
				boolean hostNameMatches = verifyHostname(sock);
				if (!hostNameMatches) {
					// The socket is closed before throwing, so a rejected connection does not stay
					// open.
					sock.close();
					throw new UnknownHostException(
							"Host name in the trusted certificate does not match the actual host name");
				}
			}
			return sock;
		} catch (AXSecurityException axse) {
			if (null != sock)
				sock.close();
			throw new IOException("Failed to create socket: "
					+ axse.getMessage());
		}
	}

	public Socket createSocket(String hostName, int port,
			HttpConnectionParams hcp) throws IOException, UnknownHostException {
		Socket sock = null;
		try {
			sock = sslClient.createSocket(hostName, port);
			// The read timeout is set before doHandshake, so it also bounds the handshake.
			sock.setSoTimeout(hcp.getSoTimeout());
			sslClient.doHandshake(sock, false);
			if (null != expectedHost) {
				boolean hostNameMatches = verifyHostname(sock);
				if (!hostNameMatches) {
					throw new UnknownHostException(
							"Host name in the trusted certificate does not match the actual host name");
				}
			}
			return sock;
		} catch (AXSecurityException axse) {
			if (null != sock)
				sock.close();
			axse.printStackTrace();
			throw new IOException("Failed to create secure client socket: "
					+ axse.getMessage());
		} catch (Exception e) {
			if (null != sock)
				sock.close();
			// This broad catch also receives the host-mismatch UnknownHostException thrown above.
			// That error therefore reaches the caller as an IOException whose message ends with
			// the mismatch text.
			String msg = e.getMessage();
			// Messages containing "Illegal key size" get a hint about the cryptography policy file
			// instead of the generic text.
			if (msg.indexOf(ILLEGAL_KEY_SIZE) != -1)
				throw new IOException(
						"The selected encryption strength may not match your policy file. Please check your policy file and upgrade, if necessary.. "
								+ e.getMessage());
			e.printStackTrace();
			throw new IOException("Failed to create secure client socket: "
					+ e.getMessage());
		}
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		try {
			Socket newSock = sslClient.createSocket(host, port, localAddress, localPort);
			sslClient.doHandshake(newSock, false);
			if (null != expectedHost) {
				boolean hostNameMatches = verifyHostname(newSock);
				if (!hostNameMatches) {
					throw new UnknownHostException(
							"Host name in the trusted certificate does not match the actual host name");
				}
			}
			return newSock;
		} catch (AXSecurityException axse) {
			axse.printStackTrace();
			throw new IOException("Failed to create secure client socket: "
					+ axse.getMessage());
		}
	}

	public Socket createSocket(String host, int port, InetAddress localAddress,
			int localPort, HttpConnectionParams params) throws IOException,
			UnknownHostException, ConnectTimeoutException {
		// The local address and port are dropped. The call uses the params-based variant, with its
		// timeout and broader error handling.
		return createSocket(host, port, params);
	}

	/***************************************************************************
	 * 
	 * Public Static Utility Methods
	 * 
	 **************************************************************************/

	public static Identity createClientIdentity(I_Identity identity)
			throws AXSecurityException, IOException {
		// Delegates to IdentityUtilities, so unknown identity types yield null and
		// username/password resources are rejected.
		return IdentityUtilities.createIdentity(identity);
	}

	/***************************************************************************
	 * 
	 * Utility Methods
	 * 
	 **************************************************************************/

	public boolean verifyHostname(Socket socket) throws AXSecurityException {
		boolean hostNameMatches = false;
		// Only the first certificate and only its subject CN are checked, ignoring case. Example:
		// expectedHost "Server1" matches CN "server1", but a CN of "*.server1" does not.
		Cert[] serverCerts = sslClient.getSSLInfo(socket).getPeerCertificateChain();
		// An empty or missing chain leaves the result false, which every caller turns into
		// UnknownHostException.
		if (serverCerts != null && serverCerts.length > 0
				&& serverCerts[0] != null) {
			String hostName = serverCerts[0].getRDNFromSubject("CN");
			if (hostName != null && hostName.equalsIgnoreCase(expectedHost)) {
				hostNameMatches = true;
			}
		}

		return hostNameMatches;
	}

}
