/*
 * A designer form field that shows a check box and stores its property as the string "true" or
 * "false". reset loads the stored string into the box. getValue and setValue convert between the
 * box state and that string form. Each toggle is reported to the owning form as a
 * FieldChangeEvent.
 */
package com.tibco.plugin.oracleebs.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.MutableConfigFormField;
import com.tibco.ui.FocusableJCheckBox;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OracleEBSCheckBoxFormField extends ConfigFormField implements
		ItemListener, MutableConfigFormField {

	private JCheckBox field;

	public OracleEBSCheckBoxFormField(String property) {
		this(property, AEResourceUtils.getDisplayNameForProperty(property),
				true);
	}

	public OracleEBSCheckBoxFormField(String property, String labelName) {
		this(property, labelName, true);
	}

	public OracleEBSCheckBoxFormField(String property, String labelName,
			boolean addColon) {
		super(property, labelName, addColon);
		JPanel contents = getContentArea();
		int gridx[] = { 0 };
		int gridy[] = { 0 };
		// A single-cell grid, in which the check box sits left-aligned at cell (1, 1).
		DesignerGridLayout l = new DesignerGridLayout(gridx, gridy);
		DesignerGridConstraints c = new DesignerGridConstraints();
		contents.setLayout(l);
		field = new FocusableJCheckBox();
		field.addItemListener(this);
		// The component name is built from the property, so property X gives "cb_X".
		field.setName("cb_" + property);
		contents.add(field, c.xy(1, 1, "l"));

	}

	public boolean supportsGVarMode() {
		return true;
	}

	public void reset() {
		super.reset();
		String v = (String) getPropertyValue();
		// Boolean.valueOf is true only for "true", ignoring case, so any other stored text leaves
		// the box unchecked.
		field.setSelected(Boolean.valueOf(v));
	}

	protected boolean updateFormFieldUI() {
		boolean retVal = super.updateFormFieldUI();
		// The box is enabled only when the base class reports that the field is active.
		field.setEnabled(retVal);
		return retVal;
	}

	public void setSelected(boolean tf) {
		field.setSelected(tf);
	}

	public boolean isSelected() {
		return field.isSelected();
	}

	public void setText(String text) {
		field.setText(text);
	}

	public Object getValue() {
		return String.valueOf(field.isSelected());
	}

	public void setValue(Object value) {
		// The value's toString is parsed, so the Boolean true and the string "true" both check the
		// box.
		this.field.setSelected(Boolean.valueOf(value.toString()));
	}

	public void itemStateChanged(ItemEvent e) {
		ConfigForm form = getForm();
		if (form != null && e.getSource() == field) {
			String newVal = String.valueOf(this.field.isSelected());
			// The old value is taken as the inverse of the new one, since a check box toggle
			// always flips it.
			String oldVal = String.valueOf(!this.field.isSelected());
			form.fieldHasChanged(new FieldChangeEvent(this, this
					.getPropertyName(), oldVal, newVal));
		}
	}

	/**
	 * A missing property is reported as "false", so reset always has a string to parse.
	 */
	public Object getPropertyValue() {
		Object cur = super.getPropertyValue();
		String val = "";
		if (cur != null)
			val = cur.toString();
		else 
			val = "false";
		return val;
	}

	public void setSelectedable(boolean flag) {
		this.field.setEnabled(flag);
	}

}
