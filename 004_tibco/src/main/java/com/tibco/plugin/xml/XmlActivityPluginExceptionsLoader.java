/*
 * Provides one lazily created loader that reads the XML plugin's exception schema and keeps six
 * exception elements, each looked up by name. The private constructor loads the schema through the
 * inherited loadSchema and fetches each element with getComponent. The schema and elements are
 * kept in static fields that the instance getters return. getInstance builds the loader on its
 * first call, so every getter returns null until that call has been made.
 */
package com.tibco.plugin.xml;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class XmlActivityPluginExceptionsLoader extends PluginExceptionLoader
{
    private static String schemaName = "XMLExceptions";
    /**
     * A classpath-style path with slashes, not relative to this package, passed to loadSchema
     * together with schemaName.
     */
    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/xml/xmlActivityPluginExceptions.xsd";
    private static XmlActivityPluginExceptionsLoader instance = null;
    private static SmSchema schema = null;

    /**
     * These public, non-final names are both exposed constants and the keys used to look up the
     * elements; changing one changes which element is fetched.
     */
    public static String UNSUPPORTED_ENCODING_EXCEPTION= "UnsupportedEncodingException";
    private static SmElement unsupportedEncodingElement= null;

    public static String XML_RENDER_EXCEPTION= "XMLRenderException";
    private static SmElement xmlRenderExceptionElement= null;

    public static String XML_PARSE_EXCEPTION= "XMLParseException";
    private static SmElement xmlParseExceptionElement= null;

    public static String XML_TRANSFORM_EXCEPTION= "XMLTransformException";
    private static SmElement xmlTransformExceptionElement= null;

    public static String MISSING_BYTE_COUNT_EXCEPTION= "MissingByteCountException";
    private static SmElement missingByteCountElement= null;

    public static String VALIDATION_EXCEPTION = "ValidationException";
    private static SmElement validationExceptionElement = null;

    /**
     * Return the Schema object representing the contents of the exception schema
     */
    public SmSchema getSchema()
        { return schema; }

    public SmElement getUnsupportedEncodingException()
        { return unsupportedEncodingElement; }

    public SmElement getXMLRenderException()
        { return xmlRenderExceptionElement; }

    public SmElement getXMLParseException()
        { return xmlParseExceptionElement; }

    public SmElement getXMLTransformException()
        { return xmlTransformExceptionElement; }

    public SmElement getMissingByteCountExceptionType()
        { return missingByteCountElement;}

    public SmElement getValidationExceptionType()
        { return validationExceptionElement; }

    /**
     * Creates the loader only when none exists yet; later calls return the same object.
     */
    public static XmlActivityPluginExceptionsLoader getInstance()
    {
        if (instance == null)
            instance = new XmlActivityPluginExceptionsLoader();
        return instance;
    }

    /**
     * Supplies the class loader that loaded this class.
     */
    protected ClassLoader getClassLoader()
        { return getClass().getClassLoader(); }

    private XmlActivityPluginExceptionsLoader()
    {
        // Each getComponent call below dereferences the schema, so a null result from loadSchema
        // makes construction fail.
        schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA, schemaName);
        // component type 1 selects elements
        unsupportedEncodingElement = (SmElement) schema.getComponent(1,
                                                                     UNSUPPORTED_ENCODING_EXCEPTION);

        // Each result is cast to SmElement; a name missing from the schema leaves its field, and
        // so its getter's result, null.
        xmlRenderExceptionElement = (SmElement) schema.getComponent(1,
                                                                    XML_RENDER_EXCEPTION);

        xmlParseExceptionElement = (SmElement) schema.getComponent(1,
                                                                   XML_PARSE_EXCEPTION);

        xmlTransformExceptionElement = (SmElement) schema.getComponent(1,
                                                                       XML_TRANSFORM_EXCEPTION);
        missingByteCountElement = (SmElement) schema.getComponent(1,
                                                                   MISSING_BYTE_COUNT_EXCEPTION);
        validationExceptionElement = (SmElement) schema.getComponent(1,
                                                                     VALIDATION_EXCEPTION);
    }
}
