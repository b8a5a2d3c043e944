// Stand-in for the host engine's API: what a message is dispatched with: the service configuration, the operation, the transport headers, the message and its attachments.
package com.tibco.spin.soap.processors.dispatchers;

import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.soap.processors.context.InvalidContext;
import com.tibco.xml.soap.api.SoapMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DispatchContext {
    public static final String SOAP_ACTION = "soapaction";

    private final ISoapServiceConfig serviceConfig;
    private final String operationName;
    private final Map headers = new HashMap();
    private SoapMessage defaultSoapMessage;
    private final List attachments = new ArrayList();

    private DispatchContext(ISoapServiceConfig serviceConfig, String operationName) {
        this.serviceConfig = serviceConfig;
        this.operationName = operationName;
    }

    public static DispatchContext newInstance(ISoapServiceConfig serviceConfig, String operationName) {
        return new DispatchContext(serviceConfig, operationName);
    }

    public ISoapServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public String getOperationName() {
        return operationName;
    }

    /** The message whose transport context the prepared message takes over. */
    public void perf_setDefaultSoapMessage(SoapMessage message) {
        this.defaultSoapMessage = message;
    }

    public SoapMessage getDefaultSoapMessage() {
        return defaultSoapMessage;
    }

    public void setAttachments(Iterator it) {
        while (it.hasNext()) {
            attachments.add(it.next());
        }
    }

    public Iterator getAttachments() {
        return attachments.iterator();
    }

    public void setStringHeader(String name, String value) throws InvalidContext {
        setHeader(name, value);
    }

    /** A transport header: any value the transport's fields hold (over JMS: numbers, the activity's contexts). */
    public void setHeader(String name, Object value) throws InvalidContext {
        headers.put(name, value);
    }

    public Object getHeader(String name) {
        return headers.get(name);
    }
}
