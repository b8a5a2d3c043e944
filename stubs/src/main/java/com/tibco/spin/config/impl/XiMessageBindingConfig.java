// Stand-in for the host engine's API: reads a message's header bindings from its configuration node (as header parts).
package com.tibco.spin.config.impl;

import java.util.List;

import com.tibco.spin.config.PartConfigList;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class XiMessageBindingConfig {
    /** Adds the header parts the node lists (message attribute, parts/partDetails) to the list. */
    public static void getHeadersModel(XiNode headers, boolean input, boolean output, boolean fault, WsNamespaceProvider wsdls,
            PrefixToNamespaceResolver prefixes, List result, String soapVersion) {
        result.addAll(PartConfigList.createFromConfig(headers, wsdls, prefixes));
    }
}
