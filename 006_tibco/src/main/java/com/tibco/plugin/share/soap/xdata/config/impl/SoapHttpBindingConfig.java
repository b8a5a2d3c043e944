/*
 * Configures SOAP over http by adding an http binding-style object and the per-operation binding
 * map on top of SoapBindingConfig. The XiNode form describes one operation, named by the
 * "operation" value, and stores a single map entry sharing this instance's style config. The
 * WsBinding form walks every operation in the binding and gives each its own
 * CSoapHttpBindingConfig. Lookups by operation name then go through the inherited map.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.spin.config.ISoapHttpBindingConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.impl.OperationBindingConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsOperationReference;

import java.util.Iterator;

//SoapHttpBindingConfig represents soap over http. 
public class SoapHttpBindingConfig extends SoapBindingConfig{
	
	/**
	 * Built after super returns, because mConfig and mWsBinding are set in the superclass
	 * constructors.
	 */
	protected ISoapHttpBindingConfig mSoapHttpBindingConfig=null;
	
	public SoapHttpBindingConfig(IRepoAgent resourceMgr, XiNode aFragXiNode,boolean isService)
   	{
	    super(resourceMgr,aFragXiNode,isService);
		mSoapHttpBindingConfig = new CSoapHttpBindingConfig(mConfig);
	    // Must run after mSoapHttpBindingConfig is set, because getSoapBinding passes it to the
	    // operation config.
	    initializeOperationsBindingConfigForSingleOp();
	}

	public SoapHttpBindingConfig(WsBinding wsBinding ) 
   	{
		super(wsBinding);
		mSoapHttpBindingConfig = new CSoapHttpBindingConfig(wsBinding);
		initializeOperationsBindingConfigForMultipleOp();
	}
	
	public ISoapBindingConfig getSoapBinding(){
		return mSoapHttpBindingConfig;
	}
	
	public IOperationBindingConfig getOperationBinding(String operationName){
		// Returns null for a name that was not registered.
		return (IOperationBindingConfig) mMapOperationName2OperationBindingConfig.get(operationName);
	}
	
	//Operation XiNode is a child XiNode and not a child fragment. 
	protected void initializeOperationsBindingConfigForSingleOp()
   	{
		String operationName=SingleOpXiUtils.getString(mConfig,"operation");
		OperationBindingConfig operationBindingConfig=new OperationBindingConfig(mEngineResources,mConfig,getSoapBinding());
		operationBindingConfig.setName(ExpandedName.makeName(operationName));
		// The map ends up with one entry, keyed by the raw "operation" string, which may be null
		// if the value is absent.
		mMapOperationName2OperationBindingConfig.put(operationName, operationBindingConfig);
	}
	
	protected void initializeOperationsBindingConfigForMultipleOp()
   	{
		Iterator operationReferenceIt=mWsBinding.getOperations();
		while(operationReferenceIt.hasNext()){
			// A fresh style config per operation; each reads the same binding, so all get the same
			// style id.
			CSoapHttpBindingConfig bc=new CSoapHttpBindingConfig(mWsBinding);
			WsOperationReference operationReference=(WsOperationReference)(operationReferenceIt.next());
			String operationName=operationReference.getOperation().getLocalName();
			//Create IOperationBindingConfig
			OperationBindingConfig operationBindingConfig=new OperationBindingConfig(operationReference,bc);
			operationBindingConfig.setName(ExpandedName.makeName(operationName));
			// Operations that share a local name overwrite each other, so only the last one read
			// stays.
			mMapOperationName2OperationBindingConfig.put(operationName, operationBindingConfig);
		}
	}

	// http transport
	protected int getTransportId(){
		// Returns a constant, because the superclass constructor calls this before this class's
		// fields are set.
		return 101;
	}
}
