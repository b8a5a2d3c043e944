// Stand-in for the engine vendor's JMS client: its connection factory, over the ActiveMQ client (a tibjmsnaming:// URL is read as tcp://).
package com.tibco.tibjms;

import org.apache.activemq.ActiveMQSslConnectionFactory;
import org.apache.activemq.MessageTransformer;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTempQueue;
import org.apache.activemq.command.ActiveMQTempTopic;
import org.apache.activemq.command.ActiveMQTopic;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Session;

public class TibjmsConnectionFactory extends ActiveMQSslConnectionFactory {
    /** A received message's destination and reply-to read as the vendor's client writes them: Queue[name], Topic[name]. */
    static final MessageTransformer NAMES = new MessageTransformer() {
        public Message producerTransform(Session session, MessageProducer producer, Message message) {
            return message;
        }

        public Message consumerTransform(Session session, MessageConsumer consumer, Message message) throws JMSException {
            message.setJMSDestination(named(message.getJMSDestination()));
            message.setJMSReplyTo(named(message.getJMSReplyTo()));
            return message;
        }
    };

    {
        setTransformer(NAMES);
        // a queue consumer with a message listener holds one message ahead (one that receives holds none: see pulling)
        getPrefetchPolicy().setQueuePrefetch(1);
    }

    public TibjmsConnectionFactory() {
    }

    public TibjmsConnectionFactory(String serverUrl) {
        super(toBrokerUrl(serverUrl));
    }

    public QueueConnection createQueueConnection() throws JMSException {
        return pulling(super.createQueueConnection());
    }

    public QueueConnection createQueueConnection(String userName, String password) throws JMSException {
        return pulling(super.createQueueConnection(userName, password));
    }

    /**
     * The connection (or session) whose queue consumers hold no message until they receive, so an idle one keeps
     * none that another consumer's selector wants: each is opened with prefetch 0 (a receive pulls one message),
     * and opened again with the factory's prefetch when given a message listener (ActiveMQ's need one).
     */
    @SuppressWarnings("unchecked")
    static <T> T pulling(T target) {
        return (T) proxy(target, (p, m, a) -> {
            if (a == null || !(a[0] instanceof Queue) || !MessageConsumer.class.isAssignableFrom(m.getReturnType())) {
                Object result = call(target, m, a);
                return result instanceof Session ? pulling(result) : result;
            }
            ActiveMQDestination queue = (ActiveMQDestination) a[0];
            Object[] pulled = a.clone();
            pulled[0] = ActiveMQDestination.createDestination(queue.getPhysicalName()
                    + "?consumer.prefetchSize=0&consumer.currentPrefetchSize=0", queue.getDestinationType());
            MessageConsumer[] consumer = {(MessageConsumer) call(target, m, pulled)};
            return proxy(consumer[0], (cp, cm, ca) -> {
                if (cm.getName().equals("setMessageListener") && ca[0] != null && consumer[0].getMessageListener() == null) {
                    consumer[0].close();
                    consumer[0] = (MessageConsumer) call(target, m, a);
                }
                return call(consumer[0], cm, ca);
            });
        });
    }

    /** A proxy with all the target's interfaces; it equals itself alone. */
    private static Object proxy(Object target, InvocationHandler handler) {
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            types.addAll(Arrays.asList(c.getInterfaces()));
        }
        return Proxy.newProxyInstance(TibjmsConnectionFactory.class.getClassLoader(), types.toArray(new Class<?>[0]),
                (p, m, a) -> m.getName().equals("equals") && a.length == 1 ? p == a[0] : handler.invoke(p, m, a));
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The destination, its text as the vendor's client writes it (a temporary one equals ActiveMQ's of its name). */
    static Destination named(Destination d) {
        if (!(d instanceof ActiveMQDestination)) {
            return d;
        }
        ActiveMQDestination a = (ActiveMQDestination) d;
        String name = a.getPhysicalName();
        String text = (a.isQueue() ? "Queue[" : "Topic[") + name + "]";
        switch (a.getDestinationType()) {
        case ActiveMQDestination.QUEUE_TYPE:
            return new ActiveMQQueue(name) { public String toString() { return text; } };
        case ActiveMQDestination.TOPIC_TYPE:
            return new ActiveMQTopic(name) { public String toString() { return text; } };
        case ActiveMQDestination.TEMP_QUEUE_TYPE:
            return new ActiveMQTempQueue(name) {
                public String toString() { return text; }
                public boolean equals(Object o) { return o instanceof ActiveMQTempQueue && name.equals(((ActiveMQTempQueue) o).getPhysicalName()); }
            };
        default:
            return new ActiveMQTempTopic(name) {
                public String toString() { return text; }
                public boolean equals(Object o) { return o instanceof ActiveMQTempTopic && name.equals(((ActiveMQTempTopic) o).getPhysicalName()); }
            };
        }
    }

    /**
     * A factory for the URL with the client id (none: null) and the SSL settings an ssl:// URL uses: the
     * trusted certificates' files (none: the JDK's trust), the identity keystore and its password, host
     * name verification off when asked (a plain connection ignores them).
     */
    public TibjmsConnectionFactory(String serverUrl, String clientId, java.util.Map<String, Object> properties) {
        this(serverUrl);
        if (clientId != null) {
            setClientID(clientId);
        }
        if (properties == null || !getBrokerURL().contains("ssl://")) {
            return;
        }
        try {
            Object certs = properties.get("com.tibco.tibjms.ssl.trusted_certs");
            javax.net.ssl.TrustManager[] trust = null;
            if (certs instanceof java.util.Collection && !((java.util.Collection<?>) certs).isEmpty()) {
                java.security.KeyStore store = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
                store.load(null, null);
                for (Object file : (java.util.Collection<?>) certs) {
                    try (java.io.InputStream in = new java.io.FileInputStream(file.toString())) {
                        for (java.security.cert.Certificate c : java.security.cert.CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                            store.setCertificateEntry("trusted" + store.size(), c);
                        }
                    }
                }
                javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                trust = tmf.getTrustManagers();
            }
            Object identity = properties.get("com.tibco.tibjms.ssl.identity");
            javax.net.ssl.KeyManager[] keys = null;
            if (identity != null && identity.toString().length() > 0) {
                Object password = properties.get("com.tibco.tibjms.ssl.password");
                char[] secret = password == null ? new char[0] : password.toString().toCharArray();
                java.security.KeyStore store = java.security.KeyStore.getInstance(identity.toString().endsWith(".jks") ? "JKS" : "PKCS12");
                try (java.io.InputStream in = new java.io.FileInputStream(identity.toString())) {
                    store.load(in, secret);
                }
                javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, secret);
                keys = kmf.getKeyManagers();
            }
            setKeyAndTrustManagers(keys, trust, null);
        } catch (Exception e) {
            throw new IllegalStateException("SSL settings: " + e.getMessage(), e);
        }
        if (Boolean.FALSE.equals(properties.get("com.tibco.tibjms.naming.ssl_enable_verify_host")) && !getBrokerURL().contains("verifyHostName")) {
            setBrokerURL(getBrokerURL() + (getBrokerURL().contains("?") ? "&" : "?") + "socket.verifyHostName=false");
        }
    }

    /** tibjmsnaming://host:port (or tcp://) as the ActiveMQ client's tcp://host:port; several URLs (a,b) fail over. */
    public static String toBrokerUrl(String serverUrl) {
        if (serverUrl == null || serverUrl.trim().length() == 0) {
            // No URL gives an ActiveMQ broker on this host at its default port 61616. The vendor's
            // client would instead look for its own server on this host.
            return "tcp://127.0.0.1:61616";
        }
        String[] urls = serverUrl.trim().split("[,+]");
        StringBuilder s = new StringBuilder();
        for (String url : urls) {
            url = url.trim();
            if (url.startsWith("tibjmsnaming://")) {
                url = "tcp://" + url.substring("tibjmsnaming://".length());
            } else if (!url.contains("://")) {
                url = "tcp://" + url;
            }
            s.append(s.length() == 0 ? "" : ",").append(url);
        }
        return urls.length > 1 ? "failover:(" + s + ")" : s.toString();
    }
}
