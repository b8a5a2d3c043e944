/*
 * Locks tuples in a space. setConfigParms reads the async flag and shapes the input and output
 * schemas from it. eval converts the input Tuple elements, builds lock options for the call, and
 * locks either one tuple asynchronously or all tuples synchronously. An AS context stored in the
 * process context is taken before the lock and released afterwards. When no context is stored yet,
 * the metaspace context is saved into the process after the lock.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.LockOptions;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginException;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ASLockActivity extends ASOperationBaseActivity {
    private static final long serialVersionUID = 1L;
    public LockOptions lockOptions = null;
    /**
     * Decides both the schema shape and the call made in eval: an async lock takes exactly one
     * tuple and produces no output.
     */
    private boolean isAsyncOperation = false;

    public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(configNode, repoAgent);
        String strAsyncOperation = XiChild.getString(configNode, ASDataConstants.ASYNC_OPERATION_EN);
        isAsyncOperation = Boolean.parseBoolean(strAsyncOperation) ;
        // The lock options are built from configuration; each eval builds its own copy from the
        // same configuration before applying its input.
        lockOptions = Utils.getLockOptions(configNode, isAsyncOperation);
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
        MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
        MutableType lockOptionType = MutableSupport.createType(schema, "LockOptions");
        MutableSupport.addOptionalLocalElement(lockOptionType, "lockWait", XSDL.LONG);
        MutableSupport.addOptionalLocalElement(lockOptionType, "isForget", XSDL.BOOLEAN);
        // LockOptions is optional in the input. Its lockWait and isForget fields can override the
        // configured values for each call.
        MutableSupport.addLocalElement(inputType, lockOptionType.getName(), lockOptionType, 0, 1);
        
        // Only async locks accept a result handler key and a closure tuple, because the closure
        // travels with the pending operation.
        if(isAsyncOperation){
            MutableSupport.addOptionalLocalElement(lockOptionType, "spaceResultHandlerKey", XSDL.STRING);
            SmType closureTupleType = converter.createClosureTupleType(schema, "Closure");
            MutableSupport.addLocalElement(lockOptionType, closureTupleType.getName(), closureTupleType, 0, 1);
        }
        // The tuple element may repeat without limit when synchronous. In async mode it is capped
        // at one, matching the single space.lock call in eval.
        Integer maxValue = Integer.MAX_VALUE;
        if(isAsyncOperation){
            maxValue = 1;
        }
        SmType tupleType = converter.createTupleKeysType(schema);
        MutableSupport.addLocalElement(inputType, tupleType.getName(), tupleType, 1, maxValue);
        inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

        // Async mode declares no output class, and eval returns null in that case.
        if (isAsyncOperation) {
            outputClass = null;
        } else {
            MutableType outputType = MutableSupport.createType(schema, "ResultList");
            SmType spaceResultType = converter.createSpaceResultType(schema, outputType);
            MutableSupport.addRepeatingLocalElement(outputType, spaceResultType.getName(), spaceResultType);
            outputClass = MutableSupport.createElement(schema, "ResultList", outputType);
        }
    }

    /**
     * Works on a fresh LockOptions for each call, so input overrides and closures do not leak
     * between executions. Any failure is rethrown as an ASPluginException.
     */
    public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
        super.eval(context, input);
        Log.setCurrentThreadTracer(this.context);
        try {
            // A context found under asContextKey is taken onto the metaspace for this call. The
            // finally block releases it only in that case.
            Context asContex = Utils.getASContext(context, asContextKey);
            if(asContex!=null){
                getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().takeContext(asContex);
            }
            try {
                Space space = getSpaceConfiguration().getSpace();
                XiNode rootNode = XiChild.getChild(input, ExpandedName
                        .makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
                Collection<Tuple> tuples = new ArrayList<Tuple>();
                LockOptions callLockOptions = Utils.getLockOptions(getConfigParms(), isAsyncOperation);
                
                // Children are scanned in document order. Every Tuple child is locked. Each
                // LockOptions child is applied to callLockOptions, so a later one can override an
                // earlier one.
                Iterator<XiNode> tupe = rootNode.getChildren();
                while(tupe.hasNext()){
                    XiNode inputElement = tupe.next();
                    if(inputElement.getName().equals(TUPLE_EN)){
                        tuples.add(converter.xiNode2Tuple(inputElement,context,repoAgent));
                    }else if(inputElement.getName().equals(LOCK_OPTIONS_EN)){
                        Utils.getLockOptionFromInput(inputElement,callLockOptions,this.isAsyncOperation);
                    }
                }
                if(isAsyncOperation)
                {
                    // Only the first LockOptions child is checked for a closure; the closure is
                    // set on this call's options only.
                    XiNode lockOperationNode = XiChild.getChild(rootNode, LOCK_OPTIONS_EN);
                    if (lockOperationNode != null) {
                        XiNode closureTupleNode = XiChild.getChild(lockOperationNode, CLOSURE_EN);
                        if (closureTupleNode != null) {
                            Tuple closureTuple = converter.xiNode2ContextTuple(closureTupleNode, context, repoAgent);
                            callLockOptions.setClosure(closureTuple);
                        }
                    }
                }
                SpaceResultList resultList = null;
                // Async takes the first tuple only. The schema's minimum of one tuple keeps the
                // iterator from being empty for valid input.
                if(isAsyncOperation){
                   space.lock(tuples.iterator().next(), callLockOptions);
                    
                }else{
                   resultList = space.lockAll(tuples, callLockOptions);
                }
                // With no existing context, the metaspace is stored into the process context under
                // asContextKey, so later steps of the process can take it.
                if(asContex ==null){
                    Utils.setASContext(context, asContextKey, getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace());
                }
                // The synchronous output is a document holding a ResultList: HasError for the
                // whole list, then one converted SpaceResult for each locked tuple.
                if (isAsyncOperation) {
                    return null;
                } else {
                    XiFactory xiFactory = XiFactoryFactory.newInstance();
                    XiNode outputNode = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as","ResultList"));
                    outputNode.appendElement(HASERROR_EN,new XsBoolean(resultList.hasError()));
                    
                    
                    for (SpaceResult result : resultList) {
                        outputNode.appendChild(converter.spaceResult2XiNode(result));
                    }

                    XiNode output = xiFactory.createDocument();
                    output.appendChild(outputNode);
                
                    return output;
                }
            } finally{
                // Releasing here runs whether the lock succeeded or threw, so a taken context is
                // not left attached to the metaspace.
                if(asContex!=null){
                    Log.trace("BW-AS-100015",asContex.toString());
                    getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().releaseContext();
                }
            }
            
        } catch (Exception e) {
            throw new ASPluginException(e);
        }
    }
}
