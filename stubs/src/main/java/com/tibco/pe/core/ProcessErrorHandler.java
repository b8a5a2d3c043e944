// Stand-in for the host engine's API: reports the errors of a service resource's transport (logged with their code).
package com.tibco.pe.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessErrorHandler {
    public static class ServiceResource {
        private static final Log log = LogFactory.getLog("com.tibco.pe.core.ProcessErrorHandler");

        /** message: the transport or SOAP message the error came with. */
        public static void onError(Object message, String code, Throwable cause) {
            log.error(code + (cause == null ? "" : ": " + cause.getMessage()), cause);
        }
    }
}
