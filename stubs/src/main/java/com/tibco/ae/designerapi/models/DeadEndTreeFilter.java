// Stand-in for the host designer's API: a resource-tree filter that offers the resources its allowLeaf accepts, without looking into their children.
package com.tibco.ae.designerapi.models;

public abstract class DeadEndTreeFilter implements TreeFilter {
    public boolean allowNode(Object node) {
        return allowLeaf(node);
    }

    public abstract boolean allowLeaf(Object node);
}
