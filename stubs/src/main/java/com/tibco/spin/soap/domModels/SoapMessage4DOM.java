// Stand-in for the host engine's API: a SOAP message held as the DOM of its envelope; its blocks are read from that DOM.
package com.tibco.spin.soap.domModels;

import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SoapMessage4DOM extends DefaultSoapMessage {
    private Document document;

    /** The message of a parsed envelope; a null document (bytes that were no XML) gives an empty message. */
    public SoapMessage4DOM(Document document) {
        this.document = document;
        if (document != null && document.getDocumentElement() != null) {
            try {
                SoapMessageHelper.parseMessageBody(new ByteArrayInputStream(DOMUtils.getStringFromDOM(document).getBytes(StandardCharsets.UTF_8)), "UTF-8", this);
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    /** An empty SOAP 1.1 message, to be filled. */
    public SoapMessage4DOM() {
    }

    /** An empty message of the version, to be filled. */
    public SoapMessage4DOM(String version) {
        super(version);
    }

    /** The envelope's DOM: the parsed one, or one written from the blocks added since. */
    public Document getDOMNode() {
        if (document == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                SoapMessageHelper.writeMessageBody(this, out, "UTF-8");
                return DOMUtils.getDOMNode(out.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return document;
    }
}
