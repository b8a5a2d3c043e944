/*
 * Runs NullActivity through its whole lifecycle with null or empty inputs: configuration, input
 * class, init, eval and output class. It checks that the activity declares no input or output
 * class and that eval returns null.
 */
package com.tibco.plugin.timer;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.xml.datamodel.XiFactoryFactory;
import org.junit.Test;

import static org.junit.Assert.assertNull;

public class NullActivityTest {

    @Test
    public void doesNothingAndHasNoOutput() throws Exception {
        NullActivity activity = new NullActivity();
        activity.setConfigParms(null, null);
        assertNull(activity.getInputClass());
        // The context reports tracing as on but drops every message, so any tracing done during
        // init goes nowhere.
        activity.init(new ActivityContext() {
            public boolean isTracing() {
                return true;
            }

            public void trace(String message) {
            }
        });
        assertNull(activity.eval(null, XiFactoryFactory.newInstance().createDocument()));
        assertNull(activity.getOutputClass());
    }
}
