// Stand-in for the host engine's API: where a transport keeps message parts it received (in memory or in files).
package com.tibco.xml.soap.api.transport;

public interface TransportEntityStore {
}
