/*
 * Client for the Copy service's CopyIntoItems call, built on SPSoapStub. Request classes collect
 * named parameters through set. copyIntoItems passes the request to the inherited invoke and wraps
 * the returned element. Response classes read results from that element only when asked.
 * Destination URLs and field values are gathered in wrapper collections whose lists are handed to
 * set. FieldInformation writes its properties as attributes rather than child elements.
 */
package com.tibco.plugin.sharepoint.ws.soap;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client stub of the SharePoint Copy web service (Axis2): CopyIntoItems.
 */
public class CopyStub extends SPSoapStub {

	public CopyStub(ConfigurationContext configurationContext) throws AxisFault {
		// SP_NS, the namespace constant from the base class, is passed to the base constructor.
		super(configurationContext, SP_NS);
	}

	public CopyIntoItemsResponse copyIntoItems(CopyIntoItems request) throws RemoteException {
		// The response only stores the element; results are read from it on demand.
		CopyIntoItemsResponse response = new CopyIntoItemsResponse();
		response.setElement(invoke(request));
		return response;
	}

	public static class CopyIntoItems extends Request {
		public void setSourceUrl(String value) {
			set("SourceUrl", value);
		}

		/**
		 * The collection's inner list, not the wrapper, is handed to set.
		 */
		public void setDestinationUrls(DestinationUrlCollection value) {
			set("DestinationUrls", value.urls);
		}

		public void setFields(FieldInformationCollection value) {
			set("Fields", value.fields);
		}

		public void setStream(javax.activation.DataHandler value) {
			set("Stream", value);
		}
	}

	public static class DestinationUrlCollection {
		private final List<String> urls = new ArrayList<String>();

		public void addString(String url) {
			urls.add(url);
		}
	}

	public static class FieldInformationCollection {
		private final List<FieldInformation> fields = new ArrayList<FieldInformation>();

		public void addFieldInformation(FieldInformation field) {
			fields.add(field);
		}
	}

	/** One field's value, sent as the attributes of a FieldInformation element. */
	public static class FieldInformation extends Request {
		/**
		 * A property that is never set stays null and is left out by writeAttributes.
		 */
		private String internalName;
		private String displayName;
		private Guid id;
		private FieldType type;
		private String value;

		public void setInternalName(String internalName) {
			this.internalName = internalName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public void setId(Guid id) {
			this.id = id;
		}

		public void setType(FieldType type) {
			this.type = type;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		void writeAttributes(OMFactory factory, OMElement el) {
			if (type != null) el.addAttribute("Type", type.getValue(), null);
			if (displayName != null) el.addAttribute("DisplayName", displayName, null);
			if (internalName != null) el.addAttribute("InternalName", internalName, null);
			if (id != null) el.addAttribute("Id", id.guid, null);
			if (value != null) el.addAttribute("Value", value, null);
		}
	}

	public static class Guid {
		private String guid;

		public void setGuid(String guid) {
			this.guid = guid;
		}
	}

	/** A field type by its name. */
	public static class FieldType implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String value;

		/**
		 * isRegisterValue is ignored; only the type name is stored.
		 */
		protected FieldType(String value, boolean isRegisterValue) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public static class CopyErrorCode {
		private final String value;

		CopyErrorCode(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** The outcome of one destination: ErrorCode, ErrorMessage and DestinationUrl attributes. */
	public static class CopyResult {
		private final OMElement el;

		CopyResult(OMElement el) {
			this.el = el;
		}

		/**
		 * Returns a new CopyErrorCode on each call. Its value is null when the ErrorCode attribute
		 * is absent.
		 */
		public CopyErrorCode getErrorCode() {
			return new CopyErrorCode(el.getAttributeValue(new javax.xml.namespace.QName("ErrorCode")));
		}

		public String getErrorMessage() {
			return el.getAttributeValue(new javax.xml.namespace.QName("ErrorMessage"));
		}

		public String getDestinationUrl() {
			return el.getAttributeValue(new javax.xml.namespace.QName("DestinationUrl"));
		}
	}

	public static class CopyResultCollection {
		private final OMElement el;

		CopyResultCollection(OMElement el) {
			this.el = el;
		}

		/**
		 * Makes one CopyResult per CopyResult child, in the order children returns them. With no
		 * such children, the array is empty.
		 */
		public CopyResult[] getCopyResult() {
			List<OMElement> list = children(el, "CopyResult");
			CopyResult[] results = new CopyResult[list.size()];
			for (int i = 0; i < results.length; i++) {
				results[i] = new CopyResult(list.get(i));
			}
			return results;
		}
	}

	public static class CopyIntoItemsResponse extends Response {
		public CopyResultCollection getResults() {
			// Looks up the Results child again on every call.
			return new CopyResultCollection(child("Results"));
		}
	}
}
