// Stand-in for the host engine's API: the fault an activity raises, with a code and an error document.
package com.tibco.pe.plugin;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class ActivityException extends Exception {
    /** The error document's message and code children. */
    protected static final ExpandedName QN_MSG = ExpandedName.makeName("msg");
    protected static final ExpandedName QN_MSG_CODE = ExpandedName.makeName("msgCode");
    private final String code;
    protected XiNode data;
    /** Set by subclasses that take their cause after construction; getCause gives it first. */
    protected Throwable cause;

    public ActivityException(String message) {
        this(null, message, null, null);
    }

    public ActivityException(TraceMessageBW message) {
        this(message.getCode(), message.getMessage());
    }

    public ActivityException(String code, String message) {
        this(code, message, null, null);
    }

    public ActivityException(String code, String message, XiNode data) {
        this(code, message, data, null);
    }

    /** A message with its error document (and cause); no code. */
    public ActivityException(String message, XiNode data) {
        this(null, message, data, null);
    }

    public ActivityException(String message, XiNode data, Throwable cause) {
        this(null, message, data, cause);
    }

    public ActivityException(String code, String message, XiNode data, Throwable cause) {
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

    /** The exception the activity's fault was raised for. */
    public Throwable getExceptionCause() {
        return getCause();
    }

    public Throwable getCause() {
        return cause != null ? cause : super.getCause();
    }

    /** The fault's schema element as the plug-in's exception loader gives it; null when it has none. */
    protected SmElement getExceptionType() {
        return null;
    }

    /** The schema element of this fault's error document; by default the exception type. */
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    /** An element named after the fault's schema element, filled by buildErrorMessageInstance. */
    protected XiNode createErrorMessageElement() {
        XiNode e = ErrorDocuments.messageElement(getExceptionElement(), getClass(), getMessage(), code);
        buildErrorMessageInstance(e);
        return e;
    }

    /** Sets msg and msgCode; subclasses append their own children after calling this. */
    protected void buildErrorMessageInstance(XiNode node) {
        XiChild.setString(node, ExpandedName.makeName("msg"), getMessage());
        XiChild.setString(node, ExpandedName.makeName("msgCode"), code);
    }

    protected XiNode wrappInADocument(XiNode element) {
        return ErrorDocuments.document(element);
    }

    /** Shared with ActivityRuntimeException. */
    static class ErrorDocuments {
        static XiNode messageElement(SmElement type, Class<?> cls, String message, String code) {
            ExpandedName name = type != null ? type.getExpandedName() : ExpandedName.makeName(cls.getSimpleName());
            XiNode e = XiFactoryFactory.newInstance().createElement(name);
            XiChild.setString(e, ExpandedName.makeName("msg"), message);
            XiChild.setString(e, ExpandedName.makeName("msgCode"), code);
            return e;
        }

        static XiNode document(XiNode element) {
            XiNode doc = XiFactoryFactory.newInstance().createDocument();
            doc.appendChild(element);
            return doc;
        }
    }
}
