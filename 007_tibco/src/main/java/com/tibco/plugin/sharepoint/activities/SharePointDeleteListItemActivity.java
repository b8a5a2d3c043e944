/*
 * Deletes SharePoint list items by ID. The input schema carries an optional WebName and any number
 * of integer IDs, and the output schema carries an Item with its ID. execute reads the IDs and
 * checks whether the list is a document library, using a per-instance cache. Generic lists get one
 * batch removal by ID. Document libraries first resolve each ID to a document URL, make it
 * absolute, add a placeholder for any ID with no URL, trace the URLs and then remove by URL.
 * generateOutputData writes back the ID of each operated result.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.enums.SPBaseType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatMethodResult;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SharePointDeleteListItemActivity extends SharePointListItemActivity {

	private static final long serialVersionUID = -1200599558969994563L;

	@Override
	protected SmElement generateInputClass(SPConnection connection,
			MutableSchema schema, String listTitle, String contentTypeName) {
		//Set Input Class
		MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
		// The element and its complex type share the name ActivityInput; ID is repeating so one
		// call can delete several items.
		SmElement inputCls = MutableSupport.createElement(schema, "ActivityInput", inputType);
		
		//WebName
		MutableSupport.addOptionalLocalElement(inputType, "WebName", XSDL.STRING);
		
		//ListItemID
		MutableSupport.addRepeatingLocalElement(inputType, "ID", XSDL.INT);

		return inputCls;
	}
	
	@Override
	protected SPBatResults execute(SPConnection connection, String listTitle,
			String contentTypeName, XiNode rootNode) 
		throws ActivityException, RemoteException {
		SPBatResults results = null;
		SPListsWS ws = super.getSPListsWS(connection);
				
		//get ListItemID
		Iterator<?> IdNodes = XiChild.getIterator(rootNode, INPUT_ListItemID_EN);
		List<Integer> idList = new ArrayList<Integer>();
		while (IdNodes.hasNext()) {
			XiNode IdNode = (XiNode) IdNodes.next();
			String IdString = IdNode.getStringValue();
			// Integer.valueOf throws NumberFormatException if an ID node holds non-numeric text.
			idList.add(Integer.valueOf(IdString));
		}
		// With no ID elements, an error result is returned before any web service call is made.
		if(idList.size() == 0) {
			return SPBatResults.generateErrorInstance("0x00000X", "Input is empty");
		}
		int[] ids = new int[idList.size()];
		for (int i=0; i<ids.length; i++) {
			Integer id = idList.get(i);
			ids[i] = id == null ? 0 : id.intValue();
		}
		
		//check if the list is a document library
		boolean isDocumentItem = isDocumentLibrary(
				connection, listTitle);
		
		/* deal with generic list item */
		if(!isDocumentItem) {
			//perform batch delete
			results = ws.removeGenericListItems(listTitle, ids);
			return results;
		}
		/* deal with document list item */
		//find document url for each id
		Map<Integer, String> map = ws
				.getDocumentURL(listTitle, ids);
		
		//fix absolute url
		map = fixAbsoluteDocumentURL(connection, map);
		
		// An ID with no resolved URL still reaches removeDocumentItems with a placeholder. For
		// example, IDs {3,5,7} with URLs found for 3 and 7 add 5 mapped to the placeholder text.
		// With duplicate IDs {4,4} the size test passes, but the loop finds 4 present and adds
		// nothing.
		if(map != null && map.size() < ids.length) {
			//lack of some records that has id
			for(int id : ids) {
				if(!map.containsKey(id)) {
					map.put(id, "invalid id::item doesn't exist!");
				}
			}
		}
		
		//debug mode, trace document item url
		traceDocumentURL(map);
		
		//perform document delete
		if(map != null && map.size() > 0) {
			// If the map is null or empty, results stays null and the error instance below is
			// returned.
			results = ws.removeDocumentItems(listTitle, map);
		}	
		
		if(results == null) {
			results = SPBatResults.generateErrorInstance("0x00000X", "Input error, can not find document item");
		}
		return results;
	}
	
	/**
	 * Keyed by connection URL plus "$" plus list title. A null lookup is stored but reads back as
	 * null, so that list is fetched again on each call.
	 */
	private Map<String, SPList> m_SPListCache = new HashMap<String, SPList>();
	private boolean isDocumentLibrary(
			SPConnection connection, String listTitle)
		throws ActivityException, RemoteException {
		String key = connection.getURL() + "$" + listTitle;
		SPList list = m_SPListCache.get(key);
		if(list == null) {
			SPListsWS ws = super.getSPListsWS(connection);
			list = ws.getList(listTitle);
			m_SPListCache.put(key, list);
		}
		if(list != null) {
			SPBaseType baseType = list.getBaseType();
			// Only the DocumentLibrary base type selects the URL-based delete path; every other
			// type is handled as a generic list.
			if(baseType.equals(SPBaseType.DocumentLibrary)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rewrites values in place, so the caller's map is changed and also returned. Replacing values
	 * of existing keys while iterating keySet is not a structural change, so the iteration stays
	 * valid.
	 */
	private Map<Integer,String> fixAbsoluteDocumentURL(
			SPConnection connection, Map<Integer,String> relatedUrlMap) 
		throws ActivityException {
		if(relatedUrlMap != null && relatedUrlMap.size() > 0) {
			for(Integer key : relatedUrlMap.keySet()) {
				String relatedUrl = relatedUrlMap.get(key);
				if(relatedUrl.startsWith("/")) {
					// One leading slash is stripped so the joined URL has a single separator, for
					// example "/sites/a/doc.txt" becomes host:port + "/sites/a/doc.txt".
					relatedUrl = relatedUrl.substring(1);
				}
				String absoluteURl = connection.getHostAndPort() + "/" + relatedUrl;
				relatedUrlMap.put(key, absoluteURl);
			}
		}
		return relatedUrlMap;
	}
	
	@Override
	protected void generateOutputFieldsClass(
			SPConnection connection, MutableSchema schema, MutableType parentType, 
			String listTitle, String contentTypeName) throws ActivityException {
		
		//Item
		MutableType ItemType = MutableSupport.createType(schema, "Item");
		// Item is optional under the caller-supplied parent type, but once present it must contain
		// an ID.
		MutableSupport.addOptionalLocalElement(parentType, "Item", ItemType);
		
		//ID
		MutableSupport.addRequiredLocalElement(ItemType, "ID", XSDL.INT);
	}
	
	@Override
	protected void generateOutputData(
			SPConnection connection, XiFactory xiFactory, XiNode outputResultNode, 
			SPBatMethodResult result, String listTitle, String contentTypeName) 
		throws ActivityException {
		
		//Item
		XiNode outputListItem = xiFactory.createElement(OUTPUT_ListItem_EN);
		outputResultNode.appendChild(outputListItem);
								
		//ID
		XiNode IDNode = xiFactory.createElement(OUTPUT_ListItemID_EN, String.valueOf(result.getOperateId()));
		outputListItem.appendChild(IDNode);
						
	}
	
	private void traceDocumentURL(Map<Integer,String> map) {
		// A null map is logged as a count of zero, and the per-entry loop is skipped.
		int count = map == null ? 0 : map.size();
        LogUtil.debugTrace("BW-SharePoint-121000",
        		"---Document URL Count:" + count + "---");
        if(count > 0) {
        	for(Integer id : map.keySet()) {
        		LogUtil.debugTrace("BW-SharePoint-121000",
                		id + "---" + map.get(id));
        	}
        }
        LogUtil.debugTrace("BW-SharePoint-121000",
        		"---Document URL trace complete---");
	}
}
