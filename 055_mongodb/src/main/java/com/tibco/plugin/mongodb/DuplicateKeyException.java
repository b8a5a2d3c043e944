/*
 * Plugin exception that stores, as its data, an error-message document holding the message code
 * and the detail text. Every constructor hands its arguments to PluginException, then calls
 * setData, whose document overwrites whatever data the superclass set. The schema element for this
 * exception comes from MongoDBPluginExceptionLoader's shared instance.
 */
package com.tibco.plugin.mongodb;

import com.tibco.plugin.PluginException;
import com.tibco.sdk.MMessageBundle;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class DuplicateKeyException extends PluginException{
    static {
        // Executed once when the class is first initialized, so MessageCodes is registered under
        // BW-MONGODB before any constructor runs.
        MMessageBundle.addResourceBundle("BW-MONGODB", MessageCodes.class.getName());
    } 
    protected SmElement getExceptionType() {
        return MongoDBPluginExceptionLoader.getInstance().getDuplicateKeyException();
    }   
    
    public DuplicateKeyException(Throwable cause, String msgCode, Object obj, Object detail) {
        super(cause, msgCode, obj, detail);
        setData(msgCode, detail); 
    }
    public DuplicateKeyException(String msgCode, Object detail) {
        super(msgCode, detail);
        setData(msgCode, detail);
    }
    public DuplicateKeyException( String msgCode, Object obj, Object detail) {
        super( msgCode, obj, detail);
        setData(msgCode, detail);
        
    }
    public DuplicateKeyException( String msgCode, Object obj1, Object obj2, Object detail) {
        super(msgCode, obj1, obj2, detail);
        setData(msgCode, detail);
    }
    public void setData( String msgCode, Object detail) {
        XiNode element = createErrorMessageElement(); 
        // Null detail turns into an empty string and other values into their toString text, which
        // lets the next line cast to String without a failure.
        detail = detail == null? "": detail.toString();
        XiChild.setChildValue( element, QN_MSG, (String)detail);
        XiChild.setChildValue( element, QN_MSG_CODE, msgCode);
        this.data = wrappInADocument( element);
    }
}
