/*
 * Models one field reference in a CAML query: a required field name plus an optional lookup-id
 * flag. It is built either from a name or by reading a FieldRef element. toXmlNode turns it back
 * into an element.
 */
package com.tibco.plugin.sharepoint.ws.parameters.query;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Represents a FieldRef element of a sharepoint caml query.
 */
public class FieldRef {

	private String name;
	/**
	 * Unused.
	 */
	private String id;
	
	/**
	 * Written as LookupId="TRUE" when set; when false the attribute is left out.
	 */
	private boolean lookupId;
	
	/**
	 * Initialize FieldRef using a field name.
	 * @param _name
	 */
	public FieldRef(String _name) {
		// The name is required, so an empty string is rejected as well as null.
		if (_name == null || _name.length() == 0)
			throw new RuntimeException("argument is null!");
		this.name = _name;
	}
	/**
	 * Initialize FieldRef by parsing a xml node.
	 * @param xmlNode xml node
	 */
	public FieldRef(Element xmlNode) {
		parse(xmlNode);
	}

	private void parse(Element xmlNode) {
		if (xmlNode == null)
			throw new RuntimeException("argument [xmlNode] is null");
		// The element-name check is case-sensitive.
		if (!"FieldRef".equals(xmlNode.getName()))
			throw new RuntimeException(
					"Invalid argument: xml must be a [FieldRef] element");

		String attrName = xmlNode.attributeValue("Name");
		if (attrName == null || attrName.length() == 0)
			throw new RuntimeException("Invalid argument:cannot find FieldName");
		
		this.name = attrName;
		
		String attrLookupId = xmlNode.attributeValue("LookupId");
		// A missing attribute gives null, which Boolean.valueOf turns into false, while TRUE or
		// true give true.
		boolean isLookupId = Boolean.valueOf(attrLookupId);
		this.lookupId = isLookupId;
	}

	/**
	 * Get a xml node.
	 */
	public Element toXmlNode() {

		// The element is built in a throwaway document and returned as a detached copy, so callers
		// can add it to another element that already has a document.
		Document xDoc = DocumentHelper.createDocument();
		Element root = xDoc.addElement("FieldRef");
		root.addAttribute("Name", name);
		if (isLookupId()) {
			root.addAttribute("LookupId", "TRUE");
		}
		return root.createCopy();
	}
	/**
	 * Get xml text.
	 */
	@Override
	public String toString() {
		Element xmlNode = toXmlNode();
		return xmlNode.asXML();
	}

	public String getName() {
		return name;
	}


	/**
	 * Unlike the constructors, this setter does not check for a null or empty name.
	 */
	public void setName(String name) {
		this.name = name;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public boolean isLookupId() {
		return lookupId;
	}


	public void setLookupId(boolean lookupId) {
		this.lookupId = lookupId;
	}

}
