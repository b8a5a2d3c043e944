/*
 * Extends the FTPCommandUI form with a SocketData checkbox. initModel seeds SocketData as "false"
 * after the inherited defaults. buildConfigurationForm appends a separator and the checkbox after
 * the inherited fields, labelled from the display name for TYPE + ".hasSocketData".
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.SeparatorFormField;

public class FTPQuoteActivityUI extends FTPCommandUI implements FieldChangeListener {

    public final static String TYPE = "ae.activities.FTPQuoteActivityUI";

    public FTPQuoteActivityUI() {
        super(true);
    }

    /**
     * The boolean constructor tags the instance with TYPE, the same constant getResourceType
     * reports.
     */
    public FTPQuoteActivityUI(boolean isNew) {
        super(isNew);
        setResourceType(TYPE);
    }
    
    public String getResourceType() {
        return TYPE;
    }

    public void initModel() throws Exception {
        super.initModel();
        setValue("SocketData", "false");
    }

    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) { 
        String socketDataLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".hasSocketData");

        // The separator and checkbox go after the inherited fields because super builds its part
        // first.
        super.buildConfigurationForm(configForm, doc);
        configForm.addField(new SeparatorFormField(""));
        configForm.addField(new CheckBoxFormField("SocketData", socketDataLabel));

    }
}
