// Stand-in for the host engine's API: finds and renames the prefix uses in one kind of tree (a schema's, a binding's).
package com.tibco.xml.nsutils;

public interface PrefixRenamer {
    /** Renames each prefix (map: old to new) where the tree below the node uses it. */
    void renamePrefixes(com.tibco.xml.datamodel.XiNode node, java.util.Map prefixes);
}
