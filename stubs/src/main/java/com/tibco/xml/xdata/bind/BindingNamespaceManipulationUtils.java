// Stand-in for the host engine's API: namespace edits of binding trees (names here are held expanded).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.nsutils.NamespaceImporter;

public class BindingNamespaceManipulationUtils {
    /** Declares each namespace the tree's element and attribute names use in the importer (a prefix for each). */
    public static void migrateNamespaceDeclarations(Binding binding, NamespaceImporter importer) {
        ExpandedName name = binding.getName();
        if ((binding instanceof ElementBinding || binding instanceof AttributeBinding) && name != null
                && name.getNamespaceURI() != null && name.getNamespaceURI().length() > 0) {
            importer.getOrAddPrefixForNamespaceURI(name.getNamespaceURI());
        }
        for (Binding c : binding.getChildren()) {
            migrateNamespaceDeclarations(c, importer);
        }
    }

    /** An importer holding the prefixes the binding (a stylesheet) declares; an empty one for a binding without (or none). */
    public static NamespaceImporter createNamespaceImporter(Binding binding) {
        NamespaceImporter importer = new NamespaceImporter();
        NamespaceImporter declared = binding == null ? null : binding.getElementInfo().getNamespaces();
        if (declared != null) {
            com.tibco.xml.nsutils.NamespaceManipulationUtils.addAllNamespaceDeclarations(declared, importer);
        }
        return importer;
    }
}
