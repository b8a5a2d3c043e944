/*
 * Requires an object to fill its own state by parsing an Axiom XML element.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import java.text.ParseException;

import org.apache.axiom.om.OMElement;

public interface ObjectContract {
	public void parse(OMElement xmlElement) throws ParseException;
}
