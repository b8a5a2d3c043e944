// Stand-in for the host engine's API: the designer's message dialogs; the texts are keys of the designer's texts.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.AEResourceUtils;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

public class DialogUtils {
    private DialogUtils() {
    }

    /** Shows the key's text as information; without a display it is printed. */
    public static void showInfoDialog(Component parent, String key) {
        show(parent, key, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows the key's text as an error; without a display it is printed. */
    public static void showErrorDialog(Component parent, String key) {
        show(parent, key, JOptionPane.ERROR_MESSAGE);
    }

    private static void show(Component parent, String key, int type) {
        String text = AEResourceUtils.getDisplayNameForProperty(key);
        if (GraphicsEnvironment.isHeadless() || parent == null) {
            System.err.println(text);
        } else {
            JOptionPane.showMessageDialog(parent, text, null, type);
        }
    }
}
