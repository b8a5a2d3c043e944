// Stand-in for the host engine's API: a designer resource that refers to a process's partner by name.
package com.tibco.bw.service;

public interface PartnerUser {
    /** The partner was renamed. */
    void partnerChanged(String oldName, String newName);
}
