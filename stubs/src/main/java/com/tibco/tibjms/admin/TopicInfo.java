// Stand-in for the engine vendor's JMS client: what its administration tells of a topic (its name).
package com.tibco.tibjms.admin;

public class TopicInfo {
    private final String name;

    public TopicInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
