/*
 * Describes a designer activity resource of type ae.activities.null that shows neither an input
 * nor an output view. The no-argument constructor passes true to the superclass.
 */
package com.tibco.plugin.timer.ui;

import com.tibco.ae.processapi.BWActivityResource;

public class NullActiviyUI extends BWActivityResource {
    
    public static final String TYPE = "ae.activities.null";

    public NullActiviyUI(boolean canUseIS) {
        super(canUseIS);
    }

    public NullActiviyUI() {
        super(true);
    }

    public boolean wantsInputView() { return false; }

    public boolean wantsOutputView() { return false; }

    public String getResourceType() {
        return TYPE;
    }
}
