package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.PluginExtension;
import com.tibco.plugin.edk.model.framework.ReleaseUnit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Plugin Extension</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginExtensionImpl#getBaseLocation <em>Base Location</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginExtensionImpl#getOrganizationName <em>Organization Name</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginExtensionImpl#getBasePackageName <em>Base Package Name</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginExtensionImpl#getRootTemplatePath <em>Root Template Path</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.model.framework.impl.PluginExtensionImpl#getProductName <em>Product Name</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class PluginExtensionImpl extends ArtifactImpl implements PluginExtension {
    /**
     * The default value of the '{@link #getBaseLocation() <em>Base Location</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBaseLocation()
     * @generated
     * @ordered
     */
    protected static final String BASE_LOCATION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getBaseLocation() <em>Base Location</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBaseLocation()
     * @generated
     * @ordered
     */
    protected String baseLocation = BASE_LOCATION_EDEFAULT;

    /**
     * The default value of the '{@link #getOrganizationName() <em>Organization Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOrganizationName()
     * @generated
     * @ordered
     */
    protected static final String ORGANIZATION_NAME_EDEFAULT = "Example Vendor Corp.";

    /**
     * The cached value of the '{@link #getOrganizationName() <em>Organization Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOrganizationName()
     * @generated
     * @ordered
     */
    protected String organizationName = ORGANIZATION_NAME_EDEFAULT;

    /**
     * This is true if the Organization Name attribute has been set.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
    protected boolean organizationNameESet = false;

    /**
     * The default value of the '{@link #getBasePackageName() <em>Base Package Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBasePackageName()
     * @generated
     * @ordered
     */
    protected static final String BASE_PACKAGE_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getBasePackageName() <em>Base Package Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBasePackageName()
     * @generated
     * @ordered
     */
    protected String basePackageName = BASE_PACKAGE_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getRootTemplatePath() <em>Root Template Path</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getRootTemplatePath()
     * @generated
     * @ordered
     */
    protected static final String ROOT_TEMPLATE_PATH_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRootTemplatePath() <em>Root Template Path</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getRootTemplatePath()
     * @generated
     * @ordered
     */
    protected String rootTemplatePath = ROOT_TEMPLATE_PATH_EDEFAULT;

    /**
     * The default value of the '{@link #getProductName() <em>Product Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProductName()
     * @generated
     * @ordered
     */
    protected static final String PRODUCT_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getProductName() <em>Product Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProductName()
     * @generated
     * @ordered
     */
    protected String productName = PRODUCT_NAME_EDEFAULT;

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected PluginExtensionImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
	protected EClass eStaticClass() {
        return FrameworkPackage.Literals.PLUGIN_EXTENSION;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getBaseLocation() {
        return baseLocation;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setBaseLocation(String newBaseLocation) {
        String oldBaseLocation = baseLocation;
        baseLocation = newBaseLocation;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10, oldBaseLocation, baseLocation));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setOrganizationName(String newOrganizationName) {
        String oldOrganizationName = organizationName;
        organizationName = newOrganizationName;
        boolean oldOrganizationNameESet = organizationNameESet;
        organizationNameESet = true;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 11, oldOrganizationName, organizationName, !oldOrganizationNameESet));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void unsetOrganizationName() {
        String oldOrganizationName = organizationName;
        boolean oldOrganizationNameESet = organizationNameESet;
        organizationName = ORGANIZATION_NAME_EDEFAULT;
        organizationNameESet = false;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, 11, oldOrganizationName, ORGANIZATION_NAME_EDEFAULT, oldOrganizationNameESet));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public boolean isSetOrganizationName() {
        return organizationNameESet;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getBasePackageName() {
        return basePackageName;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setBasePackageName(String newBasePackageName) {
        String oldBasePackageName = basePackageName;
        basePackageName = newBasePackageName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 12, oldBasePackageName, basePackageName));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getRootTemplatePath() {
        return rootTemplatePath;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setRootTemplatePath(String newRootTemplatePath) {
        String oldRootTemplatePath = rootTemplatePath;
        rootTemplatePath = newRootTemplatePath;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 13, oldRootTemplatePath, rootTemplatePath));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getProductName() {
        return productName;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setProductName(String newProductName) {
        String oldProductName = productName;
        productName = newProductName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 14, oldProductName, productName));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public EList getReleaseUnits() {
        EList reVal = new BasicEList();
       
        reVal.addAll(getReleaseUnits(this));
        return reVal;
    }
    
    private List<ReleaseUnit> getReleaseUnits(Artifact artifact) {
    	ArrayList<ReleaseUnit> artifacts = new ArrayList<ReleaseUnit>();
    	if(artifact instanceof ReleaseUnit){
    		artifacts.add((ReleaseUnit)artifact);
    	}else{
    		if(artifact.isHasLeaf()){
    			EList<Artifact> artifactList = artifact.getArtifacts();
    			for(Artifact art : artifactList){
    				ArrayList<ReleaseUnit> artifacts2 = (ArrayList<ReleaseUnit>)getReleaseUnits(art);
    				artifacts.addAll(artifacts2);
    			}
    		}
    	}
		
		return artifacts;
	}

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 10:
                return getBaseLocation();
            case 11:
                return getOrganizationName();
            case 12:
                return getBasePackageName();
            case 13:
                return getRootTemplatePath();
            case 14:
                return getProductName();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    @Override
	public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 10:
                setBaseLocation((String)newValue);
                return;
            case 11:
                setOrganizationName((String)newValue);
                return;
            case 12:
                setBasePackageName((String)newValue);
                return;
            case 13:
                setRootTemplatePath((String)newValue);
                return;
            case 14:
                setProductName((String)newValue);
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
            case 10:
                setBaseLocation(BASE_LOCATION_EDEFAULT);
                return;
            case 11:
                unsetOrganizationName();
                return;
            case 12:
                setBasePackageName(BASE_PACKAGE_NAME_EDEFAULT);
                return;
            case 13:
                setRootTemplatePath(ROOT_TEMPLATE_PATH_EDEFAULT);
                return;
            case 14:
                setProductName(PRODUCT_NAME_EDEFAULT);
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
            case 10:
                return BASE_LOCATION_EDEFAULT == null ? baseLocation != null : !BASE_LOCATION_EDEFAULT.equals(baseLocation);
            case 11:
                return isSetOrganizationName();
            case 12:
                return BASE_PACKAGE_NAME_EDEFAULT == null ? basePackageName != null : !BASE_PACKAGE_NAME_EDEFAULT.equals(basePackageName);
            case 13:
                return ROOT_TEMPLATE_PATH_EDEFAULT == null ? rootTemplatePath != null : !ROOT_TEMPLATE_PATH_EDEFAULT.equals(rootTemplatePath);
            case 14:
                return PRODUCT_NAME_EDEFAULT == null ? productName != null : !PRODUCT_NAME_EDEFAULT.equals(productName);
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
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (baseLocation: ");
        result.append(baseLocation);
        result.append(", organizationName: ");
        if (organizationNameESet) result.append(organizationName); else result.append("<unset>");
        result.append(", basePackageName: ");
        result.append(basePackageName);
        result.append(", rootTemplatePath: ");
        result.append(rootTemplatePath);
        result.append(", productName: ");
        result.append(productName);
        result.append(')');
        return result.toString();
    }

} //PluginExtensionImpl
