package com.tibco.bw.service.binding.local;

import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.config.common.EndpointOperationReference;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.pe.util.ThreadPool;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class LocalTransport {

	/**
	 * Lazily created without synchronization, so concurrent first calls may each build an instance
	 * with its own pool.
	 */
	private static LocalTransport instance;
	/**
	 * Requests run on at most ten pooled threads, so execute returns before the operation has run.
	 */
	private ThreadPool threadPool = new ThreadPool(10, "LocalTransportThreadPool");
	
	public static LocalTransport getInstance() {
		if (instance == null) {
			instance = new LocalTransport();
		}
		return instance;
	}
	
	public void execute(EndpointOperationReference ref, XiNode msg, ReplyHandler handler) {
		RequestExecutor requestExecutor = new RequestExecutor(ref, msg, handler);
		threadPool.schedule(requestExecutor);
	}
	
	private LocalTransport()
	{
		
	}
	
	class RequestExecutor implements Runnable {

		EndpointOperationReference ref;
		XiNode msg;
		ReplyHandler handler;
		
		public RequestExecutor(EndpointOperationReference ref, XiNode msg, ReplyHandler handler) {
			this.ref = ref;
			this.msg = msg;
			this.handler = handler;
		}
		
		public void run() {
			EndpointReference eptref = ref.getEndpointReference();
			// The target is looked up at run time, not at scheduling time, so a service removed in
			// between is found missing here.
			Service svc = TempServiceRegistry.getService(eptref);
			Endpoint ep = svc == null ? null : svc.getEndpoint(eptref.getPortName());
			// The operation name is qualified with the service namespace and then reduced back to
			// its local name, so only the local part selects the operation.
			Operation op = ep == null ? null : ep.getOperation(ExpandedName.makeName(eptref.getServiceName().getNamespaceURI(), ref.getOperationName()).getLocalName());
			// A target that is not registered is answered with a fault, as a failed job with no
			// fault document is, so the caller does not wait for a reply that never comes.
			if (op == null) {
				handler.fault(null, null, null);
				return;
			}
			op.onMessage(new LocalEventContext(handler, svc.getContext()), msg);
		}
		
	}
}
