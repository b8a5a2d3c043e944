// Stand-in for the host engine's API: reads XML text into a node tree.
package com.tibco.xml.datamodel;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;

public interface XiParser {
    /** Returns the document node. */
    XiNode parse(InputSource source) throws SAXException, IOException;

    /** The entity resolver and error handler of the next parses; null keeps the default. */
    void setParserHandlers(EntityResolver resolver, ErrorHandler errors);
}
