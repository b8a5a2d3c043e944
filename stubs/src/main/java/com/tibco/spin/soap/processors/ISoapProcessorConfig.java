// Stand-in for the host engine's API: the configuration a SOAP processor is initialized with (its callers read none of it).
package com.tibco.spin.soap.processors;

public interface ISoapProcessorConfig {
}
