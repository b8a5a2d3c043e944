// Stand-in for the host adapter SDK: a failure an endpoint reports to its listener, with the message it concerns.
package com.tibco.sdk.events;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;

public class MExceptionEvent extends MEvent {
    private final MException exception;
    private final MTree data;

    public MExceptionEvent(MException exception, MTree data) {
        this.exception = exception;
        this.data = data;
    }

    public MException getException() {
        return exception;
    }

    public MTree getData() {
        return data;
    }
}
