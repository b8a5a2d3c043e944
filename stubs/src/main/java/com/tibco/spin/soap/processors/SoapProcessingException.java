// Stand-in for the host engine's API: a failure of a SOAP processor in the pipeline.
package com.tibco.spin.soap.processors;

public class SoapProcessingException extends Exception {
    public SoapProcessingException(String message) {
        super(message);
    }

    public SoapProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    private String errorCode;
    private com.tibco.xml.datamodel.XiNode detail;

    /** A failure whose fault detail is the document given. */
    public SoapProcessingException(com.tibco.xml.datamodel.XiNode detail, String message) {
        super(message);
        this.detail = detail;
    }

    /** The fault detail given, or null. */
    public com.tibco.xml.datamodel.XiNode getDetail() {
        return detail;
    }

    public SoapProcessingException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The code of the error, or null when none was given. */
    public String getErrorCode() {
        return errorCode;
    }
}
