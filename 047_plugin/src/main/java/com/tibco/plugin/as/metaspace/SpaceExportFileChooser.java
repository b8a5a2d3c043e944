/*
 * File chooser for export targets that asks before overwriting an existing file and starts in the
 * folder of the last approved file.
 */
package com.tibco.plugin.as.metaspace;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SpaceExportFileChooser extends JFileChooser
{
    public SpaceExportFileChooser()
    {
        // This is null before any approval, in which case JFileChooser falls back to its default
        // directory.
        setCurrentDirectory(CURRENT_DIRECTORY);
    }

    public void approveSelection()
    {
        File selectedFile = getSelectedFile();

        if (selectedFile.exists())
        {
            int response = JOptionPane.showConfirmDialog(null,
                    "Selected file already exists. Do you want to overwrite it?",
                    "Confirm",
                    JOptionPane.YES_NO_OPTION);

            // Any answer but Yes, including closing the prompt, keeps the chooser open.
            if (JOptionPane.YES_OPTION != response)
            {
                return;
            }
        }
        CURRENT_DIRECTORY = selectedFile.getParentFile();
        super.approveSelection();
    }

    /**
     * Static, so the remembered folder is shared by all instances.
     */
    private static File CURRENT_DIRECTORY;
}
