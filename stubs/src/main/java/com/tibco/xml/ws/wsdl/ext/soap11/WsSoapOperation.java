// Stand-in for the host engine's API: the soap:operation of a binding operation: its style and SOAP action.
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsSoapOperation {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "operation");

    private WsSoapStyle style;
    private String soapAction;
    private com.tibco.xml.datamodel.XiNode content;

    public WsSoapOperation(WsSoapStyle style, String soapAction) {
        this.style = style;
        this.soapAction = soapAction;
    }

    /** The operation element the binding operation holds, or null. */
    public static WsSoapOperation getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapOperation ? (WsSoapOperation) e : null;
    }

    public WsSoapStyle getStyle() {
        return style;
    }

    public void setStyle(WsSoapStyle style) {
        this.style = style;
    }

    /** The element's attributes beyond style and SOAP action (SOAP 1.2's soapActionRequired). */
    public com.tibco.xml.datamodel.XiNode getContent() {
        if (content == null) {
            content = com.tibco.xml.datamodel.XiFactoryFactory.newInstance().createElement(QNAME);
        }
        return content;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }
}
