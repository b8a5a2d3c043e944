/*
 * Wraps a generated SOAP stub for the lists service behind four query methods. Each method builds
 * a request object, fills in the list name and content type ID where the operation takes them, and
 * calls the stub. It then returns the raw XML element carried in the result's extra element,
 * without parsing it. Remote failures reach the caller as RemoteException.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.plugin.sharepoint.ws.SPServiceBase;
import com.tibco.plugin.sharepoint.ws.ServiceConfig;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetList;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListCollection;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListCollectionResponse;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListContentType;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListContentTypeResponse;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListContentTypes;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListContentTypesResponse;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub.GetListResponse;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;

import org.apache.axiom.om.OMElement;

public class ListOMElementHandler extends SPServiceBase{

	private ListsStub webServiceStub = null;
	
	public ListOMElementHandler(URL webServiceURL, ServiceConfig config) throws GeneralSecurityException, IOException {
		super(webServiceURL, config);
		// The stub is built from the configurationContext left by the superclass constructor, so
		// it must come after super, and it is then passed to the inherited prepareWebService
		// before any call is made.
		webServiceStub = new ListsStub(configurationContext);
		prepareWebService(webServiceStub);
	}
	
	/**
	 * Takes no arguments; the request is sent as created.
	 */
	public OMElement getListCollection() throws RemoteException {
		GetListCollection para = new GetListCollection();
		GetListCollectionResponse response = webServiceStub.getListCollection(para);
		return response.getGetListCollectionResult().getExtraElement();
	}
	
	public OMElement getList(String listName) throws RemoteException{
		GetList para = new GetList();
		para.setListName(listName);
		GetListResponse response = this.webServiceStub.getList(para);
		return response.getGetListResult().getExtraElement();
	}

	/**
	 * Sends the same two fields as getListContentType, but to the plural operation.
	 */
	public OMElement getListContentTypes(String listName,String contentTypeId) throws RemoteException{
		GetListContentTypes paras = new GetListContentTypes();
		paras.setListName(listName);
		paras.setContentTypeId(contentTypeId);
		GetListContentTypesResponse response = this.webServiceStub.getListContentTypes(paras);
		return response.getGetListContentTypesResult().getExtraElement();
	}
	
	public OMElement getListContentType(String listName, String contentTypeId) 
			throws RemoteException {
		GetListContentType paras = new GetListContentType();
		paras.setListName(listName);
		paras.setContentTypeId(contentTypeId);
		GetListContentTypeResponse response = this.webServiceStub.getListContentType(paras);
		return response.getGetListContentTypeResult().getExtraElement();
	}
}
