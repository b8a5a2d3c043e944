// Stand-in for the host engine's API: the message bundle of the common (BW-COMMON) codes.
package com.tibco.pe.errors;

public class CommonCode {
    public static final String COMMON_MESSAGE_PACKAGE = "com.tibco.pe.errors.CommonMessages";
}
