// Stand-in for the host engine's API: the designer's file dialogs (a Swing file chooser).
package com.tibco.ae.designerapi.ui;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.awt.Component;
import java.io.File;

public class FileDialogUtils {
    /** The file chosen, or null; allowedTypes are file extensions (none: any file). */
    public static File askOpenFile(Component parent, String title, String[] allowedTypes, String startDirectory) {
        JFileChooser chooser = new JFileChooser(startDirectory);
        chooser.setDialogTitle(title);
        if (allowedTypes != null && allowedTypes.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", allowedTypes), allowedTypes));
        }
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** The file to save to, or null; allowedTypes as above. */
    public static File askSaveFile(Component parent, String title, String[] allowedTypes, String startDirectory) {
        JFileChooser chooser = new JFileChooser(startDirectory);
        chooser.setDialogTitle(title);
        if (allowedTypes != null && allowedTypes.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", allowedTypes), allowedTypes));
        }
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
