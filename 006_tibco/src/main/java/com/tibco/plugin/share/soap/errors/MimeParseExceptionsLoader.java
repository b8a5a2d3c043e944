/*
 * Loads the MIME exception schema once and caches three element declarations in static fields,
 * which the exception classes read through static getters. The getters load nothing themselves, so
 * getInstance must run first; MimeParseException and InvalidXMLException call it just before each
 * getter for that reason. Until the first getInstance call, every getter returns null.
 */
package com.tibco.plugin.share.soap.errors;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class MimeParseExceptionsLoader extends PluginExceptionLoader {
    private static String schemaName = "MimeParseExceptions";
    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/share/soap/errors/mimeExceptions.xsd";
    private static MimeParseExceptionsLoader instance;
    private static SmSchema schema;

    // Elements
    public static String XOP_PARSE_EXCEPTION  = "XOPParseException";
    private static SmElement xopParseException;
    
    public static String MIME_PARSE_EXCEPTION = "MimeParseException";
    public static SmElement mimeParseException;
    
    public static String INVALID_XML_EXCEPTION = "InvalidXMLException";
    public static SmElement invalidXmlException;
    
    
    
    /**
     * Private, so the static fields are filled only through getInstance; constructing the instance
     * is what populates them.
     */
    private MimeParseExceptionsLoader() {
        schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA, schemaName);
        // component kind 1 selects element declarations
        xopParseException = (SmElement) schema.getComponent(1, XOP_PARSE_EXCEPTION);
        mimeParseException = (SmElement) schema.getComponent(1, MIME_PARSE_EXCEPTION);
        invalidXmlException = (SmElement) schema.getComponent(1, INVALID_XML_EXCEPTION);
    }
 
    @Override
    public SmSchema getSchema() {
        return schema;
    }
    
    public static SmElement getXopParseException() {
        return xopParseException;
    }
    
    public static SmElement getMimeParseException() {
        return mimeParseException;
    }
    
    public static SmElement getInvalidXmlException() {
        return invalidXmlException;
    }
    
    
    /**
     * The first call builds the instance and loads the schema; later calls return the same
     * instance without reloading.
     */
    public static MimeParseExceptionsLoader getInstance() {
        if (instance == null) {
            instance = new MimeParseExceptionsLoader();
        }
        return instance;
    }
    
    @Override
    protected ClassLoader getClassLoader() {
        // The schema resource path is resolved through the class loader that loaded this class.
        return this.getClass().getClassLoader();
    }
}
