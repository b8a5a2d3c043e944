/*
 * Loads the Rendezvous exceptions schema once and keeps three of its element declarations, found
 * by name, for the getters to hand out; RVPluginException takes the generic one as its fault
 * element. The schema and elements are static, but only the private constructor sets them, so they
 * stay null until the first getInstance call.
 */
package com.tibco.plugin.tibrv;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * Singleton that loads the Rendezvous exceptions schema and keeps the exception elements it declares.
 */
public class RVPluginExceptionsLoader extends PluginExceptionLoader {
    private static String schemaName = "RVExceptions";

    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/tibrv/rvExceptions.xsd";

    private static RVPluginExceptionsLoader instance;

    private static SmSchema schema;

    public static String TRANSPORT_INITIALIZATION = "TransportException";

    public static String SERIALIZATION_INITIALIZATION = "SerializationException";

    public static String GENERIC_RV = "RVPluginException";

    private static SmElement transportException;

    private static SmElement serializationException;

    private static SmElement genericRVException;

    @Override
    public SmSchema getSchema() {
        return schema;
    }

    public SmElement getTransportException() {
        return transportException;
    }

    @Override
    public SmElement getSerializationException() {
        return serializationException;
    }

    public SmElement getGenericRVException() {
        return genericRVException;
    }

    /**
     * Creates the loader on the first call and returns that same instance after that. Because the
     * constructor fills the static schema and elements, this call must come before any getter can
     * return them.
     */
    public static RVPluginExceptionsLoader getInstance() {
        if (instance == null) {
            instance = new RVPluginExceptionsLoader();
        }
        return instance;
    }

    @Override
    protected ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }

    /**
     * The schema must load before the three lookups, which read it by the public name constants. A
     * name the schema lacks leaves that field as whatever getComponent returns.
     */
    private RVPluginExceptionsLoader() {
        schema = this.loadSchema(PLUGIN_EXCEPTION_SCHEMA, schemaName);

        // component type 1 selects schema elements
        transportException = (SmElement) schema.getComponent(1, TRANSPORT_INITIALIZATION);
        serializationException = (SmElement) schema.getComponent(1, SERIALIZATION_INITIALIZATION);
        genericRVException = (SmElement) schema.getComponent(1, GENERIC_RV);
    }
}
