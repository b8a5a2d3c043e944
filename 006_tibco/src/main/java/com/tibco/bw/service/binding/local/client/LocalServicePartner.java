/*
 * Client side of a local binding. At init it reads the partner's endpoint reference, finds the
 * target service in TempServiceRegistry and wraps each operation of the named endpoint in a
 * LocalOperation keyed by name. Invoking a wrapper does not call the target directly. It hands the
 * operation reference, the message and the caller's reply handler to LocalTransport, which runs
 * the target on its thread pool. A name missing from the map triggers a reload, so a service
 * registered after init can still be reached.
 */
package com.tibco.bw.service.binding.local.client;

import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.binding.local.LocalTransport;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.client.impl.DefaultServicePartner;
import com.tibco.bw.service.config.common.EndpointOperationReference;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.common.LocalEndpointReference;
import com.tibco.bw.service.config.common.impl.DefaultEndpointOperationReference;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalServicePartner extends DefaultServicePartner implements
		ServicePartner {

	public static String PARTNER_TYPE = "local";
	/**
	 * Maps operation name to LocalOperation. Entries are only put, never removed, so a reload
	 * overwrites entries with the same name and keeps the others.
	 */
	Map operations = new HashMap();

	public void init(PartnerConfiguration configuration) {
		super.init(configuration);
		loadOperations();
	}
	
	
	public Operation getOperation(String name) {
		Operation op = (Operation) operations.get(name);
		// A miss reloads every operation once before answering. Null comes back only if the name
		// is still absent after the reload.
		if (op == null) {
			loadOperations();
			op = (Operation) operations.get(name);
		}
		return op;	
	}
	

	public int getOperationCount() {
		return operations.size();
	}

	public String getType() {
		return PARTNER_TYPE;
	}

	public boolean isAsynchronous() {
		return false;
	}

	private void loadOperations() {
		EndpointReference eptref = configuration.getEndpointReference();
		// Only endpoint references of type "local" are accepted. Any other type throws, both at
		// init and on a lookup miss.
		if ("local".equals(eptref.getType())) {
			loadOperations((LocalEndpointReference) eptref);
		} else {
			throw new RuntimeException("EndpointReference type not supported");
		}

	}


	private void loadOperations(EndpointReference endpointReference) {
		Service svc = TempServiceRegistry.getService(endpointReference);

		// When the service is not registered, nothing is loaded and the map keeps its earlier
		// contents.
		if (svc != null) {
			Endpoint ep = svc.getEndpoint(endpointReference.getPortName());

			Iterator opNames = ep.getOperationNames();

			while (opNames.hasNext()) {
				String name = (String) opNames.next();
				EndpointOperationReference opRef = new DefaultEndpointOperationReference(endpointReference, name);
				Operation op = ep.getOperation(name);
				// Only the exchange pattern is taken from the target operation. The wrapper keeps
				// a reference by endpoint and name, so the target is looked up again each time a
				// message is sent.
				LocalOperation operation = new LocalOperation(opRef, op.getMEP());
				operations.put(name, operation);
			}
		}
	}
	
	class LocalOperation implements Operation {
		
		EndpointOperationReference reference;
		int mep;
	
		public void destroy() {
	
		}
		public int getMEP() {
			return mep;
		}
	
		public void onMessage(ExchangeContext context, XiNode msg) {
			// Returns as soon as the request is scheduled. The reply arrives later through the
			// handler, even though isAsynchronous reports false.
			LocalTransport.getInstance().execute(reference, msg, context.getReplyHandler());
			return;
		}

		public LocalOperation(EndpointOperationReference ref, int mep) {
			this.reference = ref;
			this.mep =mep;
		}
	}

	
}
