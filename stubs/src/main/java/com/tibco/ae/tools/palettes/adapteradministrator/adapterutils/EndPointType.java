// Stand-in for the host designer's API: the kinds of adapter endpoints.
package com.tibco.ae.tools.palettes.adapteradministrator.adapterutils;

public final class EndPointType {
    public static final EndPointType PUBLISHER = new EndPointType("publisher");
    public static final EndPointType SUBSCRIBER = new EndPointType("subscriber");
    public static final EndPointType CLIENT = new EndPointType("client");
    public static final EndPointType SERVER = new EndPointType("server");

    private final String name;

    private EndPointType(String name) {
        this.name = name;
    }

    /** The kind of that name (publisher, subscriber, client, server), or null. */
    public static EndPointType of(String name) {
        for (EndPointType t : new EndPointType[] {PUBLISHER, SUBSCRIBER, CLIENT, SERVER}) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public String toString() {
        return name;
    }
}
