// Stand-in for the host engine's API: told when another tab of a form group is shown.
package com.tibco.ae.designerapi.ui;

public interface TabChangeListener {
    void tabChanged(int oldTab, int newTab);
}
