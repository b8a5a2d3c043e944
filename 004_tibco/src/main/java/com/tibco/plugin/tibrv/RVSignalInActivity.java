/*
 * Runtime RV signal-in activity that builds an RVConfigClass with argument 1 and attaches a new
 * RVEventSource.
 */
package com.tibco.plugin.tibrv;

import com.tibco.pe.core.SignalInActivity;

public class RVSignalInActivity extends SignalInActivity {

    RVConfigClass configClass;

    public RVSignalInActivity() {

        configClass = new RVConfigClass(1);
        setEventSource(new RVEventSource());
    }


}
