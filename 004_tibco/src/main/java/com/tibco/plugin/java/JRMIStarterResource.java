/*
 * Designer-side definition of the RMI process starter. It declares the starter as able to start a
 * process but not to act as a signal-in, and it edits its output data schema through the "data"
 * property. It seeds a default host and port and builds a form in which the object name, host and
 * port are required. It also keeps the chosen library visible to the designer's reference tracking
 * and rename handling.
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
import com.tibco.ae.processapi.BasicEventSourceResource;

import java.util.ArrayList;
import java.util.List;

public class JRMIStarterResource extends BasicEventSourceResource implements JRMIConstants {
    /**
     * Resource type string; JRMIStarter uses it as the prefix of one of its display-name keys.
     */
    public static final String TYPE = "bw.jrmi.starter";
    
    /**
     * Constructor.
     */
    public JRMIStarterResource() {
        this(true);
    }
    
    /**
     * Constructor.
     * @param createContent
     */
    public JRMIStarterResource(boolean createContent) {
        super(createContent);
    }

    protected void initModel() throws Exception {
        super.initModel();
        // These defaults, localhost and port 1099, match the usual local registry setting, because
        // getRegistry creates a registry in-process only for the exact host "localhost".
        this.setValue("registryHost", "localhost");
        this.setValue("port", "1099");
    }
    
    /**
     * @return the type of this resource.
     * 
     * @see com.tibco.ae.designerapi.DesignerContentResourceDefinition#getResourceType()
     */
    public String getResourceType() {
        return TYPE;
    }

    /**
     * @see com.tibco.ae.processapi.BasicEventSourceResource#canBeProcessStarter()
     */
    public boolean canBeProcessStarter() {
        // The resource may begin a process, but returning false below keeps it from being used to
        // receive a signal within a running process.
        return true;
    }

    /**
     * @see com.tibco.ae.processapi.BasicEventSourceResource#canBeSignalIn()
     */
    public boolean canBeSignalIn() {
        return false;
    }

    /**
     * @see com.tibco.ae.processapi.BasicEventSourceResource#getOutputSchemaEditorPropertyName()
     */
    public String getOutputSchemaEditorPropertyName() {
        // Names the property that holds the optional output data schema, which JRMIStarter reads
        // to build its data element.
        return "data";
    }

    /**
     * @see com.tibco.ae.processapi.BasicEventSourceResource#addProperties(java.util.ArrayList)
     */
    public void addProperties(ArrayList properties) {
        properties.add("remoteObjectName");
        properties.add("registryHost");
        properties.add("port");
    }

    /**
     * @see com.tibco.ae.processapi.BasicEventSourceResource#buildConfigurationForm(com.tibco.ae.designerapi.forms.ConfigForm,
     *      com.tibco.ae.designerapi.DesignerDocument)
     */
    public void buildConfigurationForm(ConfigForm parentForm,
            DesignerDocument document) {
        super.buildConfigurationForm(parentForm, document);

        ReferenceURIFormField libraryFormField = new ReferenceURIFormField(
                "javaLibrary", 
				this.getPropertyDisplayName("javaLibrary"));
        libraryFormField
                .setFilters(new TreeFilter[] { new ResourceTypeTreeFilter(
                        "ae.alias.library") });
        parentForm.addField(libraryFormField);
        
        ConfigFormField remoteObjectFormField = new TextFormField("remoteObjectName", 
                this.getPropertyDisplayName("remoteObjectName"));        
        // Required here, unlike in the lookup form, because the starter binds its handler under
        // this name and has no other source for it.
        remoteObjectFormField.setRequired(true);
        parentForm.addField(remoteObjectFormField);
        
        ConfigFormField hostFormField = new TextFormField("registryHost", 
                this.getPropertyDisplayName("registryHost"));        
        hostFormField.setRequired(true);
        parentForm.addField(hostFormField);
        
        // The port must lie between 1025 and 65535, and the form can switch this field to a global
        // variable.
        ConfigFormField portFormField = new NumberFormField("port", 
                this.getPropertyDisplayName("port"), 1025L, 65535L,5);
        ((NumberFormField)portFormField).setGVarModeToggleButtonVisible(true);
        portFormField.setRequired(true);
        parentForm.addField(portFormField);
    }

    /**
     * @see com.tibco.ae.processapi.BasicEventSourceResource#getHiddenReferences()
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
	 * @see com.tibco.ae.processapi.BasicEventSourceResource#referenceChanged(java.lang.String, java.lang.String)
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
