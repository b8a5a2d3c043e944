/*
 * Unlocks tuples in a space by key, either all given tuples synchronously or a single tuple
 * asynchronously. setConfigParms reads the async flag from configuration and builds the input
 * schema: optional UnlockOptions with lockWait, plus a handler key and closure in async mode, and
 * one or more key tuples. In sync mode it also builds a ResultList output. eval attaches any
 * metaspace context stored under asContextKey, builds fresh UnlockOptions from configuration,
 * applies the input options and closure, calls unlock or unlockAll, and releases the context in
 * finally. Async calls return null; sync calls return hasError plus one node per result.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.UnlockOptions;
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

public class ASUnLockActivity extends ASOperationBaseActivity {
	private static final long serialVersionUID = 1L;
	private UnlockOptions unLockOptions = null;
	/**
	 * Async mode allows only one tuple and a closure, declares no output, and makes eval return
	 * null.
	 */
	private boolean isAsyncOperation = false;

	/** get the parameters from the configuration XiNode */
	@Override
	public void setConfigParms(XiNode palNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(palNode, repoAgent);
		String isAsyncOp = XiChild.getString(palNode,
				ASDataConstants.ASYNC_OPERATION_EN);
		isAsyncOperation = Boolean.parseBoolean(isAsyncOp);
		// unLockOptions is created from configuration; each eval creates its own from the same
		// configuration before input values, including its closure, are applied.
		unLockOptions = Utils.getUnlockOptions(palNode, isAsyncOperation);

		MutableSchema ms = SmFactory.newInstance().createMutableSchema();
		ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		// input
		MutableType inputType = MutableSupport.createType(ms,
				"ActivityInput");
		MutableType optionType = MutableSupport.createType(ms, "UnlockOptions");
		MutableSupport.addOptionalLocalElement(optionType,
				"lockWait", XSDL.LONG);
		// The options element is optional, so calls without it use only the configured values.
		MutableSupport.addLocalElement(inputType, optionType.getName(),
				optionType, 0, 1);
		// UnLock option add closure if is the async operation
		if (isAsyncOperation) {
			// The handler key and closure exist only in async mode, matching eval, which reads the
			// closure only when isAsyncOperation is set.
			MutableSupport.addOptionalLocalElement(optionType,
					"spaceResultHandlerKey", XSDL.STRING);
			SmType closureTupleType = converter.createClosureTupleType(ms,
					"Closure");
			MutableSupport.addLocalElement(optionType,
					closureTupleType.getName(), closureTupleType, 0, 1);
		}
		// At least one tuple is required. Async caps the count at 1 because eval sends only the
		// first tuple, while sync uses Integer.MAX_VALUE as the unbounded limit.
		Integer maxOccurs = Integer.MAX_VALUE;
		if (isAsyncOperation) {
			maxOccurs = 1;
		}
		// Unlocking always identifies tuples by key, so the key-only type is used in both modes.
		SmType tuplesType = converter.createTupleKeysType(ms);
		MutableSupport
				.addLocalElement(inputType, tuplesType.getName(), tuplesType, 1,
						maxOccurs);
		inputClass = MutableSupport.createElement(ms, "ActivityInput",
				inputType);
		if (isAsyncOperation) {
			outputClass = null;
		} else {
			// output
			MutableType outputType = MutableSupport.createType(ms, "ResultList");
			SmType spaceResultType = converter
					.createSpaceResultType(ms, outputType);
			MutableSupport.addRepeatingLocalElement(outputType,
					spaceResultType.getName(), spaceResultType);
			outputClass = MutableSupport.createElement(ms, "ResultList",
					outputType);
		}
	}

	@Override
	public XiNode eval(ProcessContext ctx, XiNode inputData)
			throws ActivityException {
		super.eval(ctx, inputData);
		Log.setCurrentThreadTracer(this.context);
		try {
			// the current Context of space
			Context as_context = Utils.getASContext(ctx, asContextKey);
			// The attached context lets this unlock run inside the metaspace context a prior
			// activity stored, such as one kept after a locking take.
			if (as_context != null) {
				this.getSpaceConfiguration().getMetaspaceConfiguration()
						.getMetaspace().takeContext(as_context);
			}
			try {
				Space theSpace = this.getSpaceConfiguration().getSpace();
				XiNode inputNode = XiChild.getChild(inputData, ExpandedName
						.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
				Collection<Tuple> tuples = new ArrayList<Tuple>();
				// A local built per call shadows the field, so the option overrides below affect
				// only this invocation.
				UnlockOptions unLockOptions = Utils.getUnlockOptions(getConfigParms(), isAsyncOperation);
				Iterator<XiNode> itorInput = inputNode.getChildren();
				while (itorInput.hasNext()) {
					XiNode node = itorInput.next();
					// Children other than tuples and UnlockOptions are ignored.
					if (node.getName().equals(TUPLE_EN)) {
						Tuple tu = converter.xiNode2Tuple(node, ctx, repoAgent);
						tuples.add(tu);
					} else if (node.getName().equals(UNLOCK_OPTIONS_EN)) {
						Utils.getUnlockOptionFromInput(node, unLockOptions,
								isAsyncOperation);
					}
				}
				if (isAsyncOperation) {
					// The closure is looked up again after the loop and converted as a context
					// tuple; it is skipped when either the options or the closure element is
					// absent.
					XiNode unOptionNode = XiChild.getChild(inputNode,
							UNLOCK_OPTIONS_EN);
					if (unOptionNode != null) {
						XiNode closureNode = XiChild.getChild(unOptionNode,
								CLOSURE_EN);
						if (closureNode != null) {
							Tuple closuretuple = converter
									.xiNode2ContextTuple(closureNode, ctx,
											repoAgent);
							unLockOptions.setClosure(closuretuple);
						}
					}
				}
				SpaceResultList resultList = null;
				if (isAsyncOperation) {
					// Only the first tuple is used. The async schema allows one, and with none
					// next() throws, which the outer catch wraps.
					theSpace.unlock(tuples.iterator().next(), unLockOptions);
				} else {
					resultList = theSpace.unlockAll(tuples, unLockOptions);
				}
				if (isAsyncOperation) {
					return null;
				} else {
					/* output as the Binding */
					XiFactory xiFactory = XiFactoryFactory.newInstance();
					XiNode spaceResultListNode = xiFactory
							.createElement(ExpandedName.makeName(
									"http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));
					// hasError is written first, then one child per SpaceResult in the order the
					// list yields them.
					spaceResultListNode.appendElement(HASERROR_EN,
							new XsBoolean(resultList.hasError()));
					Iterator<SpaceResult> resultItor = resultList.iterator();
					while (resultItor.hasNext()) {
						SpaceResult result = resultItor.next();
	                    spaceResultListNode.appendChild(converter.spaceResult2XiNode(result));
					}
					XiNode start = xiFactory.createDocument();
					start.appendChild(spaceResultListNode);
					return start;
				}
			} finally {
				// Releases only a context that was taken above, on both the return and exception
				// paths.
				if (as_context != null) {
					Log.trace("BW-AS-100015", as_context.toString());
					this.getSpaceConfiguration().getMetaspaceConfiguration()
							.getMetaspace().releaseContext();
				}
			}

		} catch (Exception e) {
			// Conversion, space and release failures are all rethrown as ASPluginException.
			throw new ASPluginException(e);
		}
	}
}
