/*
 * Clears entries from the configured space, restricted by the optional filter string in the input.
 * If the process holds an ActiveSpaces context under asContextKey, that context is taken on the
 * metaspace for the call and released in a finally block, even when the clear fails. Every failure
 * is rethrown as ASPluginException, and the activity has no output.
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
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class ASSpaceClearActivity extends ASOperationBaseActivity {

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {

		super.setConfigParms(configNode, repoAgent);

		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
        MutableType inputType = MutableSupport.createType(schema, "ActivityInput");
        MutableSupport.addOptionalLocalElement(inputType, "filter", XSDL.STRING);
        inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);

        outputClass = null;
	}

	@Override
	public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
		super.eval(context, input);
		
		Log.setCurrentThreadTracer(this.context);
		
		try{
			Context asContex = Utils.getASContext(context, asContextKey);
			// A context is taken only when one exists for this process. The finally block tests
			// the same condition, so each take is paired with exactly one release.
			if ( asContex != null ) {
				getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().takeContext(asContex);
			}

			try {
				Space space = getSpaceConfiguration().getSpace();
				
				XiNode rootNode = XiChild.getChild(input, ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"));
				String filter = XiChild.getString(rootNode, ASDataConstants.FILTER_EN);
				
				space.clear(filter);
			} finally {
				if ( asContex != null ) {
					// The trace is written before the release, while the context is still held.
					Log.trace("BW-AS-100015", asContex.toString());
					
					getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace().releaseContext();
				}
			}

		} catch (Exception ex) {
			// Failures from taking the context, reading input, clearing or releasing all surface
			// as this one exception type.
			throw new ASPluginException(ex);
		}
		
		return null;
	}
}
