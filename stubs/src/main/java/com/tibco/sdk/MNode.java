// Stand-in for the host adapter SDK: a named value of an adapter message tree (a field, or a tree itself).
package com.tibco.sdk;

public interface MNode {
    String getName();

    /** The value: a plain value, or the tree itself. */
    Object getData();
}
