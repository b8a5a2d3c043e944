// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** The outcome of one space operation on one tuple. */
public class SpaceResult implements Result {
    public enum OperationType { Put, CompareAndPut, Take, CompareAndTake, Get, Lock, Unlock }

    private final ASStatus status;
    private final Tuple tuple;
    private final ASException error;

    SpaceResult(ASStatus status, Tuple tuple, ASException error) {
        this.status = status;
        this.tuple = tuple;
        this.error = error;
    }

    public ASStatus getStatus() { return status; }
    public Tuple getTuple() { return tuple; }
    public boolean hasError() { return error != null; }
    public ASException getError() { return error; }
    public boolean hasTuple() { return tuple != null; }
}
