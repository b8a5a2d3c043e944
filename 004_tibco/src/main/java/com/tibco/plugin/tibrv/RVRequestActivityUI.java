/*
 * Holds the designer-side configuration of the RV request activity: a Configuration form with a
 * subject, a required shared transport filtered to ae.shared.RVTransportResource, an operation
 * timeout, a pre-registered listener, and checkboxes for XML encoding and output validation,
 * filtration and compliant names. The xmlEncoding box controls wantsFiltrationForOutput: when it
 * is "true", filtration is forced off and its field is disabled. afterInspect registers this
 * object as a listener on xmlEncoding and afterClose removes it, so every change between the two
 * reruns updateFiltrationField. The sharedChannel value is reported as a hidden reference and
 * rewritten in referenceChanged when the channel it names is renamed.
 */
package com.tibco.plugin.tibrv;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.BroadCastUser;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;

import java.util.ArrayList;
import java.util.List;

public class RVRequestActivityUI extends BWActivityResource implements ConfigFormValidator, BroadCastUser, TibRvDataConstants, FieldChangeListener {
    private final static String TYPE = "ae.rvpalette.RVRequestActivity";

	static String bundleName = "RVPLUGIN";
	static String messageCodeClassName = "com.tibco.plugin.tibrv.MessageCode";

	
	static {
		// Registers the RVPLUGIN bundle with the designer error helper once per class load.
		DesignerErrorsHelperBW.addResourceBundle(bundleName,messageCodeClassName);
	}

    @Override
    protected void addProperties(ArrayList props) {
        super.addProperties(props);

        // These properties are added to the superclass list; the shared channel and the checkboxes
        // are not added here.
        props.add("subject");
        props.add("operationTimeout");

        props.add("preRegisterListener");
    }

    public int getBroadcastType() {
        return 0;
    }

    public String[] getSchemas() {
        return new String[0];
    }

    @Override
    public void initModel() throws Exception {
    	super.initModel();
    	// These are defaults for new activities; afterInspect fills "true" only for compliance
    	// settings that have no stored value.
    	setValue("wantsValidationForOutput", "true");
    	setValue("wantsFiltrationForOutput", "true");
    	setValue("wantsXMLCompliantFieldNames","false");
        setValue("wantsXMLCompliantFieldNamesOutput","false");
    }

    @Override
    public void afterInspect(DesignerDocument document) {
        
    	ConfigForm form = PaletteHelper.getForm("Configuration", this);
    	// The listener added here is removed in afterClose, which keeps registration paired with
    	// the inspect/close cycle.
    	form.addFieldChangeListener("xmlEncoding", this);
        
        // Applies the current xmlEncoding state before any edit fires the listener.
        updateFiltrationField();
        
        // Each of the two compliance properties gets the same treatment: a missing value becomes
        // "true" in both the model and the form field.
        ConfigFormField field = form.getFieldForProperty("wantsXMLCompliantFieldNames");
        Object value = getValue("wantsXMLCompliantFieldNames");
        
        if (value == null) {
       	 	try {
	            setValue("wantsXMLCompliantFieldNames", "true");
	            field.setValue("true");
	        } catch (ContentException e) {
	            e.printStackTrace();
	        }
        }
        

        ConfigFormField field2 = form.getFieldForProperty("wantsXMLCompliantFieldNamesOutput");
        Object value2 = getValue("wantsXMLCompliantFieldNamesOutput");
        
        if (value2 == null) {
       	 	try {
	            setValue("wantsXMLCompliantFieldNamesOutput", "true");
	            field2.setValue("true");
	        } catch (ContentException e) {
	            e.printStackTrace();
	        }

        }

        
        super.afterInspect(document);
    }
    
    /**
     * For example, xmlEncoding "true" stores "false" for filtration, shows false and disables the
     * field; any other value, including null, only re-enables it and leaves the stored value as it
     * was.
     */
    protected void updateFiltrationField() {
        ConfigFormField filterField = PaletteHelper.getFormField("Configuration", 
                "wantsFiltrationForOutput", this);
        if ("true".equals(getValue("xmlEncoding"))) {
            try {
                setValue("wantsFiltrationForOutput", "false");
                filterField.setValue("false");
            } catch (ContentException e) {
            }
            filterField.setEnabled(false);
        } else {
            filterField.setEnabled(true);
        }
    }

    @Override
    public List getHiddenReferences() {
        List list = super.getHiddenReferences();
        // A null list from the superclass is replaced so that the channel reference can be added.
        if (list == null) {
            list = new ArrayList();
        }
        Object referenceId = getValue("sharedChannel");
        // A reference is added only when a shared channel has been chosen.
        if (referenceId != null) {
            list.add(new DesignerResourceReference((String) referenceId));
        }

        return list;
    }

    @Override
    public boolean referenceChanged(String from, String to) {
        Object referenceId = getValue("sharedChannel");
        try {
            // Only a rename of the stored channel rewrites it and marks the resource dirty, yet
            // the method returns true in every case that does not throw, so the superclass is
            // reached only when setValue throws ContentException.
            if (from.equals(referenceId)) {
                setValue("sharedChannel", to);
                setDirty(true);
            }

            return true;
        } catch (ContentException e) {
            e.printStackTrace();
        }
        return super.referenceChanged(from, to);
    }

    public String getSubject() {

        return getValue("subject");
    }

    @Override
    public String getResourceType() {
        return TYPE;
    }

    public boolean isPickable() {
    	return true;
    }

    @Override
    public String getInputSchemaEditorPropertyName() {
        return "inputXsdString";
    }

    @Override
    public String getOutputSchemaEditorPropertyName() {
        return "outputXsdString";
    }

    public String getOperationTimeout() {
        return getValue("operationTimeout");
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
        super.buildConfigurationForm(form, doc);
        form.addField(new TextFormField("subject", getPropertyDisplayName("subject")));
      	ReferenceURIFormField sharedTransportField = new ReferenceURIFormField("sharedChannel", getPropertyDisplayName("sharedChannel"));
      	sharedTransportField.addFilter(new ResourceTypeTreeFilter("ae.shared.RVTransportResource"));
      	form.addField(sharedTransportField);
      	// The transport is marked required after it is added to the form.
      	sharedTransportField.setRequired(true);
        
      	// The timeout field accepts values from 0 to Integer.MAX_VALUE.
      	NumberFormField operationTimeout=new NumberFormField("operationTimeout",getPropertyDisplayName("operationTimeout"),0, Integer.MAX_VALUE, 12, false);
      	form.addField(operationTimeout);
        operationTimeout.setWantsGVarMode(true);
        form.addField(new TextFormField("preRegisterListener", getPropertyDisplayName("preRegisterListener")));
        form.addField(new CheckBoxFormField("xmlEncoding", getPropertyDisplayName("xmlEncoding")));
         
        form.addField(new CheckBoxFormField("wantsValidationForOutput", getPropertyDisplayName("wantsValidationForOutput")));
        form.addField(new CheckBoxFormField("wantsFiltrationForOutput", getPropertyDisplayName("wantsFiltrationForOutput")));
        form.addField(new CheckBoxFormField("wantsXMLCompliantFieldNames", getPropertyDisplayName("wantsXMLCompliantFieldNames")));
        form.addField(new CheckBoxFormField("wantsXMLCompliantFieldNamesOutput", getPropertyDisplayName("wantsXMLCompliantFieldNamesOutput")));
    }

    public DesignerError[] checkField(ConfigFormField field) {
        return null;
    }

    @Override
    public DesignerError[] checkForm(ConfigForm form) {
        return null;
    }

    public String getSharedConfigName() {
        String configName = (String) getValue("sharedChannel");
        // An unset channel gives an empty string instead of null.
        return configName != null ? configName : "";
    }
    
    public boolean wantsInputBindingsInitialized() {
        return true;
    }

    /**
     * Refreshes the filtration field when the XML encoding option changes.
     */
    @Override
    public void fieldChanged(FieldChangeEvent event) {
        String propName = event.getPropertyName();
        // Only changes to xmlEncoding matter; the other fields are not observed.
        if (propName.equals("xmlEncoding")) {
            updateFiltrationField();
        }
    }
    
    @Override
    public void afterClose(DesignerDocument document) {
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        // The form may already be gone when the document closes, so removal is guarded.
        if (form != null) {
            form.removeFieldChangeListener("xmlEncoding", this);
        }
        super.afterClose(document);
    }

}
