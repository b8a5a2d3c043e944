// Stand-in for the engine vendor's JMS client: its connection factory, over the ActiveMQ client (a tibjmsnaming:// URL is read as tcp://).
package com.tibco.tibjms;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TibjmsConnectionFactory extends ActiveMQConnectionFactory {
    public TibjmsConnectionFactory() {
    }

    public TibjmsConnectionFactory(String serverUrl) {
        super(toBrokerUrl(serverUrl));
        // a queue consumer holds at most one message ahead of its receive, so an idle consumer
        // does not keep the messages another consumer's selector wants
        getPrefetchPolicy().setQueuePrefetch(1);
    }

    /** A factory for the URL with the client id (none: null) and the SSL settings (the plain connection ignores them). */
    public TibjmsConnectionFactory(String serverUrl, String clientId, java.util.Map<String, Object> properties) {
        this(serverUrl);
        if (clientId != null) {
            setClientID(clientId);
        }
    }

    /** tibjmsnaming://host:port (or tcp://) as the ActiveMQ client's tcp://host:port; several URLs (a,b) fail over. */
    public static String toBrokerUrl(String serverUrl) {
        if (serverUrl == null || serverUrl.trim().length() == 0) {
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
