// Stand-in server: the JMS broker the JMS palette talks to, an embedded non-persistent ActiveMQ broker on 127.0.0.1.
package stubs.server.jms;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;

import java.net.URI;

/**
 * An ActiveMQ broker (no persistence, no JMX) listening on tcp://127.0.0.1:port, or with a keystore on
 * ssl://127.0.0.1:port. Port 0 picks a free port; {@link #getUrl()} gives the address clients use.
 */
public class Broker {
    private final BrokerService service = new BrokerService();
    private final TransportConnector connector;

    public Broker(int port) throws Exception {
        this(port, null, null);
    }

    /** With a keystore (PKCS12, or JKS by its .jks name) the broker speaks SSL with its key. */
    public Broker(int port, String keystore, String password) throws Exception {
        service.setBrokerName("jms-" + port + "-" + System.nanoTime());
        // Unlike a persistent broker, messages live only in memory and are lost on stop.
        service.setPersistent(false);
        service.setUseJmx(false);
        // ActiveMQ registers a shutdown hook by default; here the broker is not stopped on JVM
        // exit, and only stop() shuts it down cleanly.
        service.setUseShutdownHook(false);
        service.setAdvisorySupport(true);
        if (keystore != null) {
            java.security.KeyStore keys = java.security.KeyStore.getInstance(keystore.endsWith(".jks") ? "JKS" : "PKCS12");
            try (java.io.InputStream in = new java.io.FileInputStream(keystore)) {
                keys.load(in, password.toCharArray());
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
            service.setSslContext(new org.apache.activemq.broker.SslContext(kmf.getKeyManagers(), null, null));
            connector = service.addConnector("ssl://127.0.0.1:" + port);
        } else {
            connector = service.addConnector("tcp://127.0.0.1:" + port);
        }
        ssl = keystore != null;
    }

    private final boolean ssl;

    public static Broker start(int port) throws Exception {
        return start(port, null, null);
    }

    public static Broker start(int port, String keystore, String password) throws Exception {
        Broker b = new Broker(port, keystore, password);
        b.service.start();
        b.service.waitUntilStarted();
        return b;
    }

    /** tcp://127.0.0.1:port (ssl:// with a keystore) */
    public String getUrl() throws Exception {
        URI uri = connector.getConnectUri();
        return (ssl ? "ssl" : "tcp") + "://127.0.0.1:" + uri.getPort();
    }

    public int getPort() throws Exception {
        return connector.getConnectUri().getPort();
    }

    public BrokerService getService() {
        return service;
    }

    public void stop() throws Exception {
        service.stop();
        service.waitUntilStopped();
    }

    /** java stubs.server.jms.Broker [port [--ssl keystore password]]: runs until killed (default port 61616). */
    public static void main(String[] args) throws Exception {
        boolean ssl = args.length == 4 && "--ssl".equals(args[1]);
        Broker b = start(args.length > 0 ? Integer.parseInt(args[0]) : 61616, ssl ? args[2] : null, ssl ? args[3] : null);
        System.out.println("JMS broker on " + b.getUrl());
        Thread.currentThread().join();
    }
}
