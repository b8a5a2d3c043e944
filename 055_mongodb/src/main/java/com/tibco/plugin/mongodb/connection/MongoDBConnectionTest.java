/*
 * Tests a MongoDB connection on a background thread by pinging it with the given URL, default
 * database and up to three credentials. The outcome goes into a shared Result that the caller
 * polls. run pings first, marking SUCCESS or FAILED; if the BusyWait then reports an abort, the
 * result is overwritten with ABORT. Result's fields are volatile, so the caller's thread sees what
 * the test thread writes.
 */
package com.tibco.plugin.mongodb.connection;

import com.mongodb.MongoCredential;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.ui.BusyWait;

/**
 * Test the connection to MongoDB.
 *
 */
public class MongoDBConnectionTest implements Runnable {

    /**
     * A synchronization object to run the test in the background yet notify the
     * caller when the test completes successfully or unsuccessfully.
     */
    public static class Result {

        /**
         * Fields are written by the test thread and read by the caller through volatile fields.
         */
        private volatile Status status = Status.RUNNING;
        /**
         * Null except after markFailed, when it holds the failure's cause.
         */
        private volatile Throwable exception = null;

        public boolean isRunning() {
            return Status.RUNNING.equals(status);
        }

        public boolean isSuccessful() {
            return Status.SUCCESS.equals(status);
        }

        public boolean isFailed() {
            return Status.FAILED.equals(status);
        }

        public boolean isAborted() {
            return Status.ABORT.equals(status);
        }

        public void markSuccess() {
            status = Status.SUCCESS;
            exception = null;
        }

        public void markFailed(Throwable exception) {
            // The exception is written before the volatile status, so a caller that sees FAILED
            // also sees the exception.
            this.exception = exception;
            status = Status.FAILED;
        }

        public void markAborted() {
            // An abort clears any exception recorded by an earlier failure.
            status = Status.ABORT;
            this.exception = null;
        }

        public Status getStatus() {
            return status;
        }

        public Throwable getException() {
            return exception;
        }
    }

    /**
     * Test result status.
     */
    public static enum Status {

        /**
         * The status a Result starts in; the test thread replaces it with one of the other three.
         */
        RUNNING,
        SUCCESS,
        FAILED,
        ABORT
    }
    /**
     * May be null, in which case the test is never marked aborted.
     */
    private final BusyWait waiter;
    private final String url;
    private final String defaultDatabase;
    private final MongoCredential credential;
    private final MongoCredential kerberosCredential;
    private final MongoCredential x509Credential;
    private final Result result;

    public MongoDBConnectionTest(BusyWait waiter, String url, String defaultDatabase,
                                 MongoCredential credential, MongoCredential kerberosCredential,
                                 MongoCredential x509Credential, Result result) {
        this.waiter = waiter;
        this.url = url;
        this.defaultDatabase = defaultDatabase;
        this.credential = credential;
        this.kerberosCredential = kerberosCredential;
        this.x509Credential = x509Credential;
        this.result = result;
    }

    @Override
    public void run() {
        ping();
        // The abort check happens only after the ping returns, so it overrides a SUCCESS or FAILED
        // that has already been recorded; the ping itself is not interrupted here.
        if (waiter != null && waiter.wasAborted()) {
            result.markAborted();
        }
    }

    private void ping() {
        try {
            if (credential == null && kerberosCredential == null && x509Credential == null) {
                MongoDBUtils.ping(url, defaultDatabase, null, null, null);
            } else {
                MongoDBUtils.ping(url, defaultDatabase, credential, kerberosCredential, x509Credential);
            }
            result.markSuccess();
        } catch (Exception ex) {
            // Any Exception from the ping is recorded with its cause; an Error is not caught and
            // leaves the status unchanged.
            result.markFailed(ex);
        }
    }
}
