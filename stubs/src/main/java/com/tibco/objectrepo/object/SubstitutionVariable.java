// Stand-in for the host engine's API: a variable of the project a configuration may refer to as %%name%%.
package com.tibco.objectrepo.object;

public class SubstitutionVariable {
    private final String name;
    private final String value;

    public SubstitutionVariable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
