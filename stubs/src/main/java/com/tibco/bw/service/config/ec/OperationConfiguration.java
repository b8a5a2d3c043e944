// Stand-in for the host engine's API: the configuration of a service operation.
package com.tibco.bw.service.config.ec;

public interface OperationConfiguration {
    /** The configuration of the operation's input message; null when none. */
    default MessageConfiguration getInputConfiguration() {
        return null;
    }

    /** The configuration of the operation's output message; null when none. */
    default MessageConfiguration getOutputConfiguration() {
        return null;
    }

    /** The configuration of the operation's fault message; null when none. */
    default MessageConfiguration getFaultConfiguration() {
        return null;
    }
}
