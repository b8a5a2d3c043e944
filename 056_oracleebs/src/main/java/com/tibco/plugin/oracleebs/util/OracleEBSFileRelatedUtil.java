package com.tibco.plugin.oracleebs.util;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ui.Palette;
import com.tibco.ae.designerapi.ui.PaletteRegistry;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.util.ResourceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
* Util Class about file related functions
*/
public class OracleEBSFileRelatedUtil {

    public static final String SCRIPTS_DIR = "oracleebs/sql"; //File folder to store sql script files
    public static final String SCRIPTS_POSTFIX  = "sql"; //File Extension of sql

    /**
     * get the default script folder
     * @return the folder name
     */
    public static String getScriptsDirectory() {
            Palette pal[] = PaletteRegistry.getSharedInstance().getRegisteredPalettes();
            File file = null;
            // The palette is found by its display name; if none matches, file stays null and the
            // scripts folder is resolved against the working directory.
            String dir = ResourceManager.manager.getString("ae.palette.ORACLEEBSpalette.name");
            for (int i = 0; i < pal.length; i++) {
                    if (pal[i].getName().equals(dir)) {
                            try {
                                    // The scripts folder sits under the grandparent of the palette
                                    // directory.
                                    file = new File(new File(pal[i].getDirectoryPath()).getParentFile().getParentFile().getCanonicalPath());
                            } catch (IOException e) {
                            }
                    }
            }
            File scriptsDir = new File (file, SCRIPTS_DIR);
            // length() is 0 both for a missing path and for an empty directory; mkdir only creates
            // the last level and fails silently if the parent does not exist.
            if (scriptsDir.length() == 0) {
                    scriptsDir.mkdir();
            }

            String retVal = null;
            try {
                    retVal = scriptsDir.getCanonicalPath();
            } catch (IOException e) {
            }
            return retVal;
    }

    /**
     * Generate the default file name for the patch file
     * @param resource -- AEResource
     * @return fileName without extension
     */
    public static String getDefaultFileName(AEResource resource) {

           //eg: create folder first then create resources in it
            //the default file name is Folder1_Resource1
            String fileName = "";
            // Throws a NullPointerException if the resource has no parent.
            fileName = resource.getParent().getName() + "_" + resource.getName();

            return fileName;
    }

    /**
     * Generate the default do file name
     * @param resource -- AEResource
     * @return default do file full name While Input/Output, it can be changed
     */
    public static String getDefaultDoFullFileName(AEResource resource) {
            return getDefaultFileName(resource) +"." + SCRIPTS_POSTFIX;
    }

    /**
     * Generate the default undo file name
     * @param resource -- AEResource
     * @return default undo file full name While Input/Output, it can be changed
     */
    public static String getDefaultUndoFullFileName(AEResource resource) {
            // For Folder1 and Resource1 this gives "Folder1_Resource1_undo.sql".
            return getDefaultFileName(resource) + "_undo." + SCRIPTS_POSTFIX;
    }


    /**
     * while do input/output, confirm the final file name
     * @param fileName -- file name
     * @return the File name while user did select one Null while use did not select
     */
    public static String getFinalFileName(String fileName) {
            String fullName = null;
            String scriptFolder = getScriptsDirectory();
            fullName = scriptFolder + File.separatorChar + fileName;
            File fullNameFile = new File(fullName);

            if (fullNameFile.exists()) {
                    String msg = "Following file is already existed.\nPress Yes to Overwrite No to input a new file name.\n\n";
                    msg += fullNameFile;

                    if (JOptionPane.showConfirmDialog(WindowTracker.getDialogParent(), msg,
                                    "File Exists", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                            String fName;
                            // The user is asked again until a name is given that does not exist
                            // yet, or until the dialog is cancelled.
                            do {
                                    fName = JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
                                                    "File Name", fileName);
                                    String fullFName = scriptFolder + File.separatorChar + fName;
                                    File fullFile = new File(fullFName);
                                    if(fName != null && !fullFile.exists()) {
                                            fullName = fullFName;
                                            break;
                                    }
                            } while (fName != null);

                            // Cancelling the dialog returns null, and the caller must then skip
                            // writing.
                            if(fName == null) {
                                    return null;
                            }
                    }
            }

            return fullName;
    }

    /**
     * write the sql contents to the file
     * @param fileName -- the file name
     * @param buffer -- the contents of the file
     */
    public static void addContentToFile(String fileName, StringBuffer buffer) {
     FileWriter writer = null;
     try {
            File file = new File(fileName);
            // The write is skipped if the file does not exist and cannot be created here.
            if (!file.exists()) {
                    file.createNewFile();
            }
            writer = new FileWriter(file, false);
            writer.write(buffer.toString());
            writer.flush();
            // The success dialog is shown once the contents are flushed, before the writer is closed.
            JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), "SQL Script Created: " + fileName, "SQL Script Created",
                            JOptionPane.INFORMATION_MESSAGE);
     } catch (IOException exception) {
            JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), "SQL Script could not be created: " + fileName + "\n" + exception.getMessage(), "SQL Script Error",
                            JOptionPane.ERROR_MESSAGE);
     } catch (Exception exception) {
     }finally{
          if(writer != null){
                  try {
                          writer.flush();
                          writer.close();
                  } catch (IOException e) {
                          //Needn't Care
                  }
          }
     }
    }
}
