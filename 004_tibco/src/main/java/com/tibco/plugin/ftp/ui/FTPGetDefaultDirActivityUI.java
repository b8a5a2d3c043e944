/*
 * Designer UI resource for the get-default-directory FTP activity. It uses the FTPCommandUI form
 * unchanged, with its own type string.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public class FTPGetDefaultDirActivityUI extends FTPCommandUI implements FieldChangeListener {

	public static final String	TYPE				= "ae.activities.FTPGetDefaultDirActivityUI";

    public FTPGetDefaultDirActivityUI() {
        super(true);
    }

    public FTPGetDefaultDirActivityUI( boolean asDesignTimeObject ) {
        super( asDesignTimeObject );
        setResourceType(TYPE);
    }

    public String getResourceType()
        {
        return TYPE;
        }

}
