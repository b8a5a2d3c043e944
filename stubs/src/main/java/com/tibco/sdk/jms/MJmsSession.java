// Stand-in for the host adapter SDK: an adapter JMS session; the JMS session the marshallers make and read messages with is set by the transport.
package com.tibco.sdk.jms;

import com.tibco.sdk.MApp;
import com.tibco.sdk.events.MSession;

public class MJmsSession extends MSession {
    private static volatile javax.jms.Session current;
    private final MJmsConnectionSpec connectionSpec;

    public MJmsSession(MApp app, String name, MJmsConnectionSpec connectionSpec) {
        super(name);
        this.connectionSpec = connectionSpec;
    }

    public MJmsConnectionSpec getConnectionSpec() {
        return connectionSpec;
    }

    /** The JMS session the marshallers use from now on. */
    public static void setSession(javax.jms.Session session) {
        current = session;
    }

    static javax.jms.Session current() {
        return current;
    }
}
