/*
 * Collects the MIME parts that XML text refers to. As content is streamed into the handler, each
 * text value starting with "cid:" in any letter case is matched against the Content-ID headers of
 * the mime part children of the envelope node given to the constructor. Each matching part is
 * converted to a transport entity and appended to one shared list, which getAttachments exposes
 * once the content has been delivered. Other callbacks do nothing, and nothing removes duplicates,
 * so a reference that appears twice adds its part twice.
 */
package com.tibco.plugin.share.soap.util.utilsForAttachment;

import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.spin.utils.MimeAttachmentException;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class CIDDetectionContentHandler implements XmlContentHandler{
    /**
     * Compared against lower-cased text, so the value must stay lower case; its length is also
     * what addAttachment strips from the front of a reference.
     */
    public static String CID = "cid:";
    protected XiNode mimeEnvelopeElement = null;
    /**
     * Filled in the order references are detected; nothing in this class clears it, so one handler
     * instance keeps adding across every document it receives.
     */
    ArrayList attachments = new ArrayList();
    
    
    public CIDDetectionContentHandler(XiNode mimeEnvelopeElement ){
        this.mimeEnvelopeElement = mimeEnvelopeElement; 
    }
    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public void startElement(ExpandedName expandedName, SmElement element, SmType type) throws SAXException {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public void endElement(ExpandedName expandedName, SmElement element, SmType type) throws SAXException {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, java.lang.String, com.tibco.xml.schema.SmAttribute)
     */
    public void attribute(ExpandedName expandedName, String value, SmAttribute attribute) throws SAXException {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    public void attribute(ExpandedName expandedName, XmlTypedValue value, SmAttribute attribute) throws SAXException {
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void text(String text, boolean lastChunk) throws SAXException {
        // Each chunk is tested on its own and lastChunk is not consulted, so only a chunk that
        // itself begins with the prefix is treated as a reference.
        if (text != null && text.toLowerCase().startsWith(CID) ){   
           addAttachment( text);
        }
    }
    
    public void text(XmlTypedValue value, boolean lastChunk) throws SAXException{
        String text = value.toString();
        if(text != null && text.toLowerCase().startsWith(CID))
            addAttachment(text);
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(String ignorableWhitespace, boolean isLast) throws SAXException {
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) throws SAXException {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
     */
    public void comment(String comment) throws SAXException {
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
    }

    private void addAttachment(String cidRef) throws SAXException{
        // The prefix is cut by length, keeping the rest in its original case: "CID:part1" becomes
        // "part1", which is then matched as "<part1>".
        String cid = cidRef.substring(CID.length());
        String cidmatch = "<" + cid + ">";
                
        // Only direct children of the envelope named as mime parts are examined, and each one
        // whose Content-ID equals the bracketed value exactly is added, so several parts sharing
        // an id are all collected.
        for (Iterator it = XiChild.getIterator(mimeEnvelopeElement);it.hasNext();){
            XiNode aPart = (XiNode)it.next();
            ExpandedName mimePartEn = aPart.getName();
            if (mimePartEn != null && mimePartEn.equals(MimeSchemaReader.QN_MIME_PART)) {
                XiNode headers = XiChild.getChild(aPart, MimeSchemaReader.QN_MIME_HEADERS);
                XiNode cidXN = null;
                if (headers != null && headers.hasChildNodes()) 
                cidXN = XiChild.getChild(headers, MimeSchemaReader.QN_MIME_CONTENT_ID);
                if (cidXN != null && cidmatch.equals(cidXN.getStringValue()) ){
                    // An UnsupportedEncodingException is swallowed, so that part is skipped
                    // without notice; a MimeAttachmentException is rethrown as a SAXException and
                    // aborts the delivery of content.
                    try {
                        TransportEntity te =  MimeXiNodeConversionUtils.getTransportEntityFromXiNode(aPart);
                        attachments.add(te);
                    } catch (UnsupportedEncodingException e) {
                    } catch (MimeAttachmentException e) {
                        throw new SAXException(e);
                    }
                    
                }
            
            }
        }    
    }
    
    /**
     * Returns the internal list itself, so callers see later additions and any change they make
     * affects this handler.
     */
    public List getAttachments(){
        return attachments;
    }
    
}
