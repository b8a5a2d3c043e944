package com.tibco.plugin.share.soap.errors;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Base for MIME parse errors. Every constructor sets the data to an error document built from
 * getExceptionElement().
 */
public class MimeParseException extends PluginException {

    static String bundleName = "MimeParse";
    static String bundleClassName = "com.tibco.plugin.share.soap.errors.MessageCode";
    
    static {
        // Registers the message bundle once, when the class loads, before any instance can look up
        // its text.
        addResourceBundle(bundleName, bundleClassName);
    }
    
    /**
     * 
     * @param msgText String Message
     */
    public MimeParseException(String msgText) {
        super(msgText);
        setData(createErrorMessage());
        
    }
    
    /**
     * 
     * @param msgText -- String Message Key
     * @param details - String details
     */
    public MimeParseException(String msgText, String details) {
        super(msgText, details);
        setData(createErrorMessage());
    }
    
    /**
     * 
     * @param throwable Throwable
     * @param msgText String Message Text
     */
    public MimeParseException(Throwable throwable, String msgText) {
        super(throwable, msgText);
        setData(createErrorMessage());
    }

    /**
     * 
     * @param throwable Throwable
     * @param msgText String Message Text
     * @param obj ( can be a String or a XMLData object )
     */
    public MimeParseException(Throwable throwable, String msgText, Object obj) {
        super(throwable, msgText, obj);
        setData(createErrorMessage());
    }
    
    /**
     * Wraps the exception's error element in a document. Subclasses call this from their own
     * constructors.
     */
    protected XiNode createErrorMessage() {        
        return this.wrappInADocument(this.createErrorMessageElement());
    }
    
    @Override
    public SmElement getExceptionType() {
        MimeParseExceptionsLoader.getInstance();
        // getInstance() comes first so the static element is loaded; otherwise the getter may
        // return null.
        return MimeParseExceptionsLoader.getMimeParseException();
    }
    
    /**
     * Routes through getExceptionType() so that subclass overrides choose the element.
     */
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }
}
