// Stand-in for the host engine's API: a mime:part: the extension elements it holds (a soap:body or mime:content).
package com.tibco.xml.ws.wsdl.ext.mime;

import java.util.Map;

import com.tibco.xml.data.primitive.ExpandedName;

public class WsMimePart {
    private final Map<ExpandedName, Object> elements;

    public WsMimePart(Map<ExpandedName, Object> elements) {
        this.elements = elements;
    }

    public Object getExtensionElement(ExpandedName name) {
        return elements.get(name);
    }
}
