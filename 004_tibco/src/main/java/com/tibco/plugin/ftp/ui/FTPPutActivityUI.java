/*
 * Builds the designer configuration for a put-style activity and keeps its model and form in step.
 * initModel seeds string defaults, and buildConfigurationForm adds fields after the inherited
 * ones. fieldChanged copies each edit into the model and applies two rules: FireWall shows or
 * hides the proxy fields, and Overwrite and Append exclude each other. createConfigViews registers
 * this object as a field listener and afterClose removes it. afterInspect restores the visible and
 * enabled state from stored values, while getHiddenReferences and referenceChanged track the
 * shared connection held in SharedUserData.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.SeparatorFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.ftp.FTPPluginConstants;

import java.util.ArrayList;
import java.util.List;

public class FTPPutActivityUI extends BWActivityResource implements
        FieldChangeListener, FTPPluginConstants {

    /**
     * Returned by getResourceType, and used as the prefix for every display-name lookup in
     * buildConfigurationForm, for example TYPE + ".timeOut".
     */
    public final static String TYPE = "ae.activities.FTPPutActivityUI";

    public FTPPutActivityUI() {
        super(true);
    }

    public FTPPutActivityUI(boolean isNew) {
        super(isNew);
    }

    public String getResourceType() {
        return TYPE;
    }
    
    /**
     * All defaults are stored as strings. Overwrite starts "true" and Append "false", which
     * already satisfies the mutual exclusion that fieldChanged and afterInspect enforce.
     */
    public void initModel() throws Exception {
        super.initModel();
        setValue("Timeout", "120000");
        setValue("FireWall", "false");
        setValue("isBinary", "false");
        setValue("Append", "false");
        setValue("useProcessData", "false");
        setValue("Overwrite", "true");
    }

    /**
     * Adds the reference held in SharedUserData to the list the superclass returns, so the shared
     * connection is reported with the inherited references.
     */
    public List getHiddenReferences() {
        List hiddenRefs = super.getHiddenReferences();
        hiddenRefs.add(new DesignerResourceReference(
            getValue("SharedUserData")));
        return hiddenRefs;
    }
    
    /**
     * If oldRef matches the stored SharedUserData value, it is replaced by newRef, the resource is
     * marked dirty and true is returned without consulting the superclass. On no match, or when
     * reading the value throws ContentException, the decision passes to super.
     */
    public boolean referenceChanged(String oldRef, String newRef) {
        try {
            if (oldRef.equals(getValue("SharedUserData"))) {
                setValue("SharedUserData", newRef);
                setDirty(true);
                return true;
            }
        } catch (ContentException ce) {
        }
        return super.referenceChanged(oldRef, newRef);
    }

    /**
     * Adds Timeout to the property names collected by the superclass.
     */
    protected void addProperties(ArrayList list) {
        super.addProperties(list);
        list.add("Timeout");
    }

    /**
     * Labels come from AEResourceUtils keyed by TYPE plus a suffix. The order after the inherited
     * fields is: shared connection, logout, a separator, isBinary, Timeout, Overwrite, Append,
     * useProcessData, compat20.
     */
    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {
        String sharedChannelLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".sharedConnection");
        String timeoutLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".timeOut");
        String useProcessDataLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".useProcessData");
        String isBinaryLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".isBinary");
        String appendLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".append");
        String overwriteLabel = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".overwrite");
        String compat20Label = AEResourceUtils.getDisplayNameForProperty(
                TYPE + ".compat20");

        NumberFormField timeoutField;
        
        super.buildConfigurationForm(configForm, doc);

        ReferenceURIFormField channelRef = 
            new ReferenceURIFormField("SharedUserData", sharedChannelLabel);
        // The picker only offers resources of type ae.shared.FTPuserChannel, and setRequired below
        // makes a choice mandatory.
        channelRef
                .setFilters(new TreeFilter[] { new ResourceTypeTreeFilter(
                        "ae.shared.FTPuserChannel") });
        CheckBoxFormField isBinaryField = new CheckBoxFormField("isBinary", isBinaryLabel);
        channelRef.setRequired(true);
        configForm.addField(channelRef);
        CheckBoxFormField logoutField = new CheckBoxFormField(
                "logout", getPropertyDisplayName("logout"));
        configForm.addField(logoutField);
        configForm.addField(new SeparatorFormField(""));
        configForm.addField(isBinaryField);
        timeoutField = new NumberFormField("Timeout", timeoutLabel, 0, 3600000,
                10, false);
        // Shows the toggle that lets the Timeout field switch to global-variable mode.
        timeoutField.setGVarModeToggleButtonVisible(true);
        configForm.addField(timeoutField);
		CheckBoxFormField overwriteDesigner  = new CheckBoxFormField("Overwrite",
				overwriteLabel);
		configForm.addField(overwriteDesigner);
        CheckBoxFormField appendDesigner = new CheckBoxFormField("Append",
                appendLabel);
        configForm.addField(appendDesigner);
        configForm.addField(new CheckBoxFormField("useProcessData", useProcessDataLabel));

        configForm.addField(new CheckBoxFormField(
                "compat20", compat20Label));
    }

    /**
     * Edits to the name property are ignored.
     */
    public void fieldChanged(FieldChangeEvent event) {
        // To write the new value without it echoing back, this listener is detached from the form
        // and the form field from model property changes, the value is set, and both are
        // reattached. Any exception is swallowed, so the rule checks below still run.
        try {
            String field = event.getPropertyName();
            if (field.equals("name")) {
                return;
            }
            ConfigForm form = PaletteHelper.getForm(
                    "Configuration", this);
            if (form != null) form.removeFieldChangeListener(this);
            ConfigFormField formField = PaletteHelper.getFormField(
                    "Configuration", field, this);
            removePropertyChangeListener(formField);
            setValue(field, (String) event.getNewValue());
            addPropertyChangeListener(formField);
            if (form != null) form.addFieldChangeListener(this);
        } catch (Exception exc) {
        }
        // A "true" FireWall shows the proxy fields, makes them required, and fills an empty port
        // with "8080". Any other value makes them optional and hides them.
        if ("FireWall".equals(event.getPropertyName())) {
            TextFormField proxyHostField = (TextFormField) PaletteHelper
                    .getFormField("Configuration", "ProxyHost", this);
            NumberFormField proxyPortField = (NumberFormField) PaletteHelper
                    .getFormField("Configuration", "ProxyPort", this);
            if ("true".equals(event.getNewValue())) {
                proxyHostField.setVisible(true);
                proxyPortField.setVisible(true);
                proxyHostField.setRequired(true);
                proxyPortField.setRequired(true);
                if ("".equals(proxyPortField.getValue())) {
                    proxyPortField.setValue("8080");
                }
            } else {
                proxyHostField.setRequired(false);
                proxyPortField.setRequired(false);
                proxyHostField.setVisible(false);
                proxyPortField.setVisible(false);
            }

        }
		// Overwrite and Append exclude each other. Checking Overwrite disables Append and sets it
		// to "false", and unchecking Overwrite enables Append again.
		if ("Overwrite".equals(event.getPropertyName())) {
			String value = (String) event.getNewValue();
			CheckBoxFormField appendDesigner = (CheckBoxFormField)PaletteHelper
			.getFormField("Configuration", "Append", this);
			if("true".equals(value)){
				appendDesigner.setEnabled(false);
				appendDesigner.setValue("false");
			}else{
				appendDesigner.setEnabled(true);
			}
		}
		// This is the mirror of the Overwrite rule: a "true" Append disables Overwrite and forces
		// it to "false".
		if ("Append".equals(event.getPropertyName())) {
			String value = (String) event.getNewValue();
			CheckBoxFormField overwriteDesigner = (CheckBoxFormField)PaletteHelper
			.getFormField("Configuration", "Overwrite", this);
			if("true".equals(value)){
				overwriteDesigner.setEnabled(false);
				overwriteDesigner.setValue("false");
			}else{
				overwriteDesigner.setEnabled(true);
			}
		}

    }

    /**
     * Registers this object as a field listener on the reusable configuration view named by
     * BWUtilities. afterClose removes it from the same view, so the two calls pair up.
     */
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        NamedView[] views = super.createConfigViews(doc);
        String viewName = BWUtilities.getConfigurationViewName(this);
        ConfigForm configForm =  (doc != null) ? ((ConfigForm)doc
                    .getReusableView(viewName)) : null;
        configForm.addFieldChangeListener(this);
        return views;
    }
    
    /**
     * Reapplies the form rules from stored values each time the resource is inspected. Unlike
     * fieldChanged, it changes only visibility, required and enabled flags, and never rewrites the
     * port or the Append value.
     */
    public void afterInspect(DesignerDocument doc) {
        super.afterInspect(doc);
        
        //setting the firewall value.
        CheckBoxFormField firewall = (CheckBoxFormField)PaletteHelper.getFormField(
                                            "Configuration",
                                            "FireWall",
                                            this);
        if (firewall != null) {
            String isFirewall = (String)firewall.getValue();
            TextFormField proxyHostField = (TextFormField) PaletteHelper
                    .getFormField("Configuration", "ProxyHost", this);
            NumberFormField proxyPortField = (NumberFormField) PaletteHelper
                    .getFormField("Configuration", "ProxyPort", this);
            
            // FireWall "true" shows and requires both proxy fields; any other value hides them and
            // makes them optional.
            if ("true".equals(isFirewall)) {
                proxyHostField.setVisible(true);
                proxyPortField.setVisible(true);
                proxyHostField.setRequired(true);
                proxyPortField.setRequired(true);
            } else {
                proxyHostField.setVisible(false);
                proxyPortField.setVisible(false);
                proxyHostField.setRequired(false);
                proxyPortField.setRequired(false);
            }
        }

        // Setting the Overwrite value
		CheckBoxFormField overwriteDesigner = (CheckBoxFormField) PaletteHelper
				.getFormField("Configuration", "Overwrite",
						this);
		if (overwriteDesigner != null) {
			String isOverwrite = (String) overwriteDesigner.getValue();
			CheckBoxFormField appendDesigner = (CheckBoxFormField) PaletteHelper
        	.getFormField("Configuration", "Append",this);
			// A stored Overwrite of "true" leaves Append disabled.
			if ("true".equals(isOverwrite)) {
				appendDesigner.setEnabled(false);
			} else {
				appendDesigner.setEnabled(true);
			}
		}

        // The compat20 checkbox stays visible only when the model already holds "true" for it.
        // Otherwise it is hidden, so only resources that already have the option set can see it.
        if (getValue("compat20") != null && getValue("compat20").equals("true"))
        {
            CheckBoxFormField compat30field = (CheckBoxFormField) PaletteHelper
                    .getFormField("Configuration", "compat20",
                            this);
                compat30field.setVisible(true);
        } else  {
            CheckBoxFormField supportSSLField = (CheckBoxFormField) PaletteHelper
                    .getFormField("Configuration", "compat20",
                            this);
                supportSSLField.setVisible(false);
        } 
    }

    /**
     * Removes the listener added in createConfigViews before the superclass finishes closing.
     */
    public void afterClose(DesignerDocument doc) {
        String viewName = BWUtilities.getConfigurationViewName(this);
        ConfigForm configForm = (doc != null) ? ((ConfigForm)doc
                .getReusableView(viewName)) : null;
        configForm.removeFieldChangeListener(this);
        super.afterClose(doc);
    }
}
