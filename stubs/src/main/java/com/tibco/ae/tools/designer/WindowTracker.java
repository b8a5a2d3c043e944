// Stand-in for the host engine's API: finds the designer window that dialogs belong to.
package com.tibco.ae.tools.designer;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

public class WindowTracker {
    /** The designer's main window: here the visible frame (a runner's panel window), else null. */
    public static Frame getDialogParent() {
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The window of the document in front: the visible document window, or null when none is shown. */
    public static DocumentWindow getFrontDocWindow() {
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && f instanceof DocumentWindow) {
                return (DocumentWindow) f;
            }
        }
        return null;
    }

    /** The frame the component is shown in, or null. */
    public static Frame getDialogParent(Component component) {
        Window w = component == null ? null : SwingUtilities.getWindowAncestor(component);
        while (w != null && !(w instanceof Frame)) {
            w = w.getOwner();
        }
        return (Frame) w;
    }
}
