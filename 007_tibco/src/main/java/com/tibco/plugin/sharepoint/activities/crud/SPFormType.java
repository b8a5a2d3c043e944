/*
 * Names the form kinds; getFormClass tests for UpdateForm to pick the edit form.
 */
package com.tibco.plugin.sharepoint.activities.crud;

public enum SPFormType {
	NewForm,
	UpdateForm,
	ViewForm,
	QueryForm;
}
