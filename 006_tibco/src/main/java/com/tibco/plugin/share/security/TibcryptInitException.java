/*
 * Abstract init exception for security setup errors. It names its own schema element type, and at
 * construction it builds its error-message element and stores it, wrapped in a document, as its
 * data.
 */
package com.tibco.plugin.share.security;

import com.tibco.plugin.ExceptionClassLoader;
import com.tibco.plugin.InitException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public abstract class TibcryptInitException extends InitException {
    @Override
    public SmElement getExceptionType() {
        return ExceptionClassLoader.getExceptionLoaderInstance().getTibcryptInitException();
    }

    private XiNode createErrorMessage() {
        return super.createErrorMessageElement();
    }

    private XiNode wrapInDocument() {
        XiNode fault = createErrorMessage();
        return wrappInADocument(fault);
    }

    /**
     * Returns the same element as getExceptionType, so both lookups always agree.
     */
    @Override
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public TibcryptInitException(String modelID, String errorCode, String msg) {
        super("BW-COMMON-100039", errorCode, msg);
        this.setData(wrapInDocument());
    }

}
