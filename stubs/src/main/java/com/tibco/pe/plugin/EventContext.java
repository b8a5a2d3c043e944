// Stand-in for the host engine's API: what an event source hands along with an event, for its own use later.
package com.tibco.pe.plugin;

public class EventContext {
}
