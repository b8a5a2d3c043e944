/*
 * Event source that turns ActiveSpaces invocations into process events. setConfigParms reads the
 * alias, timeout and invoke type and builds the ActivityOutput schema. init resolves the metaspace
 * and space names, registers this receiver in InvocableReceiverUtils under a key made by joining
 * metaspace, space, alias and invoke type, and registers an ASInvocable or ASMemberInvocable for
 * the alias. The newEvent overloads build an ActivityOutput document from the tuples and pass it
 * to the engine together with the invocation token. destroy removes the registration, and
 * deactivate makes newEvent drop incoming invocations.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.as.invocable.ASInvocable;
import com.tibco.plugin.as.invocable.ASMemberInvocable;
import com.tibco.plugin.as.service.ASConverter;
import com.tibco.plugin.as.service.InvocableReceiverEventContext;
import com.tibco.plugin.as.ui.ASInvocableReceiverActivityUI;
import com.tibco.plugin.helper.InvocableReceiverUtils;
import com.tibco.plugin.helper.Log;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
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
 * Implements an Invocable ActivityEventListener
 * Provides functionality to wait on Invocables and return the result
 *
 */
public class ASInvocableReceiverActivity extends ASListenerBaseEventSource {

	/**
	 * Starts as true, so events are accepted before activate is ever called; newEvent returns
	 * early while this is false.
	 */
	private boolean isActive = true;
	private String alias;
	/**
	 * Stays 0 if the configured value cannot be cast to a long, because that exception is only
	 * printed.
	 */
	private long timeout;
	private String invokeType;
	private String spaceName;
	private String metaspaceName;
	
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		
		alias = XiChild.getString(configNode, ASInvocableReceiverActivityUI.ALIAS_EN);
		try {
			timeout = XiChild.getLong(configNode, ASInvocableReceiverActivityUI.TIMEOUT_EN);
		} catch (XmlAtomicValueCastException e) {
			e.printStackTrace();
		}
		invokeType = XiChild.getString(configNode, ASInvocableReceiverActivityUI.TYPE_EN);
		
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");

		MutableType outputType = MutableSupport.createType(schema, "ActivityOutput");
		// Only the Invocable type gets an optional KeyTuple element; the output for
		// MemberInvocable carries just the optional Context.
		if ("Invocable".equals(invokeType)) {
			SmType keyType = converter.createTupleKeysType(schema);
			MutableSupport.addLocalElement(outputType, "KeyTuple", keyType, 0,1);
		}
		
		SmType contextType = converter.createContextTupleType(schema, "");
		MutableSupport.addLocalElement(outputType, "Context", contextType, 0,1);
		outputClass = MutableSupport.createElement(schema, "ActivityOutput", outputType);

	}
	
	@Override
	public void init(EventSourceContext context) throws ActivityException {
		super.init(context);
		Log.setCurrentThreadTracer(this.context);
		try {
			// If this fails, init fails, so the receiver is not registered under a key holding
			// the text "null".
			metaspaceName = getSpaceConfiguration().getSpace().getMetaspaceName();
			spaceName = getSpaceConfiguration().getSpace().getName();
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new ActivityException("Unable to load space configuration: " + e1.getMessage());
		}
		// destroy uses the same concatenation, and both must stay identical or the entry is never
		// removed. For example, metaspace "m1", space "orders", alias "calc" and type "Invocable"
		// give the key "m1orderscalcInvocable".
		InvocableReceiverUtils.setInvocableReceiver(metaspaceName+spaceName+alias+invokeType, this);
		// An invoke type matching neither string registers the receiver key but no alias handler.
		if ("Invocable".equals(invokeType)) {
			ASCommon.setInvocableAlias(alias, new ASInvocable(alias, timeout));

		} else if ("MemberInvocable".equals(invokeType)) {
			ASCommon.setMemberInvocableAlias(alias, new ASMemberInvocable(alias, timeout));
		}
	}

	public void activate() throws ActivityException {
		isActive = true;
	}

	public void deactivate() {
		isActive = false;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		InvocableReceiverUtils.removeInvocableReceiver(metaspaceName+spaceName+alias+invokeType);
	}

	public boolean isActive() {
		return isActive;
	}

	public String getReplyGroup() {
		return "ActiveSpacesInvoke";
	}

	public void onError(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Used when the invocation carries a key tuple. The key becomes a KeyTuple child and the
	 * context tuple a Context child, each added only when non-null.
	 */
	public void newEvent(Tuple context, Tuple keyTuple, String token) throws ASException {

		if (!isActive) {
			return;
		}
		
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode output = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityOutput"));
		
		if (keyTuple != null) {
			XiNode keyTupleNode = converter.tuple2XiNode(keyTuple, KEY_TUPLE_EN, true);	
			output.appendChild(keyTupleNode);
		} 
		
		if (context != null) {
			XiNode contextNode = ASConverter.tuple2XiNode1(context);	
			output.appendChild(contextNode);
		}
		
		XiNode root = xiFactory.createDocument();
		root.appendChild(output);
		// The token travels with the event so the response activity can read it from the event
		// context and hand the result back for this invocation.
		InvocableReceiverEventContext invocableReceiverEventContext = new InvocableReceiverEventContext(token) {};
		this.context.newEvent(root, invocableReceiverEventContext);
	}
	
	/**
	 * Same as the three-argument form but without a key tuple, so the output holds at most the
	 * Context element.
	 */
	public void newEvent(Tuple context, String token) throws ASException {

		if (!isActive) {
			return;
		}
		
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode output = xiFactory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityOutput"));
		
		if (context != null) {
			XiNode contextNode = ASConverter.tuple2XiNode1(context);	
			output.appendChild(contextNode);
		}
		
		XiNode root = xiFactory.createDocument();
		root.appendChild(output);
		InvocableReceiverEventContext invocableReceiverEventContext = new InvocableReceiverEventContext(token) {};
		this.context.newEvent(root, invocableReceiverEventContext);
	}


}
