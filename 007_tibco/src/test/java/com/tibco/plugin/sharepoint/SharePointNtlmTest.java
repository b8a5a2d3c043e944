package com.tibco.plugin.sharepoint;

import com.tibco.plugin.sharepoint.activities.SharePointSelectListItemActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;

import static com.tibco.plugin.sharepoint.SharePointSite.text;
import static org.junit.Assert.assertEquals;

/** A connection with NTLM authentication: JCIFS's handshake in the SOAP client, checked by the server. */
public class SharePointNtlmTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SharePointSite site;

    @Before
    public void start() throws Exception {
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
        assertEquals("0", text(site.eval(new SharePointSelectListItemActivity(), config, "<CAMLText>&lt;Query/></CAMLText>"),
                "ResultCount"));
    }
}
