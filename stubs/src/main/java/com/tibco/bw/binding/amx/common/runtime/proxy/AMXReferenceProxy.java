// Stand-in for the host engine's API: the proxy of a process's partner reference: the notifications the referenced component sends go to its handler.
package com.tibco.bw.binding.amx.common.runtime.proxy;

import com.tibco.xml.datamodel.XiNode;

public class AMXReferenceProxy {
    private AMXNotificationHandler notificationHandler;

    public synchronized void setNotificationHandler(AMXNotificationHandler handler) {
        this.notificationHandler = handler;
    }

    /** The referenced component's side: delivers a notification; false when no handler is set. */
    public synchronized boolean sendNotification(XiNode notification) {
        if (notificationHandler == null) {
            return false;
        }
        notificationHandler.process(notification);
        return true;
    }
}
