package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Dk Resource Schema</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceSchemaImpl#getResourceName <em>Resource Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceSchemaImpl#getDkSchema <em>Dk Schema</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class DkResourceSchemaImpl extends EObjectImpl implements DkResourceSchema {
    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getResourceName()
     * @generated
     * @ordered
     */
    protected static final String RESOURCE_NAME_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getResourceName()
     * @generated
     * @ordered
     */
    protected String resourceName = RESOURCE_NAME_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getDkSchema()
     * @generated
     * @ordered
     */
    protected DkSchema dkSchema;

    protected DkResourceSchemaImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DevkitPackage.Literals.DK_RESOURCE_SCHEMA;
    }

    @Override
    public String getResourceName() {
        return this.resourceName;
    }

    @Override
    public void setResourceName(String newResourceName) {
        String oldResourceName = this.resourceName;
        this.resourceName = newResourceName;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 0,
                    oldResourceName, this.resourceName));
        }
    }

    @Override
    public DkSchema getDkSchema() {
        return this.dkSchema;
    }

    public NotificationChain basicSetDkSchema(DkSchema newDkSchema, NotificationChain msgs) {
        DkSchema oldDkSchema = this.dkSchema;
        this.dkSchema = newDkSchema;
        if (this.eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                    1, oldDkSchema, newDkSchema);
            if (msgs == null) {
                msgs = notification;
            } else {
                msgs.add(notification);
            }
        }
        return msgs;
    }

    @Override
    public void setDkSchema(DkSchema newDkSchema) {
        if (newDkSchema != this.dkSchema) {
            NotificationChain msgs = null;
            if (this.dkSchema != null) {
                msgs = ((InternalEObject) this.dkSchema).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
            }
            if (newDkSchema != null) {
                msgs = ((InternalEObject) newDkSchema).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
            }
            msgs = this.basicSetDkSchema(newDkSchema, msgs);
            if (msgs != null) {
                msgs.dispatch();
            }
        } else if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 1,
                    newDkSchema, newDkSchema));
        }
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
        case 1:
            return this.basicSetDkSchema(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 0:
            return this.getResourceName();
        case 1:
            return this.getDkSchema();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 0:
            this.setResourceName((String) newValue);
            return;
        case 1:
            this.setDkSchema((DkSchema) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case 0:
            this.setResourceName(RESOURCE_NAME_EDEFAULT);
            return;
        case 1:
            this.setDkSchema((DkSchema) null);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 0:
            return RESOURCE_NAME_EDEFAULT == null ? this.resourceName != null
                    : !RESOURCE_NAME_EDEFAULT.equals(this.resourceName);
        case 1:
            return this.dkSchema != null;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (this.eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (resourceName: ");
        result.append(this.resourceName);
        result.append(')');
        return result.toString();
    }

} // DkResourceSchemaImpl
