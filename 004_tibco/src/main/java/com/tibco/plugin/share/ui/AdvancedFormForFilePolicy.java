/*
 * Builds the Advanced-tab fields that let an activity spool incoming attachments to files, and
 * keeps their visibility in step with the write-to-file checkbox. create adds that checkbox and
 * four dependent fields: a directory, a create-directory checkbox, a size limit and a help text.
 * updateState, processEvent and setVisible then show or hide those four from the checkbox value, a
 * change event's new value, or the tab's enabled state. Fields are found again by the same
 * property paths, so create must have run on a form before the other methods look its fields up.
 * getAttachmentPolicyNode reads the matching element from a process definition.
 */
package com.tibco.plugin.share.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.StaticTextFormField;
import com.tibco.ae.designerapi.ui.DesignerWindowManager;
import com.tibco.ae.designerapi.ui.NamedViewGroup;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.ui.TabbedConfigForm;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * Static helpers that build and manage the "Advanced" form fields used to
 * spool large incoming attachments to files.
 */

public class AdvancedFormForFilePolicy {
    public    static final String ADVANCED_VIEW_NAME = "Advanced";
    public    static final String TYPE = "ae.activities.SharedUI";

    
    /**
     * Property paths nest under this prefix, e.g. FILE_SINK_PROP becomes
     * policies/incomingAttachmentPolicy/writeToFile. The same two names, as POLICIES_EN and
     * INCOMING_ATTACHMENT_POLICY_EN, walk the XML in getAttachmentPolicyNode.
     */
    private   static final 
              String incomingAttachmentPolicyPrefix = "policies" + "/" + "incomingAttachmentPolicy" + "/";

    public static final String POLICIES = "policies";
    public static final ExpandedName POLICIES_EN = ExpandedName.makeName(POLICIES);
    public static final String INCOMING_ATTACHMENT_POLICY = "incomingAttachmentPolicy";
    public static final ExpandedName INCOMING_ATTACHMENT_POLICY_EN = ExpandedName.makeName(INCOMING_ATTACHMENT_POLICY);
    public static final String FILE_SINK = "writeToFile";
    public static final String FILE_SINK_PROP =  incomingAttachmentPolicyPrefix + FILE_SINK;
    public static final String CREATE_DIR = "createNonExistDir";
    public static final String CREATE_DIR_PROP =  incomingAttachmentPolicyPrefix + CREATE_DIR;
    public static final ExpandedName FILE_SINK_EN = ExpandedName.makeName(FILE_SINK);
    public static final String FILE_SINK_DIR = "writeToFileDir";    
    public static final String FILE_SINK_DIR_PROP =  incomingAttachmentPolicyPrefix + FILE_SINK_DIR;    
    public static final ExpandedName FILE_SINK_DIR_EN = ExpandedName.makeName(FILE_SINK_DIR);
    public static final String FILE_SINK_THRESHOLD = "writeToFileLimit";
    public static final String FILE_SINK_THRESHOLD_PROP = incomingAttachmentPolicyPrefix +  FILE_SINK_THRESHOLD;    
    /**
     * Resource-key suffix for the default help text, unlike FILE_SINK_THRESHOLD_HELP, which names
     * the help field's property.
     */
    public static final String FILE_SINK_LIMIT_HELP = "fileSinkLimitHelp";    
    public static final String FILE_SINK_THRESHOLD_HELP = "fileLimitHelp";
    public static final String FILE_SINK_THRESHOLD_HELP_PROP =  incomingAttachmentPolicyPrefix + FILE_SINK_THRESHOLD_HELP;
    public static final ExpandedName FILE_SINK_THRESHOLD_EN = ExpandedName.makeName(FILE_SINK_THRESHOLD);    

    /**
     * Uses TYPE as the resource-key prefix, adds fields to the form directly and looks up the
     * default help text.
     */
    public static void create(ConfigForm form) {
        create(form, null, null, null);
    }

    /**
     * Display names are looked up as typeName, a dot and the short name, e.g.
     * ae.activities.SharedUI.writeToFile with the default type. Fields are added in a fixed order,
     * checkbox first, then directory, create-directory, limit and help.
     */
    public static void create(ConfigForm form, String typeName, String tabName, String helpLabel) {
    	String tName = TYPE;
    	if(typeName!=null)
    		tName = typeName;
    	
        addFormField(form, new CheckBoxFormField(FILE_SINK_PROP, 
            AEResourceUtils.getDisplayNameForProperty(tName+"."+FILE_SINK)), tabName);
        FileFormField fileSinkDirField = new FileFormField(FILE_SINK_DIR_PROP, 
            AEResourceUtils.getDisplayNameForProperty(tName+"."+FILE_SINK_DIR), null, true);
        // The dependent fields are marked to be ignored while hidden, since they are shown only
        // while the checkbox is set.
        fileSinkDirField.setIgnoreWhenHidden(true);
        addFormField(form, fileSinkDirField, tabName);
        CheckBoxFormField dirCreate = new CheckBoxFormField(CREATE_DIR_PROP, 
            AEResourceUtils.getDisplayNameForProperty(tName+"."+CREATE_DIR));
        dirCreate.setIgnoreWhenHidden(true);
        addFormField(form, dirCreate, tabName);
        // Accepts 0 through Long.MAX_VALUE, and GVar mode is enabled on the field as well.
        NumberFormField sizeLimitField = new NumberFormField(FILE_SINK_THRESHOLD_PROP,
            AEResourceUtils.getDisplayNameForProperty(tName+"."+FILE_SINK_THRESHOLD),
            new Long(0),
            new Long(Long.MAX_VALUE),
            20);
        sizeLimitField.setWantsGVarMode(true);
        sizeLimitField.setIgnoreWhenHidden(true);
        addFormField(form, sizeLimitField, tabName);
        // A null help label falls back to the resource text under typeName.fileSinkLimitHelp.
        if (helpLabel == null) {
            helpLabel = AEResourceUtils.getDisplayNameForProperty(tName+"."+FILE_SINK_LIMIT_HELP);        	
        }
        addFormField(form, new StaticTextFormField(FILE_SINK_THRESHOLD_HELP_PROP, "", helpLabel), tabName);
    }
    
    /**
     * The tab name is used only for a TabbedConfigForm. Otherwise it is dropped and the field goes
     * onto the form itself.
     */
    private static void addFormField(ConfigForm form, ConfigFormField field, String tabName) {
        if ((form instanceof TabbedConfigForm) && (tabName != null)) {
            ((TabbedConfigForm)form).addField(tabName, field);
        } else {
            form.addField(field);
        }
    }

    /**
     * Enables or disables the Advanced tab in the document's config view group, returning early
     * when the document, window manager or view group is absent. A negative index means the form
     * is not in the group, so only the field handling below runs.
     */
    public static void setVisible(BWActivityResource resource, boolean visibility) {
        DesignerDocument doc = resource.getDesignerDocument();
        if(doc == null) return;
        DesignerWindowManager dwm = doc.getWindowManager();
        if (dwm == null) return;
        NamedViewGroup nvg = dwm.getConfigViewGroup();
        if (nvg == null) return;
        ConfigForm advForm = PaletteHelper.getForm(ADVANCED_VIEW_NAME,resource);
        int index = nvg.getIndexOf(advForm); 
        if (index >= 0) {
            nvg.setEnabledAt(index,visibility);
        }
            
        // The casts and calls below expect all five fields from create on the Advanced form; a
        // missing field would throw NullPointerException.
        if (advForm != null) {
            CheckBoxFormField fileSinkField = 
                (CheckBoxFormField)PaletteHelper.getFormField(ADVANCED_VIEW_NAME,
                    FILE_SINK_PROP, resource);
            FileFormField fileSinkDirField = 
                (FileFormField)PaletteHelper.getFormField(ADVANCED_VIEW_NAME,
                    FILE_SINK_DIR_PROP, resource);
            CheckBoxFormField dirCreate = 
                (CheckBoxFormField) PaletteHelper.getFormField(ADVANCED_VIEW_NAME,
                    CREATE_DIR_PROP, resource);
            NumberFormField sizeLimitField =
                (NumberFormField) PaletteHelper.getFormField(ADVANCED_VIEW_NAME,
                    FILE_SINK_THRESHOLD_PROP,resource);
            StaticTextFormField helpLabel =
                (StaticTextFormField) PaletteHelper.getFormField(ADVANCED_VIEW_NAME,
                    FILE_SINK_THRESHOLD_HELP_PROP,resource);
            
            // Turning the tab on reapplies the state from the checkbox; turning it off clears the
            // checkbox and hides the four dependent fields.
            if (visibility) {
                updateState(resource);
            } else {
                fileSinkField.setSelected(false);
                fileSinkDirField.setVisible(false);
                dirCreate.setVisible(false);
                sizeLimitField.setVisible(false);
                helpLabel.setVisible(false);
            }
        }        
    }

    public static void updateState(BWActivityResource resource) {
        updateState(resource, null);
    }

    /**
     * A null viewName means Advanced. Nothing happens unless the form exists. The checkbox value
     * is read as a String: "true" shows the four dependent fields, any other value hides them, and
     * a null value leaves them as they are.
     */
    public static void updateState(BWActivityResource resource, String viewName) {
    	if(viewName == null)
    		viewName = ADVANCED_VIEW_NAME;
    	
        if (PaletteHelper.getForm(viewName,resource) != null) {
            CheckBoxFormField fileSinkField = 
                (CheckBoxFormField)PaletteHelper.getFormField(viewName, 
                    FILE_SINK_PROP, resource);
            FileFormField fileSinkDirField = 
                (FileFormField)PaletteHelper.getFormField(viewName,
                    FILE_SINK_DIR_PROP, resource);
            CheckBoxFormField dirCreate = 
                (CheckBoxFormField) PaletteHelper.getFormField(viewName,
                    CREATE_DIR_PROP, resource);
            NumberFormField sizeLimitField =
                (NumberFormField) PaletteHelper.getFormField(viewName,
                    FILE_SINK_THRESHOLD_PROP,resource);
            StaticTextFormField helpLabel =
                (StaticTextFormField) PaletteHelper.getFormField(viewName,
                    FILE_SINK_THRESHOLD_HELP_PROP,resource);
            
            String fileSinkVal = (String) fileSinkField.getValue();
            if (fileSinkVal != null) {
                if (fileSinkVal.equals("true")) {
                    fileSinkDirField.setVisible(true);
                    dirCreate.setVisible(true);
                    sizeLimitField.setVisible(true);
                    helpLabel.setVisible(true);
                } else {
                    fileSinkDirField.setVisible(false);
                    dirCreate.setVisible(false);
                    sizeLimitField.setVisible(false);
                    helpLabel.setVisible(false);
                }
            }
        }
    }

    public static boolean processEvent(BWActivityResource resource,
                                       FieldChangeEvent event) {
        return processEvent(resource, null, event);
    }
    /**
     * Returns true only for events on the write-to-file property, even when the new value is null
     * and nothing changes. Unlike updateState, each dependent field is null-checked, so a form
     * lacking some of them still works, and the form itself is not looked up first.
     */
    public static boolean processEvent(BWActivityResource resource,String viewName, FieldChangeEvent event) {
    	if(viewName == null)
    		viewName = ADVANCED_VIEW_NAME;
    	
        boolean handled = false;
        
        final String fileSink = FILE_SINK_PROP;
        if (event.getPropertyName().equals(fileSink)) {
            FileFormField fileSinkDirField = 
                (FileFormField)PaletteHelper.getFormField(viewName, 
                    FILE_SINK_DIR_PROP, resource);
            CheckBoxFormField dirCreate = 
                (CheckBoxFormField) PaletteHelper.getFormField(viewName,
                    CREATE_DIR_PROP, resource);
            NumberFormField sizeLimitField =
                (NumberFormField) PaletteHelper.getFormField(viewName,
                    FILE_SINK_THRESHOLD_PROP,resource);
            StaticTextFormField helpLabel =
                (StaticTextFormField) PaletteHelper.getFormField(viewName,
                    FILE_SINK_THRESHOLD_HELP_PROP, resource);
            String newVal = (String) event.getNewValue();
            if (newVal != null) {
                if (newVal.equals("true")) {
                    if (fileSinkDirField != null) {
                        fileSinkDirField.setVisible(true);
                    }
                    if (dirCreate != null) {
                        dirCreate.setVisible(true);
                    }
                    if (sizeLimitField != null) {
                        sizeLimitField.setVisible(true);
                    }
                    if (helpLabel != null) {
                        helpLabel.setVisible(true);
                    }
                } else {
                    if (fileSinkDirField != null) {
                        fileSinkDirField.setVisible(false);
                    }
                    if (dirCreate != null) {
                        dirCreate.setVisible(false);
                    }
                    if (sizeLimitField != null) {
                        sizeLimitField.setVisible(false);
                    }
                    if (helpLabel != null) {
                        helpLabel.setVisible(false);
                    }
                }
            }
            handled = true;
        }
       
        return handled;
    }

   
    /**
     * Subscribes the resource only to changes of the write-to-file checkbox on the Advanced form,
     * and only if the resource implements FieldChangeListener; removeListener undoes this under
     * the same conditions. No view name is accepted here, unlike updateState and processEvent.
     */
    public static void registerListener(BWActivityResource resource) {
        ConfigForm advForm = PaletteHelper.getForm(ADVANCED_VIEW_NAME,resource);
        if (advForm != null) {
            if (resource instanceof FieldChangeListener) {
                advForm.addFieldChangeListener(FILE_SINK_PROP,
                    (FieldChangeListener) resource);
            }
        }
    }

    public static void removeListener(BWActivityResource resource) {
        ConfigForm advForm = PaletteHelper.getForm(ADVANCED_VIEW_NAME,resource);
        if (advForm != null) {
            if (resource instanceof FieldChangeListener) {
                advForm.removeFieldChangeListener(FILE_SINK_PROP,
                    (FieldChangeListener) resource);
            }
        }
    }

    /**
     * Returns the incomingAttachmentPolicy child of the policies child, or null if either element
     * is missing.
     */
    public static XiNode getAttachmentPolicyNode(XiNode processDefinition) {
        XiNode attachmentPolicyNode = null;
        XiNode policyNode = XiChild.getChild(processDefinition, POLICIES_EN);
        if (policyNode != null) {
            attachmentPolicyNode = XiChild.getChild(policyNode, INCOMING_ATTACHMENT_POLICY_EN);
        }
        return attachmentPolicyNode;
    }
}
