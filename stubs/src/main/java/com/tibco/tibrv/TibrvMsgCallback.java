// Stand-in for the host's Rendezvous API: receives the messages of a listener when its queue dispatches them.
package com.tibco.tibrv;

public interface TibrvMsgCallback {
    void onMsg(TibrvListener listener, TibrvMsg msg);
}
