/*
 * Plugin exception whose data is an XML error-message document holding the message code and the
 * detail text. Each constructor passes its arguments to PluginException and then calls setData,
 * whose document replaces any data the superclass stored. Its schema element comes from the shared
 * MongoDBPluginExceptionLoader instance.
 */
package com.tibco.plugin.mongodb;

import com.tibco.plugin.PluginException;
import com.tibco.sdk.MMessageBundle;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class CursorNotFoundException extends PluginException {
    
    static {
        // Runs once at class initialization, registering MessageCodes under the BW-MONGODB key
        // before the first instance is built.
        MMessageBundle.addResourceBundle("BW-MONGODB", MessageCodes.class.getName());
    }
    
    protected SmElement getExceptionType() {
        return MongoDBPluginExceptionLoader.getInstance().getCursorNotFoundException();
    }   
    
    public CursorNotFoundException(Throwable cause, String msgCode, Object obj, Object data) {
        super(cause, msgCode, obj, data);
        setData(msgCode, data); 
    }
    public CursorNotFoundException(String msgCode, Object data) {
        super(msgCode, data);
        setData(msgCode, data);
    }
    public CursorNotFoundException( String msgCode, Object obj, Object data) {
        super( msgCode, obj, data);
        setData(msgCode, data);
        
    }
    public CursorNotFoundException( String msgCode, Object obj1, Object obj2, Object data) {
        super(msgCode, obj1, obj2, data);
        setData(msgCode, data);
    }
    public void setData( String msgCode, Object data) {
        XiNode element = createErrorMessageElement(); 
        // A null detail becomes an empty string and anything else becomes its toString text, so
        // the cast on the next line always receives a String.
        data = data == null? "": data.toString();
        XiChild.setChildValue( element, QN_MSG, (String)data);
        XiChild.setChildValue( element, QN_MSG_CODE, msgCode);
        this.data = wrappInADocument( element);
    }
}
