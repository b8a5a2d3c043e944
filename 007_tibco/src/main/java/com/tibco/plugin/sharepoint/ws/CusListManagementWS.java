/*
 * SOAP client for QuerySiteDataEx. It fills the request with the webs, lists, view fields, query
 * and row limit, sends it through the generated stub and parses the returned XML string into an
 * SPQuerySiteDataResult.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.result.SPQuerySiteDataResult;
import com.tibco.plugin.sharepoint.ws.soap.ListsManagementStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.axis2.AxisFault;

/**
 * Client for the plug-in's list-management service: QuerySiteDataEx across webs and lists.
 */
public class CusListManagementWS extends SPServiceBase {

	private ListsManagementStub webServiceStub = null;

	public CusListManagementWS(URL webServiceURL, ServiceConfig config) throws GeneralSecurityException, IOException {
		super(webServiceURL, config);
		webServiceStub = new ListsManagementStub(configurationContext);
		prepareWebService(webServiceStub);
	}

	public SPQuerySiteDataResult querySiteDataEx(String webs, String lists, String viewFields, String query, int rowLimit)
			throws RemoteException {
		ListsManagementStub.QuerySiteDataEx paras = new ListsManagementStub.QuerySiteDataEx();
		paras.setWebs(webs);
		paras.setLists(lists);
		paras.setViewFields(viewFields);
		paras.setQuery(query);
		paras.setRowLimit(rowLimit);
		// The service answers with XML as a string, so it is parsed into an Axiom element before
		// the result object wraps it.
		String result = webServiceStub.querySiteDataEx(paras).getQuerySiteDataExResult();
		try {
			return new SPQuerySiteDataResult(AXIOMUtil.stringToOM(result));
		} catch (XMLStreamException e) {
			// Axis2's AxisFault is a RemoteException, so unparseable XML reaches callers through
			// the same declared exception as a failed call.
			throw new AxisFault(e.getMessage(), e);
		}
	}
}
