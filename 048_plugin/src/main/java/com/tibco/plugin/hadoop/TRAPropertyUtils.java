/*
 * Names the JVM system properties that tune the plugin and reads each one again on every call, so
 * a value set later with System.setProperty takes effect at the next read. Flag getters return
 * true only for the text true, in any case, and false when the property is unset. String getters
 * return null when it is unset.
 */
package com.tibco.plugin.hadoop;

public class TRAPropertyUtils {
	public static final String TRA_PROP_DEBUG_LOG = "com.tibco.plugin.hadoop.debug";
	public static final String TRA_PROP_ENABLE_TABLE_CREATION = "com.tibco.plugin.hadoop.create.table.enable";
	
	/**
	 * Same key as TRA_PROP_UNUSABLE_SHOW, so isStreamingUnusableShow and isMRUnusableShow always
	 * return the same result.
	 */
	public static final String TRA_PROP_UNUSE_STREAMING_FIELD_SHOW = "com.tibco.plugin.bigdata.unusable.show";
	
	public static final String TRA_PROP_RESOLVE_HOSTS_FILE = "com.tibco.plugin.bigdata.resolve.hosts.file.enable";

	public static final String TRA_PROP_HOSTS_FILE = "com.tibco.plugin.bigdata.resolve.hosts.file.location";
	
	public static final String TRA_PROP_UNUSABLE_SHOW="com.tibco.plugin.bigdata.unusable.show";
	
	public static final String TRA_PROP_SINGLE_THREAD="com.tibco.plugin.bigdata.write.singlethread";
	
	/**
	 * The realm, KDC and login config keys are the standard JDK Kerberos and JAAS property names,
	 * so the JDK's own login code reads the same values.
	 */
	public static final String TRA_PROP_SECURITY_KRB5_REALM="java.security.krb5.realm";
	
	public static final String TRA_PROP_SECURITY_KRB5_KDC="java.security.krb5.kdc";
	
	public static final String TRA_PROP_SECURITY_AUTH_LOGIN_CONFIG="java.security.auth.login.config";
	
	public static final String TRA_PROP_SECURITY_KERBEROS_PASSWORD_ENABLE="java.security.auth.kerberos.passoword.enable";
	
	public static final String TRA_PROP_SECURITY_KERBEROS_PASSWORD_HDFS="java.security.auth.kerberos.passoword.hdfs";
	
	public static final String TRA_PROP_SECURITY_KERBEROS_PASSWORD_HADOOP="java.security.auth.kerberos.passoword.hadoop";
	
	public static final String TRA_PROP_SUPPORT_OLD_HIVE="com.tibco.plugin.bigdata.oldhive.active";

	public static final boolean enableDebugProperty() {
		return "true".equalsIgnoreCase(System.getProperty(TRA_PROP_DEBUG_LOG));
	}
	
	public static boolean enbaleDBTableCreation() {
		return "true".equalsIgnoreCase(System.getProperty(TRA_PROP_ENABLE_TABLE_CREATION));
	}
	
	public static boolean isStreamingUnusableShow(){
		return "true".equalsIgnoreCase(System.getProperty(TRA_PROP_UNUSE_STREAMING_FIELD_SHOW));
	}
	
	public static boolean enableResolveHostsFile(){
		return "true".equalsIgnoreCase(System.getProperty(TRA_PROP_RESOLVE_HOSTS_FILE));
	}
	
	public static String getResolveHostsFileLocation(){
		return System.getProperty(TRA_PROP_HOSTS_FILE);
	}
	
	public static boolean isMRUnusableShow(){
		return "true".equalsIgnoreCase(System.getProperty(TRA_PROP_UNUSABLE_SHOW));
	}
	
	public static boolean isAppendSingleThreadOn(){
		return "true".equalsIgnoreCase(System.getProperty(TRA_PROP_SINGLE_THREAD));
	}
	
	public static String getKerberosRealm(){
		return System.getProperty(TRA_PROP_SECURITY_KRB5_REALM);
	}
	
	public static String getKerberosKDC(){
		return System.getProperty(TRA_PROP_SECURITY_KRB5_KDC);
	}
	
	public static String getKerberosLoginConfig(){
		return System.getProperty(TRA_PROP_SECURITY_AUTH_LOGIN_CONFIG);
	}
	
	/**
	 * Boolean.parseBoolean accepts exactly what the equalsIgnoreCase checks above accept, so every
	 * flag here behaves alike.
	 */
	public static boolean enableKerberosPassword(){
		return Boolean.parseBoolean(System.getProperty(TRA_PROP_SECURITY_KERBEROS_PASSWORD_ENABLE));
	}
	
	/**
	 * Returns the password text straight from the system property, or null when unset.
	 */
	public static String getHDFSKerberosPrincipalPassword(){
		return  System.getProperty(TRA_PROP_SECURITY_KERBEROS_PASSWORD_HDFS);
	}
	
	public static String getHdoopKerberosPrincipalPassword(){
		return System.getProperty(TRA_PROP_SECURITY_KERBEROS_PASSWORD_HADOOP);
	}

	public static boolean enableOldHive() {
		return Boolean.parseBoolean(System.getProperty(TRA_PROP_SUPPORT_OLD_HIVE));
	}

}
