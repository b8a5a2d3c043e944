/*
 * Defines the metadata lookups that the activity UI performs against a SharePoint connection:
 * webs, site and list content types, lists, and single lists or content types. Bulk queries signal
 * failures with RemoteException, and single-item lookups signal them with ActivityException.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentTypeCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;

import java.rmi.RemoteException;
import java.text.ParseException;

public interface SharePointMetaDataRepo {

	/**
	 * Returns web paths as strings rather than web objects.
	 */
	String[] getWebsCollection( SPConnection connection ) throws RemoteException;

	SPContentTypeCollection getContentTypes( SPConnection connection ) throws RemoteException,
			ParseException;

	SPListCollection getListCollection( SPConnection connection ) throws RemoteException;

	SPContentTypeCollection getListContentTypes( String listName, SPConnection connection )
			throws RemoteException;

	SPContentType getContentType( SPConnection connection, String contentType )
			throws ActivityException;

	SPList getList( SPConnection connection, String listId ) throws ActivityException;

	SPContentType getListContentType( SPConnection connection, String listName, String contentType )
			throws ActivityException;
}
