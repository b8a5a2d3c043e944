/*
 * Builds an activity exception with the RENDERING_ERROR code and an error document as its data.
 * Each constructor passes the code and message to the superclass first, then wraps the
 * superclass's error-message element in a document and stores it with setData. Its schema type
 * comes from the shared exceptions loader.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class XMLRenderException extends XmlActivityPluginException {
    private XiNode buildErrorElement() {
        return super.createErrorMessageElement();
    }

    private XiNode buildErrorDocument() {
        return wrappInADocument(buildErrorElement());
    }

    public SmElement getExceptionType() {
        return XmlActivityPluginExceptionsLoader.getInstance().getXMLRenderException();
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public XMLRenderException(Object message) {
        super(MessageCode.RENDERING_ERROR, message);
        setData(buildErrorDocument());
    }

    public XMLRenderException(Throwable e, Object message) {
        super(e, MessageCode.RENDERING_ERROR, message);
        setData(buildErrorDocument());
    }
}
