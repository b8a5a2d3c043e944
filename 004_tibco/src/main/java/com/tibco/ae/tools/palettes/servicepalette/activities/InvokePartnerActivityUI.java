/*
 * Builds the configuration form for an activity that picks a partner and one of that partner's
 * operations, both as required dynamic choice fields. Choices come from the cached process report
 * of the parent process definition: partners are read directly, and operations come from resolving
 * the chosen partner's port type and listing its operations. The operation list depends on the
 * current partner. afterInspect registers this object as a change listener on the partner field,
 * fieldChanged then resets the operation choices, and afterClose removes the listener again.
 * Pressing reset clears the parent's process report, and partnerChanged rewrites the stored
 * partner when the renamed one is selected.
 */
package com.tibco.ae.tools.palettes.servicepalette.activities;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.ui.DynamicChoiceFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.service.PartnerUser;
import com.tibco.bw.service.config.pc.Partner;
import com.tibco.pe.model.ProcessReport;
import com.tibco.plugin.helper.SchemaUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InvokePartnerActivityUI extends BWActivityResource implements FieldChangeListener, PartnerUser {
	public static final String TYPE = "service.activity.invokePartner";

	/**
	 * Default Constructor
	 */
	public InvokePartnerActivityUI() {
		super(true);
	}
	
	/**
	 * Constructor
	 */
	public InvokePartnerActivityUI(boolean open) {
		super(open);
	}
	
	/**
	 * Get the resource type loaded by this class
	 *
	 * @return	The resource type as a String
	 */
	public String getResourceType(){
		return TYPE;
	}

	/**
	 * Called by the AE designer in order to dynamically build the configuration form
	 *
	 * @param form		The form layout information
	 * @param doc		The projects designer document.
	 */
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		// add and order the properties		
		super.buildConfigurationForm(form, doc);
		
		// add the partner dynamicChoice field
		DynamicChoiceFormField partnerField = new DynamicChoiceFormField(
				"partner", 
				getPropertyDisplayName("partner")) {
			
			// Values may arrive as the stored String or as a Partner from generateValues; a
			// Partner is shown by the local part of its name, and a null Partner shows as an empty
			// string.
			protected String getStringValue(Object value) {
				if( value instanceof String ) {
					return (String) value;
				}
				
				return getPartnerName((Partner) value);
			}
			
			@Override
			protected List generateValues() {
				// Called whenever choices are regenerated; reads partners from the parent's cached
				// report, so the resource's parent must be a ProcessDefinition.
				return getPartners(getResource());
			}
		};
		partnerField.setRequired(true);
		form.addField(partnerField);

		// add the operation dynamicChoice field
		DynamicChoiceFormField operationField = new DynamicChoiceFormField(
				"operation", 
				getPropertyDisplayName("operation")) {
			@Override
			protected List generateValues() {
				// Uses the partner currently selected in the open form, so after fieldChanged
				// resets this field the list matches the new partner; with no partner the list is
				// empty.
				return getOperations(getResource(), getCurrentPartner(getResource()));
			}			
		};
		operationField.setRequired(true);
		form.addField(operationField);
	}
	
	public void partnerChanged(String partnerURI, String newValue) {
		// Only rewrites the stored partner when it equals the changed URI; an exception from
		// setValue is swallowed, leaving the old value in place.
		if( partnerURI.equals(getValue("partner"))) {
			try {
				setValue("partner", newValue);
			} catch( Exception ex ) {
				// Ignore
			}
		}
	}

	@Override
	public void afterInspect(DesignerDocument doc) {
		ConfigForm form = PaletteHelper.getForm(
				"Configuration",
				this);
		// Registering here lets fieldChanged reset the operation choices whenever the partner
		// field changes while the form is shown.
		form.addFieldChangeListener("partner", this);
		
		doc.unregisterReusableView("Configuration");
		
		super.afterInspect(doc);
	}
	
	@Override
	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
		
		ConfigForm form = PaletteHelper.getForm(
				"Configuration",
				this);
		
		// The form can be absent if the activity was never inspected, so removal is skipped then.
		if( form != null ) {
			form.removeFieldChangeListener("partner", this);
		}
	}

	/**
	 * @see com.tibco.ae.designerapi.forms.FieldChangeListener#fieldChanged(com.tibco.ae.designerapi.forms.FieldChangeEvent)
	 */
	public void fieldChanged(FieldChangeEvent event) {
		// Events for other properties are ignored; resetChoices makes the operation field
		// regenerate its list from the newly chosen partner.
		if(event.getPropertyName().equals("partner")) {
			DynamicChoiceFormField field = (DynamicChoiceFormField) PaletteHelper.getFormField(
					"Configuration",
					"operation",
					this);
			
			field.resetChoices();
		} 		
	}
	
	@Override
	public void buttonPressed(ConfigForm form, String buttonID) {		
		super.buttonPressed(form, buttonID);
		
		// Runs after the default button handling; the parent must be a ProcessDefinition or the
		// cast fails.
		if("reset".equals(buttonID)) {
			((ProcessDefinition) this.getParent()).clearProcessReport();
		}
	}

	public List getPartners(AEResource resource) {
		ProcessDefinition parent = (ProcessDefinition) resource.getParent();
		ProcessReport processReport = parent.cachedProcessReport();
		
		return processReport.getPartners();
	}
	
	public String getPartnerName(Partner partner) {
		if( partner == null )
			return "";
		
		return partner.getName().getLocalName();
	}
	
	public Partner getCurrentPartner(AEResource resource) {
		ConfigFormField formField = PaletteHelper.getFormField(
				"Configuration", "partner", this);
		
		String partnerURI = "";
		// The open form holds the live, possibly unsaved selection; without a form the stored
		// property is used instead. Either value is a partner URI looked up in the cached report.
		if( formField == null ) {
			partnerURI = (String) getValue("partner");
		} else {
			partnerURI = (String) formField.getValue();
		}
		
		ProcessDefinition parent = (ProcessDefinition) resource.getParent();
		ProcessReport processReport = parent.cachedProcessReport();
		
		return processReport.getPartner(partnerURI);
	}

	public List getOperations(AEResource resource, Partner partner) {
		ArrayList<String> results = new ArrayList<String>();
		
		if( partner != null ) {
			WsPortType portType = partner.getPortType();
			if( portType != null ) {
				ExpandedName portTypeQN = portType.getName();
				
				ProcessDefinition parent = (ProcessDefinition) resource.getParent();
				ProcessReport processReport = parent.cachedProcessReport();
				
				// The partner's interface location serves as the prefix path, so the port type can
				// be resolved from the designer document by its qualified name.
				String prefixPath = processReport.getPartnerInterfaceLocation(partner.getLocalName());
				
				WsPortType portType2 = SchemaUtilities.getWsPortTypeFromResource(
						resource.getDesignerDocument(),
						portTypeQN,
						prefixPath);
				
				// If the port type cannot be resolved, or has no operations iterator, the result
				// stays empty rather than failing; only operation local names are returned.
				if( portType2 != null ) {
					Iterator it = portType2.getOperations();
					while( it != null && it.hasNext() ) {
						WsOperation operation = (WsOperation) it.next();						
						results.add(operation.getLocalName());
					}
				}
			}
		}
		
		return results;
	}
}
