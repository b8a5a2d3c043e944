package com.tibco.plugin.transaction.jtausertransaction;

import com.tibco.ui.BusyWait;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

//----------------------------------------------------------------
//Class used to Test JNDI Connections.
//
//This class runs as a separate thread and does the following:
//	1. JNDI Connection using the information provided via.
//     JTAUserTransactionPluginJNDIConnectionInfo
//  2. Lookup the UserTransaction name (also provided via the
//     JNDI Config info).
//  3. The result of the JNDI Test is encapsulated by the
//     JTAUserTransactionPluginJNDIConnectionResult object.
//----------------------------------------------------------------
public class JTAUserTransactionPluginJNDIConnectionTest extends Thread implements JTAUserTransactionPluginConstants {

    // Attributes
    BusyWait busyWait = null;
    JTAUserTransactionPluginJNDIConnectionResult result = null;
    JTAUserTransactionPluginJNDIConnectionInfo info = null;

    /**
     * The result object is shared with the caller and mutated in place; the caller reads it after
     * the thread ends.
     */
    JTAUserTransactionPluginJNDIConnectionTest(BusyWait busyWait, JTAUserTransactionPluginJNDIConnectionResult result,
            JTAUserTransactionPluginJNDIConnectionInfo info) {
        this.busyWait = busyWait;
        this.result = result;
        this.info = info;
    }

    @Override
    public void run() {
        testConnection();
        // An abort overrides whatever status testConnection set, even a success, and clears the
        // detail.
        if (busyWait != null && busyWait.wasAborted()) {
            result.status = JNDI_CONNECTION_ABORTED;
            result.detail = null;
        }
    }

    void testConnection() {
        Hashtable ht = null;
        InitialContext initialContext = null;

        // Build the JNDI environment Hashtable.
        ht = info.jndiProperties;
        // Builds an environment only when no prebuilt table is supplied; the password is added
        // only when a user name is also present.
        if (ht == null) {
            ht = new Properties();
            ht.put(Context.PROVIDER_URL, info.providerUrl);
            ht.put(Context.INITIAL_CONTEXT_FACTORY, info.contextFactory);
            if (info.userName != null && info.userName.length() > 0) {
                ht.put(Context.SECURITY_PRINCIPAL, info.userName);
                if (info.userPassword != null && info.userPassword.length() > 0) {
                    ht.put(Context.SECURITY_CREDENTIALS, info.userPassword);
                }
            }
        }

        // ----------------------------------------------------------------
        // Step 1: Test the JNDI connection.
        // ----------------------------------------------------------------
        try {
            // Failure to create the context ends the test with no lookup attempt.
            initialContext = new InitialContext(ht);
        } catch (NamingException ne) {
            // JNDI Connection initialization failed, stop testing further.
            // Store the generated Exception details in the result environment
            // variable.
            result.exceptionClassName = ne.getClass().getName();
            result.exception = ne;
            result.status = JNDI_CONNECTION_FAILED;
            return;
        } catch (Throwable thr) {
            result.exceptionClassName = thr.getClass().getName();
            result.exception = thr;
            result.status = JNDI_CONNECTION_FAILED;
            return;
        }
        // ----------------------------------------------------------------
        // Step 2: Test JNDI connection by looking up for the User Transaction
        // ----------------------------------------------------------------
        try {
            // Reaching the server is not enough; the test succeeds only if the configured
            // UserTransaction name also resolves.
            initialContext.lookup(info.userTransactionName);
        } catch (NameNotFoundException noMatch) {
            // Specified User Transaction JNDI name is not found.
            result.exceptionClassName = noMatch.getClass().getName();
            result.exception = noMatch;
            result.status = JNDI_CONNECTION_FAILED;
            return;
        } catch (Throwable thr) {
            // JNDI Connection test failed, stop testing further.
            result.exceptionClassName = thr.getClass().getName();
            result.exception = thr;
            result.status = JNDI_CONNECTION_FAILED;
            return;
        } finally {
            try {
                // Runs on both success and failure of the lookup; a failure to close is ignored so
                // it cannot replace the lookup outcome.
                initialContext.close();
            } catch (Throwable ignored) {
            }
        }
        // Reached only when both the connection and the lookup succeed.
        result.status = JNDI_CONNECTION_SUCCESSFUL;
    }
}
