/*
 * Implements the base model object whose ten features, numbered 0 to 9, every artifact subclass
 * inherits: strings, flags, a sequence number, a containment list of child artifacts and a
 * free-form context map. Each setter stores the value and, only when adapters are listening, emits
 * a SET notification tagged with the feature number. The reflective eGet, eSet, eUnset and eIsSet
 * switches map the same numbers to the typed accessors and hand any other number to the
 * superclass, so subclasses handle their own higher numbers and call super for these.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Artifact</b></em>': feature IDs 0 to 9, which
 * every subclass inherits.
 */
public class ArtifactImpl extends EObjectImpl implements Artifact {
	/**
	 * Each field starts at its matching EDEFAULT constant, eUnset restores that constant and
	 * eIsSet compares against it, so changing a default changes both what a new object holds and
	 * what counts as set.
	 */
	protected static final String UID_EDEFAULT = null;
	protected String uid = UID_EDEFAULT;
	protected static final String NAME_EDEFAULT = "%pluginName";
	protected String name = NAME_EDEFAULT;
	protected static final String VERSION_EDEFAULT = "1.0.0.qualifier";
	protected String version = VERSION_EDEFAULT;
	protected static final String TEMPLATE_PATH_EDEFAULT = "";
	protected String templatePath = TEMPLATE_PATH_EDEFAULT;
	/**
	 * Stays null until getArtifacts first creates it.
	 */
	protected EList<Artifact> artifacts;
	protected static final boolean HAS_LEAF_EDEFAULT = false;
	protected boolean hasLeaf = HAS_LEAF_EDEFAULT;
	protected static final String OUTPUT_EDEFAULT = null;
	protected String output = OUTPUT_EDEFAULT;
	protected static final int SEQUENCE_EDEFAULT = 0;
	protected int sequence = SEQUENCE_EDEFAULT;
	protected static final boolean SKIPPED_EDEFAULT = false;
	protected boolean skipped = SKIPPED_EDEFAULT;
	/**
	 * Starts as an empty HashMap, and eUnset replaces it with a fresh empty map rather than null.
	 */
	protected Map artifactContext = new HashMap();

	protected ArtifactImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.ARTIFACT;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Every setter here follows the same pattern: keep the old value, assign, then notify only if
	 * eNotificationRequired reports listeners. An unobserved object therefore builds no event, and
	 * the event fires even when the old and new values are equal.
	 */
	public void setUid(String newUid) {
		String oldUid = uid;
		uid = newUid;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldUid, uid));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldVersion, version));
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String newTemplatePath) {
		String oldTemplatePath = templatePath;
		templatePath = newTemplatePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldTemplatePath, templatePath));
	}

	public EList<Artifact> getArtifacts() {
		if (artifacts == null) {
			// The list is owned by this object under feature number 4, so adding an artifact makes
			// this object its container, and the list's notifications carry that number.
			artifacts = new EObjectContainmentEList<Artifact>(Artifact.class, this, 4);
		}
		return artifacts;
	}

	public boolean isHasLeaf() {
		return hasLeaf;
	}

	public void setHasLeaf(boolean newHasLeaf) {
		boolean oldHasLeaf = hasLeaf;
		hasLeaf = newHasLeaf;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldHasLeaf, hasLeaf));
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String newOutput) {
		String oldOutput = output;
		output = newOutput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldOutput, output));
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int newSequence) {
		int oldSequence = sequence;
		sequence = newSequence;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldSequence, sequence));
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean newSkipped) {
		boolean oldSkipped = skipped;
		skipped = newSkipped;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldSkipped, skipped));
	}

	public Map getArtifactContext() {
		return artifactContext;
	}

	public void setArtifactContext(Map newArtifactContext) {
		Map oldArtifactContext = artifactContext;
		artifactContext = newArtifactContext;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldArtifactContext, artifactContext));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4 :
				// Runs when a contained child is being detached from this object. basicRemove
				// drops it from the list and adds any resulting notification to the chain without
				// starting another inverse call.
				return ((InternalEList) getArtifacts()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0 :
				return getUid();
			case 1 :
				return getName();
			case 2 :
				return getVersion();
			case 3 :
				return getTemplatePath();
			case 4 :
				return getArtifacts();
			case 5 :
				// Primitive features are boxed for the reflective API: booleans as the shared
				// Boolean constants, and sequence through Integer.valueOf.
				return isHasLeaf() ? Boolean.TRUE : Boolean.FALSE;
			case 6 :
				return getOutput();
			case 7 :
				return Integer.valueOf(getSequence());
			case 8 :
				return isSkipped() ? Boolean.TRUE : Boolean.FALSE;
			case 9 :
				return getArtifactContext();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0 :
				setUid((String) newValue);
				return;
			case 1 :
				setName((String) newValue);
				return;
			case 2 :
				setVersion((String) newValue);
				return;
			case 3 :
				setTemplatePath((String) newValue);
				return;
			case 4 :
				// A collection replaces the list wholesale by clearing it and then adding
				// everything, so eSet(4, an empty list) leaves no children.
				getArtifacts().clear();
				getArtifacts().addAll((Collection) newValue);
				return;
			case 5 :
				// The casts assume the boxed type that eGet produces; a null value throws when
				// unboxed, and a non-Boolean throws when cast.
				setHasLeaf(((Boolean) newValue).booleanValue());
				return;
			case 6 :
				setOutput((String) newValue);
				return;
			case 7 :
				setSequence(((Integer) newValue).intValue());
				return;
			case 8 :
				setSkipped(((Boolean) newValue).booleanValue());
				return;
			case 9 :
				setArtifactContext((Map) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0 :
				setUid(UID_EDEFAULT);
				return;
			case 1 :
				setName(NAME_EDEFAULT);
				return;
			case 2 :
				setVersion(VERSION_EDEFAULT);
				return;
			case 3 :
				setTemplatePath(TEMPLATE_PATH_EDEFAULT);
				return;
			case 4 :
				getArtifacts().clear();
				return;
			case 5 :
				setHasLeaf(HAS_LEAF_EDEFAULT);
				return;
			case 6 :
				setOutput(OUTPUT_EDEFAULT);
				return;
			case 7 :
				setSequence(SEQUENCE_EDEFAULT);
				return;
			case 8 :
				setSkipped(SKIPPED_EDEFAULT);
				return;
			case 9 :
				setArtifactContext(new HashMap());
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0 :
				// UID_EDEFAULT is null, so the first branch applies and a uid counts as set
				// whenever it is non-null.
				return UID_EDEFAULT == null ? uid != null : !UID_EDEFAULT.equals(uid);
			case 1 :
				// Set means different from the default string, so after setName("%pluginName")
				// this is false even though a setter ran.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 2 :
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 3 :
				return TEMPLATE_PATH_EDEFAULT == null ? templatePath != null : !TEMPLATE_PATH_EDEFAULT.equals(templatePath);
			case 4 :
				// Reads the field directly so that asking does not create the lazy list; null and
				// empty both count as unset.
				return artifacts != null && !artifacts.isEmpty();
			case 5 :
				return hasLeaf != HAS_LEAF_EDEFAULT;
			case 6 :
				return OUTPUT_EDEFAULT == null ? output != null : !OUTPUT_EDEFAULT.equals(output);
			case 7 :
				return sequence != SEQUENCE_EDEFAULT;
			case 8 :
				return skipped != SKIPPED_EDEFAULT;
			case 9 :
				// A non-empty map counts as set; the empty map from construction or from eUnset
				// does not.
				return artifactContext != null && !artifactContext.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form, without feature values.
		if (eIsProxy())
			return super.toString();

		// Lists only the scalar features and leaves out the child artifacts and the context map.
		// For example, a fresh object ends with " (uid: null, name: %pluginName, version:
		// 1.0.0.qualifier, templatePath: , hasLeaf: false, output: null, sequence: 0, skipped:
		// false)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (uid: ");
		result.append(uid);
		result.append(", name: ");
		result.append(name);
		result.append(", version: ");
		result.append(version);
		result.append(", templatePath: ");
		result.append(templatePath);
		result.append(", hasLeaf: ");
		result.append(hasLeaf);
		result.append(", output: ");
		result.append(output);
		result.append(", sequence: ");
		result.append(sequence);
		result.append(", skipped: ");
		result.append(skipped);
		result.append(')');
		return result.toString();
	}

}
