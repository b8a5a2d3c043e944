// Stand-in for the host engine's API: the port part of a WSDL component chosen in a qualified-name field.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.ae.processapi.ui.QNamePluginSubField;

public class WsPortQNamePluginSubField implements QNamePluginSubField {
    public static final WsPortQNamePluginSubField INSTANCE = new WsPortQNamePluginSubField();
}
