// Stand-in for the host engine's API: a text field for a local file path with a chooser button.
package com.tibco.ae.designerapi.forms;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.awt.BorderLayout;

public class FileFormField extends TextFormField {
    /** A file of the types offered. */
    public FileFormField(String propertyName, String displayName, String[] fileTypes) {
        this(propertyName, displayName, fileTypes, false);
    }

    /** fileTypes: the extensions offered (null: every file). */
    public FileFormField(String propertyName, String displayName, String[] fileTypes, boolean directoriesOnly) {
        super(propertyName, displayName);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            if (fileTypes != null && fileTypes.length > 0) {
                chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", fileTypes), fileTypes));
            }
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                setValue(chooser.getSelectedFile().getPath());
            }
        });
        getContentArea().add(browse, BorderLayout.EAST);
    }
}
