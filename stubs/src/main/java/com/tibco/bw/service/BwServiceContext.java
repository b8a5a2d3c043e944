// Stand-in for the host engine's API: what the engine hands a service binding (here only the event-source kind is used).
package com.tibco.bw.service;

public interface BwServiceContext {
}
