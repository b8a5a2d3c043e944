// Stand-in for the host engine's API: a message configuration for one provider.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.MessageConfiguration;

public class DefaultMessageConfiguration implements MessageConfiguration {
    private final int provider;
    protected int type;

    public DefaultMessageConfiguration(int provider) {
        this.provider = provider;
        this.type = provider;
    }

    /** Adds the message's errors of that severity or worse: none of its own. */
    public void reportErrors(int severity, java.util.List errors, com.tibco.bw.service.config.errors.ErrorReporterContext context) {
    }

    /** The message's kind: 0 input, 1 output, 2 fault. */
    public int getType() {
        return type;
    }

    public int getProvider() {
        return provider;
    }
}
