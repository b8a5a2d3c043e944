/*
 * Reads a JKS keystore file, takes the certificate stored under the given alias and returns its
 * subject distinguished name with spaces trimmed around each comma-separated part. Every failure
 * comes back as a MongoDBPluginException.
 */
package com.tibco.plugin.mongodb.util;

import com.tibco.plugin.mongodb.MongoDBPluginException;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertUtils {
	public static String extractX509fromStore(String ks, String ksPwd, String storeAlias) throws MongoDBPluginException {
		String dn = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			try (FileInputStream fis = new FileInputStream(ks)) {
				keyStore.load(fis, ksPwd.toCharArray());
			}

			Certificate c = keyStore.getCertificate(storeAlias);
			if (c == null) {
				throw new MongoDBPluginException("Can't get certificate by Client Cert Alias \" "+ storeAlias + " \"");
			}
			X509Certificate cert = (X509Certificate) c;
			dn = cert.getSubjectDN().getName();
		} catch (Exception e) {
			// The missing-alias exception thrown above is also caught here and rewrapped, so its
			// message becomes that exception's toString text.
			throw new MongoDBPluginException(e.toString());
		}
		return rebuild(dn);
	}

	public static String rebuild(String input) {
		String[] array = input.split(",");
		StringBuffer output = null;
		if (array != null && array.length != 0) {
			output = new StringBuffer();
			for (int i = 0; i < array.length; i++) {
				output.append(array[i].trim());
				output.append(",");
			}
			// Drops the comma appended after the last part, e.g. "CN=a, O=b" becomes "CN=a,O=b".
			return output.toString().substring(0, output.length() - 1);
		}
		return null;
	}

}
