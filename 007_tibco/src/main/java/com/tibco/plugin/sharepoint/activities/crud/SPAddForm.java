package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;

import java.rmi.RemoteException;

/**
 * interface to generate the input of an add activity and to add the new items.
 */
public interface SPAddForm extends SPForm {

	/**
	 * Builds the element describing the activity input for the given content type inside
	 * schemaForItem and returns that root element.
	 */
	SmElement generateInputClass(MutableSchema schemaForItem,SPContentType ctype) throws ActivityException;

	/**
	 * adds new sharepoint items to the given list from the activity input.
	 */
	SPBatResults addNewItem(SPConnection connection,
			XiNode node, SPList splist,SPContentType contentType) throws RemoteException,ActivityException;
}
