package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.schema.SmElement;

/**
 * An XOP package (MTOM) that breaks its rules: duplicate Content-IDs, an Include without href,
 * a part without Content-ID.
 */
public class XOPParseException extends MimeParseException {

    private static final long serialVersionUID = 1L;

    public XOPParseException(String msgText) {
        super(msgText);
        setData(createErrorMessage());
    }

    @Override
    public SmElement getExceptionType() {
        // Called to make sure the loader exists, and its schema is loaded, before the static
        // getter is read.
        MimeParseExceptionsLoader.getInstance();
        return MimeParseExceptionsLoader.getXopParseException();
    }
}
