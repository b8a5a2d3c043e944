package com.tibco.plugin.share.as;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * The exceptions loader of AS plugin, load the exceptions schema file
 * asExceptions.xsd
 *
 *
 */

public class ASPluginExceptionsLoader extends PluginExceptionLoader {

    private SmSchema schema;

    private SmElement asPluginEx;

    /**
     * Created and loaded on the first getInstance call, then reused for every later call.
     */
    private static ASPluginExceptionsLoader instance;
    /**
     * Get the AS Plugin schema
     *
     * @return    <code>SmSchema</code> A {@link com.tibco.xml.schema.SmSchema}
     */
     public SmSchema getSchema(){
        return schema;
    }
    /**
     * Get the AS Plugin exceptions schema definition
     *
     * @return    <code>SmElement</code> A {@link com.tibco.xml.schema.SmElement}
     */
    public SmElement getASPluginException(){
        return asPluginEx;
    }

    /**
     * Get the loader instance
     */
    public static ASPluginExceptionsLoader getInstance(){
        // getSchema and getASPluginException return null until this first load has run.
        if(instance == null){
            instance = new ASPluginExceptionsLoader();
            instance.loadPluginExceptionSchema();
        }
        return instance;
    }

    protected ClassLoader getClassLoader() {
        // super.getClass() gives the runtime class, so this is the loader of the concrete loader
        // class.
        return super.getClass().getClassLoader();
    }

    @Override
    protected void loadPluginExceptionSchema() {
        // Load the plugin core exceptions first
        super.loadPluginExceptionSchema();
        // Then load the exceptions for AS plugin
        schema = loadSchema("com/tibco/plugin/share/as/asExceptions.xsd",
                            "asExceptions");
        // Component type 1 selects an element declaration
        asPluginEx = (SmElement) (Object) schema.getComponent(1, "ASException");
    }
}
