package com.tibco.plugin.tibrv;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Base of the Rendezvous activities' faults: codes BW-TIBRV-* resolved in the "RVPLUGIN" bundle
 * named after MessageCode; the fault element is the generic Rendezvous exception unless a subclass
 * names its own.
 */
public class RVPluginException extends PluginException {

	/**
	 * The key the bundle is registered under; the codes' texts are looked up through it.
	 */
	static String resourceBundleKey = "RVPLUGIN";
	static String resourceBundleName = "com.tibco.plugin.tibrv.MessageCode";

	static {
		// Runs once when the class loads, so the bundle is registered before any constructor can
		// look up a code.
		addResourceBundle(resourceBundleKey, resourceBundleName);
	}

	public RVPluginException(String errorcode) {
		super(errorcode);
	}

	public RVPluginException(String errorcode, Object args1) {
		super(errorcode, args1);
	}

	public RVPluginException(Throwable t, String errorCode) {
		super(t, errorCode);
	}

	public RVPluginException(Throwable t, String errorCode, Object arg0) {
		super(t, errorCode, arg0);
	}

	public RVPluginException(Throwable t, XiNode data, String errorCode) {
		super(t, data, errorCode);
	}

	/**
	 * Subclasses override this to name their own fault element; this class falls back to the
	 * generic element.
	 */
	protected SmElement getExceptionElement() {
		return RVPluginExceptionsLoader.getInstance().getGenericRVException();
	}
}
