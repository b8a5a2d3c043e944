// Stand-in for the host engine's API: the bundle of the process implementation type's configuration errors.
package com.tibco.bw.service.config.impltype.bwpd.errors;

public class BwImplTypeErrors {
    public static final String RSC = "com.tibco.bw.service.config.impltype.bwpd.errors.BwImplTypeErrors";
}
