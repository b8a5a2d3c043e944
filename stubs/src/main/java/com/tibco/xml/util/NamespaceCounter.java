// Stand-in for the host engine's API: walks a schema for the namespaces its declarations refer to.
package com.tibco.xml.util;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class NamespaceCounter {
    private final Set<String> imported = new LinkedHashSet<>();
    private String own = "";

    /** Called through SmSchema.accept. */
    public void count(SmSchema schema) {
        own = schema.getNamespace();
        for (Iterator it = SmSupport.getElements(schema); it.hasNext();) {
            countType(((SmElement) it.next()).getType());
        }
        for (Iterator it = ((MutableSchema) schema).getTypes(); it.hasNext();) {
            countContent((SmType) it.next());
        }
    }

    /** Whether the local elements are in the schema's namespace: the schemas built here put them there when it has one. */
    public boolean getElementFormDefaultQualified() {
        return own != null && own.length() > 0;
    }

    /** Whether the attributes are in the schema's namespace: the attributes built here are not. */
    public boolean getAttributeFormDefaultQualified() {
        return false;
    }

    /** The namespaces other than the schema's own and XML Schema's. */
    public Set<String> getImportedNamespaces() {
        return imported;
    }

    private void countType(SmType type) {
        if (type == null) {
            return;
        }
        if (type.getName() == null) {
            countContent(type);
        } else if (!type.getNamespace().equals(own) && !type.getNamespace().equals(XSDL.NAMESPACE)) {
            imported.add(type.getNamespace());
        }
    }

    private void countContent(SmType type) {
        SmModelGroup group = type.getContentModel();
        if (group == null) {
            return;
        }
        for (Iterator it = group.getParticles(); it.hasNext();) {
            Object term = ((SmParticle) it.next()).getTerm();
            if (term instanceof SmElement) {
                countType(((SmElement) term).getType());
            }
        }
    }
}
