package com.tibco.plugin.jndi;

/**
 * Class to hold the results of a configuration test.
 * Status values: 0 = undefined, 1 = ok, 2 = aborted, 3 = failed.
 */
class JNDISharedConfigurationResult {
    
    /**
     * Stays 0 until the probe thread or testController sets a final status.
     */
    int status = 0;
    String message = null;
    String exceptionClass = null;
    Throwable exception = null;
    
    /**
     * Constructor.
     */    
    public JNDISharedConfigurationResult( int status ) {
        this.status = status;
    }
    
}
