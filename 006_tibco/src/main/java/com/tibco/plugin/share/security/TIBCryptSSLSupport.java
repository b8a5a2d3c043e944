/*
 * Answers Tomcat's per-connection SSL queries for one accepted socket. Cipher suite and peer
 * certificates come from the factory's SSLServer, with library errors rethrown as IOException. The
 * session id and protocol are read straight from the socket itself. Key size is never reported.
 */
package com.tibco.plugin.share.security;

import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.ssl.SSLConstants;

import iaik.security.ssl.SessionID;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import org.apache.tomcat.util.net.SSLSupport;

public class TIBCryptSSLSupport implements SSLSupport {

	Socket socket;
	TIBCryptServerSocketFactory2 factory;

	@Override
	public String getCipherSuite() throws IOException {
		try {
			// The numeric suite code of the connection is turned into its name by SSLConstants.
			return SSLConstants.getSuiteName(factory.getSSLServer()
					.getSSLInfo(socket).getCipherSuite());
		} catch (IOException io) {
			throw io;
		} catch (AXSecurityException axse) {
			throw new IOException(axse.getMessage());
		}
	}

	@Override
	public Object[] getPeerCertificateChain() throws IOException {
		Cert[] certs = null;
		try {
			certs = factory.getSSLServer().getSSLInfo(socket)
					.getPeerCertificateChain();
			return certs;

		} catch (IOException io) {
			throw io;
		} catch (AXSecurityException axse) {
			throw new IOException(axse.getMessage());
		}
	}

	@Override
	public Object[] getPeerCertificateChain(boolean arg0) throws IOException {
		return getPeerCertificateChain();
	}

	@Override
	public String getSessionId() throws IOException {
		String id = null;
		// JSSE session ids are raw bytes converted with the platform charset. An iaik session may
		// supply its id as a String or a SessionID, and any other kind throws RuntimeException.
		if (socket instanceof SSLSocket) {
			id = new String(((SSLSocket) socket).getSession().getId());
		} else if ((Object) socket instanceof iaik.security.ssl.SSLSocket) {
			Object o = ((iaik.security.ssl.SSLSocket) (Object) socket).getSession()
					.getID();
			if (o instanceof String) {
				id = (String)o;
			} else if (o instanceof SessionID) {
				id = ((SessionID)o).toString();
			} else {
				throw new RuntimeException("The SessionID is instanceof: "
						+ o.getClass().getName());
			}
		} else {
			// Sockets of neither SSL type throw rather than return a null id.
			throw new RuntimeException("The Socket is instanceof: "
					+ socket.getClass().getName());
		}
		return id;
	}

	// the protocol of the session (Tomcat 7.0.109's SSLSupport asks for it)
	@Override
	public String getProtocol() throws IOException {
		// Only JSSE sockets report a protocol; any other socket gets null.
		return (socket instanceof SSLSocket) ? ((SSLSocket) socket).getSession().getProtocol() : null;
	}

	@Override
	public Integer getKeySize() throws IOException {
		return null;
	}

	public TIBCryptSSLSupport(Socket sock, TIBCryptServerSocketFactory2 fac) {
		socket = sock;
		factory = fac;
	}

}
