// Stand-in for the host engine's API: an operation configuration with nothing of its own.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.OperationConfiguration;

public class DefaultOperationConfiguration implements OperationConfiguration {
    private com.tibco.bw.service.config.ec.MessageConfiguration input;
    private com.tibco.bw.service.config.ec.MessageConfiguration output;
    private com.tibco.bw.service.config.ec.MessageConfiguration fault;

    /** Adds the operation's errors of that severity or worse: none of its own. */
    public void reportErrors(int severity, java.util.List errors, com.tibco.bw.service.config.errors.ErrorReporterContext context) {
    }

    public com.tibco.bw.service.config.ec.MessageConfiguration getFaultConfiguration() {
        return fault;
    }

    public void setFaultConfiguration(com.tibco.bw.service.config.ec.MessageConfiguration fault) {
        this.fault = fault;
    }

    public com.tibco.bw.service.config.ec.MessageConfiguration getInputConfiguration() {
        return input;
    }

    public void setInputConfiguration(com.tibco.bw.service.config.ec.MessageConfiguration input) {
        this.input = input;
    }

    public com.tibco.bw.service.config.ec.MessageConfiguration getOutputConfiguration() {
        return output;
    }

    public void setOutputConfiguration(com.tibco.bw.service.config.ec.MessageConfiguration output) {
        this.output = output;
    }
}
