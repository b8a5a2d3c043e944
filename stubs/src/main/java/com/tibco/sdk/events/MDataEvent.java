// Stand-in for the host adapter SDK: a received message (its tree), which may be replied to.
package com.tibco.sdk.events;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;

public abstract class MDataEvent extends MEvent {
    public abstract MTree getData();

    /** The subject or destination it came on. */
    public abstract String getDestinationName();

    public abstract void sendReply(MTree reply) throws MException;
}
