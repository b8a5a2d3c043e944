/*
 * Calls operations of the SharePoint Webs web service: listing sites and subsites, reading one
 * site, reading, creating and deleting content types, and listing list templates. Each public
 * method sends its request bean through the inherited invoke, which names the payload element
 * after the bean class and sets the SOAP action from the SharePoint namespace, and wraps the reply
 * element in a response bean. Most results are free-form XML kept in the holder classes at the
 * end; the created content type's result is read as text.
 */
package com.tibco.plugin.sharepoint.ws.soap;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client stub of the SharePoint Webs web service (Axis2).
 */
public class WebsStub extends SPSoapStub {

	/**
	 * With the SharePoint namespace, getWeb for example sends a GetWeb element with the action
	 * ending in GetWeb.
	 */
	public WebsStub(ConfigurationContext configurationContext) throws AxisFault {
		super(configurationContext, SP_NS);
	}

	public GetWebCollectionResponse getWebCollection(GetWebCollection request) throws RemoteException {
		GetWebCollectionResponse response = new GetWebCollectionResponse();
		response.setElement(invoke(request));
		return response;
	}

	/**
	 * No parameters, so the payload is an empty GetWebCollection element.
	 */
	public static class GetWebCollection extends Request {
	}

	public static class GetWebCollectionResponse extends Response {
		public GetWebCollectionResult_type0 getGetWebCollectionResult() {
			// Holds the first element inside GetWebCollectionResult, or null when the reply lacks
			// it.
			return new GetWebCollectionResult_type0(extra("GetWebCollectionResult"));
		}
	}

	public GetAllSubWebCollectionResponse getAllSubWebCollection(GetAllSubWebCollection request) throws RemoteException {
		GetAllSubWebCollectionResponse response = new GetAllSubWebCollectionResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetAllSubWebCollection extends Request {
	}

	public static class GetAllSubWebCollectionResponse extends Response {
		public GetAllSubWebCollectionResult_type0 getGetAllSubWebCollectionResult() {
			return new GetAllSubWebCollectionResult_type0(extra("GetAllSubWebCollectionResult"));
		}
	}

	public GetWebResponse getWeb(GetWeb request) throws RemoteException {
		GetWebResponse response = new GetWebResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetWeb extends Request {
		/**
		 * A null URL leaves webUrl out of the request entirely, since null parameters are skipped
		 * when writing.
		 */
		public void setWebUrl(String value) {
			set("webUrl", value);
		}

	}

	public static class GetWebResponse extends Response {
		public GetWebResult_type0 getGetWebResult() {
			return new GetWebResult_type0(extra("GetWebResult"));
		}
	}

	public GetContentTypesResponse getContentTypes(GetContentTypes request) throws RemoteException {
		GetContentTypesResponse response = new GetContentTypesResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetContentTypes extends Request {
	}

	public static class GetContentTypesResponse extends Response {
		public GetContentTypesResult_type0 getGetContentTypesResult() {
			return new GetContentTypesResult_type0(extra("GetContentTypesResult"));
		}
	}

	public GetContentTypeResponse getContentType(GetContentType request) throws RemoteException {
		GetContentTypeResponse response = new GetContentTypeResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetContentType extends Request {
		public void setContentTypeId(String value) {
			set("contentTypeId", value);
		}

	}

	public static class GetContentTypeResponse extends Response {
		public GetContentTypeResult_type0 getGetContentTypeResult() {
			return new GetContentTypeResult_type0(extra("GetContentTypeResult"));
		}
	}

	public CreateContentTypeResponse createContentType(CreateContentType request) throws RemoteException {
		CreateContentTypeResponse response = new CreateContentTypeResponse();
		response.setElement(invoke(request));
		return response;
	}

	/**
	 * Parameters go out in the order their setters are first called; calling a setter again
	 * replaces the value but keeps its original position.
	 */
	public static class CreateContentType extends Request {
		public void setDisplayName(String value) {
			set("displayName", value);
		}

		public void setParentType(String value) {
			set("parentType", value);
		}

		/**
		 * The fields element is cloned under newFields; a holder without an element still writes
		 * an empty newFields element.
		 */
		public void setNewFields(NewFields_type2 value) {
			set("newFields", value);
		}

		/**
		 * Sent the same way as newFields, under contentTypeProperties.
		 */
		public void setContentTypeProperties(ContentTypeProperties_type1 value) {
			set("contentTypeProperties", value);
		}

	}

	public static class CreateContentTypeResponse extends Response {
		/**
		 * Returns the result element's text, or null if the reply has no CreateContentTypeResult
		 * child.
		 */
		public String getCreateContentTypeResult() {
			return text("CreateContentTypeResult");
		}
	}

	public DeleteContentTypeResponse deleteContentType(DeleteContentType request) throws RemoteException {
		DeleteContentTypeResponse response = new DeleteContentTypeResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class DeleteContentType extends Request {
		public void setContentTypeId(String value) {
			set("contentTypeId", value);
		}

	}

	public static class DeleteContentTypeResponse extends Response {
		/**
		 * Unlike creation, deletion's result is kept as XML: the first element inside
		 * DeleteContentTypeResult.
		 */
		public DeleteContentTypeResult_type0 getDeleteContentTypeResult() {
			return new DeleteContentTypeResult_type0(extra("DeleteContentTypeResult"));
		}
	}

	public GetListTemplatesResponse getListTemplates(GetListTemplates request) throws RemoteException {
		GetListTemplatesResponse response = new GetListTemplatesResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class GetListTemplates extends Request {
	}

	public static class GetListTemplatesResponse extends Response {
		public GetListTemplatesResult_type0 getGetListTemplatesResult() {
			return new GetListTemplatesResult_type0(extra("GetListTemplatesResult"));
		}
	}

	/**
	 * Holders with a public no-argument constructor serve as parameters once setExtraElement is
	 * called; the package-private constructor is used by the response getters.
	 */
	public static class ContentTypeProperties_type1 extends Xml {
		public ContentTypeProperties_type1() {
		}

		ContentTypeProperties_type1(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class DeleteContentTypeResult_type0 extends Xml {
		public DeleteContentTypeResult_type0() {
		}

		DeleteContentTypeResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetAllSubWebCollectionResult_type0 extends Xml {
		public GetAllSubWebCollectionResult_type0() {
		}

		GetAllSubWebCollectionResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetContentTypeResult_type0 extends Xml {
		public GetContentTypeResult_type0() {
		}

		GetContentTypeResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetContentTypesResult_type0 extends Xml {
		public GetContentTypesResult_type0() {
		}

		GetContentTypesResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetListTemplatesResult_type0 extends Xml {
		public GetListTemplatesResult_type0() {
		}

		GetListTemplatesResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetWebCollectionResult_type0 extends Xml {
		public GetWebCollectionResult_type0() {
		}

		GetWebCollectionResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	public static class GetWebResult_type0 extends Xml {
		public GetWebResult_type0() {
		}

		GetWebResult_type0(OMElement extraElement) {
			super(extraElement);
		}
	}

	/**
	 * Passed as the newFields parameter of CreateContentType.
	 */
	public static class NewFields_type2 extends Xml {
		public NewFields_type2() {
		}

		NewFields_type2(OMElement extraElement) {
			super(extraElement);
		}
	}

}
