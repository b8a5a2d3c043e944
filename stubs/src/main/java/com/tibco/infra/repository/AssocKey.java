// Stand-in for the old repository's API: the key of an assoc entry.
package com.tibco.infra.repository;

public class AssocKey {
    private final String name;

    public AssocKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
