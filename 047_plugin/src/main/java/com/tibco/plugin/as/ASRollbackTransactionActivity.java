/*
 * Rolls back the AS transaction that an earlier begin-transaction step left in the process as a
 * held resource, then drops that resource. The metaspace takes the held context before the
 * rollback. With no held resource, eval fails with a SYS_ERROR ASException wrapped in
 * ASPluginException.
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

public class ASRollbackTransactionActivity extends TransactionBaseActivity {
	
	public ASRollbackTransactionActivity() {
		super();
	}
	
	@Override
	public XiNode eval(ProcessContext context, XiNode input) throws ActivityException {
		super.eval(context, input);
		Log.setCurrentThreadTracer(this.context);
		try {
			// get the transaction context held by the process
			ASContextProcessResource asContext = (ASContextProcessResource)context.getHeldResource(transactionIdResourceKey);
			if(asContext == null) {
				throw new ASException(ASStatus.SYS_ERROR, "No BeginTransactionActivity found");
			}
			Metaspace ms = metaspaceConfiguration.getMetaspace();
			// rollbackTransaction acts on the context taken here, so this call must come first.
			ms.takeContext(asContext.getContext());
			ms.rollbackTransaction();
			Log.trace("BW-AS-100009", "Rollback transaction", asContext.getContext().toString(), ms);

			//remove the ASContextProcessResource from the context
			context.removeFromHeldResource(transactionIdResourceKey);

			// Rollback yields no output document.
			return null;
		}catch(Exception e) {
			throw new ASPluginException(e);
		}
	}
}
