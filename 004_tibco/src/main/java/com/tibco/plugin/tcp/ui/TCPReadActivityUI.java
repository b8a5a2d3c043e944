/*
 * Supplies the designer configuration for a TCP read activity. It seeds default model values and
 * builds the Configuration form with fields for data type, separators, encoding, byte count and
 * timeout. It keeps the visibility of those fields in step with the chosen data type and
 * separator. afterInspect attaches this object to the form as a listener and runs a first
 * visibility pass, fieldChanged reruns that pass when one of the three driving choices changes,
 * and afterClose detaches the listeners. updateFieldVisibility looks up fields by the property
 * names that buildConfigurationForm adds, so the two must stay in agreement.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.tcp.JavaEncoding;
import com.tibco.plugin.tcp.TCPPluginConstants;

import java.util.ArrayList;

public class TCPReadActivityUI extends BWActivityResource implements
		FieldChangeListener, TCPPluginConstants {
	/**
	 * Resource type id, also passed to PaletteHelper when the choice fields are built, which ties
	 * those choices to this activity type.
	 */
	public static final String TYPE = "ae.activities.TCPRead";

	static {
		// Registers message bundles under the TCPPLUGIN and COMMON prefixes once, when the class
		// loads, before any instance exists.
		DesignerErrorsHelperBW.addResourceBundle("TCPPLUGIN",
				"com.tibco.plugin.tcp.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public TCPReadActivityUI() {
		this(true);
	}

	/**
	 * The flag goes straight to the base class constructor; the no-argument constructor passes
	 * true.
	 */
	public TCPReadActivityUI(boolean register) {
		super(register);
	}

	/**
	 * Returns an empty array rather than null.
	 */
	public String[] getSchemas() {
		return new String[] {};
	}

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public NamedView[] createConfigViews(DesignerDocument document) {
		return super.createConfigViews(document);
	}

	/*
	 * In this method we set the initial model values.
	 */
	@Override
	protected void initModel() throws Exception {
		// Defaults after the base model is set up: Text data type, no separator in either
		// separator choice, and an empty encoding.
		super.initModel();
		setValue("dataType", "Text");
		setValue("Separator", "SEPARATOR_NONE");
		setValue("SeparatorBinary", "SEPARATOR_NONE");
		setValue("Encoding", "");
	}

	@Override
	public void afterInspect(DesignerDocument document) {
		// Listeners are added here and removed in afterClose, so registration and removal stay
		// paired around one inspection.
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		form.addFieldChangeListener(this);
		form.addFormButtonListener(this);

		// Sets visibility from the current values before the base class finishes inspecting.
		updateFieldVisibility();
		super.afterInspect(document);
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

		ChoiceFormField choiceField;
		TextFormField textField;
		NumberFormField numField;

		choiceField = PaletteHelper.buildChoiceFieldFor(TYPE, "dataType", false);
		choiceField.setRequired(true);
		form.addField(choiceField);

		// Text and binary data have separate separator choices; each is marked to be ignored when
		// hidden, and updateFieldVisibility shows only the one matching the data type.
		choiceField = PaletteHelper.buildChoiceFieldFor(TYPE, "Separator",
				false);
		choiceField.setIgnoreWhenHidden(true);
		choiceField.setGVarModeToggleButtonVisible(true);
		form.addField(choiceField);

		choiceField = PaletteHelper.buildChoiceFieldFor(TYPE,
				"SeparatorBinary", false);
		choiceField.setIgnoreWhenHidden(true);
		choiceField.setGVarModeToggleButtonVisible(true);
		form.addField(choiceField);

		textField = new TextFormField("userDefinedSeparator",
				getPropertyDisplayName("userDefinedSeparator"));
		textField.setIgnoreWhenHidden(true);
		form.addField(textField);

		choiceField = new ChoiceFormField("Encoding",
				getPropertyDisplayName("Encoding"), JavaEncoding.getEncodings(),
				false);
		choiceField.setWantsGVarMode(true);
		choiceField.setIgnoreWhenHidden(true);
		form.addField(choiceField);

		// Byte count accepts -1 up to Long.MAX_VALUE and is shown only for binary data whose
		// separator is not SEPARATOR_USER_BINARY.
		numField = new NumberFormField("bytesToRead",
				getPropertyDisplayName("bytesToRead"), -1l,
				Long.MAX_VALUE, 20);
		numField.setWantsGVarMode(true);
		numField.setIgnoreWhenHidden(true);
		form.addField(numField);

		// Timeout is not marked ignore-when-hidden, and updateFieldVisibility never changes it, so
		// it stays visible for every data type.
		numField = new NumberFormField("timeout",
				getPropertyDisplayName("timeout"), 0l,
				Integer.MAX_VALUE, 10);
		numField.setWantsGVarMode(true);
		form.addField(numField);
	}

	@Override
	public void fieldChanged(FieldChangeEvent event) {
		// Only the three choices that drive visibility trigger a refresh; edits to other fields
		// are left alone here.
		String pName = event.getPropertyName();
		if (pName.equals("dataType") || pName.equals("Separator")
				|| pName.equals("SeparatorBinary")) {
			updateFieldVisibility();
		}
	}

	@Override
	public void afterClose(DesignerDocument document) {
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		if (form != null) {
			form.removeFieldChangeListener(this);
			form.removeFormButtonListener(this);
		}
		super.afterClose(document);
	}

	@Override
	protected void addProperties(ArrayList props) {
		super.addProperties(props); // Represents properties inherited from base
		// class
		props.add("SeparatorBinary");
		props.add("Encoding");
		props.add("timeout");
		props.add("bytesToRead");
		props.add("Separator");
	}

	public boolean wantsInputView() {
		return true;
	}

	public boolean wantsOutputView() {
		return true;
	}

	/**
	 * A null data type hides all five dependent fields. Text shows the text separator and
	 * encoding, hides the binary separator and byte count, and shows the user-defined separator
	 * only for the two user separator values. Binary shows the binary separator, hides encoding
	 * and the text separator, and shows either the user-defined separator or the byte count. Any
	 * other data type leaves visibility unchanged.
	 */
	void updateFieldVisibility() {
		// get the corresponding form fields
		ChoiceFormField pTypeField = (ChoiceFormField) PaletteHelper
				.getFormField("Configuration", "dataType", this);
		String pTypeValue = (String) pTypeField.getValue();

		ChoiceFormField sepField = (ChoiceFormField) PaletteHelper
				.getFormField("Configuration", "Separator", this);
		String sepFieldValue = (String) sepField.getValue();

		ChoiceFormField sepFieldBinary = (ChoiceFormField) PaletteHelper
				.getFormField("Configuration", "SeparatorBinary", this);
		String sepFieldBinaryValue = (String) sepFieldBinary.getValue();

		ChoiceFormField encField = (ChoiceFormField) PaletteHelper
				.getFormField("Configuration", "Encoding", this);

		NumberFormField noOfBytesField = (NumberFormField) PaletteHelper
				.getFormField("Configuration", "bytesToRead", this);

		TextFormField userDefSepField = (TextFormField) PaletteHelper
				.getFormField("Configuration", "userDefinedSeparator", this);

		if (pTypeValue == null) {
			sepField.setVisible(false);
			sepFieldBinary.setVisible(false);
			encField.setVisible(false);
			noOfBytesField.setVisible(false);
			userDefSepField.setVisible(false);
		} else if (pTypeValue.equals("Text")) {
			sepField.setVisible(true);
			sepFieldBinary.setVisible(false);

			encField.setVisible(true);

			// The user-defined separator field serves both modes, so its tool tip is switched to
			// match the data type.
			userDefSepField.setToolTipText(getPropertyDisplayName("textUserDefinedSepToolTip"));

			if (sepFieldValue == null) {
				userDefSepField.setVisible(false);
			} else if (sepFieldValue.equals("SEPARATOR_USER_STRING")) {
				userDefSepField.setVisible(true);
			} else if (sepFieldValue.equals("SEPARATOR_USER_BINARY")) {
				userDefSepField.setVisible(true);
			} else {
				userDefSepField.setVisible(false);
			}
			noOfBytesField.setVisible(false);
		} else if (pTypeValue.equals("Binary")) {
			sepField.setVisible(false);
			sepFieldBinary.setVisible(true);

			encField.setVisible(false);

			userDefSepField.setToolTipText(getPropertyDisplayName("binaryUserDefinedSepToolTip"));

			// Example: Binary with SEPARATOR_NONE reaches the last branch, which shows the byte
			// count and hides the user-defined separator; a null value behaves the same way.
			if (sepFieldBinaryValue == null) {
				noOfBytesField.setVisible(true);
				userDefSepField.setVisible(false);
			} else if (sepFieldBinaryValue.equals("SEPARATOR_USER_BINARY")) {
				noOfBytesField.setVisible(false);
				userDefSepField.setVisible(true);
			} else {
				noOfBytesField.setVisible(true);
				userDefSepField.setVisible(false);
			}
		}
	}
}
