/*
 * Designer UI resource for the FTP directory-listing activity. It adds an NLST checkbox, set apart
 * by a separator, below the shared-connection and logout fields built by FTPCommandUI.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.SeparatorFormField;

public class FTPDirActivityUI extends FTPCommandUI implements FieldChangeListener {

	public static final String	TYPE	= "ae.activities.FTPDirActivityUI";

    public FTPDirActivityUI() {
        super(true);
    }

    public FTPDirActivityUI( boolean asDesignTimeObject ) {
        super(asDesignTimeObject);
        setResourceType(TYPE);
    }

    public String getResourceType()
        {
        return TYPE;
        }

	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
		// TYPE here is this class's static constant, so the label key is
		// "ae.activities.FTPDirActivityUI.NLST".
		String dateName = AEResourceUtils.getDisplayNameForProperty(TYPE+"."+"NLST");

		super.buildConfigurationForm(configForm, doc);
		SeparatorFormField sf = new SeparatorFormField("");
		configForm.addField(sf);
		CheckBoxFormField cf = new CheckBoxFormField("NLST",dateName);
		configForm.addField(cf);
	}

}
