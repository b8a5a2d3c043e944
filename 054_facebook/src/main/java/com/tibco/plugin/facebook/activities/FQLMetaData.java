package com.tibco.plugin.facebook.activities;

/**
 * One column (or listener field) in the picker: its name and whether it is selected.
 */
public class FQLMetaData {
	private String fieldName;
	/**
	 * The initial check state of this field's box in PickupEditorForm. It is false until set.
	 */
	private boolean selected;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
