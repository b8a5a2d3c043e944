/*
 * Exposes read-only binding settings for one envelope section, covering literal or encoded use,
 * encoding style, naming and the parts the message carries; body and header bindings both extend
 * it.
 */
package com.tibco.plugin.soap.conf;

import com.tibco.xml.data.primitive.ExpandedName;

public interface EnvelopeBindingDesc {
    
    public String getNamespace();
    
    public boolean isLiteral();
    
    public boolean isEncoded();
    
    public String getEncodingStyle();
    
    public String getNameAttribute();
    
    public ExpandedName getMessageName();  
    
    public String[] getParts();
}
