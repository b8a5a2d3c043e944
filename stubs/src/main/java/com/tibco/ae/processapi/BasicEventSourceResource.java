// Stand-in for the host engine's API: the designer side of a process starter.
package com.tibco.ae.processapi;

public abstract class BasicEventSourceResource extends BWActivityResource {
    public BasicEventSourceResource(boolean deferredStreamLoading) {
        super(deferredStreamLoading);
    }

    public BasicEventSourceResource() {
        this(false);
    }
}
