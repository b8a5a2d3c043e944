package com.tibco.plugin.ae.resourcetreefilters;

import com.tibco.ae.designerapi.models.DeadEndTreeFilter;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.BaseRvSession;
import com.tibco.ae.tools.palettes.sessionspalette.sessions.RvaSession;

/**
 * Allows BaseRvSession and RvaSession objects as leaves; every other object is rejected.
 */
public class SessionFilter extends DeadEndTreeFilter {

    public boolean allowLeaf(Object obj) {
        boolean myBoolean = false;
        if (obj instanceof BaseRvSession) {
            myBoolean = true;
        } else if (obj instanceof RvaSession) {
            myBoolean = true;
        }
        return myBoolean;
    }

}
