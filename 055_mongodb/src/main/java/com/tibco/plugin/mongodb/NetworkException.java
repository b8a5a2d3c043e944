/*
 * Represents a network failure as a plugin exception typed by the NetworkException schema element
 * from the shared loader. Constructors pass their arguments to PluginException and then call
 * setData. setData records the message key and the last argument as the fault data.
 */
package com.tibco.plugin.mongodb;

import com.tibco.plugin.PluginException;
import com.tibco.sdk.MMessageBundle;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class NetworkException extends PluginException {

	static {
		// Registers the BW-MONGODB bundle once per class load, ahead of any construction.
		MMessageBundle.addResourceBundle("BW-MONGODB",
				MessageCodes.class.getName());
	}

	@Override
	protected SmElement getExceptionType() {
		return MongoDBPluginExceptionLoader.getInstance().getNetworkException();
	}

	/**
	 * @param throwable
	 * @param infoKey
	 * @param param1
	 * @param param2
	 */
	public NetworkException(Throwable throwable, String infoKey,
			Object param1, Object param2) {
		super(throwable, infoKey, param1, param2);
		this.setData(infoKey, param2);
	}

	/**
	 * @param infoKey
	 * @param param1
	 */
	public NetworkException(String infoKey, Object param1) {
		super(infoKey, param1);
		this.setData(infoKey, param1);
	}

	/**
	 * @param infoKey
	 * @param param1
	 * @param param2
	 */
	public NetworkException(String infoKey, Object param1, Object param2) {
		super(infoKey, param1, param2);
		this.setData(infoKey, param2);
	}

	/**
	 * @param infoKey
	 * @param param1
	 * @param param2
	 * @param param3
	 */
	public NetworkException(String infoKey, Object param1, Object param2,
			Object param3) {
		super(infoKey, param1, param2, param3);
		// With three parameters, only param3 is written as the message text; param1 and param2
		// reach the superclass alone.
		this.setData(infoKey, param3);
	}

	/**
	 * A null msg is stored as an empty string, so the MSG child is always set. Each call replaces
	 * data.
	 */
	public void setData(String msgCode, Object msg) {
		XiNode errorElement = createErrorMessageElement();
		msg = (msg != null ? msg.toString() : "");
		XiChild.setChildValue(errorElement, QN_MSG, (String) msg);
		XiChild.setChildValue(errorElement, QN_MSG_CODE, msgCode);
		data = wrappInADocument(errorElement);
	}
}
