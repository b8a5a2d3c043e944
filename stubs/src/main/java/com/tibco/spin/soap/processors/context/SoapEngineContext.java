// Stand-in for the host engine's API: the SOAP engine's context of a message: its engine configuration.
package com.tibco.spin.soap.processors.context;

import com.tibco.spin.config.ISoapEngineConfig;

public class SoapEngineContext {
    private final ISoapEngineConfig engineConfig;

    public SoapEngineContext(ISoapEngineConfig engineConfig) {
        this.engineConfig = engineConfig;
    }

    public ISoapEngineConfig getEngineConfig() {
        return engineConfig;
    }
}
