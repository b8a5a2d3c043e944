/*
 * Represents a SOAP service partner whose operations come from the binding of a WSDL port. init
 * reads the port from the partner configuration's endpoint reference and builds one
 * RemoteOperation per binding operation, keyed by its local name. getOperation and
 * getOperationCount read that map. The partner context given at construction supplies namespace
 * providers and the repository agent to each operation.
 */
package com.tibco.bw.service.binding.soap.client;

import com.tibco.bw.service.Operation;
import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.impl.DefaultServicePartner;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoapServicePartner extends DefaultServicePartner {

  public static String PARTNER_TYPE ="soap";
  private   WsPort port;
  /**
   * Keyed by operation local name, so a later binding operation with the same local name replaces
   * the earlier one.
   */
  private Map operationsByName;
  private PartnerContext context;
  

  public SoapServicePartner(PartnerContext context) {
    super();
    this.operationsByName = new HashMap();
    this.context = context;
  }

  /**
   * @see com.tibco.bw.service.client.impl.DefaultServicePartner#init(com.tibco.bw.service.config.pc.PartnerConfiguration)
   */
  public void init(PartnerConfiguration configuration) {
    super.init(configuration);
    
    
    // For any other endpoint reference type the partner keeps no port and no operations.
    // getOperation then returns null and the count is zero.
    if (!(configuration.getEndpointReference() instanceof DefaultWsdlEndpointReference)) {
      return;
    }
    DefaultWsdlEndpointReference epr = (DefaultWsdlEndpointReference)configuration.getEndpointReference();
    this.port = epr.getPort();
    
    for (Iterator it=port.getBinding().getOperations(); it.hasNext(); ) {
      WsOperationReference  op = (WsOperationReference)it.next();
      operationsByName.put(op.getLocalName(),new RemoteOperation(configuration, op,
          context.getSmNamespaceProvider(),
          context.getWsNamespaceProvider(),
          context.getRepoAgent()));
    }

  }

  public Operation getOperation(String name) {
    return (Operation)operationsByName.get(name);
  }

  public int getOperationCount() {
    return operationsByName.size();
  }

  public String getType() {
    return PARTNER_TYPE;
  }

  public boolean isAsynchronous() {
    return true;
  }

}
