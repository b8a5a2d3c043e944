// Stand-in for the host engine's API: told of the problems a conversion meets; it may throw to stop it.
package com.tibco.xml.conversion;

public interface ConversionErrorHandler {
    void warning(ConversionException exception) throws ConversionException;

    void error(ConversionException exception) throws ConversionException;

    void fatalError(ConversionException exception) throws ConversionException;
}
