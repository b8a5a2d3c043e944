// Stand-in for the host engine's API: what a qualified-name chooser lists of the schemas: their types or their elements.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.xml.data.primitive.ExpandedName;

public class XsdQNamePlugin extends TnsBasedQNamePlugin {
    public static final XsdQNamePlugin TYPE = new XsdQNamePlugin(0);
    public static final XsdQNamePlugin ELEMENT = new XsdQNamePlugin(1);

    protected XsdQNamePlugin(int componentType) {
        super(componentType, com.tibco.xml.schema.SmSchema.class);
    }

    /** The local name in no namespace: the chooser's namespace is taken apart from it. */
    public ExpandedName getExpandedName(String localName) {
        return ExpandedName.makeName(localName);
    }
}
