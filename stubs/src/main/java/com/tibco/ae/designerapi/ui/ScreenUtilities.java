// Stand-in for the host engine's API: places designer windows on the screen.
package com.tibco.ae.designerapi.ui;

import java.awt.Window;

public class ScreenUtilities {
    public static void centerInParent(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }

    /** Centres the window over the other (on the screen when there is none). */
    public static void center(Window window, Window over) {
        window.setLocationRelativeTo(over);
    }

    public static void centerInScreen(Window window) {
        window.setLocationRelativeTo(null);
    }
}
