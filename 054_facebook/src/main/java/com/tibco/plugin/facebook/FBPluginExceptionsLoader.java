/*
 * Lazily creates one loader that reads the plugin's exception schema from the class path and
 * resolves its three global error elements, for plugin, connection and OAuth errors. The exception
 * classes and the base activity fetch those elements through getInstance, so the schema is loaded
 * on first use and kept in static fields afterwards.
 */
package com.tibco.plugin.facebook;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class FBPluginExceptionsLoader extends PluginExceptionLoader {

    private static String PLUGIN_EXCEPTION_NAME = "FBPluginExceptions";
    private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/facebook/"
            + PLUGIN_EXCEPTION_NAME + ".xsd";
    private static FBPluginExceptionsLoader instance = null;
    private static SmSchema schema;

    public SmSchema getSchema() {
        return schema;
    }

    public SmElement getFBConnectionException() {
        return FBConnectionException;
    }

    public SmElement getFBOauthException() {
        return FBOauthException;
    }

    public SmElement getFBPluginException() {
        return FBPluginException;
    }

    public static FBPluginExceptionsLoader getInstance() {
        // The first call builds the instance, whose constructor loads the schema; later calls
        // return the same object.
        if (instance == null) {
            instance = new FBPluginExceptionsLoader();
        }
        return instance;
    }

    @Override
    protected ClassLoader getClassLoader() {
        // Loading uses this class's own class loader, so the schema is found beside the plugin
        // classes.
        return this.getClass().getClassLoader();
    }

    private FBPluginExceptionsLoader() {
        schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA, PLUGIN_EXCEPTION_NAME);

        // component type 1: global element
        FBPluginException = (SmElement) schema.getComponent(1,
                FB_PLUGIN_EXCEPTION);
        FBConnectionException = (SmElement) schema.getComponent(1,
                FB_CONNECTION_EXCEPTION);
        FBOauthException = (SmElement) schema.getComponent(1,
                FB_OAUTH_EXCEPTION);
    }

    public static String FB_CONNECTION_EXCEPTION = "FBConnectionException";
    private static SmElement FBConnectionException;

    public static String FB_OAUTH_EXCEPTION = "FBOauthException";
    private static SmElement FBOauthException;

    public static String FB_PLUGIN_EXCEPTION = "FBPluginException";
    private static SmElement FBPluginException;
}
