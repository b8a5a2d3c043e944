/*
 * Holds the settings needed to open a JMS connection as a mutable bean that is filled through
 * setters and read back through getters. JMSPassportExtract checks its inputs and then fills one
 * instance; this class itself validates nothing. The three Boolean flags start as FALSE and the
 * trusted-files vector starts empty, while every String field stays null until it is set. toString
 * gives a one-line summary for logs, and no password field appears in it.
 */
package com.tibco.plugin.sharepoint.jms;

import java.util.Vector;

public class JMSConnectionParameter {

	/**
	 * Fields are package-private, so classes in this package can read them without the getters.
	 * When useJndi is TRUE, JMSPassportExtract puts the JNDI context URL into providerUrl instead
	 * of a direct provider URL.
	 */
	Boolean useJndi = Boolean.FALSE;
	String providerUrl;
	String jmsUserName;
	String jmsPassword;

	String jndiFactory;
	String jndiFactorySSLPwd;
	String topicConnectionFactory;
	String clientId;
	String jndiUserName;
	String jndiPassword;
	String queueConnectionFactory;
	Boolean usedJmsSSL = Boolean.FALSE;
	String sslTrustedCertsPath;
	String sslIdentityFile;
	String sslIdentityPassword;
	String sslTargetHostName;
	Boolean isUsedTopic = Boolean.FALSE;
	/**
	 * Starts as an empty vector. setSsl_trusted_files replaces the reference exactly as given, so
	 * after that call it can hold null, and toString then prints NULL.
	 */
	Vector<String> ssl_trusted_files = new Vector<String>();
	
	@Override
	public String toString() {
		// providerUrl is concatenated directly, so a null value prints as null. Every other value
		// goes through toStringViewValue, so jmsUser[NULL] (unset) and jmsUser[""] (set to empty)
		// can be told apart.
		StringBuffer sb = new StringBuffer("URL[" + providerUrl + "]");
		sb.append(" jmsUser[" + toStringViewValue(jmsUserName) + "]")
				.append(" clientId[" + toStringViewValue(clientId) + "]")
				.append(" useJndi[" + toStringViewValue(useJndi) + "]")
				.append(" jndiUserName[" + toStringViewValue(jndiUserName) + "]")
				.append(" jndiFactory[" + toStringViewValue(jndiFactory) + "]")
				.append(" isUsedTopic[" + toStringViewValue(isUsedTopic) + "]")
				.append(" queueConnectionFactory[" + toStringViewValue(queueConnectionFactory) + "]")
				.append(" queueConnectionFactory[" + toStringViewValue(queueConnectionFactory) + "]")
				.append(" useJmsSSL[" + toStringViewValue(usedJmsSSL) + "]")
				.append(" sslTrustedCertsPath[" + toStringViewValue(sslTrustedCertsPath) + "]")
				.append(" sslIdentityFile[" + toStringViewValue(sslIdentityFile) + "]")
				.append(" ssl_trusted_files[" + toStringViewValue(ssl_trusted_files) + "]")
				.append(" sslTargetHostName[" + toStringViewValue(sslTargetHostName) + "]");
		return sb.toString();
	}

	
	
	public String getJndiFactorySSLPwd() {
		return jndiFactorySSLPwd;
	}

	public void setJndiFactorySSLPwd(String jndiFactorySSLPwd) {
		this.jndiFactorySSLPwd = jndiFactorySSLPwd;
	}

	/**
	 * Maps null to NULL and an empty String to two quote characters. Any other value uses its own
	 * toString, so a Vector prints as [a, b] and a Boolean prints as true or false.
	 */
	private String toStringViewValue(Object src) {
		if(src == null) {
			return "NULL";
		}
		if(src instanceof String) {
			String src2 = src + "";
			if(src2.length() == 0) {
				return "\"\"";
			} else {
				return src2;
			}
		} else {
			return src.toString();
		}
	}

	public Boolean getUseJndi() {
		return useJndi;
	}

	public void setUseJndi(Boolean useJndi) {
		this.useJndi = useJndi;
	}

	public String getProviderUrl() {
		return providerUrl;
	}

	public void setProviderUrl(String providerUrl) {
		this.providerUrl = providerUrl;
	}

	public String getJmsUserName() {
		return jmsUserName;
	}

	public void setJmsUserName(String jmsUserName) {
		this.jmsUserName = jmsUserName;
	}

	public String getJmsPassword() {
		return jmsPassword;
	}

	public void setJmsPassword(String jmsPassword) {
		this.jmsPassword = jmsPassword;
	}

	public String getJndiFactory() {
		return jndiFactory;
	}

	public void setJndiFactory(String jndiFactory) {
		this.jndiFactory = jndiFactory;
	}

	public String getTopicConnectionFactory() {
		return topicConnectionFactory;
	}

	public void setTopicConnectionFactory(String topicConnectionFactory) {
		this.topicConnectionFactory = topicConnectionFactory;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getJndiUserName() {
		return jndiUserName;
	}

	public void setJndiUserName(String jndiUserName) {
		this.jndiUserName = jndiUserName;
	}

	public String getJndiPassword() {
		return jndiPassword;
	}

	public void setJndiPassword(String jndiPassword) {
		this.jndiPassword = jndiPassword;
	}

	public String getQueueConnectionFactory() {
		return queueConnectionFactory;
	}

	public void setQueueConnectionFactory(String queueConnectionFactory) {
		this.queueConnectionFactory = queueConnectionFactory;
	}

	public Boolean getUsedJmsSSL() {
		return usedJmsSSL;
	}

	public void setUsedJmsSSL(Boolean usedJmsSSL) {
		this.usedJmsSSL = usedJmsSSL;
	}

	public String getSslTrustedCertsPath() {
		return sslTrustedCertsPath;
	}

	public void setSslTrustedCertsPath(String sslTrustedCertsPath) {
		this.sslTrustedCertsPath = sslTrustedCertsPath;
	}

	public String getSslIdentityFile() {
		return sslIdentityFile;
	}

	public void setSslIdentityFile(String sslIdentityFile) {
		this.sslIdentityFile = sslIdentityFile;
	}

	public String getSslIdentityPassword() {
		return sslIdentityPassword;
	}

	public void setSslIdentityPassword(String sslIdentityPassword) {
		this.sslIdentityPassword = sslIdentityPassword;
	}

	public Boolean getIsUsedTopic() {
		return isUsedTopic;
	}

	public void setIsUsedTopic(Boolean isUsedTopic) {
		this.isUsedTopic = isUsedTopic;
	}

	/**
	 * Returns the stored vector itself rather than a copy, so entries a caller adds change this
	 * object's state.
	 */
	public Vector<String> getSsl_trusted_files() {
		return ssl_trusted_files;
	}

	public void setSsl_trusted_files(Vector<String> ssl_trusted_files) {
		this.ssl_trusted_files = ssl_trusted_files;
	}

	public String getSslTargetHostName() {
		return sslTargetHostName;
	}

	public void setSslTargetHostName(String sslTargetHostName) {
		this.sslTargetHostName = sslTargetHostName;
	}
	
}
