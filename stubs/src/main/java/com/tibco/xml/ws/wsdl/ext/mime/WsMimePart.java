// Stand-in for the host engine's API: a mime:part: the extension elements it holds (a soap:body or mime:content).
package com.tibco.xml.ws.wsdl.ext.mime;

import java.util.Map;

import com.tibco.xml.data.primitive.ExpandedName;

public class WsMimePart {
    private final Map<ExpandedName, Object> elements;
    private String nameAttribute;

    public WsMimePart(Map<ExpandedName, Object> elements) {
        this.elements = elements;
    }

    public String getNameAttribute() {
        return nameAttribute;
    }

    public void setNameAttribute(String nameAttribute) {
        this.nameAttribute = nameAttribute;
    }

    public Object getExtensionElement(ExpandedName name) {
        return elements.get(name);
    }
}
