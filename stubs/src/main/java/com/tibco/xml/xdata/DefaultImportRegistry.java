// Stand-in for the host engine's API: an import registry of its own, empty until imports are added.
package com.tibco.xml.xdata;

import java.util.ArrayList;
import java.util.List;

import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.ImportRegistryEntry;

public class DefaultImportRegistry implements ImportRegistry {
    private final List<ImportRegistryEntry> imports = new ArrayList<ImportRegistryEntry>();

    public ImportRegistryEntry[] getImports() {
        return imports.toArray(new ImportRegistryEntry[0]);
    }

    public void addImport(ImportRegistryEntry entry) {
        imports.add(entry);
    }
}
