/*
 * Parses the render activity's XML Schema from a classpath resource once, during class
 * initialization, and exposes its element declarations and their expanded names as constants. The
 * static block looks up each element by local name in the parsed schema, so every later lookup
 * depends on SCHEMA having been assigned first. A parse failure prints the stack trace and is
 * rethrown as a RuntimeException, which makes class initialization fail.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import org.xml.sax.InputSource;

public class XmlRenderActivitySchema {
    public static final SmSchema SCHEMA;
    public static final SmElement XML_TEXT_ELEMENT;
    public static final SmElement XML_BYTES_ELEMENT;
    public static final SmElement TERM_ELEMENT;
    public static final SmElement RENDER_AS_TEXT_ELEMENT, ENCODING_CONFIG_ELEMENT,
                                ENCODING_RUNTIME_ELEMENT, CDATA_SECTIONS_ELEMENT;
    public static final String DATA_VALUE_TEXT = "text";
    public static final String DATA_VALUE_BINARY = "binary";

    public static final SmElement WRITE_XSI_TYPES_ELEMENT;
    public static final SmElement XML_VALIDATE_INPUT_ELEMENT;

    /**
     * Local names looked up in SCHEMA. Each must be declared there, because the static block calls
     * getNamespace and getName on the result without a null check.
     */
    private static final String   RENDER_AS_TEXT_ELEMENT_NAME = "renderAsText",
                                  TERM_ELEMENT_NAME = "term",
                                  WRITE_XSI_TYPES_ELEMENT_NAME = "writeXsiTypes",
                                  XML_TEXT_ELEMENT_NAME = "xmlString",
                                  XML_BYTES_ELEMENT_NAME = "xmlBytes",
                                  XML_VALIDATE_INPUT_ELEMENT_NAME = "validateInput",
                                  CDATA_SECTIONS_ELEMENT_NAME = "cdataSections";
    /**
     * Each name is built from its element's own namespace and local name, so it matches the
     * namespace that the schema gives the element.
     */
    public static final ExpandedName RENDER_AS_TEXT_NAME, CDATA_SECTIONS_NAME,
                                     TERM_NAME, WRITE_XSI_TYPES_NAME,
                                     XML_TEXT_NAME, XML_VALIDATE_INPUT_NAME;
    /**
     * Holds the expanded name of the renderDefaultPrefix element, not the element itself.
     */
    public static final ExpandedName RENDER_ROOT_DEFAULT_PREFIX;

    public static final String RENDER_BYTES_ENVELOPE_NAMESPACE = "http://xmlns.tibco.com/bw/activity/xml/render/bytesEnvelope/2003/05";
    public static final String RENDER_BYTES_ENVELOPE_TYPE_NAME = "envelopeType";
    public static final String RENDER_BYTES_ENVELOPE_ELEMENT_NAME = "xmlInput";
    
    static {
        // initialize schema
        String declpath = "resources/XmlRenderActivity.xsd";
        final Class schemaClass = XmlRenderActivitySchema.class;

        try {
            SCHEMA = SmParseSupport.parseSchema(
                new InputSource(schemaClass.getResourceAsStream(declpath)));
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            // Only the message is carried into the RuntimeException, so the original stack trace
            // is visible only in the stderr output above.
            throw new RuntimeException(ex.getMessage());
        }
        XML_TEXT_ELEMENT = SmSupport.getElement(SCHEMA, XML_TEXT_ELEMENT_NAME);
        XML_TEXT_NAME = ExpandedName.makeName(XML_TEXT_ELEMENT.getNamespace(),
                XML_TEXT_ELEMENT.getName());
        XML_BYTES_ELEMENT = SmSupport.getElement(SCHEMA, XML_BYTES_ELEMENT_NAME);
        TERM_ELEMENT = SmSupport.getElement(SCHEMA, TERM_ELEMENT_NAME);
        TERM_NAME = ExpandedName.makeName(TERM_ELEMENT.getNamespace(),
                TERM_ELEMENT.getName());
        RENDER_AS_TEXT_ELEMENT = SmSupport.getElement(SCHEMA, RENDER_AS_TEXT_ELEMENT_NAME);
        RENDER_AS_TEXT_NAME = ExpandedName.makeName(RENDER_AS_TEXT_ELEMENT.getNamespace(),
                RENDER_AS_TEXT_ELEMENT.getName());
        WRITE_XSI_TYPES_ELEMENT = SmSupport.getElement(SCHEMA, WRITE_XSI_TYPES_ELEMENT_NAME);
        WRITE_XSI_TYPES_NAME = ExpandedName.makeName(WRITE_XSI_TYPES_ELEMENT.getNamespace(),
                WRITE_XSI_TYPES_ELEMENT.getName());
        XML_VALIDATE_INPUT_ELEMENT = SmSupport.getElement(SCHEMA, XML_VALIDATE_INPUT_ELEMENT_NAME);
        XML_VALIDATE_INPUT_NAME = ExpandedName.makeName(XML_VALIDATE_INPUT_ELEMENT.getNamespace(),
                XML_VALIDATE_INPUT_ELEMENT.getName());
        // These two elements get no ExpandedName constant. captureEncoding reads the byteEncoding
        // name through getExpandedName when needed.
        ENCODING_CONFIG_ELEMENT = SmSupport.getElement(SCHEMA, "textEncoding");
        ENCODING_RUNTIME_ELEMENT = SmSupport.getElement(SCHEMA, "byteEncoding");
        RENDER_ROOT_DEFAULT_PREFIX =
                SmSupport.getElement(SCHEMA, "renderDefaultPrefix").getExpandedName();
        CDATA_SECTIONS_ELEMENT = SmSupport.getElement(SCHEMA, CDATA_SECTIONS_ELEMENT_NAME);
        CDATA_SECTIONS_NAME = ExpandedName.makeName(CDATA_SECTIONS_ELEMENT.getNamespace(),
                CDATA_SECTIONS_ELEMENT.getName());
    }

    /**
     * The private constructor leaves the class usable only through its static constants.
     */
    private XmlRenderActivitySchema() {
    }


}
