/*
 * Sends a reply to an earlier received request through the connection's transport, synchronously,
 * and returns no output. The operation comes from the settings for a custom request, or else from
 * the event context of the named receiving activity.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.palette.bc.model.bc.SendResponse;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecourceException;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessage;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;

/**
 * Sends a response back to the remote partner.
 * 
 */
public class SendResponseActivity<N> extends SyncActivity<N> {
	//constants
	private final String responderAeName = "BCResponderResponse";
	
	//properties
	@Property
	public SendResponse sendResponse;
	
	@Property(name = "serverDetails")
	public BcConnectionSharedRecource connectionSharedRecource;
	
	/**
	 * The message is wrapped with the responder AE name and a null id, and with no reply expected
	 * and no transaction id. Every failure after validation becomes a send-message error.
	 */
	public N execute(N input, ProcessContext<N> context) throws ActivityFault {
		if (activityLogger.isDebugEnabled()) {
			activityLogger.debug(Resources.DEBUG_SEND_RESPONSE,
			        new Object[] { context.getProcessName() + ":" + getActivityContext().getActivityName(), input });
		}
		
		BcConnectionSharedRecource serverDetails = connectionSharedRecource;
		if (serverDetails == null) {
			// A missing connection resource fails before any lookup or send.
			throw new BCActivityException(getActivityContext(), Resources.ERROR_SERVER_DETAILS_NOT_FOUND, "");
		}
		String operationName=sendResponse.getOperationName();
		if(!sendResponse.isCustomRequest()){
			// The cast assumes the named request's event context came from a receive activity; a
			// missing context fails with request-not-found.
			ReceiveRequestNotificationEventContext<N> evctx=(ReceiveRequestNotificationEventContext<N>)context.getEventContext(sendResponse.getRequestName());
			if(evctx==null){
				throw new BCActivityException(getActivityContext(), Resources.ERROR_REQUEST_IS_NOT_FOUND, sendResponse.getRequestName());
			}
			operationName=evctx.getOperation();
		}
		B2BTransport transport;
		try {
			transport = serverDetails.getB2bTransport();
			B2BMessage message = transport.wrap(input, context, activityLogger,
			        context.getProcessName() + ":" + getActivityContext().getActivityName(),
			        activityContext.getActivityInputType(), responderAeName, operationName, null, false, false);
			transport.send(message);
		} catch (BcConnectionSharedRecourceException e) {
			throw new BCActivityException(getActivityContext(), Resources.ERROR_SEND_MESSAGE_ERROR, e.getMessage());
		} catch (Exception e) {
			throw new BCActivityException(getActivityContext(), Resources.ERROR_SEND_MESSAGE_ERROR, e.getMessage());
		}
		
		// Output is always null, since the activity produces no data.
		return null;
	}

}
