// Stand-in for the host engine's API: the designer's message dialogs; the texts are keys of the designer's texts.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.AEResourceUtils;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

public class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Asks the question (the message lines) under the title key's text; the answer's index (0 yes, 1 no), or
     * 0 without a display. The preference key (to stop asking) is not kept here.
     */
    public static int showPreferenceDialog(Component parent, int options, int defaultOption, String preferenceKey, String titleKey,
            String[] message) {
        if (GraphicsEnvironment.isHeadless() || parent == null) {
            return 0;
        }
        return JOptionPane.showConfirmDialog(parent, String.join("\n", message), AEResourceUtils.getDisplayNameForProperty(titleKey),
                JOptionPane.YES_NO_OPTION);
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

    /** Shows the message key's text as an error under the title key's text; without a display it is printed. */
    public static void showErrorDialog(Component parent, String titleKey, String messageKey) {
        String text = AEResourceUtils.getDisplayNameForProperty(messageKey);
        if (GraphicsEnvironment.isHeadless() || parent == null) {
            System.err.println(text);
        } else {
            JOptionPane.showMessageDialog(parent, text, AEResourceUtils.getDisplayNameForProperty(titleKey), JOptionPane.ERROR_MESSAGE);
        }
    }
}
