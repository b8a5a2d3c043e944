/*
 * Builds the SharePoint web-service clients for one connection. Each getter gets its endpoint URL
 * from an SPServiceAddress made from the connection's URL and auth type, and pairs it with a fresh
 * ServiceConfigImpl. The public isDesignTime flag, set before a getter is called, decides which
 * credentials go into that config. Checked failures while a client is built are rethrown as
 * RuntimeException with the original message and cause.
 */
package com.tibco.plugin.sharepoint.ws.client;

import com.tibco.plugin.sharepoint.ws.CusEMSServerConfigManagmentWS;
import com.tibco.plugin.sharepoint.ws.CusListManagementWS;
import com.tibco.plugin.sharepoint.ws.SPCopyWS;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.SPServiceAddress;
import com.tibco.plugin.sharepoint.ws.SPWebsWS;
import com.tibco.plugin.sharepoint.ws.ServiceConfigImpl;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;

/**
 * Makes the web-service clients of a connection. At design time the metadata account is used
 * where one is given.
 */
public class WsFactory {

	/**
	 * config() reads this flag on every call, so changing it affects only the clients made
	 * afterwards.
	 */
	public boolean isDesignTime = false;

	private final SPConnection connection;

	public WsFactory(SPConnection connection) {
		this.connection = connection;
	}

	private ServiceConfigImpl config() {
		ServiceConfigImpl config = new ServiceConfigImpl();
		// The second account is used only when isDesignTime is true and getUserName2() is non-null
		// and non-empty. For example, at design time with an empty second user name, the primary
		// name and password are used. Name and password are chosen by the same flag, so they never
		// come from different accounts.
		boolean metadataUser = isDesignTime && connection.getUserName2() != null && connection.getUserName2().length() > 0;
		config.setUserName(metadataUser ? connection.getUserName2() : connection.getUserName());
		config.setPassword(metadataUser ? connection.getPassword2() : connection.getPassword());
		config.setAuthType(connection.getAuthType());
		config.setTimeoutInMilliSeconds(connection.getTimeoutInMilliSeconds());
		config.setKerberosKrb5ConfigFile(connection.getKerberosKrb5ConfigFile());
		config.setKerberosLoginConfigFile(connection.getKerberosLoginConfigfile());
		return config;
	}

	private SPServiceAddress address() {
		return new SPServiceAddress(connection.getURL(), connection.getAuthType());
	}

	/**
	 * The wrapper repeats the cause's message, so callers see the same text, and keeps the cause
	 * for its stack trace.
	 */
	private static RuntimeException failure(Exception e) {
		return new RuntimeException(e.getMessage(), e);
	}

	public SPListsWS getSPListsService() {
		try {
			// A malformed address makes new URL throw MalformedURLException, which is an
			// IOException. Both checked failure kinds get the same wrapping.
			return new SPListsWS(new URL(address().getListsAsmx()), config());
		} catch (GeneralSecurityException e) {
			throw failure(e);
		} catch (IOException e) {
			throw failure(e);
		}
	}

	public SPWebsWS getSPWebsService() {
		try {
			return new SPWebsWS(new URL(address().getWebsAsmx()), config());
		} catch (GeneralSecurityException e) {
			throw failure(e);
		} catch (IOException e) {
			throw failure(e);
		}
	}

	public SPCopyWS getSPCopyWSService() {
		try {
			// This getter catches Exception, so unchecked exceptions from the constructor are
			// wrapped too, unlike the lists and webs getters.
			return new SPCopyWS(new URL(address().getCopyAsmx()), config());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public CusListManagementWS getListManagementService() {
		try {
			return new CusListManagementWS(new URL(address().getListsManagementSvc()), config());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public CusEMSServerConfigManagmentWS getEMSServerConfigManagmentService() {
		try {
			String svc = address().getEMSServerConfigManagmentSvc();
			return new CusEMSServerConfigManagmentWS(new URL(svc), config());
		} catch (Exception e) {
			throw failure(e);
		}
	}
}
