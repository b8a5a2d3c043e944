package com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl;

import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!--
 * end-user-doc -->
 * @generated
 */
public class WebhdfsPackageImpl extends EPackageImpl implements WebhdfsPackage {

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    private EClass webHDFSConnectionEClass = null;

    /**
     * Creates an instance of the model <b>Package</b>, registered with
     * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the
     * package package URI value. <p>
     * Note: the correct way to create the package is via the static factory
     * method {@link #init init()}, which also performs initialization of the
     * package, or returns the registered package, if one already exists. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see org.eclipse.emf.ecore.EPackage.Registry
     * @see #init()
     * @generated
     */
    private WebhdfsPackageImpl() {
        super("http://ns.tibco.com/bw/sharedresource/webhdfs", WebhdfsFactory.eINSTANCE);
    }

    private static boolean isInited = false;

    /**
     * <p>
     * This method is used to initialize {@link WebhdfsPackage#eINSTANCE} when
     * that field is accessed. Clients should not invoke it directly. Instead,
     * they should simply access that field to obtain the package. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #createPackageContents()
     * @see #initializePackageContents()
     * @generated
     */
    public static WebhdfsPackage init() {
        if (isInited ) return (WebhdfsPackage)EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/sharedresource/webhdfs");

        // Obtain or create and register package
        WebhdfsPackageImpl theWebhdfsPackage = (WebhdfsPackageImpl)(EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/sharedresource/webhdfs") instanceof WebhdfsPackageImpl ? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/sharedresource/webhdfs") : new WebhdfsPackageImpl());

        isInited = true;

        // Initialize simple dependencies
        SvarmodelPackage.eINSTANCE.eClass();

        // Create package meta-data objects
        theWebhdfsPackage.createPackageContents();

        // Initialize created meta-data
        theWebhdfsPackage.initializePackageContents();


        // Mark meta-data to indicate it can't be changed
        theWebhdfsPackage.freeze();

  
        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/sharedresource/webhdfs", theWebhdfsPackage);
        return theWebhdfsPackage;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EClass getWebHDFSConnection() {
        return webHDFSConnectionEClass;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_HDFSUrl() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(0);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_UserName() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(1);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_EnableKerberos() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(3);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_KerberosMethod() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(4);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_KerberosPrincipal() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(5);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_KeyTab() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(6);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_KerberosPassword() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(7);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_Password() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(2);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_LoginModuleFilePath() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(8);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_SSL() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(9);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_TrustStore() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(10);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_TrustStorePassword() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(11);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_KeyStore() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(12);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_KeyStorePassword() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(13);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public EAttribute getWebHDFSConnection_HDFSUrlType() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(14);
    }
    
    public EAttribute getWebHDFSConnection_DataLakeName() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(15);
    }
    
    public EAttribute getWebHDFSConnection_DirectoryTenantID() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(16);
    }
    
    public EAttribute getWebHDFSConnection_ApplicationClientID() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(17);
    }
    
    public EAttribute getWebHDFSConnection_ClientSecret() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(18);
    }
    
    public EAttribute getWebHDFSConnection_TokenExpirationTime() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(19);
    }
    
    public EAttribute getWebHDFSConnection_AuthenticationType() {
        return (EAttribute)webHDFSConnectionEClass.getEStructuralFeatures().get(20);
    }
    

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public WebhdfsFactory getWebhdfsFactory() {
        return (WebhdfsFactory)getEFactoryInstance();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    private boolean isCreated = false;

    /**
     * Creates the meta-model objects for the package. This method is guarded to
     * have no affect on any invocation but its first. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public void createPackageContents() {
        if (isCreated) return;
        isCreated = true;

        // Create classes and their features
        webHDFSConnectionEClass = createEClass(0);
        createEAttribute(webHDFSConnectionEClass, 1); // HDFSUrl
        createEAttribute(webHDFSConnectionEClass, 2); // UserName
        createEAttribute(webHDFSConnectionEClass, 3); // Password
        createEAttribute(webHDFSConnectionEClass, 4); // EnableKerberos
        createEAttribute(webHDFSConnectionEClass, 5); // KerberosMethod
        createEAttribute(webHDFSConnectionEClass, 6); // KerberosPrincipal
        createEAttribute(webHDFSConnectionEClass, 7); // KeyTab
        createEAttribute(webHDFSConnectionEClass, 8); // KerberosPassword
        createEAttribute(webHDFSConnectionEClass, 9); // loginModuleFilePath

        createEAttribute(webHDFSConnectionEClass, 10); // SSL
        createEAttribute(webHDFSConnectionEClass, 11); // TrustStore
        createEAttribute(webHDFSConnectionEClass, 12); // TrustStorePassword
        createEAttribute(webHDFSConnectionEClass, 13); // KeyStore
        createEAttribute(webHDFSConnectionEClass, 14); // KeyStorePassword
        createEAttribute(webHDFSConnectionEClass, 15); // HDFSUrlType
        createEAttribute(webHDFSConnectionEClass, 16); // DataLakeName
        createEAttribute(webHDFSConnectionEClass, 17); // DirectoryTenantID
        createEAttribute(webHDFSConnectionEClass, 18); // ApplicationClientID
        createEAttribute(webHDFSConnectionEClass, 19); // ClientSecret
        createEAttribute(webHDFSConnectionEClass, 20); // TokenExpirationTime
        createEAttribute(webHDFSConnectionEClass, 21); // AuthenticationType
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    private boolean isInitialized = false;

    /**
     * Complete the initialization of the package and its meta-model. This
     * method is guarded to have no affect on any invocation but its first. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public void initializePackageContents() {
        if (isInitialized) return;
        isInitialized = true;

        // Initialize package
        setName("webhdfs");
        setNsPrefix("webhdfs");
        setNsURI("http://ns.tibco.com/bw/sharedresource/webhdfs");

        // Obtain other dependent packages
        SvarmodelPackage theSvarmodelPackage = (SvarmodelPackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/neo/svar/svarmodel");

        // Add supertypes to classes
        webHDFSConnectionEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());

        // Initialize classes and features; add operations and parameters
        initEClass(webHDFSConnectionEClass, WebHDFSConnection.class, "WebHDFSConnection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getWebHDFSConnection_HDFSUrl(), ecorePackage.getEString(), "HDFSUrl", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_UserName(), ecorePackage.getEString(), "UserName", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_Password(), ecorePackage.getEString(), "Password", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_EnableKerberos(), ecorePackage.getEBoolean(), "EnableKerberos", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_KerberosMethod(), ecorePackage.getEString(), "KerberosMethod", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_KerberosPrincipal(), ecorePackage.getEString(), "KerberosPrincipal", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_KeyTab(), ecorePackage.getEString(), "KeyTab", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_KerberosPassword(), ecorePackage.getEString(), "KerberosPassword", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_LoginModuleFilePath(), ecorePackage.getEString(), "loginModuleFilePath", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_SSL(), ecorePackage.getEBoolean(), "SSL", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_TrustStore(), ecorePackage.getEString(), "TrustStore", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_TrustStorePassword(), ecorePackage.getEString(), "TrustStorePassword", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_KeyStore(), ecorePackage.getEString(), "KeyStore", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_KeyStorePassword(), ecorePackage.getEString(), "KeyStorePassword", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_HDFSUrlType(), ecorePackage.getEString(), "HDFSUrlType", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_DataLakeName(), ecorePackage.getEString(), "DataLakeName", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_DirectoryTenantID(), ecorePackage.getEString(), "DirectoryTenantID", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_ApplicationClientID(), ecorePackage.getEString(), "ApplicationClientID", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_ClientSecret(), ecorePackage.getEString(), "ClientSecret", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_TokenExpirationTime(), ecorePackage.getEInt(), "TokenExpirationTime", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getWebHDFSConnection_AuthenticationType(), ecorePackage.getEString(), "AuthenticationType", null, 0, 1, WebHDFSConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Create resource
        createResource("http://ns.tibco.com/bw/sharedresource/webhdfs");

        // Create annotations
        // http://tns.tibco.com/bw/annotations/configuration
        createConfigurationAnnotations();
        // cbsharedresourceconfig
        createCbsharedresourceconfigAnnotations();
        // cbgeneralcontrol
        createCbgeneralcontrolAnnotations();
        // cbfieldmigrateconfig
        createCbfieldmigrateconfigAnnotations();
    }

    /**
     * Initializes the annotations for <b>http://tns.tibco.com/bw/annotations/configuration</b>. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected void createConfigurationAnnotations() {
        String source = "http://tns.tibco.com/bw/annotations/configuration";
        addAnnotation
          (webHDFSConnectionEClass, 
           source, 
           new String[] {
           });
    }

    /**
     * Initializes the annotations for <b>cbsharedresourceconfig</b>. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected void createCbsharedresourceconfigAnnotations() {
        String source = "cbsharedresourceconfig";
        addAnnotation
          (webHDFSConnectionEClass, 
           source, 
           new String[] {
             "isgenerate", "yes",
             "fileExtension", "sharedhdfsresource"
           });    
    }

    /**
     * Initializes the annotations for <b>cbgeneralcontrol</b>. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected void createCbgeneralcontrolAnnotations() {
        String source = "cbgeneralcontrol";
        addAnnotation
          (getWebHDFSConnection_HDFSUrl(), 
           source, 
           new String[] {
             "label", "HDFS Url:",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });
        addAnnotation
          (getWebHDFSConnection_UserName(), 
           source, 
           new String[] {
             "label", "User Name:",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });
        addAnnotation
          (getWebHDFSConnection_Password(), 
           source, 
           new String[] {
             "label", "Password :",
             "type", "PasswordField",
             "control", "PasswordField"
           });
        addAnnotation
          (getWebHDFSConnection_EnableKerberos(), 
           source, 
           new String[] {
             "label", "Enable Kerberos:",
             "type", "SRAttributeBindingField",
             "control", "CheckBox"
           });
        addAnnotation
          (getWebHDFSConnection_KerberosMethod(), 
           source, 
           new String[] {
             "label", "Kerberos Method:",
             "type", "SRAttributeBindingField",
             "control", "ComboViewer",
             "value", "\"KeyTab\",\"Cached\""
           });
        addAnnotation
          (getWebHDFSConnection_KerberosPrincipal(), 
           source, 
           new String[] {
             "label", "Kerberos Principal:",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });
        addAnnotation
          (getWebHDFSConnection_KeyTab(), 
           source, 
           new String[] {
             "label", "Key Tab:",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });
        addAnnotation
          (getWebHDFSConnection_KerberosPassword(), 
           source, 
           new String[] {
             "label", "Password :",
             "type", "PasswordField",
             "control", "PasswordField"
           });
        addAnnotation
          (getWebHDFSConnection_LoginModuleFilePath(), 
           source, 
           new String[] {
             "label", "Login Module File:",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });    
        addAnnotation
          (getWebHDFSConnection_SSL(), 
           source, 
           new String[] {
             "label", "SSL : : ",
             "type", "SRAttributeBindingField",
             "control", "CheckBox"
           });    
        addAnnotation
          (getWebHDFSConnection_TrustStore(), 
           source, 
           new String[] {
             "label", "Trust Store : : ",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });
        addAnnotation
          (getWebHDFSConnection_TrustStorePassword(), 
           source, 
           new String[] {
             "label", "Trust Store Password : : ",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });   
        addAnnotation
          (getWebHDFSConnection_KeyStore(), 
           source, 
           new String[] {
             "label", "Key Store : : ",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });   
         addAnnotation
          (getWebHDFSConnection_KeyStorePassword(), 
           source, 
           new String[] {
             "label", "Key Store Password : : ",
             "type", "SRAttributeBindingField",
             "control", "TextBox"
           });     
          addAnnotation
          (getWebHDFSConnection_HDFSUrlType(), 
            source, 
            new String[] {
              "label", "Kerberos Method:",
              "type", "SRAttributeBindingField",
              "control", "ComboViewer",
              "value", "\"KeyTab\",\"Cached\""
            });   
    }

    /**
     * Initializes the annotations for <b>cbfieldmigrateconfig</b>. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected void createCbfieldmigrateconfigAnnotations() {
        String source = "cbfieldmigrateconfig";
        addAnnotation
          (getWebHDFSConnection_SSL(), 
           source, 
           new String[] {
             "id", ""
           });
        addAnnotation
          (getWebHDFSConnection_TrustStore(), 
           source, 
           new String[] {
             "id", ""
           });
        addAnnotation
          (getWebHDFSConnection_TrustStorePassword(), 
           source, 
           new String[] {
             "id", ""
           });
        addAnnotation
          (getWebHDFSConnection_KeyStore(), 
           source, 
           new String[] {
             "id", ""
           });
        addAnnotation
          (getWebHDFSConnection_KeyStorePassword(), 
           source, 
           new String[] {
             "id", ""
           });    
    }

} //WebhdfsPackageImpl
