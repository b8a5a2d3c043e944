/*
 * Describes the XML parse activity in the designer: its type id, default configuration values and
 * configuration form. New models start with binary input, the default XSD version and validation
 * on. The form shows an input-style choice and a validate checkbox, and adds an XSD version choice
 * only when the JVM system property newxml equals true.
 */
package com.tibco.plugin.xml;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.List;

public class XMLParseActivityResource
    extends BWActivityResource
{
	public static final String TYPE = "ae.activities.XMLParseActivity";

	public XMLParseActivityResource() {
		super(true);
	}

	public XMLParseActivityResource(boolean b) {
		super(b);
	}

	public List getHiddenReferences() {
		return super.getHiddenReferences();
	}

	public boolean referenceChanged(String oldURI, String newURI) {
		return super.referenceChanged(oldURI,newURI);
	}
	protected void initModel() throws Exception {
		super.initModel();
		this.setValue(XmlParseActivitySchema.XML_PARSE_INPUT_STYLE.getLocalName(),XMLActivitiesSchema.DATA_VALUE_BINARY);
		// These defaults are set after super.initModel, so a new model starts with binary input,
		// XSD style default and output validation as the string true.
		this.setValue(XmlParseActivitySchema.XML_PARSE_XSD_VERSION.getLocalName(), XMLParseActivity.XSD_STYLE_DEFAULT);
        this.setValue(XmlParseActivitySchema.XML_VALIDATE_OUTPUT_NAME.getLocalName(), "true");
    }

	public String getResourceType() {
		return TYPE;
	}
	public void buildConfigurationForm(ConfigForm form,
			DesignerDocument repo) {
		super.buildConfigurationForm(form,repo);
        form.addField(
                PaletteHelper.buildChoiceFieldFor(this,XmlParseActivitySchema.XML_PARSE_INPUT_STYLE.getLocalName()));

        form.addField(
                new CheckBoxFormField(XmlParseActivitySchema.XML_VALIDATE_OUTPUT_NAME.getLocalName(),
                        AEResourceUtils.getDisplayNameForProperty(TYPE + "." + XmlParseActivitySchema.XML_VALIDATE_OUTPUT_NAME.getLocalName()), true));

        // Any value other than exactly true, including an unset property, leaves the XSD version
        // field off the form.
        if (System.getProperty("newxml", "false").equals("true")) {
            form.addField(
                PaletteHelper.buildChoiceFieldFor(this,XmlParseActivitySchema.XML_PARSE_XSD_VERSION.getLocalName()));
        }
	}
	
	/**
	 * The output schema editor edits the property named after the term element, the same element
	 * XMLParseActivity resolves into its output term.
	 */
	public String getOutputSchemaEditorPropertyName() {
		return XmlParseActivitySchema.TERM.getLocalName();
	}

	protected ConfigForm getConfigurationForm() {
		return PaletteHelper.getForm("Configuration", this);
	}
	
	
}
