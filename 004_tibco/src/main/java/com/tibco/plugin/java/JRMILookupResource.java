/*
 * Designer-side definition of the lookup activity. It seeds a default host and port, declares the
 * three configurable properties and builds the configuration form with a library picker. It also
 * keeps the chosen library visible to the designer's reference tracking and rename handling.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource type for JRMILookup plug-in.
 */
public class JRMILookupResource extends BWActivityResource implements JRMIConstants {

    /**
     * Resource type string; JRMILookup uses the same string as the prefix for its display-name
     * keys.
     */
    public static final String TYPE = "bw.jrmi.lookup";
    
    public JRMILookupResource() {
        this(true);
    }
    
    /**
     * @param createContent
     */
    public JRMILookupResource(boolean createContent) {
        super(createContent);
    }
    
    /**
     * @throws Exception
     */
    protected void initModel() throws Exception {
        super.initModel();
        // These defaults, localhost and port 1099, are the same values JRMILookup.setConfigParms
        // falls back to.
        this.setValue("registryHost", "localhost");
        this.setValue("port", "1099");
    }

    /**
     * @return the type of this resource, bw.jrmi.lookup
     */
    public String getResourceType() {
        return TYPE;
    }

    /**
     * @see com.tibco.ae.processapi.BWActivityResource#addProperties(java.util.ArrayList)
     */
    public void addProperties(ArrayList properties) {
        properties.add("remoteObjectName");
        properties.add("registryHost");
        properties.add("port");
    }

    /**
     * @see com.tibco.ae.processapi.BWResource#buildConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm,
     *      com.tibco.ae.designerapi.DesignerDocument)
     */
    public void buildConfigurationForm(ConfigForm form,
            DesignerDocument document) {
        super.buildConfigurationForm(form, document);

        // The library picker accepts only resources of type ae.alias.library.
        ReferenceURIFormField libraryFormField = new ReferenceURIFormField(
                "javaLibrary", 
				this.getPropertyDisplayName("javaLibrary"));
        libraryFormField
                .setFilters(new TreeFilter[] { new ResourceTypeTreeFilter(
                        "ae.alias.library") });
        form.addField(libraryFormField);
        // This field is not marked required, because JRMILookup.eval can take the object name from
        // its input instead.
        form.addField(new TextFormField("remoteObjectName", 
                this.getPropertyDisplayName("remoteObjectName")));        
		ConfigFormField hostFormField = new TextFormField("registryHost", this
                .getPropertyDisplayName("registryHost"));        
        hostFormField.setRequired(true);
        form.addField(hostFormField);
        // The port must lie between 1025 and 65535, and the form can switch this field to a global
        // variable.
        ConfigFormField portFormField = new NumberFormField("port", this
                .getPropertyDisplayName("port"), 1025L, 65535L, 5);
        ((NumberFormField)portFormField).setGVarModeToggleButtonVisible(true);
        portFormField.setRequired(true);
        form.addField(portFormField);
    
    }

    /**
     * @see com.tibco.ae.processapi.BWResource#getHiddenReferences()
     */
    public List getHiddenReferences() {
        List hiddenReferences = super.getHiddenReferences();
        String libRef = this.getValue("javaLibrary");
        // The library is added as a hidden reference only when it is set, so an empty value never
        // produces a reference.
        if (libRef != null && !libRef.equals(""))
            hiddenReferences.add(new DesignerResourceReference(libRef));
        return hiddenReferences;
    }
    
    /**
	 * @see com.tibco.ae.processapi.BWResource#referenceChanged(java.lang.String, java.lang.String)
	 */
	public boolean referenceChanged(String oldURI, String newURI) {
		boolean used = false;
		
		String libRef = getValue("javaLibrary");
		// Only a rename of the referenced library changes this resource. The method returns true
		// when the stored URI is updated, and false when the URI differs or setValue throws
		// ContentException, which is only printed.
		if (libRef != null && oldURI.equals(libRef)) {
			try {
				setValue("javaLibrary", newURI);
				used = true;
			} catch (ContentException e) {
				e.printStackTrace();
			}
		}
		
		return used;
	}

	
	
	
}
