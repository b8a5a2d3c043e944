/*
 * Receives the data object from a SOAP processor and keeps it as an XML node for later reading.
 */
package com.tibco.plugin.share.soap.spin;

import com.tibco.spin.soap.processors.IDataConsumer;
import com.tibco.xml.datamodel.XiNode;

public class DataConsumer implements IDataConsumer {
    private XiNode data;
	
    public void setData(Object data) {
        // An argument that is not an XiNode throws ClassCastException here.
        this.data = (XiNode)data;
    }    
    public int getFlavor(){
        return 1;
    }    
    public XiNode getData() {
        return data;
    }    
}
