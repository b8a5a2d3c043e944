/*
 * Signal-in activity whose event source is a new HTTPEventSource.
 */
package com.tibco.plugin.http;

import com.tibco.pe.core.SignalInActivity;

public class HTTPSignalInActivity extends SignalInActivity {
   public HTTPSignalInActivity() throws Exception {
      setEventSource(new HTTPEventSource());
   }
}
