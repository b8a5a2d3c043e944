// Stand-in for the host engine's API: a named view (tab) of a resource in the designer.
package com.tibco.ae.designerapi.ui;

public interface NamedView {
    String getName();

    /** The component the designer shows: the view itself when it is one. */
    default javax.swing.JComponent getComponent() {
        return this instanceof javax.swing.JComponent ? (javax.swing.JComponent) this : null;
    }
}
