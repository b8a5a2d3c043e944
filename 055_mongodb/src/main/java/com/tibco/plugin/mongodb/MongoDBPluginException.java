package com.tibco.plugin.mongodb;

import com.tibco.plugin.PluginException;
import com.tibco.sdk.MMessageBundle;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * General plugin exception; its fault element comes from the shared loader as the plugin exception
 * type.
 */
public class MongoDBPluginException extends PluginException {

	static {
		// Registers the message bundle before any instance is built so info keys can be resolved.
		MMessageBundle.addResourceBundle("BW-MONGODB",
				MessageCodes.class.getName());
	}

	@Override
	protected SmElement getExceptionType() {
		return MongoDBPluginExceptionLoader.getInstance().getMongoDBPluginException();
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 */
	public MongoDBPluginException(String msg) {
		super(msg);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param content
	 * @param msg
	 */
	public MongoDBPluginException(XiNode content, String msg) {
		super(content, msg);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param content
	 * @param msg
	 * @param p1
	 */
	public MongoDBPluginException(XiNode content, String msg, Object p1) {
		super(content, msg, p1);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param content
	 * @param msg
	 * @param p1
	 * @param p2
	 */
	public MongoDBPluginException(XiNode content, String msg, Object p1,
			Object p2) {
		super(content, msg, p1, p2);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param content
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 */
	public MongoDBPluginException(XiNode content, String msg, Object p1,
			Object p2, Object p3) {
		super(content, msg, p1, p2, p3);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param rootCause
	 * @param content
	 * @param msg
	 */
	public MongoDBPluginException(Throwable rootCause, XiNode content, String msg) {
		super(rootCause, content, msg);
	}

	/**
	 * 
	 * @param rootCause
	 * @param content
	 * @param msg
	 * @param p1
	 */
	public MongoDBPluginException(Throwable rootCause, XiNode content,
			String msg, Object p1) {
		super(rootCause, content, msg, p1);
	}

	/**
	 * 
	 * @param rootCause
	 * @param content
	 * @param msg
	 * @param p1
	 * @param p2
	 */
	public MongoDBPluginException(Throwable rootCause, XiNode content,
			String msg, Object p1, Object p2) {
		super(rootCause, content, msg, p1, p2);
	}

	/**
	 * 
	 * @param rootCause
	 * @param content
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 */
	public MongoDBPluginException(Throwable rootCause, XiNode content,
			String msg, Object p1, Object p2, Object p3) {
		super(rootCause, content, msg, p1, p2, p3);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param throwable
	 * @param content
	 * @param p0
	 * @param p1
	 */
	public MongoDBPluginException(Throwable throwable, XiNode content, String p0,
			String p1) {
		super(throwable, content, p0, p1);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param throwable
	 * @param msg
	 */
	public MongoDBPluginException(Throwable throwable, String msg) {
		super(throwable, msg);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param throwable
	 * @param msg
	 * @param p1
	 */
	public MongoDBPluginException(Throwable throwable, String msg, Object p1) {
		super(throwable, msg, p1);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param throwable
	 * @param msg
	 * @param p1
	 * @param p2
	 */
	public MongoDBPluginException(Throwable throwable, String msg, Object p1, Object p2) {
		super(throwable, msg, p1, p2);
		// Among the throwable constructors only this one overwrites the fault data, using the
		// second parameter as the message.
		this.setData(msg, p2);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param throwable
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 */
	public MongoDBPluginException(Throwable throwable, String msg, Object p1,
			Object p2, Object p3) {
		super(throwable, msg, p1, p2, p3);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 */
	public MongoDBPluginException(String msg, Object p1) {
		super(msg, p1);
		// With one parameter that parameter is the fault message.
		this.setData(msg, p1);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2) {
		super(msg, p1, p2);
		// With two parameters the fault message is the second, not the first.
		this.setData(msg, p2);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2, Object p3) {
		super(msg, p1, p2, p3);
		// With three parameters the fault message is the third; overloads with more parameters,
		// with an array, or with an XiNode content keep whatever data the base class sets.
		this.setData(msg, p3);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2, Object p3, Object p4) {
		super(msg, p1, p2, p3, p4);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @param p5
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2, Object p3,
			Object p4, Object p5) {
		super(msg, p1, p2, p3, p4, p5);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @param p5
	 * @param p6
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2, Object p3,
			Object p4, Object p5, Object p6) {
		super(msg, p1, p2, p3, p4, p5, p6);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @param p5
	 * @param p6
	 * @param p7
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2, Object p3,
			Object p4, Object p5, Object p6, Object p7) {
		super(msg, p1, p2, p3, p4, p5, p6, p7);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @param p5
	 * @param p6
	 * @param p7
	 * @param p8
	 */
	public MongoDBPluginException(String msg, Object p1, Object p2, Object p3,
			Object p4, Object p5, Object p6, Object p7, Object p8) {
		super(msg, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	/**
	 * PluginException constructor
	 * 
	 * @param msg
	 * @param p
	 */
	public MongoDBPluginException(String msg, Object[] p) {
		super(msg, p);
	}

	/**
	 * Rebuilds the fault data from the code and message; a null message becomes an empty string so
	 * the child value is always set.
	 */
	public void setData(String msgCode, Object msg) {
		XiNode errorElement = createErrorMessageElement();
		msg = (msg != null ? msg.toString() : "");
		XiChild.setChildValue(errorElement, QN_MSG, (String) msg);
		XiChild.setChildValue(errorElement, QN_MSG_CODE, msgCode);
		data = wrappInADocument(errorElement);
	}
}
