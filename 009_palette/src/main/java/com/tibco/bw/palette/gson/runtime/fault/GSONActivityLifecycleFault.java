/*
 * Carries an error code as the platform's activity lifecycle fault, giving GSON activities their
 * own fault type.
 */
package com.tibco.bw.palette.gson.runtime.fault;

import com.tibco.bw.runtime.ActivityLifecycleFault;

public class GSONActivityLifecycleFault extends ActivityLifecycleFault {

	private static final long serialVersionUID = 6098514979064369160L;

	public GSONActivityLifecycleFault(String errCode) {
		super(errCode);
	}
}
