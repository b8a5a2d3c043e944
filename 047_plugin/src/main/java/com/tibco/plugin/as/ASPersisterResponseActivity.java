/*
 * Replies to a persister event: eval finds the event context that the named receiver attached to
 * the current process and turns the optional Tuple input into a tuple, using an empty tuple when
 * the input has none. It stores that tuple in PersisterReceiverUtils under the event's token, then
 * removes the latch entry for the token. The input schema holds one optional Tuple, and the
 * activity has no output.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.service.ASPersisterReceiverEventContext;
import com.tibco.plugin.as.ui.ASPersisterResponseActivityUI;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.PersisterReceiverUtils;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

public class ASPersisterResponseActivity extends ASOperationBaseActivity {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the receiver event source, used to find the context key of the event that started
	 * the process.
	 */
	private String eventSourceName;
	
	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent) throws ActivityException {
		super.setConfigParms(config, repoAgent);
		eventSourceName = XiChild.getString(config, ASPersisterResponseActivityUI.RECEIVER_EN);
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");

		MutableType inputType = MutableSupport.createType(schema,
				"ActivityInput");
		// Built with the converter that the base class set up in super.setConfigParms, so this
		// call depends on the super call having run.
		SmType tupleType = converter.createContextTupleType(schema, "");
		MutableSupport.addOptionalLocalElement(inputType, "Tuple", tupleType);
		inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

		// No output element: eval returns null.
		outputClass = null;
	}

	@Override
	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {
		super.eval(context, input);
		Log.setCurrentThreadTracer(this.context);
		try {
			XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as",
					"ActivityInput"));

			// The cast expects the context that ASPersisterReceiverActivity creates; any other
			// context type raises a ClassCastException, which is wrapped below.
			ASPersisterReceiverEventContext eventContext = (ASPersisterReceiverEventContext) context
					.getEventContext(context.getContextKey(eventSourceName));
			// The default is an empty tuple, so a result is stored under the token even when the
			// input has no Tuple.
			Tuple contextTuple=Tuple.create();
			XiNode inputElement = XiChild.getChild(rootNode, TUPLE_EN);
			if (inputElement != null
					&& inputElement.getName().equals(TUPLE_EN)) {
				contextTuple = converter.xiNode2ContextTuple(inputElement,
						context, repoAgent);
			}
			// The result is stored under the token before the token's latch entry is removed.
			PersisterReceiverUtils.setResultTuple(eventContext.getToken(), contextTuple);
			PersisterReceiverUtils.removeReceiverLatch(eventContext.getToken());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is printed and then rethrown wrapped in ASPluginException, including a
			// missing event context or a failed conversion.
			throw new ASPluginException(e);
		}

	}
}
