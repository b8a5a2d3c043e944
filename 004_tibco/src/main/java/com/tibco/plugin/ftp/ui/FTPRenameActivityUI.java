/*
 * Declares an activity resource type on FTPCommandUI. The boolean constructor sets TYPE as the
 * resource type, getResourceType returns it, and wantsOutputView turns off the output view.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public class FTPRenameActivityUI extends FTPCommandUI implements FieldChangeListener {

    public final static String TYPE = "ae.activities.FTPRenameActivityUI";

    public FTPRenameActivityUI() {
        super(true);
    }

    public FTPRenameActivityUI(boolean isNew) {
        super(isNew);
        setResourceType(TYPE);
    }
    
    public String getResourceType() {
        return TYPE;
    }

    public boolean wantsOutputView() {
        return false;
    }

}
