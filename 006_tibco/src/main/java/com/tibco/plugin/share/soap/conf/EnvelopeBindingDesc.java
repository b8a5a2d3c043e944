/*
 * Describes one message's envelope mapping: its namespace, literal or encoded use, encoding style,
 * name attribute, message name and part names.
 */
package com.tibco.plugin.share.soap.conf;

import com.tibco.xml.data.primitive.ExpandedName;

public interface EnvelopeBindingDesc 
{
	String getNamespace();
	boolean isLiteral();
	boolean isEncoded();
	String getEncodingStyle();
	String getNameAttribute();
	ExpandedName getMessageName();
	String[] getParts();
}
