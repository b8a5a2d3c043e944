// Stand-in server: the JMS broker the JMS palette talks to, an embedded non-persistent ActiveMQ broker on 127.0.0.1.
package stubs.server.jms;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;

import java.net.URI;

/**
 * An ActiveMQ broker (no persistence, no JMX) listening on tcp://127.0.0.1:port. Port 0 picks a
 * free port; {@link #getUrl()} gives the address clients use.
 */
public class Broker {
    private final BrokerService service = new BrokerService();
    private final TransportConnector connector;

    public Broker(int port) throws Exception {
        service.setBrokerName("jms-" + port + "-" + System.nanoTime());
        service.setPersistent(false);
        service.setUseJmx(false);
        service.setUseShutdownHook(false);
        service.setAdvisorySupport(true);
        connector = service.addConnector("tcp://127.0.0.1:" + port);
    }

    public static Broker start(int port) throws Exception {
        Broker b = new Broker(port);
        b.service.start();
        b.service.waitUntilStarted();
        return b;
    }

    /** tcp://127.0.0.1:port */
    public String getUrl() throws Exception {
        URI uri = connector.getConnectUri();
        return "tcp://127.0.0.1:" + uri.getPort();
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

    /** java stubs.server.jms.Broker [port]: runs until killed (default port 61616). */
    public static void main(String[] args) throws Exception {
        Broker b = start(args.length > 0 ? Integer.parseInt(args[0]) : 61616);
        System.out.println("JMS broker on " + b.getUrl());
        Thread.currentThread().join();
    }
}
