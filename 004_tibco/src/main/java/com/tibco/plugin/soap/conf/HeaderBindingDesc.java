/*
 * Extends the envelope binding with an untyped iterator over header faults.
 */
package com.tibco.plugin.soap.conf;

import java.util.Iterator;

public interface HeaderBindingDesc  extends EnvelopeBindingDesc{
    
    public Iterator getHeaderFaults();
}
