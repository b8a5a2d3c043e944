package com.tibco.plugin.share.attachments.mime;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.attachments.FilePolicyReader;

import java.io.File;
import java.util.List;

/**
 * An extension to BW validate the File policy.
 */
public class FilePolicyValidator {
	static final String MODULE_NAME = "MIME";
	static final String BUNDLE_NAME =
		"com.tibco.plugin.share.attachments.mime.MessageCode";
	static {

	  // Registers this module's message bundle once per class load so errors created below can
	  // resolve their codes.
	  ConfigErrorsHelperBW.addResourceBundle(MODULE_NAME, BUNDLE_NAME);
	}

	/** 
    This method validates the file policy attributes.
    
    @param errors List of Config errors.
    @param filePolicy the file policy to validate.
    */
    public static void validateFilePolicy(List errors, FilePolicyReader filePolicy)
    {
        // A null policy means there is nothing to validate and no error is added.
        if (filePolicy == null)
            return;
        // Validate if the directory exists.
        if (filePolicy.isWriteToFileEnabled())
        {
            String dirName = filePolicy.getWriteToFileDir();
            // check if empty.
            if (dirName != null && dirName.length() > 0)
            {
                File dir = new File(dirName);
                try {
                    if (dir.exists() || filePolicy.createNonExistingDirs())
                        return; // no need to create it, or it is created when written to
                }
                catch (SecurityException e) {
                  // reported below
                }
            }
            // An empty directory name, a missing directory that is not to be created, or a
            // SecurityException while checking it adds the error.
            errors.add(
                    ConfigErrorsHelperBW.createConfigError(
                    MessageCode.CONFIGURATION_ERROR_DIRNAME_OR_EMPTY__SFLD,
                    AEResourceUtils.getDisplayNameForProperty("ae.activities.SharedUI.writeToFileDir")
                    )
                 );     
        }
   }
}
