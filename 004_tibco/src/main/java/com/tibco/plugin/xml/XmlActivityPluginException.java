/*
 * Exception type for the XML activities, built on PluginException. It only adds the registration
 * of its resource bundle and message-code class; every constructor passes its arguments straight
 * to the matching superclass constructor.
 */
package com.tibco.plugin.xml;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

/**
 * Plugin exception of the XML activities. Registers the resource bundle
 * name and the message code class of the XML plugin.
 */
public class XmlActivityPluginException extends PluginException
{
    /**
     * These are package-private and not final; the static block reads them when the class loads.
     */
    static String bundleName = "XMLPLUGIN";
    static String messageCodeClassName = "com.tibco.plugin.xml.MessageCode";
    
    static {
        // This runs once, when the class is initialized, which happens before any constructor
        // runs. The bundle is therefore registered before the first message code is used.
        addResourceBundle(bundleName, messageCodeClassName);
    }
    
    /**
     * The message code is looked up through the registered bundle. The overloads add a cause, an
     * XiNode, a prefix, or up to three arguments.
     */
    public XmlActivityPluginException(String messageCode)
    {
        super(messageCode);
    }
    
    public XmlActivityPluginException(Throwable t, String prefix)
    {
        super(t, prefix);
    }
    
    public XmlActivityPluginException(Throwable t, XiNode xi, String prefix)
    {
        super(t, xi, prefix);
    }
    
    public XmlActivityPluginException(Throwable t, String messageCode, Object arg1)
    {
        super(t, messageCode, arg1);
    }
    
    public XmlActivityPluginException(
        Throwable t,
        String messageCode,
        Object arg1,
        Object arg2)
    {
        super(t, messageCode, arg1, arg2);
    }
    
    public XmlActivityPluginException(
        Throwable t,
        String messageCode,
        Object arg1,
        Object arg2,
        Object arg3)
    {
        super(t, messageCode, arg1, arg2, arg3);
    }
    
    public XmlActivityPluginException(String messageCode, Object arg1)
    {
        super(messageCode, arg1);
    }
    
    public XmlActivityPluginException(
        String messageCode,
        Object arg1,
        Object arg2)
    {
        super(messageCode, arg1, arg2);
    }
    
    public XmlActivityPluginException(
        String messageCode,
        Object arg1,
        Object arg2,
        Object arg3)
    {
        super(messageCode, arg1, arg2, arg3);
    }
}
