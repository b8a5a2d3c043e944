// Stand-in for the host engine's API: an icon painting one icon over another (a resource's icon and its state mark).
package com.tibco.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class DoubleIcon implements Icon {
    private Icon top;
    private Icon bottom;

    public void setTop(Icon top) {
        this.top = top;
    }

    public void setBottom(Icon bottom) {
        this.bottom = bottom;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (bottom != null) {
            bottom.paintIcon(c, g, x, y);
        }
        if (top != null) {
            top.paintIcon(c, g, x, y);
        }
    }

    public int getIconWidth() {
        return Math.max(top == null ? 0 : top.getIconWidth(), bottom == null ? 0 : bottom.getIconWidth());
    }

    public int getIconHeight() {
        return Math.max(top == null ? 0 : top.getIconHeight(), bottom == null ? 0 : bottom.getIconHeight());
    }
}
