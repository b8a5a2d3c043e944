package com.tibco.bw.sharedresource.oozie.design.sections;

import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.File;

import com.sun.security.auth.login.ConfigFile;

/**
 * Resolves the Oozie Connection's settings to the values Test Connection uses. Relative keytab
 * and login module file paths resolve against the folder of the connection's file.
 */
public class SRUtils {

	public static String getOozieServerURL(OozieConnection connection) {
		return connection.getOozieServerURL();
	}

	public static boolean isSSL(OozieConnection connection) {
		return connection.isSSL();
	}

	/**
	 * The Kerberos settings: with a login module file, its "OozieClient" entry is used.
	 */
	public static KerberosParameter getKerberosParameter(OozieConnection connection) {
		KerberosParameter param = new KerberosParameter();
		param.setUrl(getOozieServerURL(connection));
		param.setSSL(isSSL(connection));
		param.setEnableKerberos(connection.isEnableKerberos());
		param.setKerberosMethod(connection.getKerberosMethod());
		param.setPrincipal(connection.getKerberosPrincipal());
		// The keytab path is resolved the same way as the login module file.
		param.setKeyTab(resolve(connection, connection.getKeyTab()));
		String loginModuleFile = resolve(connection, connection.getLoginModuleFilePath());
		// A blank or missing path leaves both login-module fields unset.
		if (loginModuleFile != null && !loginModuleFile.trim().isEmpty()) {
			param.setLoginModuleFilePath(loginModuleFile);
			// ConfigFile parses the file here. Per the JAAS Configuration contract, the entry is
			// null when the file has no "OozieClient" entry.
			param.setAppConfigurationEntry(new ConfigFile(new File(loginModuleFile).toURI()).getAppConfigurationEntry("OozieClient"));
		}
		String password = connection.getKerberosPassword();
		try {
			// An obfuscated password can't be decoded: the stack trace is printed and the value
			// is passed on as it is.
			if (password != null && ObfuscationEngine.hasEncryptionPrefix(password)) {
				password = String.valueOf(ObfuscationEngine.decrypt(password));
			}
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		param.setKerberosPassword(password);
		return param;
	}

	/** A path that names no file as given is taken in the connection file's folder. */
	private static String resolve(OozieConnection connection, String path) {
		// The path is returned unchanged when it is blank, names an existing file as given, or the
		// connection is not held in a file resource.
		if (path == null || path.trim().isEmpty() || new File(path).exists() || connection.eResource() == null
				|| !connection.eResource().getURI().isFile()) {
			return path;
		}
		File inFolder = new File(new File(connection.eResource().getURI().toFileString()).getParentFile(), path);
		// If the folder-relative path doesn't exist either, the path comes back as given. For
		// example, "etl.keytab" for a connection saved at /p/r/Oozie.res becomes /p/r/etl.keytab.
		return inFolder.exists() ? inFolder.getPath() : path;
	}
}
