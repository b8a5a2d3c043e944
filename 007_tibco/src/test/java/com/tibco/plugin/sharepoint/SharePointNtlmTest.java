/*
 * Checks NTLM against a SharePointSite whose server requires the account EXAMPLE\bw with password
 * secret. One test runs a select on the empty Tasks list through that account. The other rewrites
 * the saved password and expects the remote exception carrying the 401. Teardown puts
 * commons-httpclient's own NTLMScheme back and clears the default credentials provider.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.plugin.sharepoint.activities.SharePointSelectListItemActivity;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;

import static com.tibco.plugin.sharepoint.SharePointSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A connection with NTLM authentication: JCIFS's handshake in the SOAP client, checked by the server. */
public class SharePointNtlmTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SharePointSite site;

    @Before
    public void start() throws Exception {
        // The domain and user share one string; the doubled backslash in the source is a single
        // backslash in the value.
        site = new SharePointSite(tmp.newFolder("project"), null, new ArrayList<>(), "EXAMPLE\\bw", "NTLM");
    }

    @After
    public void stop() {
        site.server.stop();
        // the connection registered JCIFS's scheme and its account JVM-wide: commons-httpclient's own come back
        org.apache.commons.httpclient.auth.AuthPolicy.registerAuthScheme(org.apache.commons.httpclient.auth.AuthPolicy.NTLM,
                org.apache.commons.httpclient.auth.NTLMScheme.class);
        org.apache.commons.httpclient.params.DefaultHttpParams.getDefaultParams().setParameter(
                org.apache.commons.httpclient.auth.CredentialsProvider.PROVIDER, null);
    }

    @Test
    public void ntlmAccount() throws Exception {
        String config = "<PRO_Field_ListName>Tasks</PRO_Field_ListName><PRO_Field_CAMLSource>Input</PRO_Field_CAMLSource>";
        // ResultCount 0: the handshake passed and the freshly set-up Tasks list holds no items.
        assertEquals("0", text(site.eval(new SharePointSelectListItemActivity(), config, "<CAMLText>&lt;Query/></CAMLText>"),
                "ResultCount"));
    }

    /** A wrong password: the server refuses the handshake once and the call ends in the transport's 401. */
    @Test(timeout = 60000)
    public void wrongPassword() throws Exception {
        java.nio.file.Path resource = new java.io.File(site.project, "SharePoint.sharedsharepoint").toPath();
        // Only the password changes, and eval reads the resource from disk again through a new
        // RepoAgent.
        java.nio.file.Files.write(resource, new String(java.nio.file.Files.readAllBytes(resource), "UTF-8")
                .replace("<Password>secret<", "<Password>wrong<").getBytes("UTF-8"));
        String config = "<PRO_Field_ListName>Tasks</PRO_Field_ListName><PRO_Field_CAMLSource>Input</PRO_Field_CAMLSource>";
        try {
            site.eval(new SharePointSelectListItemActivity(), config, "<CAMLText>&lt;Query/></CAMLText>");
            fail("a wrong password was taken");
        } catch (SharePointRemoteException e) {
            // The status is checked on the cause, whose message comes from the transport.
            assertTrue(e.getMessage(), e.getCause().getMessage().contains("401"));
        }
    }
}
