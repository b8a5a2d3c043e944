/*
 * Designer UI resource for the change-default-directory FTP activity. It reuses the FTPCommandUI
 * form and has no output view.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public class FTPChangeDefaultDirActivityUI extends FTPCommandUI implements FieldChangeListener {

	public static final String	TYPE				= "ae.activities.FTPChangeDefaultDirActivityUI";

    public FTPChangeDefaultDirActivityUI() {
        super(true);
    }

    public FTPChangeDefaultDirActivityUI( boolean asDesignTimeObject ) {
        super( asDesignTimeObject );
        // Stores this class's type string in the parent's TYPE field, which the parent uses to
        // build display-name keys.
        setResourceType(TYPE);
    }

    public String getResourceType()
        {
        return TYPE;
        }

    public boolean wantsOutputView()
        {
        return false;
        }
}
