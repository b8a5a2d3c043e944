/*
 * Builds an activity exception carrying the UNSUPPORTED_ENCODING_ERROR code whose data document
 * also records the rejected encoding name. Each constructor hands the code and encoding to the
 * superclass. It then takes the superclass's error-message element, appends an encoding child
 * holding the name, wraps the element in a document and stores it with setData.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class UnsupportedEncodingException extends XmlActivityPluginException {
    /**
     * Shared element name for the appended child; it is assigned once in the static block, before
     * any instance can be built.
     */
    private static ExpandedName encodingName;

    private XiNode buildElementWithEncoding(String encoding) {
        XiNode errorNode = super.createErrorMessageElement();
        setEncodingValue(errorNode, encoding);
        return errorNode;
    }

    private XiNode buildErrorDocument(String encoding) {
        return wrappInADocument(buildElementWithEncoding(encoding));
    }

    private static void setEncodingValue(XiNode errorNode, String encoding) {
        errorNode.appendElement(encodingName);
        XiChild.setChildValue(errorNode, encodingName, encoding);
    }

    public SmElement getExceptionType() {
        return XmlActivityPluginExceptionsLoader.getInstance().getUnsupportedEncodingException();
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public UnsupportedEncodingException(String encoding) {
        super(MessageCode.UNSUPPORTED_ENCODING_ERROR, encoding);
        setData(buildErrorDocument(encoding));
    }

    public UnsupportedEncodingException(Throwable e, String encoding) {
        super(e, MessageCode.UNSUPPORTED_ENCODING_ERROR, encoding);
        setData(buildErrorDocument(encoding));
    }

    static {
        encodingName = ExpandedName.makeName("encoding");
    }
}
