/*
 * Conversion exception that always carries XMLTOJAVA_CONVERSION_ERROR for its wrapped cause and
 * gets its fault element from the shared JavaPluginExceptionLoader instance.
 */
package com.tibco.plugin.java;

import com.tibco.xml.schema.SmElement;

public class XMLToJavaConversionException extends ConversionException {
	/**
	 * Returns the same element that XmlToJavaActivity.getErrorClasses declares, so a thrown fault
	 * matches the declared one.
	 */
	@Override
	public SmElement getExceptionType() {
		return JavaPluginExceptionLoader.getInstance()
				.getXMLToJavaConversionException();
	}

	public XMLToJavaConversionException(Throwable e) {
		super(MessageCode.XMLTOJAVA_CONVERSION_ERROR, e);
	}
}
