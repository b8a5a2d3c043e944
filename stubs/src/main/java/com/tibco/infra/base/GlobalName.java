// Stand-in for the old repository's API: the global name of a repository object ("/a/b/_c").
package com.tibco.infra.base;

public class GlobalName {
    private final String name;

    public GlobalName(String name) {
        this.name = name;
    }

    /** The name as a path. */
    public String getPath() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof GlobalName && String.valueOf(name).equals(String.valueOf(((GlobalName) o).name));
    }

    public int hashCode() {
        return String.valueOf(name).hashCode();
    }

    public String toString() {
        return name;
    }
}
