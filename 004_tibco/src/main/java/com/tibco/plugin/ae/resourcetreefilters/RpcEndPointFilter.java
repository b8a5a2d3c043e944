package com.tibco.plugin.ae.resourcetreefilters;

import com.tibco.ae.designerapi.models.DeadEndTreeFilter;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.EndPoint;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.RvRpcClient;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.RvRpcServer;

/**
 * Shows only RV RPC client and server end points; everything else is rejected as a leaf.
 */
public class RpcEndPointFilter extends DeadEndTreeFilter {

    public boolean allowLeaf(Object obj) {
        boolean myBoolean = false;
        if (obj instanceof EndPoint) {
            if (obj instanceof RvRpcClient || obj instanceof RvRpcServer) {
                myBoolean = true;
            }
        }
        return myBoolean;
    }

}
