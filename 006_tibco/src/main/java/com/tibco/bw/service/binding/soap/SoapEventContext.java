/*
 * Extends the exchange context with the SOAP processor state, the reply subject and a security
 * context that is set as a string and read back as a node.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.pe.plugin.ProcessResource;

public interface SoapEventContext extends ExchangeContext {
    public void setSoapProcessorState(ProcessResource soapProcessorState);

    public ProcessResource getSoapProcessorState();

    public String getReplySubject();

    public void setReplySubject(String replySubject);

    public void setSecurityContext(String securityContext);

    public String getSecurityContextNode();
}
