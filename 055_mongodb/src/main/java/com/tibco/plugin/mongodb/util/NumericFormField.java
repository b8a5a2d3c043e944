/*
 * A designer form field that swaps the inherited text box for a NumberFormFieldEx, so input is
 * filtered and clamped while typed. When a filter list is set, validation reports values found in
 * that list or values that don't parse as a long.
 */
package com.tibco.plugin.mongodb.util;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumericFormField extends TextFormField {

	private long[] filterValue;

	/**
	 * These casts rely on the constructor having replaced field with a NumberFormFieldEx.
	 */
	public void setMin(long min) {
		((NumberFormFieldEx) field).setMinValue(min);
	}

	public void setMax(long max) {
		((NumberFormFieldEx) field).setMaxValue(max);
	}

	public void setDefault(long def) {
		((NumberFormFieldEx) field).setDefault(def);
	}

	public void setFilterNumber(long[] filter) {
		filterValue = filter;
	}

	public NumericFormField(String property, String labelText, long min,
			long max, int width) {
		super(property, labelText);

		JPanel contents = getContentArea();

		contents.remove(field);
		field = new NumberFormFieldEx(width);
		field.setColumns(width);
		// The listeners are registered on the new box so its actions and document edits reach this
		// form field.
		field.addActionListener(this);
		field.getDocument().addDocumentListener(this);
		field.setHorizontalAlignment(JTextField.RIGHT);

		int[] x = { 0 };
		int[] y = { 0 };

		contents.setLayout(new DesignerGridLayout(x, y));

		contents.add(field, new DesignerGridConstraints().xy(1, 1));
		setMin(min);
		setMax(max);
		reset();
	}

	public DesignerError[] validateField() {
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();

		// Values containing "%%" are global variables and skip the filter check; other values that
		// do not parse as long are reported as errors.
		try {
			// With no filter list set, neither the list check nor the long parse runs, so nothing
			// is reported.
			if ((filterValue != null)
					&& (getValue().toString().indexOf("%%") < 0)
					&& (isFilterValue(Long.parseLong((String) getValue())))) {
				errorList.add(new DesignerError("Space attribute validate error",
						this.getLabelText() + " of number " + getValue()
								+ " is not allowed"));
			}
		} catch (NumberFormatException e) {
			errorList.add(new DesignerError("Space attribute validate error",
					this.getLabelText() + " value " + getValue()
							+ " is not a valid number"));
		}
		if (errorList.size() > 0) {
			return errorList.toArray(new DesignerError[0]);
		}
		return null;
	}

	/**
	 * Linear scan over filterValue, which must be non-null; validateField checks that first.
	 */
	public boolean isFilterValue(long num) {
		for (int i = 0; i < filterValue.length; i++) {
			if (num == filterValue[i]) {
				return true;
			}
		}
		return false;
	}

}
