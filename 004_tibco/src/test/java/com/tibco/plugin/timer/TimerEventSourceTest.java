/*
 * Exercises the timer event source the way the engine starts it. The source is configured from an
 * XML fragment, initialised with stub engine and event-source contexts, and activated, after which
 * the test reads fired events from a shared queue. The stub context's newEvent puts each event's
 * data on that queue, and the tests poll it with a timeout. deactivate in finally stops the timer.
 * Cases cover repeated firing at a one-second interval, a monthly interval whose start lies in the
 * past, and a start time that cannot be read.
 */
package com.tibco.plugin.timer;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class TimerEventSourceTest {

    /**
     * newEvent fills this queue; being blocking, it lets the test thread wait for each event with
     * a timeout instead of sleeping.
     */
    private final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();

    /** Configured, initialised and activated the way the engine starts a starter. */
    private TimerEventSource start(String config) throws Exception {
        // A new reminder queue per start, returned by the stub engine context's getReminderQueue;
        // handleException there discards whatever it is given.
        final ReminderQueue reminders = new ReminderQueue("test");
        final EngineContext engine = new EngineContext() {
            public ReminderQueue getReminderQueue() {
                return reminders;
            }

            public void handleException(String message, Throwable e) {
            }
        };
        TimerEventSource source = new TimerEventSource();
        // The test's elements are wrapped in a config root, and that root's first child is passed
        // in, so each element sits directly under it.
        source.setConfigParms(XiChild.getFirstChild(XiParserFactory.newInstance().parse(
                new InputSource(new StringReader("<config>" + config + "</config>")))), null);
        // Called between configuration and init to keep the engine's order; the returned class is
        // not used.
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
        return source;
    }

    @Test
    public void firesAtEachInterval() throws Exception {
        // StartTime 0 lies in the past, and TimeInterval 1 with FrequencyIndex Second asks for a
        // fire every second, so two events should arrive well within the 30-second polls.
        TimerEventSource source = start("<StartTime>0</StartTime><Frequency>false</Frequency>"
                + "<TimeInterval>1</TimeInterval><FrequencyIndex>Second</FrequencyIndex>");
        try {
            assertNotNull("no first event", events.poll(30, TimeUnit.SECONDS));
            // The second event's first child holds the time fields, whose Year must be the current
            // year.
            XiNode event = XiChild.getFirstChild(events.poll(30, TimeUnit.SECONDS));
            assertNotNull("no second event", event);
            assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                    XiChild.getString(event, ExpandedName.makeName("Year")));
        } finally {
            source.deactivate();
        }
    }

    @Test
    public void monthlyTimerKeepsToItsIntervalFromAPastStart() throws Exception {
        // every 2 months from a month ago: the next fire is next month, not this month's day
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -1);
        // Start is one month ago plus two seconds, and the interval is 2 months, so the next fire
        // is start plus 2 months, about a month from now. A timer that counted only one month from
        // the start would fire in about 2 seconds, inside the 4-second poll below.
        start.add(Calendar.SECOND, 2);
        TimerEventSource source = start("<StartTime>" + start.getTimeInMillis() + "</StartTime><Frequency>false</Frequency>"
                + "<TimeInterval>2</TimeInterval><FrequencyIndex>Month</FrequencyIndex>");
        try {
            assertNull(events.poll(4, TimeUnit.SECONDS));
        } finally {
            source.deactivate();
        }
    }

    @Test
    public void unreadableStartTimeIsRejected() throws Exception {
        try {
            // tomorrow is not a number of milliseconds, so start must throw
            // InvalidStartTimeException; it carries code BW-TIMER-100000.
            start("<StartTime>tomorrow</StartTime><Frequency>true</Frequency>");
            fail("no fault");
        } catch (InvalidStartTimeException e) {
            assertEquals("BW-TIMER-100000", e.getCode());
        }
    }
}
