/*
 * Runs Kerberos connections against a KDC and a SharePointSite whose server checks SPNEGO tickets
 * with a service keytab. Setup order matters: the KDC and both principals must exist before the
 * login file and the krb5.conf property are set. The JAAS configuration is then reset before the
 * site saves metadata through its own Kerberos connection. The tests cover a select over the
 * Kerberos account, two connections to different host names readied before either calls, and a
 * wrong password written into the saved resource. Teardown clears the JVM-wide properties, the
 * JAAS configuration and the HTTP client's Negotiate scheme and credentials provider, so later
 * tests in the same JVM do not inherit them.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.plugin.sharepoint.activities.SharePointSelectListItemActivity;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.server.kdc.Kdc;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.tibco.plugin.sharepoint.SharePointSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A connection with Kerberos authentication: the Negotiate scheme's ticket from the KDC, checked by the server's keytab. */
public class SharePointKerberosTest {
    /**
     * Select List Item on the Tasks list with its CAML taken from the input; both select calls in
     * this class share this configuration.
     */
    private static final String CONFIG = "<PRO_Field_ListName>Tasks</PRO_Field_ListName><PRO_Field_CAMLSource>Input</PRO_Field_CAMLSource>";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Kdc kdc;
    private SharePointSite site;

    @Before
    public void start() throws Exception {
        File work = tmp.newFolder("kdc");
        // Port 0 asks for any free port.
        kdc = Kdc.start(0, work);
        // The client principal bw with password secret matches the account SharePointSite writes
        // into the resource; the keytab file returned here is not kept.
        kdc.addPrincipal("bw@" + Kdc.REALM, "secret", "bw.keytab");
        File keytab = kdc.addPrincipal("HTTP/127.0.0.1@" + Kdc.REALM, "service-secret", "http.keytab");
        File login = new File(work, "login.conf");
        // refreshKrb5Config=true makes the login module reread krb5.conf on each login instead of
        // keeping an earlier copy.
        Files.write(login.toPath(), ("com.sun.security.jgss.krb5.initiate {\n com.sun.security.auth.module.Krb5LoginModule required"
                + " refreshKrb5Config=true;\n};\n").getBytes());
        // the server's login reads krb5.conf too; JAAS keeps the login file it read first: start afresh
        System.setProperty("java.security.krb5.conf", kdc.getKrb5Conf().getPath());
        javax.security.auth.login.Configuration.setConfiguration(null);
        site = new SharePointSite(tmp.newFolder("project"), null, new ArrayList<>(), "bw", "KERBEROS",
                new String[] {kdc.getKrb5Conf().getPath(), login.getPath(), keytab.getPath(), "HTTP/127.0.0.1@" + Kdc.REALM});
    }

    @After
    public void stop() throws Exception {
        site.server.stop();
        kdc.stop();
        // the connection set these and its scheme JVM-wide: commons-httpclient's own come back
        for (String property : new String[] {"java.security.krb5.conf", "java.security.auth.login.config",
                "javax.security.auth.useSubjectCredsOnly", "sun.security.krb5.debug"}) {
            System.clearProperty(property);
        }
        javax.security.auth.login.Configuration.setConfiguration(null);
        org.apache.commons.httpclient.auth.AuthPolicy.unregisterAuthScheme("Negotiate");
        org.apache.commons.httpclient.params.DefaultHttpParams.getDefaultParams().setParameter(
                org.apache.commons.httpclient.auth.CredentialsProvider.PROVIDER, null);
    }

    @Test
    public void kerberosAccount() throws Exception {
        // A ResultCount of 0 shows the authenticated call reached the server and found the Tasks
        // list empty.
        assertEquals("0", text(site.eval(new SharePointSelectListItemActivity(), CONFIG, "<CAMLText>&lt;Query/></CAMLText>"),
                "ResultCount"));
    }

    /** A second Kerberos connection, to another host, readied before the first one calls: the first gets its own server's ticket. */
    @Test
    public void secondConnectionToAnotherHost() throws Exception {
        SPListsWS first = null;
        for (String url : new String[] {site.server.getUrl(), site.server.getUrl().replace("127.0.0.1", "localhost")}) {
            SPConnection connection = new SPConnection();
            connection.setURL(url);
            connection.setAuthType("KERBEROS");
            connection.setUserName("bw");
            connection.setPassword("secret");
            // Both paths are read back from the JVM-wide properties in effect after setup and
            // after the site's own connection.
            connection.setKerberosKrb5ConfigFile(System.getProperty("java.security.krb5.conf"));
            connection.setKerberosLoginConfigfile(System.getProperty("java.security.auth.login.config"));
            SPListsWS ws = new WsFactory(connection).getSPListsService();
            // Only the first service is kept; the second exists solely so that it is readied
            // before the first one calls.
            first = first == null ? ws : first;
        }
        assertTrue(first.getListCollection().size() > 0);
    }

    /** A wrong password: the login fails once and the call ends in the transport's 401. */
    @Test(timeout = 60000)
    public void wrongPassword() throws Exception {
        // Only the saved password is rewritten; the metadata saved in setup still holds, and eval
        // reads the resource through a new RepoAgent.
        java.nio.file.Path resource = new File(site.project, "SharePoint.sharedsharepoint").toPath();
        Files.write(resource, new String(Files.readAllBytes(resource), "UTF-8").replace("<Password>secret<", "<Password>wrong<")
                .getBytes("UTF-8"));
        try {
            site.eval(new SharePointSelectListItemActivity(), CONFIG, "<CAMLText>&lt;Query/></CAMLText>");
            fail("a wrong password was taken");
        } catch (SharePointRemoteException e) {
            // The 401 is looked for in the cause's message; the wrapper's own message is shown
            // only if the assertion fails.
            assertTrue(e.getMessage(), e.getCause().getMessage().contains("401"));
        }
    }
}
