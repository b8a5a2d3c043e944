/*
 * Port contract for the HTTP binding that adds a flag saying whether the port is secure.
 */
package com.tibco.bw.service.binding.bwhttp;

import com.tibco.plugin.share.siapiplugin.bw.BwPort;

public interface BwHttpPort extends BwPort {
	public boolean isSecure();
}
