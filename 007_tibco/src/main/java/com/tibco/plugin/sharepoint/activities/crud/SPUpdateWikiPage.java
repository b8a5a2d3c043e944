/*
 * Updates pages in a wiki page library. It builds its input schema like the generic list form but
 * leaves the WikiField field out. Items is optional here. generateInputFields is overridden so
 * that each edit-form field except WikiField becomes an optional, nillable element beside the
 * required integer ID. The update itself is delegated to updateFieldValuesWithCheck, inherited
 * from SPUpdateDocumentListItem.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.activities.SPFieldTypeMapper;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;

public class SPUpdateWikiPage extends SPUpdateDocumentListItem {
	
	/**
	 * Returns a new instance on each call rather than a shared one.
	 */
	public static SPUpdateWikiPage getUpdateWikiPageInstatnce() {
		return new SPUpdateWikiPage();
	}
	@Override
	public SmElement generateInputClass(MutableSchema inputSchema, XiNode configParms, String listName, SPContentType ctype) throws ActivityException {
		MutableType inputType = MutableSupport.createType(inputSchema, INPUT_ActivityInput);
        SmElement inputCls = MutableSupport.createElement(inputSchema, INPUT_ActivityInput, inputType);

        // dynamic sub-web
        MutableSupport.addOptionalLocalElement(inputType, INPUT_DynamicSubWebURL, XSDL.STRING);

        // ListItems
        MutableType itemsType = MutableSupport.createType(inputSchema, INPUT_Items);
        MutableType fieldsType = MutableSupport.createType(inputSchema, INPUT_FieldValues);
        MutableSupport.addOptionalLocalElement(inputType, INPUT_Items, itemsType);
        MutableSupport.addRepeatingLocalElement(itemsType, INPUT_FieldValues, fieldsType);
        // This call dispatches to the override below, so the WikiField filter applies.
        generateInputFields(fieldsType, listName, ctype);
		return inputCls;
	}

	@Override
	protected void generateInputFields(MutableType inputType, String listName, SPContentType ctype) throws ActivityException {
		// ID
		MutableSupport.addRequiredLocalElement(inputType, INPUT_ListItemID, XSDL.INT);

		MutableSchema schema = (MutableSchema)inputType.getSchema();
		SPFieldCollection fields = ctype.getFields();
		fields.refreshBWDisplayName(new String[]{INPUT_ListItemID});
		for (SPField f: fields){
			// The name check ignores case, so a field named "wikifield" is also skipped.
			if (f.canShowInEditForm() && !"WikiField".equalsIgnoreCase(f.getName())){
				final String name = f.getBWDisplayName();
				final SmType type = SPFieldTypeMapper.mapToInputClassXmlType(schema, f, SPFormType.UpdateForm); 
				MutableElement el = MutableSupport.addOptionalLocalElement(inputType, name, type);			
				el.setNillable(true);
			}
		}
	}

	@Override
	public SPBatResults updateItems(SPConnection conn, SPList list, SPContentType ctype, XiNode configParms, XiNode inputNode)
	throws ActivityException, RemoteException {
		// configParms is not passed on; only the connection, input node, list and content type
		// reach the inherited update.
		return super.updateFieldValuesWithCheck(conn, inputNode, list, ctype);
	}

}
