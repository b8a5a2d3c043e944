/*
 * Exception whose data document adds a numeric conversion error code to the common error element
 * built by JavaPluginException. Each constructor formats its message from
 * originalException.toString(), so that argument must not be null. It then stores the document
 * built by createErrorMessage.
 */
package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class ConversionException extends JavaPluginException 
{
		
	private static ExpandedName conversionErrorName = ExpandedName.makeName("conversionError");
	
	public SmElement getExceptionType() {
		return JavaPluginExceptionLoader.getInstance().getConversionException();
	}
	
	
	/**
	 * Appends an empty conversionError child first, then sets that child's text to the code in
	 * decimal, such as "-1".
	 */
	private static void appendConversionErrorCode(XiNode exceptionData, int code) {
		String codeMessage = Integer.toString(code);
		exceptionData.appendElement(conversionErrorName);
	    XiChild.setChildValue(exceptionData,conversionErrorName,codeMessage);
	}
	
	protected XiNode createConversionErrorMessageElement(int code) {
		XiNode element = super.createErrorMessageElement();
		appendConversionErrorCode(element,code);	
		return element;
	}
	
	protected XiNode createErrorMessage(int code) {
		XiNode element = this.createConversionErrorMessageElement(code);
		return wrappInADocument(element);		
	}
	
	protected SmElement getExceptionElement() {
		return this.getExceptionType();
	}
	
	/**
	 * Only com.tibco.xml.conversion.ConversionException carries a code; a wrapped one with code 3
	 * gives 3, and any other Throwable gives -1.
	 */
	protected int getCoversionErrorCode(Throwable t) {
		int errorCode = -1;
		if (t instanceof com.tibco.xml.conversion.ConversionException) {
			errorCode = ((com.tibco.xml.conversion.ConversionException)t).getErrorCode();
		}
		return errorCode;
	}
	
	public ConversionException(Throwable originalException) {
		super("BW-JAVA-100045", originalException.toString());
		setData(createErrorMessage(getCoversionErrorCode(originalException)));
	}
	
	public ConversionException(String errorCode, Throwable originalException) {
		super(errorCode, originalException.toString());
		setData(createErrorMessage(getCoversionErrorCode(originalException)));
	}

}
