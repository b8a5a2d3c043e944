// Stand-in for the host engine's API: an operation configuration with nothing of its own.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.OperationConfiguration;

public class DefaultOperationConfiguration implements OperationConfiguration {
    private com.tibco.bw.service.config.ec.MessageConfiguration input;
    private com.tibco.bw.service.config.ec.MessageConfiguration output;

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
