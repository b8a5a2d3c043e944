// Stand-in for the host engine's API: lets an eval suspend its job (pending for a time, or waiting on a key).
package com.tibco.pe.plugin;

public interface ActivityController {
    /** The job resumes (postEval) after that many milliseconds, or sooner on setReady. */
    void setPending(long millis);

    /** Ends a pending job early: postEval gets that closure. */
    default void setReady(Object closure) throws ActivityException {
    }

    /** The job resumes (postEval) when a notify comes for (group, key); timeout 0 waits for ever. */
    void setWaiting(String group, String key, long timeout) throws ActivityException;

    void cancelWaiting(String group, String key) throws ActivityException;
}
