/*
 * Signals a rename that is not allowed, always with the EX_ILLEGAL_RENAME message code. It
 * attaches an error document whose element carries fromFileName and toFileName children. The
 * constructor passes the code and both names to FileException, then stores the document built by
 * buildErrorDocument.
 */
package com.tibco.plugin.file;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class IllegalRenameException extends FileException {

    private static ExpandedName fromFileNameName = 
        ExpandedName.makeName("fromFileName");
    private static ExpandedName toFileNameName = 
        ExpandedName.makeName("toFileName");

    public SmElement getExceptionType() {
        return FilePluginExceptionsLoader.getInstance().getIllegalRenameException();
    }

     private XiNode buildErrorElement( 
            String fromFileName, 
            String toFileName) {
                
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
                
        // Appends an empty child first, then sets its value through XiChild by the same name.
        message.appendElement(childName);
        XiChild.setChildValue(message, childName, value);

    }
    
     /**
      * Returns the same schema element as getExceptionType.
      */
     protected SmElement getExceptionElement() {
        return getExceptionType();
    }
    
        public IllegalRenameException( 
            String fromFileName, 
            String toFileName) {
                
        super(MessageCode.EX_ILLEGAL_RENAME, fromFileName, toFileName);
        setData(buildErrorDocument(fromFileName, toFileName));
    }

}
