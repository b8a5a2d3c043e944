/*
 * A timeout failure for JDBC activities, carrying code BW-JDBC-100023 with an error-message
 * document as its data.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JDBCTimedOutException extends JDBCPluginException
{
	public JDBCTimedOutException()
	{
		super("BW-JDBC-100023");
		setData(createErrorData());
	}
	
	private XiNode createErrorData()
	{
		XiNode	ele = createErrorMessageElement();
		return wrappInADocument(ele);
	}
	
	
	public SmElement getExceptionType()
	{
		return JDBCPluginExceptionsLoader.getInstance().getJDBCTimedOutException();
	}
	
	@Override
	protected SmElement getExceptionElement()
	{
		// The loader's timed-out type also serves as this exception's element.
		return getExceptionType();
	}
}
