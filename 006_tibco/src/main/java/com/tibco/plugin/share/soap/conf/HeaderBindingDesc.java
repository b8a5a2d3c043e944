/*
 * Envelope binding for a SOAP header, which also exposes an iterator of header faults.
 */
package com.tibco.plugin.share.soap.conf;

import java.util.Iterator;

public interface HeaderBindingDesc extends EnvelopeBindingDesc
{
	Iterator getHeaderFaults();	
}
