/*
 * Signals a duplicated field name under error code BW-JDBC-100010. The constructor builds an error
 * document that holds the name as a fieldName parameter and attaches it with setData.
 * getExceptionType supplies the schema element from the shared loader.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class DuplicatedFieldNameException extends JDBCPluginException {
	private static ExpandedName fieldNameElement =	ExpandedName.makeName("fieldName");
	
	public DuplicatedFieldNameException(String fieldName) {
		super("BW-JDBC-100010",fieldName);
		this.setData(createErrorDocument(fieldName));
	}
	private XiNode createErrorDocument(String fieldName) {
        return this.wrappInADocument(createErrorNode(fieldName));
    }
	
	/**
	 * Starts from the base error element and adds the name under fieldName; createErrorDocument
	 * then wraps this element as a document.
	 */
	private XiNode createErrorNode(String fieldName) {
        XiNode error = super.createErrorMessageElement();
        this.setParam(error,fieldName,fieldNameElement);
        return error;
    }
	 public SmElement getExceptionType()
	    {
	        return JDBCPluginExceptionsLoader.getInstance().getDuplicatedFieldNameException();
	    }

	    /**
	     * Delegates to getExceptionType, so both methods return the same element.
	     */
	    protected SmElement getExceptionElement()
	    {
	        return getExceptionType();
	    }

}
