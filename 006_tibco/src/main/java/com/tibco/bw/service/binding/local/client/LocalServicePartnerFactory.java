/*
 * Builds a new LocalServicePartner on each call and ignores the context. Configuration arrives
 * later through the partner's init.
 */
package com.tibco.bw.service.binding.local.client;

import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.client.ServicePartnerFactory;

public class LocalServicePartnerFactory implements ServicePartnerFactory {

	public ServicePartner createServicePartner(PartnerContext context) {
		return new LocalServicePartner();
	}

}
