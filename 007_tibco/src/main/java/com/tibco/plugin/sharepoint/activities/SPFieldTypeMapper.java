/*
 * Converts between SharePoint field types and the XML forms that activity mappings use: schema
 * types for input and output, output nodes built from SharePoint string values, and input strings
 * read back from nodes. The input and output mappings differ: URL becomes a complex type with URL
 * and Description children on input only for new and update forms, but always on output. Empty
 * output values become an empty element, an xsi:nil element or no node at all, depending on field
 * type. URL values are split and joined on the ", " separator, and boolean-like fields are written
 * back as "1" or "0".
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.plugin.sharepoint.activities.crud.SPFormType;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class SPFieldTypeMapper {
	/**
	 * Qualified name of the xsi:nil attribute, used by isNilNode to spot nil input elements.
	 */
	private static ExpandedName attr_NIL_EN = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "nil");
	/**
	 * Separates URL and description inside one SharePoint URL value.
	 */
	private static String URLSpliter = ", ";

	/**
	 * AllDayEvent, CrossProjectLink and Recurrence map to boolean and File to string; a URL field
	 * on any form other than new or update falls through to string.
	 */
	public static SmType mapToInputClassXmlType(MutableSchema schema,
			SPField field, SPFormType form) {
		SPFieldType type = field.getType();
		if (type == SPFieldType.Boolean)
			return XSDL.BOOLEAN;
		else if (type == SPFieldType.Counter || type == SPFieldType.Integer)
			return XSDL.INTEGER;
		else if (type == SPFieldType.Number)
			return XSDL.DOUBLE;
		else if (type == SPFieldType.DateTime)
			return XSDL.DATETIME;
		else if (type == SPFieldType.Currency)
			return XSDL.DOUBLE;
		else if (type == SPFieldType.AllDayEvent)
			return XSDL.BOOLEAN;
		else if (type == SPFieldType.File)
			return XSDL.STRING;
		else if (type == SPFieldType.URL && (form == SPFormType.NewForm || form == SPFormType.UpdateForm)) {
			return createURLType(schema, field.getBWDisplayName());
		} else if (type == SPFieldType.CrossProjectLink)
			return XSDL.BOOLEAN;
		else if (type == SPFieldType.Recurrence)
			return XSDL.BOOLEAN;
		else
			return XSDL.STRING;
	}

	/**
	 * Unlike the input mapping, File, CrossProjectLink and Recurrence map to string here, and URL
	 * is always the complex type.
	 */
	public static SmType mapToOutputClassXmlType(MutableSchema schema,
			SPField field) {
		SPFieldType type = field.getType();
		if (type == SPFieldType.Boolean)
			return XSDL.BOOLEAN;
		else if (type == SPFieldType.Counter || type == SPFieldType.Integer)
			return XSDL.INTEGER;
		else if (type == SPFieldType.Number)
			return XSDL.DOUBLE;
		else if (type == SPFieldType.DateTime)
			return XSDL.DATETIME;
		else if (type == SPFieldType.Currency)
			return XSDL.DOUBLE;
		else if (type == SPFieldType.AllDayEvent)
			return XSDL.BOOLEAN;
		else if (type == SPFieldType.URL)
			return createURLType(schema, field.getBWDisplayName());
		else
			return XSDL.STRING;
	}

	/**
	 * Builds a type named after the field's display name, with optional, nillable URL and
	 * Description string children.
	 */
	private static SmType createURLType(MutableSchema schema,
			String fieldDisplayNames) {
		MutableType URLType = MutableSupport.createType(schema,
				fieldDisplayNames);
		MutableElement el1 = MutableSupport.addOptionalLocalElement(URLType,
				"URL", XSDL.STRING);
		MutableElement el2 = MutableSupport.addOptionalLocalElement(URLType,
				"Description", XSDL.STRING);
		el1.setNillable(true);
		el2.setNillable(true);
		return URLType;
	}

	public static XiNode createOutputNode(XiFactory xiFactory, SPField field,
			String value, boolean allowEmpty) {
		SPFieldType type = field.getType();
		String fieldDisplayName = field.getBWDisplayName();

		// The empty check comes first, so an empty URL or DateTime value never reaches splitting
		// or date parsing.
		if (value == null || value.length() == 0) {
			return generateEmptyNode(xiFactory, field, value, allowEmpty);
		} else if (type == SPFieldType.URL) {
			return createURLOutputNode(xiFactory, fieldDisplayName, value);
		} else if (type == SPFieldType.DateTime) {
			return createDateTimeOutputNode(xiFactory, fieldDisplayName, value);
		}

		XiNode fieldNode = xiFactory.createElement(ExpandedName
				.makeName(fieldDisplayName));
		fieldNode.setStringValue(value);
		return fieldNode;
	}

	/**
	 * The incoming value is overwritten, so the result depends only on field type and allowEmpty:
	 * Text, Note, URL and Choice give an empty element; other types give an xsi:nil element when
	 * allowEmpty is true, or null otherwise, which callers must handle.
	 */
	private static XiNode generateEmptyNode(XiFactory xiFactory,
			SPField field, String value, boolean allowEmpty) {
		String fieldDisplayName = field.getBWDisplayName();
		XiNode fieldNode = xiFactory.createElement(ExpandedName.makeName(fieldDisplayName));
		// get default value for the field.
		value = getFieldDefaultValue(field);
		if ("".equals(value)) {
			fieldNode.setStringValue("");
			return fieldNode;
		} else if (value == null && allowEmpty) {
			fieldNode.setAttributeStringValue(
					ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "nil"),
					"true");
			return fieldNode;
		}

		return null;
	}

	/**
	 * Returns "" for the four text-like types and null for every other type.
	 */
	private static String getFieldDefaultValue(SPField field) {
		SPFieldType type = field.getType();
		if (!(type == SPFieldType.Text || type == SPFieldType.Note
				|| type == SPFieldType.URL || type == SPFieldType.Choice))
			return null;
		return "";
	}

	private static XiNode createDateTimeOutputNode(XiFactory xiFactory,
			String fieldDisplayName, String value) {
		XiNode fieldNode = xiFactory.createElement(ExpandedName
				.makeName(fieldDisplayName));
		// Parsing and reformatting normalises the stored date string into the ISO 8601 form that
		// this utility writes.
		String strValue = SPStringUtils.DateToISO8601String(SPStringUtils
				.ISO8601StringToDateEx(value));
		fieldNode.setStringValue(strValue);
		return fieldNode;
	}

	private static XiNode createURLOutputNode(XiFactory xiFactory,
			String fieldDisplayName, String value) {
		XiNode fieldNode = xiFactory.createElement(ExpandedName
				.makeName(fieldDisplayName));
		String[] urlAnddesc = getURLAndDescription(value);
		XiNode f2 = xiFactory.createElement(
				ExpandedName.makeName("URL"), urlAnddesc[0]);
		fieldNode.appendChild(f2);
		XiNode f3 = xiFactory.createElement(
				ExpandedName.makeName("Description"), urlAnddesc[1]);
		fieldNode.appendChild(f3);
		return fieldNode;
	}

	/**
	 * Splits at the first separator only: "a, b, c" gives URL "a" and description "b, c"; a value
	 * without a separator gives description "", and null or empty input gives two empty strings.
	 */
	private static String[] getURLAndDescription(String urlValue) {
		String[] url_Desc = new String[] { "", "" };
		if (urlValue != null && urlValue.length() > 0) {
			String[] values = urlValue.split(URLSpliter, 2);
			url_Desc[0] = values[0];
			if (values.length == 2)
				url_Desc[1] = values[1];
		}
		return url_Desc;
	}

	public static String getInputFieldValue(XiNode xNode, SPField field,
			SPFormType form) {
		// A nil element gives null whatever the field type.
		if (isNilNode(xNode))
			return null;

		String value = null;
		SPFieldType type = field.getType();
		if (type.equals(SPFieldType.URL)
				&& (form == SPFormType.NewForm || form == SPFormType.UpdateForm)) {
			String url = XiChild.getString(xNode, ExpandedName.makeName("URL"));
			String desc = XiChild.getString(xNode, ExpandedName
					.makeName("Description"));
			// Reverses getURLAndDescription, joining the two children with the same separator.
			value = SPStringUtils.join(new String[] { url, desc }, URLSpliter);
		} else if (type.equals(SPFieldType.Boolean)
				|| type.equals(SPFieldType.AllDayEvent)
				|| type.equals(SPFieldType.Recurrence)
				|| type.equals(SPFieldType.CrossProjectLink)) {
			value = xNode.getStringValue();
			// Boolean.valueOf accepts only "true" in any case, so "true" gives "1" while "1" or
			// "yes" give "0".
			Boolean bv = Boolean.valueOf(value);
			value = bv ? "1" : "0";
		} else {
			value = xNode.getStringValue();
		}
		return value;
	}

	/**
	 * Only a value of "true", in any case, marks a node as nil; a missing attribute does not.
	 */
	private static boolean isNilNode(XiNode xNode) {
		String nil = xNode.getAttributeStringValue(attr_NIL_EN);
		return "true".equalsIgnoreCase(nil);
	}

}
