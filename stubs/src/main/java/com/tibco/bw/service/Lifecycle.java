// Stand-in for the host engine's API: a service part the engine activates, deactivates and destroys.
package com.tibco.bw.service;

import java.io.IOException;

public interface Lifecycle {
    void activate() throws IOException;

    void deactivate();

    boolean isActive();
}
