// Stand-in for the host engine's API: a named view (tab) of a resource in the designer.
package com.tibco.ae.designerapi.ui;

public class NamedView {
    private final String name;

    public NamedView(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
