// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.remote;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Member;
import com.tibco.as.space.Result;
import com.tibco.as.space.Tuple;

/** The outcome of one invocation on one member. */
public class InvokeResult implements Result {
    private final Member member;
    private final Tuple ret;
    private final ASException error;

    public InvokeResult(Member member, Tuple ret, ASException error) {
        this.member = member;
        this.ret = ret;
        this.error = error;
    }

    public ASStatus getStatus() { return error == null ? ASStatus.SUCCESS : error.getStatus(); }
    public Tuple getReturn() { return ret; }
    public Member getMember() { return member; }
    public boolean hasError() { return error != null; }
    public ASException getError() { return error; }
}
