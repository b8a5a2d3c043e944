/*
 * Defines the contract for update forms. One method builds the input schema element from a list's
 * content type. The other reads an input node shaped by that schema, sends the updates through a
 * connection and returns the batch results.
 */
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

public abstract interface SPUpdateForm extends SPForm {

	/**
	 * generation of Input type schema
	 */
	public abstract SmElement generateInputClass(MutableSchema inputSchema, XiNode configParms, String listName, SPContentType ctype) throws ActivityException;
	/**
	 * update items
	 */
	public abstract SPBatResults updateItems(SPConnection conn,SPList list, SPContentType ctype, XiNode configParms, XiNode inputNode) throws ActivityException, RemoteException;

}
