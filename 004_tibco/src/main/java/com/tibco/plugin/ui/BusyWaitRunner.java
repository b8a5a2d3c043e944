/*
 * Runs a BusyWaitWorker's doWork on a background thread while a BusyWait dialog shows the elapsed
 * time and lets the user abort. run() starts RunWorker first, then passes the method name doWait,
 * its parameter type and the BusyWait to executeAllowsAborting. doWait polls workerDone every 250
 * ms and then interrupts the worker. The worker thread writes results, workerDone and the error
 * fields; the wait loop and the caller read them after run() returns. processAction calls run() on
 * the calling thread and turns an abort, an error or the worker's list of ConfigError into
 * DesignerError entries.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.plugin.soap.ui.UIUtils;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.util.ResourceManager;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusyWaitRunner extends Thread implements Abortable, JmsUIConstants {

    public static final String SHARED_MESSAGE_KEY = "ae.shared.ui.message.";

    /**
     * Resource strings read once when the class loads and used to build the elapsed-time status
     * text and internal error messages.
     */
    private static final String elapsedPrefix = ResourceManager.manager.getString(SHARED_MESSAGE_KEY
            + "BrowseButton.BusyWait.ElapsedTime.text")
            + " = ";
    private static final String millisSuffix = ResourceManager.manager.getString(SHARED_MESSAGE_KEY
            + "BrowseButton.BusyWait.ElapsedTime.Millis.text");
    private static final String secondsSuffix = ResourceManager.manager.getString(SHARED_MESSAGE_KEY
            + "BrowseButton.BusyWait.ElapsedTime.Secs.text");

    private static final String internalErrorPrefix = ResourceManager.manager.getString(SHARED_MESSAGE_KEY
            + "BrowseButton.BusyWait.Internal.text")
            + "\n";
    Frame dialogParent;
    String title;
    String statusNote;
    BusyWaitWorker worker;
    Thread workerThread;
    BusyWait busyWait;
    /**
     * Set in the worker's finally block, so the wait loop ends even when doWork throws.
     */
    boolean workerDone = false;
    Object results = null;
    Throwable exception = null;
    String errorMsg = null;
    boolean hasError = false;
    /**
     * Set only by abort(); processAction checks it before errors and results.
     */
    boolean aborted = false;
    /**
     * Opaque value handed back by getField, letting the worker reach it through its supervisor.
     */
    Object field;

    /**
     * 
     * @param dialogParent
     *            the parent frame of the dialog
     * @param title
     *            the title of the dialog
     * @param statusNote
     *            the status note of the dialog
     * @param worker
     *            the worker that does the work
     * @param field
     *            an object handed back by getField()
     */
    public BusyWaitRunner(Frame dialogParent, String title, String statusNote, BusyWaitWorker worker, Object field) {
        this.dialogParent = dialogParent;
        this.title = title;
        this.statusNote = statusNote;
        this.worker = worker;
        this.field = field;
    }

    /**
     * Builds the key as the resource type, a dot and localKey; the result may be null when no
     * string exists for that key.
     */
    private static String getResourceString(AEResource resource, String localKey) {
        String key = resource.getResourceType() + "." + localKey;
        return ResourceManager.manager.getStringAllowNull(key);
    }

    /**
     * The resource must implement BusyWaitWorker. An abort takes precedence over an error, and an
     * error over results. An error with a null message adds nothing. Results must be a List of
     * ConfigError, each mapped to its details. Any exception, including a failed cast, becomes one
     * DesignerError built from its toString(). With no problems the array is empty.
     */
    public static DesignerError[] processAction(AEResource resource, Object field) {
        ArrayList problems = new ArrayList();
        String trouble = UIUtils.getMessage("Error");
        try {
            BusyWaitRunner runner = new BusyWaitRunner(WindowTracker.getDialogParent(), ResourceManager.manager.getString(SHARED_MESSAGE_KEY + "BrowseButton.BusyWait.title"),
                    ResourceManager.manager.getString(SHARED_MESSAGE_KEY + "BrowseButton.BusyWait.StatusNote.text"),
                    (BusyWaitWorker) resource, field);
            // Called directly, not through start(), so the caller blocks until the wait ends.
            runner.run();

            if (runner.wasAborted()) {
                problems.add(new DesignerError(trouble, UIUtils.getMessage("Aborted")));
            } else if (runner.gotError()) {
                String msg = runner.getErrorMsg();
                if (msg != null) {
                    problems.add(new DesignerError(trouble, msg));
                }
            } else {
                List newErrors = (List) runner.getResults();
                Object throwMaskedException = null;
                if (newErrors != null) {
                    for (Iterator j = newErrors.iterator(); j.hasNext();) {
                        ConfigError ce = (ConfigError) j.next();
                        problems.add(new DesignerError(trouble, ce.getDetails()));
                    }
                }
            }
        } catch (Exception e) {
            problems.add(new DesignerError(trouble, e.toString()));
        }
        return (DesignerError[]) problems.toArray(new DesignerError[0]);
    }

    public Object getField() {
        return field;
    }

    /**
     * Indicate if the busy-wait was aborted by the user.
     * 
     * @return true if aborted, false otherwise
     */
    public boolean wasAborted() {
        return aborted;
    }

    /**
     * Can be called from the worker thread or from the waiting thread.
     */
    public void setError(Throwable exception, String msg) {
        this.exception = exception;
        this.errorMsg = msg;
        this.hasError = true;
    }

    public boolean gotError() {
        return hasError;
    }

    public Throwable getException() {
        return exception;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getResults() {
        return results;
    }

    /**
     * This method runs the busy-wait and performs the busy-wait action using the specified worker.
     */
    @Override
    public void run() {
        busyWait = new BusyWait(dialogParent, title, statusNote);
        // Launch the worker thread first, then the busy wait loop via
        // executeAllowsAborting(...) below.

        workerThread = new RunWorker(this);
        workerThread.start();

        // This is to run the wait loop.
        Class classType[] = { BusyWait.class };
        Object argValues[] = { busyWait };
        // Code is blocked until executeAllowsAborting returns.
        Object realResults = null;
        try {
            // Any Throwable from the wait machinery is recorded as an error with the
            // internal-error prefix.
            busyWait.executeAllowsAborting(this, "doWait", classType, argValues);
        } catch (Throwable t) {
            setError(t, internalErrorPrefix + t.toString());
        }
    }

    public void abort(String arg0, Object[] arg1) {
        aborted = true;
    }

    /**
     * elapsed counts only the 250 ms sleep steps. Below 1000 it is shown in milliseconds, for
     * example 750 becomes "750" plus the millis suffix. From 1000 up it is shown in whole seconds
     * by integer division, so 2750 becomes "2" plus the seconds suffix. An interrupted sleep is
     * ignored and the loop checks its conditions again.
     */
    public Object doWait(BusyWait busyWait) {
        String elapsedStr = "";
        long elapsed = 0;
        while ((!workerDone) && (!busyWait.wasAborted())) {
            try {
                Thread.sleep(250);
                elapsed += 250;

                if (elapsed < 1000) {
                    elapsedStr = String.valueOf(elapsed) + millisSuffix;
                } else {
                    elapsedStr = String.valueOf(elapsed / 1000) + secondsSuffix;
                }
                final String note = elapsedPrefix + elapsedStr;
                busyWait.updateStatus(note);
            } catch (Exception e) {
            }
        }

        // Make sure to clean up
        if (workerThread != null) {
            try {
                // Interruption is only a request; work that never checks for it keeps running
                // after an abort.
                workerThread.interrupt();
            } catch (Exception e) {
            }
        }
        // Null if the loop ended through an abort before the worker stored anything.
        return results;
    }

    // WORKER THREAD class

    class RunWorker extends Thread {

        BusyWaitRunner runner;

        RunWorker(BusyWaitRunner runner) {
            this.runner = runner;
        }

        @Override
        public void run() {
            try {
                // Only RuntimeException is recorded as an error; the finally block still ends the
                // wait loop whatever doWork throws.
                results = worker.doWork(runner);
            } catch (RuntimeException e) {
                setError(e, internalErrorPrefix + e.toString());
            } finally {
                workerDone = true;
            }
        }
    }
}
