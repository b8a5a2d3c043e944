/*
 * Calls operations of the SharePoint Lists web service: lists, content types, items, attachments,
 * check-in and check-out of files, and wiki pages. Every public method follows one pattern: build
 * the response bean, send the request bean through the inherited invoke, which names the payload
 * element after the request class and sets the SOAP action to the SharePoint namespace plus that
 * name, then attach the reply element. Free-form XML results come back in the _type0 holder
 * classes at the end, which keep the first element inside the named result; simple results are
 * read as text or parsed as booleans.
 */
package com.tibco.plugin.sharepoint.ws.soap;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client stub of the SharePoint Lists web service (Axis2).
 */
public class ListsStub extends SPSoapStub {

	/**
	 * Passes the SharePoint namespace, so for example getList sends a GetList element in that
	 * namespace with the action ending in GetList.
	 */
	public ListsStub(ConfigurationContext configurationContext) throws AxisFault {
		super(configurationContext, SP_NS);
	}

	/**
	 * GetListCollection has no setters, so its payload is an empty element.
	 */
	public GetListCollectionResponse getListCollection(GetListCollection request) throws RemoteException {
		GetListCollectionResponse response = new GetListCollectionResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetListCollection extends Request {
	}

	public static class GetListCollectionResponse extends Response {
		public GetListCollectionResult_type0 getGetListCollectionResult() {
			// extra returns the first element inside GetListCollectionResult; if the child or its
			// content is missing, the holder wraps null rather than failing here.
			return new GetListCollectionResult_type0(extra("GetListCollectionResult"));
		}
	}

	public GetListResponse getList(GetList request) throws RemoteException {
		GetListResponse response = new GetListResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetList extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

	}

	public static class GetListResponse extends Response {
		public GetListResult_type0 getGetListResult() {
			return new GetListResult_type0(extra("GetListResult"));
		}
	}

	public AddListResponse addList(AddList request) throws RemoteException {
		AddListResponse response = new AddListResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class AddList extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setDescription(String value) {
			set("description", value);
		}

		/**
		 * Written through String.valueOf, so a template ID of 100 is sent as the text 100.
		 */
		public void setTemplateID(int value) {
			set("templateID", value);
		}

	}

	public static class AddListResponse extends Response {
		public AddListResult_type0 getAddListResult() {
			return new AddListResult_type0(extra("AddListResult"));
		}
	}

	/**
	 * The response class has no getter; success means only that invoke returned without throwing.
	 */
	public DeleteListResponse deleteList(DeleteList request) throws RemoteException {
		DeleteListResponse response = new DeleteListResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class DeleteList extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

	}

	public static class DeleteListResponse extends Response {
	}

	public GetListContentTypesResponse getListContentTypes(GetListContentTypes request) throws RemoteException {
		GetListContentTypesResponse response = new GetListContentTypesResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetListContentTypes extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setContentTypeId(String value) {
			set("contentTypeId", value);
		}

	}

	public static class GetListContentTypesResponse extends Response {
		public GetListContentTypesResult_type0 getGetListContentTypesResult() {
			return new GetListContentTypesResult_type0(extra("GetListContentTypesResult"));
		}
	}

	public GetListContentTypeResponse getListContentType(GetListContentType request) throws RemoteException {
		GetListContentTypeResponse response = new GetListContentTypeResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetListContentType extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setContentTypeId(String value) {
			set("contentTypeId", value);
		}

	}

	public static class GetListContentTypeResponse extends Response {
		public GetListContentTypeResult_type0 getGetListContentTypeResult() {
			return new GetListContentTypeResult_type0(extra("GetListContentTypeResult"));
		}
	}

	public GetListAndViewResponse getListAndView(GetListAndView request) throws RemoteException {
		GetListAndViewResponse response = new GetListAndViewResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetListAndView extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setViewName(String value) {
			set("viewName", value);
		}

	}

	public static class GetListAndViewResponse extends Response {
		public GetListAndViewResult_type0 getGetListAndViewResult() {
			return new GetListAndViewResult_type0(extra("GetListAndViewResult"));
		}
	}

	public AddAttachmentResponse addAttachment(AddAttachment request) throws RemoteException {
		AddAttachmentResponse response = new AddAttachmentResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class AddAttachment extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setListItemID(String value) {
			set("listItemID", value);
		}

		public void setFileName(String value) {
			set("fileName", value);
		}

		/**
		 * The DataHandler is added as a non-optimized text node, so the file bytes are written
		 * inline as base64 content of the attachment element.
		 */
		public void setAttachment(javax.activation.DataHandler value) {
			set("attachment", value);
		}

	}

	public static class AddAttachmentResponse extends Response {
		public String getAddAttachmentResult() {
			// Returns the result text as sent, or null if the reply has no AddAttachmentResult
			// child.
			return text("AddAttachmentResult");
		}
	}

	public DeleteAttachmentResponse deleteAttachment(DeleteAttachment request) throws RemoteException {
		DeleteAttachmentResponse response = new DeleteAttachmentResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class DeleteAttachment extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setListItemID(String value) {
			set("listItemID", value);
		}

		public void setUrl(String value) {
			set("url", value);
		}

	}

	public static class DeleteAttachmentResponse extends Response {
	}

	public GetAttachmentCollectionResponse getAttachmentCollection(GetAttachmentCollection request) throws RemoteException {
		GetAttachmentCollectionResponse response = new GetAttachmentCollectionResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetAttachmentCollection extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setListItemID(String value) {
			set("listItemID", value);
		}

	}

	public static class GetAttachmentCollectionResponse extends Response {
		public GetAttachmentCollectionResult_type0 getGetAttachmentCollectionResult() {
			return new GetAttachmentCollectionResult_type0(extra("GetAttachmentCollectionResult"));
		}
	}

	/**
	 * The whole reply element is stored; the result getter then takes the first element inside
	 * GetListItemsResult.
	 */
	public GetListItemsResponse getListItems(GetListItems request) throws RemoteException {
		GetListItemsResponse response = new GetListItemsResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetListItems extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		public void setViewName(String value) {
			set("viewName", value);
		}

		/**
		 * The query's element is cloned into the query parameter, so the caller's element is left
		 * in place; a Query_type0 with no element still produces an empty query element, while
		 * passing null omits it.
		 */
		public void setQuery(Query_type0 value) {
			set("query", value);
		}

		public void setViewFields(ViewFields_type0 value) {
			set("viewFields", value);
		}

		/**
		 * Unlike the list-management stub, the row limit here is a string and is written
		 * unchanged.
		 */
		public void setRowLimit(String value) {
			set("rowLimit", value);
		}

		/**
		 * Handled like the query: the options element is copied under queryOptions.
		 */
		public void setQueryOptions(QueryOptions_type0 value) {
			set("queryOptions", value);
		}

		public void setWebID(String value) {
			set("webID", value);
		}

	}

	public static class GetListItemsResponse extends Response {
		public GetListItemsResult_type0 getGetListItemsResult() {
			return new GetListItemsResult_type0(extra("GetListItemsResult"));
		}
	}

	public UpdateListItemsResponse updateListItems(UpdateListItems request) throws RemoteException {
		UpdateListItemsResponse response = new UpdateListItemsResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class UpdateListItems extends Request {
		public void setListName(String value) {
			set("listName", value);
		}

		/**
		 * The update batch element is copied into the updates parameter; its content is built by
		 * the caller.
		 */
		public void setUpdates(Updates_type1 value) {
			set("updates", value);
		}

	}

	public static class UpdateListItemsResponse extends Response {
		public UpdateListItemsResult_type0 getUpdateListItemsResult() {
			return new UpdateListItemsResult_type0(extra("UpdateListItemsResult"));
		}
	}

	public CheckInFileResponse checkInFile(CheckInFile request) throws RemoteException {
		CheckInFileResponse response = new CheckInFileResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class CheckInFile extends Request {
		public void setPageUrl(String value) {
			set("pageUrl", value);
		}

		public void setComment(String value) {
			set("comment", value);
		}

		/**
		 * The key is written exactly as given, so this parameter's element name starts with a
		 * capital letter unlike its siblings.
		 */
		public void setCheckinType(String value) {
			set("CheckinType", value);
		}

	}

	public static class CheckInFileResponse extends Response {
		public boolean getCheckInFileResult() {
			// Boolean.parseBoolean accepts true in any case; any other text, or a missing result
			// element, gives false, so the two cannot be told apart here.
			return bool("CheckInFileResult");
		}
	}

	public CheckOutFileResponse checkOutFile(CheckOutFile request) throws RemoteException {
		CheckOutFileResponse response = new CheckOutFileResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class CheckOutFile extends Request {
		public void setPageUrl(String value) {
			set("pageUrl", value);
		}

		public void setCheckoutToLocal(String value) {
			set("checkoutToLocal", value);
		}

		public void setLastmodified(String value) {
			set("lastmodified", value);
		}

	}

	public static class CheckOutFileResponse extends Response {
		public boolean getCheckOutFileResult() {
			return bool("CheckOutFileResult");
		}
	}

	public UndoCheckOutResponse undoCheckOut(UndoCheckOut request) throws RemoteException {
		UndoCheckOutResponse response = new UndoCheckOutResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class UndoCheckOut extends Request {
		public void setPageUrl(String value) {
			set("pageUrl", value);
		}

	}

	public static class UndoCheckOutResponse extends Response {
		public boolean getUndoCheckOutResult() {
			return bool("UndoCheckOutResult");
		}
	}

	public AddWikiPageResponse addWikiPage(AddWikiPage request) throws RemoteException {
		AddWikiPageResponse response = new AddWikiPageResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class AddWikiPage extends Request {
		/**
		 * The list name parameter of this operation is strListName, not listName as in the others.
		 */
		public void setStrListName(String value) {
			set("strListName", value);
		}

		public void setListRelPageUrl(String value) {
			set("listRelPageUrl", value);
		}

		public void setWikiContent(String value) {
			set("wikiContent", value);
		}

	}

	public static class AddWikiPageResponse extends Response {
		public AddWikiPageResult_type0 getAddWikiPageResult() {
			return new AddWikiPageResult_type0(extra("AddWikiPageResult"));
		}
	}

	/**
	 * Each holder has a public no-argument constructor for callers who build a parameter and then
	 * set its element, and a package-private one used by the response getters to wrap reply
	 * content.
	 */
	public static class AddListResult_type0 extends Xml {
		public AddListResult_type0() {
		}

		AddListResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class AddWikiPageResult_type0 extends Xml {
		public AddWikiPageResult_type0() {
		}

		AddWikiPageResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetAttachmentCollectionResult_type0 extends Xml {
		public GetAttachmentCollectionResult_type0() {
		}

		GetAttachmentCollectionResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListAndViewResult_type0 extends Xml {
		public GetListAndViewResult_type0() {
		}

		GetListAndViewResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListCollectionResult_type0 extends Xml {
		public GetListCollectionResult_type0() {
		}

		GetListCollectionResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListContentTypeResult_type0 extends Xml {
		public GetListContentTypeResult_type0() {
		}

		GetListContentTypeResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListContentTypesResult_type0 extends Xml {
		public GetListContentTypesResult_type0() {
		}

		GetListContentTypesResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListItemsResult_type0 extends Xml {
		public GetListItemsResult_type0() {
		}

		GetListItemsResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListResult_type0 extends Xml {
		public GetListResult_type0() {
		}

		GetListResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	/**
	 * Sent as the queryOptions parameter of GetListItems; only its element, not the holder,
	 * reaches the wire.
	 */
	public static class QueryOptions_type0 extends Xml {
		public QueryOptions_type0() {
		}

		QueryOptions_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class Query_type0 extends Xml {
		public Query_type0() {
		}

		Query_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class UpdateListItemsResult_type0 extends Xml {
		public UpdateListItemsResult_type0() {
		}

		UpdateListItemsResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	/**
	 * Sent as the updates parameter of UpdateListItems.
	 */
	public static class Updates_type1 extends Xml {
		public Updates_type1() {
		}

		Updates_type1(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class ViewFields_type0 extends Xml {
		public ViewFields_type0() {
		}

		ViewFields_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

}
