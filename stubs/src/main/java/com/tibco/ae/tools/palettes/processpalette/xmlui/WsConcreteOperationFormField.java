// Stand-in for the host engine's API: a qualified-name field naming a service (its port and operation chosen in sub-fields), with the WSDL imports and prefixes it resolves names through.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.ui.QNameFormField;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

public class WsConcreteOperationFormField extends QNameFormField {
    public WsConcreteOperationFormField(DesignerDocument document, NamespaceImporter importer, ImportRegistry registry,
            String propertyName, String displayName) {
        super(propertyName, displayName);
        setNamespaceImporter(importer);
        setImportRegistry(registry);
    }
}
