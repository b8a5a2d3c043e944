// Stand-in for the host engine's API: a SOAP fault thrown by a soaplet; it writes itself as a fault message.
package com.tibco.xml.soap.api;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

public class SoapFaultException extends Exception {
    public static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    protected SoapFault fault;

    public SoapFaultException(SoapFault fault) {
        super(fault == null ? null : fault.getFaultString());
        this.fault = fault;
    }

    public SoapFault getFault() {
        return fault;
    }

    /** A message of the given envelope version whose Body holds this fault. */
    public SoapMessage createFaultMessage(String version) {
        DefaultSoapMessage message = new DefaultSoapMessage(version);
        message.getSoapBodyBlocks().add(new XinXmlElement(createFaultElement(fault, version)));
        return message;
    }

    /** The Fault element of a version: 1.1 faultcode/faultstring/faultactor/detail, 1.2 Code/Reason/Role/Detail. */
    public static XiNode createFaultElement(SoapFault fault, String version) {
        boolean soap12 = SOAP12.equals(version);
        String ns = soap12 ? SOAP12 : SOAP11;
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        XiNode f = doc.appendElement(ExpandedName.makeName(ns, "Fault"));
        // the fault code's prefix
        f.setNamespace(doc.getNodeFactory().createNamespace(soap12 ? "env" : "SOAP-ENV", ns));
        ExpandedName code = fault.getFaultCode();
        String local = code == null ? "Server" : code.getLocalName();
        if (soap12) {
            String value = local.startsWith("Client") ? "Sender" : local.startsWith("Server") ? "Receiver" : local;
            f.appendElement(ExpandedName.makeName(ns, "Code")).appendElement(ExpandedName.makeName(ns, "Value"), "env:" + value);
            XiNode text = f.appendElement(ExpandedName.makeName(ns, "Reason")).appendElement(ExpandedName.makeName(ns, "Text"), nn(fault.getFaultString()));
            text.setAttributeStringValue(ExpandedName.makeName("http://www.w3.org/XML/1998/namespace", "lang"), "en");
            if (fault.getFaultActor() != null && fault.getFaultActor().length() > 0) {
                f.appendElement(ExpandedName.makeName(ns, "Role"), fault.getFaultActor());
            }
            appendDetail(f, ExpandedName.makeName(ns, "Detail"), fault);
        } else {
            String value = local.startsWith("Sender") ? "Client" : local.startsWith("Receiver") ? "Server" : local;
            f.appendElement(SoapFault.CODE_NAME_V11, "SOAP-ENV:" + value);
            f.appendElement(SoapFault.STRING_NAME_V11, nn(fault.getFaultString()));
            if (fault.getFaultActor() != null && fault.getFaultActor().length() > 0) {
                f.appendElement(SoapFault.ACTOR_NAME_V11, fault.getFaultActor());
            }
            appendDetail(f, SoapFault.DETAIL_NAME_V11, fault);
        }
        return f;
    }

    private static void appendDetail(XiNode f, ExpandedName name, SoapFault fault) {
        if (fault.getDetail() instanceof XmlCursor4XiNode) {
            XiNode d = ((XmlCursor4XiNode) fault.getDetail()).getNode();
            XiNode detail = f.appendElement(name);
            if (d != null && name.getLocalName().equalsIgnoreCase(d.getName() == null ? "" : d.getName().getLocalName())) {
                for (java.util.Iterator<XiNode> i = d.getChildren(); i.hasNext();) {
                    detail.appendChild(i.next().copy());
                }
            } else if (d != null) {
                detail.appendChild(d.copy());
            }
        }
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
