package com.tibco.plugin.share.soap.errors;

import java.util.ArrayList;
import java.util.List;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * Loads the SOAP exception schema and answers its fault elements by name.
 */
public class SoapPluginExceptionsLoader extends PluginExceptionLoader {
    private static String schemaName = "SoapPluginExceptions";
    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/share/soap/errors/soapExceptions.xsd";
    private static SoapPluginExceptionsLoader instance;
    /**
     * Set by the private constructor, which getInstance calls only once, so the schema is loaded
     * once.
     */
    private static SmSchema schema;

    private SoapPluginExceptionsLoader() {
        schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA, schemaName);
    }

    @Override
    public SmSchema getSchema() {
        return schema;
    }

    /**
     * The fault element of that name, or null.
     */
    public SmElement getElement(String name) {
        // component kind 1 selects element declarations
        return (SmElement) schema.getComponent(1, name);
    }

    /**
     * The given elements followed by the schema's elements of the given names (unknown names are
     * skipped).
     */
    public SmElement[] getErrorClasses(SmElement[] elements, String[] names) {
        // The given elements come first, in their order, then the named ones. Duplicates are not
        // removed.
        List<SmElement> all = new ArrayList<SmElement>();
        // A null array adds nothing, so both null gives an empty array.
        if (elements != null) {
            for (SmElement element : elements) {
                all.add(element);
            }
        }
        if (names != null) {
            for (String name : names) {
                SmElement element = getElement(name);
                if (element != null) {
                    all.add(element);
                }
            }
        }
        return all.toArray(new SmElement[all.size()]);
    }

    /**
     * Synchronized, so concurrent first calls still create only one loader.
     */
    public static synchronized SoapPluginExceptionsLoader getInstance() {
        if (instance == null) {
            instance = new SoapPluginExceptionsLoader();
        }
        return instance;
    }

    @Override
    protected ClassLoader getClassLoader() {
        // The schema path is resolved with this class's own loader.
        return this.getClass().getClassLoader();
    }
}
