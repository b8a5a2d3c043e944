/*
 * Reads a filtered snapshot of space entries through a browser and returns them with a total
 * count. setConfigParms rebuilds the browser configuration, applies the node's time scope and
 * default query limit, and declares the schemas: input has an optional Filter and, unless the
 * scope is CURRENT, a QueryLimit; output has repeating Tuple elements, IsPartialResult unless
 * CURRENT, and a required TotalCount. eval joins the process's existing AS transaction if there is
 * one, runs the browser, and for a LOCK browser without a transaction stores a new one. Schema
 * building and eval use the same CURRENT test, so the output matches the declared shape.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Context;
import com.tibco.as.space.Space;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.ui.SnapshotBaseUI;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Map;

/**
 * in-memory entry snapshot by filter
 */
public class SnapshotActivity extends SnapshotBaseActivity {

	private static final String TUPLE = "Tuple";
	private static final String CURRENT = "CURRENT";
	private static final String FILTER = "Filter";
	private static final ExpandedName FILTER_EN = ExpandedName
			.makeName(FILTER);

	

	/**
	 * Stays -2 when the configured time scope is CURRENT; otherwise it is read from the node and
	 * used when the input gives no QueryLimit.
	 */
	private long advaceQueryLimit = -2L;

	@Override
	public void setConfigParms(XiNode node, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(node, repoAgent);
		
		// set browser configuration
		setBrowserConfiguration(node);
		// The base class already set the scope to SNAPSHOT; it is replaced only when the node
		// names a scope.
		String timeScopeName = XiChild.getString(node, SnapshotBaseUI.TIME_SCOPE_EN);
		if (timeScopeName != null) {
			getBrowserConfiguration().setTimeScopeName(timeScopeName);
		}
		// A null scope also counts as not CURRENT, so the query limit is read, matching the
		// SNAPSHOT scope kept in the configuration.
		if (!CURRENT.equals(timeScopeName))
			advaceQueryLimit = Utils.getQueryLimit(node);

		
		MutableSchema ms = SmFactory.newInstance().createMutableSchema();
		ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		
		// output schema
		MutableType outputType = MutableSupport.createType(ms,
				"ActivityOutput");
		// input schema
		MutableType inputType = MutableSupport.createType(ms,
				"ActivityInput");
		// create filter element in input element
		MutableSupport.addOptionalLocalElement(inputType, FILTER,
				XSDL.STRING);
		
		if (!CURRENT.equals(timeScopeName)) {
			MutableSupport.addOptionalLocalElement(inputType,
					"QueryLimit", XSDL.LONG);
		}
		
		/* create output tuples */
		MutableSupport.addRepeatingLocalElement(outputType, 
				TUPLE,
				converter.createTupleType(ms));
		
		// Same test as for QueryLimit above: a missing scope leaves SNAPSHOT, which is not
		// CURRENT, so both elements appear together.
		if (!CURRENT.equals(getBrowserConfiguration().getTimeScopeName())) {
			//not CURRENT 
			MutableSupport.addRequiredLocalElement(
					outputType, "IsPartialResult",
					XSDL.BOOLEAN);
		}
		/* create output total size */
		MutableSupport.addRequiredLocalElement(outputType, 
				"TotalCount",
				XSDL.LONG);
		inputClass = MutableSupport.createElement(ms,
				"ActivityInput", inputType
				);
		outputClass = MutableSupport.createElement(ms,
				"ActivityOutput",
				outputType);

	}

	@Override
	public XiNode eval(ProcessContext ctx, XiNode input)
			throws ActivityException {
		// Taken before any other work and handed to generateBrowserOutput together with the
		// space's query timeout.
		long start = System.currentTimeMillis();
		super.eval(ctx, input);
		Log.setCurrentThreadTracer(this.context);
		try {
			//check transaction
			Context asContex = Utils.getASContext(ctx, transactionIdResourceKey);
			if (asContex != null) {
				// Makes the process's open transaction current here, so the browse runs inside it.
				getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().takeContext(asContex);
			}
			
			XiNode rootElement = XiChild
					.getChild(
							input,
							ExpandedName.makeName(
									"http://www.tibco.com/namespaces/tnt/plugins/as",
									"ActivityInput"));
			String filter = XiChild.getString(rootElement, FILTER_EN);
			String limit = XiChild.getString(rootElement, QUERYA_LIMIT_EN);
			long queryLimit = -2L;

			// For example, with scope CURRENT the limit stays -2 whatever the input; otherwise
			// input "500" gives 500, and an empty value falls back to advaceQueryLimit. A
			// non-numeric value throws NumberFormatException, which the catch below wraps.
			if (!CURRENT.equals(getBrowserConfiguration().getTimeScopeName())) {
				if (!Utils.isEmpty(limit))
					queryLimit = Long.parseLong(limit);
				else
					queryLimit = advaceQueryLimit;
			}
			
			Space space = getSpaceConfiguration().getSpace();
			
			XiFactory factory = XiFactoryFactory.newInstance();
			//create browser
			Browser browser = getBrowserConfiguration().createBrowser(space, filter, queryLimit);
			
			
			Map<String, Object> result = getBrowserConfiguration().generateBrowserOutput(factory, browser, converter, start, space.getSpaceDef().getQueryTimeout());
			
			// The browser configuration returns the output element under "outputNode" and the
			// entry count under "size".
			XiNode activityOutput = (XiNode)result.get("outputNode");
			long totalSize = (Long)result.get("size");
			
			//create transaction
			if (asContex == null) {
				BrowserDef.BrowserType browserType = BrowserDef.BrowserType.valueOf(getBrowserConfiguration().getBrowserTypeName());
				if (BrowserDef.BrowserType.LOCK == browserType) {
					Utils.setASContext(ctx, transactionIdResourceKey, getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace());
				}
			} 
			
			
			XiNode root = factory.createDocument();
			root.appendChild(activityOutput);

		
			// Appended after the browser output, following the order declared in the schema.
			if (!CURRENT.equals(getBrowserConfiguration().getTimeScopeName())) {
				//not CURRENT then add is partial result node
				activityOutput.appendElement(IS_PARTIAL_RESULT_EN, new XsBoolean(browser.isPartialResult()));
			}
			activityOutput.appendElement(TOTAL_SIZE_EN,new XsLong(totalSize));
			return root;
		} catch (ASException ae) {
			throw new ASPluginException(ae);
		} catch (Exception e) {
			throw new ASPluginException(e);
		} 

	}

	
}
