/*
 * Builds an activity exception with the PARSE_ERROR code, used by XMLParseActivity when parsing
 * fails. Each constructor passes the code and message to the superclass, then wraps the
 * superclass's error-message element in a document and stores it as data with setData.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class XMLParseException extends XmlActivityPluginException {
    private XiNode buildErrorElement() {
        return super.createErrorMessageElement();
    }

    private XiNode buildErrorDocument() {
        return wrappInADocument(buildErrorElement());
    }

    public SmElement getExceptionType() {
        return XmlActivityPluginExceptionsLoader.getInstance().getXMLParseException();
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public XMLParseException(Object message) {
        super(MessageCode.PARSE_ERROR, message);
        setData(buildErrorDocument());
    }

    public XMLParseException(Throwable e, Object message) {
        super(e, MessageCode.PARSE_ERROR, message);
        setData(buildErrorDocument());
    }
}
