/*
 * Wraps PDF plugin failures in the engine's ActivityException, with or without an error XiNode and
 * cause. Each constructor hands its arguments straight to the matching superclass constructor.
 */
package com.tibco.plugin.pdf.exceptions;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.datamodel.XiNode;

public class PdfPluginRuntimeException extends ActivityException {
    private static final long serialVersionUID = -8222417878042268225L;

    public PdfPluginRuntimeException(String message, XiNode errorXINode, Throwable t) {
        super(message, errorXINode, t);

    }

    public PdfPluginRuntimeException(String message, XiNode errorXINode) {
        super(message, errorXINode);
    }
    
    public PdfPluginRuntimeException(String message) {
        super(message);
    }

}
