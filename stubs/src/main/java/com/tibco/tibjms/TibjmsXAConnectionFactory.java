// Stand-in for the engine vendor's JMS client: its XA connection factory, over the ActiveMQ client.
package com.tibco.tibjms;

import org.apache.activemq.ActiveMQXAConnectionFactory;

public class TibjmsXAConnectionFactory extends ActiveMQXAConnectionFactory {
    public TibjmsXAConnectionFactory(String serverUrl) {
        super(TibjmsConnectionFactory.toBrokerUrl(serverUrl));
        getPrefetchPolicy().setQueuePrefetch(1);
        // an XA session outside a global transaction works as an auto-acknowledge session
        setXaAckMode(javax.jms.Session.AUTO_ACKNOWLEDGE);
    }
}
