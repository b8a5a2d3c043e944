package com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl;

import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!--
 * end-user-doc -->
 * @generated
 */
public class WebhdfsFactoryImpl extends EFactoryImpl implements WebhdfsFactory {

    /**
     * Creates the default factory implementation. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @generated
     */
    public static WebhdfsFactory init() {
        try {
            WebhdfsFactory theWebhdfsFactory = (WebhdfsFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/sharedresource/webhdfs"); 
            if (theWebhdfsFactory != null) {
                return theWebhdfsFactory;
            }
        }
        catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new WebhdfsFactoryImpl();
    }

    /**
     * Creates an instance of the factory. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @generated
     */
    public WebhdfsFactoryImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
            case WebhdfsPackage.WEB_HDFS_CONNECTION: 
                return (EObject)createWebHDFSConnection();
            default: 
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public WebHDFSConnection createWebHDFSConnection() {
        WebHDFSConnectionImpl webHDFSConnection = new WebHDFSConnectionImpl();
        return webHDFSConnection;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public WebhdfsPackage getWebhdfsPackage() {
        return (WebhdfsPackage)getEPackage();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @deprecated
     * @generated
     */
    @Deprecated
    public static WebhdfsPackage getPackage() {
        return WebhdfsPackage.eINSTANCE;
    }

} //WebhdfsFactoryImpl
