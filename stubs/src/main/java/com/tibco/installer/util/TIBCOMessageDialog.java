// Stand-in for the installer host's API: the installer's message boxes, their texts by message id.
package com.tibco.installer.util;

import javax.swing.JOptionPane;

public class TIBCOMessageDialog {
    /** A Yes/No question (its text is the installer's message of that id); the answer as JOptionPane's option. */
    public static int showYesNo(String messageId, int defaultOption) {
        String text = "TIBINS5188041".equals(messageId) ? "Are you sure you want to cancel the installation?" : messageId;
        return JOptionPane.showConfirmDialog(null, text, "Installer", JOptionPane.YES_NO_OPTION);
    }
}
