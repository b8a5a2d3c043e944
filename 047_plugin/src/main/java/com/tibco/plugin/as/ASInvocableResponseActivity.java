/*
 * Returns the result of an invocation received by the invocable receiver event source.
 * setConfigParms reads the receiver's name and builds an input schema with one optional context
 * Tuple and no output. eval converts that Tuple and looks up the receiver's event context for this
 * process. It then stores the tuple as the result under that event's token and removes the
 * receiver latch for the same token.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.service.InvocableReceiverEventContext;
import com.tibco.plugin.as.ui.ASInvocableResponseActivityUI;
import com.tibco.plugin.helper.InvocableReceiverUtils;
import com.tibco.plugin.helper.Log;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

/**
 *
 * 
 * Implements an Invocable result activity Provides functionality to process the
 * result of the Invocable
 *
 */

public class ASInvocableResponseActivity extends ASOperationBaseActivity {

	private static final long serialVersionUID = 1L;
	private String eventSourceName;

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
		super.setConfigParms(configNode, repoAgent);

		eventSourceName = XiChild.getString(configNode, ASInvocableResponseActivityUI.RECEIVER_EN);

		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");

		MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
		SmType contextTypeInput = converter.createContextTupleType(schema, "");
		MutableSupport.addLocalElement(inputType, "Tuple", contextTypeInput, 0, 1);
		inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);
		// A null outputClass means the activity produces no output data; eval returns null.
		outputClass = null;
	}

	@Override
	public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
		super.eval(context, input);
		Log.setCurrentThreadTracer(this.context);
		
		XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
		XiNode tupleNode = XiChild.getChild(rootNode, TUPLE_EN);
		Tuple tuple = null;
		try {
			// If conversion fails, the error is only printed and tuple stays null, so null is
			// stored as the result.
			tuple = converter.xiNode2ContextTuple(tupleNode, context, repoAgent);
		} catch (ConversionException e) {
			e.printStackTrace();
		}

		// The configured receiver name picks the event context, which is cast to
		// InvocableReceiverEventContext, so it has to name the invocable receiver that started
		// this process.
		InvocableReceiverEventContext eventContext = (InvocableReceiverEventContext) context
				.getEventContext(context.getContextKey(eventSourceName));

		// The result is stored before the latch is removed, so whatever waits on that token can
		// find it.
		InvocableReceiverUtils.setResultTuple(eventContext.getToken(), tuple);
		InvocableReceiverUtils.removeReceiverLatch(eventContext.getToken());
	
		return null;
	}

}
