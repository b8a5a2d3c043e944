package com.tibco.plugin.pdf.exceptions;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.datamodel.XiNode;

/**
 * Every constructor passes its arguments unchanged to ActivityException; errorXINode carries the
 * structured error data.
 */
public class PdfPluginRuntimeException extends ActivityException {
    private static final long serialVersionUID = -8222417878042268225L;

    public PdfPluginRuntimeException(String arg0, XiNode errorXINode, Throwable t) {
        super(arg0, errorXINode, t);

    }

    public PdfPluginRuntimeException(String arg0, XiNode errorXINode) {
        super(arg0, errorXINode);
    }
    
    public PdfPluginRuntimeException(String arg0) {
        super(arg0);
    }

}
