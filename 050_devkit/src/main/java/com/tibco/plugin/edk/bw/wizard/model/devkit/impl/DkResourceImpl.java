package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;

import java.util.Collection;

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
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Dk Resource</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getResourceName <em>Resource Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getResourceType <em>Resource Type</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getAttributes <em>Attributes</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getSchemaType <em>Schema Type</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getSchemaFile <em>Schema File</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getSchemaReferenced <em>Schema Referenced</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getInputName <em>Input Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getOutputName <em>Output Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getSchemaFaults <em>Schema Faults</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getDiagramIcon <em>Diagram Icon</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getLargeIcon <em>Large Icon</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getSmallIcon <em>Small Icon</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getOriginalIcon <em>Original Icon</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#isNeedToGenerate <em>Need To Generate</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#isNewCreateResource <em>New Create Resource</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getHelpDocUUID <em>Help Doc UUID</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkResourceImpl#getExtendsResourceName <em>Extends Resource Name</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class DkResourceImpl extends EObjectImpl implements DkResource {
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
     * @see #getResourceType()
     * @generated
     * @ordered
     */
    protected static final String RESOURCE_TYPE_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getResourceType()
     * @generated
     * @ordered
     */
    protected String resourceType = RESOURCE_TYPE_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getAttributes()
     * @generated
     * @ordered
     */
    protected EList<DkAttribute> attributes;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaType()
     * @generated
     * @ordered
     */
    protected static final String SCHEMA_TYPE_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaType()
     * @generated
     * @ordered
     */
    protected String schemaType = SCHEMA_TYPE_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaFile()
     * @generated
     * @ordered
     */
    protected static final String SCHEMA_FILE_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaFile()
     * @generated
     * @ordered
     */
    protected String schemaFile = SCHEMA_FILE_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaReferenced()
     * @generated
     * @ordered
     */
    protected static final String SCHEMA_REFERENCED_EDEFAULT = "NONE";

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaReferenced()
     * @generated
     * @ordered
     */
    protected String schemaReferenced = SCHEMA_REFERENCED_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getInputName()
     * @generated
     * @ordered
     */
    protected static final String INPUT_NAME_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getInputName()
     * @generated
     * @ordered
     */
    protected String inputName = INPUT_NAME_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getOutputName()
     * @generated
     * @ordered
     */
    protected static final String OUTPUT_NAME_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getOutputName()
     * @generated
     * @ordered
     */
    protected String outputName = OUTPUT_NAME_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSchemaFaults()
     * @generated
     * @ordered
     */
    protected EList<DkSchemaFault> schemaFaults;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getDiagramIcon()
     * @generated
     * @ordered
     */
    protected static final String DIAGRAM_ICON_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getDiagramIcon()
     * @generated
     * @ordered
     */
    protected String diagramIcon = DIAGRAM_ICON_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getLargeIcon()
     * @generated
     * @ordered
     */
    protected static final String LARGE_ICON_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getLargeIcon()
     * @generated
     * @ordered
     */
    protected String largeIcon = LARGE_ICON_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSmallIcon()
     * @generated
     * @ordered
     */
    protected static final String SMALL_ICON_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getSmallIcon()
     * @generated
     * @ordered
     */
    protected String smallIcon = SMALL_ICON_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getOriginalIcon()
     * @generated
     * @ordered
     */
    protected static final String ORIGINAL_ICON_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getOriginalIcon()
     * @generated
     * @ordered
     */
    protected String originalIcon = ORIGINAL_ICON_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isNeedToGenerate()
     * @generated
     * @ordered
     */
    protected static final boolean NEED_TO_GENERATE_EDEFAULT = true;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isNeedToGenerate()
     * @generated
     * @ordered
     */
    protected boolean needToGenerate = NEED_TO_GENERATE_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isNewCreateResource()
     * @generated
     * @ordered
     */
    protected static final boolean NEW_CREATE_RESOURCE_EDEFAULT = true;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isNewCreateResource()
     * @generated
     * @ordered
     */
    protected boolean newCreateResource = NEW_CREATE_RESOURCE_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getHelpDocUUID()
     * @generated
     * @ordered
     */
    protected static final String HELP_DOC_UUID_EDEFAULT = "";

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getHelpDocUUID()
     * @generated
     * @ordered
     */
    protected String helpDocUUID = HELP_DOC_UUID_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getExtendsResourceName()
     * @generated
     * @ordered
     */
    protected static final String EXTENDS_RESOURCE_NAME_EDEFAULT = null;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getExtendsResourceName()
     * @generated
     * @ordered
     */
    protected String extendsResourceName = EXTENDS_RESOURCE_NAME_EDEFAULT;

    protected DkResourceImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DevkitPackage.Literals.DK_RESOURCE;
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
    public String getResourceType() {
        return this.resourceType;
    }

    @Override
    public void setResourceType(String newResourceType) {
        String oldResourceType = this.resourceType;
        this.resourceType = newResourceType;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 1,
                    oldResourceType, this.resourceType));
        }
    }

    @Override
    public EList<DkAttribute> getAttributes() {
        if (this.attributes == null) {
            this.attributes = new EObjectContainmentEList<DkAttribute>(DkAttribute.class, this,
                    2);
        }
        return this.attributes;
    }

    @Override
    public String getSchemaType() {
        return this.schemaType;
    }

    @Override
    public void setSchemaType(String newSchemaType) {
        String oldSchemaType = this.schemaType;
        this.schemaType = newSchemaType;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 3,
                    oldSchemaType, this.schemaType));
        }
    }

    @Override
    public String getSchemaFile() {
        return this.schemaFile;
    }

    @Override
    public void setSchemaFile(String newSchemaFile) {
        String oldSchemaFile = this.schemaFile;
        this.schemaFile = newSchemaFile;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 4,
                    oldSchemaFile, this.schemaFile));
        }
    }

    @Override
    public String getSchemaReferenced() {
        return this.schemaReferenced;
    }

    @Override
    public void setSchemaReferenced(String newSchemaReferenced) {
        String oldSchemaReferenced = this.schemaReferenced;
        this.schemaReferenced = newSchemaReferenced;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 5,
                    oldSchemaReferenced, this.schemaReferenced));
        }
    }

    @Override
    public String getInputName() {
        return this.inputName;
    }

    @Override
    public void setInputName(String newInputName) {
        String oldInputName = this.inputName;
        this.inputName = newInputName;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 6,
                    oldInputName, this.inputName));
        }
    }

    @Override
    public String getOutputName() {
        return this.outputName;
    }

    @Override
    public void setOutputName(String newOutputName) {
        String oldOutputName = this.outputName;
        this.outputName = newOutputName;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 7,
                    oldOutputName, this.outputName));
        }
    }

    @Override
    public EList<DkSchemaFault> getSchemaFaults() {
        if (this.schemaFaults == null) {
            this.schemaFaults = new EObjectContainmentEList<DkSchemaFault>(DkSchemaFault.class, this,
                    8);
        }
        return this.schemaFaults;
    }

    @Override
    public String getDiagramIcon() {
        return this.diagramIcon;
    }

    @Override
    public void setDiagramIcon(String newDiagramIcon) {
        String oldDiagramIcon = this.diagramIcon;
        this.diagramIcon = newDiagramIcon;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 9,
                    oldDiagramIcon, this.diagramIcon));
        }
    }

    @Override
    public String getLargeIcon() {
        return this.largeIcon;
    }

    @Override
    public void setLargeIcon(String newLargeIcon) {
        String oldLargeIcon = this.largeIcon;
        this.largeIcon = newLargeIcon;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 10,
                    oldLargeIcon, this.largeIcon));
        }
    }

    @Override
    public String getSmallIcon() {
        return this.smallIcon;
    }

    @Override
    public void setSmallIcon(String newSmallIcon) {
        String oldSmallIcon = this.smallIcon;
        this.smallIcon = newSmallIcon;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 11,
                    oldSmallIcon, this.smallIcon));
        }
    }

    @Override
    public String getOriginalIcon() {
        return this.originalIcon;
    }

    @Override
    public void setOriginalIcon(String newOriginalIcon) {
        String oldOriginalIcon = this.originalIcon;
        this.originalIcon = newOriginalIcon;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 12,
                    oldOriginalIcon, this.originalIcon));
        }
    }

    @Override
    public boolean isNeedToGenerate() {
        return this.needToGenerate;
    }

    @Override
    public void setNeedToGenerate(boolean newNeedToGenerate) {
        boolean oldNeedToGenerate = this.needToGenerate;
        this.needToGenerate = newNeedToGenerate;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 13,
                    oldNeedToGenerate, this.needToGenerate));
        }
    }

    @Override
    public boolean isNewCreateResource() {
        return this.newCreateResource;
    }

    @Override
    public void setNewCreateResource(boolean newNewCreateResource) {
        boolean oldNewCreateResource = this.newCreateResource;
        this.newCreateResource = newNewCreateResource;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 14,
                    oldNewCreateResource, this.newCreateResource));
        }
    }

    @Override
    public String getHelpDocUUID() {
        return this.helpDocUUID;
    }

    @Override
    public void setHelpDocUUID(String newHelpDocUUID) {
        String oldHelpDocUUID = this.helpDocUUID;
        this.helpDocUUID = newHelpDocUUID;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET, 15,
                    oldHelpDocUUID, this.helpDocUUID));
        }
    }

    @Override
    public String getExtendsResourceName() {
        return this.extendsResourceName;
    }

    @Override
    public void setExtendsResourceName(String newExtendsResourceName) {
        String oldExtendsResourceName = this.extendsResourceName;
        this.extendsResourceName = newExtendsResourceName;
        if (this.eNotificationRequired()) {
            this.eNotify(new ENotificationImpl(this, Notification.SET,
                    16, oldExtendsResourceName, this.extendsResourceName));
        }
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
        case 2:
            return ((InternalEList<?>) this.getAttributes()).basicRemove(otherEnd, msgs);
        case 8:
            return ((InternalEList<?>) this.getSchemaFaults()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 0:
            return this.getResourceName();
        case 1:
            return this.getResourceType();
        case 2:
            return this.getAttributes();
        case 3:
            return this.getSchemaType();
        case 4:
            return this.getSchemaFile();
        case 5:
            return this.getSchemaReferenced();
        case 6:
            return this.getInputName();
        case 7:
            return this.getOutputName();
        case 8:
            return this.getSchemaFaults();
        case 9:
            return this.getDiagramIcon();
        case 10:
            return this.getLargeIcon();
        case 11:
            return this.getSmallIcon();
        case 12:
            return this.getOriginalIcon();
        case 13:
            return this.isNeedToGenerate();
        case 14:
            return this.isNewCreateResource();
        case 15:
            return this.getHelpDocUUID();
        case 16:
            return this.getExtendsResourceName();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 0:
            this.setResourceName((String) newValue);
            return;
        case 1:
            this.setResourceType((String) newValue);
            return;
        case 2:
            this.getAttributes().clear();
            this.getAttributes().addAll((Collection<? extends DkAttribute>) newValue);
            return;
        case 3:
            this.setSchemaType((String) newValue);
            return;
        case 4:
            this.setSchemaFile((String) newValue);
            return;
        case 5:
            this.setSchemaReferenced((String) newValue);
            return;
        case 6:
            this.setInputName((String) newValue);
            return;
        case 7:
            this.setOutputName((String) newValue);
            return;
        case 8:
            this.getSchemaFaults().clear();
            this.getSchemaFaults().addAll((Collection<? extends DkSchemaFault>) newValue);
            return;
        case 9:
            this.setDiagramIcon((String) newValue);
            return;
        case 10:
            this.setLargeIcon((String) newValue);
            return;
        case 11:
            this.setSmallIcon((String) newValue);
            return;
        case 12:
            this.setOriginalIcon((String) newValue);
            return;
        case 13:
            this.setNeedToGenerate((Boolean) newValue);
            return;
        case 14:
            this.setNewCreateResource((Boolean) newValue);
            return;
        case 15:
            this.setHelpDocUUID((String) newValue);
            return;
        case 16:
            this.setExtendsResourceName((String) newValue);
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
            this.setResourceType(RESOURCE_TYPE_EDEFAULT);
            return;
        case 2:
            this.getAttributes().clear();
            return;
        case 3:
            this.setSchemaType(SCHEMA_TYPE_EDEFAULT);
            return;
        case 4:
            this.setSchemaFile(SCHEMA_FILE_EDEFAULT);
            return;
        case 5:
            this.setSchemaReferenced(SCHEMA_REFERENCED_EDEFAULT);
            return;
        case 6:
            this.setInputName(INPUT_NAME_EDEFAULT);
            return;
        case 7:
            this.setOutputName(OUTPUT_NAME_EDEFAULT);
            return;
        case 8:
            this.getSchemaFaults().clear();
            return;
        case 9:
            this.setDiagramIcon(DIAGRAM_ICON_EDEFAULT);
            return;
        case 10:
            this.setLargeIcon(LARGE_ICON_EDEFAULT);
            return;
        case 11:
            this.setSmallIcon(SMALL_ICON_EDEFAULT);
            return;
        case 12:
            this.setOriginalIcon(ORIGINAL_ICON_EDEFAULT);
            return;
        case 13:
            this.setNeedToGenerate(NEED_TO_GENERATE_EDEFAULT);
            return;
        case 14:
            this.setNewCreateResource(NEW_CREATE_RESOURCE_EDEFAULT);
            return;
        case 15:
            this.setHelpDocUUID(HELP_DOC_UUID_EDEFAULT);
            return;
        case 16:
            this.setExtendsResourceName(EXTENDS_RESOURCE_NAME_EDEFAULT);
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
            return RESOURCE_TYPE_EDEFAULT == null ? this.resourceType != null
                    : !RESOURCE_TYPE_EDEFAULT.equals(this.resourceType);
        case 2:
            return this.attributes != null && !this.attributes.isEmpty();
        case 3:
            return SCHEMA_TYPE_EDEFAULT == null ? this.schemaType != null
                    : !SCHEMA_TYPE_EDEFAULT.equals(this.schemaType);
        case 4:
            return SCHEMA_FILE_EDEFAULT == null ? this.schemaFile != null
                    : !SCHEMA_FILE_EDEFAULT.equals(this.schemaFile);
        case 5:
            return SCHEMA_REFERENCED_EDEFAULT == null ? this.schemaReferenced != null
                    : !SCHEMA_REFERENCED_EDEFAULT.equals(this.schemaReferenced);
        case 6:
            return INPUT_NAME_EDEFAULT == null ? this.inputName != null : !INPUT_NAME_EDEFAULT.equals(this.inputName);
        case 7:
            return OUTPUT_NAME_EDEFAULT == null ? this.outputName != null : !OUTPUT_NAME_EDEFAULT.equals(this.outputName);
        case 8:
            return this.schemaFaults != null && !this.schemaFaults.isEmpty();
        case 9:
            return DIAGRAM_ICON_EDEFAULT == null ? this.diagramIcon != null
                    : !DIAGRAM_ICON_EDEFAULT.equals(this.diagramIcon);
        case 10:
            return LARGE_ICON_EDEFAULT == null ? this.largeIcon != null : !LARGE_ICON_EDEFAULT.equals(this.largeIcon);
        case 11:
            return SMALL_ICON_EDEFAULT == null ? this.smallIcon != null : !SMALL_ICON_EDEFAULT.equals(this.smallIcon);
        case 12:
            return ORIGINAL_ICON_EDEFAULT == null ? this.originalIcon != null
                    : !ORIGINAL_ICON_EDEFAULT.equals(this.originalIcon);
        case 13:
            return this.needToGenerate != NEED_TO_GENERATE_EDEFAULT;
        case 14:
            return this.newCreateResource != NEW_CREATE_RESOURCE_EDEFAULT;
        case 15:
            return HELP_DOC_UUID_EDEFAULT == null ? this.helpDocUUID != null
                    : !HELP_DOC_UUID_EDEFAULT.equals(this.helpDocUUID);
        case 16:
            return EXTENDS_RESOURCE_NAME_EDEFAULT == null ? this.extendsResourceName != null
                    : !EXTENDS_RESOURCE_NAME_EDEFAULT.equals(this.extendsResourceName);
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
        result.append(", resourceType: ");
        result.append(this.resourceType);
        result.append(", schemaType: ");
        result.append(this.schemaType);
        result.append(", schemaFile: ");
        result.append(this.schemaFile);
        result.append(", schemaReferenced: ");
        result.append(this.schemaReferenced);
        result.append(", inputName: ");
        result.append(this.inputName);
        result.append(", outputName: ");
        result.append(this.outputName);
        result.append(", diagramIcon: ");
        result.append(this.diagramIcon);
        result.append(", largeIcon: ");
        result.append(this.largeIcon);
        result.append(", smallIcon: ");
        result.append(this.smallIcon);
        result.append(", originalIcon: ");
        result.append(this.originalIcon);
        result.append(", needToGenerate: ");
        result.append(this.needToGenerate);
        result.append(", newCreateResource: ");
        result.append(this.newCreateResource);
        result.append(", helpDocUUID: ");
        result.append(this.helpDocUUID);
        result.append(", extendsResourceName: ");
        result.append(this.extendsResourceName);
        result.append(')');
        return result.toString();
    }

} // DkResourceImpl
