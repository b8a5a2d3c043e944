/*
 * Builds an exception with a fixed error code whose sqlState and detailStr strings become message
 * arguments for the base class. The same strings are added as children of the inherited error
 * element, which is stored with setData.
 */
package com.tibco.plugin.oracleebs.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class OracleEBSPluginSQLException extends OracleEBSPluginException{
	public OracleEBSPluginSQLException(String sqlState, String detailStr) {
		super("BW-ORACLEEBS-100010", sqlState, detailStr);
		setData(createErrorMessage(sqlState, detailStr));
	}

	public OracleEBSPluginSQLException(Throwable cause, String sqlState, String detailStr) {
		super(cause, "BW-ORACLEEBS-100010", sqlState, detailStr);
		setData(createErrorMessage(sqlState, detailStr));
	}

	private XiNode createErrorMessage(String sqlState, String detailStr) {
		XiNode exceptionData = createErrorMessageElement(sqlState, detailStr);
		return wrappInADocument(exceptionData);
	}

	private XiNode createErrorMessageElement(
			String sqlState, String detailStr) {
	    // Starts from the element returned by the inherited createErrorMessageElement, whereas the
	    // AQ and connection-not-found exceptions create their own named element. sqlState and
	    // detailStr are appended to it.
	    XiNode exceptionData = super.createErrorMessageElement();
		setParam(exceptionData, sqlState ,ExpandedName.makeName("sqlState"));
		setParam(exceptionData, detailStr ,ExpandedName.makeName("detailStr"));
		return exceptionData;
	}

	@Override
	public SmElement getExceptionType() {
		return OracleEBSPluginExceptionsLoader.getOracleEBSPluginSQLException();
	}

	@Override
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
