// Stand-in for the host engine's API: decides which nodes of the resource tree a picker offers.
package com.tibco.ae.designerapi.models;

public interface TreeFilter {
    boolean allowNode(Object node);
}
