/*
 * Loads the JMS exceptions schema once and caches five element declarations from it. The plugin's
 * exception classes report these declarations as their types. getInstance creates the single
 * instance on first use, and the private constructor fills the static fields. The getters
 * therefore return loaded values only after getInstance has run at least once.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.plugin.ExceptionClassLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class JMSPluginExceptionsLoader extends ExceptionClassLoader
		implements JMSDataConstants {
	private static JMSPluginExceptionsLoader instance;

	private static SmSchema schema;
	private static SmElement invalidInputException;
	private static SmElement messageCreateException;
	private static SmElement sessionCreateException;
	private static SmElement sendException;
	private static SmElement receiveException;

	public SmSchema getSchema() {
		return schema;
	}

	public SmElement getInvalidInputException() {
		return invalidInputException;
	}

	public SmElement getMessageCreateException() {
		return messageCreateException;
	}

	public SmElement getSessionCreateException() {
		return sessionCreateException;
	}

	public SmElement getSendException() {
		return sendException;
	}

	public SmElement getReceiveException() {
		return receiveException;
	}

	public static JMSPluginExceptionsLoader getInstance() {
		if (instance == null) {
			instance = new JMSPluginExceptionsLoader();
		}

		return instance;
	}

	/**
	 * Supplies this class's own class loader to the ExceptionClassLoader base.
	 */
	protected ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	private JMSPluginExceptionsLoader() {
		// Loads the schema from a classpath-style resource path under the given name. If anything
		// in this constructor throws, the assignment in getInstance never happens, so the next
		// getInstance call tries the whole load again.
		schema = loadSchema(
				"com/tibco/plugin/share/jms/impl/jmsExceptions.xsd",
				"jmsExceptions");

		// component type 1 selects element declarations
		invalidInputException = (SmElement) schema.getComponent(
				1, "JMSInvalidInputException");

		messageCreateException = (SmElement) schema.getComponent(
				1, "JMSMessageCreateException");

		sessionCreateException = (SmElement) schema.getComponent(
				1, "JMSSessionCreateException");

		sendException = (SmElement) schema.getComponent(1,
				"JMSSendException");

		receiveException = (SmElement) schema.getComponent(1,
				"JMSReceiveException");
	}
}
