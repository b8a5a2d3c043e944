/*
 * The message arguments given to JavaPluginException and the data document carry the same three
 * values: the method name, the original exception's class name and its localized message.
 * buildErrorMessage adds one child per value to the common error element, then wraps that element
 * in a document.
 */
package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * 
 *  Exception thrown when an error occurs during the invocation of a Java method
*/
public class InvocationException extends JavaPluginException 
{
	private static ExpandedName methodNameField = ExpandedName.makeName("methodName");
	private static ExpandedName exceptionClassNameField = ExpandedName.makeName("exceptionClassName");
	private static ExpandedName exceptionMessageField = ExpandedName.makeName("exceptionMessage");
	
	public InvocationException(String method, Throwable originalException) {
		super("BW-JAVA-100001", method, originalException.getClass().getName(), originalException.getLocalizedMessage());
		setData(buildErrorMessage(method, originalException.getClass().getName(), 
								  originalException.getLocalizedMessage()));
	}
    
    /**
     * The detail is joined with no separator, so message "boom" and detail " in run" give "boom in
     * run". A null localized message becomes the text "null" ahead of the detail.
     */
    public InvocationException(String method, Throwable originalException, String detail) {
        super("BW-JAVA-100001", method, originalException.getClass().getName(), originalException.getLocalizedMessage() + detail);
        setData(buildErrorMessage(method, originalException.getClass().getName(), 
                                  originalException.getLocalizedMessage() + detail));
    }

	

	public SmElement getExceptionType() {
		return JavaPluginExceptionLoader.getInstance().getInvocationException();
	}
	
	/**
	 * The element is appended empty and its text is then set through XiChild. Calls in
	 * buildErrorMessage fix the child order as methodName, exceptionClassName, exceptionMessage.
	 */
	private void appendFieldValue(XiNode exceptionNode, ExpandedName fieldName, String value) {
		exceptionNode.appendElement(fieldName);
		XiChild.setChildValue(exceptionNode, fieldName, value);
	}
	
	private XiNode buildErrorMessage(String method, String className, String message) {
		XiNode exeptionElement = super.createErrorMessageElement();
		appendFieldValue(exeptionElement, methodNameField, method);
		appendFieldValue(exeptionElement, exceptionClassNameField, className);
		appendFieldValue(exeptionElement, exceptionMessageField, message);
		return wrappInADocument(exeptionElement);
	}
		
}
