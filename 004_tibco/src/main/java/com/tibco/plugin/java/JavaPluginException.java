/*
 * Reports Java plugin failures as a PluginException subtype. Each constructor passes its arguments
 * unchanged to the matching superclass constructor. The forms cover a bare message, a parent
 * throwable with up to three message arguments, an XiNode with a code, two parameters and a
 * detail, a message with one to eight arguments, and a message with an argument array. Loading the
 * class registers the message bundles those codes are looked up in.
 */
package com.tibco.plugin.java;

import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

public class JavaPluginException
    extends PluginException
{
    static
    {
        // The literals here are the same as JAVAPLUGIN_MSG_CODE and JAVAPLUGIN_MSG_PACKAGE, so
        // both classes register the same bundle; COMMON is registered too so shared codes can be
        // resolved.
        PluginException.addResourceBundle("JAVAPLUGIN", "com.tibco.plugin.java.MessageCode");
        addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    /**
     * Creates a new instance of JavaPluginException with the specified detail
     * message and no parent exception associated with it.
     */
    public JavaPluginException(String detailMessage)
    {
        super(detailMessage);
    }

    /**
     * Parent exception comes first here, unlike the message-first forms below, which carry no
     * cause.
     */
    public JavaPluginException(final Throwable parentException, final String detail)
    {
        super(parentException, detail);
    }

    public JavaPluginException(Throwable parentEx, String detailMsg, Object arg0)
    {
        super(parentEx, detailMsg, arg0);
    }

    public JavaPluginException(Throwable parentEx, String detailMsg,
        Object arg0, Object arg1)
    {
        super(parentEx, detailMsg, arg0, arg1);
    }

    public JavaPluginException(Throwable parentEx, String detailMsg,
        Object arg0, Object arg1, Object arg2)
    {
        super(parentEx, detailMsg, arg0, arg1, arg2);
    }

    /**
     * Ties the error to an XML node, with a message code, two string parameters and free detail
     * text.
     */
    public JavaPluginException(XiNode node, String code, String param1,
        String param2, String detail)
    {
        super(node, code, param1, param2, detail);
    }


    /**
     * Message-first forms take one to eight positional arguments for the message.
     */
    public JavaPluginException(String detailMsg, Object arg0)
    {
        super(detailMsg, arg0);
    }

    public JavaPluginException(String detailMsg, Object arg0, Object arg1)
    {
        super(detailMsg, arg0, arg1);
    }

    public JavaPluginException(String detailMsg, Object arg0, Object arg1,
        Object arg2)
    {
        super(detailMsg, arg0, arg1, arg2);
    }

    public JavaPluginException(String detailMsg,
        Object arg0, Object arg1, Object arg2, Object arg3)
    {
        super(detailMsg, arg0, arg1, arg2, arg3);
    }

    public JavaPluginException(String detailMsg,
        Object arg0, Object arg1, Object arg2, Object arg3,Object arg4)
    {
        super(detailMsg, arg0, arg1, arg2, arg3, arg4);
    }

    public JavaPluginException(String detailMsg,
        Object arg0, Object arg1, Object arg2, Object arg3, Object arg4,
        Object arg5)
    {
        super(detailMsg, arg0, arg1, arg2, arg3, arg4, arg5);
    }

    public JavaPluginException(String detailMsg,
        Object arg0, Object arg1, Object arg2, Object arg3, Object arg4,
        Object arg5, Object arg6)
    {
        super(detailMsg, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public JavaPluginException(String detailMsg,
        Object arg0, Object arg1, Object arg2, Object arg3, Object arg4,
        Object arg5, Object arg6, Object arg7)
    {
        super(detailMsg, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    /**
     * Array form for any number of message arguments, including more than eight.
     */
    public JavaPluginException(String detailMsg, Object args[])
    {
        super(detailMsg, args);
    }
}
