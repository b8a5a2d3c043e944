/*
 * Builds the exception for an advanced-queue connection failure. Both constructors pass a fixed
 * error code and the three strings to the base class as message arguments. They then build an XML
 * element holding the same strings and store it with setData. Its schema element comes from a
 * static getter on OracleEBSPluginExceptionsLoader, which returns null until that loader's
 * getInstance or setter has run.
 */
package com.tibco.plugin.oracleebs.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class OracleEBSPluginAQConnectionException extends OracleEBSPluginException{
	public OracleEBSPluginAQConnectionException(String url, String advancedQueue, String errorMessage) {
		super("BW-ORACLEEBS-100016", url, advancedQueue, errorMessage);
		setData(createErrorMessage(url, advancedQueue, errorMessage));
	}

	public OracleEBSPluginAQConnectionException(Throwable cause, String url, String advancedQueue, String errorMessage) {
		super(cause, "BW-ORACLEEBS-100016", url, advancedQueue, errorMessage);
		setData(createErrorMessage(url, advancedQueue, errorMessage));
	}

	/**
	 * Builds the element first and then wraps it with the inherited wrappInADocument, so setData
	 * receives the wrapped node.
	 */
	private XiNode createErrorMessage(String url, String advancedQueue, String errorMessage) {
		XiNode exceptionData = createErrorMessageElement(url, advancedQueue, errorMessage);
		return wrappInADocument(exceptionData);
	}

	private XiNode createErrorMessageElement(
			String url, String advancedQueue, String errorMessage) {
	    XiFactory factory = XiFactoryFactory.newInstance();
	    
	    // The children come out in call order (url, advancedQueue, errorMessage), and a null
	    // argument still produces its child, holding an empty string.
	    XiNode exceptionData = factory.createElement(ExpandedName.makeName("OracleEBSPluginAQConnectionException"));
		setParam(exceptionData, url ,ExpandedName.makeName("url"));
		setParam(exceptionData, advancedQueue ,ExpandedName.makeName("advancedQueue"));
		setParam(exceptionData, errorMessage ,ExpandedName.makeName("errorMessage"));
		return exceptionData;
	}

	@Override
	public SmElement getExceptionType() {
		return OracleEBSPluginExceptionsLoader.getOracleEBSPluginAQConnectionException();
	}

	@Override
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
