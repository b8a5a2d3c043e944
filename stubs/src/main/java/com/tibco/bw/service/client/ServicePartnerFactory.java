// Stand-in for the host engine's API: makes the partners of a binding type.
package com.tibco.bw.service.client;

public interface ServicePartnerFactory {
    ServicePartner createServicePartner(PartnerContext context);
}
