// Stand-in for the host adapter SDK: an adapter subscriber endpoint (the palette receives through its own transports, so none is made here).
package com.tibco.sdk.events;

import com.tibco.sdk.MException;

public abstract class MSubscriber {
    public abstract void addListener(MEventListener listener) throws MException;

    public abstract void removeListener(MEventListener listener) throws MException;

    /** From now on the listener confirms each message itself. */
    public abstract void noAutoConfirm() throws MException;

    public abstract void activate() throws MException;

    public abstract void deactivate() throws MException;

    public abstract void remove() throws MException;
}
