// Stand-in for the host engine's API: the operation part of a WSDL component chosen in a qualified-name field.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.ae.processapi.ui.QNamePluginSubField;

public class WsOperationQNamePluginSubField implements QNamePluginSubField {
    public static final WsOperationQNamePluginSubField INSTANCE = new WsOperationQNamePluginSubField();
}
