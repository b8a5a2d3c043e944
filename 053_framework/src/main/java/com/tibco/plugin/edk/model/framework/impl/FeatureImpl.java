/*
 * Implements a feature model object that adds features numbered 10 to 16 to the artifact ones: id,
 * name, provider and description strings, contained require entries and member entries, and a list
 * of cross-dependency strings. Setters notify with their number when listeners exist, and the
 * reflective switches handle 10 to 16 and hand lower numbers to ArtifactImpl.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.FeatureMember;
import com.tibco.plugin.edk.model.framework.FeatureRequire;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Feature</b></em>': feature IDs 10 to 16.
 */
public class FeatureImpl extends ArtifactImpl implements Feature {
	protected static final String ID_EDEFAULT = null;
	protected String id = ID_EDEFAULT;
	/**
	 * The name and provider defaults are strings beginning with a percent sign, while id and
	 * description default to null; eIsSet measures each field against its own default.
	 */
	protected static final String FEATURE_NAME_EDEFAULT = "%featureName";
	protected String featureName = FEATURE_NAME_EDEFAULT;
	protected static final String PROVIDER_EDEFAULT = "%providerName";
	protected String provider = PROVIDER_EDEFAULT;
	protected static final String DESCRIPTION_EDEFAULT = null;
	protected String description = DESCRIPTION_EDEFAULT;
	/**
	 * All three lists start null and are created on first access by their getters.
	 */
	protected EList requires;
	protected EList plugin;
	protected EList crossDependencies;

	protected FeatureImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.FEATURE;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldId, id));
	}

	public String getFeatureName() {
		return featureName;
	}

	/**
	 * setFeatureName(null) stores null, and eIsSet(11) then reports true because null differs from
	 * the non-null default.
	 */
	public void setFeatureName(String newFeatureName) {
		String oldFeatureName = featureName;
		featureName = newFeatureName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldFeatureName, featureName));
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String newProvider) {
		String oldProvider = provider;
		provider = newProvider;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldProvider, provider));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldDescription, description));
	}

	public EList getRequires() {
		if (requires == null) {
			// Owns FeatureRequire children under number 14, so adding one makes this feature its
			// container.
			requires = new EObjectContainmentEList(FeatureRequire.class, this, 14);
		}
		return requires;
	}

	public EList getPlugin() {
		if (plugin == null) {
			// Owns FeatureMember children under number 15.
			plugin = new EObjectContainmentEList(FeatureMember.class, this, 15);
		}
		return plugin;
	}

	public EList getCrossDependencies() {
		if (crossDependencies == null) {
			// A unique list of plain strings under number 16 rejects a string that is already
			// present, so adding "a", "a", "b" leaves ["a", "b"].
			crossDependencies = new EDataTypeUniqueEList(String.class, this, 16);
		}
		return crossDependencies;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 14 :
				// Only the two containment lists take part in inverse removal; the string list
				// holds data values and has no containment ends.
				return ((InternalEList) getRequires()).basicRemove(otherEnd, msgs);
			case 15 :
				return ((InternalEList) getPlugin()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10 :
				return getId();
			case 11 :
				return getFeatureName();
			case 12 :
				return getProvider();
			case 13 :
				return getDescription();
			case 14 :
				return getRequires();
			case 15 :
				return getPlugin();
			case 16 :
				return getCrossDependencies();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 10 :
				setId((String) newValue);
				return;
			case 11 :
				setFeatureName((String) newValue);
				return;
			case 12 :
				setProvider((String) newValue);
				return;
			case 13 :
				setDescription((String) newValue);
				return;
			case 14 :
				getRequires().clear();
				getRequires().addAll((Collection) newValue);
				return;
			case 15 :
				getPlugin().clear();
				getPlugin().addAll((Collection) newValue);
				return;
			case 16 :
				// Clear, then add all; duplicates in the argument collapse because the list is
				// unique.
				getCrossDependencies().clear();
				getCrossDependencies().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 10 :
				setId(ID_EDEFAULT);
				return;
			case 11 :
				setFeatureName(FEATURE_NAME_EDEFAULT);
				return;
			case 12 :
				setProvider(PROVIDER_EDEFAULT);
				return;
			case 13 :
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case 14 :
				// Unsetting a list empties it instead of setting the field to null, so the same
				// list object survives.
				getRequires().clear();
				return;
			case 15 :
				getPlugin().clear();
				return;
			case 16 :
				getCrossDependencies().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 10 :
				// With null defaults, id and description count as set when non-null; name and
				// provider count as set only when they differ from their percent-prefixed
				// defaults.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 11 :
				return FEATURE_NAME_EDEFAULT == null ? featureName != null : !FEATURE_NAME_EDEFAULT.equals(featureName);
			case 12 :
				return PROVIDER_EDEFAULT == null ? provider != null : !PROVIDER_EDEFAULT.equals(provider);
			case 13 :
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case 14 :
				// Checking the fields avoids creating the lists; an empty list is reported as
				// unset.
				return requires != null && !requires.isEmpty();
			case 15 :
				return plugin != null && !plugin.isEmpty();
			case 16 :
				return crossDependencies != null && !crossDependencies.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Appends this class's scalar values and the cross-dependency strings after the artifact
		// part and leaves out the require and member lists. A cross-dependency list that was never
		// read prints as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", featureName: ");
		result.append(featureName);
		result.append(", provider: ");
		result.append(provider);
		result.append(", description: ");
		result.append(description);
		result.append(", crossDependencies: ");
		result.append(crossDependencies);
		result.append(')');
		return result.toString();
	}

}
