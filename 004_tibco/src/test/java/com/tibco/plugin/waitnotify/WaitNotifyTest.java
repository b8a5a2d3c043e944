/*
 * Tests the Notify, Wait and Receive Notification activities against a hand-built engine. The
 * engine files each notify under "group/key": it hands the payload to a registered waker, or
 * stores it in notified if no waker takes it. The process context records the group, key and
 * timeout that Wait asks to wait on, and it keeps held resources in a map. Every test reads the
 * shared configuration "/Orders.sharednotify", which is written into a fresh temporary repository
 * before each test. The tests show that this path serves as the group.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.pe.waitnotify.Waker;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Notify, Wait and the Receive Notification starter, matched by key through a shared notification
 * configuration, with a small engine that hands each notify to the one waiting on its group and key.
 */
public class WaitNotifyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RepoAgent repo;
    /**
     * Wakers registered through the engine, keyed "group/key". For example, group
     * "/Orders.sharednotify" with key "k3" gives "/Orders.sharednotify/k3".
     */
    private final Map<String, Waker> waiting = new HashMap<>();
    /**
     * Payloads that no waker took, under the same "group/key" keys. The Notify and Wait tests read
     * their payloads from here.
     */
    private final Map<String, Serializable> notified = new HashMap<>();
    /**
     * Events that the event source emits through newEvent. The starter test polls this queue,
     * which is safe for use across threads.
     */
    private final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();

    private final EngineContext engine = new EngineContext() {
        public ReminderQueue getReminderQueue() {
            return null;
        }

        public void handleException(String message, Throwable e) {
        }

        // Each registration wakes at most once, because it is removed before use. If nothing was
        // registered, or Wakeup returns false, the payload is kept in notified. A notify sent
        // before any waiter exists therefore still leaves its data behind.
        public void wakeUp(String group, String key, long timeout, Serializable data) {
            Waker w = waiting.remove(group + "/" + key);
            if (w == null || !w.Wakeup(null, group, key, data)) {
                notified.put(group + "/" + key, data);
            }
        }

        // Only the event source registers here. Wait goes through the activity controller instead,
        // so its notify ends up in notified.
        public void setWaiting(String group, String key, long timeout, Waker waker) {
            waiting.put(group + "/" + key, waker);
        }
    };

    private final EventSourceContext context = new EventSourceContext() {
        public EngineContext getEngineContext() {
            return engine;
        }

        public void newEvent(XiNode eventData, Object eventContext) {
            events.add(eventData);
        }

        public boolean isTracing() {
            return false;
        }

        public void trace(String message) {
        }
    };

    private final ProcessDefinitionContext definition = new ProcessDefinitionContext() {
        public SmNamespaceProvider getProcessScopeProvider() {
            return null;
        }

        public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
            return null;
        }
    };

    /**
     * Holds group, key and timeout (as a string) from the last setWaiting call. cancelWaiting
     * clears it to null.
     */
    private String[] waitingOn;
    /**
     * Held resources by name. The Wait test expects this map to be empty again after postEval.
     */
    private final Map<String, ProcessResource> held = new HashMap<>();

    private final ProcessContext process = new ProcessContext() {
        public NamedProcessResource getNamedHeldResource(String name) {
            return null;
        }

        public ActivityController getActivityController() {
            return new ActivityController() {
                public void setPending(long millis) {
                }

                public void setWaiting(String group, String key, long timeout) {
                    waitingOn = new String[] {group, key, String.valueOf(timeout)};
                }

                public void cancelWaiting(String group, String key) {
                    waitingOn = null;
                }
            };
        }

        public String getInvocationName() {
            return "Wait";
        }

        public void addToHeldResource(String name, ProcessResource resource) {
            held.put(name, resource);
        }

        public ProcessResource removeFromHeldResource(String name) {
            return held.remove(name);
        }
    };

    @Before
    public void sharedConfiguration() throws Exception {
        // The shared resource declares a single string element named "order". This is the payload
        // that Notify takes and the output that Wait returns.
        Files.write(new File(tmp.getRoot(), "Orders.sharednotify").toPath(), ("<BWSharedResource><config><xsdString>"
                + "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='order' type='xsd:string'/>"
                + "</xsdString></config></BWSharedResource>").getBytes("UTF-8"));
        // The repository is rooted at the temporary folder, so "/Orders.sharednotify" resolves to
        // the file written above.
        repo = new RepoAgent(tmp.getRoot());
    }

    private static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /**
     * Parsing gives a document node, and its first child is the <config> element itself, which is
     * what the activities are given.
     */
    private static XiNode config(String text) throws Exception {
        return XiChild.getFirstChild(xml("<config>" + text + "</config>"));
    }

    /**
     * Builds a fresh Notify for each call and expects no configuration errors and a null result
     * from eval. The key and order are spliced into the input unescaped.
     */
    private void notify(String key, String order) throws Exception {
        NotifyActivity notify = new NotifyActivity();
        notify.setConfigParms(config("<sharedConfig>/Orders.sharednotify</sharedConfig>"), repo, definition);
        assertNull(notify.getConfigErrors());
        notify.getInputClass();
        notify.init(context);
        assertNull(notify.eval(process, xml("<input><key>" + key + "</key><order>" + order + "</order></input>")));
    }

    @Test
    public void notifyHandsItsPayloadToTheEngineUnderGroupAndKey() throws Exception {
        notify("k1", "42 widgets");
        // The stored payload is a Variable whose node has an "order" child carrying the input's
        // order text.
        XiNode payload = ((com.tibco.xml.xdata.xpath.Variable) notified.get("/Orders.sharednotify/k1")).getValue();
        assertEquals("42 widgets", XiChild.getString(payload, ExpandedName.makeName("order")));
    }

    @Test
    public void waitIsResumedWithTheNotifiedPayload() throws Exception {
        WaitActivity wait = new WaitActivity();
        wait.setConfigParms(config("<sharedConfig>/Orders.sharednotify</sharedConfig>"), repo, definition);
        // The output element's name comes from the shared configuration's schema, not from the
        // Wait activity.
        assertEquals("order", wait.getOutputTerm().getExpandedName().getLocalName());
        wait.init(context);
        assertNull(wait.eval(process, xml("<input><key>k2</key><timeout>5000</timeout></input>")));
        // Eval asked the controller to wait, with the input's key and timeout. Index 0 holds the
        // group.
        assertEquals("k2", waitingOn[1]);
        assertEquals("5000", waitingOn[2]);

        notify("k2", "7 bolts");
        // The payload is read from notified, because Wait registered no waker with the engine.
        XiNode out = wait.postEval(process, notified.get("/Orders.sharednotify/k2"));
        assertEquals("7 bolts", XiChild.getString(out, ExpandedName.makeName("order")));
        // postEval leaves no held resource behind.
        assertTrue(held.isEmpty());
    }

    @Test
    public void receiveNotificationStartsAJobPerNotify() throws Exception {
        WaitEventSource source = new WaitEventSource();
        source.setConfigParms(config("<sharedConfig>/Orders.sharednotify</sharedConfig><key>k3</key>"), repo, definition);
        source.init(context);
        source.activate();
        try {
            // Polls for up to 300 × 100 ms, about 30 seconds, until the source registers its
            // waker. A notify sent earlier would only be stored in notified and would never start
            // a job.
            for (int i = 0; i < 300 && !waiting.containsKey("/Orders.sharednotify/k3"); i++) {
                Thread.sleep(100);
            }
            notify("k3", "1 crate");
            // poll returns null once 30 seconds pass, and the assertion below reports this as "no
            // event".
            XiNode event = events.poll(30, TimeUnit.SECONDS);
            assertNotNull("no event", event);
            assertEquals("1 crate", XiChild.getString(event, ExpandedName.makeName("order")));
        } finally {
            source.deactivate();
        }
    }

    @Test
    public void notifyWithoutSharedConfigurationFailsInit() throws Exception {
        NotifyActivity notify = new NotifyActivity();
        // With an empty <config>, the error is reported both by getConfigErrors and by the
        // exception init throws, under the same code.
        notify.setConfigParms(config(""), repo, definition);
        assertEquals("BW-GENERAL-100001", notify.getConfigErrors()[0].getCode());
        try {
            notify.init(context);
            fail("no fault");
        } catch (WaitNotifyPluginException e) {
            assertEquals("BW-GENERAL-100001", e.getCode());
        }
    }

    @Test
    public void missingSharedConfigurationIsAConfigError() throws Exception {
        WaitActivity wait = new WaitActivity();
        wait.setConfigParms(config("<sharedConfig>/Missing.sharednotify</sharedConfig>"), repo, definition);
        // A path that names no file in the repository is reported as a configuration error as soon
        // as setConfigParms runs.
        assertEquals("BW-GENERAL-100005", wait.getConfigErrors()[0].getCode());
    }
}
