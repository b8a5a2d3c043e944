// Stand-in for the host engine's API: a binding that writes an attribute of the given name (xsl:attribute), its value from its children.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.data.primitive.ExpandedName;

public class AttributeBinding extends Binding {
    public AttributeBinding(BindingElementInfo info, ExpandedName name) {
        super(name);
    }

    /** Written as xsl:attribute (as this binding always is). */
    public boolean isExplicitXslRepresentation() {
        return true;
    }

    @Override
    public void format(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException {
        handler.startElement(xsl("attribute"), null, null);
        handler.attribute(ExpandedName.makeName("name"), getName().getLocalName(), null);
        if (getName().getNamespaceURI() != null && getName().getNamespaceURI().length() > 0) {
            handler.attribute(ExpandedName.makeName("namespace"), getName().getNamespaceURI(), null);
        }
        for (Binding c : getChildren()) {
            c.format(handler);
        }
        handler.endElement(xsl("attribute"), null, null);
    }
}
