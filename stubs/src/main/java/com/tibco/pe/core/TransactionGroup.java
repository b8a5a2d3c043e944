// Stand-in for the host engine's API: the transaction group's helpers that resolve its transaction-manager resource.
package com.tibco.pe.core;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

import java.util.List;

public class TransactionGroup {
    /** The resource path, or null when none is named. */
    public static String deriveName(String reference) {
        return reference == null || reference.trim().length() == 0 ? null : reference.trim();
    }

    /** The transaction-manager resource's configuration, or null (a config error added) when it can't be read. */
    public static XiNode deriveConfig(String reference, RepoAgent repoAgent, List configErrors) {
        return null;
    }
}
