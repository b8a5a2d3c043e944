/*
 * Checks file polling two ways. A FileWatcher on a single path is reloaded before and after the
 * file is deleted. A FileEventSource is brought up with hand-made contexts in the engine's order
 * of configuration, init and activate. Its event context puts each new event on a queue and its
 * engine context supplies a ReminderQueue; the test creates a file after activate and waits for
 * the create event.
 */
package com.tibco.plugin.file;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FileEventSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A polled single file that is deleted after a reload no longer matches. */
    @Test
    public void deletedFileNoLongerMatches() throws Exception {
        File polled = tmp.newFile("orders.txt");
        FileWatcher watcher = new FileWatcher(polled.getPath());
        // reload returns the matches, here one for the existing file.
        assertEquals(1, watcher.reload().length);
        polled.delete();
        // Once the file is deleted, reload gives null rather than an empty array.
        assertNull(watcher.reload());
    }

    /** Started the way the engine starts a starter: configuration, init, activate; then a file appears. */
    @Test
    public void reportsACreatedFile() throws Exception {
        // newEvent adds each event here, and the test thread polls the queue with a timeout.
        final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
        final ReminderQueue reminders = new ReminderQueue("test");
        final EngineContext engine = new EngineContext() {
            public ReminderQueue getReminderQueue() {
                return reminders;
            }

            public void handleException(String message, Throwable e) {
            }
        };
        FileEventSource source = new FileEventSource();
        // Watches *.txt in the temporary folder with pollInterval 1 and excludeContent true.
        source.setConfigParms(XiChild.getFirstChild(Host.xml("<config><fileName>" + tmp.getRoot()
                + "/*.txt</fileName><pollInterval>1</pollInterval><excludeContent>true</excludeContent></config>")), null);
        // getOutputClass is called before init, in the order the engine uses.
        source.getOutputClass();
        source.init(new EventSourceContext() {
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
        });
        source.activate();
        try {
            // Created after activate, so the poller reports it with action create.
            new File(tmp.getRoot(), "new.txt").createNewFile();
            // Waits up to ten seconds; poll returns null on timeout, which assertNotNull reports
            // as "no event".
            XiNode event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event", event);
            XiNode out = XiChild.getFirstChild(event);
            assertEquals("create", XiChild.getString(out, ExpandedName.makeName("action")));
            assertEquals("new.txt", Host.fileInfo(out, "fileName"));
        } finally {
            // Deactivate then destroy in finally, so polling stops even when an assertion fails.
            source.deactivate();
            source.destroy();
        }
    }
}
