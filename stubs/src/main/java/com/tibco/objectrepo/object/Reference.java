// Stand-in for the host engine's API: a reference from one repository object to another.
package com.tibco.objectrepo.object;

public interface Reference {
    /** The URI of the object referred to. */
    String getRefTargetURI();
}
