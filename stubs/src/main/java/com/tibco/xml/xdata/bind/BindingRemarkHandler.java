// Stand-in for the host engine's API: collects the errors found while a document is bound to its schema.
package com.tibco.xml.xdata.bind;

import org.xml.sax.SAXException;

import javax.xml.transform.TransformerException;
import java.util.ArrayList;
import java.util.List;

public class BindingRemarkHandler {
    private final List<TransformerException> errors = new ArrayList<>();

    public void error(TransformerException error) {
        errors.add(error);
    }

    /** Fails with the first error reported, if any. */
    public void assertNoErrors() throws SAXException {
        if (!errors.isEmpty()) {
            TransformerException first = errors.get(0);
            Throwable cause = first.getCause() != null ? first.getCause() : first;
            throw new SAXException(cause.getMessage(), cause instanceof Exception ? (Exception) cause : first);
        }
    }
}
