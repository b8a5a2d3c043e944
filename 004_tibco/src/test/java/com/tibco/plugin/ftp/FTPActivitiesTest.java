/*
 * Runs the FTP palette's activities against a server that serves a temporary root folder. Each
 * connection is defined as a shared resource file written into a temporary project folder. A
 * single proxy object stands in for the activity, process, definition and engine contexts and
 * stores held resources in a map, so a connection kept by one activity with logout false is found
 * by the next one. Each eval configures, initialises and evaluates a fresh activity, and the tests
 * then check the returned node, the files on disk under the server root, or the faults.
 */
package com.tibco.plugin.ftp;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectFactory;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.ftp.ui.FTPUserChannelSharedUI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import stubs.server.ftp.FtpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The FTP activities against an embedded Apache FtpServer on a free loopback port, in one job whose
 * held resources keep the connection until an activity logs out.
 */
public class FTPActivitiesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The repository folder that holds the shared connection files and, for FTPS, the certificate
     * folder.
     */
    private File project;
    /**
     * The folder the server serves; tests read it directly to see what the activities did on the
     * remote side.
     */
    private File root;
    private FtpServer server;
    /**
     * Held resources of the one simulated job, keyed by the name the activity passes; an entry
     * stays until removeFromHeldResource takes it out.
     */
    private final Map<String, Object> held = new HashMap<>();
    private Object job;

    @Before
    public void start() throws Exception {
        project = tmp.newFolder("project");
        root = tmp.newFolder("root");
        // Port 0 lets the server pick a free port, which getPort reads back for the connection
        // file.
        server = FtpServer.start(0, root);
        connection("FTP.sharedFTP", server.getPort(), "secret", "<Mode>Passive</Mode>");
        // The proxy answers only the methods these activities reach. Identity-based hashCode and
        // equals let it serve as a map key or be compared like a single real context.
        job = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ActivityContext.class, ProcessContext.class, ProcessDefinitionContext.class, EngineContext.class},
                (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        // The proxy is its own engine context, so calls made through
                        // getEngineContext reach the same handler and the same held map.
                        case "getEngineContext": return proxy;
                        case "getHeldResource": return held.get((String) args[0]);
                        case "addToHeldResource": held.put((String) args[0], args[1]); return null;
                        // The cast gives the removed entry the return type the interface declares.
                        case "removeFromHeldResource": return (ProcessResource) held.remove((String) args[0]);
                        default:
                            // Default interface methods run their own bodies instead of falling
                            // through to the null answer below.
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            // Every other method gets a namespace provider that maps nothing,
                            // false for boolean results, or null otherwise. An interface method
                            // with another primitive return type would need its own case, since a
                            // proxy cannot return null for it.
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @After
    public void stop() {
        // Stops the server after every test, failed ones included, so the next test's start gets a
        // fresh server on a new free port.
        server.stop();
    }

    /**
     * Writes the connection as project/name with the host, port, user, password and a timeout of
     * 10000, followed by any extra config elements the caller passes, such as the mode, SSL or
     * proxy settings.
     */
    private void connection(String name, int port, String password, String more) throws Exception {
        Files.write(new File(project, name).toPath(), ("<BWSharedResource><config><Host>127.0.0.1</Host><Port>" + port
                + "</Port><UserName>" + FtpServer.USER + "</UserName><Password>" + password + "</Password><Timeout>10000</Timeout>"
                + more + "</config></BWSharedResource>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The activity finds its connection by repository path, "/" plus the file name. Configuration,
     * init and eval run in that order on the same proxy, and the first child of the eval result is
     * returned.
     */
    private XiNode eval(Activity activity, String connection, String config, String input) throws Exception {
        activity.setConfigParms(XiChild.getFirstChild(xml("<config><SharedUserData>/" + connection + "</SharedUserData>" + config
                + "</config>")), new RepoAgent(project), (ProcessDefinitionContext) job);
        activity.init((ActivityContext) job);
        return XiChild.getFirstChild(activity.eval((ProcessContext) job, xml(input)));
    }

    private static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    private static String text(XiNode node, String name) {
        return XiChild.getString(node, ExpandedName.makeName(name));
    }

    /**
     * Shared configuration for Put and Get: text transfer, overwrite on, data taken from the
     * process input instead of a local file, and no append. Callers add the logout setting.
     */
    static final String PUT = "<Timeout>10000</Timeout><isBinary>false</isBinary><Overwrite>true</Overwrite><useProcessData>true</useProcessData>"
            + "<Append>false</Append>";

    @Test
    public void filesOnAHeldConnection() throws Exception {
        // logout false leaves the connection in the held map for the Get, Dir and Rename
        // activities below.
        eval(new FTPPutActivity(), "FTP.sharedFTP", PUT + "<logout>false</logout>",
                "<FTPPutInputDataASCII><RemoteFileName>orders.txt</RemoteFileName><Data>order 42</Data></FTPPutInputDataASCII>");
        assertEquals("order 42", text(eval(new FTPGetActivity(), "FTP.sharedFTP", PUT + "<logout>false</logout>",
                "<FTPGetInputData><RemoteFileName>orders.txt</RemoteFileName></FTPGetInputData>"), "ASCIIData"));
        // NLST lists names only, and the root holds just orders.txt, so the count is 1.
        assertEquals("1", text(eval(new FTPDirActivity(), "FTP.sharedFTP", "<NLST>true</NLST>", "<Input/>"), "ItemCount"));
        eval(new FTPRenameActivity(), "FTP.sharedFTP", "", "<Input><OldRemoteFileName>orders.txt</OldRemoteFileName>"
                + "<NewRemoteFileName>done.txt</NewRemoteFileName></Input>");
        assertTrue(new File(root, "done.txt").isFile());
        // This last activity logs out, and deleting the renamed file leaves the root empty.
        eval(new FTPDeleteFileActivity(), "FTP.sharedFTP", "<logout>true</logout>", "<Input><RemoteFileName>done.txt</RemoteFileName></Input>");
        assertEquals(0, root.list().length);
    }

    /** A local file to put that is deleted after a reload no longer matches. */
    @Test
    public void deletedLocalFileNoLongerMatches() throws Exception {
        File local = tmp.newFile("orders.txt");
        FileWatcher watcher = new FileWatcher(local.getPath());
        // The file matches once while it exists; after the deletion reload returns null, not an
        // empty array.
        assertEquals(1, watcher.reload().length);
        local.delete();
        assertNull(watcher.reload());
    }

    @Test
    public void directoriesAndCommands() throws Exception {
        eval(new FTPMakeRemoteDirActivity(), "FTP.sharedFTP", "", "<Input><RemoteDirName>archive</RemoteDirName></Input>");
        // The changed directory applies to the connection kept in the held map, which is why the
        // next activity reports /archive.
        eval(new FTPChangeDefaultDirActivity(), "FTP.sharedFTP", "", "<Input><NewDefaultDir>archive</NewDefaultDir></Input>");
        assertEquals("/archive", text(eval(new FTPGetDefaultDirActivity(), "FTP.sharedFTP", "", "<Input/>"), "CurrentDirectory"));
        assertTrue(text(eval(new FTPQuoteActivity(), "FTP.sharedFTP", "<HasSocketData>false</HasSocketData>",
                "<Input><RemoteCommand>NOOP</RemoteCommand></Input>"), "CommandItems").startsWith("200"));
        // This activity logs out after reporting the system type. The following activity then
        // opens a new connection, where archive is found by its relative name from the server
        // root.
        assertEquals("UNIX", text(eval(new FTPSysTypeActivity(), "FTP.sharedFTP", "<logout>true</logout>", "<Input/>"), "SystemType"));
        eval(new FTPRemoveRemoteDirActivity(), "FTP.sharedFTP", "<logout>true</logout>", "<Input><RemoteDirName>archive</RemoteDirName></Input>");
        assertEquals(0, root.list().length);
    }

    /** The connection the job keeps is pooled once, so two branches of the job never share it. */
    @Test
    public void keptConnectionIsPooledOnce() throws Exception {
        eval(new FTPSysTypeActivity(), "FTP.sharedFTP", "", "<Input/>");
        // The single eval before this leaves the kept FTPResource as the held entry taken here.
        FTPResource kept = (FTPResource) held.values().iterator().next();
        // Two calls on the kept resource return different transport objects; the test asserts
        // exactly this and nothing about the connections behind them.
        assertNotSame(kept.getTransport(), kept.getTransport());
    }

    @Test
    public void commandsThatLogOutWithNoHeldConnection() throws Exception {
        // With logout true on every call, nothing stays held, so each activity connects and
        // disconnects on its own.
        assertTrue(text(eval(new FTPQuoteActivity(), "FTP.sharedFTP", "<HasSocketData>false</HasSocketData><logout>true</logout>",
                "<Input><RemoteCommand>NOOP</RemoteCommand></Input>"), "CommandItems").startsWith("200"));
        eval(new FTPPutActivity(), "FTP.sharedFTP", PUT + "<logout>true</logout>",
                "<FTPPutInputDataASCII><RemoteFileName>orders.txt</RemoteFileName><Data>order 42</Data></FTPPutInputDataASCII>");
        eval(new FTPRenameActivity(), "FTP.sharedFTP", "<logout>true</logout>", "<Input><OldRemoteFileName>orders.txt</OldRemoteFileName>"
                + "<NewRemoteFileName>done.txt</NewRemoteFileName></Input>");
        assertTrue(new File(root, "done.txt").isFile());
        // The folder is made straight on disk, not through FTP, and the remove activity then
        // reaches it over a fresh connection.
        new File(root, "archive").mkdir();
        eval(new FTPRemoveRemoteDirActivity(), "FTP.sharedFTP", "<logout>true</logout>", "<Input><RemoteDirName>archive</RemoteDirName></Input>");
        // After archive is removed, only done.txt remains.
        assertEquals(1, root.list().length);
    }

    @Test
    public void activeModeAndExplicitFtps() throws Exception {
        // Active mode against the same server; here the server opens the data connection toward
        // the client instead of the other way round.
        connection("Active.sharedFTP", server.getPort(), "secret", "<Mode>Active</Mode>");
        eval(new FTPPutActivity(), "Active.sharedFTP", PUT + "<logout>true</logout>",
                "<FTPPutInputDataASCII><RemoteFileName>active.txt</RemoteFileName><Data>a</Data></FTPPutInputDataASCII>");
        assertTrue(new File(root, "active.txt").isFile());

        File keystore = new File(tmp.getRoot(), "ftps.p12");
        File certs = new File(project, "certs");
        certs.mkdirs();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        for (String[] command : new String[][] {
                {keytool, "-genkeypair", "-alias", "ftps", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                        "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret"},
                {keytool, "-exportcert", "-rfc", "-alias", "ftps", "-keystore", keystore.getPath(), "-storepass", "secret",
                        "-file", new File(certs, "ftps.pem").getPath()}}) {
            // inheritIO shows keytool's output in the test log, and a nonzero exit code fails the
            // test here, before any server starts.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        // A second server on its own free port, using the keystore for TLS and sharing the same
        // root.
        FtpServer ftps = FtpServer.start(0, root, keystore.getPath(), "secret");
        try {
            // The ssl element points at the certs folder by its repository path, the folder where
            // the exported PEM was written.
            connection("Ssl.sharedFTP", ftps.getPort(), "secret", "<useSsl>true</useSsl><ssl xmlns='http://www.tibco.com/xmlns/aemeta/"
                    + "services/2002'><cert>/certs</cert><verifyHostName>true</verifyHostName><strongCipherSuitesOnly>false"
                    + "</strongCipherSuitesOnly></ssl>");
            eval(new FTPPutActivity(), "Ssl.sharedFTP", PUT + "<logout>true</logout>",
                    "<FTPPutInputDataASCII><RemoteFileName>secure.txt</RemoteFileName><Data>s</Data></FTPPutInputDataASCII>");
            assertTrue(new File(root, "secure.txt").isFile());
        } finally {
            ftps.stop();
        }
    }

    @Test
    public void firewallThroughSquid() throws Exception {
        File squid = new File("/usr/sbin/squid");
        // Skips the test rather than failing it when the squid binary is absent or not executable.
        Assume.assumeTrue("Squid (Debian's squid, as .ci/run installs it) is not here", squid.canExecute());
        int port;
        // Binding port 0 and closing the socket yields a free port for the proxy; the port is free
        // again only once the try block has closed it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = tmp.newFile("squid.conf");
        // Squid listens on the loopback port, writes no pid file or logs, caches nothing, allows
        // only localhost, and shuts down at once.
        Files.write(conf.toPath(), ("http_port 127.0.0.1:" + port + "\npid_filename none\ncache_log /dev/null\naccess_log none\n"
                + "cache deny all\npinger_enable off\nshutdown_lifetime 0 seconds\nhttp_access allow localhost\nhttp_access deny all\n")
                .getBytes(StandardCharsets.UTF_8));
        // -N keeps squid in the foreground so destroy can stop it, and its output goes to
        // squid.log in the temporary folder.
        Process proxy = new ProcessBuilder(squid.getPath(), "-N", "-f", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), "squid.log")).start();
        try {
            // Waits for the proxy to accept connections: up to 100 tries 100 ms apart, about 10
            // seconds. The loop ends at the first successful connect; if none succeeds, the test
            // goes on and fails at the activities.
            for (int i = 0; i < 100; i++) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException notYet) {
                    Thread.sleep(100);
                }
            }
            // the HTTP proxy's FTP gateway: PUT and GET of ftp:// URLs
            connection("Firewall.sharedFTP", server.getPort(), "secret", "<FireWall>true</FireWall><ProxyHost>127.0.0.1</ProxyHost>"
                    + "<ProxyPort>" + port + "</ProxyPort>");
            // With FireWall on, this Put and the Get below go through the proxy at ProxyHost and
            // ProxyPort, and getting the same data back shows the round trip worked.
            eval(new FTPPutActivity(), "Firewall.sharedFTP", PUT + "<logout>true</logout>",
                    "<FTPPutInputDataASCII><RemoteFileName>proxied.txt</RemoteFileName><Data>order 42</Data></FTPPutInputDataASCII>");
            assertEquals("order 42", text(eval(new FTPGetActivity(), "Firewall.sharedFTP", PUT + "<logout>true</logout>",
                    "<FTPGetInputData><RemoteFileName>proxied.txt</RemoteFileName></FTPGetInputData>"), "ASCIIData"));
        } finally {
            // destroy is followed by a bounded wait, so a proxy that lingers holds the test at
            // most 10 more seconds.
            proxy.destroy();
            proxy.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void badLoginAndMissingFile() throws Exception {
        // The same server and user, but with a wrong password.
        connection("Bad.sharedFTP", server.getPort(), "wrong", "");
        try {
            eval(new FTPSysTypeActivity(), "Bad.sharedFTP", "<logout>true</logout>", "<Input/>");
            fail("logged in with a wrong password");
        } catch (ConnectionErrorException expected) {
            // The first child of the fault data is named after the exception.
            assertEquals("ConnectionErrorException", XiChild.getFirstChild(expected.getData()).getName().getLocalName());
        }
        try {
            // useProcessData false makes Get write to the local file named in the input, and the
            // remote file it asks for does not exist.
            eval(new FTPGetActivity(), "FTP.sharedFTP", PUT.replace("<useProcessData>true", "<useProcessData>false") + "<logout>true</logout>",
                    "<FTPGetInputDataFile><RemoteFileName>none.txt</RemoteFileName><LocalFileName>" + new File(tmp.getRoot(), "none.txt")
                    + "</LocalFileName></FTPGetInputDataFile>");
            fail("got a missing file");
        } catch (GetFilesException expected) {
            // The fault lists the failing remote name under FailedFiles.
            assertEquals("none.txt", text(XiChild.getChild(XiChild.getFirstChild(expected.getData()), ExpandedName.makeName("FailedFiles")), "Filename"));
        }
    }

    /** The connection's editor closed with the firewall turned off stores FireWall false in the connection saved with it on. */
    @Test
    public void firewallTurnedOffInTheEditorIsStored() throws Exception {
        // The file is written with a lower-case extension, matching the type the factory below is
        // registered for, and with the firewall on and a proxy port set.
        connection("Saved.sharedftp", server.getPort(), "secret", "<SharedUserData>/Saved.sharedftp</SharedUserData><FireWall>true</FireWall>"
                + "<ProxyHost>127.0.0.1</ProxyHost><ProxyPort>3128</ProxyPort>");
        // Parses the saved file once; the factory returns this same node, so changes the editor
        // makes show up in it.
        XiNode saved = XiChild.getFirstChild(xml(new String(Files.readAllBytes(new File(project, "Saved.sharedftp").toPath()), StandardCharsets.UTF_8)));
        DesignerDocument document = new DesignerDocument(new RepoAgent(project));
        // the designer's repository hands out the one node it keeps of the connection
        document.getApplication().getObjectProvider().registerFactory("sharedftp", XiNode.class.getName(), new ObjectFactory() {
            public Object newInstance(String name, InputStream stream, Iterator iterator, Class type, SubstitutionVariableAccessor accessor) {
                // Every lookup of the type gets the same parsed node, whatever name or stream it
                // is called with.
                return saved;
            }
        }, false);
        // The editor runs open, setName, setValue and afterClose, and the check comes after
        // afterClose, the point at which the change is expected in the stored node.
        FTPUserChannelSharedUI editor = new FTPUserChannelSharedUI();
        editor.open(document);
        editor.setName("Saved.sharedftp");
        editor.setValue("FireWall", "false");
        editor.afterClose(document);
        assertEquals("false", text(XiChild.getChild(saved, ExpandedName.makeName("config")), "FireWall"));
    }
}
