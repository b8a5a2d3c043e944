package com.tibco.plugin.json.render.handler;

import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.xml.handler.ContentHandler;

/**
 * A content handler that builds a JSON document from parse events.
 */
public interface RenderHandler extends ContentHandler {
    public JDocument getJDocument();

    /** Handlers without the option (the generic ones) ignore it. */
    public default void setEmpty2null(boolean empty2null) {
    }
}
