// Stand-in for the host engine's API: edits of binding trees.
package com.tibco.xml.xdata.bind;

public class BindingManipulationUtils {
    /** Moves the children of from under to, in order. */
    public static void copyBindingContents(Binding from, Binding to) {
        Binding[] children = from.getChildren();
        from.removeAllChildren();
        for (Binding c : children) {
            to.addChild(c);
        }
    }

    /** Takes the binding out of its parent's children. */
    public static void removeFromParent(Binding binding) {
        Binding parent = binding.getParent();
        if (parent != null) {
            Binding[] children = parent.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (children[i] == binding) {
                    parent.removeChild(i);
                    return;
                }
            }
        }
    }

    /** Puts replacement in the binding's place among its parent's children. */
    public static void replaceInParent(Binding binding, Binding replacement) {
        Binding parent = binding.getParent();
        if (parent != null) {
            Binding[] children = parent.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (children[i] == binding) {
                    parent.removeChild(i);
                    parent.addChild(i, replacement);
                    return;
                }
            }
        }
    }
}
