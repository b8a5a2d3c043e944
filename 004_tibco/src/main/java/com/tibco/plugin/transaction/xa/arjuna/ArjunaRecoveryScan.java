/*
 * Tracks whether a recovery scan is running so that callers can start one and block until it ends.
 * `startRecovery` sets the `recovering` flag and has the wrapper run the scan with this object.
 * `completed`, the `RecoveryScan` callback, clears the flag and wakes every waiter.
 * `waitForRecoveryCompletion` returns at once when no scan is running; otherwise it waits up to
 * the given milliseconds. All three methods lock this object, so the flag and `wait`/`notifyAll`
 * share one monitor.
 */
package com.tibco.plugin.transaction.xa.arjuna;

import com.arjuna.ats.arjuna.recovery.RecoveryScan;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;

import java.util.Date;

public class ArjunaRecoveryScan implements RecoveryScan {

		
    public ArjunaRecoveryScan(ArjunaTransactionManagerWrapper tmWrapper) {
    	this.tmWrapper = tmWrapper;
    }
	
	public synchronized void startRecovery() throws Throwable {
	    if (tmWrapper.isTracing())
		    tmWrapper.trace(ShareTransactionUtil.buildTraceMsg(
					 Thread.currentThread(), this.getClass().getName(),
					 "startRecovery", (new Date()).toString()));    	
		
		// A second call while a scan is running does not start another scan, but its caller can
		// still wait on the running one.
		if (recovering) return;

		recovering = true;
		this.tmWrapper.recover(this);
	}

	public synchronized boolean recoveryInProgress() {
		return recovering;
	}

	public synchronized void completed() {
	    if (tmWrapper.isTracing())
		    this.tmWrapper.trace(ShareTransactionUtil.buildTraceMsg(
					 Thread.currentThread(), this.getClass().getName(),
					 "completed", (new Date()).toString()));    	

		recovering = false;
		notifyAll();
	}

	public synchronized void waitForRecoveryCompletion(long millis) {
	    if (tmWrapper.isTracing())
		    this.tmWrapper.trace(ShareTransactionUtil.buildTraceMsg(
					 Thread.currentThread(), this.getClass().getName(),
					 "waitForRecoveryCompletion", (new Date()).toString()));    	

		if (!recovering)
			return;

		try {
			// A value of 0 waits with no time limit, by the rules of `Object.wait`.
			wait(millis);
		} catch (Throwable ex) {
		}
		if (this.tmWrapper.isTracing())
		    this.tmWrapper.trace(ShareTransactionUtil.buildTraceMsg(
					 Thread.currentThread(), this.getClass().getName(),
					 "waitForRecoveryCompletion", "exit - " + (new Date()).toString()));
	}

	private boolean recovering = false;

	ArjunaTransactionManagerWrapper tmWrapper = null;
}
