/*
 * Holds one job's state between an activity's eval and the result the engine gets back. An eval
 * may call setPending to leave the job pending until setReady, or setWaiting to register this
 * object as a Waker with the notify service until Wakeup. resume then blocks on this object's
 * monitor until that ends or times out, and passes the waited-for closure or data to the
 * activity's postEval. Both setReady and Wakeup notify the monitor that resume waits on, so they
 * can arrive from other threads while resume blocks.
 */
package com.tibco.examples.runner;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.waitnotify.Waker;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.Serializable;

/**
 * The engine's hold on one job: an eval may leave it pending for a time or waiting on a notify;
 * resume then blocks until that is over and hands the activity's postEval what it waited for.
 */
class JobController implements ActivityController, Waker {
    private final WaitNotifyService notifications;
    /**
     * -1 means no pending time is set; zero or more is how many milliseconds resume waits for
     * setReady.
     */
    private long pending = -1;
    private boolean waiting;
    /**
     * The wait's limit in milliseconds; zero or less means resume waits with no deadline.
     */
    private long timeout;
    private boolean woken;
    private Serializable data;
    private boolean ready;
    private Object closure;

    JobController(WaitNotifyService notifications) {
        this.notifications = notifications;
    }

    public void setPending(long millis) {
        pending = millis;
    }

    public synchronized void setReady(Object closure) {
        this.closure = closure;
        ready = true;
        notifyAll();
    }

    public void setWaiting(String group, String key, long timeout) {
        waiting = true;
        this.timeout = timeout;
        notifications.setWaiting(group, key, this);
    }

    public void cancelWaiting(String group, String key) {
        notifications.cancelWaiting(group, key, this);
    }

    /**
     * Only the first wakeup is taken and returns true. Later ones, or one after resume has timed
     * out and set woken, return false and leave data unchanged.
     */
    public synchronized boolean Wakeup(Object value, String group, String key, Serializable data) {
        if (woken) {
            return false;
        }
        woken = true;
        this.data = data;
        notifyAll();
        return true;
    }

    public void TimeOut(String key, String group, Serializable value) {
    }

    /** The eval's output, or when it left the job pending or waiting, postEval's once that is over. */
    XiNode resume(Activity activity, ProcessContext process, XiNode output) throws Exception {
        if (pending >= 0) {
            synchronized (this) {
                // The deadline is fixed once, so early notifies and spurious wakeups shorten the
                // remaining wait rather than restart it.
                long end = System.currentTimeMillis() + pending;
                while (!ready && System.currentTimeMillis() < end) {
                    // The floor of 1 keeps the remaining time from reaching wait(0), which would
                    // block with no deadline. For example, pending 500 set at time 1000 gives an
                    // end of 1500; a wake at 1499.6 then waits 1 ms instead of forever.
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
            // Reset so a later resume on this controller does not wait again.
            pending = -1;
            if (!ready && declaresTimeout(activity)) {
                // an activity that declares the timed-out fault gets it when its time runs out
                activity.cancelled(process);
                XiNode fault = XiFactoryFactory.newInstance().createElement(ActivityExceptionsLoader.getActivityTimedOutException().getExpandedName());
                XiChild.setString(fault, ExpandedName.makeName("msg"), "timed out");
                XiChild.setString(fault, ExpandedName.makeName("msgCode"), "ActivityTimedOut");
                XiNode doc = XiFactoryFactory.newInstance().createDocument();
                doc.appendChild(fault);
                throw new ActivityException("ActivityTimedOut", "timed out", doc);
            }
            if (!ready) {
                // the time ran out: the activity lets go of what it waited with (a fault it raises is the job's)
                activity.cancelled(process);
            }
            // The closure is null when the time ran out before setReady.
            return activity.postEval(process, closure);
        }
        if (!waiting) {
            return output;
        }
        synchronized (this) {
            // With no timeout the end is Long.MAX_VALUE, and wait(0) blocks until a Wakeup
            // notifies.
            long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
            while (!woken && System.currentTimeMillis() < end) {
                wait(timeout > 0 ? Math.max(1, end - System.currentTimeMillis()) : 0);
            }
            waiting = false;
            if (!woken) {
                // Marking woken here makes a late Wakeup return false, so its caller learns this
                // job did not take the data.
                woken = true;
                activity.cancelled(process);
                XiNode fault = XiFactoryFactory.newInstance().createElement(ActivityExceptionsLoader.getActivityTimedOutException().getExpandedName());
                XiChild.setString(fault, ExpandedName.makeName("msg"), "timed out after " + timeout + " ms");
                XiChild.setString(fault, ExpandedName.makeName("msgCode"), "ActivityTimedOut");
                XiNode doc = XiFactoryFactory.newInstance().createDocument();
                doc.appendChild(fault);
                throw new ActivityException("ActivityTimedOut", "timed out after " + timeout + " ms", doc);
            }
        }
        // The data is whatever the first Wakeup handed over, which can be null.
        return activity.postEval(process, data);
    }

    private static boolean declaresTimeout(Activity activity) {
        com.tibco.xml.schema.SmElement timedOut = ActivityExceptionsLoader.getActivityTimedOutException();
        com.tibco.xml.schema.SmElement[] errors = activity.getErrorClasses();
        // A null array and null entries are skipped; a match compares expanded names only.
        for (int i = 0; errors != null && i < errors.length; i++) {
            if (errors[i] != null && errors[i].getExpandedName().equals(timedOut.getExpandedName())) {
                return true;
            }
        }
        return false;
    }
}
