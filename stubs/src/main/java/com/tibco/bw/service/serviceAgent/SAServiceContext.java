// Stand-in for the host engine's API: the service context of a service run by a service agent.
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.service.BwServiceContext;

public class SAServiceContext implements BwServiceContext {
}
