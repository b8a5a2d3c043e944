// Stand-in for the host engine's API: marks an event context whose job must answer the event.
package com.tibco.pe.core;

public interface MustReply {
}
