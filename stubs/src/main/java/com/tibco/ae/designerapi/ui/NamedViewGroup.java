// Stand-in for the host engine's API: a group of the designer's views (tabs), each of which can be disabled.
package com.tibco.ae.designerapi.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NamedViewGroup {
    private final List<Object> views = new ArrayList<>();
    private final Set<Integer> disabled = new HashSet<>();

    public void addView(Object view) {
        views.add(view);
    }

    /** The view's index in the group, or -1. */
    public int getIndexOf(Object view) {
        return views.indexOf(view);
    }

    public void setEnabledAt(int index, boolean enabled) {
        if (enabled) {
            disabled.remove(index);
        } else {
            disabled.add(index);
        }
    }

    /** Hides (or shows again) the view at that index. */
    public void hideViewAt(int index, boolean hide) {
        if (hide) {
            hidden.add(index);
        } else {
            hidden.remove(index);
        }
    }

    private final Set<Integer> hidden = new HashSet<>();

    public boolean isHiddenAt(int index) {
        return hidden.contains(index);
    }

    public boolean isEnabledAt(int index) {
        return !disabled.contains(index);
    }
}
