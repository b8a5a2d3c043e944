/*
 * Drives the Notification Listener starter against a JMS broker and a SharePointSite whose server
 * publishes list change events to it. Each test starts the listener with a durable Topic
 * subscription named tasks on sharepoint.events for the Tasks list, then runs add and delete
 * activities through the site. The site's engine proxy appends each event the starter raises
 * through newEvent to the shared events list, which the tests count and inspect. The tests cover
 * ItemAdded filtering, RefreshData output, a deactivate and activate cycle, and the broker over
 * SSL with a generated certificate.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.sharepoint.activities.SharePointAddListItemActivity;
import com.tibco.plugin.sharepoint.activities.SharePointDeleteListItemActivity;
import com.tibco.plugin.sharepoint.activities.SharePointNotificationListener;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.server.jms.Broker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tibco.plugin.sharepoint.SharePointSite.text;
import static org.junit.Assert.assertEquals;

/** The Notification Listener starter on a durable topic subscription: the events of the list's item changes it chose. */
public class SharePointNotificationListenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Broker broker;
    private SharePointSite site;
    /**
     * A CopyOnWriteArrayList, because the starter may add events on another thread while the test
     * thread polls size().
     */
    private final List<XiNode> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port; getUrl carries the chosen one to the site, which writes it
        // into the resource's providerUrl.
        broker = Broker.start(0);
        site = new SharePointSite(tmp.newFolder("project"), broker.getUrl(), events);
    }

    @After
    public void stop() throws Exception {
        site.server.stop();
        broker.stop();
    }

    @Test
    public void itemAddedEventsOfTheList() throws Exception {
        listen("<NotificationType>EventHandler</NotificationType><Config.PublishOn>ItemAdded</Config.PublishOn>");
        // Only the add on Tasks matches ItemAdded: the delete is another event type and the folder
        // goes to Shared Documents, so exactly one event arrives.
        assertEquals(1, events.size());
        XiNode event = XiChild.getFirstChild(events.get(0));
        assertEquals("ItemAdded", text(event, "EventType"));
        assertEquals("Write", text(event, "ListItemData/Title"));
    }

    /** RefreshData: the list's refresh commands (one an item change of the list) as RefreshedListInfo. */
    @Test
    public void refreshDataOfTheList() throws Exception {
        listen("<NotificationType>RefreshData</NotificationType>");
        // Two events come for the Tasks list and none for the folder in Shared Documents; the
        // second event is the one carrying the delete.
        assertEquals(2, events.size());
        XiNode event = XiChild.getFirstChild(events.get(1));
        assertEquals("RefreshedListInfo", event.getName().getLocalName());
        assertEquals("ItemDeleted", text(event, "EventType"));
        assertEquals("Tasks", text(event, "ListTitle"));
    }

    /** Deactivated and activated again (the process suspended and resumed): each event reaches the starter once. */
    @Test
    public void reactivatedListenerTakesEachEventOnce() throws Exception {
        SharePointNotificationListener listener = start("<NotificationType>EventHandler</NotificationType>"
                + "<Config.PublishOn>ItemAdded</Config.PublishOn>");
        try {
            // The cycle runs on the same durable subscription; two live consumers would raise the
            // one added item twice and fail the count of 1.
            listener.deactivate();
            listener.activate();
            site.eval(new SharePointAddListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                    + "<PRO_Field_ContentTypeName>Item</PRO_Field_ContentTypeName>", "<Items><FieldValues><Title>Write</Title>"
                    + "</FieldValues></Items>");
            // A fixed wait, rather than polling for the first event, gives a possible duplicate
            // time to arrive before the count is checked.
            Thread.sleep(1000);
        } finally {
            listener.destroy();
        }
        assertEquals(1, events.size());
    }

    /** JMS over SSL: the broker's certificate is trusted from the connection's certificate folder. */
    @Test
    public void eventsOverSsl() throws Exception {
        // Stops the plain-TCP server and broker from setup; the fields are then replaced, so
        // stop() closes the SSL ones instead.
        site.server.stop();
        broker.stop();
        File keystore = new File(tmp.getRoot(), "broker.p12");
        File certs = tmp.newFolder("certs");
        // keytool is taken from the running Java home, not from the PATH.
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        for (String[] command : new String[][] {
                {keytool, "-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                        "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret"},
                {keytool, "-exportcert", "-rfc", "-alias", "broker", "-keystore", keystore.getPath(), "-storepass", "secret",
                        "-file", new File(certs, "broker.pem").getPath()}}) {
            // Each keytool run must exit with 0; inheritIO sends its output to the test log.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        broker = Broker.start(0, keystore.getPath(), "secret");
        site = new SharePointSite(tmp.newFolder("ssl-project"), broker.getUrl(), events);
        // The server also gets the keystore as its trust, so its own JMS connection to the SSL
        // broker can succeed.
        site.server.jmsTrust(keystore.getPath(), "secret");
        Path resource = new File(site.project, "SharePoint.sharedsharepoint").toPath();
        // Inserts the SSL settings just before autoGenClientID, a tag SharePointSite always
        // writes, so the resource gains useJMSSSL and the certificate folder.
        Files.write(resource, new String(Files.readAllBytes(resource), "UTF-8").replace("<autoGenClientID>", "<useJMSSSL>true</useJMSSSL>"
                + "<jmsSSLTrustedCertsPath>" + certs.getPath() + "</jmsSSLTrustedCertsPath><autoGenClientID>").getBytes("UTF-8"));
        listen("<NotificationType>EventHandler</NotificationType><Config.PublishOn>ItemAdded</Config.PublishOn>");
        assertEquals(1, events.size());
        assertEquals("ItemAdded", text(XiChild.getFirstChild(events.get(0)), "EventType"));
    }

    /** Starts the listener (durable topic subscription to Tasks), adds and deletes a task and adds a folder elsewhere. */
    private void listen(String notification) throws Exception {
        SharePointNotificationListener listener = start(notification);
        try {
            site.eval(new SharePointAddListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>"
                    + "<PRO_Field_ContentTypeName>Item</PRO_Field_ContentTypeName>", "<Items><FieldValues><Title>Write</Title>"
                    + "</FieldValues></Items>");
            // Deletes item 1, the item just added to the freshly set-up list.
            site.eval(new SharePointDeleteListItemActivity(), "<PRO_Field_ListName>Tasks</PRO_Field_ListName>", "<ID>1</ID>");
            // A folder in another list, which the Tasks subscription must not report.
            site.eval(new SharePointAddListItemActivity(), "<PRO_Field_ListName>Shared Documents</PRO_Field_ListName>"
                    + "<PRO_Field_ContentTypeName>Folder</PRO_Field_ContentTypeName>", "<Items><FieldValues><Name>Other list</Name>"
                    + "</FieldValues></Items>");
            // Polls up to 100 times at 50 ms, about five seconds, for the first event; the extra
            // 300 ms lets later events arrive before the count.
            for (int i = 0; i < 100 && events.size() < 1; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
        } finally {
            // Deactivated in finally, so the subscription stops even when an activity throws.
            listener.deactivate();
        }
    }

    /**
     * Configures, inits and activates a listener in that order, with the site's proxy as both
     * process definition and event source context. The connection is looked up at
     * /SharePoint.sharedsharepoint in the project.
     */
    private SharePointNotificationListener start(String notification) throws Exception {
        SharePointNotificationListener listener = new SharePointNotificationListener();
        listener.setConfigParms(XiChild.getFirstChild(SharePointSite.xml("<config><SharePointConnectionConfig>/SharePoint.sharedsharepoint"
                + "</SharePointConnectionConfig><Pub_List_Name_Property>Tasks</Pub_List_Name_Property>" + notification
                + "<jmsConnectionFactoryType>Topic</jmsConnectionFactoryType><jmsTopicNameUI>sharepoint.events</jmsTopicNameUI>"
                + "<isUsedDurableTopic>true</isUsedDurableTopic><druableTopicSubscriptionName>tasks</druableTopicSubscriptionName></config>")),
                new RepoAgent(site.project), (ProcessDefinitionContext) site.engine);
        listener.init((EventSourceContext) site.engine);
        listener.activate();
        return listener;
    }
}
