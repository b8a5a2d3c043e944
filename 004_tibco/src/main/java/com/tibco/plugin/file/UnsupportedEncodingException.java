/*
 * Reports a character encoding the writer cannot use, with the EX_FILE_ENCODING code and an error
 * document holding the encoding name in an encoding child. The constructor hands the name to
 * FileException, then builds and stores that document.
 */
package com.tibco.plugin.file;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * Shares its simple name with java.io.UnsupportedEncodingException; FileWriteActivity catches the
 * JDK type by its full name and throws this one.
 */
public class UnsupportedEncodingException extends FileException {

    private static ExpandedName encodingName = 
        ExpandedName.makeName("encoding");
    

    public SmElement getExceptionType() {
        return FilePluginExceptionsLoader.getInstance().getUnsupportedEncodingException();
    }

     private XiNode buildErrorElement( 
            String encoding) {
                
        XiNode message = super.createErrorMessageElement();
        setNamedValue(message, encoding);
        return message;
    }    
    
    private XiNode buildErrorDocument( 
            String encoding) {
                
    XiNode message = buildErrorElement(encoding);
    return wrappInADocument(message);
    }   
        
    private static void setNamedValue( 
            XiNode message, 
            String encoding) {
                
        // The child is appended empty, then given the encoding name as its value.
        message.appendElement(encodingName);
        XiChild.setChildValue(message, encodingName, encoding);

    }
    
     protected SmElement getExceptionElement() {
        return getExceptionType();
    }
    
        public UnsupportedEncodingException( 
            String encoding) {
                
        super(MessageCode.EX_FILE_ENCODING, encoding);
        setData(buildErrorDocument(encoding));
    }

}
