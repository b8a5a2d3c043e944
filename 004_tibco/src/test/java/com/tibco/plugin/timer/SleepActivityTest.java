/*
 * Drives SleepActivity through configuration, input class, init and eval, using a fake process
 * context whose activity controller records the interval eval asks to stay pending. One test
 * checks that an interval of 250 leads to setPending(250), and that eval and postEval both return
 * null. The other checks that an interval of 0 raises ActivityException before any pending
 * interval is recorded.
 */
package com.tibco.plugin.timer;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.datamodel.XiParserFactory;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class SleepActivityTest {

    /**
     * Starts at -1 and changes only through setPending, so a value still at -1 after a failed eval
     * shows that no pending interval was set.
     */
    private long pending = -1;

    /** The engine's hold on the job: records how long the eval leaves it pending. */
    private final ProcessContext process = new ProcessContext() {
        public NamedProcessResource getNamedHeldResource(String name) {
            return null;
        }

        public ActivityController getActivityController() {
            return new ActivityController() {
                public void setPending(long millis) {
                    pending = millis;
                }

                public void setWaiting(String group, String key, long timeout) {
                }

                public void cancelWaiting(String group, String key) {
                }
            };
        }
    };

    /**
     * The interval is spliced in as text, so whatever string is passed reaches eval unchanged. The
     * result of getInputClass is not used.
     */
    private SleepActivity sleep(String interval) throws Exception {
        SleepActivity activity = new SleepActivity();
        activity.setConfigParms(null, null);
        activity.getInputClass();
        activity.init(new ActivityContext() {
            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }
        });
        assertNull(activity.eval(process, XiParserFactory.newInstance().parse(new InputSource(new StringReader(
                "<SleepInputSchema><IntervalInMillisec>" + interval + "</IntervalInMillisec></SleepInputSchema>")))));
        return activity;
    }

    @Test
    public void leavesTheJobPendingForTheInterval() throws Exception {
        SleepActivity activity = sleep("250");
        assertEquals(250, pending);
        assertNull(activity.postEval(process, null));
    }

    @Test
    public void intervalMustBePositive() throws Exception {
        try {
            sleep("0");
            fail("no fault");
        } catch (ActivityException e) {
            // The fault came before setPending, so pending still holds its initial -1.
            assertEquals(-1, pending);
        }
    }
}
