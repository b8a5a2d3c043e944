// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** A member of a metaspace, with its role in a space. */
public class Member {
    public enum DistributionRole { LEECH, SEEDER }
    public enum ManagementRole { NONE, MANAGER }

    private final String name;
    final Metaspace metaspace;

    Member(String name, Metaspace metaspace) {
        this.name = name;
        this.metaspace = metaspace;
    }

    public String getName() { return name; }
    public ManagementRole getManagementRole() { return ManagementRole.NONE; }
    public String toString() { return name; }
}
