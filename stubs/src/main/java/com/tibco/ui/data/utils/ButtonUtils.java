// Stand-in for the host engine's API: the designer's small toolbar buttons.
package com.tibco.ui.data.utils;

import javax.swing.Icon;
import javax.swing.JButton;

public class ButtonUtils {
    /** A flat button showing the icon, with the tooltip. */
    public static JButton makeBarButton(Icon icon, String tooltip) {
        JButton button = new JButton(icon);
        button.setToolTipText(tooltip);
        button.setBorderPainted(false);
        button.setFocusable(false);
        return button;
    }
}
