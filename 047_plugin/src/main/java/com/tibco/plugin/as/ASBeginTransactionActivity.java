/*
 * Starts an ActiveSpaces transaction for a process. If the process already holds a context, it is
 * attached to the metaspace first so that it is reused. The transaction is then begun, its context
 * is detached with releaseContext, and it is stored as a held resource under
 * transactionIdResourceKey so later activities in the same process can take it back. Any failure
 * is wrapped in an ASPluginException.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.Context;
import com.tibco.as.space.Metaspace;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.service.ASContextProcessResource;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.datamodel.XiNode;

public class ASBeginTransactionActivity extends TransactionBaseActivity {

	@Override
	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {
		super.eval(context, input);
		Log.setCurrentThreadTracer(this.context);
		try {
			//check for an existing ASContext and reuse if found
			ASContextProcessResource tIdRes = ((ASContextProcessResource)context.getHeldResource(transactionIdResourceKey));
			if (tIdRes != null) {
				Log.trace("BW-AS-100014", tIdRes.getContext().toString());
				metaspaceConfiguration.getMetaspace().takeContext(tIdRes.getContext());
			}
			
			Metaspace ms = metaspaceConfiguration.getMetaspace();
			ms.beginTransaction();
			// The released context is the object that gets stored, and the commit activity
			// attaches it again with takeContext.
			Context asContext = ms.releaseContext();
			Log.trace("BW-AS-100009","Begin transaction", asContext.toString(), ms);
			
			context.addToHeldResource(transactionIdResourceKey, new ASContextProcessResource(asContext));
					
			return null;
		} catch (Exception e) {
			throw new ASPluginException(e);
		}
	}

}
