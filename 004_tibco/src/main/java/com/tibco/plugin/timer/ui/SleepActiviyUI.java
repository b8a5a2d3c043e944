/*
 * Describes a pickable designer activity resource of type ae.activities.sleep that shows no output
 * view. The input view is left to the superclass, and the no-argument constructor passes true.
 */
package com.tibco.plugin.timer.ui;

import com.tibco.ae.processapi.BWActivityResource;

public class SleepActiviyUI extends BWActivityResource {
    
    public static final String TYPE = "ae.activities.sleep";

    public SleepActiviyUI(boolean canUseIS) {
        super(canUseIS);
    }

    public SleepActiviyUI() {
        super(true);
    }

    public boolean wantsOutputView() { return false; }

    public String getResourceType() {
        return TYPE;
    }

	public boolean isPickable() {
		return true;
	}
}
