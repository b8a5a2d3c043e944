package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.datamodel.XiNode;

/**
 * An error of the SOAP processing (the pipeline, a processor, a server fault).
 */
public class SoapProcessingException extends SoapPluginException {

    public final static String NAME = "SoapProcessingException";

    public SoapProcessingException(String msgCode) {
        super(msgCode);
        // Rebuilds the error data for this fault, replacing the data the super constructor built
        // for the generic one.
        this.setExceptionType(NAME);
    }

    public SoapProcessingException(String msgCode, Object msgText) {
        super(msgCode, msgText);
        this.setExceptionType(NAME);
    }

    /**
     * The given document (a fault built by the pipeline) is the error's data.
     */
    public SoapProcessingException(XiNode document, String msgText) {
        // msgText is passed on as the message code.
        super(msgText);
        this.setExceptionType(NAME);
        // A null document keeps the data built from the fault element.
        if (document != null) {
            this.setData(document);
        }
    }
}
