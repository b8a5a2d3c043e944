package com.tibco.bw.sharedresource.oozie.model.oozie;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * Feature ids in OoziePackage put substitution bindings at 0 and the attributes declared here at 1
 * to 8. The feature count is 9. Each setter sends an EMF SET notification with the old and new
 * value when listeners need it. Unsetting restores the defaults, which are null strings and false
 * booleans. A string counts as set only when it is non-null, and a boolean only when it is true.
 */
public interface OozieConnection extends SubstitutableObject {

	/**
	 * Returns the value of the '<em><b>Oozie Server URL</b></em>' attribute.
	 * 
	 */
	String getOozieServerURL();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getOozieServerURL <em>Oozie Server URL</em>}' attribute.
	 * 
	 */
	void setOozieServerURL(String newOozieServerURL);

	/**
	 * Returns the value of the '<em><b>SSL</b></em>' attribute.
	 * 
	 */
	boolean isSSL();
	
	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#isSSL <em>SSL</em>}' attribute.
	 * 
	 */
	void setSSL(boolean newSSL);
	
	/**
	 * Returns the value of the '<em><b>Enable Kerberos</b></em>' attribute.
	 * 
	 */
	boolean isEnableKerberos();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#isEnableKerberos <em>Enable Kerberos</em>}' attribute.
	 * 
	 */
	void setEnableKerberos(boolean newEnableKerberos);
	
	/**
	 * Returns the value of the '<em><b>Kerberos Method</b></em>' attribute.
	 * 
	 */
	String getKerberosMethod();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosMethod <em>Kerberos Method</em>}' attribute.
	 * 
	 */
	void setKerberosMethod(String newKerberosMethod);
	
	/**
	 * Returns the value of the '<em><b>Kerberos Principal</b></em>' attribute.
	 * 
	 */
	String getKerberosPrincipal();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosPrincipal <em>Kerberos Principal</em>}' attribute.
	 * 
	 */
	void setKerberosPrincipal(String newKerberosPrincipal);
	
	/**
	 * Returns the value of the '<em><b>Key Tab</b></em>' attribute.
	 * 
	 */
	String getKeyTab();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKeyTab <em>Key Tab</em>}' attribute.
	 * 
	 */
	void setKeyTab(String newKeyTab);
	
	/**
	 * Returns the value of the '<em><b>Kerberos Password</b></em>' attribute.
	 * 
	 */
	String getKerberosPassword();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosPassword <em>Kerberos Password</em>}' attribute.
	 * 
	 */
	void setKerberosPassword(String newKerberosPassword);
	
	/**
	 * Returns the value of the '<em><b>Login Module File Path</b></em>' attribute.
	 * 
	 */
	String getLoginModuleFilePath();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getLoginModuleFilePath <em>Login Module File Path</em>}' attribute.
	 * 
	 */
	void setLoginModuleFilePath(String newLoginModuleFilePath);
	
} // OozieConnection
