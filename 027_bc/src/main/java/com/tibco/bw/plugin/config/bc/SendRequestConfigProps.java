package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of the Send Request activity, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface SendRequestConfigProps extends CommonProps {
	/**
	 * 11 to 13 have the same values as in SendResponseConfigProps and ReceiveRequestConfigProps.
	 */
	public static final byte SEND_REQUEST_SHARED_B2BCONFIG = 11;
	public static final byte SEND_REQUEST_OPERATION_NAME = 12;
	public static final byte SEND_REQUEST_PARSE_XML_PAYLOAD = 13;
	/**
	 * From 14 on, the same id means a different setting in each activity.
	 */
	public static final byte SEND_REQUEST_GENERATE_TRAN_ID = 14;
	public static final byte SEND_REQUEST_ASYNC_REQUEST = 15;
	public static final byte SEND_REQUEST_RESEND_LAST_ON_RECOVERY = 16;
	public static final byte SEND_REQUEST_RESPONSE_WAIT_TIME = 17;
}
