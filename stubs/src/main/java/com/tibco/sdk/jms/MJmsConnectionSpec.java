// Stand-in for the host adapter SDK: how an adapter JMS session connects (factory, JNDI or URL, credentials).
package com.tibco.sdk.jms;

public class MJmsConnectionSpec {
    public String connFactoryName;
    /** 1 queue, 2 topic. */
    public int connFactoryType;
    public boolean isUsingJndi;
    public String serverUrl;
    public String connUsername;
    public String connPassword;
    public javax.naming.Context initialCtx;
    public java.util.Hashtable envParameters;
}
