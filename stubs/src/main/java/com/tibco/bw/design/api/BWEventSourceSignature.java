// Stand-in for the host engine's API: a process starter's design-time signature (its output and fault schemas; no input).
package com.tibco.bw.design.api;

import com.tibco.bw.model.activityconfig.Configuration;

import org.eclipse.xsd.XSDElementDeclaration;

public abstract class BWEventSourceSignature extends BWActivitySignature {
    @Override
    public boolean hasInput() {
        return false;
    }

    @Override
    public boolean hasOutput() {
        return true;
    }

    @Override
    public XSDElementDeclaration getInputType(Configuration config) {
        return null;
    }

    /** Whether the starter's event is confirmed through its event context. */
    public boolean isConfirmable() {
        return false;
    }
}
