/*
 * Adds a type attribute to an artifact; the type defaults to COMMON_LITERAL and is never stored as
 * null. It also derives the unit's features and plugins by walking the artifact tree below it.
 * getFeatures and getPlugins each build a new list on every call from a recursive private helper,
 * so editing the returned list leaves the model unchanged. The type uses feature ID 10 in its
 * notification and in the reflective methods, and every other ID is forwarded to ArtifactImpl.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.ReleaseUnit;
import com.tibco.plugin.edk.model.framework.ReleaseUnitType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ReleaseUnitImpl extends ArtifactImpl implements ReleaseUnit {
    protected static final ReleaseUnitType TYPE_EDEFAULT = ReleaseUnitType.COMMON_LITERAL;

    protected ReleaseUnitType type = TYPE_EDEFAULT;

    protected ReleaseUnitImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return FrameworkPackage.Literals.RELEASE_UNIT;
    }

    public ReleaseUnitType getType() {
        return type;
    }

    public void setType(ReleaseUnitType newType) {
        ReleaseUnitType oldType = type;
        // Null is mapped to the default, so setType(null) behaves like an unset.
        type = newType == null ? TYPE_EDEFAULT : newType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10, oldType, type));
    }

    /**
     * Example: children [Feature A, artifact G with isHasLeaf true holding Plugin P and a skipped
     * Feature B] give [A]. If this unit's own isHasLeaf is false, the result is empty.
     */
    public EList getFeatures() {
        EList reVal = new BasicEList();
        reVal.addAll(getFeatures(this));
        return reVal;
    }

    /**
     * A Feature is collected unless it is skipped, and its children are not searched. Any other
     * artifact is searched only when isHasLeaf is true, and each of its children is cast to
     * Artifact.
     */
    private List<Artifact> getFeatures(Artifact artifact) {
        ArrayList<Artifact> artifacts = new ArrayList<Artifact>();
        if (artifact instanceof Feature) {
            if (!artifact.isSkipped())
                artifacts.add(artifact);
        } else if (artifact.isHasLeaf()) {
            EList children = artifact.getArtifacts();
            for (Object obj : children) {
                artifacts.addAll(getFeatures((Artifact)obj));
            }
        }
        return artifacts;
    }

    public EList getPlugins() {
        EList reVal = new BasicEList();
        reVal.addAll(getPlugins(this));
        return reVal;
    }
    
    /**
     * Same walk but matching Plugin. Here a Feature is just another container, searched when
     * isHasLeaf is true, while a Plugin's children are not searched.
     */
    private List<Artifact> getPlugins(Artifact artifact) {
        ArrayList<Artifact> artifacts = new ArrayList<Artifact>();
        if (artifact instanceof Plugin) {
            if (!artifact.isSkipped())
                artifacts.add(artifact);
        } else if (artifact.isHasLeaf()) {
            EList children = artifact.getArtifacts();
            for (Object obj : children) {
                artifacts.addAll(getPlugins((Artifact)obj));
            }
        }
        return artifacts;
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 10:
            return getType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 10:
            setType((ReleaseUnitType) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID) {
        switch (featureID) {
        case 10:
            setType(TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 10:
            // Identity comparison works for enum literals. Because setType never stores null, this
            // is false after eUnset.
            return type != TYPE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }


    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (type: ");
        result.append(type);
        result.append(')');
        return result.toString();
    }

}
