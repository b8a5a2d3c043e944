/*
 * Builds the input schema for adding ordinary list items and sends the parsed items to the lists
 * web service in one batch. The schema has the same shape as the folder form: optional WebName and
 * RootFolder, plus Items with repeating FieldValues taken from the content type. addNewItem
 * resolves the target folder, turns each FieldValues element into a map keyed by internal field
 * name, tags each map with the content type id, and passes everything to addGenericListItems.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class SPAddGenericListItem extends SPAddItemForm {

	@Override
	public SmElement generateInputClass(MutableSchema schemaForItem,SPContentType ctype) throws ActivityException {
		MutableType inputType = MutableSupport.createType(schemaForItem,"ActivityInput");
		SmElement inputCls = MutableSupport.createElement(schemaForItem,INPUT_ActivityInput,inputType);
		// subweb url
		MutableSupport.addOptionalLocalElement(inputType,
						INPUT_DynamicSubWebURL, XSDL.STRING);
		 // root folder
		MutableSupport.addOptionalLocalElement(inputType,
				INPUT_RootFolder, XSDL.STRING);

		MutableType itemsType = MutableSupport.createType(schemaForItem, "Items");
		MutableType fieldsType = MutableSupport.createType(schemaForItem, INPUT_FieldValues);
		boolean required = super.generateInputFields(fieldsType, ctype);
		MutableSupport.addRepeatingLocalElement(itemsType, INPUT_FieldValues, fieldsType);
		// Items is required only when at least one field of the content type is required on the
		// new form.
		int minOccurs = required ? 1 : 0;
		MutableSupport.addLocalElement(inputType, INPUT_Items, itemsType, minOccurs, 1);

		return inputCls;
	}

	@Override
	public SPBatResults addNewItem(SPConnection connection,
			XiNode rootNode, SPList splist,SPContentType ctype) throws RemoteException,ActivityException {
		String listTitle=splist.getTitle();
		WsFactory factory=new WsFactory(connection);
		SPListsWS ws=factory.getSPListsService();

		// begin for rootfolder:
		String folderName=XiChild.getString(rootNode, INPUT_RootFolder_EN);
		// A null or empty RootFolder is passed on unchanged, so the service receives no folder.
		if(!SPStringUtils.IsNullOrEmpty(folderName)){
			// Spaces are trimmed first so that the absolute-URL test and the slash trim see the
			// bare value.
			folderName=SPStringUtils.Trim(folderName, " ");
			boolean isAbsoluteUrl = SPStringUtils.isAbsoluteURL(folderName);
			// A relative folder is placed under the list's own root folder. For example, "/Sub/"
			// trims to "Sub", and a list root "Lists/Tasks" makes it "Lists/Tasks/Sub". An
			// absolute URL is passed through as it is.
			if (!isAbsoluteUrl){
				folderName = SPStringUtils.Trim(folderName, "/");
				folderName=splist.getRootFolder()+"/"+folderName;
			}
		}
		//end for rootfolder

		XiNode itemsNode= XiChild.getChild(rootNode, INPUT_Items_EN);
		List<Map<String,String>> list=super.getInputFieldValues(itemsNode,ctype);
		// Unlike the folder form, items keep their field values unchanged and only receive the
		// content type id.
		for(Map<String,String> item:list){
			item.put("ContentTypeId", ctype.getId());
		}
		return ws.addGenericListItems(listTitle, list, folderName);
	}

}
