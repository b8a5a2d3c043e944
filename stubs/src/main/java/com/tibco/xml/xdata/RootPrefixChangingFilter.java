// Stand-in for the host engine's API: writes the root element's namespace as the default namespace.
package com.tibco.xml.xdata;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import org.xml.sax.SAXException;

public class RootPrefixChangingFilter extends XmlContentFilter {
    private boolean rootSeen;

    public RootPrefixChangingFilter(XmlContentHandler next) {
        super(next);
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        if (!rootSeen && name.getNamespaceURI().length() > 0) {
            next.prefixMapping("", name.getNamespaceURI());
        }
        rootSeen = true;
        next.startElement(name, element, type);
    }
}
