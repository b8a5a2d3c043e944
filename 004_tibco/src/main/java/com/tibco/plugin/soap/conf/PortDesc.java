/*
 * Identifies a port by its qualified port type name; binding and endpoint descriptions extend it.
 */
package com.tibco.plugin.soap.conf;

import com.tibco.xml.data.primitive.ExpandedName;

public interface PortDesc {
    
    public ExpandedName getPortTypeName();
    
    
}
