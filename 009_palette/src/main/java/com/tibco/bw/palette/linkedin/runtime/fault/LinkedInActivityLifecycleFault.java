/*
 * Exception type for LinkedIn activity lifecycle failures; its constructor passes the message
 * unchanged to ActivityLifecycleFault.
 */
package com.tibco.bw.palette.linkedin.runtime.fault;

import com.tibco.bw.runtime.ActivityLifecycleFault;

public class LinkedInActivityLifecycleFault extends ActivityLifecycleFault {

	private static final long serialVersionUID = 6098514979064369160L;

	public LinkedInActivityLifecycleFault(String s) {
		super(s);
	}
}
