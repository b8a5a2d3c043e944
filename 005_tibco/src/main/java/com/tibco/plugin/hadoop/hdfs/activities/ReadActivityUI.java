/*
 * Designer-side configuration for the read activity. It defaults the read-as mode to text and adds
 * a choice field offering text or binary. ReadActivity reads the stored value through READ_AS_EN
 * when it is configured.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public class ReadActivityUI extends HDFSBaseActivityUI {

    private static final long serialVersionUID = -2638389004147789212L;

    /**
     * Activity type identifier that getResourceType returns.
     */
    private static String TYPE = "hadoop.hdfs.activity.ReadActivity";
    public static final String READ_AS = "readas";
    public static ExpandedName READ_AS_EN = ExpandedName.makeName(READ_AS);

    public static final String HADOOP_SHARED_REF = "HadoopSharedResource";
    public static ExpandedName HADOOP_SHARED_REF_EN = ExpandedName.makeName(HADOOP_SHARED_REF);


    public static final String TEXT = "text";
    public static ExpandedName TEXT_EN = ExpandedName.makeName(TEXT);

    public static final String BINARY = "binary";
    public static ExpandedName BINARY_EN = ExpandedName.makeName(BINARY);

    @Override
    protected void initModel()
            throws Exception {
        super.initModel();
        // New activities read as text, so their output holds textContent unless binary is chosen.
        setValue(READ_AS, TEXT);
    }

    @Override
    public String getResourceType() {
        return TYPE;
    }

    @Override
    protected void addProperties(ArrayList properties) {
        super.addProperties(properties);
    }

    @Override
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        return super.createConfigViews(doc);
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
        // Only TEXT and BINARY are offered, and ReadActivity compares the value against exactly
        // "text".
        ChoiceFormField readasField = new ChoiceFormField(READ_AS, getPropertyDisplayName(READ_AS), new String[]{TEXT, BINARY}, false);
        // The toggle lets the value be a global variable, which ReadActivity resolves through
        // Utils.getGVValue.
        readasField.setGVarModeToggleButtonVisible(true);
        form.addField(readasField);
    }

    @Override
    public boolean supportsCopyAndPaste() {
        return super.supportsCopyAndPaste();
    }

}
