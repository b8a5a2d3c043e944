/*
 * Conversion exception raised when a Java object cannot be turned into XML. It carries a fixed
 * error code with the cause and takes its schema type from the exception loader singleton.
 */
package com.tibco.plugin.java;

import com.tibco.xml.schema.SmElement;

public class JavaToXMLConversionException extends ConversionException {

    @Override
    public SmElement getExceptionType() {
        return JavaPluginExceptionLoader.getInstance()
               .getJavaToXMLConversionException();
    }

    public JavaToXMLConversionException(Throwable throwable) {
        super("BW-JAVA-100046", throwable);
    }
}
