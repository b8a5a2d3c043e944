// Stand-in for the host engine's API: what serializing a QName-typed value needs (the prefixes in scope).
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.primitive.NamespaceContext;

public class NamespaceResolverSerializationContext {
    private final NamespaceContext context;

    public NamespaceResolverSerializationContext(NamespaceContext context) {
        this.context = context;
    }

    public NamespaceContext getNamespaceContext() {
        return context;
    }
}
