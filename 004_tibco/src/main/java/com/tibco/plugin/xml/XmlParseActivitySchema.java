/*
 * Loads XmlParseActivity.xsd from beside this class once, at class load, and exposes its input,
 * encoding and validation elements as constants, along with the expanded names and string values
 * used to read activity configuration. A parse failure prints the trace and rethrows as a
 * RuntimeException, so loading the class fails. The textEncoding and validateOutput names are
 * taken from the schema's own elements, so they carry the schema's namespace. The other names are
 * made from local names alone.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import org.xml.sax.InputSource;

public class XmlParseActivitySchema
{
    public static final SmSchema SCHEMA;
    public static final SmElement XML_TEXT_INPUT_ELEMENT;
    public static final SmElement XML_BINARY_INPUT_ELEMENT;
    public static final ExpandedName XML_BINARY_BYTES;
    public static final ExpandedName XML_BINARY_FORCE_ENCODING;
    public static final SmElement XML_DYNAMIC_INPUT_STYLE_ELEMENT;
    public static final ExpandedName XML_PARSE_INPUT_STYLE;
    public static final ExpandedName XML_PARSE_XSD_VERSION;
    public static final String XML_PARSE_XSD_1999;
    public static final String XML_PARSE_XSD_2000;
    public static final String XML_PARSE_XSD_2001;
    public static final SmElement TEXT_ENCODING_ELEMENT;
    public static final ExpandedName TEXT_ENCODING_NAME;
    public static final SmElement XML_VALIDATE_OUTPUT_ELEMENT;
    public static final ExpandedName XML_VALIDATE_OUTPUT_NAME;

    /**
     * These string constants name the three input styles: text, binary and dynamic.
     */
    public static final String DATA_VALUE_TEXT = "text";
    public static final String DATA_VALUE_BINARY = "binary";
    public static final String DATA_VALUE_DYNAMIC = "dynamic";
    private static final String textEncodingLocalName = "textEncoding";
    private static final String validateOutputLocalName = "validateOutput";

    static {
        Class c = XmlParseActivitySchema.class;
        try {
            SCHEMA = SmParseSupport.parseSchema(
                new InputSource(c.getResourceAsStream("resources/XmlParseActivity.xsd")));
        } catch (Exception e) {
            e.printStackTrace(System.err);
            throw new RuntimeException(e.getMessage());
        }

        // SmSupport.getElement looks up the element by local name in the parsed schema.
        XML_TEXT_INPUT_ELEMENT =
            SmSupport.getElement(SCHEMA, "xmlString");

        XML_BINARY_INPUT_ELEMENT =
            SmSupport.getElement(SCHEMA, "xmlBinary");

        XML_BINARY_BYTES = ExpandedName.makeName("bytes");
        XML_BINARY_FORCE_ENCODING = ExpandedName.makeName("forceEncoding");

        XML_PARSE_INPUT_STYLE =
            ExpandedName.makeName("inputStyle");
        
        XML_PARSE_XSD_VERSION = ExpandedName.makeName("xsdVersion");
        
        // These are plain string values, assigned in the static block like the other final fields.
        XML_PARSE_XSD_1999 = "xsd1999";

        XML_PARSE_XSD_2000 = "xsd2000";

        XML_PARSE_XSD_2001 = "xsd2001";
        
        XML_DYNAMIC_INPUT_STYLE_ELEMENT =
            SmSupport.getElement(SCHEMA, "xmlParserInput");

        TEXT_ENCODING_ELEMENT = SmSupport.getElement(SCHEMA, textEncodingLocalName);
        // getNamespace is called on the looked-up element, so the schema must declare textEncoding
        // or class initialization fails here. The same holds for validateOutput below.
        TEXT_ENCODING_NAME =
            ExpandedName.makeName(
                TEXT_ENCODING_ELEMENT.getNamespace(),
                TEXT_ENCODING_ELEMENT.getName());

        XML_VALIDATE_OUTPUT_ELEMENT = SmSupport.getElement(SCHEMA, validateOutputLocalName);
        XML_VALIDATE_OUTPUT_NAME =
            ExpandedName.makeName(
                XML_VALIDATE_OUTPUT_ELEMENT.getNamespace(),
                XML_VALIDATE_OUTPUT_ELEMENT.getName());
    }

    /**
     * These are initialized after the static block, in textual order; they depend on nothing in
     * it.
     */
    public static final ExpandedName TERM = ExpandedName.makeName("term");
    public static final ExpandedName ATTR_WRITE_XSI_TYPES = ExpandedName.makeName("writeXsiTypes");
    /**
     * Only static members are used; no instances are created.
     */
    private XmlParseActivitySchema()
    {
    }

}
