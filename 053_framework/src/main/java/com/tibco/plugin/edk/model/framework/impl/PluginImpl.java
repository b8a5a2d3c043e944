package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.ExportPackage;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.ImportedPackage;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.PluginRequire;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object ' <em><b>Plugin</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getId <em>Id</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getPluginName <em>Plugin Name</em>}
 * </li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getProvider <em>Provider</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getSourceFolder <em>Source
 * Folder</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getActivatorClassName <em>Activator
 * Class Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getDescription <em>Description</em>}
 * </li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getPluginRequire <em>Plugin
 * Require</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getImportPackage <em>Import
 * Package</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getExportPackage <em>Export
 * Package</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginImpl#getCrossDependencies <em>Cross
 * Dependencies</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class PluginImpl extends ArtifactImpl implements Plugin {
	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 *
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final String ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 *
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected String id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getPluginName() <em>Plugin Name</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getPluginName()
	 * @generated
	 * @ordered
	 */
	protected static final String PLUGIN_NAME_EDEFAULT = "%pluginName";

	/**
	 * The cached value of the '{@link #getPluginName() <em>Plugin Name</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getPluginName()
	 * @generated
	 * @ordered
	 */
	protected String pluginName = PLUGIN_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getProvider() <em>Provider</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getProvider()
	 * @generated
	 * @ordered
	 */
	protected static final String PROVIDER_EDEFAULT = "%providerName";

	/**
	 * The cached value of the '{@link #getProvider() <em>Provider</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getProvider()
	 * @generated
	 * @ordered
	 */
	protected String provider = PROVIDER_EDEFAULT;

	/**
	 * The cached value of the '{@link #getSourceFolder() <em>Source Folder</em>}' attribute list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getSourceFolder()
	 * @generated
	 * @ordered
	 */
	protected EList sourceFolder = null;

	/**
	 * The default value of the '{@link #getActivatorClassName() <em>Activator Class Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getActivatorClassName()
	 * @generated
	 * @ordered
	 */
	protected static final String ACTIVATOR_CLASS_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getActivatorClassName() <em>Activator Class Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getActivatorClassName()
	 * @generated
	 * @ordered
	 */
	protected String activatorClassName = ACTIVATOR_CLASS_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected static final String DESCRIPTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getPluginRequire() <em>Plugin Require</em>}' containment
	 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getPluginRequire()
	 * @generated
	 * @ordered
	 */
	protected EList pluginRequire = null;

	/**
	 * The cached value of the '{@link #getImportPackage() <em>Import Package</em>}' containment
	 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getImportPackage()
	 * @generated
	 * @ordered
	 */
	protected EList importPackage = null;

	/**
	 * The cached value of the '{@link #getExportPackage() <em>Export Package</em>}' containment
	 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getExportPackage()
	 * @generated
	 * @ordered
	 */
	protected EList exportPackage = null;

	/**
	 * The cached value of the '{@link #getCrossDependencies() <em>Cross Dependencies</em>}' attribute
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @see #getCrossDependencies()
	 * @generated
	 * @ordered
	 */
	protected EList crossDependencies = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	protected PluginImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.PLUGIN;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getId() {
		return id;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldId, id));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getPluginName() {
		return pluginName;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setPluginName(String newPluginName) {
		String oldPluginName = pluginName;
		pluginName = newPluginName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldPluginName, pluginName));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setProvider(String newProvider) {
		String oldProvider = provider;
		provider = newProvider;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldProvider, provider));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList getSourceFolder() {
		if (sourceFolder == null) {
			sourceFolder = new EDataTypeEList(String.class, this, 13);
		}
		return sourceFolder;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getActivatorClassName() {
		return activatorClassName;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setActivatorClassName(String newActivatorClassName) {
		String oldActivatorClassName = activatorClassName;
		activatorClassName = newActivatorClassName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldActivatorClassName, activatorClassName));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldDescription, description));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList getPluginRequire() {
		if (pluginRequire == null) {
			pluginRequire = new EObjectContainmentEList(PluginRequire.class, this, 16);
		}
		return pluginRequire;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList getImportPackage() {
		if (importPackage == null) {
			importPackage = new EObjectContainmentEList(ImportedPackage.class, this, 17);
		}
		return importPackage;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList getExportPackage() {
		if (exportPackage == null) {
			exportPackage = new EObjectContainmentEList(ExportPackage.class, this, 18);
		}
		return exportPackage;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public EList getCrossDependencies() {
		if (crossDependencies == null) {
			crossDependencies = new EDataTypeUniqueEList(String.class, this, 19);
		}
		return crossDependencies;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 16 :
				return ((InternalEList) getPluginRequire()).basicRemove(otherEnd, msgs);
			case 17 :
				return ((InternalEList) getImportPackage()).basicRemove(otherEnd, msgs);
			case 18 :
				return ((InternalEList) getExportPackage()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10 :
				return getId();
			case 11 :
				return getPluginName();
			case 12 :
				return getProvider();
			case 13 :
				return getSourceFolder();
			case 14 :
				return getActivatorClassName();
			case 15 :
				return getDescription();
			case 16 :
				return getPluginRequire();
			case 17 :
				return getImportPackage();
			case 18 :
				return getExportPackage();
			case 19 :
				return getCrossDependencies();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 10 :
				setId((String) newValue);
				return;
			case 11 :
				setPluginName((String) newValue);
				return;
			case 12 :
				setProvider((String) newValue);
				return;
			case 13 :
				getSourceFolder().clear();
				getSourceFolder().addAll((Collection) newValue);
				return;
			case 14 :
				setActivatorClassName((String) newValue);
				return;
			case 15 :
				setDescription((String) newValue);
				return;
			case 16 :
				getPluginRequire().clear();
				getPluginRequire().addAll((Collection) newValue);
				return;
			case 17 :
				getImportPackage().clear();
				getImportPackage().addAll((Collection) newValue);
				return;
			case 18 :
				getExportPackage().clear();
				getExportPackage().addAll((Collection) newValue);
				return;
			case 19 :
				getCrossDependencies().clear();
				getCrossDependencies().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 10 :
				setId(ID_EDEFAULT);
				return;
			case 11 :
				setPluginName(PLUGIN_NAME_EDEFAULT);
				return;
			case 12 :
				setProvider(PROVIDER_EDEFAULT);
				return;
			case 13 :
				getSourceFolder().clear();
				return;
			case 14 :
				setActivatorClassName(ACTIVATOR_CLASS_NAME_EDEFAULT);
				return;
			case 15 :
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case 16 :
				getPluginRequire().clear();
				return;
			case 17 :
				getImportPackage().clear();
				return;
			case 18 :
				getExportPackage().clear();
				return;
			case 19 :
				getCrossDependencies().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 10 :
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 11 :
				return PLUGIN_NAME_EDEFAULT == null ? pluginName != null : !PLUGIN_NAME_EDEFAULT.equals(pluginName);
			case 12 :
				return PROVIDER_EDEFAULT == null ? provider != null : !PROVIDER_EDEFAULT.equals(provider);
			case 13 :
				return sourceFolder != null && !sourceFolder.isEmpty();
			case 14 :
				return ACTIVATOR_CLASS_NAME_EDEFAULT == null ? activatorClassName != null : !ACTIVATOR_CLASS_NAME_EDEFAULT
						.equals(activatorClassName);
			case 15 :
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case 16 :
				return pluginRequire != null && !pluginRequire.isEmpty();
			case 17 :
				return importPackage != null && !importPackage.isEmpty();
			case 18 :
				return exportPackage != null && !exportPackage.isEmpty();
			case 19 :
				return crossDependencies != null && !crossDependencies.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", pluginName: ");
		result.append(pluginName);
		result.append(", provider: ");
		result.append(provider);
		result.append(", sourceFolder: ");
		result.append(sourceFolder);
		result.append(", activatorClassName: ");
		result.append(activatorClassName);
		result.append(", description: ");
		result.append(description);
		result.append(", crossDependencies: ");
		result.append(crossDependencies);
		result.append(')');
		return result.toString();
	}

} // PluginImpl
