package com.tibco.plugin.share.siapi.impl.security;

import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.xml.soap.api.transport.TransportMessage;

/**
 * A named realm that authenticates nobody; realms that read credentials extend it.
 */
public class DefaultSiPortRealm implements SiPortRealm {

	private final String name;

	public DefaultSiPortRealm(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Always null, which the interface treats as carrying no credentials that authenticate.
	 */
	public UsernamePasswordToken authenticate(TransportMessage message) {
		return null;
	}
}
