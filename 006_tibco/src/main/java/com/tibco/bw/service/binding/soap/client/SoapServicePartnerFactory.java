/*
 * Creates a new SoapServicePartner for each partner context passed in. The returned partner has no
 * operations until its init is called.
 */
package com.tibco.bw.service.binding.soap.client;

import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.client.ServicePartnerFactory;

public class SoapServicePartnerFactory implements ServicePartnerFactory {

  /**
   * @see com.tibco.bw.service.client.ServicePartnerFactory#createServicePartner(com.tibco.bw.service.client.PartnerContext)
   */
  public ServicePartner createServicePartner(PartnerContext context) {
    return new SoapServicePartner(context);
  }

}
