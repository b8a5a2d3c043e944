/*
 * Signal-in activity whose event source is a new TCPEventSource.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.core.SignalInActivity;

public class TCPSignalInActivity extends SignalInActivity {

	public TCPSignalInActivity() throws Exception {
		setEventSource(new TCPEventSource());
	}
}
