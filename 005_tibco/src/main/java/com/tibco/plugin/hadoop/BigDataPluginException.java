/*
 * Error type for the plugin that turns a message code and its parameters into an XML error
 * document. Its schema type is the HadoopException element from BigDataPluginExceptionLoader.
 * Every constructor funnels into the four-argument one, which sets the cause and an optional
 * HDFSExceptionObject, then builds the document into the inherited data field. When an
 * HDFSExceptionObject is present, its exception, message and Java class name are added as extra
 * child elements.
 */
package com.tibco.plugin.hadoop;

import com.tibco.plugin.PluginException;
import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * This is the base exception for all BigData Plugin exceptions
 */
public class BigDataPluginException extends PluginException {

    private HDFSExceptionObject excetionObject;

	static{
        // Registers MessageCode under the hadoop key once, when the class loads, before any
        // instance builds its message.
        PluginException.addResourceBundle("hadoop", MessageCode.class.getName());
    }


    public BigDataPluginException(String messageCode) {
        // No parameters becomes an empty array, not null.
        this(messageCode, new Object[0]);
    }

    public BigDataPluginException(String messageCode, Object[] messageParameters) {
        this((Throwable)null, messageCode, messageParameters, null);
    }

    public BigDataPluginException(String messageCode, Object messageParameters) {
        // A single parameter is wrapped into a one-element array.
        this((Throwable)null, messageCode, new Object[]{messageParameters}, null);
    }

    public BigDataPluginException(Throwable cause, String messageCode) {
        this(cause, messageCode, new Object[0], null);
    }

    public BigDataPluginException(String messageCode, Object[] messageParameters, HDFSExceptionObject excetionObject){
        this((Throwable)null, messageCode, messageParameters, excetionObject);
    }

    public BigDataPluginException(Throwable cause, String messageCode, Object[] messageParameters, HDFSExceptionObject excetionObject) {
        super(messageCode, messageParameters);
        this.cause = cause;
        this.excetionObject = excetionObject;
        // Runs last so the cause and HDFS details are already set when the error document is
        // built.
        init();
    }

    private void init() {
        XiNode errorElement = createErrorMessageElement();
        data = wrappInADocument(errorElement);
    }

    protected SmElement getExceptionType() {
        // Shared singleton whose schema is loaded on first use.
        return BigDataPluginExceptionLoader.getInstance().getHadoopPluginException();
    }

    @Override
    protected void buildErrorMessageInstance(XiNode node) {
        super.buildErrorMessageInstance(node);
        setMyMessage(node, "My Message");
    }

    private void setMyMessage(XiNode node, String message) {
        // Without an HDFSExceptionObject, the node keeps only what the superclass wrote.
        if(excetionObject != null){
            // Each field is first appended as an element and then filled by setChildValue.
            node.appendElement(ExpandedName.makeName("exception"));
            XiChild.setChildValue(node, ExpandedName.makeName("exception"), excetionObject.getException());
            node.appendElement(ExpandedName.makeName("message"));
            XiChild.setChildValue(node, ExpandedName.makeName("message"), excetionObject.getMessage());
            node.appendElement(ExpandedName.makeName("javaClassName"));
            XiChild.setChildValue(node, ExpandedName.makeName("javaClassName"), excetionObject.getJavaClassName());
        }
    }

}
