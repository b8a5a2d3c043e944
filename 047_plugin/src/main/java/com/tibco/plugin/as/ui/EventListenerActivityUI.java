/*
 * Names the event listener activity type and hands EventSourceBaseUI an EventListenerResourceUI
 * bound to this activity as its delegate.
 */
package com.tibco.plugin.as.ui;

public class EventListenerActivityUI extends EventSourceBaseUI {

    public static final String AS_EVENT_LISTENER_ACTIVITY_TYPE = "ae.activities.EventListenerActivity";

    public String getResourceType() {
        return AS_EVENT_LISTENER_ACTIVITY_TYPE;
    }
    
    protected SpaceResourceUI createBaseResource() {
        return new EventListenerResourceUI(this);
    }
    
}
