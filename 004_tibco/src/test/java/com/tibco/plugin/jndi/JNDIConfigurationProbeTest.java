package com.tibco.plugin.jndi;

import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.naming.Context;

import static org.junit.Assert.assertEquals;

/**
 * The JNDI Configuration's test (the probe its Test Configuration button runs): an initial context
 * of the configured factory answers a lookup (the file-system provider on a folder), or the test
 * fails with the exception (a factory that isn't there).
 */
public class JNDIConfigurationProbeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JNDISharedConfigurationResult probe(String factory, String url) {
        JNDISharedConfigurationInfo info = new JNDISharedConfigurationInfo();
        info.putJNDIProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
        info.putJNDIProperty(Context.PROVIDER_URL, url);
        // The probe writes its outcome into this result. Status 1 is a success; status 3 is a
        // failure with exceptionClass set.
        JNDISharedConfigurationResult result = new JNDISharedConfigurationResult(0);
        // run is called directly, so the probe finishes on this thread before the result is read.
        new JNDISharedConfigurationTest(null, result, info).run();
        return result;
    }

    @Test
    public void fileSystemContextIsValid() {
        // The file-system provider on the temporary folder's file URI needs no server and must
        // succeed.
        assertEquals(1, probe("com.sun.jndi.fscontext.RefFSContextFactory", tmp.getRoot().toURI().toString()).status);
    }

    /** The vendor's naming factory answers with its JMS server up, and fails as unavailable with nothing at the URL. */
    @Test
    public void vendorNamingContextNeedsItsServer() throws Exception {
        // Port 0 gives a free port, which the naming URL then reuses.
        stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
        String url = "tibjmsnaming://127.0.0.1:" + broker.getPort();
        try {
            assertEquals(1, probe("com.tibco.tibjms.naming.TibjmsInitialContextFactory", url).status);
        } finally {
            broker.stop();
        }
        // After stop, nothing listens at the same URL, so this probe fails as unavailable.
        JNDISharedConfigurationResult result = probe("com.tibco.tibjms.naming.TibjmsInitialContextFactory", url);
        assertEquals(3, result.status);
        assertEquals("javax.naming.ServiceUnavailableException", result.exceptionClass);
    }

    @Test
    public void missingFactoryFails() {
        // This factory class cannot be loaded, so no initial context is made and the probe fails.
        JNDISharedConfigurationResult result = probe("org.jnp.interfaces.NamingContextFactory", "jnp://127.0.0.1:1099");
        assertEquals(3, result.status);
        assertEquals("javax.naming.NoInitialContextException", result.exceptionClass);
    }
}
