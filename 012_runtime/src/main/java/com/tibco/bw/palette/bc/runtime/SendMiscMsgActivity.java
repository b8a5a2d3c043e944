/*
 * A synchronous activity that sends its input as a miscellaneous B2B message over the connection
 * resource's transport. It wraps the input with the configured message name, then sends it, and
 * its output is null.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessage;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;

public class SendMiscMsgActivity<N> extends SyncActivity<N>{
  
    /**
     * Reassigned from the shared resource on every execute call, so each call uses the transport
     * the resource currently holds.
     */
    protected B2BTransport mTransport;
    
    @Property( name = "serverDetails" )
    public BcConnectionSharedRecource connectionSharedRecource;
    
    @Property
    public SendMiscMsg sendMiscMsg;
    
    public N execute( final N input, final ProcessContext<N> procCtx ) throws ActivityFault{
        // Logs the "process:activity" name and the raw input only when debug is enabled.
        if( activityLogger.isDebugEnabled() ) {
            activityLogger.debug( Resources.DEBUG_SEND_MISCELLANEOUS_MESSAGE , new Object[] { procCtx.getProcessName() + ":" + this.getActivityContext().getActivityName(), input} ); //$NON-NLS-1$
        }
        try {
            mTransport = connectionSharedRecource.getB2bTransport();
            // When the transport is null, nothing is sent and execute returns null without a
            // fault.
            if(connectionSharedRecource.getB2bTransport()!=null){
                B2BMessage requestMessage =
                    mTransport.wrap(input, procCtx, activityLogger, procCtx.getProcessName() + ":"+this.getActivityContext().getActivityName(),
                                    activityContext.getActivityInputType(),sendMiscMsg.getMessageName(),null,
                                    null, false, false);
                mTransport.send(requestMessage);
            }
        } catch (Exception e) {
            // Any failure from wrap or send is printed and rethrown unchecked as a
            // RuntimeException, not as an ActivityFault.
            e.printStackTrace();
            throw new RuntimeException(e);
        } 
        // Every successful path returns null as the activity output.
        return null;
    }

}
