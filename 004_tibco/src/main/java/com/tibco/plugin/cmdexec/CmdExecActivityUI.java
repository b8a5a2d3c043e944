/*
 * Defines the design-time resource for the command activity: the property names it stores, their
 * defaults, and the configuration form a user edits. initModel sets output-to-string on and no
 * line splitting, addProperties registers each property name, and buildConfigurationForm lays out
 * one field per property after the standard fields. Both validation hooks return null, so the form
 * adds no checks of its own.
 */
package com.tibco.plugin.cmdexec;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.ArrayList;
import java.util.List;

public class CmdExecActivityUI extends BWActivityResource {
    //PROPERTIES
    public static final String TYPE = "ae.activities.CmdExecActivity";
    public static final String OUTPUTTOSTRING = "outputToString";
    public static final String OUTFILE = "outFile";
    public static final String COMMAND = "command";
    public static final String LINESPLIT = "lineSplit";
    /**
     * The three split labels come from the display-name resources, so they are localized text
     * rather than fixed literals.
     */
    public static final String SPLIT_NONE = AEResourceUtils.getDisplayNameForProperty("ae.activities.CmdExecActivity.SplitNone");
    public static final String SPLIT_AT_OS_LINE_END = AEResourceUtils.getDisplayNameForProperty("ae.activities.CmdExecActivity.SplitOSLineEnd");
    public static final String SPLIT_AT_TOKEN = AEResourceUtils.getDisplayNameForProperty("ae.activities.CmdExecActivity.SplitAtToken");
    public static final String REMOVEQUOTES = "removeQuotes";

    public CmdExecActivityUI()
    {
        // The no-argument constructor passes true to the base resource, the same as calling the
        // other constructor with true.
        super(true);
    }
    
    public CmdExecActivityUI(boolean b) {
        super(b);
    }
    
    public String getResourceType() {
        return CmdExecActivityUI.TYPE;
    }

    protected void initModel() throws Exception
    {
        super.initModel();
        // New activities start with output-to-string enabled and no line splitting.
        setValue(OUTPUTTOSTRING  , "true");
        setValue(LINESPLIT, SPLIT_NONE);
    }

    protected void addProperties(ArrayList props)
    {
        super.addProperties(props);
        // A property is only stored in the resource if its name is registered here.
        props.add(COMMAND);
        props.add(OUTPUTTOSTRING);
        props.add(OUTFILE);
        props.add(LINESPLIT);
        props.add(REMOVEQUOTES);
    }

    public boolean wantsInputBindingsInitialized() {
        return true;
    }
    
    public List validateForm(ConfigForm configform) {
        return null;
    }

    public List validateField(ConfigFormField configformfield) {
        return null;
    }
    
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.addStandardConfigurationFields(form, doc);
        ConfigFormField cff7 = new TextFormField(COMMAND, getPropertyDisplayName("Cmd"));
        form.addField(cff7);
        CheckBoxFormField cff10 = new CheckBoxFormField(OUTPUTTOSTRING, getPropertyDisplayName(OUTPUTTOSTRING));
        // Global-variable mode lets this value be supplied by a global variable instead of a fixed
        // checkbox state.
        cff10.setWantsGVarMode(true);
        form.addField(cff10);
        CheckBoxFormField cff11 = new CheckBoxFormField(REMOVEQUOTES, getPropertyDisplayName(REMOVEQUOTES));
        cff11.setWantsGVarMode(true);
        form.addField(cff11);
        ConfigFormField cff8 = new TextFormField(OUTFILE, getPropertyDisplayName(OUTFILE));
        form.addField(cff8);
        String choices[] = new String[]{SPLIT_NONE, SPLIT_AT_OS_LINE_END, SPLIT_AT_TOKEN};
        // Only the three localized labels are offered; the field is required, so a split mode is
        // always stored.
        ChoiceFormField cff9 = new ChoiceFormField(LINESPLIT, getPropertyDisplayName(LINESPLIT), choices, false);
        cff9.setIgnoreWhenHidden(true);
        cff9.setRequired(true);
        cff9.setWantsGVarMode(true);
        form.addField(cff9);
        form.setResource(this);
    }

}
