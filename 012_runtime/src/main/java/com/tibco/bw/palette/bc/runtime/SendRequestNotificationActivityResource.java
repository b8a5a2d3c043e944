/*
 * Carries a completed send's event context as a serializable process resource, set by
 * SendRequestNotificationActivity.postExecute. release only drops the reference and leaves the
 * message context itself untouched.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.ActivityResourceFault;
import com.tibco.bw.runtime.SerializableActivityResource;

public class SendRequestNotificationActivityResource<N> extends SerializableActivityResource {

	private static final long serialVersionUID = 6686379840923382988L;

	private SendRequestNotificationEventContext<N> eventContext;
	
	public SendRequestNotificationActivityResource (SendRequestNotificationEventContext<N> eventContext){
		this.eventContext = eventContext;
	}

	@Override
	public void release(boolean force) throws ActivityResourceFault {
		eventContext = null;
	}

	@Override
	public SendRequestNotificationEventContext<N> getResource() {
		return eventContext;
	}
  

}
