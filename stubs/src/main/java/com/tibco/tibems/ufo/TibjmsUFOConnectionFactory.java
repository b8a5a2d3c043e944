// Stand-in for the engine vendor's JMS client: its fault-tolerant ("UFO") connection factory, over the ActiveMQ client.
package com.tibco.tibems.ufo;

import com.tibco.tibjms.TibjmsConnectionFactory;

import javax.jms.Connection;
import javax.jms.JMSException;

public class TibjmsUFOConnectionFactory extends TibjmsConnectionFactory {
    private boolean blockingOnRecovery;

    public TibjmsUFOConnectionFactory(String serverUrl) {
        super(serverUrl);
    }

    public void setBlockingOnRecovery(boolean blocking) {
        this.blockingOnRecovery = blocking;
    }

    /** Restarts a connection after a failure: the ActiveMQ connection is started again. */
    public void recoverConnection(Connection connection) throws JMSException {
        connection.start();
    }
}
