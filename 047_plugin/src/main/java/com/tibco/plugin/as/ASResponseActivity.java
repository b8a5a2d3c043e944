/*
 * Completes a pending persister receiver event. It finds the event context of the configured
 * receiver and stores the ActionResult string against the event's token. For onRead actions it
 * also stores a result tuple converted from the input. It then removes the receiver latch for that
 * token and always returns null. setConfigParms must run before eval because it supplies the
 * receiver name and the input schema.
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
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ASResponseActivity extends ASOperationBaseActivity {

  private static final long serialVersionUID = 1L;
  /**
   * Name of the receiver event source read from configuration; eval uses it to look up the event
   * context key.
   */
  private String eventSourceName;

  @Override
  public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
    super.setConfigParms(configNode, repoAgent);

    eventSourceName = XiChild.getString(configNode, ASPersisterResponseActivityUI.RECEIVER_EN);

    SmFactory smFactory = SmFactory.newInstance();
    MutableSchema schema = smFactory.createMutableSchema();
    schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");

    MutableType CreateActivityInput = MutableSupport.createType(schema, "ActivityInput");
    
    // ActionResult is required, and eval passes its raw string to setActionResult.
    MutableSupport.addRequiredLocalElement(CreateActivityInput,"ActionResult",XSDL.BOOLEAN); 

    SmType tupleType = converter.createTupleType(schema);
    // Exactly one Tuple element is allowed.
    MutableSupport.addLocalElement(CreateActivityInput,tupleType.getName(), tupleType, 1, 1);

    inputClass = MutableSupport.createElement(schema, "ActivityInput", CreateActivityInput);

    outputClass = null;
  }

  @Override
  public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
    super.eval(context, input);
    Log.setCurrentThreadTracer(this.context);
    try {
        XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName(
            "http://www.tibco.com/namespaces/tnt/plugins/as",
            "ActivityInput"));
        
        String  actionResult = XiChild.getString(rootNode,ExpandedName.makeName("ActionResult"));
        
        // The cast requires that the event context under this receiver's key is a persister
        // receiver context; any other type causes a ClassCastException, which is wrapped below.
        ASPersisterReceiverEventContext eventContext = (ASPersisterReceiverEventContext)context.getEventContext(context.getContextKey(eventSourceName));
        PersisterReceiverUtils.setActionResult(eventContext.getToken(), actionResult);
        Tuple contextTuple = null;
        // Only onRead sends a tuple back; other action types record only the result.
        if ("onRead".equals(eventContext.getActionType())) {
	        Collection<Tuple> tuples = new ArrayList<Tuple>();
	        Iterator<XiNode> inputs = rootNode.getChildren();
	        while (inputs.hasNext()) {
	          XiNode inputElement = inputs.next();
	          if (inputElement.getName().equals(TUPLE_EN)) {
	            // When no field holds several values, the Tuple element itself is converted;
	            // otherwise each child is converted and the last one is kept.
	            if (isPutInputs(tuples,inputElement)){
	              contextTuple = converter.xiNode2Tuple(inputElement, context, repoAgent);
	            } else {
		            Iterator<XiNode> tupes = inputElement.getChildren();
		            while (tupes.hasNext()) {
		              XiNode tuple = tupes.next();
		              contextTuple = converter.xiNode2Tuple(tuple, context, repoAgent);
		            }
	          
	            }
	          
	          }
	        }
         // If the input has no Tuple element, contextTuple stays null and null is stored.
         PersisterReceiverUtils.setResultTuple(eventContext.getToken(), contextTuple);
	     PersisterReceiverUtils.setResultTuple(eventContext.getToken(), contextTuple);
        }
	 // The latch is removed for every action type, after the results have been stored.
	 PersisterReceiverUtils.removeReceiverLatch(eventContext.getToken());
      return null;
    } catch (Exception e) {
      throw new ASPluginException(e);
    }
  }
  
  /**
   * Returns false when any child of a child of inputElement has a following sibling, meaning some
   * field holds more than one value. Returns true otherwise, including for an empty element.
   */
  private boolean isPutInputs(Collection<Tuple> tuples,XiNode inputElement){
    boolean isPutInputs = true;
    Iterator<XiNode> inputChild = inputElement.getChildren();
    while (inputChild.hasNext()) {
      XiNode childElement = inputChild.next();
      Iterator<XiNode> childValues = childElement.getChildren();
      while (childValues.hasNext()){
        if (childValues.next().hasNextSibling()){
          isPutInputs = false;
        }
      } 
    }
    return isPutInputs;
  }
}
