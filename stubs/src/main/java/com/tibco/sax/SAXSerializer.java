// Stand-in for the host engine's API: a SAX content handler writing the events it gets as XML text.
package com.tibco.sax;

import org.xml.sax.helpers.XMLFilterImpl;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import java.io.Writer;

public class SAXSerializer extends XMLFilterImpl {
    public SAXSerializer(Writer out) {
        try {
            TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            handler.setResult(new StreamResult(out));
            setContentHandler(handler);
        } catch (TransformerConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
