/*
 * Hands a SOAP processor a fixed XML node set at construction, reporting flavor 1 like
 * DataConsumer.
 */
package com.tibco.plugin.share.soap.spin;

import com.tibco.spin.soap.processors.IDataProvider;
import com.tibco.xml.datamodel.XiNode;

public class DataProvider implements IDataProvider {
    private XiNode data;
    
    public DataProvider(XiNode data) {
        this.data = data;
    }
    
    public int getFlavor(){
        return 1;
    }    
    public Object getData() {
        return data;
    }    
}
