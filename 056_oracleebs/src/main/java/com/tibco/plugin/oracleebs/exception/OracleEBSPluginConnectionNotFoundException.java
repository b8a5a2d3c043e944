/*
 * Builds an exception with a fixed error code and two strings. The strings go to the base class as
 * message arguments and into an XML element that is stored with setData. Its schema element is
 * read from OracleEBSPluginExceptionsLoader.
 */
package com.tibco.plugin.oracleebs.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class OracleEBSPluginConnectionNotFoundException extends OracleEBSPluginException{
	public OracleEBSPluginConnectionNotFoundException(String sqlState, String detailStr) {
		super("BW-ORACLEEBS-100008", sqlState, detailStr);
		setData(createErrorMessage(sqlState, detailStr));
	}

	public OracleEBSPluginConnectionNotFoundException(Throwable cause, String sqlState, String detailStr) {
		super(cause, "BW-ORACLEEBS-100008", sqlState, detailStr);
		setData(createErrorMessage(sqlState, detailStr));
	}

	private XiNode createErrorMessage(String sqlState, String detailStr) {
		XiNode exceptionData = createErrorMessageElement(sqlState, detailStr);
		return wrappInADocument(exceptionData);
	}

	/**
	 * The parameters here are named url and errorMessage, so the constructors' sqlState lands in
	 * the url child and detailStr in the errorMessage child. Anything reading this data must look
	 * under those two names.
	 */
	private XiNode createErrorMessageElement(
			String url, String errorMessage) {
	    XiFactory factory = XiFactoryFactory.newInstance();
	    
	    XiNode exceptionData = factory.createElement(ExpandedName.makeName("OracleEBSPluginConnectionNotFoundException"));
		setParam(exceptionData, url ,ExpandedName.makeName("url"));
		setParam(exceptionData, errorMessage ,ExpandedName.makeName("errorMessage"));
		return exceptionData;
	}

	@Override
	public SmElement getExceptionType() {
		return OracleEBSPluginExceptionsLoader.getOracleEBSPluginConnectionNotFoundException();
	}

	@Override
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
