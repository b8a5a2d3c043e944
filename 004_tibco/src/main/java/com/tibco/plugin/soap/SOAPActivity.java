package com.tibco.plugin.soap;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Base class for the SOAP activities. 
 *
 */
abstract public class SOAPActivity extends Activity 
	implements PluginConstants {

	/**
	 * The logger is built from the inherited context field at construction, before init runs.
	 */
	protected SoapLogger mLogger = new SoapLogger(context);
	protected SoapCommonConfig mConfig;
    protected JMSSender mJmsSender;

	static {
		// Bundles are registered once per class load so the "SOAPPLUGIN" and "COMMON" error codes
		// used by the activities resolve to messages.
		ConfigErrorsHelperBW.addResourceBundle("SOAPPLUGIN",
            "com.tibco.plugin.share.soap.errors.MessageCode");

		ConfigErrorsHelperBW
			.addPropertiesBundle("ae.activities.SOAPSendReceiveUI",
				"com.tibco.plugin.soap.Resources");
		ConfigErrorsHelperBW
			.addPropertiesBundle("ae.activities.SOAPSendReplyUI",
				"com.tibco.plugin.soap.Resources");
		ConfigErrorsHelperBW
			.addPropertiesBundle("ae.activities.SOAPSendFaultUI",
				"com.tibco.plugin.soap.Resources");
		ConfigErrorsHelperBW
			.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}


	@Override
		public void setConfigParms(XiNode aInNode, RepoAgent aInAgent)
			throws ActivityException {
			super.setConfigParms(aInNode, aInAgent);
		}

	/**
	 * Method to indicate that the activity was cancelled
	 * 
	 * @param a_pContext The process Context for this request.
	 */
	public boolean cancelled(ProcessContext a_pContext)
		throws ActivityException {
		mLogger.trace("The activity timed out or cancelled");
		return super.cancelled(a_pContext);
	}

	/**
	 * Get the input element declarations of this activity
	 * @return The input declarations. This method can return null, if the
	 * 	activity is configured for a wsdl and if extended service info hasnt 
	 *  been initialized yet.
	 */
	public SmElement getInputClass() {
		if (mConfig == null) {
			return null;
		}
		return mConfig.getInputClass();
	}

	/**
	 * Get the output declarations from this activity
	 * @return The output declarations. This method can return null, if the
	 * 	activity is configured for a wsdl and if extended service info hasnt 
	 *  been initialized yet.
	 */
	public SmElement getOutputClass() {
		if (mConfig == null) {
			return null;
		}
		return mConfig.getOutputClass();
	}

	/**
	 * Method to evaluate the reply from the reply factory and return the
	 * reply if the reply is of expected type.
	 * @return The reply object. Its an error to be a different type, and
	 * 		would mostly result in an internal error.
	 */
	public XiNode postEval(ProcessContext a_pContext, Object returnValue)
		throws ActivityException {
		
		// A null return value yields no output rather than an error.
		if (returnValue == null) {
			return null;
		}
		
		mLogger.trace("Processing reply in post eval");
		
		// Plugin exceptions are rethrown unchanged so their own error codes reach the process; any
		// other exception is wrapped as internal error SOAPPLUGIN-100048.
		if (returnValue instanceof SoapPluginException) {
			throw (SoapPluginException) returnValue;
		} else if (returnValue instanceof Exception) {
			mLogger.throwInternalError("SOAPPLUGIN-100048",
				(Throwable) returnValue);
		} else if (returnValue instanceof XiNode) {
			if (returnValue != null) {
				// The reply is turned into a string only when debugging or tracing is on.
				if (DebugUtils.isDebuggingOrTracing()) {
					DebugUtils.report("Response received:\n" 
						+ returnValue.toString()
						+ "\n"); 
				}
				return (XiNode) returnValue;
			}
		}
		// Any other type falls through here and is logged, and null is returned.
		mLogger.trace("Invalid reply received "
			+ returnValue.getClass().getName());
		return null;
	}
}
