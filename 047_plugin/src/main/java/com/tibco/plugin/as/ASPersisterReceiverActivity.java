/*
 * Event source that feeds ActiveSpaces persister actions into processes. setConfigParms builds a
 * ResultList output schema with optional Alter, Read and Write branches. init rejects spaces whose
 * persistence type is not SHARE_ALL and registers this receiver in PersisterReceiverUtils under a
 * key. activate installs an ASPersister created with that key on the space, and deactivate stops
 * it and unregisters the key. Each newEvent call turns an action into a ResultList document and
 * starts a process with an event context carrying the caller's token, which
 * ASPersisterResponseActivity later reads to hand a result tuple back through
 * PersisterReceiverUtils.
 */
package com.tibco.plugin.as;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.persistence.Action;
import com.tibco.as.space.persistence.AlterAction;
import com.tibco.as.space.persistence.ReadAction;
import com.tibco.as.space.persistence.WriteAction;
import com.tibco.as.space.persistence.WriteOp;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.as.persister.ASPersister;
import com.tibco.plugin.as.service.ASPersisterReceiverEventContext;
import com.tibco.plugin.helper.ActionTypeEnum;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.MetaspaceDefUIEnum;
import com.tibco.plugin.helper.PersisterReceiverUtils;
import com.tibco.plugin.share.as.ASDataConstants;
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
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Description:Event source that receives the persister actions
 * of an ActiveSpaces space and starts a process for each of them
 */
@SuppressWarnings("deprecation")
public class ASPersisterReceiverActivity extends ASListenerBaseEventSource {

	// space the persister is attached to
	private Space mSpace;
	// unique key of this receiver in PersisterReceiverUtils
	private String mKey;

	/**
	 * activate sets this to true and deactivate sets it to false; both newEvent overloads throw
	 * while it is false.
	 */
	private boolean isActive;

	/**
	 * Created on the thread started by activate; deactivate passes this same instance to
	 * stopPersister.
	 */
	private ASPersister mASPersister;
	
	/**
	 * Handed to the ASPersister constructor; if the configured value cannot be cast, the exception
	 * is printed and the field keeps its earlier value.
	 */
	private Long waitTime4Operation;

	/**
	 * Function:The function is setup the
	 * configuration of this plugin
	 * 
	 * @param config -
	 *            The XiNode of configuration info
	 * @param repoAgent -
	 *            The instance of the repoAgent
	 * @throws ActivityException -
	 *             If there is have some error
	 */
	@Override
	public void setConfigParms(XiNode config, RepoAgent repoAgent)
			throws ActivityException {
		// super creates the space configuration and the converter that createPersisterOutputType
		// relies on below.
		super.setConfigParms(config, repoAgent);
		try {
			waitTime4Operation = XiChild.getLong(config, ASDataConstants.Time_to_Wait_for_Response_EN);
		} catch (XmlAtomicValueCastException e) {
			e.printStackTrace();
		}
		// A fresh schema in the plugin namespace; the ResultList element built from it replaces
		// the error-marker outputClass set by the base class.
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");

		MutableType outputType = MutableSupport.createType(schema,
				"ResultList");
		createPersisterOutputType(schema, outputType);
		outputClass = MutableSupport.createElement(schema, "ResultList",
				outputType);
	}


	@Override
	public void init(EventSourceContext context) throws ActivityException {
		super.init(context);
		Log.setCurrentThreadTracer(this.context);
		try {
			this.mSpace = getSpaceConfiguration().getSpace();
			// The registry key joins the process model name and the activity name with no
			// separator, e.g. model "Orders" and activity "PersistIn" give "OrdersPersistIn".
			this.mKey = context.getProcessModelName() + this.getName();
			
			SpaceDef mSpaceDef = mSpace.getSpaceDef();
			// When the space has no SpaceDef the persistence check is skipped, and registration
			// goes ahead.
			if(mSpaceDef!=null){
				// Only SHARE_ALL persistence is accepted; any other type makes init fail before
				// the receiver is put into PersisterReceiverUtils.
				if(!mSpaceDef.getPersistenceType().equals(SpaceDef.PersistenceType.SHARE_ALL)){
					// This exception is rethrown below, so init fails and the receiver is not
					// registered.
					throw new ActivityException("Space Persistence Type Is not SHARE_ALL!");
				}
			}
		
			/**
			 * Remove the receiver from the Map while it exists in this Map
			 */
			PersisterReceiverUtils.removeReceiver(mKey);
			/**
			 * Set it into Map
			 */
			PersisterReceiverUtils.setASPersisterReceiver(this.mKey, this);

		} catch (Exception e) {
			e.printStackTrace();
			// ActivityException instances pass through unchanged; any other exception becomes a
			// new ActivityException that carries only its toString text.
			if (e instanceof ActivityException) {
				throw (ActivityException) e;
			}
			throw new ActivityException(e.toString());
		}

	}

	/**
	 * Function:Activate the function of this plugin
	 * 
	 * @throws ActivityException -
	 *             If there is have some error
	 */
	public void activate() throws ActivityException {
		// The flag is set before the thread starts, so events triggered once the persister is
		// attached already pass the isActive check.
		this.isActive = true;
		// Creating the persister and attaching it to the space run on a new thread, so activate
		// returns without waiting. A failure there is printed and shown in a designer error
		// dialog, and activate does not throw it.
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				try {
					/**
					 * Create the instance by passing key and waitTimes
					 */
					ASPersisterReceiverActivity.this.mASPersister = new ASPersister(
							ASPersisterReceiverActivity.this.mKey,
							waitTime4Operation);
					/**
					 * Set this persister into Space
					 */
					ASPersisterReceiverActivity.this.mSpace.setPersister(ASPersisterReceiverActivity.this.mASPersister);
				} catch (Exception e) {
					e.printStackTrace();
					DesignerError designerError = new DesignerError(e);
					AEErrorDialog dialog = new AEErrorDialog(true,
							new DesignerError[] { designerError });
					dialog.show();
				}

			}
		});

		mThread.start();
	}

	/**
	 * Function:Deactivate the function of this plugin
	 */
	public void deactivate() {
		try {
			// An ASException from stopping the persister is printed only, and unregistering and
			// clearing the flag still go ahead.
			mSpace.stopPersister(mASPersister);
		} catch (ASException e) {
			e.printStackTrace();

		}
		/**
		 * Remove the receiver from the Map while it exists in this Map
		 */
		PersisterReceiverUtils.removeReceiver(mKey);
		this.isActive = false;
	}

	/**
	 * Function:Destroy the function of this plugin
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Function:To determine whether actived state
	 * 
	 * @return boolean -
	 *         Return true if actived state;otherwise return false
	 */
	public boolean isActive() {
		return isActive;
	}

	public String getReplyGroup() {
		// A fixed reply group name, the same for every instance.
		return "ActiveSpacesPersister";
	}

	public void onError(Exception e) {
		e.printStackTrace();
	}

	public void newEvent(Action action, String actionType, String token) throws ASException {
		// Calls made while the receiver is inactive get an unchecked exception, which is not an
		// ASException.
		if(!isActive()){
			throw new RuntimeException("The activity is not readying");
		}
		XiFactory xiFactory=XiFactoryFactory.newInstance();
		XiNode resultList=xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));
		
		// The header elements ActionType, MetaspaceName and SpaceName are added in the order the
		// output schema declares them.
		ExpandedName actionType4Result= ExpandedName.makeName(MetaspaceDefUIEnum.ActionType.getValue());
		resultList.appendElement(actionType4Result, actionType);
		
		ExpandedName metaspaceName4Result = ExpandedName.makeName(MetaspaceDefUIEnum.MetaspaceName.getValue());
		resultList.appendElement(metaspaceName4Result, action.getMetaspaceName());
		ExpandedName spaceName4Result = ExpandedName.makeName(MetaspaceDefUIEnum.SpaceName.getValue());
		resultList.appendElement(spaceName4Result, action.getSpaceName());
		
		// The Read and Write tests are independent. An action that is neither adds nothing after
		// the three header elements.
		if(action instanceof ReadAction){
			// The element takes its name from the actionType string, so it matches the schema's
			// Read or Write element only when callers pass the matching ActionTypeEnum value.
			XiNode readAction=xiFactory.createElement(ExpandedName.makeName(actionType));
			readAction.appendChild(converter.tuple2XiNode(((ReadAction) action).getTuple()));
			resultList.appendChild(readAction);
		}
		if(action instanceof WriteAction){
			WriteAction writeAction=(WriteAction) action;
			XiNode writeActionNode=xiFactory.createElement(ExpandedName.makeName(actionType));
			// One WriteOp element per operation, matching the repeating WriteOp element in the
			// schema; an empty op list yields an empty Write element.
			for(WriteOp op:writeAction.getOps()){
				XiNode writeOp=xiFactory.createElement(ExpandedName.makeName(ActionTypeEnum.WRITE_OP.getValue()));
				
				ExpandedName writeTypeName = ExpandedName.makeName(ActionTypeEnum.WRITE_TYPE.getValue());
				// The write type is the enum constant name of the operation's type.
				writeOp.appendElement(writeTypeName, op.getType().name());
				writeOp.appendChild(converter.tuple2XiNode(op.getTuple()));
				
				writeActionNode.appendChild(writeOp);
			}
			resultList.appendChild(writeActionNode);
		}
		// The ResultList is placed under a document node before being passed to the event source
		// context.
		XiNode singleDocument = xiFactory.createDocument();
		singleDocument.appendChild(resultList);
		// The event context keeps the token and the action type, so a response activity in the
		// started process can find the pending request by its token.
		this.context.newEvent(singleDocument, new ASPersisterReceiverEventContext(
				token, actionType) {
		});
				
	}
	/**
	 * Function:Send the message to the entry 
	 * @param alterAction - The {@link AlterAction} of com.tibco.as.space.persistence
	 * @param tokenID - The token id;unique id
	 */
	public void newEvent(AlterAction alterAction, String tokenID) {
		if(!isActive()){
			throw new RuntimeException("The activity is not readying");
		}
		XiFactory xiFactory=XiFactoryFactory.newInstance();
		XiNode resultList=xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));
		
		ExpandedName actionType4Result= ExpandedName.makeName(MetaspaceDefUIEnum.ActionType.getValue());
		// Alter events always carry the ALTER action type and, unlike the other overload, no
		// metaspace or space name.
		resultList.appendElement(actionType4Result, ActionTypeEnum.ALTER.getValue());
		
		XiNode alterNode = xiFactory.createElement(ExpandedName.makeName(ActionTypeEnum.ALTER.getValue()));

		// NewSpaceDef is appended before OldSpaceDef, the same order in which the Alter schema
		// type declares them.
		XiNode newSpaceDefNode = createSpaceDefNode(xiFactory, "NewSpaceDef", alterAction.getSpaceDef());
		alterNode.appendChild(newSpaceDefNode);
		XiNode oldSpaceDefNode = createSpaceDefNode(xiFactory, "OldSpaceDef", alterAction.getOldSpaceDef());
		alterNode.appendChild(oldSpaceDefNode);
		resultList.appendChild(alterNode);

		XiNode singleDocument = xiFactory.createDocument();
		singleDocument.appendChild(resultList);
		this.context.newEvent(singleDocument, new ASPersisterReceiverEventContext(
				tokenID, ActionTypeEnum.ALTER.getValue()) {
		});
	}
	
	/**
	 * Adds to outputType a required ActionType string, optional MetaspaceName and SpaceName, then
	 * optional Alter, Read and Write elements. Write holds repeating WriteOp entries, each with a
	 * required write type and Tuple. The returned tuple type is the one shared by Read and
	 * WriteOp.
	 */
	private SmType createPersisterOutputType(MutableSchema schema, MutableType outputType)
			throws ActivityException {
		MutableSupport.addRequiredLocalElement(outputType, MetaspaceDefUIEnum.ActionType.getValue(),
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputType, MetaspaceDefUIEnum.MetaspaceName.getValue(),
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputType, MetaspaceDefUIEnum.SpaceName.getValue(),
				XSDL.STRING);

		/**
		 * Create alter action type.
		 */
		MutableType alterActionType = MutableSupport.createType(schema, ActionTypeEnum.ALTER.getValue());
		SmType newSpaceDefSmtType = converter.createSpaceDefType(schema,
				"NewSpaceDef");
		SmType oldSpaceDefSmtType = converter.createSpaceDefType(schema,
				"OldSpaceDef");
		MutableSupport.addOptionalLocalElement(alterActionType, "NewSpaceDef",
				newSpaceDefSmtType);
		MutableSupport.addOptionalLocalElement(alterActionType, "OldSpaceDef",
				oldSpaceDefSmtType);
		MutableSupport.addOptionalLocalElement(outputType, alterActionType.getName(),
				alterActionType);

		/**
		 * Create read action type.
		 */
		MutableType readActionType = MutableSupport.createType(schema,
				ActionTypeEnum.READ.getValue());
		// A single tuple type is created and reused for both Read and WriteOp, so both describe
		// tuples the same way.
		SmType tupleType = converter.createTupleType(schema);
		MutableSupport.addOptionalLocalElement(readActionType, "Tuple", tupleType);
		MutableSupport.addOptionalLocalElement(outputType, readActionType.getName(),
				readActionType);

		/**
		 * Create write action type.
		 */
		MutableType writeActionType = MutableSupport.createType(schema,ActionTypeEnum.WRITE.getValue());
		MutableType writeOp = MutableSupport.createType(schema, ActionTypeEnum.WRITE_OP.getValue());
		MutableSupport.addRequiredLocalElement(writeOp,
				ActionTypeEnum.WRITE_TYPE.getValue(), XSDL.STRING);
		MutableSupport.addRequiredLocalElement(writeOp, "Tuple", tupleType);
		MutableSupport.addRepeatingLocalElement(writeActionType, writeOp.getName(), writeOp);
		MutableSupport.addOptionalLocalElement(outputType, writeActionType.getName(),
				writeActionType);
		return tupleType;
	}

	/**
	 * Wraps the four converter nodes for one SpaceDef (space definition, field definitions, index
	 * definitions and key definition) under an element named spaceDefName, e.g. "NewSpaceDef".
	 */
	private XiNode createSpaceDefNode(XiFactory xiFactory, String spaceDefName,
			SpaceDef spaceDef) {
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
