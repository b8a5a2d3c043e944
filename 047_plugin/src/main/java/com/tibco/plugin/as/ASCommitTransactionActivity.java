/*
 * Commits the transaction opened by the begin activity. It reads the context held under
 * transactionIdResourceKey, or fails with a SYS_ERROR ASException when none exists. It then
 * attaches that context to the metaspace, commits, traces, and removes the held resource, wrapping
 * any exception in an ASPluginException.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Metaspace;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.as.service.ASContextProcessResource;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.datamodel.XiNode;

public class ASCommitTransactionActivity extends TransactionBaseActivity {

	@Override
	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {
		super.eval(context, input);
		Log.setCurrentThreadTracer(this.context);
		try {
			ASContextProcessResource tIdRes = ((ASContextProcessResource)context.getHeldResource(transactionIdResourceKey));
			if (tIdRes == null) {
				throw new ASException(ASStatus.SYS_ERROR, "No BeginTransactionActivity found");
			}
			
			Metaspace ms = metaspaceConfiguration.getMetaspace();
			// The context must be taken before commitTransaction so the commit applies to that
			// process's transaction.
			ms.takeContext(tIdRes.getContext());
			ms.commitTransaction();
			
			Log.trace("BW-AS-100009","Commit transaction",tIdRes.getContext().toString(), ms);

			// Once the resource is removed, a later begin in this process finds no held context
			// and starts fresh.
			context.removeFromHeldResource(transactionIdResourceKey);
			
			return null;

		} catch (Exception e) {
			throw new ASPluginException(e);
		}
	}
	
}
