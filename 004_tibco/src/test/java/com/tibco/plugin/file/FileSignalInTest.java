/*
 * Drives the Wait for File Change event source without a real engine. The test supplies an
 * EventSourceContext whose engine context hands out a ReminderQueue and whose newEvent puts each
 * event into a blocking queue. After the source is configured on a temporary file and activated,
 * the test changes the file and waits for the event. The calls run in the order setConfigParms,
 * init, activate, then deactivate and destroy, and the finally block runs the last two even when
 * an assertion fails.
 */
package com.tibco.plugin.file;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSource;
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
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class FileSignalInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Wait for File Change: the engine runs the signal-in's event source; the watched file then changes. */
    @Test
    public void reportsAChangedFile() throws Exception {
        // Events may arrive on a thread other than the test's, so a thread-safe blocking queue
        // hands them over to the test thread.
        final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
        final ReminderQueue reminders = new ReminderQueue("test");
        File watched = tmp.newFile("watched.txt");
        EventSource source = new FileSignalIn().getEventSource();
        // The text encoding makes the event carry the changed content under textContent, which the
        // test reads below.
        source.setConfigParms(XiChild.getFirstChild(Host.xml("<config><fileName>" + watched
                + "</fileName><pollInterval>1</pollInterval><encoding>text</encoding></config>")), null);
        source.init(new EventSourceContext() {
            public EngineContext getEngineContext() {
                return new EngineContext() {
                    public ReminderQueue getReminderQueue() {
                        return reminders;
                    }

                    // Exceptions reported to the engine are dropped, so a failure inside the
                    // source shows up only as the missing event after the timeout.
                    public void handleException(String message, Throwable e) {
                    }
                };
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
            Files.write(watched.toPath(), "changed".getBytes("UTF-8"));
            // Waits at most 10 seconds; a null result means no change was reported in that time.
            XiNode event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event", event);
            // The event's first child holds both the action and the file content.
            XiNode out = XiChild.getFirstChild(event);
            assertEquals("modify", XiChild.getString(out, ExpandedName.makeName("action")));
            assertEquals("changed", XiChild.getString(XiChild.getChild(out, ExpandedName.makeName("fileContent")),
                    ExpandedName.makeName("textContent")));
        } finally {
            source.deactivate();
            source.destroy();
        }
    }
}
