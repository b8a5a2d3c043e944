/*
 * Removes tuples from a space, either by key or by compare-and-take against full tuples.
 * Configuration fixes two flags: compare-and-take, and async mode. setConfigParms builds a
 * matching schema, in which async mode accepts one tuple plus an optional handler key and closure
 * and has no output, while sync mode accepts any number of tuples and returns a ResultList. eval
 * builds fresh TakeOptions from configuration and applies per-call input options and, in async
 * mode, the closure. It then makes one of four space calls and returns either the results or null.
 * When a lock is requested and no context was passed in, eval stores the metaspace in the process
 * context so later activities can reuse it.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.TakeOptions;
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

/**
 * take tuples from a space.
 * 
 */
public class ASTakeActivity extends ASOperationBaseActivity {
	/**
	 * Built once from configuration; each eval builds its own copy from the configuration node, and
	 * input options and the async closure are written into that copy.
	 */
	private TakeOptions takeOptions = null;
	/**
	 * Chooses the full tuple input type and the compareAndTake calls; when false, the key-only
	 * type and the take calls are used.
	 */
	private boolean isCompareAndTake = false;
	/**
	 * Async mode limits the input to one tuple, allows a closure, drops the output schema and
	 * makes eval return null.
	 */
	private boolean isAsyncOperation = false;

	@Override
	public void setConfigParms(XiNode node, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(node, repoAgent);
		/** get the parameters from the configuration XiNode */
		String isAsyncOp = XiChild.getString(node,
				ASDataConstants.ASYNC_OPERATION_EN);
		isAsyncOperation = Boolean.parseBoolean(isAsyncOp);
		takeOptions = Utils.getTakeOptions(node, isAsyncOperation);

		MutableSchema ms = SmFactory.newInstance().createMutableSchema();
		ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		// input
		MutableType inputType = MutableSupport.createType(ms,
				"ActivityInput");
		// TakeOptions
		MutableType optionType = MutableSupport.createType(ms, "TakeOptions");
		MutableSupport.addOptionalLocalElement(optionType,
				"lockWait", XSDL.LONG);
		MutableSupport.addOptionalLocalElement(optionType,
				"isForget", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(optionType,
				"isLock", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(optionType,
				"isUnlock", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(optionType,
				"isRoute", XSDL.BOOLEAN);
		// The handler key and closure are only offered in async mode, which matches eval reading
		// the closure only when isAsyncOperation is set.
		if (isAsyncOperation) {
			MutableSupport.addOptionalLocalElement(optionType,
					"spaceResultHandlerKey", XSDL.STRING);
			SmType closureTupleType = converter.createClosureTupleType(ms,
					"Closure");
			MutableSupport.addLocalElement(optionType,
					closureTupleType.getName(), closureTupleType, 0, 1);
		}

		MutableSupport.addLocalElement(inputType, optionType.getName(),
				optionType, 0, 1);
		String isCompareAndTakeStr = XiChild.getString(node,
				ASDataConstants.IS_COMPARE_AND_TAKE_EN);
		isCompareAndTake = Boolean.parseBoolean(isCompareAndTakeStr);
		// minOccurs is 1, so at least one tuple is required. Async sets maxOccurs to 1 because
		// eval sends only the first tuple; sync uses Integer.MAX_VALUE as the unbounded limit.
		Integer maxOccurs = Integer.MAX_VALUE;
		if (isAsyncOperation) {
			maxOccurs = 1;
		}
		SmType tuplesType = null;
		// Key-only tuples for a plain take; full tuples for compare-and-take, whose values are
		// compared before removal.
		if (!isCompareAndTake) {
			tuplesType = converter.createTupleKeysType(ms);
		} else {
			tuplesType = converter.createTupleType(ms);
		}
		MutableSupport
				.addLocalElement(inputType, tuplesType.getName(), tuplesType, 1,
						maxOccurs);
		inputClass = MutableSupport.createElement(ms, "ActivityInput",
				inputType);
		// Async mode declares no output, matching the null that eval returns.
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
			Context as_context = Utils.getASContext(ctx, asContextKey);
			if (as_context != null) {
				this.getSpaceConfiguration().getMetaspaceConfiguration()
						.getMetaspace().takeContext(as_context);
			}
			try {
				Space theSpace = this.getSpaceConfiguration().getSpace();
				// This local shadows the field, and fresh options are built on each call so that
				// input overrides from one call never carry into the next.
				TakeOptions takeOptions = Utils.getTakeOptions(getConfigParms(),
						isAsyncOperation);
				XiNode inputNode = XiChild.getChild(inputData, ExpandedName
						.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
				// Input children are read in document order; tuples are collected and any
				// TakeOptions element updates this call's takeOptions.
				Collection<Tuple> tuples = new ArrayList<Tuple>();
				Iterator<XiNode> itor = inputNode.getChildren();
				while (itor.hasNext()) {
					XiNode node = itor.next();
					// Only tuple and TakeOptions children matter; any other child of ActivityInput
					// is ignored.
					if (node.getName().equals(TUPLE_EN)) {
						tuples
								.add(converter.xiNode2Tuple(node, ctx,
										repoAgent));
					} else if (node.getName().equals(TAKE_OPTIONS_EN)) {
						Utils.getTakeOptionFromInput(node, takeOptions,
								isAsyncOperation);
					}
				}
				SpaceResultList resultList = null;
				if (isAsyncOperation) {
					// The closure is read in a separate lookup after the loop and converted with
					// xiNode2ContextTuple rather than xiNode2Tuple, so it is set only in async
					// mode.
					XiNode takeOptionNode = XiChild.getChild(inputNode,
							TAKE_OPTIONS_EN);
					if (takeOptionNode != null) {
						XiNode closureNode = XiChild.getChild(takeOptionNode,
								CLOSURE_EN);
						if (closureNode != null) {
							Tuple closuretuple = converter
									.xiNode2ContextTuple(closureNode,
											ctx, repoAgent);
							takeOptions.setClosure(closuretuple);
						}
					}
				}
				if (!isCompareAndTake) {
					if (isAsyncOperation) {
						// Only the first collected tuple is sent. The async schema allows one, and
						// with no tuples next() would throw, which the outer catch wraps.
						theSpace.take(tuples.iterator().next(), takeOptions);
					} else {
						resultList = theSpace.takeAll(tuples, takeOptions);
					}

				} else {
					if (isAsyncOperation) {
						theSpace.compareAndTake(tuples.iterator().next(),
								takeOptions);
					} else {
						resultList = theSpace.compareAndTakeAll(tuples,
								takeOptions);
					}
				}
				// The metaspace is stored under asContextKey only when no context came in, so the
				// lock's context becomes available to later activities that look up the same key,
				// while an existing context is left as it is.
				if (takeOptions.isLock() && as_context == null) {
					/* keep the metaspace context that holds the lock */
					Utils
							.setASContext(
									ctx,
									asContextKey,
									this.getSpaceConfiguration()
											.getMetaspaceConfiguration()
											.getMetaspace());
				}
				if (isAsyncOperation) {
					return null;
				} else {
					/* output as the Binding */
					XiFactory xiFactory = XiFactoryFactory.newInstance();
					XiNode spaceResultListNode = xiFactory
							.createElement(ExpandedName.makeName(
									"http://www.tibco.com/namespaces/tnt/plugins/as", "ResultList"));
					// hasError comes first, followed by one converted child per SpaceResult in
					// list order.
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
			// Every failure, including those in the finally block, surfaces as ASPluginException.
			throw new ASPluginException(e);
		}

	}

}
