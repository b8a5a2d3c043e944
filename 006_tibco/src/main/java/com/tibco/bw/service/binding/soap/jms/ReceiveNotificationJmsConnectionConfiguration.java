/*
 * Adapts a SOAP endpoint configuration to the JMS connection configuration interface, with JNDI
 * pinned to the TIBCO EMS initial context factory. The constructor builds the JNDI naming table
 * once. It holds the context factory and provider URL, plus the user name and the decrypted
 * password as principal and credentials when present. Several getters read straight from the
 * endpoint configuration and getPassword returns the decrypted field. The rest return fixed
 * values, so SSL, XA factories, client IDs and dynamic destinations are reported as off.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.security.ObfuscationEngine;

import java.util.Hashtable;

public class ReceiveNotificationJmsConnectionConfiguration implements JMSDataConstants, ConnectionConfiguration {

	protected SoapEndpointConfiguration endPointConfig;

	/**
	 * Filled in the constructor and returned as this same object by getNamingEntries, so later
	 * changes by a caller show up in every later read.
	 */
	protected Hashtable namingEntries = new Hashtable();
	protected String password;

	public ReceiveNotificationJmsConnectionConfiguration(SoapEndpointConfiguration endPointConfig)
	{
		this.endPointConfig = endPointConfig;

		populateNamingEntries();
	}

	private void populateNamingEntries() {

		namingEntries.put("java.naming.factory.initial", this.initialContextFactory());
		namingEntries.put("java.naming.provider.url", this.getNamingUrl());

		// The configured password is obfuscated; decrypt it, keeping it as is if that fails.
		password = endPointConfig.getJmsPassword();

		// A null or empty password skips decryption.
		if (password != null && password.length() > 0) {
			try {
				char obfuscate_seed_[] = ObfuscationEngine.decrypt(password);
				password = new String(obfuscate_seed_);
			} catch (Exception e) {
			}
		}

		// The principal is added only for a non-empty user name, but credentials are added for any
		// non-null password, even an empty one.
		if (getUsername() != null && getUsername().length() > 0) {
			namingEntries.put("java.naming.security.principal", this.getUsername());
		}
		if (getPassword() != null) {
			namingEntries.put("java.naming.security.credentials", this.getPassword());
		}
	}

	@Override
	public String getAdmFactorySslPassword() {
		return null;
	}


	@Override
	public String getClientID() {
		return null;
	}

	@Override
	public String getCredential() {
		// Reads the configured JNDI credentials, which are separate from the decrypted password
		// stored in the naming table.
		return endPointConfig.getJndiCredentials();
	}

	@Override
	public String getInitialContextFactory() {
		return initialContextFactory();
	}

	@Override
	public String getJndiProvider() {
		return "TIBCO";
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public Hashtable getNamingEntries() {
		return namingEntries;
	}

	@Override
	public String getNamingUrl() {
		return endPointConfig.getJNDIContextURL();
	}

	private String initialContextFactory() {
		return "com.tibco.tibjms.naming.TibjmsInitialContextFactory";
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getPrincipal() {
		return null;
	}

	@Override
	public String getProviderUrl() {
		return endPointConfig.getJNDIContextURL();
	}

	@Override
	public String getQueueFac() {
		return endPointConfig.getJmsConnectionFactory();
	}

	@Override
	public String getTopicFac() {
		// Queue and topic factories both resolve to the one configured connection factory name.
		return endPointConfig.getJmsConnectionFactory();
	}

	@Override
	public String getUsername() {
		return endPointConfig.getJNDIUserName();
	}

	@Override
	public boolean getValidateJndiSecurityContext() {
		return false;
	}

	@Override
	public boolean isAllowDynamicDestination() {
		return false;
	}

	@Override
	public boolean isAutoGenerateClientID() {
		return false;
	}

	@Override
	public boolean isQueue() {
		return endPointConfig.isJmsQueue();
	}

	@Override
	public void setQueue(boolean queue) {
	}

	@Override
	public boolean isTIBJMS() {
		return true;
	}

	@Override
	public boolean isTIBSSL() {
		return false;
	}

	@Override
	public boolean isUFO() {
		return false;
	}

	@Override
	public boolean isUseJNDI() {
		return true;
	}

	@Override
	public boolean isUseSsl() {
		return false;
	}

	@Override
	public boolean isUseXACF() {
		return false;
	}


}
