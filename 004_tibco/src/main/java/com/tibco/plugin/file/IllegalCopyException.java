/*
 * Signals a copy between two files that is not allowed, and attaches an error document naming the
 * source and destination files. The constructor passes the caller's message code and both names to
 * FileException. It then builds the document from the superclass's error message element, adding
 * one child for each name.
 */
package com.tibco.plugin.file;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class IllegalCopyException extends FileException {

    /**
     * The element names are static and shared by every instance, since only the values differ.
     */
    private static ExpandedName fromFileNameName = 
        ExpandedName.makeName("fromFileName");
    private static ExpandedName toFileNameName = 
        ExpandedName.makeName("toFileName");

    public SmElement getExceptionType() {
        return FilePluginExceptionsLoader.getInstance().getIllegalCopyException();
    }

     private XiNode buildErrorElement( 
            String fromFileName, 
            String toFileName) {
                
        // Both name children are appended after whatever the superclass puts in the base error
        // element.
        XiNode message = super.createErrorMessageElement();
        setNamedValue(fromFileNameName, message, fromFileName);
        setNamedValue(toFileNameName, message, toFileName);
        return message;
    }    
    
    private XiNode buildErrorDocument( 
            String fromFileName, 
            String toFileName) {
                
    XiNode message = buildErrorElement(fromFileName, toFileName);
    return wrappInADocument(message);
    }   
        
    private static void setNamedValue( 
            ExpandedName childName, 
            XiNode message, 
            String value) {
                
        message.appendElement(childName);
        XiChild.setChildValue(message, childName, value);

    }
    
     protected SmElement getExceptionElement() {
        return getExceptionType();
    }
    
        public IllegalCopyException( 
            String msgCode, 
            String fromFileName, 
            String toFileName) {
                
        super(msgCode, fromFileName, toFileName);
        // Runs after super, so the inherited createErrorMessageElement works on a constructed
        // object; unlike the rename exception, the caller supplies the message code.
        setData(buildErrorDocument(fromFileName, toFileName));
    }

}
