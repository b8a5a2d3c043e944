// Stand-in for the host engine's API: a scroll pane sized to its view's width.
package com.tibco.ui.data.utils;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class HorzSizedScrollPane extends JScrollPane {
    public HorzSizedScrollPane(java.awt.Component view) {
        super(view);
    }
}
