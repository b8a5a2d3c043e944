// Stand-in for the host engine's API: a SOAP processor the pipeline runs on each message of an operation (named in com.tibco.plugin.soap.processors.inbound / .outbound).
package com.tibco.spin.soap.processors;

import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;

public interface ISoapProcessor {
    ExpandedName getName();

    String getDescription();

    /** Once, when the pipeline loads the processor. */
    void init(ISoapProcessorConfig config) throws SoapProcessingException;

    /** Once, when the pipeline is done. */
    void finish() throws SoapProcessingException;

    /** One message; false stops the pipeline for it. */
    boolean process(MessageContext ctx) throws SoapProcessingException;
}
