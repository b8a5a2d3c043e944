/*
 * Holds one attribute definition as an EMF object: a name and type, the label, type, value and
 * section of a UI control, model-property and required flags, and a tooltip. Each setter stores
 * the value and, when listeners are attached, sends a SET notification carrying a fixed feature ID
 * from 0 to 8 with the old and new value. eGet, eSet, eUnset and eIsSet map those same IDs onto
 * the typed accessors, so reflective and typed access stay in step. The IDs must agree across the
 * setters and all four switches.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class DkAttributeImpl extends EObjectImpl implements DkAttribute {
	/**
	 * Every string feature defaults to null and both flags default to false. eUnset restores these
	 * constants and eIsSet compares against them.
	 */
	protected static final String ATTRIBUTE_NAME_EDEFAULT = null;
	protected String attributeName = ATTRIBUTE_NAME_EDEFAULT;
	protected static final String ATTRIBUTE_TYPE_EDEFAULT = null;
	protected String attributeType = ATTRIBUTE_TYPE_EDEFAULT;
	protected static final String CONTROL_LABEL_EDEFAULT = null;
	protected String controlLabel = CONTROL_LABEL_EDEFAULT;
	protected static final String CONTROL_TYPE_EDEFAULT = null;
	protected String controlType = CONTROL_TYPE_EDEFAULT;
	protected static final String CONTROL_VALUE_EDEFAULT = null;
	protected String controlValue = CONTROL_VALUE_EDEFAULT;
	protected static final String CONTROL_SECTION_EDEFAULT = null;
	protected String controlSection = CONTROL_SECTION_EDEFAULT;
	protected static final boolean MODEL_PROPERTY_EDEFAULT = false;
	protected boolean modelProperty = MODEL_PROPERTY_EDEFAULT;
	protected static final boolean REQUIRED_FIELD_EDEFAULT = false;
	protected boolean requiredField = REQUIRED_FIELD_EDEFAULT;
	protected static final String TOOL_TIP_EDEFAULT = null;
	protected String toolTip = TOOL_TIP_EDEFAULT; 
	/**
	 * Protected, so instances are made through the devkit factory's createDkAttribute rather than
	 * directly.
	 */
	protected DkAttributeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Binds this object to the DK_ATTRIBUTE metaclass, against which EMF resolves the feature
		// IDs used in the reflective methods below.
		return DevkitPackage.Literals.DK_ATTRIBUTE;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String newAttributeName) {
		// The old value is read before the assignment so the notification can carry both. For
		// example, setting "name" over null sends old null and new "name". A notification is sent
		// even when the value does not change.
		String oldAttributeName = attributeName;
		attributeName = newAttributeName;
		// Skips building the notification object when no adapter would receive it.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldAttributeName, attributeName));
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String newAttributeType) {
		String oldAttributeType = attributeType;
		attributeType = newAttributeType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldAttributeType, attributeType));
	}

	public String getControlLabel() {
		return controlLabel;
	}

	/**
	 * Feature ID 2 here must match case 2 of eGet, eSet, eUnset and eIsSet. The same pairing holds
	 * for every setter.
	 */
	public void setControlLabel(String newControlLabel) {
		String oldControlLabel = controlLabel;
		controlLabel = newControlLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldControlLabel, controlLabel));
	}

	public String getControlType() {
		return controlType;
	}

	public void setControlType(String newControlType) {
		String oldControlType = controlType;
		controlType = newControlType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldControlType, controlType));
	}

	public String getControlValue() {
		return controlValue;
	}

	public void setControlValue(String newControlValue) {
		String oldControlValue = controlValue;
		controlValue = newControlValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldControlValue, controlValue));
	}

	public String getControlSection() {
		return controlSection;
	}

	public void setControlSection(String newControlSection) {
		String oldControlSection = controlSection;
		controlSection = newControlSection;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldControlSection, controlSection));
	}

	public boolean isModelProperty() {
		return modelProperty;
	}

	/**
	 * The old flag is captured first so listeners see, for example, false to true.
	 */
	public void setModelProperty(boolean newModelProperty) {
		boolean oldModelProperty = modelProperty;
		modelProperty = newModelProperty;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldModelProperty, modelProperty));
	}

	public boolean isRequiredField() {
		return requiredField;
	}

	public void setRequiredField(boolean newRequiredField) {
		boolean oldRequiredField = requiredField;
		requiredField = newRequiredField;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldRequiredField, requiredField));
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String newToolTip) {
		String oldToolTip = toolTip;
		toolTip = newToolTip;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldToolTip, toolTip));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// IDs outside 0 to 8 fall through to the superclass, which handles features this class
		// does not declare.
		switch (featureID) {
			case 0:
				return getAttributeName();
			case 1:
				return getAttributeType();
			case 2:
				return getControlLabel();
			case 3:
				return getControlType();
			case 4:
				return getControlValue();
			case 5:
				return getControlSection();
			case 6:
				// The primitive flag is autoboxed to Boolean because eGet returns Object.
				return isModelProperty();
			case 7:
				return isRequiredField();
			case 8:
				return getToolTip();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// newValue must already have the feature's type. For IDs 6 and 7 it must be a non-null
		// Boolean, because the cast unboxes it to a primitive.
		switch (featureID) {
			case 0:
				setAttributeName((String)newValue);
				return;
			case 1:
				setAttributeType((String)newValue);
				return;
			case 2:
				setControlLabel((String)newValue);
				return;
			case 3:
				setControlType((String)newValue);
				return;
			case 4:
				setControlValue((String)newValue);
				return;
			case 5:
				setControlSection((String)newValue);
				return;
			case 6:
				setModelProperty((Boolean)newValue);
				return;
			case 7:
				setRequiredField((Boolean)newValue);
				return;
			case 8:
				setToolTip((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Unsetting goes through the normal setters, so listeners receive a SET notification whose
		// new value is the default, such as null or false.
		switch (featureID) {
			case 0:
				setAttributeName(ATTRIBUTE_NAME_EDEFAULT);
				return;
			case 1:
				setAttributeType(ATTRIBUTE_TYPE_EDEFAULT);
				return;
			case 2:
				setControlLabel(CONTROL_LABEL_EDEFAULT);
				return;
			case 3:
				setControlType(CONTROL_TYPE_EDEFAULT);
				return;
			case 4:
				setControlValue(CONTROL_VALUE_EDEFAULT);
				return;
			case 5:
				setControlSection(CONTROL_SECTION_EDEFAULT);
				return;
			case 6:
				setModelProperty(MODEL_PROPERTY_EDEFAULT);
				return;
			case 7:
				setRequiredField(REQUIRED_FIELD_EDEFAULT);
				return;
			case 8:
				setToolTip(TOOL_TIP_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// With null defaults, a string feature counts as set whenever it is non-null, so an empty
		// controlLabel "" is set. A flag counts as set only when it is true.
		switch (featureID) {
			case 0:
				return ATTRIBUTE_NAME_EDEFAULT == null ? attributeName != null : !ATTRIBUTE_NAME_EDEFAULT.equals(attributeName);
			case 1:
				return ATTRIBUTE_TYPE_EDEFAULT == null ? attributeType != null : !ATTRIBUTE_TYPE_EDEFAULT.equals(attributeType);
			case 2:
				return CONTROL_LABEL_EDEFAULT == null ? controlLabel != null : !CONTROL_LABEL_EDEFAULT.equals(controlLabel);
			case 3:
				return CONTROL_TYPE_EDEFAULT == null ? controlType != null : !CONTROL_TYPE_EDEFAULT.equals(controlType);
			case 4:
				return CONTROL_VALUE_EDEFAULT == null ? controlValue != null : !CONTROL_VALUE_EDEFAULT.equals(controlValue);
			case 5:
				return CONTROL_SECTION_EDEFAULT == null ? controlSection != null : !CONTROL_SECTION_EDEFAULT.equals(controlSection);
			case 6:
				return modelProperty != MODEL_PROPERTY_EDEFAULT;
			case 7:
				return requiredField != REQUIRED_FIELD_EDEFAULT;
			case 8:
				return TOOL_TIP_EDEFAULT == null ? toolTip != null : !TOOL_TIP_EDEFAULT.equals(toolTip);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form, without the feature values.
		if (eIsProxy()) return super.toString();

		// Appends the values in feature order, for example " (attributeName: id, attributeType:
		// null, ..., requiredField: false, toolTip: null)". Null strings print as "null".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (attributeName: ");
		result.append(attributeName);
		result.append(", attributeType: ");
		result.append(attributeType);
		result.append(", controlLabel: ");
		result.append(controlLabel);
		result.append(", controlType: ");
		result.append(controlType);
		result.append(", controlValue: ");
		result.append(controlValue);
		result.append(", controlSection: ");
		result.append(controlSection);
		result.append(", modelProperty: ");
		result.append(modelProperty);
		result.append(", requiredField: ");
		result.append(requiredField);
		result.append(", toolTip: ");
		result.append(toolTip);
		result.append(')');
		return result.toString();
	}
}
