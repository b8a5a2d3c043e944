// Stand-in for the host engine's API: what a qualified-name chooser lists of the WSDL documents: their messages.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.xml.data.primitive.ExpandedName;

public class WsQNamePlugin extends TnsBasedQNamePlugin {
    /** Component type of a WSDL message. */
    public static final int MESSAGE = 10;
    public static final WsQNamePlugin WSDL_MESSAGE_PLUGIN = new WsQNamePlugin(MESSAGE);

    protected WsQNamePlugin(int componentType) {
        super(componentType, com.tibco.xml.ws.wsdl.WsWsdl.class);
    }

    /** The local name in no namespace: the chooser's namespace is taken apart from it. */
    public ExpandedName getExpandedName(String localName) {
        return ExpandedName.makeName(localName);
    }
}
