/*
 * Designer-side configuration for the Java-to-XML activity. It adds an Advanced form with two
 * checkboxes, stored as the strings "true" and "false". The cache checkbox is enabled only while
 * the construct checkbox is checked, and clearing the construct box through the form also resets
 * the cache value to "false". The form's change listener is added in afterInspect and removed in
 * afterClose, so fieldChanged reacts only while the activity is open.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.ui.NamedView;

import java.util.ArrayList;

public class JavaToXmlActivityUI extends JavaPluginBaseActivityUI {

    boolean tracingOn = JavaPluginConstants.DUBUG_TRACING_ON;

    static final String RESOURCE_TYPE = "ae.activities.JavaToXmlActivity";
    static final String ADVANCED_FORM_NAME = "Advanced";
    public JavaToXmlActivityUI() {	    	
    	super();
    }
    
    public JavaToXmlActivityUI(boolean firstTime) {
		super(firstTime);
    }
    

    protected void initModel() throws Exception {
    	super.initModel();
    	
        // Both options default to the string "false", the same form the runtime parses with the
        // Boolean string constructor.
        setValue("ConstructDeclaredClass", "false");
        setValue("CacheConstructedClass", "false");
        
    }
   

    public void afterClose(DesignerDocument document)
    {        
        super.afterClose(document);
        PaletteHelper.getForm(ADVANCED_FORM_NAME, this).removeFieldChangeListener(this);        
    }

    public void afterInspect(DesignerDocument document) {
        super.afterInspect(document);
        // Passing false only enables or disables the cache field, so a saved cache value survives
        // reopening the activity.
        enableCacheConstructedClassField(false);
        PaletteHelper.getForm(ADVANCED_FORM_NAME, this).addFieldChangeListener(this);
    }

    public void buildAdvancedForm(ConfigForm form, DesignerDocument prjobject)  {

        form.addField(new CheckBoxFormField("ConstructDeclaredClass", getPropertyDisplayName("ConstructDeclaredClass"), true));

        CheckBoxFormField cachedField = new CheckBoxFormField("CacheConstructedClass", getPropertyDisplayName("CacheConstructedClass"), true);
        // The cache box starts disabled, and afterInspect enables it when the stored construct
        // value is "true".
        cachedField.setEnabled(false);
        form.addField(cachedField);
}
    
    public NamedView[] createConfigViews(DesignerDocument designerdocument) {
        NamedView anamedview[] = super.createConfigViews(designerdocument);

        ArrayList vector = new ArrayList();

        for(int i = 0; i < anamedview.length; i++)
            vector.add(anamedview[i]);

        // The Advanced form is appended after every view from the base class.
        vector.add(PaletteHelper.buildForm(designerdocument, this, ADVANCED_FORM_NAME ));

        return (NamedView[])vector.toArray(new NamedView[vector.size()]);
    }

    public void fieldChanged(FieldChangeEvent fieldChangeEvent) {

        super.fieldChanged(fieldChangeEvent);        
        String changedFieldName = fieldChangeEvent.getPropertyName();
        if(tracingOn)
        {
            JavaPluginUtil.printTraceWithMessage(hashCode(), getClass().getName(), 
                                          "fieldChanged", changedFieldName);
        }
        // Only the construct checkbox triggers this. The cache box may be reset to "false" first,
        // and then the construct field's value is committed.
        if(changedFieldName.equals("ConstructDeclaredClass")){                   
            enableCacheConstructedClassField(true);  
            applyAdvancedViewField("ConstructDeclaredClass");
        }
    }

    
    void enableCacheConstructedClassField(boolean applyValue)
    {
        if(tracingOn)
        {
            JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                          "enableCacheConstructedClassField");
        }
        CheckBoxFormField constructDeclaredClassField = (CheckBoxFormField)PaletteHelper.getFormField(ADVANCED_FORM_NAME, "ConstructDeclaredClass", this);
        CheckBoxFormField cacheConstructedClassField = (CheckBoxFormField)PaletteHelper.getFormField(ADVANCED_FORM_NAME, "CacheConstructedClass", this);
        // The stored value is a string, so only "true", in any case, enables the cache box.
        if((new Boolean((String)constructDeclaredClassField.getValue()).booleanValue()))
        {
            cacheConstructedClassField.setEnabled(true);
        }
        else
        {
            // The cache value is cleared only on a user change, never when the form is first
            // shown.
            if(applyValue)
            {
                cacheConstructedClassField.setValue("false");
            }
            cacheConstructedClassField.setEnabled(false);
        }        
    }       

   
    void applyAdvancedViewField(String s)
    {
        if(tracingOn)
        {
            JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                          "applyAdvancedViewField");
        }
        try
        {
            // A field missing from the form is skipped, and any Throwable raised while committing
            // is discarded, so field change handling never fails.
            ConfigFormField checkboxform = PaletteHelper.getFormField(ADVANCED_FORM_NAME, s, this);
            if(checkboxform != null)
            {
               checkboxform.ok();
            }
        }
        catch(Throwable t) 
        {
        	// Do nothing
        }
    }

  
	protected boolean hasRepeatableCheckBox() 
	{
		return true;
	}
  
	/**
	 * This resource type string is the same one the runtime activity uses when it reports
	 * configuration errors.
	 */
	public String getResourceType() 
    {
		return RESOURCE_TYPE;
	}
	

}
