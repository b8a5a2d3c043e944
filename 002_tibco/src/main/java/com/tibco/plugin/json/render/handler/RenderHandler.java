/*
 * Declares a content handler that yields a JDocument and takes two output switches that are set
 * before any events arrive.
 */
package com.tibco.plugin.json.render.handler;

import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.xml.handler.ContentHandler;

public interface RenderHandler extends ContentHandler {

	public JDocument getJDocument();

	public void setIgnoredSpecialSign(boolean ignoredSpecialSign);
	
	public void setEmpty2null(boolean empty2null);
}
