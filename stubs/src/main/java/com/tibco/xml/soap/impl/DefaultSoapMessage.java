// Stand-in for the host engine's API: a SOAP message held as its header and body blocks (XmlElement each), its envelope version, transport context and attachments.
package com.tibco.xml.soap.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.helpers.XmlElementHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultSoapMessage implements SoapMessage {
    protected String version;
    protected TransportContext transportContext;
    protected List attachments = new ArrayList();
    protected final List headerBlocks = new ArrayList();
    protected final List bodyBlocks = new ArrayList();
    protected final Map bodyNamespaces = new HashMap();
    protected final Map headerNamespaces = new HashMap();

    /** A SOAP 1.1 message. */
    public DefaultSoapMessage() {
        this("http://schemas.xmlsoap.org/soap/envelope/");
    }

    public DefaultSoapMessage(String version) {
        this.version = version;
    }

    /** encoding: the charset the envelope is written in (UTF-8 here). */
    public DefaultSoapMessage(String version, String encoding) {
        this(version);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public TransportContext getTransportContext() {
        return transportContext;
    }

    public void setTransportContext(TransportContext context) {
        this.transportContext = context;
    }

    public Iterator getAttachments() {
        return attachments.iterator();
    }

    public void setAttachments(Iterator it) {
        attachments = new ArrayList();
        while (it != null && it.hasNext()) {
            attachments.add(it.next());
        }
    }

    public List getSoapHeaderBlocks() {
        return headerBlocks;
    }

    public List getSoapBodyBlocks() {
        return bodyBlocks;
    }

    public Map getBodyDeclaredNamespaces() {
        return bodyNamespaces;
    }

    public Map getHeaderDeclaredNamespaces() {
        return headerNamespaces;
    }

    /** The first body block is a Fault of the envelope's namespace. */
    public boolean isFault() {
        if (bodyBlocks.isEmpty()) {
            return false;
        }
        XiNode first = XmlElementHelper.getNode((XmlElement) bodyBlocks.get(0));
        return first != null && ExpandedName.makeName(version, "Fault").equals(first.getName());
    }
}
