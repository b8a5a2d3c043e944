/*
 * Designer UI resource for the FTP delete-file activity. It reuses the FTPCommandUI form and has
 * no output view.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public class FTPDeleteFileActivityUI extends FTPCommandUI implements FieldChangeListener {

	public static final String	TYPE				= "ae.activities.FTPDeleteFileActivityUI";

    public FTPDeleteFileActivityUI() {
        super(true);
    }

    public FTPDeleteFileActivityUI( boolean asDesignTimeObject ) {
        super( asDesignTimeObject );
        // Puts this class's type string into the parent's TYPE field, which the parent uses for
        // display-name keys.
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
