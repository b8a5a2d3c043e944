/*
 * Designer-side model of the XML transform activity, holding the stylesheet reference, the parse
 * style and the engine as named values. initModel seeds new activities with binary input and the
 * TibcoXML engine. buildConfigurationForm adds fields for all three and fills in a missing engine
 * for activities that lack one. The reference methods keep the stylesheet URI visible to, and
 * updatable by, reference tracking, and getXSLTText resolves that URI to the shared stylesheet's
 * text.
 */
package com.tibco.plugin.xml;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ui.xslteditor.XsltStylesheetSharedResource;

import java.util.List;

public class XMLTransformActivityResource extends BWActivityResource {
	public static final String TYPE = "ae.activities.XMLTransformActivity";

    public XMLTransformActivityResource() {
        super(true);
    }

    public XMLTransformActivityResource(boolean arg) {
		super(arg);
	}

	/**
	 * Adds the stylesheet URI, when one is set, to the references the superclass already reports.
	 */
	@Override
    public List getHiddenReferences() {
        List r = super.getHiddenReferences();
		if (this.getValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName()) != null) {
			r.add(new DesignerResourceReference(this.getValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName())));
		}
        return r;
    }

    /**
     * If the stored stylesheet URI equals the old value it is replaced and true is returned; if it
     * differs, or setting fails with ContentException, the superclass handles the change.
     */
    @Override
    public boolean referenceChanged(String oldValue, String newValue) {
		if (oldValue.equals(this.getValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName()))) {
			try {
				this.setValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName(), newValue);
                return true;
            } catch (ContentException e) {
			}
		}
		return super.referenceChanged(oldValue, newValue);
    }

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public void buildConfigurationForm(ConfigForm config, DesignerDocument document) {
		super.buildConfigurationForm(config, document);

		// The field stores a URI rather than a path and offers only XSLT stylesheet shared
		// resources.
		ReferenceURIFormField sharedRef = new ReferenceURIFormField(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName(), 
				AEResourceUtils.getDisplayNameForProperty(TYPE + "." + XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName()));
		sharedRef.addFilter(new ResourceTypeTreeFilter("ae.shared.XsltStylesheetSharedResource"));
		sharedRef.setReturnURIInsteadOfPath(true);
		sharedRef.setRequired(true);
		config.addField(sharedRef);

		ChoiceFormField parseContentChoice = PaletteHelper.buildChoiceFieldFor(this, XmlTransformActivitySchema.PARSE_AS_TEXT_NAME.getLocalName());
		parseContentChoice.setRequired(true);
		config.addField(parseContentChoice);


		// Set the default engine to TIBCO XML if engine not already set
		if (getValue(XmlTransformActivitySchema.ENGINE_AS_TEXT_NAME.getLocalName()) == null) {
			XiNodeActivityModel model = (XiNodeActivityModel) getModel();

			String nameVal = model.getValue("name");
			String parseVal = model.getValue(XmlTransformActivitySchema.PARSE_AS_TEXT_NAME.getLocalName());
			String stylesheetVal = model.getValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName());

			try {
				super.initModel();
				setValue(XmlTransformActivitySchema.ENGINE_AS_TEXT_NAME.getLocalName(), "TibcoXML");
				// Now re-set back the other properties
				model = (XiNodeActivityModel) getModel();
				model.setValue("name", nameVal);
				model.setValue(XmlTransformActivitySchema.PARSE_AS_TEXT_NAME.getLocalName(), parseVal);
				model.setValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName(), stylesheetVal);
			} catch (Exception e) {
				System.out.println(e);
			}
		}

		ChoiceFormField version = PaletteHelper.buildChoiceFieldFor(this, XmlTransformActivitySchema.ENGINE_AS_TEXT_NAME.getLocalName());
		version.setRequired(true);
		config.addField(version);

	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();

		// These defaults match the ones setConfigParms assumes when a value is absent.
		setValue(XmlTransformActivitySchema.PARSE_AS_TEXT_NAME.getLocalName(), "binary");
		setValue(XmlTransformActivitySchema.ENGINE_AS_TEXT_NAME.getLocalName(), "TibcoXML");
	}

	/**
	 * Returns null when no stylesheet is referenced or the URI matches no resource under
	 * getRoot().
	 */
	public String getXSLTText() {
		String refUri = getValue(XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME.getLocalName());
		if (null == refUri || refUri.equals("")) {
			return null;

		} else {
			XsltStylesheetSharedResource r = (XsltStylesheetSharedResource)this.getRoot().findResource(refUri);
			if (r != null) {
				return r.getXslt();
			}
		}
		return null;
	}
}
