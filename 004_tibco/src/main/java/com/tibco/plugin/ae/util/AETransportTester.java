/*
 * Manual harness that builds configs from AETestData, creates and activates a subscriber, then
 * creates a publisher. main runs only the RV variant, which prints both configs before creating
 * the transports. As an MEventListener, it prints the data of data events, and the message and
 * data of exception events. Any exception raised during that printing is caught and its stack
 * trace is printed.
 */
package com.tibco.plugin.ae.util;

import com.tibco.plugin.ae.transport.AETransportFactory;
import com.tibco.sdk.MException;
import com.tibco.sdk.events.MDataEvent;
import com.tibco.sdk.events.MEvent;
import com.tibco.sdk.events.MEventListener;
import com.tibco.sdk.events.MExceptionEvent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

public class AETransportTester implements MEventListener {

    public void testAEJMSTransport() throws Exception {
        XiNode config = AETestData.createJMSConfigData();
        
        // The subscriber is activated before the publisher is created from the same JMS config;
        // this path creates the publisher but sends nothing.
        AETransportFactory.createAESubscriber(config,"testsub").activate();
        AETransportFactory.createAEPublisher(config,"testpub");
    }

    public void testAERVTransport() throws Exception {
        XiNode pubConfig = AETestData.createRVPubConfigData();
        XiNode subConfig = AETestData.createRVSubConfigData();
        System.out.println(XiSerializer.serialize(pubConfig));
        System.out.println(XiSerializer.serialize(subConfig));
        AETransportFactory factory = new AETransportFactory();
        // The subscriber is activated before the publisher sends, with a null node and a null
        // second argument.
        AETransportFactory.createAESubscriber(subConfig,"testsub").activate();
        AETransportFactory.createAEPublisher(pubConfig,"testpub").send((XiNode) null,null);
    }
    
    public static void main(String[] args) {
        AETransportTester tester = new AETransportTester();
        try {
            tester.testAERVTransport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(MEvent event) {
        try {
            if (event instanceof MDataEvent){
                MDataEvent dataEvent = (MDataEvent)event;
                System.out.println(dataEvent.getData());
            } else if (event instanceof MExceptionEvent){
                MExceptionEvent exceptionEvent = (MExceptionEvent)event;
                MException ex = exceptionEvent.getException();
                System.out.println(ex.getMessage());
                System.out.println(exceptionEvent.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
