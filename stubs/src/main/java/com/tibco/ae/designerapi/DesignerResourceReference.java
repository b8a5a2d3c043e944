// Stand-in for the host engine's API: a reference from one resource to another, by URI.
package com.tibco.ae.designerapi;

public class DesignerResourceReference {
    private final String uri;

    public DesignerResourceReference(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }
}
