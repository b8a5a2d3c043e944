/*
 * Base form helper for AS activity UIs. It adds a required spaceConnection field that only lists
 * space connection resources, and leaves the other hooks empty for subclasses such as
 * SnapshotBaseUI to override. The spaceConnection value may hold %%name%% references, which
 * getGlobalVariable expands through the designer's global variables. getHiddenReferences and
 * referenceChanged both work on that expanded value.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWResource;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;

import java.util.ArrayList;
import java.util.List;

public class SpaceResourceUI implements ASDataConstants,
        FieldChangeListener {

    protected BWResource resource;

    public SpaceResourceUI(BWResource resource) {
        this.resource = resource;
    }

    public void addProperties(ArrayList properties) {

    }

    public void buildConfigurationForm(ConfigForm configForm,
            DesignerDocument designDoc) {

        SpaceSelectionField spaceConnectionField = new SpaceSelectionField("spaceConnection",
                AEResourceUtils
                        .getDisplayNameForProperty("ae.activities.ASDisplayProperties.spaceConnection"));
        
        ResourceTypeTreeFilter filter = new ResourceTypeTreeFilter("ae.shared.ASSpaceConnectionResource");
        spaceConnectionField.addFilter(filter);
        spaceConnectionField.setRequired(true);
        
        configForm.addField(spaceConnectionField);
    }

    public boolean wantsAdvancedConfigView() {
        return false;
    }

    public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {

    }

    public void initFormGroup() {

    }

    protected void initModel() throws Exception {
    }

    public void afterInspect(DesignerDocument doc) {

    }

    public void afterClose(DesignerDocument doc) {

    }

    /** Implementing FieldChangeListener interface */
    public void fieldChanged(FieldChangeEvent event) {

    }

    public void updateUI() {
    }
    
    /**
     * Adds a reference only when the value expands to a non-empty URI. An undefined variable makes
     * getGlobalVariable throw, and refs then comes back unchanged. The list passed in is the one
     * returned.
     */
    public List getHiddenReferences(List refs) {
        try {
            String entityUri = getGlobalVariable(resource.getDesignerDocument(),  resource.getValue("spaceConnection"));
            if (entityUri != null && !entityUri.equals("")) {
                DesignerResourceReference entRef = new DesignerResourceReference(
                        resource, entityUri);
                refs.add(entRef);
            }
        } catch (ASPluginException e) {
        }
        return refs;
    }
    
    
    /**
    * React to a reference change within this resource.
    *
    * @param from The old URI
    * @param to   The new URI
    *
    * @return <CODE>true</CODE> if the UI has handled the change, <CODE>false</CODE> otherwise
    */
   public boolean referenceChanged(String from, String to) {
       // Compares from with the expanded value. On a match the property is set to to directly, so
       // a value written as a %%name%% reference is replaced by the plain new URI. Any exception,
       // an undefined variable included, leaves handle false.
       boolean handle = false;
       try {
           String oldVal = getGlobalVariable(resource.getDesignerDocument(), resource.getValue("spaceConnection"));
           if (oldVal != null) {
               if (from.equals(oldVal)) {
                   try {
                       resource.setValue("spaceConnection", to);
                       handle = true;
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
       } catch (Exception e) {
       }

       return handle;
   }

   /**
    * Expands the first complete %%name%% pair and recurses on the result, so later pairs,
    * including ones brought in by the variable's value, are expanded too. For example, "a%%X%%b"
    * with X set to "1" becomes "a1b". A lone unmatched "%%" is returned as is, and an undefined
    * name throws from getVarVal.
    */
   public String getGlobalVariable(DesignerDocument doc, String value)  throws ASPluginException {
	    if (value == null)
	        return null;
	    int start = value.indexOf("%%");
	    if (start != -1) {
	        int end = value.indexOf("%%", start + "%%".length());
	        if (end == -1)
	            return value;
	        StringBuffer buffer = new StringBuffer(value.substring(0, start));
	        String varName = value.substring(start + 2, end);
	        String varValue = getVarVal(doc, varName);
	        if (varValue != null) {
	            buffer.append(varValue);
	            buffer.append(value.substring(end + 2));
	            return getGlobalVariable(doc, buffer.toString());
	        }
	    }
	    return value;
	}
	
	/**
	 * Returns the store's value for name. A missing value and any error from the store, Throwable
	 * included, both become an ASPluginException with GLOBAL_VARIABLE_NOT_DEFINED. A null name
	 * gives null.
	 */
	public String getVarVal(DesignerDocument doc, String name)  throws ASPluginException {
	    if (name == null)
	        return null;
	    String value = null;
	    try {
	        DesignerResourceStore store = doc.getResourceStore();
	        value = store.getGlobalVar(name);
	        if (value == null) {
	            throw new ASPluginException(
	                    ASPluginError.GLOBAL_VARIABLE_NOT_DEFINED, name);
	        }
	        return value;
	    } catch (Throwable e) {
	        throw new ASPluginException(
	                ASPluginError.GLOBAL_VARIABLE_NOT_DEFINED, name);
	    }
	}

}
