package com.tibco.plugin.sharepoint.activities.sharedresource;

import com.tibco.plugin.sharepoint.ws.soap.EMSServerConfigManagementStub;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The outcome of a connection test the panel runs on a worker thread: passed, failed or aborted,
 * with its detail messages and, for Get JMS Config, the server's JMS settings.
 */
public class ConnectionTestResult {

	/**
	 * NONE means not yet tested, and only setToDefaultValues returns the state to it.
	 */
	private static final int NONE = 0, PASS = 1, FAIL = 2, ABORT = 3;

	/** Set by the worker when it is done; the panel polls it. */
	public final AtomicBoolean isFinish = new AtomicBoolean(false);

	private volatile int state = NONE;
	private final StringBuffer detail = new StringBuffer();
	private volatile EMSServerConfigManagementStub.EMSConfig emsconfig;

	public void setPass() {
		// An abort cannot be overwritten: a pass or fail arriving after it is ignored.
		if (state != ABORT) state = PASS;
	}

	public void setFail() {
		if (state != ABORT) state = FAIL;
	}

	public void setAbort() {
		state = ABORT;
	}

	public boolean isPass() {
		return state == PASS;
	}

	public boolean isFail() {
		return state == FAIL;
	}

	public boolean isAbort() {
		return state == ABORT;
	}

	public void addDeailMsg(String message, String detailMessage) {
		// Messages go one per line, with the detail after ": " when there is one.
		if (detail.length() > 0) detail.append('\n');
		detail.append(message);
		if (detailMessage != null && detailMessage.length() > 0) detail.append(": ").append(detailMessage);
	}

	public String getDetailMsgStr() {
		return detail.toString();
	}

	public EMSServerConfigManagementStub.EMSConfig getEmsconfig() {
		return emsconfig;
	}

	public void setEmsconfig(EMSServerConfigManagementStub.EMSConfig emsconfig) {
		this.emsconfig = emsconfig;
	}

	/** Back to an untested result; the JMS settings fetched stay for the panel to read next. */
	public void setToDefaultValues() {
		// The state, the messages and the finished flag are reset for the next test, while
		// emsconfig is kept.
		state = NONE;
		detail.setLength(0);
		isFinish.set(false);
	}

	@Override
	public String toString() {
		return detail.toString();
	}
}
