package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of the Receive Misc Message starter, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface ReceiveMiscMsgConfigProps extends CommonProps {
	public static final byte RECEIVE_MISC_MSG_SHARED_B2BCONFIG = 11;
	public static final byte RECEIVE_MISC_MSG_MESSAGE_NAME = 12;
	/**
	 * 13 is not defined here. 14 to 16 keep the values ReceiveRequestConfigProps gives the same
	 * settings.
	 */
	public static final byte RECEIVE_MISC_MSG_USE_SMART_ROUTING = 14;
	public static final byte RECEIVE_MISC_MSG_SHARED_SMART_ID = 15;
	public static final byte RECEIVE_MISC_MSG_SMART_ROUTING_ID = 16;
}
