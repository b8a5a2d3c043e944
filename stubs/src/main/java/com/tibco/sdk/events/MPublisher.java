// Stand-in for the host adapter SDK: an adapter publisher endpoint (the palette sends through its own transports, so none is made here).
package com.tibco.sdk.events;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;

public abstract class MPublisher {
    public abstract void activate() throws MException;

    public abstract void deactivate() throws MException;

    public abstract void send(MTree message) throws MException;

    public abstract MSubscriber sendWithReply(MTree message, MEventListener listener) throws MException;

    public abstract MSubscriber sendWithReply(MTree message, MEventListener listener, int timeout) throws MException;

    public abstract void preRegisterListener(String listener) throws MException;
}
