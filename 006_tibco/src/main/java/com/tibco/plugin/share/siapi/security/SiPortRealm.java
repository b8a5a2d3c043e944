package com.tibco.plugin.share.siapi.security;

import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.xml.soap.api.transport.TransportMessage;

/**
 * The realm of a port: authenticates the sender of a message that reaches the port.
 */
public interface SiPortRealm {

	/** The realm's name. */
	String getName();

	/**
	 * The credentials the message carries, authenticated, or null when it carries none or they
	 * don't authenticate (the caller answers 401).
	 */
	UsernamePasswordToken authenticate(TransportMessage message);
}
