package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of the Send Response activity, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface SendResponseConfigProps extends CommonProps {
	public static final byte SEND_RESPONSE_SHARED_B2BCONFIG = 11;
	public static final byte SEND_RESPONSE_OPERATION_NAME = 12;
	public static final byte SEND_RESPONSE_PARSE_XML_PAYLOAD = 13;
	/**
	 * 14 and 15 mean other settings than SendRequestConfigProps's 14 and 15, because ids are only
	 * unique within one interface.
	 */
	public static final byte SEND_RESPONSE_CUSTOM_REQUEST = 14;
	public static final byte SEND_RESPONSE_REQUEST_NAME = 15;
}
