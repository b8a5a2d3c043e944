/*
 * Supplies the design-time model of a TCP write activity, which shows an input view but no output
 * view. initModel seeds the defaults, and buildConfigurationForm adds the data type, separator,
 * user-defined separator and encoding fields. afterInspect subscribes this object to the
 * "Configuration" form and sets the initial visibility. fieldChanged then re-runs
 * refreshFieldVisibility whenever the data type or either separator choice changes, and afterClose
 * unsubscribes. Only one of the two separator lists is shown at a time, depending on whether the
 * data type is Text or Binary.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.plugin.tcp.JavaEncoding;
import com.tibco.plugin.tcp.TCPPluginConstants;

import java.util.ArrayList;

public class TCPWriteActivityUI extends BWActivityResource implements FieldChangeListener, TCPPluginConstants {
	static {
		// Static initializer will not be invoked until this class is referenced (loaded). 
		DesignerErrorsHelperBW.addResourceBundle ( "TCPPLUGIN", "com.tibco.plugin.tcp.MessageCode");
	}
	
	public static final String TYPE = "ae.activities.TCPWrite";

	public TCPWriteActivityUI() { this(true); }
	
	public TCPWriteActivityUI(boolean define) { super(define); }
	
	public String[] getSchemas() {
		//Do not return a schema
		return new String[0];
	}
	
	@Override
	public String getResourceType() {
		return TYPE;
	}
	
	@Override
	public NamedView[] createConfigViews(DesignerDocument doc) {
		return super.createConfigViews(doc);
	}
	
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// With these defaults a fresh activity shows the text separator and encoding fields, while
		// the binary separator and user-defined separator fields stay hidden.
		setValue("dataType", "Text");
		setValue("Separator", "SEPARATOR_NONE");
		setValue("SeparatorBinary", "SEPARATOR_NONE");
		setValue("Encoding", "");
	}

	@Override
	public void afterInspect(DesignerDocument doc) {
		// The listener is registered before the first refresh, so every later change to the form's
		// choices updates visibility.
		PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);
		refreshFieldVisibility();
		super.afterInspect(doc);
	}

	@Override
	public void afterClose(DesignerDocument doc) {
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		if (form != null) {
			// The null check lets the form be closed even when no configuration form was found.
			form.removeFieldChangeListener(this);
		}
		super.afterClose(doc);
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		ChoiceFormField fld;
		// The choice values come from the palette definition for this resource type rather than
		// being listed here.
		fld = PaletteHelper.buildChoiceFieldFor(TYPE, "dataType", false);
		fld.setRequired(true);
		form.addField(fld);
		fld = PaletteHelper.buildChoiceFieldFor(TYPE, "Separator", false);
		// Both separator lists are set to be ignored when hidden, because refreshFieldVisibility
		// always hides the list that does not match the data type.
		fld.setIgnoreWhenHidden(true);
		fld.setGVarModeToggleButtonVisible(true);
		form.addField(fld);
		fld = PaletteHelper.buildChoiceFieldFor(TYPE, "SeparatorBinary", false);
		fld.setIgnoreWhenHidden(true);
		fld.setGVarModeToggleButtonVisible(true);
		form.addField(fld);
		TextFormField tfld = new TextFormField("userDefinedSeparator", getPropertyDisplayName("userDefinedSeparator"));
		tfld.setIgnoreWhenHidden(true);
		form.addField(tfld);
		// The encoding choices come from JavaEncoding.getEncodings(), and the field is hidden for
		// Binary data.
		fld = new ChoiceFormField("Encoding", getPropertyDisplayName("Encoding"), JavaEncoding.getEncodings(),
				false);
		fld.setWantsGVarMode(true);
		fld.setIgnoreWhenHidden(true);
		form.addField(fld);		
	}

	@Override
	public void fieldChanged(FieldChangeEvent e) {
		String pn = e.getPropertyName();
		// Changes to the encoding or user-defined separator do not affect which fields are shown,
		// so they are ignored here.
		if (pn.equals("dataType") || pn.equals("Separator") || pn.equals("SeparatorBinary")) {
			refreshFieldVisibility();
		}
	}

	@Override
	protected void addProperties(ArrayList props) {
		super.addProperties(props);
		props.add("Encoding");
		props.add("Separator");
		props.add("SeparatorBinary");
	}
	
	/**
	 * The activity wants to display the input view.
	 */
	public boolean wantsInputView() {return true;}
	public boolean wantsOutputView() { return false;}
	
	// Shows or hides the separator, encoding and user-defined separator fields for the chosen data type.
	void refreshFieldVisibility() {
		// Values are read from the live form fields, so visibility follows the user's current
		// selections.
		String dataType = (String) ((ChoiceFormField) PaletteHelper.getFormField("Configuration", "dataType", this)).getValue();
		ChoiceFormField sepField = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "Separator", this);
		String separator = (String) sepField.getValue();
		ChoiceFormField sepFieldBinary = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "SeparatorBinary", this);
		String separatorBinary = (String) sepFieldBinary.getValue();
		ChoiceFormField encodingField = (ChoiceFormField) PaletteHelper.getFormField("Configuration", "Encoding", this);
		TextFormField useSepField = (TextFormField) PaletteHelper.getFormField("Configuration", "userDefinedSeparator", this);
								
		// Without a data type, all four dependent fields are hidden.
		if (dataType == null) {
			sepField.setVisible(false);
			sepFieldBinary.setVisible(false);
			encodingField.setVisible(false);
			useSepField.setVisible(false);
		} else if (dataType.equals("Text")) {
			sepField.setVisible(true);
			sepFieldBinary.setVisible(false);
			encodingField.setVisible(true);
			// One text field serves both data types, so its tooltip is switched to match the type
			// currently selected.
			useSepField.setToolTipText(getPropertyDisplayName("textUserDefinedSepToolTip"));
			if (separator == null) {
				useSepField.setVisible(false);
			} else if (separator.equals("SEPARATOR_USER_STRING")) {
				useSepField.setVisible(true);
			}else if (separator.equals("SEPARATOR_USER_BINARY")) {
				useSepField.setVisible(true);
			} else {
				useSepField.setVisible(false);
			}
		} else if (dataType.equals("Binary")) {
			sepField.setVisible(false);
			sepFieldBinary.setVisible(true);
			encodingField.setVisible(false);
			useSepField.setToolTipText(getPropertyDisplayName("binaryUserDefinedSepToolTip"));
			if (separatorBinary == null) {
				useSepField.setVisible(false);
			} else if (separatorBinary.equals("SEPARATOR_USER_BINARY")) {
				useSepField.setVisible(true);
			} else {
				useSepField.setVisible(false);
			}
		} 
	}
	
}
