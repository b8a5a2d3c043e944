package com.tibco.plugin.json.render.handler;

import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.xml.handler.ContentHandler;

/**
 * A content handler that builds a JSON document from parse events.
 */
public interface RenderHandler extends ContentHandler {
    public JDocument getJDocument();
}
