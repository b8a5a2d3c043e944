/*
 * Declares an activity resource type on FTPCommandUI. The boolean constructor sets TYPE, and
 * getResourceType returns it; the output view is left to the superclass.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public class FTPSysTypeActivityUI extends FTPCommandUI implements FieldChangeListener {

    public final static String TYPE = "ae.activities.FTPSysTypeActivityUI";

    public FTPSysTypeActivityUI() {
        super(true);
    }

    public FTPSysTypeActivityUI(boolean isNew) {
        super(isNew);
        setResourceType(TYPE);
    }
    
    public String getResourceType() {
        return TYPE;
    }

}
