// Stand-in for the host engine's API: marks a shared resource whose configuration the engine runs as a service agent.
package com.tibco.ae.processapi;

public interface ServiceAgentResource {
}
