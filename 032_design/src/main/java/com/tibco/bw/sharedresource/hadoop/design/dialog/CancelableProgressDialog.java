package com.tibco.bw.sharedresource.hadoop.design.dialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the named public method of the target (with the given arguments) on a worker thread while a
 * modal progress dialog with a Cancel button is shown; the constructor returns when the method has
 * ended or the user cancelled. The return code is OK (0) with the method's result in getRelValue(),
 * or CANCEL (1); an exception thrown by the method is thrown by the constructor.
 */
public class CancelableProgressDialog extends ProgressMonitorDialog {

	private Object relValue;

	public CancelableProgressDialog(Shell parent, final String title, final Object target, String methodName,
			final Object[] args) throws Exception {
		super(parent);
		// The method is matched by name and argument count only. If overloads share an arity,
		// whichever getMethods lists first is used.
		final Method method = findMethod(target.getClass(), methodName, args.length);
		try {
			run(true, true, monitor -> {
				monitor.beginTask(title, IProgressMonitor.UNKNOWN);
				FutureTask<Object> task = new FutureTask<Object>(() -> method.invoke(target, args));
				Thread worker = new Thread(task, title);
				// A daemon thread, so a worker still running after Cancel does not keep the JVM
				// alive. The interrupt below is only a request.
				worker.setDaemon(true);
				worker.start();
				while (true) {
					try {
						// Polls every 100 ms, so Cancel is noticed within about that time. A null
						// result leaves relValue null.
						relValue = task.get(100, TimeUnit.MILLISECONDS);
						return;
					} catch (TimeoutException e) {
						if (monitor.isCanceled()) {
							worker.interrupt();
							throw new InterruptedException();
						}
					} catch (ExecutionException e) {
						throw new InvocationTargetException(e.getCause());
					}
				}
			});
			setReturnCode(OK);
		} catch (InterruptedException e) {
			setReturnCode(CANCEL);
		} catch (InvocationTargetException e) {
			// The method's own exception is two levels down: first the InvocationTargetException
			// built from the ExecutionException, then the one thrown by method.invoke. A cause
			// that is not an Exception is wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof InvocationTargetException) {
				cause = ((InvocationTargetException) cause).getCause();
			}
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw new Exception(cause);
		}
	}

	public Object getRelValue() {
		return relValue;
	}

	private static Method findMethod(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
				return method;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}
}
