// Stand-in for the host engine's API: an import registry of its own, empty until imports are added.
package com.tibco.xml.xdata;

import java.util.ArrayList;
import java.util.List;

import com.tibco.xml.nsutils.ImportRegistry;

public class DefaultImportRegistry implements ImportRegistry {
    private final List<Object> imports = new ArrayList<Object>();

    public Object[] getImports() {
        return imports.toArray();
    }

    public void addImport(Object entry) {
        imports.add(entry);
    }
}
