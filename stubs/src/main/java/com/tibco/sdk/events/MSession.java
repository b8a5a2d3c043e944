// Stand-in for the host adapter SDK: a messaging session of an adapter application.
package com.tibco.sdk.events;

import com.tibco.sdk.MComponent;

public class MSession extends MComponent {
    public MSession(String name) {
        super(name);
    }
}
