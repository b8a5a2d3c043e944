// Stand-in for the host adapter SDK: receives the events of a subscriber or of a reply.
package com.tibco.sdk.events;

public interface MEventListener {
    void onEvent(MEvent event);
}
