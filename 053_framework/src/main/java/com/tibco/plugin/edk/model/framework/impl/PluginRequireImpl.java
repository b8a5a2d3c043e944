/*
 * Holds a plugin requirement as four string attributes: id, resolution, versionRange and
 * visibility. All four start as null. Each setter stores the new value and then, if any adapter is
 * listening, sends a SET notification tagged with that attribute's feature ID, 0 to 3. The
 * reflective eGet, eSet, eUnset and eIsSet methods map those same four IDs onto the accessors and
 * pass any other ID to EObjectImpl. The numbers in the setters and in the switches must therefore
 * stay in step.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.PluginRequire;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class PluginRequireImpl extends EObjectImpl implements PluginRequire {
    /**
     * Null default that eUnset writes back and eIsSet compares against; the three defaults below
     * work the same way.
     */
    protected static final String ID_EDEFAULT = null;

    protected String id = ID_EDEFAULT;

    protected static final String RESOLUTION_EDEFAULT = null;

    protected String resolution = RESOLUTION_EDEFAULT;

    protected static final String VERSION_RANGE_EDEFAULT = null;

    protected String versionRange = VERSION_RANGE_EDEFAULT;

    protected static final String VISIBILITY_EDEFAULT = null;

    protected String visibility = VISIBILITY_EDEFAULT;

    /**
     * Protected, so only this package and subclasses can call new directly.
     */
    protected PluginRequireImpl() {
        super();
    }

    /**
     * Ties this object to the PLUGIN_REQUIRE class, which reflective callers reach through
     * eClass().
     */
    protected EClass eStaticClass() {
        return FrameworkPackage.Literals.PLUGIN_REQUIRE;
    }

    public String getId() {
        return id;
    }

    public void setId(String newId) {
        // The old value is saved before the assignment so the notification can carry both. A
        // notification is sent even when the new value equals the old one.
        String oldId = id;
        id = newId;
        // eNotificationRequired is false when no adapters are attached, so the notification object
        // is not even built.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String newResolution) {
        String oldResolution = resolution;
        resolution = newResolution;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldResolution, resolution));
    }

    public String getVersionRange() {
        return versionRange;
    }

    public void setVersionRange(String newVersionRange) {
        String oldVersionRange = versionRange;
        versionRange = newVersionRange;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldVersionRange, versionRange));
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String newVisibility) {
        String oldVisibility = visibility;
        visibility = newVisibility;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldVisibility, visibility));
    }

    /**
     * IDs 0 to 3 must match the IDs used in the setters' notifications. resolve and coreType have
     * no effect on plain string attributes.
     */
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 0:
            return getId();
        case 1:
            return getResolution();
        case 2:
            return getVersionRange();
        case 3:
            return getVisibility();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * Routes through the setters so listeners are notified. A value that is not a String throws
     * ClassCastException.
     */
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 0:
            setId((String) newValue);
            return;
        case 1:
            setResolution((String) newValue);
            return;
        case 2:
            setVersionRange((String) newValue);
            return;
        case 3:
            setVisibility((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Unsetting writes the null default back through the setter, so it also sends a SET
     * notification.
     */
    public void eUnset(int featureID) {
        switch (featureID) {
        case 0:
            setId(ID_EDEFAULT);
            return;
        case 1:
            setResolution(RESOLUTION_EDEFAULT);
            return;
        case 2:
            setVersionRange(VERSION_RANGE_EDEFAULT);
            return;
        case 3:
            setVisibility(VISIBILITY_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    /**
     * Every default is null, so the first branch always applies and a feature counts as set
     * exactly when its field is non-null. For example, setId("a") makes case 0 true, and
     * setId(null) makes it false again.
     */
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 0:
            return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
        case 1:
            return RESOLUTION_EDEFAULT == null ? resolution != null : !RESOLUTION_EDEFAULT.equals(resolution);
        case 2:
            return VERSION_RANGE_EDEFAULT == null ? versionRange != null : !VERSION_RANGE_EDEFAULT.equals(versionRange);
        case 3:
            return VISIBILITY_EDEFAULT == null ? visibility != null : !VISIBILITY_EDEFAULT.equals(visibility);
        }
        return super.eIsSet(featureID);
    }

    /**
     * A proxy prints only the base form. Otherwise the output ends like " (id: a, resolution:
     * null, versionRange: null, visibility: null)".
     */
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (id: ");
        result.append(id);
        result.append(", resolution: ");
        result.append(resolution);
        result.append(", versionRange: ");
        result.append(versionRange);
        result.append(", visibility: ");
        result.append(visibility);
        result.append(')');
        return result.toString();
    }

} // PluginRequireImpl
