/*
 * Loads the XML transform activity's XSD from a classpath resource once, when the class
 * initializes, and exposes its elements and their qualified names as constants. Each element is
 * looked up by local name, either globally in the schema or inside the type of a parent element,
 * and is paired with an ExpandedName built from that element's own namespace and name.
 * Initialization runs strictly top to bottom, so the schema block must finish before any field
 * initializer or the later static block reads SCHEMA. A failure anywhere in that chain stops the
 * class from loading, and the class holds no mutable state.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.SmParseSupport;

import org.xml.sax.InputSource;

public class XmlTransformActivitySchema  {

    /**
     * Private so the class serves only as a holder of static constants.
     */
    private XmlTransformActivitySchema() {
    }

    /**
     * Local names of global elements that are looked up in SCHEMA below. Each must match a
     * top-level element in the XSD, because the result of each lookup is dereferenced at once
     * through getNamespace().
     */
    private static final String XML_STRING_LOCAL_NAME = "xmlString";
    private static final String XML_BYTES_IN_LOCAL_NAME = "xmlBytesIn";
    private static final String TEXT_INPUT_LOCAL_NAME = "textInput";
    /**
     * The one public local-name constant, so callers can use the raw local name as well as the
     * resolved element and ExpandedName.
     */
    public static final String XML_TREE_LOCAL_NAME = "xmlTree";
    private static final String BYTES_INPUT_LOCAL_NAME = "bytesInput";
    private static final String TREE_INPUT_LOCAL_NAME = "treeInput";
    private static final String INPUT_STYLE_LOCAL_NAME = "inputStyle";
    private static final String ENGINE_LOCAL_NAME = "engine";
    
    /**
     * Assigned exactly once in the static block that follows. That block sits before every field
     * initializer that reads SCHEMA because Java runs static initializers in source order.
     */
    public static final SmSchema SCHEMA;
    static {
        try {
            // The path has no leading slash, so Class.getResourceAsStream resolves it against this
            // class's package, giving com/tibco/plugin/xml/resources/XmlTransformActivity.xsd on
            // the classpath.
            SCHEMA = SmParseSupport.parseSchema(
                new InputSource(XmlTransformActivitySchema.class.
                                getResourceAsStream("resources/XmlTransformActivity.xsd")));
        } catch (Exception e) {
            // The rethrow is required because SCHEMA is final and must be definitely assigned, so
            // the catch may not fall through. Only the message reaches the RuntimeException, so
            // the stack trace printed to stderr is where the underlying cause appears. The JVM
            // surfaces the throw as an ExceptionInInitializerError, and the class cannot be used
            // afterwards.
            e.printStackTrace(System.err);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The element is found globally by local name, and the ExpandedName takes both namespace and
     * name from the element itself, so it carries whatever namespace the schema gives the element
     * instead of assuming one.
     */
    public final static SmElement PARSE_AS_TEXT_ELEMENT = SmSupport.getElement(SCHEMA, INPUT_STYLE_LOCAL_NAME);
    public final static ExpandedName PARSE_AS_TEXT_NAME =
        ExpandedName.makeName ( PARSE_AS_TEXT_ELEMENT.getNamespace(), PARSE_AS_TEXT_ELEMENT.getName() );

    /**
     * Built the same way as the inputStyle pair above, from the global engine element.
     */
    public final static SmElement ENGINE_AS_TEXT_ELEMENT = SmSupport.getElement(SCHEMA, ENGINE_LOCAL_NAME);
    public final static ExpandedName ENGINE_AS_TEXT_NAME =
        ExpandedName.makeName ( ENGINE_AS_TEXT_ELEMENT.getNamespace(), ENGINE_AS_TEXT_ELEMENT.getName() );


    //--Input/Output xml data views---------------------------------------------
    public final static SmElement XML_TEXT_ELEMENT = SmSupport.getElement(SCHEMA, XML_STRING_LOCAL_NAME);
    /**
     * Every element/name pair below follows the same pattern: a global lookup by local name, then
     * an ExpandedName copied from the element found.
     */
    public final static ExpandedName XML_TEXT_NAME =
        ExpandedName.makeName ( XML_TEXT_ELEMENT.getNamespace(), XML_TEXT_ELEMENT.getName() );



    public final static SmElement XML_TEXT_INPUT_ELEMENT = SmSupport.getElement(SCHEMA, TEXT_INPUT_LOCAL_NAME);
    public final static ExpandedName XML_TEXT_INPUT_NAME =
        ExpandedName.makeName ( XML_TEXT_INPUT_ELEMENT.getNamespace(), XML_TEXT_INPUT_ELEMENT.getName() );

    public final static SmElement XML_BYTES_ELEMENT = SmSupport.getElement(SCHEMA, XML_BYTES_IN_LOCAL_NAME);
    public final static ExpandedName XML_BYTES_NAME =
        ExpandedName.makeName ( XML_BYTES_ELEMENT.getNamespace(), XML_BYTES_ELEMENT.getName() );

    public final static SmElement XML_BYTES_INPUT_ELEMENT = SmSupport.getElement(SCHEMA, BYTES_INPUT_LOCAL_NAME);
    public final static ExpandedName XML_BYTES_INPUT_NAME =
        ExpandedName.makeName ( XML_BYTES_INPUT_ELEMENT.getNamespace(), XML_BYTES_INPUT_ELEMENT.getName() );
    public final static SmElement XML_TREE_ELEMENT = SmSupport.getElement(SCHEMA, XML_TREE_LOCAL_NAME);
    public final static ExpandedName XML_TREE_NAME =
        ExpandedName.makeName ( XML_TREE_ELEMENT.getNamespace(), XML_TREE_ELEMENT.getName() );

    public final static SmElement XML_TREE_INPUT_ELEMENT = SmSupport.getElement(SCHEMA, TREE_INPUT_LOCAL_NAME);
    public final static ExpandedName XML_TREE_INPUT_NAME =
        ExpandedName.makeName ( XML_TREE_INPUT_ELEMENT.getNamespace(), XML_TREE_INPUT_ELEMENT.getName() );


    /**
     * Declared without initializers and assigned in the static block below. Java requires each of
     * these final statics to be assigned exactly once before that block ends.
     */
    public final static SmElement XML_TRANSFORM_ERROR_ELEMENT;
    public final static SmElement XML_TRANSFORM_ERROR_MESSAGE_ELEMENT;
    public final static SmElement XML_TRANSFORM_ERROR_LOCATION_ELEMENT;
    public final static ExpandedName XML_TRANSFORM_ERROR_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_ERROR_MESSAGE_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_ERROR_LOCATION_ELEMENT_NAME;


    //--Transform------------------------------------------------------------
    public final static ExpandedName XML_TRANSFORM_STYLESHEET_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_XML_INPUT_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_PARAMETER_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_OUTPUT_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_XML_OUTPUT_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_PARAMETER_NAME_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_PARAMETER_VALUE_ELEMENT_NAME;
    public final static ExpandedName XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT_NAME;

    private static final ExpandedName RENDER_AS_TEXT_NAME = ExpandedName.makeName("renderAsText");
    
    /**
     * Unlike PARSE_AS_TEXT_NAME, this name is built from the local name alone, with no namespace
     * taken from the schema, so the two may differ in namespace.
     */
    public final static ExpandedName PARSE_AS_TEXT = ExpandedName.makeName(INPUT_STYLE_LOCAL_NAME);

    /**
     * The counterpart of ENGINE_AS_TEXT_NAME built from the local name only, in the same way as
     * PARSE_AS_TEXT.
     */
    public final static ExpandedName ENGINE_AS_TEXT = ExpandedName.makeName(ENGINE_LOCAL_NAME);
    private final static ExpandedName CDATA_SECTIONS_NAME = ExpandedName.makeName("cdataSections");
    
    
    /**
     * Literal string values published for callers; nothing in this class reads them.
     */
    public final static String DATA_VALUE_TEXT = "text";
    public final static String DATA_VALUE_TIBCOXML = "TibcoXML"; 
    public final static String DATA_VALUE_SAXON = "Saxon";
    public final static String DATA_VALUE_BINARY = "binary";
    public final static String DATA_VALUE_TREE = "tree";

    /**
     * Like the error and transform names above, these elements are assigned only in the static
     * block that follows.
     */
    private final static SmElement XML_TRANSFORM_XML_INPUT_ELEMENT;
    private final static SmElement XML_TRANSFORM_STYLESHEET_ELEMENT;
    private final static SmElement XML_TRANSFORM_PARAMETER_ELEMENT;
    private final static SmElement XML_TRANSFORM_PARAMETER_NAME_ELEMENT;
    private final static SmElement XML_TRANSFORM_PARAMETER_VALUE_ELEMENT;
    private final static SmElement XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT;
    public final static SmElement XML_TRANSFORM_OUTPUT_ELEMENT;
    
    // Output elements of the xml transform
    public final static SmElement XML_TRANSFORM_XML_OUTPUT_ELEMENT;
    public final static SmElement XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT;
    
    static {
        // This block runs after SCHEMA is set and after the field initializers above, since static
        // initialization follows source order.
        XML_TRANSFORM_XML_INPUT_ELEMENT = SmSupport.getElement(SCHEMA,
                                                                "xmlInput");
        XML_TRANSFORM_XML_INPUT_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_XML_INPUT_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_XML_INPUT_ELEMENT.getName());

        XML_TRANSFORM_STYLESHEET_ELEMENT =
            SmSupport.getElement(SCHEMA, "stylesheet");
        XML_TRANSFORM_STYLESHEET_ELEMENT_NAME = ExpandedName.makeName(XML_TRANSFORM_STYLESHEET_ELEMENT.getNamespace(),
                                                                      XML_TRANSFORM_STYLESHEET_ELEMENT.getName());
        XML_TRANSFORM_PARAMETER_ELEMENT =
            SmSupport.getElement(SCHEMA, "parameter");
        XML_TRANSFORM_PARAMETER_ELEMENT_NAME = ExpandedName.makeName(XML_TRANSFORM_PARAMETER_ELEMENT.getNamespace(),
                                                                     XML_TRANSFORM_PARAMETER_ELEMENT.getName());
        // The name, value and isXMLDocument children are looked up inside the parameter element's
        // type under NoNamespace.URI, not as global elements of the schema.
        SmType parameterType = XML_TRANSFORM_PARAMETER_ELEMENT.getType();
        XML_TRANSFORM_PARAMETER_NAME_ELEMENT =
            SmSupport.getElementInContext(parameterType, NoNamespace.URI, "name");
        XML_TRANSFORM_PARAMETER_NAME_ELEMENT_NAME = ExpandedName.makeName(XML_TRANSFORM_PARAMETER_NAME_ELEMENT.getNamespace(),
                                                                          XML_TRANSFORM_PARAMETER_NAME_ELEMENT.getName());
        
        XML_TRANSFORM_PARAMETER_VALUE_ELEMENT =
            SmSupport.getElementInContext(parameterType, NoNamespace.URI, "value");
        XML_TRANSFORM_PARAMETER_VALUE_ELEMENT_NAME = ExpandedName.makeName(XML_TRANSFORM_PARAMETER_VALUE_ELEMENT.getNamespace(),
                                                                           XML_TRANSFORM_PARAMETER_VALUE_ELEMENT.getName());
        XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT =
            SmSupport.getElementInContext(parameterType, NoNamespace.URI, "isXMLDocument");
        XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT_NAME = ExpandedName.makeName(XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT.getNamespace(),
                                                                                XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT.getName());
        // The transform output is the global element named xmlBytes, which is distinct from
        // XML_BYTES_ELEMENT, whose lookup uses xmlBytesIn.
        XML_TRANSFORM_OUTPUT_ELEMENT = SmSupport.getElement(SCHEMA,
                                                            "xmlBytes");

        SmType outputType = XML_TRANSFORM_OUTPUT_ELEMENT.getType();
        XML_TRANSFORM_OUTPUT_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_OUTPUT_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_OUTPUT_ELEMENT.getName());        
        // xmlOutput is resolved as a child of the xmlBytes type under no namespace, the same way
        // as the parameter children.
        XML_TRANSFORM_XML_OUTPUT_ELEMENT = SmSupport.getElementInContext(outputType, NoNamespace.URI,
                                                                         "xmlOutput");

        XML_TRANSFORM_XML_OUTPUT_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_XML_OUTPUT_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_XML_OUTPUT_ELEMENT.getName());        
        
        // The tree output container is a global element, and unlike xmlBytes and error, no child
        // element is resolved from it here.
        XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT = SmSupport.getElement(SCHEMA, "treeOutput");
        SmType treeOutputContainerType = XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT.getType();
        XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT.getName());
        
        
        // The message and location children of error are looked up inside the error type under no
        // namespace, the same way as the parameter children.
        XML_TRANSFORM_ERROR_ELEMENT = SmSupport.getElement(SCHEMA, "error");
        SmType errorType = XML_TRANSFORM_ERROR_ELEMENT.getType();
        XML_TRANSFORM_ERROR_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_ERROR_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_ERROR_ELEMENT.getName());        
        XML_TRANSFORM_ERROR_MESSAGE_ELEMENT = SmSupport.getElementInContext(errorType, NoNamespace.URI,
                                                                            "message");
        XML_TRANSFORM_ERROR_MESSAGE_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_ERROR_MESSAGE_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_ERROR_MESSAGE_ELEMENT.getName());        
        XML_TRANSFORM_ERROR_LOCATION_ELEMENT =  SmSupport.getElementInContext(errorType, NoNamespace.URI,
                                                                               "location");
        XML_TRANSFORM_ERROR_LOCATION_ELEMENT_NAME =
            ExpandedName.makeName(XML_TRANSFORM_ERROR_LOCATION_ELEMENT.getNamespace(),
                                  XML_TRANSFORM_ERROR_LOCATION_ELEMENT.getName());
        
        
        
    }

    private static final ExpandedName XML_STYLE_NAME = ExpandedName.makeName("xml-style");
    private static final ExpandedName TERM_NAME = ExpandedName.makeName("term");
    private static final ExpandedName WRITE_XSI_TYPES_NAME = ExpandedName.makeName("writeXsiTypes");
}
