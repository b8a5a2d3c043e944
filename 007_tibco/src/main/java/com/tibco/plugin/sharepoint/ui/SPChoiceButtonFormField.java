package com.tibco.plugin.sharepoint.ui;

import com.tibco.ae.designerapi.forms.ChoiceButtonFormField;

import java.awt.event.ActionListener;

/**
 * Choice field with a fetch button whose choices are fetched from the server; it writes the chosen
 * value to the resource itself, and on reset shows the saved value as its only choice.
 */
public class SPChoiceButtonFormField extends ChoiceButtonFormField {

	private static final long serialVersionUID = 1L;

	public SPChoiceButtonFormField(String propertyName, String displayName, String[] choices, Object[] values,
			boolean editable, String buttonLabel, String buttonName, ActionListener listener) {
		super(propertyName, displayName, choices, toStrings(values), editable, buttonLabel, buttonName, listener);
	}

	/**
	 * A null array stays null and each null entry stays null, so the superclass sees the same
	 * shape it would have received.
	 */
	private static String[] toStrings(Object[] values) {
		if (values == null) {
			return null;
		}
		String[] s = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			s[i] = values[i] == null ? null : String.valueOf(values[i]);
		}
		return s;
	}

	/**
	 * Before anything is fetched the list has no choices: a value is then shown as the only one.
	 */
	public void setValue(Object value) {
		// Without this, a saved value could not be selected, because the list has nothing to
		// select it from. An empty text is not added as a choice.
		if (getChoices().length == 0 && value != null && String.valueOf(value).length() > 0) {
			setChoices(new String[] { String.valueOf(value) });
		}
		super.setValue(value);
	}

	/**
	 * Shows the saved value of the property as the only choice.
	 */
	public void myReset() {
		Object saved = getPropertyValue();
		// A null or empty saved value empties the field instead of showing a blank choice.
		if (saved == null || String.valueOf(saved).length() == 0) {
			clear();
		} else {
			setChoices(new String[] { String.valueOf(saved) });
			setSelectedIndex(0);
		}
	}

	/**
	 * Writes the chosen value to the resource.
	 */
	public void saveTextToRes() {
		try {
			ok();
		} catch (Exception e) {
			// ok() throws a checked exception. It is rethrown unchecked so that callers need no
			// throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The text of the chosen item as the list shows it (a content type's name, not its id).
	 */
	public String getSelectedItemTextFromCtrl() {
		Object item = getSelectedItem();
		return item == null ? null : String.valueOf(item);
	}
}
