/*
 * Adds to a message description its direction flags for input, output or fault, a single body
 * binding and an untyped iterator of header bindings.
 */
package com.tibco.plugin.soap.conf;

import java.util.Iterator;

public interface MessageBindingDesc extends MessageDesc{
    
    
    public boolean isInputMessage();
    
    public boolean isOutputMessage();
    
    public boolean isFaultMessage();
    
    public BodyBindingDesc getBodyBinding();
    
    public Iterator getHeaderBinding();
    
}
