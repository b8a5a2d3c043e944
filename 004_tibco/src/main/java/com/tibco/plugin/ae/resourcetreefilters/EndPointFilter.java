package com.tibco.plugin.ae.resourcetreefilters;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.EndPoint;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.RvRpcClient;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.RvRpcServer;

/**
 * Keeps a branch when the node itself or any descendant is a plain end point; RPC client and
 * server end points are hidden.
 */
public class EndPointFilter implements TreeFilter {

	public boolean allowNode(Object obj) {
		boolean myBoolean = false;
		boolean isAllowed = false;

		// If leaf, returns whether it's allowed
		if (((AEResource) obj).hasChildren() == false) {
			myBoolean = allowLeaf(obj);
		} else {
			// Is itself allowed?
			isAllowed = allowLeaf(obj);

			// Call allowNode on each child
			AEResource aeResource = (AEResource) obj;
			int count = AEResourceOperations.getChildCount(aeResource);
			AEResource childResource = null;
			// Stops at the first allowed child, so the rest of the subtree is not walked once one
			// match is found.
			for (int i = 0; i < count; i++) {
				childResource = AEResourceOperations.getChildAt(aeResource, i);
				// Is at least one child allowed?
				if ((childResource instanceof AEResource) && (allowNode(childResource))) {
					myBoolean = true;
					break;
				}
			}
			// If any children are allowed, return that; otherwise, basing allow on the node itself
			myBoolean = myBoolean || isAllowed;
		}
		return myBoolean;
	}

	/**
	 * Allows end points except RvRpcClient and RvRpcServer; this is the exact complement of
	 * RpcEndPointFilter's test within EndPoint.
	 */
	public boolean allowLeaf(Object obj) {
		boolean myBoolean = false;
		if (obj instanceof EndPoint) {
			if (!(obj instanceof RvRpcClient) && !(obj instanceof RvRpcServer)) {
				myBoolean = true;
			}
		}
		return myBoolean;
	}

}
