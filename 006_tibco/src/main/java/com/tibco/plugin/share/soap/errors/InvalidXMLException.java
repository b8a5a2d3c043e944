package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.schema.SmElement;

/**
 * XML parse error within MIME handling. It reports its own schema element as the exception type.
 */
public class InvalidXMLException extends MimeParseException {
    
    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param msgText - String message
     */
    public InvalidXMLException(String msgText) {
        super(msgText);
        // The error message is rebuilt here so the document reflects this class's exception
        // element.
        setData(createErrorMessage());
    }
    
    /**
     * 
     * @param msgText - String MessageKey
     * @param details - String details
     */
    public InvalidXMLException(String msgText, String details) {
        super(msgText, details);
        setData(createErrorMessage());
    }
    
    /**
     * 
     * @param throwable - Throwable details
     * @param msgText - String message
     */
    public InvalidXMLException(Throwable throwable, String msgText) {
        super(throwable, msgText);
        setData(createErrorMessage());
    }
    
    /**
     * @param throwable - Throwable details
     * @param msgText - String message Key
     * @param point - object details
     */
    public InvalidXMLException(Throwable throwable, String msgText, Object point) {
        super(throwable, msgText, point);
        setData(createErrorMessage());
    }
    
    @Override
    public SmElement getExceptionType() {
        // getInstance() must run first, because the element fields are filled only when the loader
        // is built. Without it, the getter can return null.
        MimeParseExceptionsLoader.getInstance();
        return MimeParseExceptionsLoader.getInvalidXmlException();
    }

}
