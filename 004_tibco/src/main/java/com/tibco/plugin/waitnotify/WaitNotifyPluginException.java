/*
 * An exception for wait/notify plugin messages that is identified by message keys, such as
 * BW-GENERAL-100001. It registers its message bundle when the class loads and passes the key, up
 * to two substitution values and an optional cause to PluginException.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.plugin.PluginException;

public class WaitNotifyPluginException extends PluginException 
{
    
    public static String WAITNOTIFY_PLUGIN_MSG =
    "GENERALPLUGIN";
    public static String WAITNOTIFY_PACKAGE = "com.tibco.plugin.general.MessageCode";
    
    static  {
        // Registration runs when the class loads, so the bundle is in place whenever this
        // exception type is first used.
        addResourceBundle(WAITNOTIFY_PLUGIN_MSG, WAITNOTIFY_PACKAGE);
    }
    
    public WaitNotifyPluginException(String messageKey) {
        super(messageKey);
    }

    public WaitNotifyPluginException(String messageKey, Object vars)
     {
        super(messageKey, vars);
    }

    public WaitNotifyPluginException(String messageKey, Object var1, Object var2) {
        super(messageKey, var1, var2);
    }

    public WaitNotifyPluginException(Throwable e, String messageKey, Object vars)
     {
        super(e, messageKey, vars);
    }

    public WaitNotifyPluginException(Throwable e, String messageKey, Object var1,
            Object var2) {
        super(e, messageKey, var1, var2);
        
    }

}
