package com.tibco.plugin.jndi;

import com.tibco.plugin.share.jndi.JNDIPluginConstants;
import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import com.tibco.ui.BusyWait;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Thread to test the jndi configuration.  It creates an initial
 * context and does a probe lookup against the server.
 */
class JNDISharedConfigurationTest extends Thread implements JNDIPluginConstants {
    
    BusyWait wait = null;
    JNDISharedConfigurationResult result = null;
    JNDISharedConfigurationInfo info = null;
    
    JNDISharedConfigurationTest( BusyWait wait, JNDISharedConfigurationResult result, 
                                   JNDISharedConfigurationInfo info ) {
        this.wait = wait;
        this.result = result;
        this.info = info;
    }
    
    /**
     * Run the test
     */    
    public void run() {
        // The abort check comes after the probe, so an abort overrides any ok or failed status the
        // probe set.
        probeServer();
        if( wait != null && wait.wasAborted() ) {
            // aborted
            result.status = 2;
            result.message = null;
        }
    }
    
    
    
    /**
     * Create an initial context and look up a test name.  A missing
     * name still counts as a working configuration.
     */    
    void probeServer() {
        InitialContext context = null;
        Hashtable environment = info.getJNDIEnvironment();
            
        // Any failure creating the context, naming or otherwise, marks the test failed and skips
        // the lookup.
        try {
            context = new InitialContext( environment );
        } catch( NamingException ne ) {
            result.exceptionClass = ne.getClass().getName();
            result.exception = ne;
            // failed
            result.status = 3;
            return;
        } catch( Throwable t ) {
            result.exceptionClass = t.getClass().getName();
            result.exception = t;
            // failed
            result.status = 3;
            return;
        }
        
        try {
            // The lookup only shows that the server answers; the name itself need not exist.
            context.lookup( "tmp" );
        } catch( NameNotFoundException ne ) {
            // The server answered; the name just does not exist
        } catch( Throwable t ) {
            result.exceptionClass = t.getClass().getName();
            result.exception = t;
            // failed
            result.status = 3;
            return;
        } finally {
            // Closing runs on every path once the context exists, failure included, and a close
            // error never changes the result.
            try {
                context.close();
            } catch( Throwable t ) {            
                // Swallow
            }
        }
        
        // ok
        result.status = 1;
    }
    
}
