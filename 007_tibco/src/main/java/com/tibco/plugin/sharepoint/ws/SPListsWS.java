/*
 * Wraps the remote Lists SOAP service. Each public method fills a ListsStub request object, sends
 * it through the one stub held by the instance, and turns the returned XML element into a plugin
 * object such as SPList, SPContentTypeCollection, SPListItemCollection or SPBatResults. Lookups by
 * document URL or item id are built as CAML query strings and run through getListItems. Every add,
 * update and remove helper builds an SPBatch of SPBatMethod commands and ends in updateListItems,
 * which parses the batch XML and sends one UpdateListItems request.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.om.enums.SPCheckinType;
import com.tibco.plugin.sharepoint.ws.om.enums.SPViewScope;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentTypeCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListItem;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListItemCollection;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatMethod;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatch;
import com.tibco.plugin.sharepoint.ws.parameters.SPQueryOptions;
import com.tibco.plugin.sharepoint.ws.parameters.query.CAML;
import com.tibco.plugin.sharepoint.ws.parameters.query.ComparisonOperation;
import com.tibco.plugin.sharepoint.ws.parameters.query.Query;
import com.tibco.plugin.sharepoint.ws.parameters.query.QueryEnum;
import com.tibco.plugin.sharepoint.ws.parameters.query.Where;
import com.tibco.plugin.sharepoint.ws.soap.ListsStub;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;

public class SPListsWS extends SPServiceBase {
	/**
	 * The only connection to the remote service. Every request method sends through it, so the
	 * setup applied by prepareWebService in the constructor holds for all calls.
	 */
	private ListsStub webServiceStub = null;

	/**
	 * 
	 * @param webServiceURL
	 * @param config
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public SPListsWS(URL webServiceURL, ServiceConfig config) throws GeneralSecurityException, IOException {
		super(webServiceURL, config);
		// Reads the configurationContext field of the base class, so it can only run after
		// super(...) has returned; prepareWebService must then run before any request is sent.
		webServiceStub = new ListsStub(this.configurationContext);
		prepareWebService(webServiceStub);
	}

	/**
	 * Gets the list collection.
	 * 
	 * @return the list collection
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPListCollection getListCollection() throws RemoteException {
		SPListCollection listCollection = new SPListCollection();

		ListsStub.GetListCollection para = new ListsStub.GetListCollection();
		ListsStub.GetListCollectionResponse response = webServiceStub.getListCollection(para);
		ListsStub.GetListCollectionResult_type0 result = response.getGetListCollectionResult();

		// Each child element of the result becomes one SPList, in document order. A result with no
		// children gives an empty collection rather than null.
		Iterator<?> itListCollection = result.getExtraElement().getChildElements();
		while (itListCollection.hasNext()) {
			OMElement el = (OMElement) itListCollection.next();
			SPList newList = new SPList(el);
			listCollection.add(newList);
		}
		return listCollection;
	}

	/**
	 * Gets the list.
	 * 
	 * @param listName
	 *            the list name
	 * @return the list
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPList getList(String listName) throws RemoteException {
		SPList list = null;
		ListsStub.GetList para = new ListsStub.GetList();
		para.setListName(listName);
		ListsStub.GetListResponse response = webServiceStub.getList(para);
		ListsStub.GetListResult_type0 result = response.getGetListResult();
		// The whole extra element of the reply is handed to SPList, which does all the parsing.
		OMElement el = result.getExtraElement();
		list = new SPList(el);

		return list;
	}

	/**
	 * Adds the list.
	 * 
	 * @param listName
	 *            the list name
	 * @param description
	 *            the description
	 * @param templateID
	 *            the template id
	 * @return the SP list
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPList addList(String listName, String description, int templateID) throws RemoteException {
		ListsStub.AddList paras = new ListsStub.AddList();
		paras.setListName(listName);
		paras.setDescription(description);
		paras.setTemplateID(templateID);

		ListsStub.AddListResponse response = webServiceStub.addList(paras);
		OMElement el = response.getAddListResult().getExtraElement();

		System.out.println(el.toString());
		return new SPList(el);
	}

	/**
	 * Delete the list by list name.
	 * 
	 * @param listName
	 *            the list name
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void deleteList(String listName) throws RemoteException {
		ListsStub.DeleteList para = new ListsStub.DeleteList();
		para.setListName(listName);
		webServiceStub.deleteList(para);
	}

	/**
	 * Gets the list content types.
	 * 
	 * @param listName
	 *            the list name
	 * @param contentTypeId
	 *            the content type id
	 * @return the list content types
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPContentTypeCollection getListContentTypes(String listName, String contentTypeId) throws RemoteException {
		ListsStub.GetListContentTypes paras = new ListsStub.GetListContentTypes();
		paras.setListName(listName);
		paras.setContentTypeId(contentTypeId);

		ListsStub.GetListContentTypesResponse response = webServiceStub.getListContentTypes(paras);

		OMElement el = response.getGetListContentTypesResult().getExtraElement();
		return new SPContentTypeCollection(el);
	}

	/**
	 * Gets the list content type.
	 * 
	 * @param listName
	 *            the list name
	 * @param contentTypeId
	 *            the content type id
	 * @return the list content type
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPContentType getListContentType(String listName, String contentTypeId) throws RemoteException {
		ListsStub.GetListContentType paras = new ListsStub.GetListContentType();
		paras.setListName(listName);
		paras.setContentTypeId(contentTypeId);

		ListsStub.GetListContentTypeResponse response = webServiceStub.getListContentType(paras);

		OMElement el = response.getGetListContentTypeResult().getExtraElement();
		return new SPContentType(el);
	}

	public String getListContentTypeIdByName(String listName, String contentTypeName) throws RemoteException {
		// A null or empty name returns the same empty string as "not found", without any remote
		// call.
		if (contentTypeName == null || contentTypeName.length() == 0) {
			return "";
		}
		// Fetches the list's content types with the id argument "0x" and compares names
		// case-insensitively. The first match wins, so with two types named "Doc" and "doc" the
		// earlier one in the reply is returned.
		SPContentTypeCollection ctCollect = getListContentTypes(listName, "0x");
		if (ctCollect != null && ctCollect.size() > 0) {
			for (SPContentType ct : ctCollect) {
				if (ct.getName().equalsIgnoreCase(contentTypeName)) {
					return ct.getId();
				}
			}
		}
		return "";
	}

	public SPContentType getListContentTypeByName(String listName, String contentTypeName) throws RemoteException {
		String contentTypeId = getListContentTypeIdByName(listName, contentTypeName);
		// An empty id from the lookup means no match, so null is returned without a second
		// request. Otherwise a second call fetches the full content type by its id.
		if (contentTypeId != null && contentTypeId.length() > 0) {
			return getListContentType(listName, contentTypeId);
		}
		return null;
	}

	public void getListAndView(String listName, String viewName) throws RemoteException {
		ListsStub.GetListAndView params = new ListsStub.GetListAndView();
		params.setListName(listName);
		params.setViewName(viewName);

		ListsStub.GetListAndViewResponse response = webServiceStub.getListAndView(params);
		OMElement el = response.getGetListAndViewResult().getExtraElement();
		System.out.println(el.toString());
	}

	/**
	 * Add an attachment to list item ,which is specified by list name and list
	 * item id.
	 * 
	 * @param listName
	 *            list name
	 * @param listItemID
	 *            list item id
	 * @param fileName
	 *            file name
	 * @param attachment
	 *            attachment file stream
	 * @return result
	 * @throws RemoteException
	 */
	public String addAttachment(String listName, String listItemID, String fileName, byte[] attachment)
			throws RemoteException {
		ListsStub.AddAttachment paras = new ListsStub.AddAttachment();
		paras.setListName(listName);
		paras.setListItemID(listItemID);
		paras.setFileName(fileName);

		// The byte array is wrapped as an application/octet-stream DataHandler so the stub can
		// send it as binary content.
		DataHandler hanlder = new DataHandler(attachment, "application/octet-stream");
		paras.setAttachment(hanlder);

		ListsStub.AddAttachmentResponse response = webServiceStub.addAttachment(paras);
		return response.getAddAttachmentResult();
	}

	/**
	 * Delete an attachment to list item ,which is specified by list name and
	 * list item id.
	 * 
	 * @param listName
	 *            list name
	 * @param listItemID
	 *            list item id
	 * @param url
	 *            file url to be deleted
	 * @throws RemoteException
	 */
	public void deleteAttachment(String listName, String listItemID, String url) throws RemoteException {
		ListsStub.DeleteAttachment paras = new ListsStub.DeleteAttachment();
		paras.setListName(listName);
		paras.setListItemID(listItemID);
		paras.setUrl(url);
		webServiceStub.deleteAttachment(paras);
	}

	/**
	 * Get the attachments of a list item ,which is specified by list name and
	 * list item id.
	 * 
	 * @param listName
	 *            list name
	 * @param listItemID
	 *            list item id
	 * @return an attachment url list
	 * @throws RemoteException
	 */
	public List<String> getAttachmentCollection(String listName, String listItemID) throws RemoteException {
		List<String> attachementsList = new ArrayList<String>();
		ListsStub.GetAttachmentCollection paras = new ListsStub.GetAttachmentCollection();
		paras.setListName(listName);
		paras.setListItemID(listItemID);

		ListsStub.GetAttachmentCollectionResponse response = webServiceStub.getAttachmentCollection(paras);
		OMElement results = response.getGetAttachmentCollectionResult().getExtraElement();

		// Matches direct children by the local name Attachment with an empty namespace URI. The
		// text of each match becomes one entry, in document order.
		Iterator<?> it = results.getChildrenWithName(new QName("Attachment"));
		while (it.hasNext()) {
			OMElement attachNode = (OMElement) it.next();
			attachementsList.add(attachNode.getText());
		}
		return attachementsList;
	}

	/**
	 * Returns the ID of the first item whose FileRef equals the URL, 0 when nothing matches, and
	 * -1 when the query XML cannot be parsed. The URL is decoded first and then XML-escaped, so
	 * "a/b%20c.docx" is matched as "a/b c.docx", and a character such as & cannot break the query
	 * markup.
	 */
	public int getDocumentId(String listName, String fileURL) throws RemoteException {
		fileURL = SPStringUtils.urlDecode(fileURL);
		String queryCaml = "<Query><Where><Eq><FieldRef Name='FileRef'/><Value Type='File'>"
				+ SPStringUtils.escapeXMLCharacterInText(fileURL) + "</Value></Eq></Where></Query>";
		String viewFields = "<ViewFields><FieldRef Name='ID' /></ViewFields>";
		SPQueryOptions options = new SPQueryOptions();
		// RecursiveAll scope is set so the query is not limited to items in the list's top folder.
		options.setViewAttributesScope(SPViewScope.RecursiveAll);
		try {
			// Empty view name and null web id; only the ID field is asked for, and at most 100
			// rows come back.
			SPListItemCollection collection = getListItems(listName, "", queryCaml, viewFields, 100, options, null);
			if (null != collection && collection.size() > 0) {
				String id = collection.get(0).getFieldValue("ID");
				return Integer.valueOf(id);
			}
		} catch (XMLStreamException e) {
			return -1;
		}
		return 0;
	}

	/**
	 * The integer id is concatenated straight into the CAML, so no escaping is needed. Returns the
	 * ServerUrl of the first match, or an empty string both when nothing matches and when the
	 * query XML cannot be parsed.
	 */
	public String getDocumentURL(String listName, int itemId) throws RemoteException {
		String queryCaml = "<Query><Where><Eq><FieldRef Name='ID'/><Value Type='Integer'>" + itemId
				+ "</Value></Eq></Where></Query>";
		String viewFields = "<ViewFields><FieldRef Name='ServerUrl' /></ViewFields>";
		SPQueryOptions options = new SPQueryOptions();
		options.setViewAttributesScope(SPViewScope.RecursiveAll);
		try {
			SPListItemCollection collection = getListItems(listName, "", queryCaml, viewFields, 10000, options, null);
			if (collection != null && collection.size() > 0) {
				return collection.get(0).getFieldValue("ServerUrl");
			}
		} catch (XMLStreamException e) {
			return "";
		}
		return "";
	}

	/**
	 * Null or empty input returns an empty map without any remote call. Parse failures also leave
	 * the map empty, so callers cannot tell the two cases apart from the result.
	 */
	public Map<Integer, String> getDocumentURL(String listName, int[] itemIds) throws RemoteException {
		Map<Integer, String> map = new HashMap<Integer, String>();
		if (itemIds == null || itemIds.length == 0) {
			return map;
		}
		Where where = CAML.where();
		// The ids are ORed into one query. The row limit below is the number of ids, so every
		// match is returned, and duplicate ids produce a single map entry.
		for (int id : itemIds) {
			// Each id adds an Eq comparison on field ID of type Integer, joined by or, so ids 3
			// and 7 ask for ID=3 or ID=7.
			ComparisonOperation operation = new ComparisonOperation(QueryEnum.Operator.Eq, "ID", "Integer",
					String.valueOf(id));
			where.or(operation);
		}
		Query query = CAML.query();
		query.setWhere(where);
		String queryCaml = query.toString();
		String viewFields = "<ViewFields><FieldRef Name='ID'/><FieldRef Name='ServerUrl' /></ViewFields>";
		SPQueryOptions options = new SPQueryOptions();
		options.setViewAttributesScope(SPViewScope.RecursiveAll);
		try {
			SPListItemCollection collection = getListItems(listName, "", queryCaml, viewFields, itemIds.length, options,
					null);
			if (collection != null && collection.size() > 0) {
				// Entries are keyed by the id read back from each item, not by position in the
				// input, so ids that match nothing are simply absent from the map.
				for (SPListItem item : collection) {
					int id = item.getId();
					String url = item.getFieldValue("ServerUrl");
					map.put(id, url);
				}
			}
		} catch (XMLStreamException e) {
			// do nothing.
		}
		return map;
	}

	/**
	 * Gets the list items.
	 * 
	 * @param listName
	 *            the list name
	 * @param viewName
	 *            the view name
	 * @param queryCaml
	 *            the query caml
	 * @param viewFields
	 *            the view fields
	 * @param itemCount
	 *            the item count
	 * @param queryOptions
	 *            all available options
	 * @param webID
	 *            the web id
	 * @return the list items
	 * @throws XMLStreamException
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPListItemCollection getListItems(String listName, String viewName, String queryCaml, String viewFields,
			int itemCount, SPQueryOptions queryOptions, String webID) throws XMLStreamException, RemoteException {
		// Query, view fields and options are each turned from a string into an OM element by
		// AXIOMUtil.stringToOM, which throws XMLStreamException on malformed XML before any
		// request is sent. The query is left out when null or empty, but view fields and options
		// are left out only when null.
		SPListItemCollection listItemsCollection = null;
		ListsStub.Query_type0 queryPara = null;
		if (queryCaml != null && queryCaml.length() > 0) {
			queryPara = new ListsStub.Query_type0();
			queryPara.setExtraElement(AXIOMUtil.stringToOM(queryCaml));
		}
		ListsStub.ViewFields_type0 viewFieldsPara = null;
		if (viewFields != null) {
			viewFieldsPara = new ListsStub.ViewFields_type0();
			viewFieldsPara.setExtraElement(AXIOMUtil.stringToOM(viewFields));
		}
		ListsStub.QueryOptions_type0 queryOptionsPara = null;
		if (queryOptions != null) {
			queryOptionsPara = new ListsStub.QueryOptions_type0();
			queryOptionsPara.setExtraElement(AXIOMUtil.stringToOM(queryOptions.getAsXmlString()));
		}
		ListsStub.GetListItems paras = new ListsStub.GetListItems();
		paras.setListName(listName);
		paras.setViewName(viewName);
		paras.setQuery(queryPara);
		paras.setViewFields(viewFieldsPara);
		// The row limit is sent as a decimal string, so 100 becomes "100".
		paras.setRowLimit(String.valueOf(itemCount));
		paras.setQueryOptions(queryOptionsPara);
		paras.setWebID(webID);
		// using the stubs call the appropriate functions...
		ListsStub.GetListItemsResponse response = webServiceStub.getListItems(paras);
		ListsStub.GetListItemsResult_type0 result = response.getGetListItemsResult();
		// The whole result element goes to SPListItemCollection, which parses the rows.
		listItemsCollection = new SPListItemCollection(result.getExtraElement());
		return listItemsCollection;
	}

	public SPBatResults addOneGenericListItem(String listName, Map<String, String> fieldsValue, String rootFolder)
			throws RemoteException {
		// Without field values nothing is sent and null is returned.
		if (fieldsValue != null && fieldsValue.size() > 0) {
			SPBatch batch = new SPBatch();
			if (rootFolder != null && rootFolder.length() > 0) {
				// A folder without a leading slash gets one, so "Shared/Sub" becomes
				// "/Shared/Sub".
				if (!rootFolder.startsWith("/")) {
					rootFolder = "/" + rootFolder;
				}
				batch.setRootFolder(rootFolder);
			}
			// One New command with method id "1"; each map entry becomes one field value in the
			// map's iteration order.
			SPBatMethod method = new SPBatMethod("1", SPBatMethod.CommandEnum.New);
			for (String key : fieldsValue.keySet()) {
				method.addFieldValue(key, fieldsValue.get(key));
			}
			batch.addMethod(method);
			return updateListItems(listName, batch);
		}
		return null;
	}

	public SPBatResults addGenericListItems(String listName, List<Map<String, String>> fieldsValueList,
			String rootFolder) throws RemoteException {
		SPBatch batch = new SPBatch();
		// The root folder is URL-decoded first, then given a leading slash unless it is an
		// absolute URL or already starts with one.
		if (!SPStringUtils.IsNullOrEmpty(rootFolder)) {
			rootFolder = SPStringUtils.urlDecode(rootFolder);
			if (!SPStringUtils.isAbsoluteURL(rootFolder) && !rootFolder.startsWith("/")) {
				rootFolder = "/" + rootFolder;
			}
			batch.setRootFolder(rootFolder);
		}
		if (null != fieldsValueList && fieldsValueList.size() > 0) {
			Map<String, String> fieldsValue;
			for (int i = 0; i < fieldsValueList.size(); i++) {
				fieldsValue = fieldsValueList.get(i);
				if (fieldsValue != null && fieldsValue.size() > 0) {
					// Method ids are the 1-based positions in the input list. Null or empty maps
					// are skipped but still use up a position, so [m1, empty, m3] yields methods
					// "1" and "3", which lets results be matched back to list positions.
					String methodId = String.valueOf(i + 1);
					SPBatMethod method = new SPBatMethod(methodId, SPBatMethod.CommandEnum.New);
					for (String key : fieldsValue.keySet()) {
						method.addFieldValue(key, fieldsValue.get(key));
					}
					batch.addMethod(method);
				}
			}
			return updateListItems(listName, batch);
		}
		return null;
	}

	public SPBatResults updateOneGenericListItem(String listName, int itemId, Map<String, String> fieldsValue)
			throws RemoteException {
		SPBatch BatchCommand = new SPBatch();
		SPBatMethod method = new SPBatMethod("1", SPBatMethod.CommandEnum.Update);
		// The ID field always comes from itemId, and any "ID" key in the map is skipped below so
		// it cannot override it. The map itself must be non-null, since the loop reads its keys.
		method.addFieldValue("ID", String.valueOf(itemId));

		for (String key : fieldsValue.keySet()) {
			if ("ID".equals(key)) {
				continue;
			}
			method.addFieldValue(key, fieldsValue.get(key));
		}

		BatchCommand.addMethod(method);

		return updateListItems(listName, BatchCommand);
	}

	public SPBatResults updateGenericListItems(String listName, Map<Integer, Map<String, String>> fieldsValueMap)
			throws RemoteException {

		SPBatch BatchCommand = new SPBatch();
		if (fieldsValueMap != null && fieldsValueMap.size() > 0) {
			for (Integer id : fieldsValueMap.keySet()) {
				if (id == null) {
					continue;
				}
				// Each item becomes one Update command whose method id is the item id, so key 12
				// gives method "12" with ID 12. Null keys are skipped; each value map must be
				// non-null.
				SPBatMethod method = new SPBatMethod(String.valueOf(id), SPBatMethod.CommandEnum.Update);
				method.addFieldValue("ID", String.valueOf(id));

				Map<String, String> fieldsValue = fieldsValueMap.get(id);
				for (String key : fieldsValue.keySet()) {
					if ("ID".equals(key)) {
						continue;
					}
					method.addFieldValue(key, fieldsValue.get(key));
				}

				BatchCommand.addMethod(method);
			}
			// A null or empty map returns null without a remote call.
			return updateListItems(listName, BatchCommand);
		}
		return null;
	}

	public SPBatResults removeGenericListItems(String listName, int[] itemIds) throws RemoteException {
		if (itemIds != null && itemIds.length > 0) {
			SPBatch batch = new SPBatch();
			for (int id : itemIds) {
				// One Delete command per id, with the item id as method id; a repeated id yields a
				// repeated command in the batch.
				SPBatMethod method = new SPBatMethod(String.valueOf(id), SPBatMethod.CommandEnum.Delete);
				method.addFieldValue("ID", String.valueOf(id));
				batch.addMethod(method);
			}
			return updateListItems(listName, batch);
		}
		return null;
	}

	public SPBatResults removeDocumentItems(String listName, Map<Integer, String> IdAndFileRefPairs)
			throws RemoteException {
		if (IdAndFileRefPairs != null && IdAndFileRefPairs.size() > 0) {
			SPBatch batch = new SPBatch();
			for (Integer id : IdAndFileRefPairs.keySet()) {
				if (id == null) {
					continue;
				}

				// Like removeGenericListItems, but each Delete command also carries the item's
				// FileRef taken from the map value.
				SPBatMethod method = new SPBatMethod(String.valueOf(id), SPBatMethod.CommandEnum.Delete);
				method.addFieldValue("ID", String.valueOf(id));
				method.addFieldValue("FileRef", IdAndFileRefPairs.get(id));
				batch.addMethod(method);
			}
			return updateListItems(listName, batch);
		}
		return null;
	}

	/**
	 * Update batch list items.
	 * 
	 * @param listName
	 *            the list name
	 * @param BatchCommand
	 *            operator
	 * @return the sP bat results
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPBatResults updateListItems(String listName, SPBatch BatchCommand) throws RemoteException {
		if (BatchCommand == null) {
			// A null batch is rejected before any work, with an unchecked exception instead of a
			// null return.
			throw new RuntimeException("argument 'BatchCommand' is null ");
		}
		try {
			// Parse failures of the batch XML are printed and turned into null, so callers get
			// null here as well as for the empty-input cases of the helpers above.
			return updateListItems(listName, BatchCommand.getAsXmlString());
		} catch (XMLStreamException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Update Batch List Items
	 * 
	 * @param listName
	 *            the list name
	 * @param XmlBatchCommand
	 *            operator as xml
	 * @return the SPBatResult
	 * @throws RemoteException
	 *             the remote exception
	 */
	public SPBatResults updateListItems(String listName, String XmlBatchCommand)
			throws RemoteException, XMLStreamException {
		ListsStub.Updates_type1 update = new ListsStub.Updates_type1();
		// Unlike the SPBatch overload, an XMLStreamException from parsing the batch string reaches
		// the caller, and no request is sent.
		update.setExtraElement(AXIOMUtil.stringToOM(XmlBatchCommand));
		ListsStub.UpdateListItems Paras = new ListsStub.UpdateListItems();
		Paras.setListName(listName);
		Paras.setUpdates(update);
		// using the stubs call the appropriate functions...
		ListsStub.UpdateListItemsResponse response = webServiceStub.updateListItems(Paras);
		ListsStub.UpdateListItemsResult_type0 result = response.getUpdateListItemsResult();
		OMElement el = result.getExtraElement();
		// The reply element is wrapped in SPBatResults, which holds the outcome of each batch
		// method.
		return new SPBatResults(el);
	}

	public boolean checkInFile(String absURL, String comments, SPCheckinType type) throws RemoteException {
		ListsStub.CheckInFile paras = new ListsStub.CheckInFile();
		paras.setPageUrl(absURL);
		paras.setComment(comments);

		// The check-in type is sent as the decimal string of its numeric value.
		paras.setCheckinType(String.valueOf(type.getValue()));

		ListsStub.CheckInFileResponse response = webServiceStub.checkInFile(paras);
		return response.getCheckInFileResult();
	}

	public boolean checkOutFile(String absURL, boolean isCheckoutToLocal, String lastmodified) throws RemoteException {
		ListsStub.CheckOutFile paras = new ListsStub.CheckOutFile();
		paras.setPageUrl(absURL);
		// The flag is sent as the literal text "true" or "false".
		paras.setCheckoutToLocal(isCheckoutToLocal ? "true" : "false");
		paras.setLastmodified(lastmodified);

		ListsStub.CheckOutFileResponse response = webServiceStub.checkOutFile(paras);
		return response.getCheckOutFileResult();
	}

	public boolean undoCheckOut(String absURL) throws RemoteException {
		ListsStub.UndoCheckOut para = new ListsStub.UndoCheckOut();
		para.setPageUrl(absURL);

		ListsStub.UndoCheckOutResponse response = webServiceStub.undoCheckOut(para);
		return response.getUndoCheckOutResult();
	}

	public void addWikiPage(String listName, String relPageURL, String wikiContent) throws RemoteException {
		ListsStub.AddWikiPage params = new ListsStub.AddWikiPage();
		params.setStrListName(listName);
		params.setListRelPageUrl(relPageURL);
		params.setWikiContent(wikiContent);

		ListsStub.AddWikiPageResponse response = webServiceStub.addWikiPage(params);
		OMElement el = response.getAddWikiPageResult().getExtraElement();
		System.out.println(el);
	}
}
