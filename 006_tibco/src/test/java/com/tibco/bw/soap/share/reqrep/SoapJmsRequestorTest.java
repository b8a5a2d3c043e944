/*
 * Checks that a JMS type given in the input's _configData wins over the one in the sender
 * configuration when the requestor builds its transport context. Every collaborator is a dynamic
 * proxy from proxy(), so only the methods listed in its map answer with a value and all others
 * return null.
 */
package com.tibco.bw.soap.share.reqrep;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * The SOAP client over JMS: the JMS header fields its request's transport context carries, from the
 * input's _configData or else from the sender configuration.
 */
public class SoapJmsRequestorTest {

    @Test
    public void theInputsJmsTypeIsSent() throws Exception {
        // The sender's type header is "configured", unlike the input's "order", so the assertion
        // shows which of the two sources was used.
        SenderConfiguration sender = (SenderConfiguration) proxy(SenderConfiguration.class, Map.of("getTypeHeader", "configured",
                "getDestination", "orders.request", "getDeliveryMode", 2, "getPriority", 4, "getTimeToLive", 0L));
        Map<Object, Object> fields = new HashMap<Object, Object>();
        // The context's field map is the test's own HashMap, so whatever the requestor writes into
        // it can be read back directly.
        TransportContext context = (TransportContext) proxy(TransportContext.class, Map.of("getFieldMap", fields));
        SoapDriver driver = (SoapDriver) proxy(SoapDriver.class, Map.of("createTransportContext", context));
        SoapJmsRequestor requestor = new SoapJmsRequestor(null, "OrderJmsPort", null, sender, null, null);
        requestor.setTimeoutType("MilliSeconds");
        // getFirstChild of the parsed document is the inputMessage element, whose _configData sits
        // in the soap plugin namespace.
        XiNode input = XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(
                "<inputMessage><s:_configData xmlns:s=\"http://tibco.com/namespaces/tnt/plugins/soap\"><timeout>30000</timeout>"
                        + "<JMSType>order</JMSType></s:_configData></inputMessage>"))).getFirstChild();
        requestor.createTransportContext((ProcessContext) proxy(ProcessContext.class, Map.of()), null, input, driver, null);
        // The key carries the jms: prefix, and the value must be the input's "order", not the
        // sender's "configured".
        assertEquals("order", fields.get("jms:JMSType"));
    }

    /** An implementation of type answering each method named in answers with its value, any other with null. */
    private static Object proxy(Class<?> type, Map<String, Object> answers) {
        return Proxy.newProxyInstance(SoapJmsRequestorTest.class.getClassLoader(), new Class[] {type}, (p, m, a) -> answers.get(m.getName()));
    }
}
