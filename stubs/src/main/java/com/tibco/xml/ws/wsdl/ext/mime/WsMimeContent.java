// Stand-in for the host engine's API: a mime:content of a MIME part: the message part it carries and its type.
package com.tibco.xml.ws.wsdl.ext.mime;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsMimeContent {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "content");

    private String part;
    private String type;

    public WsMimeContent(String part, String type) {
        this.part = part;
        this.type = type;
    }

    /** The content element the MIME part holds, or null. */
    public static WsMimeContent getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsMimeContent ? (WsMimeContent) e : null;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
