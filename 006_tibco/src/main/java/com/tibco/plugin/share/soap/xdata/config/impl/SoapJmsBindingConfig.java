/*
 * Configures SOAP over JMS, mirroring the http variant but using an XiSoapJmsBindingConfig as the
 * binding config. The XiNode form reads JMS settings under the "sharedChannels/jmsChannel/" path
 * and registers the single operation named by "operation". The WsBinding form registers every
 * binding operation by local name. Operation lookups go through the inherited map.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.impl.OperationBindingConfig;
import com.tibco.spin.config.impl.XiSoapJmsBindingConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsOperationReference;

import java.util.Iterator;

public class SoapJmsBindingConfig extends SoapBindingConfig
{
	/**
	 * Set only after super returns, so it is still null while the superclass constructor runs.
	 */
	protected ISoapBindingConfig mSoapJmsBindingConfig=null;

	public SoapJmsBindingConfig(IRepoAgent resourceMgr, XiNode aFragXiNode,boolean isService)
   	{
	    super(resourceMgr, aFragXiNode,isService);
	    // Takes aFragXiNode directly, which is the same node the superclass keeps in mConfig.
	    mSoapJmsBindingConfig = new XiSoapJmsBindingConfig(aFragXiNode, "sharedChannels/jmsChannel/");
	    // Must run after mSoapJmsBindingConfig is set, because getSoapBinding hands it to the
	    // operation config.
	    initializeOperationsBindingConfigForSingleOp();
	}

	public SoapJmsBindingConfig(WsBinding wsBinding ) 
   	{
		super(wsBinding);
		mSoapJmsBindingConfig = new XiSoapJmsBindingConfig(wsBinding);
		initializeOperationsBindingConfigForMultipleOp();
	}
	
	public IOperationBindingConfig getOperationBinding(String operationName){
		// Returns null for any operation name not put in the map.
		return (IOperationBindingConfig) mMapOperationName2OperationBindingConfig.get(operationName);
	}
	
	public ISoapBindingConfig getSoapBinding(){
		return mSoapJmsBindingConfig;
	}

	//Operation XiNode is a child XiNode and not a child fragment. 
	protected void initializeOperationsBindingConfigForSingleOp()
   	{
		String operationName=SingleOpXiUtils.getString(mConfig,"operation");
		OperationBindingConfig operationBindingConfig=new OperationBindingConfig(mEngineResources,mConfig,getSoapBinding());
		operationBindingConfig.setName(ExpandedName.makeName(operationName));
		// The map holds one entry keyed by the raw "operation" string, null if the value is
		// absent.
		mMapOperationName2OperationBindingConfig.put(operationName, operationBindingConfig);
	}
	
	protected void initializeOperationsBindingConfigForMultipleOp()
   	{
		Iterator operationReferenceIt=mWsBinding.getOperations();
		while(operationReferenceIt.hasNext()){
			// Each operation gets its own CSoapHttpBindingConfig built from the binding; the
			// XiSoapJmsBindingConfig held by this instance is not what this loop passes.
			CSoapHttpBindingConfig bc=new CSoapHttpBindingConfig(mWsBinding);
			WsOperationReference operationReference=(WsOperationReference)(operationReferenceIt.next());
			String operationName=operationReference.getOperation().getLocalName();
			//Create IOperationBindingConfig
			OperationBindingConfig operationBindingConfig=new OperationBindingConfig(operationReference,bc);
			operationBindingConfig.setName(ExpandedName.makeName(operationName));
			// A later operation with the same local name replaces the earlier map entry.
			mMapOperationName2OperationBindingConfig.put(operationName, operationBindingConfig);
		}
	}	
	// jms transport
	protected int getTransportId(){
		// Returns a constant, because the superclass constructor calls this before
		// mSoapJmsBindingConfig is set.
		return 102;
	}

}
