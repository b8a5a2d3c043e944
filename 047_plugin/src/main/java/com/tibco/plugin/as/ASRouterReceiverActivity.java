/*
 * Acts as the router for a routed ActiveSpaces space and turns each routing callback into a
 * process event. setConfigParms builds the "ResultList" output schema. init loads the space and
 * its definition and sets mKey. activate checks that the space is routed, then on a background
 * thread re-registers this instance in RouterReceiverUtils under mKey and installs a new ASRouter
 * on the space; deactivate stops that router and unregisters. newEvent converts the callback's
 * context tuple, space definitions and action tuple into XML and hands it to the process together
 * with the callback token.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.as.router.ASRouter;
import com.tibco.plugin.as.service.ASRouterReceiverEventContext;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.RouterReceiverUtils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class ASRouterReceiverActivity extends ASListenerBaseEventSource {

	private SpaceDef mSpaceDef;
	private Space mSpace;
	private ASRouter mASRouter;
	private String mKey;
	private String spaceName;
	private ASRouterReceiverActivity mSelf;
	private boolean isActive;
	

	int waitTime4Operation;
	
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);

		// The value read here is only kept until init, which replaces mKey with the process name
		// plus the activity name.
		mKey = XiChild.getString(configNode, ASDataConstants.SPACE_CONNECTION_EN);

		
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();

        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
    	MutableType outputType = MutableSupport.createType(schema, "ResultList");
    	
    	// createRouterOutputType never reads its spaceDef argument, so the output shape is the
    	// same whatever mSpaceDef holds at this point.
    	createRouterOutputType(schema, outputType, mSpaceDef);
        outputClass = MutableSupport.createElement(schema, "ResultList", outputType);

        
        try {
			// If the value cannot be cast to an int, the trace is printed and waitTime4Operation
			// keeps the int default of 0; that value is then passed to ASRouter.
			this.waitTime4Operation = XiChild.getInt(configNode, ASDataConstants.Time_to_Wait_for_Router_EN);
		} catch (XmlAtomicValueCastException e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void init(EventSourceContext context) throws ActivityException {
		super.init(context);
		Log.setCurrentThreadTracer(this.context);

		mSelf = this;
		// For example, process "P" with activity "Recv" gives the key "PRecv". The key identifies
		// this receiver in RouterReceiverUtils and is handed to ASRouter.
		mKey = context.getProcessModelName() + getName();		

		// Any failure here is printed and reported as an ActivityException, so initialisation
		// does not complete without a space.
		try {
			mSpace = getSpaceConfiguration().getSpace();
			mSpaceDef = mSpace.getSpaceDef();
			spaceName = getSpaceConfiguration().getSpace().getName();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ActivityException("Unable to load space configuration: " + e.getMessage());
		}
	
	}

	public void activate() throws ActivityException {
		// A null definition, left when init did not assign one, skips the routed check instead of
		// failing.
		if (mSpaceDef != null) {
			if (!mSpaceDef.isRouted()) {
				throw new ActivityException("Space isRouted Is not TRUE!");
			}
		}

		// Router registration runs on its own thread after a short delay
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Registration happens 300 ms after activate has already returned and set
					// isActive. Any exception in this thread is only printed, so activation still
					// reports success.
					Thread.sleep(300);
					//remove the existed receiver.
					RouterReceiverUtils.removeReceiver(mKey);
					//reset the receiver to map
					RouterReceiverUtils.setASRouterReceiver(mKey, mSelf);
					
					// The router is built from a fresh space definition, the receiver key and the
					// configured wait time, and is then installed on the space.
					mASRouter = new ASRouter(mSpace.getSpaceDef(), mKey, waitTime4Operation);
					mSpace.setRouter(mASRouter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		mThread.start();

		isActive = true;
	}

	public void deactivate() {
		try {
			// Stops the router that activate installed. An ASException is printed, and
			// unregistration below still runs.
			mSpace.stopRouter(mASRouter);
		} catch (ASException e) {
			e.printStackTrace();
		}
		
		//remove the current receiver from map
		RouterReceiverUtils.removeReceiver(mKey);
		
		isActive = false;
	}

	@Override
	public void destroy() {
		super.destroy();
	}
	
	public boolean isActive() {
		return isActive;
	}

	public String getReplyGroup() {
		return "ActiveSpacesRouter";
	}

	public void onError(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Builds one "ResultList" element. ActionType is always added; OperationType, MetaspaceName
	 * and SpaceName are added only when the context tuple holds them. FullSpaceDef is added only
	 * when both definitions are given, and Context only when actionTuple is non-null.
	 */
	public void newEvent(
			Tuple context, 
			SpaceDef newSpaceDef,
			SpaceDef oldSpaceDef,
			Tuple actionTuple, 
			String token) throws ASException {
		
		XiFactory xiFactory =  XiFactoryFactory.newInstance();

        XiNode output = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));

        ExpandedName actionType = ExpandedName.makeName("ActionType");
        // ActionType is the one required element of the schema, so it is appended unconditionally.
        output.appendElement(actionType, new XsString(context.getString("ActionType")));	
        
        if(context.getString("OperationType") != null){
        	ExpandedName operationType = ExpandedName.makeName("OperationType");
            output.appendElement(operationType, context.getString("OperationType"));	
        }
        
        if(context.getString("MetaspaceName") != null){
            ExpandedName metaspaceType = ExpandedName.makeName("MetaspaceName");
            output.appendElement(metaspaceType, context.getString("MetaspaceName"));
        }
        
        
        if(context.getString("SpaceName") != null){
            ExpandedName spaceType = ExpandedName.makeName("SpaceName");
            output.appendElement(spaceType, context.getString("SpaceName"));
        }

        
        // A callback that carries only one of the two definitions produces no FullSpaceDef at all.
        if(newSpaceDef != null && oldSpaceDef != null){
        	XiNode fullSpaceDefNode = xiFactory.createElement(ExpandedName.makeName("FullSpaceDef"));
        	
	        XiNode newSpaceDefNode = createSpaceDefNode(xiFactory, "NewSpaceDef", newSpaceDef);
	        fullSpaceDefNode.appendChild(newSpaceDefNode);
	        
	        XiNode oldSpaceDefNode = createSpaceDefNode(xiFactory, "OldSpaceDef", oldSpaceDef);
	        fullSpaceDefNode.appendChild(oldSpaceDefNode);
	        
	        output.appendChild(fullSpaceDefNode);
        }
        

        if(actionTuple != null){
        	XiNode contextNode = xiFactory.createElement(ExpandedName.makeName("Context"));
        	contextNode.appendChild(converter.tuple2XiNode(actionTuple));
        	output.appendChild(contextNode);
        }
        
        // The element is wrapped in a document node before it is passed to the process engine.
        XiNode root = xiFactory.createDocument();
        root.appendChild(output);

        // The token travels in the event context so that ASRouterResponseActivity can later store
        // an ActionResult under it and remove its latch.
        this.context.newEvent(root, new ASRouterReceiverEventContext(token, context.getString("ActionType")) {});
	}

	/**
	 * Declares the shape that newEvent fills: a required ActionType, three optional strings,
	 * FullSpaceDef and an optional Context holding a Tuple. FullSpaceDef is declared repeating,
	 * although newEvent appends at most one.
	 */
	public void createRouterOutputType(MutableSchema schema, MutableType outputType, SpaceDef spaceDef) throws ActivityException {
		MutableSupport.addRequiredLocalElement(outputType, "ActionType", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputType, "OperationType", XSDL.STRING);
		
		MutableSupport.addOptionalLocalElement(outputType, "MetaspaceName", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputType, "SpaceName", XSDL.STRING);

		MutableType spaceDefType = MutableSupport.createType(schema, "FullSpaceDef");
	    
	    SmType newSpaceDefSmtType = converter.createSpaceDefType(schema, "NewSpaceDef");
	    SmType oldSpaceDefSmtType = converter.createSpaceDefType(schema, "OldSpaceDef");
	    MutableSupport.addOptionalLocalElement(spaceDefType, "NewSpaceDef", newSpaceDefSmtType);
	    MutableSupport.addOptionalLocalElement(spaceDefType, "OldSpaceDef", oldSpaceDefSmtType);
		MutableSupport.addRepeatingLocalElement(outputType, spaceDefType.getName(), spaceDefType);
				
		MutableType contextType = MutableSupport.createType(schema, "Context");
		SmType tupleType = converter.createTupleType(schema);
		MutableSupport.addOptionalLocalElement(contextType, "Tuple", tupleType);
		MutableSupport.addOptionalLocalElement(outputType, contextType.getName(), contextType);
		
	}
	
	/**
	 * Wraps four converter nodes under an element named spaceDefName, in this order: space
	 * definition, field definitions, index definitions and key definition.
	 */
	private XiNode createSpaceDefNode( XiFactory xiFactory, String spaceDefName, SpaceDef spaceDef){
    	XiNode resultSpaceDefNode = xiFactory.createElement(ExpandedName.makeName(spaceDefName));
		
		XiNode spaceDefNode = converter.createSpaceDefXiNode(spaceDef);
		resultSpaceDefNode.appendChild(spaceDefNode);
	       
		XiNode tupleDefNode = converter.createFieldDefXiNode(spaceDef);
		resultSpaceDefNode.appendChild(tupleDefNode);
			        
		XiNode indexDefsNode = converter.createIndexsDefXiNode(spaceDef);
		resultSpaceDefNode.appendChild(indexDefsNode);
			        
		XiNode keyDefNode = converter.createKeyDefXiNode(spaceDef);
		resultSpaceDefNode.appendChild(keyDefNode);
		
		return resultSpaceDefNode;
	}

}
