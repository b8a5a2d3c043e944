/*
 * Updates items of a generic list in one service call. generateInputClass builds an ActivityInput
 * element with an optional WebName string and a required Items element holding repeating
 * FieldValues; the base class supplies the per-field children. updateItems reads the Items child
 * of that input, gathers the field values keyed by item ID through the base class, and sends them
 * to the lists web service under the list title.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.Map;

public class SPUpdateGenericListItem extends SPUpdateItemForm {

	@Override
	public SmElement generateInputClass(MutableSchema inputSchema, XiNode configParms, String listName, SPContentType ctype) throws ActivityException {
		MutableType inputType = MutableSupport.createType(inputSchema, INPUT_ActivityInput);
        SmElement inputCls = MutableSupport.createElement(inputSchema, INPUT_ActivityInput, inputType);

        // dynamic sub-web
        MutableSupport.addOptionalLocalElement(inputType, INPUT_DynamicSubWebURL, XSDL.STRING);

        // Items
        MutableType itemsType = MutableSupport.createType(inputSchema, INPUT_Items);
        MutableType fieldsType = MutableSupport.createType(inputSchema, INPUT_FieldValues);
        // Items is required here, unlike in the wiki page form, where it is optional.
        MutableSupport.addRequiredLocalElement(inputType, INPUT_Items, itemsType);
        MutableSupport.addRepeatingLocalElement(itemsType, INPUT_FieldValues, fieldsType);
        super.generateInputFields(fieldsType, listName, ctype);
		return inputCls;
	}

	@Override
	public SPBatResults updateItems(SPConnection conn, SPList list, SPContentType ctype, XiNode configParms, XiNode inputNode) throws ActivityException, RemoteException {
		// get Item field values from input
		XiNode itemsNode = XiChild.getChild(inputNode, INPUT_Items_EN);
		Map<Integer, Map<String, String>> ItemMap = super.getInputFieldValues(itemsNode, ctype); 
		// With no FieldValues entries, no service object is created and no call is made; the
		// method returns null, so callers must handle a null result.
		if (ItemMap.size() > 0) {
			WsFactory factory = new WsFactory(conn);
            SPListsWS ws = factory.getSPListsService();            
            return ws.updateGenericListItems(list.getTitle(), ItemMap);
		}
		
		return null;
	}

}
