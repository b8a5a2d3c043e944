/*
 * Message whose kind flags select a body binding and an iterator of header bindings.
 */
package com.tibco.plugin.share.soap.conf;

import java.util.Iterator;

public interface MessageBindingDesc extends MessageDesc
{
	boolean isInputMessage();
	boolean isOutputMessage();
	boolean isFaultMessage();
	
	BodyBindingDesc getBodyBinding();
	Iterator getHeaderBinding();
	
}
