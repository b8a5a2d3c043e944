/*
 * Represents a JSON parse failure as a plugin exception. Its fault data is an XML error element
 * that setData builds from the message code and the last message argument. Its schema type comes
 * from the shared MongoDBPluginExceptionLoader.
 */
package com.tibco.plugin.mongodb;

import com.tibco.plugin.PluginException;
import com.tibco.sdk.MMessageBundle;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class JSONParseException extends PluginException {

	static {
		// Runs once when the class loads, so the BW-MONGODB bundle is registered before any
		// constructor passes a message key up.
		MMessageBundle.addResourceBundle("BW-MONGODB",
				MessageCodes.class.getName());
	}

	@Override
	protected SmElement getExceptionType() {
		return MongoDBPluginExceptionLoader.getInstance()
				.getJsonParseException();
	}

	/**
	 * @param throwable
	 * @param infoKey
	 * @param param1
	 * @param param2
	 */
	public JSONParseException(Throwable throwable, String infoKey,
			Object param1, Object param2) {
		super(throwable, infoKey, param1, param2);
		// Every constructor stores its last argument as the text; for example,
		// ("BW-MONGODB-100010", a, b) records b's string under that code.
		this.setData(infoKey, param2);
	}

	/**
	 * @param infoKey
	 * @param param1
	 */
	public JSONParseException(String infoKey, Object param1) {
		super(infoKey, param1);
		this.setData(infoKey, param1);
	}

	/**
	 * @param infoKey
	 * @param param1
	 * @param param2
	 */
	public JSONParseException(String infoKey, Object param1, Object param2) {
		super(infoKey, param1, param2);
		this.setData(infoKey, param2);
	}

	/**
	 * @param infoKey
	 * @param param1
	 * @param param2
	 * @param param3
	 */
	public JSONParseException(String infoKey, Object param1, Object param2,
			Object param3) {
		super(infoKey, param1, param2, param3);
		this.setData(infoKey, param3);
	}

	/**
	 * Replaces data with a new document each time. A null msg becomes an empty string, so the
	 * String cast always succeeds.
	 */
	public void setData(String msgCode, Object msg) {
		XiNode errorElement = createErrorMessageElement();
		msg = (msg != null ? msg.toString() : "");
		XiChild.setChildValue(errorElement, QN_MSG, (String) msg);
		XiChild.setChildValue(errorElement, QN_MSG_CODE, msgCode);
		data = wrappInADocument(errorElement);
	}
}
