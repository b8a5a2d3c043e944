/*
 * Lazily created singleton that loads the plugin's exception schema and keeps two element
 * declarations from it, HadoopException and HDFSException. BigDataPluginException reads the
 * HadoopException one as its type.
 */
package com.tibco.plugin.hadoop;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class BigDataPluginExceptionLoader extends PluginExceptionLoader {

    private static BigDataPluginExceptionLoader INSTANCE;
    private SmSchema schema;
    private SmElement hadoopPluginException;
    private SmElement hdfsPluginException;

    private BigDataPluginExceptionLoader() {
    	loadHadoopPluginExceptionSchema();
        loadHDFSPluginExceptionSchema();
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static BigDataPluginExceptionLoader getInstance(){
        if(INSTANCE == null){
            INSTANCE = new BigDataPluginExceptionLoader();
        }
        return INSTANCE;
    }

    protected void loadHadoopPluginExceptionSchema(){
        super.loadPluginExceptionSchema();
        // Both load methods read the same XSD and assign schema, so after construction it holds
        // the result of the second load.
        schema = loadSchema("com/tibco/plugin/hadoop/HadoopExceptions.xsd", "HadoopExceptions");
        // component type 1 selects an element
        hadoopPluginException = (SmElement)schema.getComponent(1, "HadoopException");
    }
    
    protected void loadHDFSPluginExceptionSchema(){
        super.loadPluginExceptionSchema();
        schema = loadSchema("com/tibco/plugin/hadoop/HadoopExceptions.xsd", "HadoopExceptions");
        // Same component kind as above, selecting the HDFSException element.
        hdfsPluginException = (SmElement)schema.getComponent(1, "HDFSException");
    }

    public SmElement getHadoopPluginException(){
        return hadoopPluginException;
    }
    
    public SmElement getHDFSPluginException(){
        return hdfsPluginException;
    }
}
