/*
 * Answers a router callback raised by ASRouterReceiverActivity. The input is a required
 * ActionResult boolean and one tuple. eval finds the event context of the configured receiver in
 * the running process, stores the result in RouterReceiverUtils under that event's token and
 * removes the token's latch. The activity has no output.
 */
package com.tibco.plugin.as;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.service.ASRouterReceiverEventContext;
import com.tibco.plugin.as.ui.ASRouterResponseActivityUI;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.RouterReceiverUtils;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class ASRouterResponseActivity extends ASOperationBaseActivity {

	private static final long serialVersionUID = 1L;

	private String eventSourceName;
	
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {

		super.setConfigParms(configNode, repoAgent);

		// Names the receiver activity whose event context eval looks up in the process.
		eventSourceName = XiChild.getString(configNode, ASRouterResponseActivityUI.RECEIVER_EN);
		
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
        MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
        MutableSupport.addRequiredLocalElement(inputType, "ActionResult", XSDL.BOOLEAN);
        SmType tupleType = converter.createTupleType(schema);
        // The tuple element must occur exactly once, though eval never reads it.
        MutableSupport.addLocalElement(inputType, tupleType.getName(), tupleType, 1, 1);
        inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

        outputClass = null;
	}

	@Override
	public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
		super.eval(context, input);
		
		Log.setCurrentThreadTracer(this.context);
		
		try{
			XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
			// The boolean is read as its string form, for example "true", and stored unchanged.
			String actionResult = XiChild.getString(rootNode, ExpandedName.makeName("ActionResult"));
			
			// The cast succeeds only for contexts created by ASRouterReceiverActivity.newEvent;
			// any other type raises ClassCastException, which is wrapped below.
			ASRouterReceiverEventContext eventContext  = (ASRouterReceiverEventContext) context.getEventContext(context.getContextKey(eventSourceName));
			RouterReceiverUtils.setActionResult(eventContext.getToken(), actionResult);
			
			// The result is stored before the latch is removed, so it is already in place by the
			// time the token's latch goes away.
			RouterReceiverUtils.removeReceiverLatch(eventContext.getToken());
			
		} catch (Exception ex) {
			throw new ASPluginException(ex);
		}
		
		return null;
	}
}
