// Stand-in for the host engine's API: what the find window searches for schema components of one kind.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.ui.data.bind.find.FindWindowPlugin;
import com.tibco.xml.tns.cache.TnsDocumentProvider;

public class XsdFindWindowPlugin implements FindWindowPlugin {
    private final int componentType;
    private final TnsDocumentProvider schemas;

    public XsdFindWindowPlugin(int componentType, TnsDocumentProvider schemas) {
        this.componentType = componentType;
        this.schemas = schemas;
    }
}
