/*
 * Signal-in activity whose events come from a FileEventSource set at construction.
 */
package com.tibco.plugin.file;

import com.tibco.pe.core.SignalInActivity;

/**
 * Implement FileSignal Activity
 *
 */
public class FileSignalIn extends SignalInActivity {

	public FileSignalIn(){	
		super();
		setEventSource(new FileEventSource());
	}
}
