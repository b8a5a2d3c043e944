// Stand-in for the host engine's API: a service part the engine activates, deactivates and destroys.
package com.tibco.bw.service;

public interface Lifecycle {
}
