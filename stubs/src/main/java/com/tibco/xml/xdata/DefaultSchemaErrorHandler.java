// Stand-in for the host engine's API: the error handler a schema is locked with; it fails on the first error.
package com.tibco.xml.xdata;

import com.tibco.xml.schema.SmException;

public class DefaultSchemaErrorHandler implements org.xml.sax.ErrorHandler {
    public void error(String message) throws SmException {
        throw new SmException(message);
    }

    public void warning(org.xml.sax.SAXParseException exception) {
    }

    public void error(org.xml.sax.SAXParseException exception) throws org.xml.sax.SAXException {
        throw exception;
    }

    public void fatalError(org.xml.sax.SAXParseException exception) throws org.xml.sax.SAXException {
        throw exception;
    }
}
