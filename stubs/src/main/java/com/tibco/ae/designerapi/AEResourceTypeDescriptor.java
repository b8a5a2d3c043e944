// Stand-in for the host engine's API: what a drop onto a field carries: a designer resource (a reference to it) or not.
package com.tibco.ae.designerapi;

public class AEResourceTypeDescriptor {
    private final AEResource resource;

    public AEResourceTypeDescriptor(AEResource resource) {
        this.resource = resource;
    }

    public boolean isReference() {
        return resource != null;
    }

    public AEResource getRealResource() {
        return resource;
    }
}
