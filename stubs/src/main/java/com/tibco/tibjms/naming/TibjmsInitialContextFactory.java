// Stand-in for the engine vendor's JMS client: its JNDI context factory, over ActiveMQ's (tibjmsnaming:// read as tcp://; binds QueueConnectionFactory, TopicConnectionFactory, XAConnectionFactory, ConnectionFactory).
package com.tibco.tibjms.naming;

import com.tibco.tibjms.TibjmsConnectionFactory;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

public class TibjmsInitialContextFactory extends ActiveMQInitialContextFactory {
    public Context getInitialContext(Hashtable environment) throws NamingException {
        Hashtable env = new Hashtable(environment);
        Object url = env.get(Context.PROVIDER_URL);
        if (url != null) {
            env.put(Context.PROVIDER_URL, TibjmsConnectionFactory.toBrokerUrl(url.toString()));
        }
        return super.getInitialContext(env);
    }
}
