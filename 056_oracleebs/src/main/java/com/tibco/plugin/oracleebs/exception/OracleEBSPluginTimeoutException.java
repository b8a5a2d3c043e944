/*
 * Follows the same structure as the SQL exception but uses its own error code and takes its schema
 * element from the loader's timeout field. The two strings become message arguments and also
 * sqlState and detailStr children of the inherited error element.
 */
package com.tibco.plugin.oracleebs.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class OracleEBSPluginTimeoutException extends OracleEBSPluginException{
	public OracleEBSPluginTimeoutException(String sqlState, String detailStr) {
		super("BW-ORACLEEBS-100011", sqlState, detailStr);
		setData(createErrorMessage(sqlState, detailStr));
	}

	public OracleEBSPluginTimeoutException(Throwable cause, String sqlState, String detailStr) {
		super(cause, "BW-ORACLEEBS-100011", sqlState, detailStr);
		setData(createErrorMessage(sqlState, detailStr));
	}

	private XiNode createErrorMessage(String sqlState, String detailStr) {
		XiNode exceptionData = createErrorMessageElement(sqlState, detailStr);
		return wrappInADocument(exceptionData);
	}

	private XiNode createErrorMessageElement(
			String sqlState, String detailStr) {
	    // The inherited element gains two children, and setParam writes a null sqlState or
	    // detailStr as an empty child.
	    XiNode exceptionData = super.createErrorMessageElement();
		setParam(exceptionData, sqlState ,ExpandedName.makeName("sqlState"));
		setParam(exceptionData, detailStr ,ExpandedName.makeName("detailStr"));
		return exceptionData;
	}

	/**
	 * Returns null unless OracleEBSPluginExceptionsLoader.getInstance has already run or
	 * setOracleEBSPluginTimeoutException assigned a value.
	 */
	@Override
	public SmElement getExceptionType() {
		return OracleEBSPluginExceptionsLoader.getOracleEBSPluginTimeoutException();
	}

	@Override
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
