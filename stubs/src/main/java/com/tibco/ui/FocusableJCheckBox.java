// Stand-in for the host engine's API: a check box that takes the keyboard focus.
package com.tibco.ui;

import javax.swing.JCheckBox;

public class FocusableJCheckBox extends JCheckBox {
    public FocusableJCheckBox() {
        setFocusable(true);
    }
}
