// Stand-in for the host engine's API: a partner a process declares.
package com.tibco.bw.service.config.pc;

public interface Partner {
    /** The partner's name in the process. */
    String getLocalName();
}
