/*
 * Blocks until an AS space is ready and then reports the space's state. setConfigParms reads an
 * optional configured timeout and builds the schemas: an input with an optional long WaitForReady
 * and an output with a required string Status. eval gets the space from the inherited space
 * configuration and takes the timeout from the input, falling back to the configured one. It calls
 * waitForReady and returns the state string inside an ActivityOutput document. Any exception in
 * eval is rethrown as ASPluginException.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Space;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.ui.WaitForReadyActivityUI;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class WaitForReadyActivity extends ASOperationBaseActivity {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 unless a timeout is configured; this value is passed straight to waitForReady
	 * unless the input supplies one for that call.
	 */
	private long waitForReadySecond = -1;
	
	public final static String WAIT_FOR_READY_SENCOND = "WaitForReady";
	public final static String WAIT_FOR_READY_STATUS = "Status";

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		String waitForReadyStr = XiChild.getString(configNode, WaitForReadyActivityUI.WAIT_FOR_READY_EN);
		if (Utils.isNotEmpty(waitForReadyStr)) {
			// A non-numeric value makes Long.parseLong throw NumberFormatException out of
			// setConfigParms.
			waitForReadySecond = Long.parseLong(waitForReadyStr);
		}

		// Create the root mutable schema, that all schema objects (elements, types, etc) will belong to
		MutableSchema mutableSchema = SmFactory.newInstance().createMutableSchema();
		// eval uses this same namespace to find ActivityInput and to build ActivityOutput, so the
		// two must stay in step.
		mutableSchema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		MutableType mutableType;

		// Define Activity Input (ActivityInput)
		mutableType = MutableSupport.createType(mutableSchema, "ActivityInput");
		// Optional, so a call without it falls back to the configured timeout.
		MutableSupport.addOptionalLocalElement(mutableType, WAIT_FOR_READY_SENCOND, XSDL.LONG);
		inputClass = MutableSupport.createElement(mutableSchema, "ActivityInput", mutableType);

		// Define Activity Output (ActivityOutput)
		mutableType = MutableSupport.createType(mutableSchema, "ActivityOutput");
		MutableSupport.addRequiredLocalElement(mutableType, WAIT_FOR_READY_STATUS, XSDL.STRING);
		outputClass = MutableSupport.createElement(mutableSchema, "ActivityOutput", mutableType);

	}

	@Override
	public XiNode eval(ProcessContext processContext, XiNode expandedInputNode) throws ActivityException {
		super.eval(processContext, expandedInputNode);
		// Binds this activity's tracer to the current thread before any logging in this call.
		Log.setCurrentThreadTracer(this.context);
		
		try {
			Space space = getSpaceConfiguration().getSpace();
	
			ExpandedName activityInputEl = ExpandedName.makeName(
					"http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput");
			XiNode inputRoot = XiChild.getChild(expandedInputNode, activityInputEl);	
			 
			String waitForReadyStr = XiChild.getString(inputRoot , ExpandedName.makeName(WAIT_FOR_READY_SENCOND));
			// For example, with 30 configured and 5 in the input, this call waits with 5. A later
			// call with an empty input uses 30, and with neither set, -1 is passed.
			long waitSecond = waitForReadySecond;
			if (Utils.isNotEmpty(waitForReadyStr)) {
				// An input value applies to this call only; the configured timeout is kept.
				waitSecond = Long.parseLong(waitForReadyStr);
			}
			space.waitForReady(waitSecond);
	
			XiFactory factory = XiFactoryFactory.newInstance();
			XiNode outputRoot = factory.createElement(ExpandedName.makeName(
					"http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityOutput"));
			
			// The state is read after waitForReady returns.
			outputRoot.appendElement(ExpandedName.makeName(WAIT_FOR_READY_STATUS), space.getSpaceState().toString());
			XiNode aeOutput = factory.createDocument();
	
			aeOutput.appendChild(outputRoot);
			return aeOutput;
		} catch (Exception e) {
			// This also covers a NumberFormatException from parsing a non-numeric input value.
			throw new ASPluginException(e);
		}
	}

}
