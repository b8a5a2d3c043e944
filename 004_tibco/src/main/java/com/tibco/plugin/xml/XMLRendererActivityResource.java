/*
 * Provides the designer-side resource for the XML renderer activity: default settings, the
 * configuration form fields, and an Advanced tab for picking CDATA-section elements. The main form
 * offers the render-as choice, two option checkboxes and an encoding choice. After inspection the
 * resource listens for changes to the render-as field so it can show the encoding field only in
 * text mode, and it removes that listener when the document closes.
 */
package com.tibco.plugin.xml;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.tab.ButtonCellEditor;
import com.tibco.ae.processapi.ui.tab.TabTableColumnModel;
import com.tibco.io.xml.XMLStreamReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class XMLRendererActivityResource extends BWActivityResource implements
		FieldChangeListener {
	/**
	 * Also used as the prefix of property keys when looking up checkbox display names.
	 */
	public static final String TYPE = "ae.activities.XMLRendererActivity";
    public static String TAB_TITLE_ADVANCED = "Advanced";

	public XMLRendererActivityResource() {
	}

	public XMLRendererActivityResource(boolean default_) {
		super(default_);
	}

    @Override
    public List getHiddenReferences() {
		return super.getHiddenReferences();
	}

    @Override
    public boolean referenceChanged(String oldRef, String newRef) {
        return super.referenceChanged(oldRef, newRef);
    }

    @Override
    protected void initModel() throws Exception {
		super.initModel();
        // defaults: binary output, no input validation
        setValue(XmlRenderActivitySchema.RENDER_AS_TEXT_ELEMENT.getName(),"binary");
        // The runtime treats a missing validate-input setting as true, so this explicit "false" is
        // what makes new activities skip validation.
        setValue(XmlRenderActivitySchema.XML_VALIDATE_INPUT_NAME.getLocalName(),"false");
	}

    @Override
    public String getResourceType() {
        return TYPE;
    }

	@Override
	protected NamedView[] createConfigViews(DesignerDocument document) {
        // The inherited views are kept first and the Advanced tab is appended after them.
        NamedView ret[] = super.createConfigViews(document);
        
        getConfigFormGroup();
        ArrayList views = new ArrayList();
        for (int i = 0; i < ret.length; i++) { 
            views.add(ret[i]);
        }
        views.add(PaletteHelper.buildForm(document,this,TAB_TITLE_ADVANCED));
        
        ret = (NamedView[])
                views.toArray(new NamedView[views.size()]);
        
        return ret;
	}

    @Override
    public void buildConfigurationForm(ConfigForm c, DesignerDocument dd) {
		super.buildConfigurationForm(c, dd);
		ConfigFormField cff ;
	
	
		// The render-as choice is built from the property's own definition, unlike the encoding
		// choice below, whose values are set here.
		cff = PaletteHelper.buildChoiceFieldFor(this, XmlRenderActivitySchema.RENDER_AS_TEXT_ELEMENT.getName());
		c.addField(cff);
		
        CheckBoxFormField cbff = new CheckBoxFormField(XmlRenderActivitySchema.XML_VALIDATE_INPUT_NAME.getLocalName(),
                AEResourceUtils.getDisplayNameForProperty(TYPE+"."+XmlRenderActivitySchema.XML_VALIDATE_INPUT_NAME.getLocalName()), true);
       
       c.addField(cbff);
       
       CheckBoxFormField checkedbff = new CheckBoxFormField(XmlRenderActivitySchema.RENDER_ROOT_DEFAULT_PREFIX.getLocalName(),
               AEResourceUtils.getDisplayNameForProperty(TYPE+"."+XmlRenderActivitySchema.RENDER_ROOT_DEFAULT_PREFIX.getLocalName()), true);
      
      c.addField(checkedbff);
	 
      String encodings[];
      
      if(System.getProperty("newxml", "false").equals("true")) {
      }
      // Encoding choices are the names reported by XMLStreamReader as supported.
      encodings = XMLStreamReader.getSupportedEncodings();
      String[] choices = new String[encodings.length + 1];
      for (int i=0; i < encodings.length; i++)
      	choices[i] = encodings[i];
      
      // A trailing empty entry lets the user leave the encoding unset.
      choices[encodings.length] = ""; 
       
      cff = PaletteHelper.buildChoiceFieldFor(this, (String)XmlRenderActivitySchema.ENCODING_CONFIG_ELEMENT.getExpandedName().getLocalName());
      
      ((ChoiceFormField)cff).setChoicesAndValues(choices,choices);
      // The toggle lets the encoding be given as a global variable instead of a fixed choice.
      cff.setGVarModeToggleButtonVisible(true);
      c.addField(cff);
	}
    
    public void buildAdvancedForm(final ConfigForm advancedComponent, DesignerDocument documentModel) {
    	// Element selection field bound to the cdataSections property, whose rows the runtime
    	// reads as CDATA section element names.
    	final XmlElementSelectionField field = new XmlElementSelectionField(
    			"cdataSections", getPropertyDisplayName(new String("cdataSections")),15,100);
    	field.init(documentModel, BWUtilities.getXmluiAgent(documentModel),
    			XsdQNameAllElementsPlugin.ELEMENT, BWUtilities.getNamespaceImporterFor(this),
						BWUtilities.getSchemaImportRegistryFor(this), this);
    	advancedComponent.addField(field);
    	TabTableColumnModel tabTableColumnModel = field.getColumnModel();
    	// Opens the element chooser, writes the chosen name into the cell's text field and marks
    	// the field dirty so the change is saved.
    	ActionListener listener = new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			String chosen = field.chooseXmlElement();
    			((JTextField) e.getSource()).setText(chosen);
    			field.setDirty(true);
    		}
    	};
    	ButtonCellEditor bce = new ButtonCellEditor(field ,"expandedName",listener);
    	// The button editor attaches the chooser to the expandedName column of each row.
    	tabTableColumnModel.addCustomColumn("expandedName", getPropertyDisplayName("expandedName"), true, bce);
    }

	@Override
	public String getInputSchemaEditorPropertyName() {
		return XmlRenderActivitySchema.TERM_ELEMENT.getName();
	}
	
	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// Visibility is set once on opening, and the listener registered below keeps it current as
		// the render-as choice changes.
		updateEncodingVisibility();
		ConfigForm conf = getConfigurationForm();
		
		if (conf != null) {
			conf.addFieldChangeListener(XmlRenderActivitySchema.RENDER_AS_TEXT_ELEMENT.getName(), this);
		}
	}
	
	@Override
	public void afterClose(DesignerDocument doc) {
		ConfigForm conf = getConfigurationForm();
		
		if (conf != null) {
			// Removes the listener added in afterInspect for the same field name.
			conf.removeFieldChangeListener(XmlRenderActivitySchema.RENDER_AS_TEXT_ELEMENT.getName(), this);
		}
		super.afterClose(doc);
	}
	
	protected ConfigForm getConfigurationForm() {
	    return PaletteHelper.getForm("Configuration", this);
	}
	
	@Override
	public void fieldChanged(FieldChangeEvent e) {
		// The event's property name, not a value, tells which field changed.
		String newValue = e.getPropertyName();
		if (XmlRenderActivitySchema.RENDER_AS_TEXT_ELEMENT.getName().equals(newValue)) {
			updateEncodingVisibility();
		}
	}
	
	private void updateEncodingVisibility() {
		ChoiceFormField encodingField = (ChoiceFormField) PaletteHelper.getFormField("Configuration",
				XmlRenderActivitySchema.ENCODING_CONFIG_ELEMENT.getExpandedName().getLocalName(), this);
		
		ChoiceFormField f = (ChoiceFormField) PaletteHelper.getFormField("Configuration",
				XmlRenderActivitySchema.RENDER_AS_TEXT_ELEMENT.getExpandedName().getLocalName(), this);
		String val = (String) f.getSelectedItem();
		boolean b = false;
		// Example: with "binary" selected, b is true and the encoding field is hidden, because in
		// binary mode the encoding comes from the input envelope at runtime; with "text" it is
		// shown.
		if ("binary".equals(val)) b = true;
		if (encodingField != null)
		encodingField.setVisible(b == false);
	}
}
