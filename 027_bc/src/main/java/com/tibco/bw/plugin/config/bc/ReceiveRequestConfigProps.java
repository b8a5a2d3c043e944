package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of the Receive Request starter, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface ReceiveRequestConfigProps extends CommonProps {
	public static final byte RECEIVE_REQUEST_SHARED_B2BCONFIG = 11;
	public static final byte RECEIVE_REQUEST_OPERATION_NAME = 12;
	public static final byte RECEIVE_REQUEST_PARSE_XML_PAYLOAD = 13;
	/**
	 * 14 to 16 match ReceiveMiscMsgConfigProps, which leaves 13 unused.
	 */
	public static final byte RECEIVE_REQUEST_USE_SMART_ROUTING = 14;
	public static final byte RECEIVE_REQUEST_SHARED_SMART_ID = 15;
	public static final byte RECEIVE_REQUEST_SMART_ROUTING_ID = 16;
}
