/*
 * Models a CAML Value element: a type attribute, an optional IncludeTimeValue flag, and content
 * that is either plain text or a nested XML fragment. Reading from an element keeps the first
 * child element as XML text. Writing tries to parse the stored value as XML, so such fragments
 * become child elements again. Any value that fails to parse is written as text.
 */
package com.tibco.plugin.sharepoint.ws.parameters.query;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Represents a value in Comparison Operation.
 * 
 * &lt;Value Type="Date|DateTime|Integer|Lookup|Number|Text"
 * IncludeTimeValue="TRUE|FALSE"/&gt;
 * example:
 * <pre>&#60;Value Type="DateTime" IncludeTimeValue="TRUE"&#62;2002-10-09T12:00:00Z&#60;/Value>
		&#60;Value Type="Number">1865&#60;/Value></pre>
 */
public class FieldValue {
	private String fieldType;
	private String value;
	/**
	 * Written as IncludeTimeValue="TRUE" only when true.
	 */
	private boolean IncludeTimeValue;

	public FieldValue(String _fieldType, String _value) {
		if (_fieldType == null || _fieldType.length() == 0)
			throw new RuntimeException("argument _fieldType is empty");
		this.fieldType = _fieldType;
		this.value = _value;
	}

	/**
	 * Unlike the string constructor, this one does not check the Type attribute, which may be
	 * null.
	 */
	public FieldValue(Element xmlNode) {
		if (xmlNode == null)
			throw new RuntimeException("argument is null");
		String tagFieldType = xmlNode.attributeValue("Type");
		this.fieldType = tagFieldType;

		String tagIncludeTime = xmlNode.attributeValue("IncludeTimeValue");
		this.IncludeTimeValue = Boolean.valueOf(tagIncludeTime);

		// A child element takes priority over text: for <Value Type="DateTime"><Today /></Value>,
		// value becomes the child's XML, and any further children are dropped.
		List children = xmlNode.elements();
		if (children != null && children.size() > 0) {
			Element child = (Element) children.get(0);
			this.value = child.asXML(); // asXML() produces the xml string
										// include the root element
		} else
			this.value = xmlNode.getText(); // getText() get the first text
											// node.
	}

	public Element toXmlNode() {
		Document xDoc = DocumentHelper.createDocument();
		Element root = xDoc.addElement("Value");
		root.addAttribute("Type", fieldType);
		if (IncludeTimeValue) {
			root.addAttribute("IncludeTimeValue", "TRUE");
		}
		// A null value gives an empty Value element.
		if (value != null) {
			Document subDoc;
			boolean isText = true;
			try {
				// A value such as <Today /> parses and is nested as an element, while 1865 fails
				// to parse and is set as text, which dom4j escapes on output.
				subDoc = parseXml(value);
				Element sub = subDoc.getRootElement();
				root.add(sub.createCopy());
				isText = false;
			} catch (DocumentException e) {
				// the value is not xml, so it is set as plain text below
			}

			if (isText)
				root.setText(value);

		}
		return root.createCopy();
	}

	/**
	 * Each external entity or DTD the parser asks for is answered with empty input instead of
	 * being loaded.
	 */
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(text));
	}

	@Override
	public String toString() {
		Element xmlNode = toXmlNode();
		return xmlNode.asXML();
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isIncludeTimeValue() {
		return IncludeTimeValue;
	}

	/**
	 * CAML.fieldValueDateTime calls this to mark a date value as including its time.
	 */
	public void setIncludeTimeValue(boolean includeTimeValue) {
		IncludeTimeValue = includeTimeValue;
	}
}
