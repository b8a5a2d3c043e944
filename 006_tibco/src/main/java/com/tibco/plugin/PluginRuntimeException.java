package com.tibco.plugin;

import com.tibco.pe.errors.CommonCode;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;

import java.util.ResourceBundle;

/**
 * Version of RuntimeException which is plugin aware.  The constructor uses the resource name of the error.
 *
 */
public class PluginRuntimeException extends BasePluginRuntimeException
{		
    String m_DetailedMessage = null;

    static {
        // Runs once at class load, so COMMON messages can be looked up before any constructor
        // below resolves an error code.
        addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    /**
     * Static method to add resource lookup values in a manner that allows
     * this class to run within the Designer (that is, it won't require 
     * initialization to work inside Designer.
     * <p>
     * @param fileName
     * @param resourceName
     */
    public static void addResourceBundle(String fileName, String resourceName) {
        try {
            // The first attempt registers the bundle by resource name; any exception falls through
            // to the lookup through ResourceManager.
            MessageBundleManager.addResourceBundle(fileName, resourceName);
        } catch (Exception e) {
            try {
                // we might be inside Designer, just use ResourceManager
                Class<?> cls = Class.forName("com.tibco.util.ResourceManager");
                // Class.forName returns a class or throws, so this check is always true when
                // reached; a missing class ends in the outer catch.
                if (cls!=null) {
                    // The bundle is fetched by the same resource name and then registered under
                    // the same file key as the first attempt.
                    ResourceBundle bundle = ResourceManager.manager.getResourceByName(resourceName);
                    System.out.println("Resource Bundle loaded: "+bundle);
                    // A failure here is swallowed below, so the bundle stays unregistered and
                    // isValidMessage later falls back to the raw code.
                    MessageBundleManager.addResourceBundle(fileName, bundle);
                }
            } catch (Exception e1) {
                // ignore
            }
        }
    }

    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     */
    public PluginRuntimeException(String errCode)
    {
        // When errCode has no bundle entry, the code itself becomes the message, so an
        // unregistered code still yields readable text rather than a null message.
        super(errCode);
	}
	
    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     * @param obj Object to be used for variable substitution in the error message.
     */
    public PluginRuntimeException(String errCode, Object obj)
    {
        // The single argument is wrapped in an array for substitution; a null obj is passed
        // through as a null element.
        super(errCode, obj);
    }
	
    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     * @param obj1 Object to be used for variable substitution in the error message.
     * @param obj2 Object to be used for variable substitution in the error message.
     */
    public PluginRuntimeException(String errCode, Object obj1, Object obj2)
    {
        super(errCode, obj1, obj2);
    }
	
    public PluginRuntimeException(String errCode, Object obj1, Object obj2, Object obj3)
    {
        super(errCode, obj1, obj2, obj3);
    }
	
    public PluginRuntimeException(String errCode, Object obj1, Object obj2, Object obj3, Object obj4)
    {
        super(errCode, obj1, obj2, obj3, obj4);
    }
	
    public PluginRuntimeException(String errCode, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5)
    {
        super(errCode, obj1, obj2, obj3, obj4, obj5);
    }
	
    public PluginRuntimeException(String errCode, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6)
    {
        super(errCode, obj1, obj2, obj3, obj4, obj5, obj6);
    }
	
    public PluginRuntimeException(String errCode, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7)
    {
        super(errCode, obj1, obj2, obj3, obj4, obj5, obj6, obj7);
    }
	
    /**
     * The caller's array is handed to getMessage unchanged, so its order must match the
     * placeholder order in the message.
     */
    public PluginRuntimeException(String errCode, Object [] objs)
    {
        super(errCode, objs);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     * @param m_BaseNode node in the validation tree where this error occured.
     */
    public PluginRuntimeException(XiNode m_BaseNode, String errCode)
    {
        // Same lookup as the code-only form, but the node is kept so the error can be tied to a
        // place in the validation tree.
        super(m_BaseNode, errCode);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     * @param m_BaseNode node in the validation tree where this error occured.
     * @param obj Object to be used for variable substitution in the error message.
     */
    public PluginRuntimeException(XiNode m_BaseNode,String errCode, Object obj)
    {
        super(m_BaseNode, errCode, obj);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     * @param m_BaseNode node in the validation tree where this error occured.
     * @param obj1 Object to be used for variable substitution in the error message.
     * @param obj2 Object to be used for variable substitution in the error message.
     */
    public PluginRuntimeException(XiNode m_BaseNode,String errCode, Object obj1, Object obj2)
    {
        super(m_BaseNode, errCode, obj1, obj2);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param m_BaseNode node in the validation tree where this error occured.
     * @param errCode resource lookup name of the error.
     * @param obj1 Object to be used for variable substitution in the error message.
     * @param obj2 Object to be used for variable substitution in the error message.
     * @param obj3 Object to be used for variable substitution in the error message.
     */
    public PluginRuntimeException(XiNode m_BaseNode, String errCode, Object obj1, Object obj2, Object obj3) {
        super(m_BaseNode, errCode, obj1, obj2, obj3);
	}

    /**
     * Create an exception with the specifed code and message.
     * @param cause the Throwable that caused this exception
     * @param errCode resource lookup name of the error.
     * @param m_BaseNode node in the validation tree where this error occured.
     */
    public PluginRuntimeException(Throwable cause, XiNode m_BaseNode, String errCode)
    {
        // The base class resolves the message once from the code and keeps the node and the cause;
        // every cause-taking constructor hands them on so.
        super(cause, m_BaseNode, errCode);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param cause the Throwable that caused this exception
     * @param errCode resource lookup name of the error.
     * @param m_BaseNode node in the validation tree where this error occured.
     * @param obj Object to be used for variable substitution in the error message.
     */
    public PluginRuntimeException(Throwable cause,XiNode m_BaseNode,String errCode, Object obj)
    {
        super(cause, m_BaseNode, errCode, obj);
    }

    public PluginRuntimeException(Throwable cause,XiNode m_BaseNode,String errCode, Object obj1, Object obj2)
    {
        super(cause, m_BaseNode, errCode, obj1, obj2);
    }

    /**
     * Argument order differs from its neighbours: the detailed message comes before the code and
     * is used as is, with no bundle lookup.
     */
    public PluginRuntimeException(Throwable cause, XiNode m_BaseNode, String detailedMessage, String errCode) 
    {
        super(cause, m_BaseNode, detailedMessage, errCode);
    }

    public PluginRuntimeException(Throwable cause,XiNode m_BaseNode,String errCode, Object obj1, Object obj2, Object obj3)
    {
        super(cause, m_BaseNode, errCode, obj1, obj2, obj3);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param cause the Throwable that caused this exception
     * @param errCode resource lookup name of the error.
     */
    public PluginRuntimeException(Throwable cause, String errCode)
    {
        // With no node, the base class's cause-taking form without a node keeps the cause.
        super(cause, errCode);
    }

    public PluginRuntimeException(Throwable cause, String errCode, Object obj)
    {
        super(cause, errCode, obj);
    }

    public PluginRuntimeException(Throwable cause, String errCode, Object obj1, Object obj2)
    {
        super(cause, errCode, obj1, obj2);
    }

    public PluginRuntimeException(Throwable cause, String errCode, Object obj1, Object obj2, Object obj3)
    {
        super(cause, errCode, obj1, obj2, obj3);
    }

    /**
     * Create an exception with the specifed code and message.
     * @param errCode resource lookup name of the error.
     */
    public PluginRuntimeException(String errCode, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8) {
        // Eight-argument form; overloads run from zero to eight separate arguments, and the array
        // form covers larger counts.
        super(errCode, obj1, obj2, obj3, obj4, obj5, obj6, obj7, obj8);
    }
	
}
