/*
 * Builds the input schema for adding folders to a list and turns that input into folder-creation
 * items for the lists web service. generateInputClass declares an ActivityInput with optional
 * WebName and RootFolder and an Items element holding repeating FieldValues, whose fields come
 * from the base class. addNewItem reads the parsed field maps and stamps each with the content
 * type id. It then rewrites every FileLeafRef into a folder entry through checkFolderValues and
 * combinFolderPath, and sends the batch to addGenericListItems. The root folder is used in one of
 * two ways: an absolute root is passed to the service as the target, while a relative root is
 * folded into each folder's BaseName.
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

/**
 * add form for creating folders in a list.
 */
public class SPAddFolder extends SPAddItemForm {

	@Override
	public SmElement generateInputClass(MutableSchema schemaForItem,
			SPContentType ctype) throws ActivityException {
		MutableType inputType = MutableSupport.createType(schemaForItem,"ActivityInput");
		SmElement inputCls = MutableSupport.createElement(schemaForItem,SPAddFolder.INPUT_ActivityInput,inputType);
		// subweb url
		MutableSupport.addOptionalLocalElement(inputType,
						SPAddFolder.INPUT_DynamicSubWebURL, XSDL.STRING);
		// root folder
		MutableSupport.addOptionalLocalElement(inputType,
				SPAddFolder.INPUT_RootFolder, XSDL.STRING);

		MutableType itemsType = MutableSupport.createType(schemaForItem, "Items");
		MutableType fieldsType = MutableSupport.createType(schemaForItem, INPUT_FieldValues);
		boolean required = super.generateInputFields(fieldsType, ctype);
		MutableSupport.addRepeatingLocalElement(itemsType, INPUT_FieldValues, fieldsType);
		// Items becomes mandatory only when the content type has at least one required new-form
		// field, so an input without required fields may omit Items entirely.
		int miniOccurs = required ? 1 : 0;
		MutableSupport.addLocalElement(inputType, INPUT_Items, itemsType, miniOccurs, 1);

		return inputCls;
	}

	@Override
	public SPBatResults addNewItem(SPConnection connection,XiNode rootNode, SPList splist,SPContentType contentType) throws RemoteException,ActivityException {

		// RootFolder is read before the items because checkFolderValues needs it to build each
		// folder path.
		String rootFolder=XiChild.getString(rootNode, SPAddFolder.INPUT_RootFolder_EN);
		XiNode itemsNode = XiChild.getChild(rootNode, INPUT_Items_EN);
		List<Map<String,String>> items=super.getInputFieldValues(itemsNode,contentType);
		for(Map<String,String> item:items){
			// Every item is stamped with the content type id before the folder rewrite runs.
			item.put("ContentTypeId", contentType.getId());
		}

		items=checkFolderValues(items,rootFolder);

		WsFactory factory=new WsFactory(connection);
		SPListsWS ws=factory.getSPListsService();
		// For an absolute root, the service receives it with its slashes trimmed. Otherwise it
		// receives an empty folder, because combinFolderPath has already prefixed the relative
		// root onto each BaseName.
		boolean isAbsRootFolder = SPStringUtils.isAbsoluteURL(rootFolder);
		String validRootFolder = isAbsRootFolder ? SPStringUtils.Trim(rootFolder, "/") : "";
		return ws.addGenericListItems(splist.getTitle(), items, validRootFolder);
	}

	/**
	 * for every item carrying a "FileLeafRef" value, replaces it with the combined
	 * folder path in "BaseName" and marks the item as a folder.
	 */
	private List<Map<String, String>> checkFolderValues(List<Map<String, String>> items,
			String rootFolder) throws RemoteException {
		// The items are changed in place, and the same list is returned. Items without a non-empty
		// FileLeafRef are left untouched.
		if(items!=null && items.size()>0){
			for(Map<String,String> item:items){
				if(!item.containsKey("FileLeafRef")) continue;

				String folderName=item.get("FileLeafRef");
				if(folderName==null || folderName.length()<=0) continue;

				//combine URL for folderName:
				folderName=combinFolderPath(rootFolder,folderName);

				// no content type given: use the "Folder" content type
				if((!item.containsKey("ContentTypeId") && !item.containsKey("ContentType"))){
					item.put("ContentType", "Folder");
				}

				// FSObjType "1" marks the entry as a folder. BaseName carries the combined path,
				// and FileLeafRef is removed so only BaseName names the folder.
				item.put("FSObjType", "1");//for folder
				item.put("BaseName", folderName);
				item.remove("FileLeafRef");
			}
		}
		return items;
	}

	private String combinFolderPath(String rootFolder,String folderName){
		// A null or blank root is treated as empty. For example, root "" and folder "/A/" become
		// "" + "/" + "A" = "/A", and the final Trim reduces that to "A".
		if(rootFolder==null || rootFolder.trim().isEmpty()){
			rootFolder="";
		}
		rootFolder=SPStringUtils.Trim(rootFolder, "/");//remove both start and end "/"
		folderName=SPStringUtils.Trim(folderName, "/");
		// When the root is absolute, only the last path segment is kept, because the service gets
		// the root separately. For example, "A/B" becomes "B", and "B" stays "B" since its index
		// is -1.
		if(SPStringUtils.isAbsoluteURL(rootFolder)){
			int index=folderName.lastIndexOf("/");
			return index>0?folderName.substring(index+1):folderName;
		}
		// For a relative root, root "/Shared Documents/" and folder "/A/B/" trim to "Shared
		// Documents" and "A/B", which gives "Shared Documents/A/B".
		String folderPath=rootFolder+"/"+folderName;
		return SPStringUtils.Trim(folderPath, "/");
	}
}
