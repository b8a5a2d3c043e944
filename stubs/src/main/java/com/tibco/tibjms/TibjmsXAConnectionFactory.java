// Stand-in for the engine vendor's JMS client: its XA connection factory, over the ActiveMQ client.
package com.tibco.tibjms;

import org.apache.activemq.ActiveMQXASslConnectionFactory;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;

public class TibjmsXAConnectionFactory extends ActiveMQXASslConnectionFactory {
    {
        setTransformer(TibjmsConnectionFactory.NAMES);
        getPrefetchPolicy().setQueuePrefetch(1);
        // an XA session outside a global transaction works as an auto-acknowledge session
        setXaAckMode(javax.jms.Session.AUTO_ACKNOWLEDGE);
    }

    public TibjmsXAConnectionFactory() {
    }

    public TibjmsXAConnectionFactory(String serverUrl) {
        super(TibjmsConnectionFactory.toBrokerUrl(serverUrl));
    }

    /** Its queue consumers hold no message until they receive (see TibjmsConnectionFactory.pulling). */
    public XAQueueConnection createXAQueueConnection() throws JMSException {
        return TibjmsConnectionFactory.pulling(super.createXAQueueConnection());
    }

    public XAQueueConnection createXAQueueConnection(String userName, String password) throws JMSException {
        return TibjmsConnectionFactory.pulling(super.createXAQueueConnection(userName, password));
    }
}
