/*
 * Runs one public method of a target object by reflection on a background thread, while a modal
 * "Please Wait" dialog stays up and lets the user abort. The calling thread starts the worker and
 * then hands control to BusyWait, which calls monitoring. monitoring polls the isDone flag that
 * work sets and the dialog's abort state. The worker's return value or thrown Throwable lands in
 * retVal, which execute returns or rethrows once the dialog closes.
 */
package com.tibco.plugin.hadoop;

import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AbortableBusyWait implements Abortable {
	private Thread workThread;
	private boolean isDone = false;
	private Object retVal = null;

	public static Object executeAllowsAborting(final Abortable target,
			final String method, final Object[] args, String showWords)
			throws Throwable {
		return new AbortableBusyWait().execute(target, method, args, showWords);
	}

	public static Object executeAllowsAborting(Abortable target, String method,
			Object[] args) throws Throwable {
		return new AbortableBusyWait().execute(target, method, args, null);
	}

	protected Object execute(final Abortable target, final String method,
			final Object[] args, String showWords) throws Throwable {
		// Parameter types come from each argument's runtime class, so a null element fails here
		// with NullPointerException. The target method must also declare exactly those classes,
		// for example Integer rather than int.
		final Class<?>[] argTypes = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			argTypes[i] = args[i].getClass();
		}
		workThread = new Thread(new Runnable() {
			public void run() {
				work(target, method, argTypes, args);
			}
		});
		workThread.start();
		if (Utils.isEmpty(showWords)) {
			showWords = "Working...";
		}
		BusyWait wait = new BusyWait(WindowTracker.getDialogParent(),
				"Please Wait", showWords);
		// Blocks until monitoring returns; BusyWait invokes monitoring reflectively with the
		// dialog itself as the only argument.
		wait.executeAllowsAborting(this, "monitoring", new Class[] { BusyWait.class },
				new Object[] { wait});
		// A failure comes back as the Throwable stored by work and is rethrown on the caller's
		// thread. After an abort before any result, retVal is still null and null is returned.
		if (retVal instanceof Throwable) {
			throw (Throwable) retVal;
		}
		return retVal;
	}

	/**
	 * Does nothing; an abort is noticed by monitoring through wait.wasAborted() instead.
	 */
	public void abort(String reason, Object[] params) {
	}

	protected void work(Abortable target, String method, Class<?>[] argTypes,
			Object[] args) {
		try {
			if (argTypes == null || args == null
					|| (args.length != argTypes.length)) {
				throw new IllegalArgumentException("Illegal Arguments Provided");
			}
			Method targetMethod = target.getClass().getMethod(method, argTypes);
			if (targetMethod == null) {
				targetMethod = target.getClass().getDeclaredMethod(method,
						argTypes);
			}
			retVal = targetMethod.invoke(target, args);
			isDone = true;
		} catch (InvocationTargetException e) {
			retVal = e.getTargetException();
			isDone = true;
		} catch (Throwable e) {
			retVal = e;
			isDone = true;
		}
	}

	public void monitoring(BusyWait wait) {
		// Polls every 100 ms; every path through work sets isDone, so the loop ends on success,
		// failure or abort.
		while (!(isDone || wait.wasAborted())) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt of the dialog thread is passed on to the worker, and polling
				// continues.
				workThread.interrupt();
			}
		}
		if (wait.wasAborted() && workThread != null) {
			workThread.stop();
			workThread.interrupt();
		}
	}

}
