/*
 * Signals an unusable SQL type name under error code BW-JDBC-100004. The constructor builds an
 * error document that carries the name as a typeName parameter and attaches it with setData.
 * getExceptionType returns the matching schema element from the shared loader.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class InvalidSQLTypeException extends JDBCPluginException{
	private static ExpandedName typeNameElement =	ExpandedName.makeName("typeName");
	 public InvalidSQLTypeException(String typeName) {
	        super("BW-JDBC-100004", typeName);
	        this.setData(createErrorDocument(typeName));
	    }
	 private XiNode createErrorDocument(String typeName) {
	        return this.wrappInADocument(createErrorNode(typeName));
	    }
	 /**
	  * Starts from the base error element and adds the name under typeName before
	  * createErrorDocument wraps it.
	  */
	 private XiNode createErrorNode(String typeName) {
	        XiNode error = super.createErrorMessageElement();
	        this.setParam(error,typeName,typeNameElement);
	        return error;
	    }
	 public SmElement getExceptionType()
	    {
	        return JDBCPluginExceptionsLoader.getInstance().getInvalidSQLTypeException();
	    }

	    /**
	     * Delegates to getExceptionType, so both return one element.
	     */
	    protected SmElement getExceptionElement()
	    {
	        return getExceptionType();
	    }
}
