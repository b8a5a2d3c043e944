// Stand-in for the host engine's API: a field naming a qualified name (a WSDL or schema component), typed as text here; it keeps the import registry and namespace importer it resolves prefixes with.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

public class QNameFormField extends TextFormField {
    private ImportRegistry importRegistry;
    private NamespaceImporter namespaceImporter;

    public QNameFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
    }

    public void setImportRegistry(ImportRegistry importRegistry) {
        this.importRegistry = importRegistry;
    }

    public ImportRegistry getImportRegistry() {
        return importRegistry;
    }

    public void setNamespaceImporter(NamespaceImporter namespaceImporter) {
        this.namespaceImporter = namespaceImporter;
    }

    public NamespaceImporter getNamespaceImporter() {
        return namespaceImporter;
    }

    /** Whether setting the value reports a change as an edit does; the text field here reports each change of its text. */
    public void setIssueChangeOnSetValue(boolean issue) {
    }
}
