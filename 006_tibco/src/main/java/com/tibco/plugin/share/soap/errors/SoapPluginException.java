package com.tibco.plugin.share.soap.errors;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Base of the SOAP plug-in's errors. The exception type names the fault element of the SOAP
 * exception schema; every constructor and setExceptionType set the data to an error document
 * built from that element.
 */
public class SoapPluginException extends PluginException {

    public final static String NAME = "SoapPluginException";

    static String bundleName = "SOAPPLUGIN";
    static String bundleClassName = "com.tibco.plugin.share.soap.errors.MessageCode";

    static {
        // The SOAP message bundle is registered once, when the class loads, before any message
        // code is resolved.
        addResourceBundle(bundleName, bundleClassName);
    }

    /**
     * Starts as this class's own fault, which getExceptionType falls back to for an unknown name.
     */
    private String exceptionType = NAME;

    public SoapPluginException(String msgCode) {
        super(msgCode);
        // The data is built after super(), when exceptionType still holds NAME. A subclass's type
        // takes effect only through setExceptionType, which rebuilds the data.
        setData(createErrorMessage());
    }

    public SoapPluginException(String msgCode, Object p1) {
        super(msgCode, p1);
        setData(createErrorMessage());
    }

    public SoapPluginException(String msgCode, Object p1, Object p2) {
        super(msgCode, p1, p2);
        setData(createErrorMessage());
    }

    public SoapPluginException(Throwable cause, String msgCode) {
        super(cause, msgCode);
        setData(createErrorMessage());
    }

    public SoapPluginException(Throwable cause, String msgCode, Object p1) {
        super(cause, msgCode, p1);
        setData(createErrorMessage());
    }

    public SoapPluginException(Throwable cause, String msgCode, Object p1, Object p2) {
        super(cause, msgCode, p1, p2);
        setData(createErrorMessage());
    }

    /**
     * Names the fault element of this error and builds the error document again from it.
     */
    public void setExceptionType(String name) {
        exceptionType = name;
        // The data is rebuilt to name the new fault, replacing any data set earlier.
        setData(createErrorMessage());
    }

    protected XiNode createErrorMessage() {
        return this.wrappInADocument(this.createErrorMessageElement());
    }

    @Override
    public SmElement getExceptionType() {
        SmElement element = SoapPluginExceptionsLoader.getInstance().getElement(exceptionType);
        // A name the schema lacks falls back to the generic SoapPluginException element.
        return element != null ? element : SoapPluginExceptionsLoader.getInstance().getElement(NAME);
    }

    @Override
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }
}
