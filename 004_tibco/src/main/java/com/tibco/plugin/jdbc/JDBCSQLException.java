/*
 * An SQL failure with the fixed code BW-JDBC-100014. The SQL state and detail go both into the
 * message arguments and into a data document. That document is the base error element with
 * sqlState and detailStr children added, wrapped as a document, and its schema comes from
 * JDBCPluginExceptionsLoader.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JDBCSQLException
  extends JDBCPluginException
{
  /**
   * Local names of the two child elements set on the error element.
   */
  private static ExpandedName sqlStateName = ExpandedName.makeName("sqlState");
  private static ExpandedName detailStrName = ExpandedName.makeName("detailStr");

  public JDBCSQLException(String sqlState, String detail)
  {
    super("BW-JDBC-100014", sqlState, detail);
    setData(buildErrorDocument(sqlState, detail));
  }

  public JDBCSQLException(Throwable cause, String sqlState, String detail) {
    super(cause, "BW-JDBC-100014", sqlState, detail);
    setData(buildErrorDocument(sqlState, detail));
  }

  /**
   * The element is built first and then wrapped, and the wrapped document is what both
   * constructors pass to setData.
   */
  private XiNode buildErrorDocument(String sqlState, String detail) {
    return wrappInADocument(buildErrorElement(sqlState, detail));
  }

  private XiNode buildErrorElement(String sqlState, String detail)
  {
    XiNode errorElement = super.createErrorMessageElement();
    setParam(errorElement, sqlState, sqlStateName);
    setParam(errorElement, detail, detailStrName);
    return errorElement;
  }

  public SmElement getExceptionType() {
    return JDBCPluginExceptionsLoader.getInstance().getJDBCSQLException();
  }

  protected SmElement getExceptionElement() {
    return getExceptionType();
  }
}
