/*
 * Describes the MIME parser activity to the designer: it reports its resource type and extends the
 * inherited configuration form with input and output style choice fields. It also appends a view
 * named Advanced after the inherited views, whose form holds one check box for strict parsing
 * errors.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.share.soap.MimeParserConstants;

public class MimeParserActivityResource extends BWActivityResource implements
		MimeParserConstants {

	private static String TYPE = "ae.activities.MimeParserActivity";
	
	protected static final String ADVANCED_VIEW_NAME = "Advanced";

	public MimeParserActivityResource() {
		super();
	}

	/**
	 * Unboxes the flag for the superclass, so a null argument throws NullPointerException.
	 */
	public MimeParserActivityResource(Boolean enabled) {
		super(enabled.booleanValue());
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		// Both choice fields use the same array as labels and stored values, so the stored value
		// is the displayed text.
		ChoiceFormField inputStyleChoice=PaletteHelper.buildChoiceFieldFor(this, "InputStyle");
		form.addField(inputStyleChoice);
		inputStyleChoice.setChoicesAndValues(INPUT_STYLE_OPTIONS, INPUT_STYLE_OPTIONS);
		inputStyleChoice.setMaximumRowCount(1);// one row
		
		ChoiceFormField outputStyleChoice=PaletteHelper.buildChoiceFieldFor(this, "OutputStyle");
		form.addField(outputStyleChoice);
		outputStyleChoice.setChoicesAndValues(OUTPUT_STYLE_OPTIONS, OUTPUT_STYLE_OPTIONS);
		outputStyleChoice.setMaximumRowCount(2);

	}
	
	@Override
	public NamedView[] createConfigViews(DesignerDocument design) {
		// Copies the inherited views into an array one slot longer and puts the Advanced view
		// last, keeping the inherited views in their positions.
		NamedView[] vList = super.createConfigViews(design);

		int vIdx = 0;
		NamedView[] newVList = new NamedView[vList.length + 1];

		// copy the existing views
		for (vIdx = 0; vIdx < vList.length; vIdx++) {
			newVList[vIdx] = vList[vIdx];
		}
		// append the advanced view
		newVList[vList.length] = PaletteHelper.buildForm(design, this,
				ADVANCED_VIEW_NAME);

		return newVList;
	}
	
	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
	// The check box is bound to the GenerateStrictParsingErrors property and labelled with that
	// property's display name.
	form.addField(new CheckBoxFormField("GenerateStrictParsingErrors", getPropertyDisplayName("GenerateStrictParsingErrors")));
	}

}
