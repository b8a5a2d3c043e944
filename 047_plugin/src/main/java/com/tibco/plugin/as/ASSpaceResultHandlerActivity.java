/*
 * Delivers the results of asynchronous space operations to a process as "Result" documents. init
 * registers the instance in SpaceResultHandlerUtils under the configured key, and destroy removes
 * it. activate and deactivate only toggle a flag; while the flag is off, newEvent drops results.
 * newEvent checks the operation type against the configured one, then emits the result tuple, the
 * closure tuple, the HasError flag and, on error, the message and status.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.as.service.ASConverter;
import com.tibco.plugin.as.ui.ASSpaceResultHandlerActivityUI;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.SpaceResultHandlerUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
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

public class ASSpaceResultHandlerActivity extends ASListenerBaseEventSource {

	private String key;
	/**
	 * Starts as true, so results arriving after init are delivered even before activate runs.
	 */
	private boolean isActive = true;
	private String operationType;
	
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {

		super.setConfigParms(configNode, repoAgent);

		// init registers this handler under this key, and destroy removes it by the same key.
		key = XiChild.getString(configNode, ASSpaceResultHandlerActivityUI.KEY_EN);
		// Holds the configured operation name that isCorrectOperationType compares incoming
		// results against.
		operationType = XiChild.getString(configNode, ASSpaceResultHandlerActivityUI.OPERATION_TYPE_EN);
		
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
        MutableType outputType = MutableSupport.createType(schema, "Result");
        
        MutableType asExceptionType = MutableSupport.createType(schema, "ASException");
        // Inside ASException, ErrorMessage and ASStatus each occur exactly once.
        MutableSupport.addLocalElement(asExceptionType, "ErrorMessage", XSDL.STRING, 1, 1);
        MutableSupport.addLocalElement(asExceptionType, "ASStatus", XSDL.STRING, 1, 1);
        
        SmType tupleType = converter.createTupleType(schema, "");
        SmType closureTupleType = converter.createClosureTupleType(schema, "");
        
        // Tuple, Closure and ASException are optional; HasError is the only required element and
        // is always written by newEvent.
        MutableSupport.addLocalElement(outputType, "Tuple", tupleType, 0, 1);
        MutableSupport.addLocalElement(outputType, "Closure", closureTupleType, 0, 1);
        MutableSupport.addRequiredLocalElement(outputType, "HasError", XSDL.BOOLEAN);
        MutableSupport.addLocalElement(outputType, "ASException", asExceptionType, 0, 1);
        outputClass = MutableSupport.createElement(schema, "Result", outputType);

	}

	@Override
	public void init(EventSourceContext context) throws ActivityException {
		super.init(context);
		Log.setCurrentThreadTracer(this.context);
		
		// Registration happens in init rather than activate, so the handler stays registered
		// across deactivate and activate until destroy.
		SpaceResultHandlerUtils.setSpaceResultHandler(key, this);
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
		// Unregisters after the base cleanup, using the same key as init.
		SpaceResultHandlerUtils.removeSpaceResultHandler(key);
	}
	
	public boolean isActive() {
		return isActive;
	}

	public void onError(Exception e) {
		e.printStackTrace();
	}
	
	public void newEvent(SpaceResult spaceResult, Object closure, SpaceResult.OperationType operationType) throws ASException {
		// While inactive, results are dropped silently, with no event and no exception.
		if ( isActive == false ) {
			return;
		}
		
		// A mismatch throws an unchecked RuntimeException instead of ASException, and no event is
		// raised.
		if ( isCorrectOperationType(operationType.name()) == false ) {
			throw new RuntimeException("only support " + this.operationType + " operation");
		}

		XiFactory xiFactory = XiFactoryFactory.newInstance();
		
		Tuple tuple = spaceResult.getTuple();
		Tuple closureTuple = null;
		
		if (closure != null) {
			// The closure must be a Tuple; any other object makes this cast throw
			// ClassCastException.
			closureTuple = (Tuple) closure;
		}
		
		XiNode output  = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "Result"));
		
		if (tuple != null) {
			XiNode tupleNode = ASConverter.tuple2XiNode1(tuple, "Tuple");
			output.appendChild(tupleNode);
		}
		
		if (closureTuple != null) {
			XiNode closureTupleNode = ASConverter.tuple2XiNode1(closureTuple, "Closure");
			output.appendChild(closureTupleNode);
		}
        
		XiNode hasErrorNode = xiFactory.createElement(ExpandedName.makeName("HasError"));
		// HasError is written for every result, as true or false.
		hasErrorNode.setTypedValue(new XsBoolean(spaceResult.hasError()));
		output.appendChild(hasErrorNode);
		
        // The error message and status name are added only for failed results, which matches the
        // optional ASException element.
        if( spaceResult.hasError() ) {
        	XiNode asExceptionNode  = xiFactory.createElement(ExpandedName.makeName("ASException"));
        	XiNode errorMessageNode  = xiFactory.createElement(ExpandedName.makeName("ErrorMessage"));
        	XiNode asStatusNode  = xiFactory.createElement(ExpandedName.makeName("ASStatus"));
        	
        	errorMessageNode.setStringValue(spaceResult.getError().getMessage());
        	asStatusNode.setStringValue(spaceResult.getError().getStatus().name());
        	
        	asExceptionNode.appendChild(errorMessageNode);
        	asExceptionNode.appendChild(asStatusNode);
        	
        	output.appendChild(asExceptionNode);
        }
        
        XiNode root = xiFactory.createDocument();
        root.appendChild(output);
        
        // Unlike the router receiver, this event carries an empty EventContext, with no token.
        context.newEvent(root, new EventContext(){});
	}


	/**
	 * A configured Put also accepts CompareAndPut, and a configured Take also accepts
	 * CompareAndTake; any other configured name needs an exact match. For example, configured
	 * "Take" with "CompareAndTake" gives true, while configured "Put" with "Take" falls through
	 * every branch and gives false.
	 */
	private boolean isCorrectOperationType(String operationType) {
		if ( this.operationType.equals(SpaceResult.OperationType.Put.name()) ) {
			if ( operationType.equals(SpaceResult.OperationType.Put.name())
					|| operationType.equals(SpaceResult.OperationType.CompareAndPut.name()) ) {
				return true;
			}
			
			return false;
		} else if ( this.operationType.equals(SpaceResult.OperationType.Take.name()) ) {
			if ( operationType.equals(SpaceResult.OperationType.Take.name())
					|| operationType.equals(SpaceResult.OperationType.CompareAndTake.name()) ) {
				return true;
			}
			
			return false;
		} else if ( this.operationType.equals(operationType) ) {
			return true;
		}
		
		return false;
	}
}
