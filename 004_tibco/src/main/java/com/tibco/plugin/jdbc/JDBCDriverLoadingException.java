package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Exception which is used to declare that the JDBC driver could not be loaded.
 * This can occur because the driver class is not in the path, something was
 * mispelled, etc.
 *
 */
public class JDBCDriverLoadingException extends JDBCPluginException
{
	/**
	 * The driver name or message is stored under a jdbcDriver element in the error data document.
	 */
	private static ExpandedName jdbcDriverElement =
				ExpandedName.makeName("jdbcDriver");

	/**
	 * buildConnection raises this with the driver class name when Class.forName fails to load it.
	 */
	public JDBCDriverLoadingException(String errorMsg)
	{
		super("BW-JDBC-100000",errorMsg);
		this.setData(createErrorDocument(errorMsg));
	}

	private XiNode createErrorDocument(String errorMsg) {
        return this.wrappInADocument(createErrorNode(errorMsg));
    }

	/**
	 * Attaches the driver text as the jdbcDriver parameter of the base error element.
	 */
	private XiNode createErrorNode(String errorMsg) {
        XiNode error = super.createErrorMessageElement();
        this.setParam(error,errorMsg, jdbcDriverElement);
        return error;
    }
	 public SmElement getExceptionType()
	    {
	        return JDBCPluginExceptionsLoader.getInstance().getJDBCDriverLoadingException();
	    }

	    protected SmElement getExceptionElement()
	    {
	        return getExceptionType();
	    }

}
