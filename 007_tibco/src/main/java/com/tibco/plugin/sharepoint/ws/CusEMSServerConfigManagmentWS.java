/*
 * SOAP client around the generated EMS configuration stub. The constructor builds the stub on the
 * base class's configuration context and prepares it. Each method then builds a request, calls the
 * service and unwraps the result.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.soap.EMSServerConfigManagementStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;

/**
 * Client for the plug-in's EMS configuration service: the server's JMS settings and a list's
 * notification destination.
 */
public class CusEMSServerConfigManagmentWS extends SPServiceBase {

	private EMSServerConfigManagementStub webServiceStub = null;

	public CusEMSServerConfigManagmentWS(URL webServiceURL, ServiceConfig config) throws GeneralSecurityException, IOException {
		super(webServiceURL, config);
		webServiceStub = new EMSServerConfigManagementStub(configurationContext);
		// Preparing the stub in the constructor lets every method call it directly.
		prepareWebService(webServiceStub);
	}

	public EMSServerConfigManagementStub.EMSConfig getEMSConfig() throws RemoteException {
		return webServiceStub.getEMSConfig(new EMSServerConfigManagementStub.GetEMSConfig()).getGetEMSConfigResult();
	}

	/**
	 * The four arguments go into the request as given, and the service's string array is returned
	 * unchanged.
	 */
	public String[] getEMSDestinationConfig(String siteUrl, String webName, String listName, String notificationType)
			throws RemoteException {
		EMSServerConfigManagementStub.GetEMSDestinationConfig paras = new EMSServerConfigManagementStub.GetEMSDestinationConfig();
		paras.setSiteUrl(siteUrl);
		paras.setWebName(webName);
		paras.setListName(listName);
		paras.setNotificationType(notificationType);
		return webServiceStub.getEMSDestinationConfig(paras).getGetEMSDestinationConfigResult();
	}
}
