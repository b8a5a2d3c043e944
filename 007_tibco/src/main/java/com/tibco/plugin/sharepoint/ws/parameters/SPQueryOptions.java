/*
 * Holds the optional settings of a QueryOptions block. It reads them from an Axiom element and
 * writes them back as an XML string. parse walks the child elements and fills only the fields
 * whose element names it recognises. getAsXmlString then emits one child element per non-null
 * field, so a field left null is simply omitted. Parsing adds to the values already set and does
 * not reset any field first.
 */
package com.tibco.plugin.sharepoint.ws.parameters;

import com.tibco.plugin.sharepoint.ws.om.enums.SPViewScope;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.text.ParseException;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

public class SPQueryOptions {

	/**
	 * Null means the option was never set and is left out of the output; the same holds for every
	 * field below.
	 */
	private Boolean dateInUtc = null;

	private String folder = null;

	/**
	 * Stores the ListItemCollectionPositionNext attribute of a Paging element, not the element's
	 * text.
	 */
	private String paging = null;
	
	private Boolean includeMandatoryColumns=null;
	
	private Integer meetingInstanceID=null;
	
	private String viewAttributes=null;
	
	/**
	 * Written as the Scope attribute of ViewAttributes; it can be set while viewAttributes is
	 * null, which produces an empty ViewAttributes element.
	 */
	private String viewAttributesScope=null;

	public SPQueryOptions() {
		super();
	}

	/**
	 * Parses at once, so a MeetingInstanceID whose text is not a whole number makes construction
	 * fail with a NumberFormatException.
	 */
	public SPQueryOptions(OMElement xmlElement) throws ParseException {
		super();
		parse(xmlElement);
	}

	public void parse(OMElement xmlElement) throws ParseException {

		// Unknown child elements are ignored, and a later duplicate of a known element overwrites
		// the earlier value.
		Iterator iterator = xmlElement.getChildElements();
		while (iterator.hasNext()) {
			OMElement childElement = (OMElement) iterator.next();

			String text = childElement.getText();
			String localName = childElement.getQName().getLocalPart();
			// Elements without text are skipped, except Paging and ViewAttributes, which keep
			// their data in attributes and may be empty.
			if (SPStringUtils.IsNullOrEmpty(text) && !localName.equals("Paging")
					&& !localName.equals("ViewAttributes"))
				continue;

			String name = childElement.getQName().getLocalPart(); // get local
																	// name
			if (name.equals("DateInUtc")) {
				// Boolean.valueOf gives true only for the text true in any letter case, so TRUE
				// becomes true and any other text becomes false.
				this.setDateInUtc(Boolean.valueOf(text));
			} else if (name.equals("Folder")) {
				this.setFolder(text);
			} else if (name.equals("Paging")) {
				String pagingAttr = childElement
						.getAttributeValue(new QName("ListItemCollectionPositionNext"));
				// A missing or empty attribute leaves any earlier paging value untouched.
				if (pagingAttr != null && pagingAttr.length() > 0)
					this.setPaging(pagingAttr);
			}
			// This starts a second if chain, but the element names differ, so at most one branch
			// across both chains runs for a child.
			if (name.equals("IncludeMandatoryColumns")) {
				this.setIncludeMandatoryColumns(Boolean.valueOf(text));
			}else if(name.equals("MeetingInstanceID")) {
				// Text such as 12a makes Integer.valueOf throw NumberFormatException, which leaves
				// parse unchecked.
				this.setMeetingInstanceID(Integer.valueOf(text));
			}else if(name.equals("ViewAttributes")) {
				if (!SPStringUtils.IsNullOrEmpty(text))
					this.setViewAttributes(text);
				String scope = childElement
						.getAttributeValue(new QName("Scope"));
				if (scope != null && scope.length() > 0)
					this.setViewAttributesScope(scope);
			}
		}
	}

	public String getAsXmlString() {
		// Fields are written in a fixed order; for example, dateInUtc true and folder Docs give
		// <QueryOptions><DateInUtc>true</DateInUtc><Folder>Docs</Folder></QueryOptions>.
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<QueryOptions>");

		if (this.getDateInUtc() != null) {
			xmlBuffer.append("<DateInUtc>");
			xmlBuffer.append(String.valueOf(this.getDateInUtc()));
			xmlBuffer.append("</DateInUtc>");
		}
		if (this.getFolder() != null) {
			xmlBuffer.append("<Folder>");
			// Folder and paging text pass through SPStringUtils.escapeXMLCharacterInText, while
			// the other values are appended as they are.
			xmlBuffer.append(SPStringUtils
					.escapeXMLCharacterInText(String.valueOf(this.getFolder())));
			xmlBuffer.append("</Folder>");
		}
		// Paging is written as an empty element whose attribute holds the position string.
		if (this.getPaging() != null) {
			xmlBuffer
					.append("<Paging ListItemCollectionPositionNext=\""
							+ SPStringUtils.escapeXMLCharacterInText(this
									.getPaging()) + "\">");
			xmlBuffer
					.append("</Paging>");
		}
		if (this.getIncludeMandatoryColumns() != null) {
			xmlBuffer.append("<IncludeMandatoryColumns>");
			xmlBuffer.append(String.valueOf(this.getIncludeMandatoryColumns()));
			xmlBuffer.append("</IncludeMandatoryColumns>");
		}
		if (this.getMeetingInstanceID() != null) {
			xmlBuffer.append("<MeetingInstanceID>");
			xmlBuffer.append(String.valueOf(this.getMeetingInstanceID()));
			xmlBuffer.append("</MeetingInstanceID>");
		}
		// There are three cases: text with an optional Scope attribute, Scope alone as a
		// self-closing element, or nothing when both are null.
		if (this.getViewAttributes() != null) {
			if(this.getViewAttributesScope() != null) {
				xmlBuffer.append("<ViewAttributes Scope=\""+this.getViewAttributesScope()+"\">");
			} else {
				xmlBuffer.append("<ViewAttributes>");
			}
			xmlBuffer.append(String.valueOf(this.getViewAttributes()));
			xmlBuffer.append("</ViewAttributes>");
		}else if(this.getViewAttributesScope() != null) {
			xmlBuffer.append("<ViewAttributes Scope=\""+this.getViewAttributesScope()+"\"/>");
		}

		xmlBuffer.append("</QueryOptions>");

		return xmlBuffer.toString();
	}

	public Boolean getDateInUtc() {
		return dateInUtc;
	}

	public void setDateInUtc(Boolean dateInUtc) {
		this.dateInUtc = dateInUtc;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getPaging() {
		return paging;
	}

	public void setPaging(String paging) {
		this.paging = paging;
	}

	public Boolean getIncludeMandatoryColumns() {
		return includeMandatoryColumns;
	}

	public void setIncludeMandatoryColumns(Boolean includeMandatoryColumns) {
		this.includeMandatoryColumns = includeMandatoryColumns;
	}

	public Integer getMeetingInstanceID() {
		return meetingInstanceID;
	}

	public void setMeetingInstanceID(Integer meetingInstanceID) {
		this.meetingInstanceID = meetingInstanceID;
	}

	public String getViewAttributes() {
		return viewAttributes;
	}

	public void setViewAttributes(String viewAttributes) {
		this.viewAttributes = viewAttributes;
	}

	public String getViewAttributesScope() {
		return viewAttributesScope;
	}

	public void setViewAttributesScope(String viewAttributesScope) {
		this.viewAttributesScope = viewAttributesScope;
	}
	/**
	 * Stores the enum constant's name; a null argument throws NullPointerException.
	 */
	public void setViewAttributesScope(SPViewScope viewAttributesScope) {
		this.viewAttributesScope = viewAttributesScope.name();
	}
}
