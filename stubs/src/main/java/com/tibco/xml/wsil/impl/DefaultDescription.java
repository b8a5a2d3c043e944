// Stand-in for the host engine's API: the description of a WS-Inspection service: where its document is and of which kind.
package com.tibco.xml.wsil.impl;

import java.util.ArrayList;
import java.util.List;

public class DefaultDescription {
    private String location;
    private String referencedNamespace;
    final List<DefaultAbstract> abstracts = new ArrayList<>();

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReferencedNamespace(String namespace) {
        referencedNamespace = namespace;
    }

    public void addAbstract(DefaultAbstract a) {
        abstracts.add(a);
    }

    String getLocation() {
        return location;
    }

    String getReferencedNamespace() {
        return referencedNamespace;
    }
}
