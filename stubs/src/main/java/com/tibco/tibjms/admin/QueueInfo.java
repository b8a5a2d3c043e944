// Stand-in for the engine vendor's JMS client: what its administration tells of a queue (its name).
package com.tibco.tibjms.admin;

public class QueueInfo {
    private final String name;

    public QueueInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
