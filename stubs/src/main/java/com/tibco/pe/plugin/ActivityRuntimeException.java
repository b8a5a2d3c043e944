// Stand-in for the host engine's API: an unchecked activity fault, with a code and an error document.
package com.tibco.pe.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class ActivityRuntimeException extends RuntimeException {
    private final String code;
    private XiNode data;

    public ActivityRuntimeException(String code, String message) {
        this(code, message, null, null);
    }

    public ActivityRuntimeException(String code, String message, XiNode data) {
        this(code, message, data, null);
    }

    /** A message with its error document and cause; no code. */
    public ActivityRuntimeException(String message, XiNode data, Throwable cause) {
        this(null, message, data, cause);
    }

    public ActivityRuntimeException(String code, String message, XiNode data, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public XiNode getData() {
        return data;
    }

    public void setData(XiNode data) {
        this.data = data;
    }

    protected SmElement getExceptionElement() {
        return null;
    }

    protected XiNode createErrorMessageElement() {
        return ActivityException.ErrorDocuments.messageElement(getExceptionElement(), getClass(), getMessage(), code);
    }

    protected XiNode wrappInADocument(XiNode element) {
        return ActivityException.ErrorDocuments.document(element);
    }
}
