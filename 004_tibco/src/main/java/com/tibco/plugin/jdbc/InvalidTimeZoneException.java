/*
 * Signals an unusable time zone under error code BW-JDBC-100012. The constructor builds an error
 * document that carries the zone as a timeZone parameter and attaches it with setData.
 * getExceptionType returns the matching schema element from the shared loader.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class InvalidTimeZoneException extends JDBCPluginException{
private static ExpandedName timeZoneElement =	ExpandedName.makeName("timeZone");
 public InvalidTimeZoneException(String timeZone) {
        super("BW-JDBC-100012", timeZone);
        this.setData(createErrorDocument(timeZone));
    }
 private XiNode createErrorDocument(String timeZone) {
        return this.wrappInADocument(createErrorNode(timeZone));
    }
 /**
  * Starts from the base error element and adds the zone under timeZone before createErrorDocument
  * wraps it.
  */
 private XiNode createErrorNode(String timeZone) {
        XiNode error = super.createErrorMessageElement();
        this.setParam(error,timeZone,timeZoneElement);
        return error;
    }
 public SmElement getExceptionType()
    {
        return JDBCPluginExceptionsLoader.getInstance().getInvalidTimeZoneException();
    }

    /**
     * Delegates to getExceptionType, so both return one element.
     */
    protected SmElement getExceptionElement()
    {
        return getExceptionType();
    }
}
