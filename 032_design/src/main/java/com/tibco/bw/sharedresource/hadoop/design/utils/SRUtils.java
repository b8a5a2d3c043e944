package com.tibco.bw.sharedresource.hadoop.design.utils;

import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.neo.svar.svarmodel.SubstitutionBinding;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.logging.LogUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;

import javax.security.auth.login.AppConfigurationEntry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.EList;

/**
 * Resolves shared-resource connection settings to their effective values and reads login module
 * entries from a configuration file.
 */
public class SRUtils {
	private static java.io.StreamTokenizer st;

	private static int lookahead;
	/**
	 * linenum counts skipped line ends for error messages. It starts at 0 and is never reset, so
	 * an error on the third line of the first file read is reported as Line 2.
	 */
	private static int linenum;
	private static HashMap configuration;
	private static boolean testing = false;
	/**
	 * Parser state and the parsed result are class-wide. configuration maps each application name
	 * in the file to a list of AppConfigurationEntry objects.
	 */
	private static boolean initialized = false;
	private static String loadedFile;

	/**
	 * Each getter starts from the attribute stored on the connection and replaces it with the
	 * module property bound to that attribute by name. When several bindings match, the last one
	 * wins.
	 */
	public static String getWebhdfsURL(WebHDFSConnection connection) {
		// Initialize the value with default
		String url = connection.getHDFSUrl();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL.getName())) {
				// Get the current project module property value.
				url = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return url;
	}

	public static String getWebhdfsUserName(WebHDFSConnection connection) {
		// Initialize the value with default
		String username = connection.getUserName();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__USER_NAME.getName())) {
				// Get the current project module property value.
				username = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return username;
	}

	public static String getWebhdfsPassword(WebHDFSConnection connection) {
		// Initialize the value with default
		String password = connection.getPassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__PASSWORD.getName())) {
				// Get the current project module property value.
				password = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		try {
			// If decryption fails, the stack trace is printed and the value is returned still
			// prefixed.
			password = unobfuscate(password);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		return password;
	}

	public static String getHDFSUrlType(WebHDFSConnection connection) {
		// Initialize the value with default
		String hdfsUrlType = connection.getHDFSUrlType();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL_TYPE.getName())) {
				// Get the current project module property value.
				hdfsUrlType = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return hdfsUrlType;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case. A bound property therefore
	 * overrides the model flag with false for any other text, including null.
	 */
	public static boolean isEnableKerbers(WebHDFSConnection connection) {
		// Initialize the value with default
		boolean enbaleKerberos = connection.isEnableKerberos();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__ENABLE_KERBEROS.getName())) {
				// Get the current project module property value.
				enbaleKerberos = Boolean
						.parseBoolean(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
			}
		}
		return enbaleKerberos;
	}

	public static String getKerberosMethod(WebHDFSConnection connection) {
		// Initialize the value with default
		String kerberosMethod = connection.getKerberosMethod();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_METHOD.getName())) {
				// Get the current project module property value.
				kerberosMethod = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return kerberosMethod;
	}

	public static String getKerberosPrincipal(WebHDFSConnection connection) {
		// Initialize the value with default
		String kerberosPrincipal = connection.getKerberosPrincipal();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL.getName())) {
				// Get the current project module property value.
				kerberosPrincipal = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return kerberosPrincipal;
	}

	public static String getKerberosKettab(WebHDFSConnection connection) {
		// Initialize the value with default
		String keytab = connection.getKeyTab();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_TAB.getName())) {
				// Get the current project module property value.
				keytab = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return keytab;
	}
	
	public static String getKerberosPassword(WebHDFSConnection connection) {
		// Initialize the value with default
		String password = connection.getKerberosPassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD.getName())) {
				// Get the current project module property value.
				password = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}

		try {
			password = unobfuscate(password);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}

		return password;
	}

	
	/**
	 * Assembles every connection setting with module property substitutions applied. Each file
	 * path is kept when it names an existing file, and otherwise is looked up as a member of the
	 * project and replaced by its location. The project comes from the connection's resource, so
	 * the connection must belong to a workspace file.
	 */
	public static KerberosParameter getKerberosParameter(WebHDFSConnection connection){
		KerberosParameter param = new KerberosParameter();
		
		param.setUrl(getWebhdfsURL(connection));
		param.setUserName(getWebhdfsUserName(connection));
		param.setPassword(getWebhdfsPassword(connection));
		
		param.setEnableKerberos(isEnableKerbers(connection));
		param.setKerberosMethod(getKerberosMethod(connection));
		param.setHDFSUrlType(getHDFSUrlType(connection));
		IProject iProject = BWResourceUtil.getIFile(connection.eResource()).getProject();
		IResource keyTabRelative = null;
		String keytabAbsPath= "";
		String keytabPath = getKerberosKettab(connection);
		if(keytabPath != null && !keytabPath.trim().isEmpty()){
		File file = new File(keytabPath);
		if(!file.exists() ){
			keyTabRelative = iProject.findMember(keytabPath);
			// A keytab that is neither an existing file nor a project member becomes null. The
			// login module, keystore and truststore keep their original text in that case, and a
			// blank keytab gives "".
			keytabAbsPath = keyTabRelative!=null && keyTabRelative.exists()? keyTabRelative.getLocation().toOSString():null;
		}else {
			keytabAbsPath = keytabPath;
		}
		}
		param.setKeyTab(keytabAbsPath);
		IResource loginModuleRelative = null;
		String loginModuleAbsPath= "";
		String loginModuleFilePath = getLoginModuleFile(connection);
		if(loginModuleFilePath!=null && !loginModuleFilePath.trim().isEmpty()){
		File file = new File(loginModuleFilePath);
		if(!file.exists() ){
			loginModuleRelative = iProject.findMember(loginModuleFilePath);
			loginModuleAbsPath = loginModuleRelative!=null && loginModuleRelative.exists()? loginModuleRelative.getLocation().toOSString():loginModuleFilePath;
		}else {	
			loginModuleAbsPath = loginModuleFilePath;
			}
		// When a login module file is given, the name HDFSClient must appear in it. The file is
		// cached after a parse and read again only when a different file is given. With a blank
		// path no AppConfigurationEntry is set at all.
		param.setAppConfigurationEntry(getAppConfigurationEntry("HDFSClient", loginModuleAbsPath, iProject));
		}
		param.setLoginModuleFilePath(loginModuleAbsPath);
		
		param.setPrincipal(getKerberosPrincipal(connection));
		param.setKerberosPassword(getKerberosPassword(connection));
		
		param.setSSL(isSSL(connection));
		
		String keystore = getKeyStore(connection);
		IResource keystoreRelative = null;
		String keystoreAbsPath= "";
		if(keystore != null && !keystore.trim().isEmpty()){
		File file = new File(keystore);
			if(!file.exists() ){
				keystoreRelative = iProject.findMember(keystore);
				keystoreAbsPath = keystoreRelative!=null && keystoreRelative.exists()? keystoreRelative.getLocation().toOSString():keystore;
			}else {
				keystoreAbsPath = keystore;
			}
		}
		param.setKeyStore(keystoreAbsPath);
		param.setKeyStorePassword(getKeyStorePassword(connection));
		
		String truststore = getTrustStore(connection);
		IResource truststoreRelative = null;
		String truststoreAbsPath= "";
		if(truststore != null && !truststore.trim().isEmpty()){
		File file = new File(truststore);
			if(!file.exists() ){
				truststoreRelative = iProject.findMember(truststore);
				truststoreAbsPath = truststoreRelative!=null && truststoreRelative.exists()? truststoreRelative.getLocation().toOSString():truststore;
			}else {
				truststoreAbsPath = truststore;
			}
		}
		param.setTrustStore(truststoreAbsPath);
		param.setTrustStorePassword(getTrustStorePassword(connection));
		
		return param;
	}

	public static String getHCatalogURL(HCatalogConnection connection) {
		// Initialize the value with default
		String url = connection.getHCatalogURL();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL.getName())) {
				// Get the current project module property value.
				url = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return url;
	}

	public static String getHCatalogURLType(HCatalogConnection connection) {
		// Initialize the value with default
		String urlType = connection.getHCatalogURLType();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL_TYPE.getName())) {
				// Get the current project module property value.
				urlType = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return urlType;
	}

	public static String getHcatalogUserName(HCatalogConnection connection) {
		// Initialize the value with default
		String username = connection.getUserName();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__USER_NAME.getName())) {
				// Get the current project module property value.
				username = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return username;
	}

	public static boolean isEnableKerbers(HCatalogConnection connection) {
		// Initialize the value with default
		boolean enbaleKerberos = connection.isEnableKerberos();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__ENABLE_KERBEROS.getName())) {
				// Get the current project module property value.
				enbaleKerberos = Boolean
						.parseBoolean(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
			}
		}
		return enbaleKerberos;
	}

	public static String getKerberosMethod(HCatalogConnection connection) {
		// Initialize the value with default
		String kerberosMethod = connection.getKerberosMethod();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__KERBEROS_METHOD.getName())) {
				// Get the current project module property value.
				kerberosMethod = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return kerberosMethod;
	}

	public static String getKerberosPrincipal(HCatalogConnection connection) {
		// Initialize the value with default
		String kerberosPrincipal = connection.getKerberosPrincipal();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL.getName())) {
				// Get the current project module property value.
				kerberosPrincipal = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return kerberosPrincipal;
	}

	public static String getKerberosKettab(HCatalogConnection connection) {
		// Initialize the value with default
		String keytab = connection.getKeyTab();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__KEY_TAB.getName())) {
				// Get the current project module property value.
				keytab = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return keytab;
	}
	
	

	public static String getKerberosPassword(HCatalogConnection connection) {
		// Initialize the value with default
		String password = connection.getKerberosPassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__KERBEROS_PASSWORD.getName())) {
				// Get the current project module property value.
				password = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}

		try {
			password = unobfuscate(password);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}

		return password;
	}
	
	

	/**
	 * Unlike the WebHDFS variant, this sets no user name, password or URL type.
	 */
	public static KerberosParameter getKerberosParameter(HCatalogConnection connection) {
		KerberosParameter param = new KerberosParameter();

		param.setUrl(getHCatalogURL(connection));

		param.setEnableKerberos(isEnableKerbers(connection));
		param.setKerberosMethod(getKerberosMethod(connection));
		IProject iProject = BWResourceUtil.getIFile(connection.eResource()).getProject();
		IResource keyTabRelative = null;
		String keytabAbsPath= "";
		String keytabPath = getKerberosKettab(connection);
		if(keytabPath != null && !keytabPath.trim().isEmpty()){
		File file = new File(keytabPath);
		if(!file.exists() ){
			keyTabRelative = iProject.findMember(keytabPath);
			keytabAbsPath = keyTabRelative!=null && keyTabRelative.exists()? keyTabRelative.getLocation().toOSString():null;
		}else {
			keytabAbsPath = keytabPath;
		}
		}
		param.setKeyTab(keytabAbsPath);
		IResource loginModuleRelative = null;
		String loginModuleAbsPath= "";
		String loginModuleFilePath = getLoginModuleFile(connection);
		if(loginModuleFilePath != null && !loginModuleFilePath.trim().isEmpty()){
		File file = new File(loginModuleFilePath);
		if(!file.exists() ){
			loginModuleRelative = iProject.findMember(loginModuleFilePath);
			loginModuleAbsPath = loginModuleRelative!=null && loginModuleRelative.exists()? loginModuleRelative.getLocation().toOSString():loginModuleFilePath;
		}else {	
			loginModuleAbsPath = loginModuleFilePath;
			}
		// Same resolution as the WebHDFS variant, but looked up under HadoopClient. Both names are
		// served from the same cached file.
		param.setAppConfigurationEntry(getAppConfigurationEntry("HadoopClient", loginModuleAbsPath, iProject));
		}
		param.setLoginModuleFilePath(loginModuleAbsPath);
		
		
		
		param.setPrincipal(getKerberosPrincipal(connection));
		param.setKerberosPassword(getKerberosPassword(connection));
		
		param.setSSL(isSSL(connection));
		
		String keystore = getKeyStore(connection);
		IResource keystoreRelative = null;
		String keystoreAbsPath= "";
		if(keystore != null && !keystore.trim().isEmpty()){
		File file = new File(keystore);
			if(!file.exists() ){
				keystoreRelative = iProject.findMember(keystore);
				keystoreAbsPath = keystoreRelative!=null && keystoreRelative.exists()? keystoreRelative.getLocation().toOSString():keystore;
			}else {
				keystoreAbsPath = keystore;
			}
		}
		param.setKeyStore(keystoreAbsPath);
		param.setKeyStorePassword(getKeyStorePassword(connection));
		
		String truststore = getTrustStore(connection);
		IResource truststoreRelative = null;
		String truststoreAbsPath= "";
		if(truststore != null && !truststore.trim().isEmpty()){
		File file = new File(truststore);
			if(!file.exists() ){
				truststoreRelative = iProject.findMember(truststore);
				truststoreAbsPath = truststoreRelative!=null && truststoreRelative.exists()? truststoreRelative.getLocation().toOSString():truststore;
			}else {
				truststoreAbsPath = truststore;
			}
		}
		param.setTrustStore(truststoreAbsPath);
		param.setTrustStorePassword(getTrustStorePassword(connection));
		
		return param;
	}

	/**
	 * null and values without the encryption prefix pass through unchanged. Only prefixed values
	 * are decrypted.
	 */
	public static String unobfuscate(String password) throws AXSecurityException {
		if (password != null) {
			if (ObfuscationEngine.hasEncryptionPrefix(password)) {
				password = String.valueOf(ObfuscationEngine.decrypt(password));
			}
		}

		return password;

	}

	
	public static String getLoginModuleFile(WebHDFSConnection connection) {
		// Initialize the value with default
		String loginmodulefile = connection.getLoginModuleFilePath();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH.getName())) {
				// Get the current project module property value.
				loginmodulefile = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		try {
			loginmodulefile = unobfuscate(loginmodulefile);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		return loginmodulefile;
	}
	
	
	public static String getLoginModuleFile(HCatalogConnection connection){
		// Initialize the value with default
		String loginModuleFilePath = connection.getLoginModuleFilePath();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH.getName())) {
				// Get the current project module property value.
				loginModuleFilePath = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		return loginModuleFilePath;
	}
	
	
	
	public static boolean isSSL(WebHDFSConnection connection) {
		// Initialize the value with default
		boolean isSSL = connection.isSSL();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__SSL.getName())) {
				// Get the current project module property value.
				isSSL = Boolean.parseBoolean(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
			}
		}
		return isSSL;
	}
	
	public static String getKeyStore(WebHDFSConnection connection) {
		// Initialize the value with default
		String keyStore = connection.getKeyStore();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_STORE.getName())) {
				// Get the current project module property value.
				keyStore = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			keyStore = unobfuscate(keyStore);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return keyStore;
	}
	
	public static String getKeyStorePassword(WebHDFSConnection connection) {
		// Initialize the value with default
		String keyStorePassword = connection.getKeyStorePassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD.getName())) {
				// Get the current project module property value.
				keyStorePassword = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			keyStorePassword = unobfuscate(keyStorePassword);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return keyStorePassword;
	}
	
	public static String getTrustStore(WebHDFSConnection connection) {
		// Initialize the value with default
		String trustStore = connection.getTrustStore();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE.getName())) {
				// Get the current project module property value.
				trustStore = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			trustStore = unobfuscate(trustStore);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return trustStore;
	}
	
	public static String getTrustStorePassword(WebHDFSConnection connection) {
		// Initialize the value with default
		String trustStorePassword = connection.getTrustStorePassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD.getName())) {
				// Get the current project module property value.
				trustStorePassword = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			trustStorePassword = unobfuscate(trustStorePassword);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return trustStorePassword;
	}
	
	public static boolean isSSL(HCatalogConnection connection) {
		// Initialize the value with default
		boolean isSSL = connection.isSSL();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__SSL.getName())) {
				// Get the current project module property value.
				isSSL = Boolean.parseBoolean(ModelHelper.INSTANCE.getModulePropertyValue(connection, propName));
			}
		}
		return isSSL;
	}
	
	public static String getKeyStore(HCatalogConnection connection) {
		// Initialize the value with default
		String keyStore = connection.getKeyStore();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__KEY_STORE.getName())) {
				// Get the current project module property value.
				keyStore = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		try {
			keyStore = unobfuscate(keyStore);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}

		return keyStore;
	}
	
	public static String getKeyStorePassword(HCatalogConnection connection) {
		// Initialize the value with default
		String keyStorePassword = connection.getKeyStorePassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__KEY_STORE_PASSWORD.getName())) {
				// Get the current project module property value.
				keyStorePassword = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		try {
			keyStorePassword = unobfuscate(keyStorePassword);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}

		return keyStorePassword;
	}
	
	public static String getTrustStore(HCatalogConnection connection) {
		// Initialize the value with default
		String trustStore = connection.getTrustStore();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__TRUST_STORE.getName())) {
				// Get the current project module property value.
				trustStore = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			trustStore = unobfuscate(trustStore);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return trustStore;
	}
	
	public static String getTrustStorePassword(HCatalogConnection connection) {
		// Initialize the value with default
		String trustStorePassword = connection.getTrustStorePassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD.getName())) {
				// Get the current project module property value.
				trustStorePassword = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			trustStorePassword = unobfuscate(trustStorePassword);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return trustStorePassword;
	}
	
	public static String getPassword(HCatalogConnection connection) {
		// Initialize the value with default
		String password = connection.getPassword();
		// Get the substitution expression for datasource.
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
			String propName = substitutionBinding.getPropName();
			// Get the template name.
			String templateName = substitutionBinding.getTemplate();
			// Check the Literal name match with the template name
			if (templateName.equals(HadoopPackage.Literals.HCATALOG_CONNECTION__PASSWORD.getName())) {
				// Get the current project module property value.
				password = ModelHelper.INSTANCE.getModulePropertyValue(connection, propName);
			}
		}
		
		try {
			password = unobfuscate(password);
		} catch (AXSecurityException e) {
			e.printStackTrace();
		}
		
		return password;
	}
	
	
	
	/**
	 * A non-empty loginModuleFile takes precedence, and the built-in entry, including the debug
	 * option, is then not used. Otherwise name is ignored and one REQUIRED Krb5LoginModule entry
	 * is built, chosen by java.vendor.
	 */
	public static AppConfigurationEntry[] getAppConfigurationEntry(String name, String loginModuleFile,
				IProject iproject) {
		HashMap<String, String> options = new HashMap<String, String>();
		if(LogUtil.isDebugEnabled()){
		options.put("debug", Boolean.toString(true));
		}
		if (loginModuleFile != null && !loginModuleFile.isEmpty()) {
			return getAppConfigurationEntryFromFile(name, iproject, loginModuleFile);
		}
		if (java.lang.System.getProperty("java.vendor").contains("IBM")) {
			return new AppConfigurationEntry[] {
					new AppConfigurationEntry("com.ibm.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
		} else {
			// doNotPrompt and storeKey are set only for the non-IBM module.
			options.put("doNotPrompt", "true");
			options.put("storeKey", "false");
			return new AppConfigurationEntry[] {
					new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
		}

	}
	
		/**
		 * Parses the login module file and caches it. After a successful parse, later calls with
		 * the same file return at once, and a different file is parsed anew. The map is replaced
		 * before parsing, and initialized is
		 * set only after a full parse, so a failed parse leaves the flag false and the next call
		 * starts over with an empty map.
		 */
		private static void init(final IProject iProject, final String loginmoduleFile) throws IOException {
			if (initialized && loginmoduleFile.equals(loadedFile)) {
				return;
			}
			initialized = false;
			configuration = new HashMap();
			try {
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						try {
								File file = new File(loginmoduleFile);
								// The canonical path is appended without escaping, which matches
								// getInputStream reading getFile back as raw text.
								URL url = new URL(new StringBuilder().append("file:").append(file.getCanonicalPath()).toString());
								SRUtils.init(url,iProject);
						}
						catch (Exception ex) {
							throw ex;
						}
						loadedFile = loginmoduleFile;
						initialized = true;
						return null;
					}
				});
			} catch (PrivilegedActionException e) {
				// The checked exceptions raised inside run come from getCanonicalPath, the URL
				// constructor and the parser, all of them IOException types, which this cast
				// relies on.
				throw (IOException)e.getException();
			}

		}

	private static void init(URL url,IProject iProject) throws IOException {
			InputStreamReader reader = new InputStreamReader(getInputStream(url));
			readConfig(reader,iProject);
			reader.close();
	}

	/**
	 * Returns null when the name has no entries or an empty list. Each call builds new
	 * AppConfigurationEntry objects from the cached module name, flag and options.
	 */
	public static AppConfigurationEntry[] getAppConfigurationEntryFromFile(String name,IProject iproject,String loginmoduleFile) {
		java.util.LinkedList entries = null;
		
		if (!initialized || !loginmoduleFile.equals(loadedFile)){
			 try {
				init(iproject,loginmoduleFile);
			} catch (IOException e) {
				// Parse and I/O failures reach the caller as SecurityException carrying the
				// IOException message.
				throw new SecurityException(e.getMessage());
			}
		}
		entries = (java.util.LinkedList) configuration.get(name);
		if ((entries == null) || (entries.size() == 0)) {
			return null;
		}
		AppConfigurationEntry[] result = new AppConfigurationEntry[entries.size()];
		Iterator iterator = entries.iterator();
		for (int i = 0; iterator.hasNext(); i++) {
			AppConfigurationEntry entry = (AppConfigurationEntry) iterator.next();

			result[i] = new AppConfigurationEntry(entry.getLoginModuleName(), entry.getControlFlag(), entry.getOptions());
		}

		return result;
	}
	
	private static void readConfig(Reader reader,IProject iProject)
	  throws IOException
	{
	    // StreamTokenizer reads one character at a time, so the reader is wrapped for buffering.
	    if (!(reader instanceof BufferedReader)) {
	      reader = new BufferedReader(reader);
	    }
	    // The default StreamTokenizer syntax still applies beyond these settings. Letters start
	    // words, digits are parsed as numbers, ' is also a quote character, and a single '/'
	    // starts a comment. Since match accepts only words and double-quoted strings where names
	    // and values are expected, a value that starts with a digit or uses single quotes is
	    // rejected. A path containing '/' must be double-quoted.
	    st = new java.io.StreamTokenizer(reader);
	    st.quoteChar(34);
	    st.lowerCaseMode(false);
	    st.slashSlashComments(true);
	    st.slashStarComments(true);
	    // Line ends are made significant only so that nextToken can count lines.
	    st.eolIsSignificant(true);
	    // lookahead always holds the type of the next unconsumed token, and st.sval holds its text
	    // for words and quoted strings.
	    lookahead = nextToken();
	    // The loop ends only at end of file, so anything after the last "};" must be another
	    // complete entry.
	    while (lookahead != -1) {
	      if (testing) {
	        System.out.print("\tReading next config entry: ");
	      }
	      parseLoginEntry(iProject);
	    }
	  }
	
	/**
	 * Parses one entry of the form  name { module flag key=value ... ; ... } ;  Each module's
	 * options run up to a ';', and the entry closes with '}' followed by ';'. For example,
	 * HDFSClient { com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true
	 * keyTab="x.keytab"; }; yields one AppConfigurationEntry with two options.
	 */
	private static void parseLoginEntry(IProject iProject)
	  throws IOException
	{
	    Object current = null;
	    java.util.LinkedList entries = new java.util.LinkedList();

	    String appName = st.sval;
	    lookahead = nextToken();
	    if (testing) {
	      System.out.println("appName = " + appName);
	    }
	    match("{");
	    while (!peek("}")) {
	      java.util.HashSet entry = new java.util.HashSet();
	      String moduleName = match("module class name");

	      String controlFlagName = match("controlFlag");
	      AppConfigurationEntry.LoginModuleControlFlag controlFlag;
	      // Control flags match case-insensitively, so required and REQUIRED are the same. Any
	      // other word fails the whole file.
	      if (controlFlagName.equalsIgnoreCase("REQUIRED")) {
	        controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
	      }
	      else if (controlFlagName.equalsIgnoreCase("REQUISITE")) {
	        controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
	      }
	      else if (controlFlagName.equalsIgnoreCase("SUFFICIENT")) {
	        controlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
	      }
	      else if (controlFlagName.equalsIgnoreCase("OPTIONAL")) {
	        controlFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
	      }
	      else {
	        throw new IOException("Configuration Error:" + "\n\tInvalid control flag, " + controlFlagName);
	      }

	      HashMap options = new HashMap();

	      while (!peek(";")) {

	        String key = match("option key");
	        match("=");

	        String value = match("option value");
	        // Resolve keytab paths relative to the project when the file is not found as given
	        if (java.lang.System.getProperty("java.vendor").contains("IBM")) {
	        // On IBM runtimes the keytab option key is useKeytab, elsewhere keyTab, and only that
	        // key is rewritten. A value that is not an existing file is looked up as a project
	        // member, and if that fails too the option becomes null. Without a project the value
	        // is kept as written, and a blank value becomes "".
	        if(key.equals("useKeytab")){
	        IResource keyTabRelative = null;
	        String keytabAbsPath= "";
	        if(value!=null && !value.trim().isEmpty()){
			File file = new File(value);
			if(!file.exists()& iProject!=null){
				keyTabRelative = iProject.findMember(value);
				keytabAbsPath = keyTabRelative!=null && keyTabRelative.exists()? keyTabRelative.getLocation().toOSString():null;
			}else{
				keytabAbsPath = value;
			}
	        }
			value = keytabAbsPath;
	        }
	        }else{
	          
	          if(key.equals("keyTab")){
	          IResource keyTabRelative = null;
	          String keytabAbsPath= "";
	          if(value!=null && !value.trim().isEmpty()){
	  		File file = new File(value);
	  		if(!file.exists()& iProject!=null){
	  			keyTabRelative = iProject.findMember(value);
	  			keytabAbsPath = keyTabRelative!=null && keyTabRelative.exists()? keyTabRelative.getLocation().toOSString():null;
	  		}else{
	  			keytabAbsPath = value;
	  		}
	          }
	  		value = keytabAbsPath;
	          }
	        
	        }



	        // A null value from a failed keytab lookup is stored as is.
	        options.put(key, value);
	      }
	      // Consumes the ';' that ends a module. peek only looked at it.
	      lookahead = nextToken();
	      if (testing) {
	        System.out.print("\t\t" + moduleName + ", " + controlFlagName);
	        Iterator i = options.keySet().iterator();
	        while (i.hasNext()) {
	          String key = (String)i.next();
	          System.out.print(", " + key + "=" + (String)options.get(key));
	        }

	        System.out.println("");
	      }
	      current = new AppConfigurationEntry(moduleName, controlFlag, options);
	      // Entries keep their file order, and that order is what getAppConfigurationEntryFromFile
	      // returns.
	      entries.add(current);
	    }
	    match("}");
	    match(";");
	    // The duplicate check runs only after the whole entry is parsed, so a syntax error inside
	    // the repeated entry is reported first. Either way the whole parse fails.
	    if (configuration.containsKey(appName)) {
	      throw new IOException("Configuration Error:" + "\n\tCan not specify multiple entries for " + appName);
	    }
	    configuration.put(appName, entries);
	    if (testing)
	      System.out.println("\t\t***Added entry for " + appName + " to overall configuration***");
	}
	
	/**
	 * Consumes the current token if it fits expect. Only word and quoted tokens return text;
	 * punctuation returns null. Any mismatch throws, and end of file gets its own message.
	 */
	private static String match(String expect)
	  throws IOException
	{
	    String value = null;
	    switch (lookahead)
	    {
	    case 123:
	      if (expect.equalsIgnoreCase("{")) {
	        lookahead = nextToken();
	      }
	      else throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");
	      break;

	    case 125:
	      if (expect.equalsIgnoreCase("}")) {
	        lookahead = nextToken();
	      }
	      else throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");
	      break;

	    case 59:
	      if (expect.equalsIgnoreCase(";")) {
	        lookahead = nextToken();
	      }
	      else throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");
	      break;

	    // -3 is a word token and 34 a double-quoted string. Both carry their text in sval, and
	    // both are rejected where '=' is expected.
	    case -3:
	    case 34:
	      if ((expect.equalsIgnoreCase("module class name")) || (expect.equalsIgnoreCase("controlFlag")) || (expect.equalsIgnoreCase("option key")) || (expect.equalsIgnoreCase("option value")))
	      {
	        value = st.sval;
	        lookahead = nextToken();
	      } else if (expect.equalsIgnoreCase("=")) {
	        throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");
	      }
	      else
	      {
	        throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");
	      }

	      break;
	    case 61:
	      if (expect.equalsIgnoreCase("=")) {
	        lookahead = nextToken();
	      }
	      else throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");
	      break;

	    // Numbers, single-quoted strings and any character not listed above end up here.
	    default:
	      throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', " + "found '" + st.sval + "'");

	    case -1:
	      throw new IOException("Configuration Error:" + "\n\tExpected " + expect + ", read end of file");

	    }
	    return value;
	  }

	/**
	 * Looks at the current token without consuming it. Words, strings, end of file and unlisted
	 * characters all give false.
	 */
	private static boolean peek(String expect)
	{
	    boolean result = false;
	    switch (lookahead)
	    {
	    case 123:
	      if (expect.equalsIgnoreCase("{")) {
	        result = true;
	      }
	      break;
	    case 125:
	      if (expect.equalsIgnoreCase("}")) {
	        result = true;
	      }
	      break;
	    case 44:
	      if (expect.equalsIgnoreCase(",")) {
	        result = true;
	      }
	      break;
	    case 59:
	      if (expect.equalsIgnoreCase(";")) {
	        result = true;
	      }
	      break;
	    }
	    return result;
	  }

	  private static int nextToken()
	    throws IOException
	  {
	    int next;
	    // With eolIsSignificant(true) each line end arrives as TT_EOL (10). This loop skips them
	    // so the parser never sees one, and each one bumps linenum.
	    while ((next = st.nextToken()) == 10) {
	      linenum++;
	    }
	    return next;
	  }
	  
	  /**
	   * For file: URLs the path is opened directly, with '/' turned into the platform separator
	   * and no URL decoding. For example, file:/opt/conf/jaas.conf on Windows opens
	   * \opt\conf\jaas.conf. Other protocols go through openStream.
	   */
	  private static InputStream getInputStream(URL url)
			    throws IOException
			  {
			    if ("file".equals(url.getProtocol()))
			    {
			      String path = url.getFile().replace('/', File.separatorChar);
			      return new FileInputStream(path);
			    }
			    return url.openStream();
			  }
}
