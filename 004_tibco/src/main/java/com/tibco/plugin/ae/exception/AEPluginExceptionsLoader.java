/*
 * Loads the AE exceptions XSD once and looks up its six exception elements by name. Each exception
 * subclass reaches these through getInstance. The first call to getInstance runs the private
 * constructor, which fills the static schema and element fields. Until that has happened, every
 * getter returns null.
 */
package com.tibco.plugin.ae.exception;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class AEPluginExceptionsLoader extends PluginExceptionLoader {
    /**
     * Name given to loadSchema together with the resource path.
     */
    private static String schemaName = "AEExceptions";

    /**
     * Classpath path of the XSD, resolved through the loader returned by getClassLoader.
     */
    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/ae/exception/aeExceptions.xsd";

    private static AEPluginExceptionsLoader instance;

    private static SmSchema schema;

    /**
     * Each name constant must match an element declared in the schema, because the constructor
     * looks elements up by these strings.
     */
    public static String TRANSPORT_INITIALIZATION = "TransportException";

    public static String SERIALIZATION_INITIALIZATION = "SerializationException";

    private static SmElement transportException;

    public static String DESERIALIZATION_INITIALIZATION = "DeSerializationException";

    private static SmElement serializationException;

    private static SmElement deSerializationException;

    public static String TIMEOUT = "TimeoutException";

    private static SmElement timeoutException;

    public static String CONFIRMATION = "ConfirmationException";

    private static SmElement confirmationException;

    public static String REPLY = "ReplyException";

    private static SmElement replyException;

    /**
     * 
     * @return SmSchema of the AE exceptions schema.
     */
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

    public SmElement getDeSerializationException() {
        return deSerializationException;
    }

    public SmElement getTimeoutException() {
        return timeoutException;
    }

    public SmElement getConfirmationException() {
        return confirmationException;
    }

    public SmElement getReplyException() {
        return replyException;
    }

    /**
     * Returns the shared instance of the AEPluginExceptionsLoader, creating it on first use.
     * 
     * @return AEPluginExceptionsLoader
     */
    public static AEPluginExceptionsLoader getInstance() {
        // Lazy creation: the first call loads the schema, and later calls return that same object.
        if (instance == null) {
            instance = new AEPluginExceptionsLoader();
        }
        return instance;
    }

    /**
     * Localize the classloader
     */
    @Override
    protected ClassLoader getClassLoader() {
        // The XSD path is resolved against the class loader that loaded this class.
        return this.getClass().getClassLoader();
    }

    /**
     * Loads the AE exceptions schema and looks up its exception elements.
     */
    private AEPluginExceptionsLoader() {

        // Must run first, because every lookup below reads the schema field it assigns.
        schema = this.loadSchema(PLUGIN_EXCEPTION_SCHEMA, schemaName);

        // Every lookup passes 1 as the component kind and casts the result to SmElement, so each
        // name must resolve to an element.
        transportException = (SmElement) schema.getComponent(
                1, TRANSPORT_INITIALIZATION);

        serializationException = (SmElement) schema.getComponent(
                1, SERIALIZATION_INITIALIZATION);

        deSerializationException = (SmElement) schema.getComponent(
                1, DESERIALIZATION_INITIALIZATION);

        timeoutException = (SmElement) schema.getComponent(
                1, TIMEOUT);

        confirmationException = (SmElement) schema.getComponent(
                1, CONFIRMATION);

        replyException = (SmElement) schema.getComponent(
                1, REPLY);

    }

}
