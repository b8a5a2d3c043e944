// Stand-in for the host engine's API: streams what a cursor points at as SAX events.
package com.tibco.xml.processor;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceContext;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class XmlCursor2SAXContent {
    /** The stand-in cursors carry no document: streaming one fails. */
    public static void streamDocument(XmlCursor cursor, ContentHandler handler) throws SAXException {
        throw new SAXException("no document behind cursor " + cursor);
    }

    public static void streamDocument(XmlCursor cursor, NamespaceContext context, ContentHandler handler) throws SAXException {
        streamDocument(cursor, handler);
    }
}
