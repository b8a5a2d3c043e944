// Stand-in for the host engine's API: a project store kept under revision control (the runners' projects are plain folders: none is one).
package com.tibco.ae.designerapi.multiuser;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerResourceStore;

public class RCSSupportingResourceStore extends DesignerResourceStore {
    /** Whether the resource's file is under revision control. */
    public boolean isRevisionControlled(AEResource resource) {
        return false;
    }
}
