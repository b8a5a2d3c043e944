/*
 * Unchecked counterpart of the plugin exception: each instance carries an error code and a message
 * resolved through MessageBundleManager, or the code itself when no message is registered for it.
 * A static initializer registers the COMMON bundle when the class is initialized, so codes from
 * that bundle can resolve from the first exception built. Constructors vary only by optional
 * cause, source XiNode and format arguments. getExceptionType maps every instance to the
 * BasePluginRuntimeException element of the shared ExceptionClassLoader schema.
 */
package com.tibco.plugin;

import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityRuntimeException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.ResourceBundle;

/**
 * Base Plugin Runtime Exceptions for the templates represents the error condition 
 * related to the plugin.
 * This will be subclassed by all the exceptions in the template with a specific 
 * error message and error code.
 */
public class BasePluginRuntimeException extends ActivityRuntimeException {

	String m_DetailedMessage = null;

	/**
	 *  Add Resource Bundle for this activity
	 * 
	 * @param bundlePackage Bundle package
	 * @param bundleName Bundle file name
	 */
	public static void addResourceBundle(String bundlePackage, String bundleName) {
		// Tries MessageBundleManager with the bundle name first; any failure there triggers a
		// second attempt that fetches the ResourceBundle through ResourceManager and registers the
		// object.
		try {
			MessageBundleManager.addResourceBundle(bundlePackage, bundleName);
		} catch (Exception e) {
			// Exceptions from the fallback are caught and dropped, which matters because this also
			// runs from the static initializer: an Exception here cannot abort class
			// initialization.
			try {
				// if addResourceBundle fails, fall back to loading the bundle through ResourceManager
				Class rcClass = Class.forName("com.tibco.util.ResourceManager");
				if (rcClass != null) {
					ResourceBundle rcBundle = ResourceManager.manager.getResourceByName(bundleName);
					// Diagnostic output goes to standard output each time the fallback runs.
					System.out.println("Resource Bundle loaded: "+rcBundle);
					MessageBundleManager.addResourceBundle(bundlePackage, rcBundle);
				}
			} catch (Exception e1) {
				
			}
		}
	}

	static {
		// Runs once, during class initialization, which completes before the first constructor
		// call; the package key is COMMON and the bundle name comes from CommonCode.
		addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	/**
	 * 
	 * Constructors which will resolve the errorMsg from the resource bundles
	 * current locale.
	 * 
	 * @param errorCode Error code
	 * 
	 */
	public BasePluginRuntimeException (String errorCode) {
		// If isValidMessage rejects the code, the code doubles as the message; for example, an
		// unregistered code E9 yields code E9 and message E9, and any arguments are dropped.
		super(errorCode,
				(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode));
	}


	public BasePluginRuntimeException (XiNode source,String errorCode) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode),source );
	}


	public BasePluginRuntimeException (XiNode source,String errorCode, Object p1) {
		// Wraps the single argument in a one-element array for getMessage; the multi-argument
		// forms do the same with two to eight elements.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode),source );
	}


	public BasePluginRuntimeException (XiNode source, String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode),source);
	}


	public BasePluginRuntimeException (XiNode source,String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode),source);
	}


	public BasePluginRuntimeException (Throwable orig,XiNode source,String errorCode) {
		// With a cause, the parent receives the source node third and the cause fourth.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode),source,orig);
	}


	public BasePluginRuntimeException (Throwable orig,XiNode source,String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode),source,orig );
	}


	public BasePluginRuntimeException (Throwable orig,XiNode source, String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode),source,orig);
	}


	public BasePluginRuntimeException (Throwable orig,XiNode source,String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode),source,orig);
	}


	public BasePluginRuntimeException (Throwable orig,XiNode source,String errormsgStr,String errorCode) {
		// Skips bundle lookup and uses the supplied text as it is; the text comes before the code
		// in this signature but after it in the parent call.
		super(errorCode,errormsgStr,source,orig);
	}

	public BasePluginRuntimeException (Throwable orig,String errorCode) {
		// No source node is available, so null fills the source slot to reach the parent
		// constructor that accepts a cause.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode),null,orig);
	}


	public BasePluginRuntimeException (Throwable orig,String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode),null,orig);
	}


	public BasePluginRuntimeException (Throwable orig, String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode),null,orig);
	}


	public BasePluginRuntimeException (Throwable orig,String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode),null,orig);
	}


	public BasePluginRuntimeException (String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode));
	}


	public BasePluginRuntimeException (String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode));
	}


	public BasePluginRuntimeException (String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode));
	}


	public BasePluginRuntimeException (String errorCode, Object p1, Object p2, Object p3, Object p4) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4}):errorCode));
	}


	public BasePluginRuntimeException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5}):errorCode));
	}
	
	public BasePluginRuntimeException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5,p6}):errorCode));
	}
	
	public BasePluginRuntimeException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5,p6,p7}):errorCode));
	}
	public BasePluginRuntimeException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5,p6,p7,p8}):errorCode));
	}

	public BasePluginRuntimeException (String errorCode,Object[] params) {
		// The array goes to getMessage unchanged instead of being built from separate arguments;
		// it is ignored when the code is not registered.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode,params):errorCode));
	}
    
    /**
     * Method used to return the Error Code for this Exception.
     *
     * @return  errorCode
     */
    public String getErrorCode () {
        // Returns the code as given, not the resolved message.
        return super.getCode();
    }


	protected SmElement getExceptionType() {
		// Obtains the shared loader, which loads pluginException.xsd on first use, and returns the
		// element named BasePluginRuntimeException found in it.
		return ExceptionClassLoader.getExceptionLoaderInstance().getPluginRuntimeException();
	}
}
