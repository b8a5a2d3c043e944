// Stand-in for the host engine's API: the service layer's configuration constants (none are read here).
package com.tibco.bw.service.config.factory;

public interface DefaultServiceConstants {
}
