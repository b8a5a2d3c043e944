// Stand-in for the host engine's API: writes SOAP messages.
package com.tibco.xml.soap.helpers;

import com.tibco.sax.SAXSerializer;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import org.xml.sax.SAXException;

import java.io.Writer;
import java.util.Iterator;

public class SoapMessageHelper {
    /** Writes the Body's blocks as XML; encoding is that of the writer's target, unused here. */
    public static void writeMessageBody(SoapMessage message, Writer out, String encoding) throws SAXException {
        DefaultNamespaceContext context = new DefaultNamespaceContext(message.getBodyDeclaredNamespaces());
        for (Iterator it = message.getSoapBodyBlocks().iterator(); it.hasNext();) {
            XmlCursor2SAXContent.streamDocument(((XmlElement) it.next()).getXmlCursor(), context, new SAXSerializer(out));
        }
    }
}
