package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of one trusted certificate of a connection, base64, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface BcCertificateConfigProps extends CommonProps {
	/**
	 * Ids are per interface: 11 also opens every other property interface here, with a different
	 * meaning each time.
	 */
	public static final byte BC_CERTIFICATE_DATA = 11;
}
