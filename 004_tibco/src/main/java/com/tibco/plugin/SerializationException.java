package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The Implementation specific format of exception to be used by the plug-ins.
 */
public class SerializationException extends PluginRuntimeException
{

    /**
     * The element type comes from the shared PluginExceptionLoader instance, not from this object.
     */
    public SmElement getExceptionType()
    {
        PluginExceptionLoader objPluginExeptionLoader = PluginExceptionLoader.getPluginExceptionLoaderInstance();
        return objPluginExeptionLoader.getSerializationException();
    }

    private XiNode buildErrorMessageElement()
    {
        return super.createErrorMessageElement();
    }

    /**
     * Wraps the error message element in a document.
     */
    private XiNode buildErrorDocument()
    {
        // The error message element is built from the base class and wrapped in its own document.
        return wrappInADocument(buildErrorMessageElement());
    }

    protected SmElement getExceptionElement()
    {
        return getExceptionType();
    }

    /**
     * Constructor for SerializationException, always using error code BW-COMMON-101001.
     * @param firstArgument
     * @param secondArgument
     */
    public SerializationException(String firstArgument, String secondArgument)
    {
        // Every instance carries code BW-COMMON-101001; the two arguments are passed on for the
        // message.
        super("BW-COMMON-101001", firstArgument, secondArgument);
        // The error document is built and set as data during construction, after the base
        // constructor has stored the code and arguments.
        XiNode contents = buildErrorDocument();
        setData(contents);
    }

}
