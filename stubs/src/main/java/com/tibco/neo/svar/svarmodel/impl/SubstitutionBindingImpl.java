// Stand-in for the host engine's API: binds one attribute (template) of a model object to a module property.
package com.tibco.neo.svar.svarmodel.impl;

import com.tibco.neo.svar.svarmodel.SubstitutionBinding;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class SubstitutionBindingImpl extends EObjectImpl implements SubstitutionBinding {

	protected String template;

	protected String propName;

	@Override
	protected EClass eStaticClass() {
		return SvarmodelPackage.eINSTANCE.getSubstitutionBinding();
	}

	@Override
	public String getTemplate() {
		return template;
	}

	@Override
	public void setTemplate(String value) {
		template = value;
	}

	@Override
	public String getPropName() {
		return propName;
	}

	@Override
	public void setPropName(String value) {
		propName = value;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case SvarmodelPackage.SUBSTITUTION_BINDING__TEMPLATE:
			return getTemplate();
		case SvarmodelPackage.SUBSTITUTION_BINDING__PROP_NAME:
			return getPropName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case SvarmodelPackage.SUBSTITUTION_BINDING__TEMPLATE:
			setTemplate((String) newValue);
			return;
		case SvarmodelPackage.SUBSTITUTION_BINDING__PROP_NAME:
			setPropName((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case SvarmodelPackage.SUBSTITUTION_BINDING__TEMPLATE:
			setTemplate(null);
			return;
		case SvarmodelPackage.SUBSTITUTION_BINDING__PROP_NAME:
			setPropName(null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case SvarmodelPackage.SUBSTITUTION_BINDING__TEMPLATE:
			return template != null;
		case SvarmodelPackage.SUBSTITUTION_BINDING__PROP_NAME:
			return propName != null;
		}
		return super.eIsSet(featureID);
	}
}
