/*
 * Keeps an ordered list of SPField objects that names the fields a query returns, and converts
 * between field names and ViewFields XML. The instance methods read names from the listed fields.
 * The static methods parse and build ViewFields XML from plain name lists. getAsXmlString is just
 * the list's names passed to generateViewFieldsXml.
 */
package com.tibco.plugin.sharepoint.ws.parameters;

import com.tibco.plugin.sharepoint.ws.om.objects.SPField;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SPViewFields extends ArrayList<SPField> {

	private static final long serialVersionUID = -7840861801687909696L;

	public String getAsXmlString() {
		List<String> filedNames = new ArrayList<String>();
		for (int i = 0; i < this.size(); i++) {
			SPField f = this.get(i);
			filedNames.add(f.getName());
		}

		return generateViewFieldsXml(filedNames);
	}

	/**
	 * Returns the names in list order, keeping duplicates.
	 */
	public String[] getFieldNames() {
		List<String> filedNames = new ArrayList<String>();
		for (int i = 0; i < this.size(); i++) {
			SPField f = this.get(i);
			filedNames.add(f.getName());
		}
		String[] arr = new String[0];
		arr = filedNames.toArray(arr);
		return arr;
	}

	/**
	 * Searches in list order and returns the first match, comparing with equals so letter case
	 * matters; it returns null when no field matches.
	 */
	public SPField getField(String fieldName) {
		for (int i = 0; i < this.size(); i++) {
			SPField f = this.get(i);
			if (f.getName().equals(fieldName)) {
				return f;
			}
		}
		return null;
	}

	// example:
	// <ViewFields>
	// <FieldRef Name='ID' />
	// <FieldRef Name='Title' />
	// <FieldRef Name='_ModerationStatus' />
	// <FieldRef Name='EditorLookup' />
	// <FieldRef Name='_ModerationComments' />
	// </ViewFields>
	public static List<String> parseViewFieldsXml(String xmlString)
			throws DocumentException {

		List<String> fieldNames = new ArrayList<String>();

		Document xDoc = parseXml(xmlString);
		// A root other than ViewFields, compared ignoring case, yields an empty list rather than
		// an error.
		Element root = xDoc.getRootElement();

		// root is ViewFields
		if (!root.getName().equalsIgnoreCase("ViewFields"))
			return fieldNames;

		// Only direct FieldRef children are read, and a FieldRef without a Name attribute adds
		// null to the result.
		@SuppressWarnings("unchecked")
		List<Element> list = root.elements("FieldRef");

		if (list == null || list.size() <= 0)
			return fieldNames;

		for (Object e : list) {
			Element ref = (Element) e;
			String name = ref.attributeValue("Name");
			fieldNames.add(name);
		}

		return fieldNames;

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

	/**
	 * A null or empty list yields <ViewFields></ViewFields>, and each name is inserted as given;
	 * for example, [ID, Title] gives <ViewFields><FieldRef Name="ID" /><FieldRef Name="Title"
	 * /></ViewFields>.
	 */
	public static String generateViewFieldsXml(List<String> fieldNames) {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append("<ViewFields>");
		if (fieldNames != null && fieldNames.size() > 0) {
			for (String name : fieldNames) {
				xmlBuffer.append("<FieldRef Name=\"" + name + "\" />");
			}
		}

		xmlBuffer.append("</ViewFields>");

		return xmlBuffer.toString();
	}

}
