package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;

import java.util.Collection;
import java.util.Date;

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
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Dk Data Model</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getGeneratedOn
 * <em>Generated On</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getPdkVersion
 * <em>Pdk Version</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getProjectAlias
 * <em>Project Alias</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getPluginVersion
 * <em>Plugin Version</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getProjectFullName
 * <em>Project Full Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getOutputLocation
 * <em>Output Location</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getPluginBasePackageName
 * <em>Plugin Base Package Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getPluginIconFilePath
 * <em>Plugin Icon File Path</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#isFirstTimeCreate
 * <em>First Time Create</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getResourceEcorePath
 * <em>Resource Ecore Path</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getCurrentResourceName
 * <em>Current Resource Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getRuntimeResource
 * <em>Runtime Resource</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getConfigFilePath
 * <em>Config File Path</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#isGeneratePaletteCode
 * <em>Generate Palette Code</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#isGenerateInstallFile
 * <em>Generate Install File</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#isGenerateSampleFiles
 * <em>Generate Sample Files</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#isGenerateUnitTest
 * <em>Generate Unit Test</em>}</li>
 * <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getResources
 * <em>Resources</em>}</li>
 * <li>
 * {@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkDataModelImpl#getDkResourceSchemas
 * <em>Dk Resource Schemas</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class DkDataModelImpl extends EObjectImpl implements DkDataModel {
	/**
	 * The default value of the '{@link #getGeneratedOn() <em>Generated On</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getGeneratedOn()
	 * @generated
	 * @ordered
	 */
	protected static final Date GENERATED_ON_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getGeneratedOn() <em>Generated On</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getGeneratedOn()
	 * @generated
	 * @ordered
	 */
	protected Date generatedOn = GENERATED_ON_EDEFAULT;

	/**
	 * The default value of the '{@link #getPdkVersion() <em>Pdk Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPdkVersion()
	 * @generated
	 * @ordered
	 */
	protected static final String PDK_VERSION_EDEFAULT = "6.2.1";

	/**
	 * The cached value of the '{@link #getPdkVersion() <em>Pdk Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPdkVersion()
	 * @generated
	 * @ordered
	 */
	protected String pdkVersion = PDK_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getProjectAlias() <em>Project Alias</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getProjectAlias()
	 * @generated
	 * @ordered
	 */
	protected static final String PROJECT_ALIAS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getProjectAlias() <em>Project Alias</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getProjectAlias()
	 * @generated
	 * @ordered
	 */
	protected String projectAlias = PROJECT_ALIAS_EDEFAULT;

	/**
	 * The default value of the '{@link #getPluginVersion() <em>Plugin Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPluginVersion()
	 * @generated
	 * @ordered
	 */
	protected static final String PLUGIN_VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPluginVersion() <em>Plugin Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPluginVersion()
	 * @generated
	 * @ordered
	 */
	protected String pluginVersion = PLUGIN_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getProjectFullName() <em>Project Full Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getProjectFullName()
	 * @generated
	 * @ordered
	 */
	protected static final String PROJECT_FULL_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getProjectFullName() <em>Project Full Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getProjectFullName()
	 * @generated
	 * @ordered
	 */
	protected String projectFullName = PROJECT_FULL_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getOutputLocation() <em>Output Location</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOutputLocation()
	 * @generated
	 * @ordered
	 */
	protected static final String OUTPUT_LOCATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOutputLocation() <em>Output Location</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOutputLocation()
	 * @generated
	 * @ordered
	 */
	protected String outputLocation = OUTPUT_LOCATION_EDEFAULT;

	/**
	 * The default value of the '{@link #getPluginBasePackageName() <em>Plugin Base Package Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPluginBasePackageName()
	 * @generated
	 * @ordered
	 */
	protected static final String PLUGIN_BASE_PACKAGE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPluginBasePackageName() <em>Plugin Base Package Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPluginBasePackageName()
	 * @generated
	 * @ordered
	 */
	protected String pluginBasePackageName = PLUGIN_BASE_PACKAGE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPluginIconFilePath() <em>Plugin Icon File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPluginIconFilePath()
	 * @generated
	 * @ordered
	 */
	protected static final String PLUGIN_ICON_FILE_PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPluginIconFilePath() <em>Plugin Icon File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPluginIconFilePath()
	 * @generated
	 * @ordered
	 */
	protected String pluginIconFilePath = PLUGIN_ICON_FILE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #isFirstTimeCreate() <em>First Time Create</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isFirstTimeCreate()
	 * @generated
	 * @ordered
	 */
	protected static final boolean FIRST_TIME_CREATE_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isFirstTimeCreate() <em>First Time Create</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isFirstTimeCreate()
	 * @generated
	 * @ordered
	 */
	protected boolean firstTimeCreate = FIRST_TIME_CREATE_EDEFAULT;

	/**
	 * The default value of the '{@link #getResourceEcorePath() <em>Resource Ecore Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResourceEcorePath()
	 * @generated
	 * @ordered
	 */
	protected static final String RESOURCE_ECORE_PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getResourceEcorePath() <em>Resource Ecore Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResourceEcorePath()
	 * @generated
	 * @ordered
	 */
	protected String resourceEcorePath = RESOURCE_ECORE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #getCurrentResourceName() <em>Current Resource Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCurrentResourceName()
	 * @generated
	 * @ordered
	 */
	protected static final String CURRENT_RESOURCE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCurrentResourceName() <em>Current Resource Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCurrentResourceName()
	 * @generated
	 * @ordered
	 */
	protected String currentResourceName = CURRENT_RESOURCE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getRuntimeResource() <em>Runtime Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRuntimeResource()
	 * @generated
	 * @ordered
	 */
	protected static final String RUNTIME_RESOURCE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRuntimeResource() <em>Runtime Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRuntimeResource()
	 * @generated
	 * @ordered
	 */
	protected String runtimeResource = RUNTIME_RESOURCE_EDEFAULT;

	/**
	 * The default value of the '{@link #getConfigFilePath() <em>Config File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfigFilePath()
	 * @generated
	 * @ordered
	 */
	protected static final String CONFIG_FILE_PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getConfigFilePath() <em>Config File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfigFilePath()
	 * @generated
	 * @ordered
	 */
	protected String configFilePath = CONFIG_FILE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #isGeneratePaletteCode() <em>Generate Palette Code</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGeneratePaletteCode()
	 * @generated
	 * @ordered
	 */
	protected static final boolean GENERATE_PALETTE_CODE_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isGeneratePaletteCode() <em>Generate Palette Code</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGeneratePaletteCode()
	 * @generated
	 * @ordered
	 */
	protected boolean generatePaletteCode = GENERATE_PALETTE_CODE_EDEFAULT;

	/**
	 * The default value of the '{@link #isGenerateInstallFile() <em>Generate Install File</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateInstallFile()
	 * @generated
	 * @ordered
	 */
	protected static final boolean GENERATE_INSTALL_FILE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isGenerateInstallFile() <em>Generate Install File</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateInstallFile()
	 * @generated
	 * @ordered
	 */
	protected boolean generateInstallFile = GENERATE_INSTALL_FILE_EDEFAULT;

	/**
	 * The default value of the '{@link #isGenerateSampleFiles() <em>Generate Sample Files</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateSampleFiles()
	 * @generated
	 * @ordered
	 */
	protected static final boolean GENERATE_SAMPLE_FILES_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isGenerateSampleFiles() <em>Generate Sample Files</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateSampleFiles()
	 * @generated
	 * @ordered
	 */
	protected boolean generateSampleFiles = GENERATE_SAMPLE_FILES_EDEFAULT;

	/**
	 * The default value of the '{@link #isGenerateUnitTest() <em>Generate Unit Test</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateUnitTest()
	 * @generated
	 * @ordered
	 */
	protected static final boolean GENERATE_UNIT_TEST_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isGenerateUnitTest() <em>Generate Unit Test</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isGenerateUnitTest()
	 * @generated
	 * @ordered
	 */
	protected boolean generateUnitTest = GENERATE_UNIT_TEST_EDEFAULT;

	/**
	 * The cached value of the '{@link #getResources() <em>Resources</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResources()
	 * @generated
	 * @ordered
	 */
	protected EList<DkResource> resources;

	/**
	 * The cached value of the '{@link #getDkResourceSchemas() <em>Dk Resource Schemas</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDkResourceSchemas()
	 * @generated
	 * @ordered
	 */
	protected EList<DkResourceSchema> dkResourceSchemas;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected DkDataModelImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return DevkitPackage.Literals.DK_DATA_MODEL;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Date getGeneratedOn() {
		return generatedOn;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGeneratedOn(Date newGeneratedOn) {
		Date oldGeneratedOn = generatedOn;
		generatedOn = newGeneratedOn;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldGeneratedOn, generatedOn));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPdkVersion() {
		return pdkVersion;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPdkVersion(String newPdkVersion) {
		String oldPdkVersion = pdkVersion;
		pdkVersion = newPdkVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldPdkVersion, pdkVersion));
	}

	public String getProjectAlias() {
		return projectAlias;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setProjectAlias(String newProjectAlias) {
		String oldProjectAlias = projectAlias;
		projectAlias = newProjectAlias;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldProjectAlias, projectAlias));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPluginVersion() {
		return pluginVersion;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPluginVersion(String newPluginVersion) {
		String oldPluginVersion = pluginVersion;
		pluginVersion = newPluginVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldPluginVersion, pluginVersion));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getProjectFullName() {
		return projectFullName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setProjectFullName(String newProjectFullName) {
		String oldProjectFullName = projectFullName;
		projectFullName = newProjectFullName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldProjectFullName, projectFullName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getOutputLocation() {
		return outputLocation;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setOutputLocation(String newOutputLocation) {
		String oldOutputLocation = outputLocation;
		outputLocation = newOutputLocation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldOutputLocation, outputLocation));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPluginBasePackageName() {
		return pluginBasePackageName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPluginBasePackageName(String newPluginBasePackageName) {
		String oldPluginBasePackageName = pluginBasePackageName;
		pluginBasePackageName = newPluginBasePackageName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldPluginBasePackageName, pluginBasePackageName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPluginIconFilePath() {
		return pluginIconFilePath;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPluginIconFilePath(String newPluginIconFilePath) {
		String oldPluginIconFilePath = pluginIconFilePath;
		pluginIconFilePath = newPluginIconFilePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldPluginIconFilePath, pluginIconFilePath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isFirstTimeCreate() {
		return firstTimeCreate;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setFirstTimeCreate(boolean newFirstTimeCreate) {
		boolean oldFirstTimeCreate = firstTimeCreate;
		firstTimeCreate = newFirstTimeCreate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldFirstTimeCreate, firstTimeCreate));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getResourceEcorePath() {
		return resourceEcorePath;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setResourceEcorePath(String newResourceEcorePath) {
		String oldResourceEcorePath = resourceEcorePath;
		resourceEcorePath = newResourceEcorePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldResourceEcorePath, resourceEcorePath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getCurrentResourceName() {
		return currentResourceName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCurrentResourceName(String newCurrentResourceName) {
		String oldCurrentResourceName = currentResourceName;
		currentResourceName = newCurrentResourceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldCurrentResourceName, currentResourceName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getRuntimeResource() {
		return runtimeResource;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRuntimeResource(String newRuntimeResource) {
		String oldRuntimeResource = runtimeResource;
		runtimeResource = newRuntimeResource;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldRuntimeResource, runtimeResource));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getConfigFilePath() {
		return configFilePath;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConfigFilePath(String newConfigFilePath) {
		String oldConfigFilePath = configFilePath;
		configFilePath = newConfigFilePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldConfigFilePath, configFilePath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isGeneratePaletteCode() {
		return generatePaletteCode;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGeneratePaletteCode(boolean newGeneratePaletteCode) {
		boolean oldGeneratePaletteCode = generatePaletteCode;
		generatePaletteCode = newGeneratePaletteCode;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldGeneratePaletteCode, generatePaletteCode));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isGenerateInstallFile() {
		return generateInstallFile;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGenerateInstallFile(boolean newGenerateInstallFile) {
		boolean oldGenerateInstallFile = generateInstallFile;
		generateInstallFile = newGenerateInstallFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldGenerateInstallFile, generateInstallFile));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isGenerateSampleFiles() {
		return generateSampleFiles;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGenerateSampleFiles(boolean newGenerateSampleFiles) {
		boolean oldGenerateSampleFiles = generateSampleFiles;
		generateSampleFiles = newGenerateSampleFiles;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldGenerateSampleFiles, generateSampleFiles));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isGenerateUnitTest() {
		return generateUnitTest;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGenerateUnitTest(boolean newGenerateUnitTest) {
		boolean oldGenerateUnitTest = generateUnitTest;
		generateUnitTest = newGenerateUnitTest;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldGenerateUnitTest, generateUnitTest));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<DkResource> getResources() {
		if (resources == null) {
			resources = new EObjectContainmentEList<DkResource>(DkResource.class, this, 17);
		}
		return resources;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<DkResourceSchema> getDkResourceSchemas() {
		if (dkResourceSchemas == null) {
			dkResourceSchemas = new EObjectContainmentEList<DkResourceSchema>(DkResourceSchema.class, this, 18);
		}
		return dkResourceSchemas;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 17:
				return ((InternalEList<?>)getResources()).basicRemove(otherEnd, msgs);
			case 18:
				return ((InternalEList<?>)getDkResourceSchemas()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getGeneratedOn();
			case 1:
				return getPdkVersion();
			case 2:
				return getProjectAlias();
			case 3:
				return getPluginVersion();
			case 4:
				return getProjectFullName();
			case 5:
				return getOutputLocation();
			case 6:
				return getPluginBasePackageName();
			case 7:
				return getPluginIconFilePath();
			case 8:
				return isFirstTimeCreate();
			case 9:
				return getResourceEcorePath();
			case 10:
				return getCurrentResourceName();
			case 11:
				return getRuntimeResource();
			case 12:
				return getConfigFilePath();
			case 13:
				return isGeneratePaletteCode();
			case 14:
				return isGenerateInstallFile();
			case 15:
				return isGenerateSampleFiles();
			case 16:
				return isGenerateUnitTest();
			case 17:
				return getResources();
			case 18:
				return getDkResourceSchemas();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setGeneratedOn((Date)newValue);
				return;
			case 1:
				setPdkVersion((String)newValue);
				return;
			case 2:
				setProjectAlias((String)newValue);
				return;
			case 3:
				setPluginVersion((String)newValue);
				return;
			case 4:
				setProjectFullName((String)newValue);
				return;
			case 5:
				setOutputLocation((String)newValue);
				return;
			case 6:
				setPluginBasePackageName((String)newValue);
				return;
			case 7:
				setPluginIconFilePath((String)newValue);
				return;
			case 8:
				setFirstTimeCreate((Boolean)newValue);
				return;
			case 9:
				setResourceEcorePath((String)newValue);
				return;
			case 10:
				setCurrentResourceName((String)newValue);
				return;
			case 11:
				setRuntimeResource((String)newValue);
				return;
			case 12:
				setConfigFilePath((String)newValue);
				return;
			case 13:
				setGeneratePaletteCode((Boolean)newValue);
				return;
			case 14:
				setGenerateInstallFile((Boolean)newValue);
				return;
			case 15:
				setGenerateSampleFiles((Boolean)newValue);
				return;
			case 16:
				setGenerateUnitTest((Boolean)newValue);
				return;
			case 17:
				getResources().clear();
				getResources().addAll((Collection<? extends DkResource>)newValue);
				return;
			case 18:
				getDkResourceSchemas().clear();
				getDkResourceSchemas().addAll((Collection<? extends DkResourceSchema>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setGeneratedOn(GENERATED_ON_EDEFAULT);
				return;
			case 1:
				setPdkVersion(PDK_VERSION_EDEFAULT);
				return;
			case 2:
				setProjectAlias(PROJECT_ALIAS_EDEFAULT);
				return;
			case 3:
				setPluginVersion(PLUGIN_VERSION_EDEFAULT);
				return;
			case 4:
				setProjectFullName(PROJECT_FULL_NAME_EDEFAULT);
				return;
			case 5:
				setOutputLocation(OUTPUT_LOCATION_EDEFAULT);
				return;
			case 6:
				setPluginBasePackageName(PLUGIN_BASE_PACKAGE_NAME_EDEFAULT);
				return;
			case 7:
				setPluginIconFilePath(PLUGIN_ICON_FILE_PATH_EDEFAULT);
				return;
			case 8:
				setFirstTimeCreate(FIRST_TIME_CREATE_EDEFAULT);
				return;
			case 9:
				setResourceEcorePath(RESOURCE_ECORE_PATH_EDEFAULT);
				return;
			case 10:
				setCurrentResourceName(CURRENT_RESOURCE_NAME_EDEFAULT);
				return;
			case 11:
				setRuntimeResource(RUNTIME_RESOURCE_EDEFAULT);
				return;
			case 12:
				setConfigFilePath(CONFIG_FILE_PATH_EDEFAULT);
				return;
			case 13:
				setGeneratePaletteCode(GENERATE_PALETTE_CODE_EDEFAULT);
				return;
			case 14:
				setGenerateInstallFile(GENERATE_INSTALL_FILE_EDEFAULT);
				return;
			case 15:
				setGenerateSampleFiles(GENERATE_SAMPLE_FILES_EDEFAULT);
				return;
			case 16:
				setGenerateUnitTest(GENERATE_UNIT_TEST_EDEFAULT);
				return;
			case 17:
				getResources().clear();
				return;
			case 18:
				getDkResourceSchemas().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return GENERATED_ON_EDEFAULT == null ? generatedOn != null : !GENERATED_ON_EDEFAULT.equals(generatedOn);
			case 1:
				return PDK_VERSION_EDEFAULT == null ? pdkVersion != null : !PDK_VERSION_EDEFAULT.equals(pdkVersion);
			case 2:
				return PROJECT_ALIAS_EDEFAULT == null ? projectAlias != null : !PROJECT_ALIAS_EDEFAULT.equals(projectAlias);
			case 3:
				return PLUGIN_VERSION_EDEFAULT == null ? pluginVersion != null : !PLUGIN_VERSION_EDEFAULT.equals(pluginVersion);
			case 4:
				return PROJECT_FULL_NAME_EDEFAULT == null ? projectFullName != null : !PROJECT_FULL_NAME_EDEFAULT.equals(projectFullName);
			case 5:
				return OUTPUT_LOCATION_EDEFAULT == null ? outputLocation != null : !OUTPUT_LOCATION_EDEFAULT.equals(outputLocation);
			case 6:
				return PLUGIN_BASE_PACKAGE_NAME_EDEFAULT == null ? pluginBasePackageName != null : !PLUGIN_BASE_PACKAGE_NAME_EDEFAULT.equals(pluginBasePackageName);
			case 7:
				return PLUGIN_ICON_FILE_PATH_EDEFAULT == null ? pluginIconFilePath != null : !PLUGIN_ICON_FILE_PATH_EDEFAULT.equals(pluginIconFilePath);
			case 8:
				return firstTimeCreate != FIRST_TIME_CREATE_EDEFAULT;
			case 9:
				return RESOURCE_ECORE_PATH_EDEFAULT == null ? resourceEcorePath != null : !RESOURCE_ECORE_PATH_EDEFAULT.equals(resourceEcorePath);
			case 10:
				return CURRENT_RESOURCE_NAME_EDEFAULT == null ? currentResourceName != null : !CURRENT_RESOURCE_NAME_EDEFAULT.equals(currentResourceName);
			case 11:
				return RUNTIME_RESOURCE_EDEFAULT == null ? runtimeResource != null : !RUNTIME_RESOURCE_EDEFAULT.equals(runtimeResource);
			case 12:
				return CONFIG_FILE_PATH_EDEFAULT == null ? configFilePath != null : !CONFIG_FILE_PATH_EDEFAULT.equals(configFilePath);
			case 13:
				return generatePaletteCode != GENERATE_PALETTE_CODE_EDEFAULT;
			case 14:
				return generateInstallFile != GENERATE_INSTALL_FILE_EDEFAULT;
			case 15:
				return generateSampleFiles != GENERATE_SAMPLE_FILES_EDEFAULT;
			case 16:
				return generateUnitTest != GENERATE_UNIT_TEST_EDEFAULT;
			case 17:
				return resources != null && !resources.isEmpty();
			case 18:
				return dkResourceSchemas != null && !dkResourceSchemas.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (generatedOn: ");
		result.append(generatedOn);
		result.append(", pdkVersion: ");
		result.append(pdkVersion);
		result.append(", projectAlias: ");
		result.append(projectAlias);
		result.append(", pluginVersion: ");
		result.append(pluginVersion);
		result.append(", projectFullName: ");
		result.append(projectFullName);
		result.append(", outputLocation: ");
		result.append(outputLocation);
		result.append(", pluginBasePackageName: ");
		result.append(pluginBasePackageName);
		result.append(", pluginIconFilePath: ");
		result.append(pluginIconFilePath);
		result.append(", firstTimeCreate: ");
		result.append(firstTimeCreate);
		result.append(", resourceEcorePath: ");
		result.append(resourceEcorePath);
		result.append(", currentResourceName: ");
		result.append(currentResourceName);
		result.append(", runtimeResource: ");
		result.append(runtimeResource);
		result.append(", configFilePath: ");
		result.append(configFilePath);
		result.append(", generatePaletteCode: ");
		result.append(generatePaletteCode);
		result.append(", generateInstallFile: ");
		result.append(generateInstallFile);
		result.append(", generateSampleFiles: ");
		result.append(generateSampleFiles);
		result.append(", generateUnitTest: ");
		result.append(generateUnitTest);
		result.append(')');
		return result.toString();
	}

} // DkDataModelImpl
