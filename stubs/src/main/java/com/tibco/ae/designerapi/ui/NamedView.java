// Stand-in for the host engine's API: a named view (tab) of a resource in the designer.
package com.tibco.ae.designerapi.ui;

public interface NamedView {
    String getName();
}
