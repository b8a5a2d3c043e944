// Stand-in for the host engine's API: the bundle of the service-implementation configuration errors.
package com.tibco.bw.service.config.pc.errors;

public class ServiceImplTypeErrors {
    public static final String RSC = "com.tibco.bw.service.config.pc.errors.ServiceImplTypeErrors";
}
