/*
 * Calls the QuerySiteDataEx operation of a list-management service and returns its result as text,
 * and defines a plain bean describing one list field. The request bean writes its parameters as
 * child elements in setter order through the inherited invoke, and the response reads the result
 * child by local name.
 */
package com.tibco.plugin.sharepoint.ws.soap;

import java.rmi.RemoteException;
import java.util.Arrays;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client stub of the plug-in's list-management service (ListsManagement.svc, Axis2): QuerySiteDataEx.
 */
public class ListsManagementStub extends SPSoapStub {

	/**
	 * The SOAP action becomes this value followed by QuerySiteDataEx.
	 */
	public static final String NS = "http://tempuri.org/";

	public ListsManagementStub(ConfigurationContext configurationContext) throws AxisFault {
		super(configurationContext, NS);
	}

	public QuerySiteDataExResponse querySiteDataEx(QuerySiteDataEx request) throws RemoteException {
		QuerySiteDataExResponse response = new QuerySiteDataExResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class QuerySiteDataEx extends Request {
		public void setWebs(String value) {
			set("webs", value);
		}

		public void setLists(String value) {
			set("lists", value);
		}

		public void setViewFields(String value) {
			set("viewFields", value);
		}

		public void setQuery(String value) {
			set("query", value);
		}

		/**
		 * The int is written with String.valueOf, so 50 becomes the element text 50.
		 */
		public void setRowLimit(int value) {
			set("rowLimit", value);
		}
	}

	public static class QuerySiteDataExResponse extends Response {
		/** The result table's XML. */
		public String getQuerySiteDataExResult() {
			// Returns the result element's text unparsed, or null when the reply has no such
			// child.
			return text("QuerySiteDataExResult");
		}
	}

	/** A list field as the notification service describes it. */
	public static class SPListField {
		private String fieldID;
		private String fieldName;
		private String fieldType;
		private String filedDisplayName;
		private String filedStaticName;

		public String getFieldID() { return fieldID; }
		public void setFieldID(String fieldID) { this.fieldID = fieldID; }
		public String getFieldName() { return fieldName; }
		public void setFieldName(String fieldName) { this.fieldName = fieldName; }
		public String getFieldType() { return fieldType; }
		public void setFieldType(String fieldType) { this.fieldType = fieldType; }
		public String getFiledDisplayName() { return filedDisplayName; }
		public void setFiledDisplayName(String filedDisplayName) { this.filedDisplayName = filedDisplayName; }
		public String getFiledStaticName() { return filedStaticName; }
		public void setFiledStaticName(String filedStaticName) { this.filedStaticName = filedStaticName; }

		@Override
		public String toString() {
			// Prints only the ID, name and type, for example [id, Title, Text]; a null field
			// prints as null.
			return Arrays.asList(fieldID, fieldName, fieldType).toString();
		}
	}
}
