// Stand-in for the host's Rendezvous API: a daemon transport; transports on the same service share one in-process bus.
package com.tibco.tibrv;

public class TibrvRvdTransport extends TibrvTransport {
    private final String service;
    private final String network;
    private final String daemon;
    private final Bus bus;
    private String description;

    /** The last argument (a ticket or description the daemon would take) is not needed by the in-process bus. */
    public TibrvRvdTransport(String service, String network, String daemon, String ticket) throws TibrvException {
        this.service = service;
        this.network = network;
        this.daemon = daemon;
        this.bus = Bus.of(service);
    }

    public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
        this(service, network, daemon, null);
    }

    Bus bus() {
        return bus;
    }

    public String getService() {
        return service;
    }

    public String getNetwork() {
        return network;
    }

    public String getDaemon() {
        return daemon;
    }

    public void setDescription(String description) throws TibrvException {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
