/*
 * Counts the tuples in the configured space, optionally narrowed by a filter string, and returns
 * the count as a single long inside a Result document. setConfigParms builds the input schema (an
 * optional filter) and the output schema (a required size). eval reads the filter, calls
 * Space.size and wraps the count in a new document. If the process context holds a metaspace
 * context under asContextKey, eval attaches it before the query and releases it in a finally
 * block, so the count runs inside that context.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.Space;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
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

public class ASSpaceSizeActivity extends ASOperationBaseActivity {
	@Override
	public void setConfigParms(XiNode node, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(node, repoAgent);
		// The namespace and the element names ActivityInput and Result must match the names eval
		// looks up and creates, or eval will read nothing and emit an unexpected element.
		MutableSchema ms = SmFactory.newInstance().createMutableSchema();
		ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		// input
		MutableType inputType = MutableSupport.createType(ms,
				"ActivityInput");
		MutableSupport.addOptionalLocalElement(inputType,
				"filter", XSDL.STRING);
		inputClass = MutableSupport.createElement(ms, "ActivityInput",
				inputType);
		// output
		MutableType outputType = MutableSupport.createType(ms,
				"Result");
		MutableSupport.addRequiredLocalElement(outputType,
				"size", XSDL.LONG);
		outputClass = MutableSupport.createElement(ms,
				"Result", outputType);
	}

	@Override
	public XiNode eval(ProcessContext ctx, XiNode inputData)
			throws ActivityException {
		super.eval(ctx, inputData);
		Log.setCurrentThreadTracer(context);
		try {
			Context as_context = Utils.getASContext(ctx, asContextKey);
			// A context stored earlier under the same key is attached, so this query runs inside
			// it; the finally block below releases it only in the same case.
			if (as_context != null) {
				this.getSpaceConfiguration().getMetaspaceConfiguration()
						.getMetaspace().takeContext(as_context);
			}
			try {
				Space theSpace = this.getSpaceConfiguration().getSpace();
				XiNode inputNode = XiChild.getChild(inputData,
						ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as",
								"ActivityInput"));
				// The filter is optional in the schema, so whatever getString returns for a
				// missing element is passed to size unchanged.
				String filterValue = XiChild.getString(inputNode, ASDataConstants.FILTER_EN);
				long size = theSpace.size(filterValue);
				XiFactory xiFactory = XiFactoryFactory.newInstance();
				XiNode spaceSizeNode = xiFactory
						.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as","Result"));
				spaceSizeNode
						.appendElement(SIZE_EN, new XsLong(size));
				XiNode start = xiFactory.createDocument();
				start.appendChild(spaceSizeNode);
				return start;
			} finally {
				// Runs on both the normal return and an exception, so each takeContext above is
				// paired with exactly one releaseContext.
				if (as_context != null) {
					Log.trace("BW-AS-100015", as_context.toString());
					this.getSpaceConfiguration().getMetaspaceConfiguration()
							.getMetaspace().releaseContext();
				}
			}
		} catch (Exception e) {
			// Failures from the context lookup, the size query, building the XML or the release in
			// finally all surface as ASPluginException.
			throw new ASPluginException(e);
		}
	}
}
