package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Exception used when the JDBC connection resource has not been properly
 * configured.  For example, when the user selects a connection by a certain
 * name, and this connection doesnt exist.
 *
 */
public class JDBCConnectionNotFoundException extends JDBCPluginException
{
    /**
     * The connection name or message is stored under a jdbcConnection element in the error data
     * document.
     */
    private static ExpandedName jdbcConnectionElement =
            ExpandedName.makeName("jdbcConnection");

    /**
     * The same text is used both for the BW-JDBC-100006 message and as the jdbcConnection
     * parameter.
     */
    public JDBCConnectionNotFoundException(String errorMsg) {
        super("BW-JDBC-100006", errorMsg);
        this.setData(createErrorDocument(errorMsg));
    }

    private XiNode createErrorDocument(String errorMsg) {
        return this.wrappInADocument(createErrorNode(errorMsg));
    }

    /**
     * The error element comes from the base class so it carries the standard message fields plus
     * this parameter.
     */
    private XiNode createErrorNode(String errorMsg) {
        XiNode error = super.createErrorMessageElement();
        this.setParam(error,errorMsg, jdbcConnectionElement);
        return error;
    }
    public SmElement getExceptionType()
    {
        return JDBCPluginExceptionsLoader.getInstance().getJDBCConnectionNotFoundException();
    }

    protected SmElement getExceptionElement()
    {
        return getExceptionType();
    }
}
