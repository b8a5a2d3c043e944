/*
 * Turns identity shared resources into security-library Identity objects. Resources are loaded
 * from the repository by name or parsed from an XML node. decryptPasswords then substitutes global
 * variables and decrypts the stored password once per resource object. createIdentity dispatches
 * on the resource's object-type string. URL keystores are read through Resolver.fetchBytes into
 * createKeystoreIdentity, and certificate-plus-key resources open both streams and go to
 * createCertsIdentity. Username/password resources are rejected in that path.
 */
package com.tibco.plugin.share.security;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotFoundException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.plugin.share.security.of.I_CertPlusKeyIdentity;
import com.tibco.plugin.share.security.of.I_Identity;
import com.tibco.plugin.share.security.of.I_UrlIdentity;
import com.tibco.plugin.share.security.of.IdentityObjectFactory;
import com.tibco.plugin.share.security.of.Impl_CertPlusKeyIdentity;
import com.tibco.plugin.share.security.of.Impl_Identity;
import com.tibco.plugin.share.security.of.Impl_UrlIdentity;
import com.tibco.plugin.share.security.of.Impl_UserIdPasswordIdentity;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.IdentityFactory;
import com.tibco.security.ObfuscationEngine;
import com.tibco.security.impl.util.SecFileUtil;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.io.InputStream;

public class IdentityUtilities {

	/**
	 * Fetches by name with passwords already decrypted, then converts the resource. It throws
	 * IllegalArgumentException for a null name or for a username/password resource.
	 */
	public static Identity createIdentity(String sharedId, RepoAgent agent)
			throws ObjectRepoException, IOException, AXSecurityException {
		I_Identity id = fetchIdentity(sharedId, agent);
		return createIdentity(id);
	}

	public static Identity createUrlIdentity(String sharedId, RepoAgent agent)
			throws ObjectRepoException, IOException, AXSecurityException {
		// The cast assumes the named resource is a URL identity; any other kind fails with
		// ClassCastException before conversion.
		I_UrlIdentity id = (I_UrlIdentity) fetchIdentity(sharedId, agent);
		return createUrlIdentity(id);
	}

	public static I_Identity fetchIdentity(XiNode xinode, RepoAgent ra)
			throws ObjectRepoException, AXSecurityException {
		I_Identity id = IdentityObjectFactory.createIdentityObject(xinode);
		// The project id scopes global-variable substitution for this resource.
		decryptPasswords(id, ra.getObjectProvider(), ra.getObjectProvider()
				.getProjectId(ra.getVFileFactory()));
		return id;
	}

	public static I_Identity fetchIdentity(String sharedId, RepoAgent ra)
			throws ObjectRepoException, AXSecurityException {
		if (sharedId == null) {
			throw new IllegalArgumentException(
					"The identity name cannot be null");
		}
		I_Identity x = null;
		ObjectProvider factory = ra.getObjectProvider();
		// Registration is guarded by the provider's monitor so that concurrent callers check and
		// register the "id" factory one at a time; getObject below asks the provider for
		// Impl_Identity objects.
		synchronized (factory) {
			if (factory.getFactory(Impl_Identity.class, "id") == null) {
				factory.registerFactory("id", Impl_Identity.class.getName(),
						new IdentityObjectFactory(), false);
			}
		}
		x = (I_Identity) (factory.getObject(ra.getRepoURI(sharedId),
				Impl_Identity.class, false));
		// If the provider hands back an object that was already processed, the isPasswordDecrypted
		// checks skip substitution and decryption.
		decryptPasswords(x, factory, factory.getProjectId(ra.getVFileFactory()));
		return x;
	}

	/**
	 * The three concrete identity classes get the same treatment: global variables are substituted
	 * first, so decryption sees the resolved password value. Any other I_Identity type passes
	 * through untouched.
	 */
	private static void decryptPasswords(I_Identity x,
			SubstitutionVariableAccessor resolver, String pId)
			throws NotFoundException, AXSecurityException {
		if (x instanceof Impl_UrlIdentity) {
			Impl_UrlIdentity x1 = (Impl_UrlIdentity) x;
			if (!(x1.isPasswordDecrypted())) {
				x1.substituteGVars(resolver, pId);
				x1.setDecryptedPassword(decryptPassword(x1.getPassword()));
			}
		} else if (x instanceof Impl_UserIdPasswordIdentity) {
			Impl_UserIdPasswordIdentity x1 = (Impl_UserIdPasswordIdentity) x;
			if (!(x1.isPasswordDecrypted())) {
				x1.substituteGVars(resolver, pId);
				x1.setDecryptedPassword(decryptPassword(x1.getPassword()));
			}
		} else if (x instanceof Impl_CertPlusKeyIdentity) {
			Impl_CertPlusKeyIdentity x1 = (Impl_CertPlusKeyIdentity) x;
			if (!(x1.isPasswordDecrypted())) {
				x1.substituteGVars(resolver, pId);
				x1.setDecryptedPassword(decryptPassword(x1.getPassword()));
			}
		}

	}

	/**
	 * When the security library's decrypt call throws AXSecurityException, the input comes back
	 * unchanged, so a plain-text password is used as is. Decrypted bytes become a String with the
	 * platform default charset.
	 */
	private static String decryptPassword(String enc) throws AXSecurityException {
		String dec = enc;
		try {
			dec = new String(ObfuscationEngine.decrypt(enc));
		} catch (AXSecurityException e) {
			// No op if decryption failed, assuming its not encoded.
		}
		return dec;
	}

	/**
	 * Same value as DEFAULT_KEYSTORE_TYPE.
	 */
	public static final String JKS = "JKS";
	
	public static Identity createUrlIdentity(I_UrlIdentity id)
			throws AXSecurityException, IOException {
		if (id == null) {
			throw new IllegalArgumentException("The identity cannot be null");
		}
		// URL, file type and password are taken straight from the resource; a null file type
		// becomes JKS in mangleKeyType.
		return createUrlIdentity(id.getUrl(), id.getFileType(), id
				.getPassword());
	}

	public static Identity createCertKeyIdentity(I_CertPlusKeyIdentity id)
			throws AXSecurityException, IOException {
		if (id == null) {
			throw new IllegalArgumentException("The identity cannot be null");
		}
		String keyUrl = id.getKeyUrl();
		// The key type is derived from the key URL by SecFileUtil rather than stored on the
		// resource; a null result becomes PKCS8 in createCertsIdentity.
		return createCertsPrivateKeyIdentity(keyUrl, SecFileUtil
				.getIdentityType(keyUrl), id.getPassword(), id.getCertUrl());
	}

	public static Identity createUrlIdentity(String aURL, String aFileType,
			String aPassword) throws IOException, AXSecurityException {
		// aPassword must be non-null for toCharArray. The stream is closed by
		// createKeystoreIdentity once the identity is built.
		InputStream fileStream = Resolver.fetchBytes(aURL);
		return createKeystoreIdentity(fileStream, aFileType, aPassword
				.toCharArray());
	}

	/**
	 * Create a Identity from a private key and certificate.
	 * 
	 * @param privateKeyURL
	 *            The private key URL.
	 * @param privateKeyURLType
	 *            The private key type (PKCS8 if null).
	 * @param privateKeyPassword
	 *            The private key password.
	 * @param certificateURL
	 *            The certificate URL.
	 * @return The Identity.
	 */
	public static Identity createCertsPrivateKeyIdentity(String privateKeyURL,
			String privateKeyURLType, String privateKeyPassword,
			String certificateURL) throws IOException, AXSecurityException {
		// Both locations are opened before anything is parsed; createCertsIdentity closes the two
		// streams after building the identity.
		InputStream privKeyStream = Resolver.fetchBytes(privateKeyURL);
		InputStream certsStream = Resolver.fetchBytes(certificateURL);
		return createCertsIdentity(privKeyStream, privateKeyURLType,
				privateKeyPassword.toCharArray(), certsStream);

	}

	public static Identity createIdentity(I_Identity id)
			throws AXSecurityException, IOException {
		if (id == null) {
			throw new IllegalArgumentException("The identity cannot be null");
		}
		Identity tcm = null;
		// Dispatch is by the object-type string, not the Java class. An unrecognised type falls
		// through every branch and returns null rather than throwing.
		if (id.getObjectType().equals("url")) {
			tcm = createUrlIdentity((I_UrlIdentity) id);
		} else if (id.getObjectType().equals("certPlusKeyURL")) {
			tcm = createCertKeyIdentity((I_CertPlusKeyIdentity) id);
		} else if (id.getObjectType().equals("usernamePassword")) {
			throw new IllegalArgumentException(
					"A UsernamePassword Identity Shared Resource cannot be used in this context");
		}
		return tcm;
	}

	private static Identity createCertsIdentity(InputStream privateKey,
			String privKeyType, char[] password, InputStream certchain)
			throws AXSecurityException, IOException {
		// Example: a cert-plus-key resource whose key URL yields no type is read as PKCS8.
		if (privKeyType == null) {
			privKeyType = "PKCS8";
		}
		Identity mi = IdentityFactory.createIdentity(privateKey, privKeyType,
				password, certchain);
		privateKey.close();
		certchain.close();
		return mi;
	}

	private static Identity createKeystoreIdentity(InputStream aInputStream,
			String aFileType, char[] password) throws AXSecurityException,
			IOException {

		Identity tcm = IdentityFactory.createIdentity(aInputStream,
				mangleKeyType(aFileType), password);
		aInputStream.close();
		return tcm;
	}

	/**
	 * Convert Plug-in keystore type to TIBCO Crypto Module KeyStore type.
	 * 
	 * @param keyStoreType
	 *            The Plug-in keystore type.
	 * @return The TIBCO Crypto Module KeyStore type.
	 */
	public static String mangleKeyType(String keyStoreType) {
		// Example: null becomes "JKS", "entrust" or "ENTRUST" becomes "Entrust", and "PKCS12"
		// passes through unchanged.
		if (keyStoreType == null) {
			keyStoreType = DEFAULT_KEYSTORE_TYPE;
		} else if (keyStoreType.equalsIgnoreCase("ENTRUST")) {
			keyStoreType = "Entrust";
		}
		return keyStoreType;
	}

	/**
	 * The default keystore type (JKS).
	 */
	public static final String DEFAULT_KEYSTORE_TYPE = "JKS";

}
