/*
 * Builds checked activity exceptions whose message text is looked up in a message bundle by error
 * code, falling back to the code itself when no message is registered for it. The static
 * addResourceBundle methods register bundles with MessageBundleManager, and every constructor then
 * consults it through isValidMessage and getMessage, so a bundle must be added before an exception
 * is built for its codes to resolve. Constructors differ only in which of the cause, the source
 * XiNode and up to eight format arguments (or an array of them) they pass on. getExceptionType
 * ties each instance to the BasePluginException element of the schema held by the shared
 * ExceptionClassLoader.
 */
package com.tibco.plugin;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.ResourceBundle;

/**
 * Base Plugin Exceptions for the templates represents the error condition 
 * related to the plugin.
 * This will be subclassed by all the exceptions in the template with a specific 
 * error message and error code.
 */
public class BasePluginException extends ActivityException {

	String m_DetailedMessage = null;

	/**
	 *  Add Resource Bundle for this activity
	 * 
	 * @param bundlePackage Bundle package
	 * @param bundleName Bundle file name
	 */
	public static void addResourceBundle(String bundlePackage, String bundleName) {
		// Registers the named bundle under the package key; if that throws anything, a second
		// attempt loads the bundle object itself through ResourceManager and registers that object
		// instead.
		try {
			MessageBundleManager.addResourceBundle(bundlePackage, bundleName);
		} catch (Exception e) {
			// Any Exception raised in this fallback is caught and dropped, so the caller is never
			// told whether registration succeeded.
			try {
				// if addResourceBundle fails, fall back to loading the bundle through ResourceManager
				Class rcClass = Class.forName("com.tibco.util.ResourceManager");
				if (rcClass != null) {
					// ResourceManager.manager resolves the bundle by the same bundle name that the
					// first attempt used.
					ResourceBundle rcBundle = ResourceManager.manager.getResourceByName(bundleName);
					// Diagnostic output goes to standard output, not to a logger, each time the
					// fallback runs.
					System.out.println("Resource Bundle loaded: "+rcBundle);
					MessageBundleManager.addResourceBundle(bundlePackage, rcBundle);
				}
			} catch (Exception e1) {
				
			}
		}
	}

	/**
	 * Add Resource Bundle for this activity
	 * 
	 * @param bundlePackage Bundle package
	 * @param bundleName Bundle file name
	 * @param locale Locale
	 */
	public static void addResourceBundle(String bundlePackage, String bundleName, String locale) {
		// Same two-step attempt as the two-argument overload, with the locale string passed
		// through to both registration calls.
		try {
			MessageBundleManager.addResourceBundle(bundlePackage, bundleName, locale);
		} catch (Exception e) {
			try {
				// if addResourceBundle fails, fall back to loading the bundle through ResourceManager
				Class rcClass = Class.forName("com.tibco.util.ResourceManager");
				if (rcClass != null) {
					ResourceBundle rcBundle = ResourceManager.manager.getResourceByName(bundleName);
					System.out.println("Resource Bundle loaded: "+rcBundle);
					MessageBundleManager.addResourceBundle(bundlePackage, rcBundle, locale);
				}
			} catch (Exception e1) {
				
			}
		}
	}

	/**
	 * 
	 * Constructors which will resolve the errorMsg from the resource bundles
	 * current locale.
	 * 
	 * @param errorCode Error code
	 * 
	 */
	public BasePluginException (String errorCode) {
		// Message resolution used by every constructor below except the one taking explicit
		// message text: when isValidMessage accepts the code, getMessage formats it with the
		// arguments; otherwise the code itself becomes the message and the arguments are dropped.
		// For example, new BasePluginException("E1", "x") with no bundle entry for E1 ends up with
		// both code and message equal to E1.
		super(errorCode,
				(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode));
	}


	public BasePluginException (XiNode source,String errorCode) {
		// The XiNode is handed to the parent constructor as its third argument, after the code and
		// the resolved message.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode),source );
	}


	public BasePluginException (XiNode source,String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode),source );
	}


	public BasePluginException (XiNode source, String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode),source);
	}


	public BasePluginException (XiNode source,String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode),source);
	}


	public BasePluginException (Throwable orig,XiNode source,String errorCode) {
		// With a cause, the parent receives the source node third and the cause fourth.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode),source,orig);
	}


	public BasePluginException (Throwable orig,XiNode source,String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode),source,orig );
	}


	public BasePluginException (Throwable orig,XiNode source, String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode),source,orig);
	}


	public BasePluginException (Throwable orig,XiNode source,String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode),source,orig);
	}


	public BasePluginException (Throwable orig,XiNode source,String errormsgStr,String errorCode) {
		// Uses the supplied text as the message with no bundle lookup; this signature takes the
		// text before the code, while the parent call takes the code first.
		super(errorCode,errormsgStr,source,orig);
	}

	public BasePluginException (Throwable orig,String errorCode) {
		// No source node exists in this form, so null fills the source slot to reach the
		// four-argument parent constructor that accepts a cause.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[0]):errorCode),null,orig);
	}


	public BasePluginException (Throwable orig,String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode),null,orig);
	}


	public BasePluginException (Throwable orig, String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode),null,orig);
	}


	public BasePluginException (Throwable orig,String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode),null,orig);
	}


	public BasePluginException (String errorCode, Object p1) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1}):errorCode));
	}


	public BasePluginException (String errorCode, Object p1, Object p2) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2}):errorCode));
	}


	public BasePluginException (String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3}):errorCode));
	}


	public BasePluginException (String errorCode, Object p1, Object p2, Object p3, Object p4) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4}):errorCode));
	}


	public BasePluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5}):errorCode));
	}
	
	public BasePluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5,p6}):errorCode));
	}
	
	public BasePluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5,p6,p7}):errorCode));
	}

	public BasePluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode, new Object[]{p1,p2,p3,p4,p5,p6,p7,p8}):errorCode));
	}

	public BasePluginException (String errorCode,Object[] params) {
		// The array is passed to getMessage unchanged, in place of the fixed-size arrays the other
		// forms build; it plays no part when the code has no registered message.
		super(errorCode,(MessageBundleManager.isValidMessage(errorCode)?MessageBundleManager.getMessage(errorCode,params):errorCode));
	}
    
    /**
     * Method used to return the Error Code for this Exception.
     *
     * @return  errorCode
     */
    public String getErrorCode () {
        // Returns the code exactly as given to the constructor, even when the message fell back to
        // that same code.
        return super.getCode();
    }


	protected SmElement getExceptionType() {
		// The first call creates the shared loader and loads pluginException.xsd under its class
		// lock; later calls reuse the element already looked up by the name BasePluginException.
		return ExceptionClassLoader.getExceptionLoaderInstance().getPluginException();
	}
}
