// Stand-in for the host engine's API: the documentation of a schema component.
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.List;

public class MutableAnnotation {
    private final List<XiNode> documentation = new ArrayList<>();
    private NamespaceContext namespaceContext;

    public void addDocumentation(XiNode node) {
        documentation.add(node);
    }

    public List<XiNode> getDocumentation() {
        return documentation;
    }

    public void setNamespaceContext(NamespaceContext context) {
        namespaceContext = context;
    }
}
