/*
 * Declares an activity resource type on top of FTPCommandUI. The boolean constructor tags the
 * instance with TYPE, getResourceType reports the same constant, and wantsOutputView turns off the
 * output view.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public class FTPMakeRemoteDirActivityUI extends FTPCommandUI implements FieldChangeListener {

    public static final String TYPE = "ae.activities.FTPMakeRemoteDirActivityUI";

    public FTPMakeRemoteDirActivityUI() {
        super(true);
    }

    public FTPMakeRemoteDirActivityUI(boolean isNew) {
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
