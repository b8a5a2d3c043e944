// Stand-in for the host engine's API: a SOAP fault: its code, reason, actor and detail (SOAP 1.1 names; a 1.2 fault maps code/reason/role/detail onto them).
package com.tibco.xml.soap.api;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;

public class SoapFault {
    public static final ExpandedName CODE_NAME_V11 = ExpandedName.makeName("faultcode");
    public static final ExpandedName STRING_NAME_V11 = ExpandedName.makeName("faultstring");
    public static final ExpandedName ACTOR_NAME_V11 = ExpandedName.makeName("faultactor");
    public static final ExpandedName DETAIL_NAME_V11 = ExpandedName.makeName("detail");

    private final ExpandedName faultCode;
    private final String faultString;
    private final String faultActor;
    private final XmlCursor detail;
    private boolean soap12;

    public SoapFault(ExpandedName faultCode, String faultString, String faultActor, XmlCursor detail) {
        this.faultCode = faultCode;
        this.faultString = faultString;
        this.faultActor = faultActor;
        this.detail = detail;
    }

    /** A SOAP 1.2 fault: its code's value, reason, node and role (the SOAP 1.1 actor), detail. */
    public SoapFault(SoapFaultCode code, String reason, String node, String role, XmlCursor detail) {
        this(code == null ? null : code.getValue(), reason, role, detail);
        this.soap12 = true;
    }

    public ExpandedName getFaultCode() {
        return faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    public String getFaultActor() {
        return faultActor;
    }

    public XmlCursor getDetail() {
        return detail;
    }

    /** A SOAP 1.2 fault (Code/Reason/Role/Detail). */
    public boolean isSoap12() {
        return soap12;
    }

    public void setSoap12(boolean soap12) {
        this.soap12 = soap12;
    }
}
