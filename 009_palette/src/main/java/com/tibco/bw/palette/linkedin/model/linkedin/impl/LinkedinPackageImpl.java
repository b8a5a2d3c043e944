/*
 * Builds the Ecore metamodel for two classes, Retrieve and Update, each with four optional String
 * attributes, and publishes it in the global EPackage registry. init runs a fixed order: obtain or
 * construct the package, call createPackageContents to make the EClass and attribute objects, call
 * initializePackageContents to name and type them and attach annotations, then freeze and register
 * the package. The two EClass fields are shared state filled by the first step and read by every
 * getter. The attribute getters index the feature lists by position, so they work only after
 * contents are created. The annotations give each class activity settings and mark each attribute
 * with a required password-field control and a password semantic type.
 */
package com.tibco.bw.palette.linkedin.model.linkedin.impl;

import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinFactory;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
* An implementation of the model <b>Package</b>.
*/
public class LinkedinPackageImpl extends EPackageImpl implements LinkedinPackage {
    /**
     * Null until createPackageContents runs; getRetrieve returns null before then, and the four
     * Retrieve attribute getters fail.
     */
    private EClass retrieveEClass = null;

    /**
     * Filled in the same step as retrieveEClass and read by the Update getters.
     */
    private EClass updateEClass = null;

    /**
* Creates an instance of the model <b>Package</b> for the package URI value.
* <p>Note: the correct way to create the package is via the static
* factory method {@link #init init()}, which also performs
* initialization of the package, or returns the registered package,
* if one already exists.
* @see #init()
*/
    private LinkedinPackageImpl() {
        // Hands the namespace URI and the factory singleton to EPackageImpl, which binds this
        // package to the factory that creates its objects.
        super(eNS_URI, LinkedinFactory.eINSTANCE);
    }

    /**
     * Static flag shared by every init call. Once it is true, init stops building and only reads
     * the registry.
     */
    private static boolean isInited = false;

    /**
* Creates, registers, and initializes the <b>Package</b> for this model.
* @see #eNS_URI
* @see #createPackageContents()
* @see #initializePackageContents()
*/
    public static LinkedinPackage init() {
        // Later calls return whatever is registered under eNS_URI, not a cached field, so they
        // depend on the put at the end of the first call.
        if (isInited)
            return (LinkedinPackage)EPackage.Registry.INSTANCE.getEPackage(LinkedinPackage.eNS_URI);

        // Obtain or create the package
        LinkedinPackageImpl theLinkedinPackage =
            (LinkedinPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof LinkedinPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) :
                new LinkedinPackageImpl());

        // The flag is raised before the build steps, not after them.
        isInited = true;

        // Create package meta-data objects
        theLinkedinPackage.createPackageContents();

        // Initialize created meta-data
        theLinkedinPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theLinkedinPackage.freeze();


        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(LinkedinPackage.eNS_URI, theLinkedinPackage);
        // The caller gets the same instance that was just registered, already frozen, so its
        // metadata can no longer be changed.
        return theLinkedinPackage;
    }


    public EClass getRetrieve() {
        return retrieveEClass;
    }

    /**
     * The index follows the order of the createEAttribute calls in createPackageContents: ClientID
     * 0, ClientSecret 1, AccessToken 2, TokenSecret 3. Reordering those calls changes which
     * attribute each getter returns.
     */
    public EAttribute getRetrieve_ClientID() {
        return (EAttribute)retrieveEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getRetrieve_ClientSecret() {
        return (EAttribute)retrieveEClass.getEStructuralFeatures().get(1);
    }

    public EAttribute getRetrieve_AccessToken() {
        return (EAttribute)retrieveEClass.getEStructuralFeatures().get(2);
    }

    /**
     * Index 3 is the last of the four features created for Retrieve.
     */
    public EAttribute getRetrieve_TokenSecret() {
        return (EAttribute)retrieveEClass.getEStructuralFeatures().get(3);
    }

    public EClass getUpdate() {
        return updateEClass;
    }

    /**
     * Update uses the same positional scheme on its own feature list, so indices 0 to 3 match the
     * four createEAttribute calls for updateEClass.
     */
    public EAttribute getUpdate_ClientID() {
        return (EAttribute)updateEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getUpdate_ClientSecret() {
        return (EAttribute)updateEClass.getEStructuralFeatures().get(1);
    }

    public EAttribute getUpdate_AccessToken() {
        return (EAttribute)updateEClass.getEStructuralFeatures().get(2);
    }

    public EAttribute getUpdate_TokenSecret() {
        return (EAttribute)updateEClass.getEStructuralFeatures().get(3);
    }

    /**
     * Returns the factory passed to the constructor, cast back to its model type.
     */
    public LinkedinFactory getLinkedinFactory() {
        return (LinkedinFactory)getEFactoryInstance();
    }

    /**
     * Per-instance guard that keeps a repeated call from adding a second set of classes and
     * attributes.
     */
    private boolean isCreated = false;

    /**
* Creates the meta-model objects for the package.  This method is
* guarded to have no affect on any invocation but its first.
*/
    public void createPackageContents() {
        if (isCreated)
            return;
        isCreated = true;

        // Create classes and their features
        retrieveEClass = createEClass(RETRIEVE);
        // The feature ID constant is stored on the attribute, but the getters above find it by
        // list position, so the ID order and the call order must stay in step.
        createEAttribute(retrieveEClass, RETRIEVE__CLIENT_ID);
        createEAttribute(retrieveEClass, RETRIEVE__CLIENT_SECRET);
        createEAttribute(retrieveEClass, RETRIEVE__ACCESS_TOKEN);
        createEAttribute(retrieveEClass, RETRIEVE__TOKEN_SECRET);

        // Update is built the same way, with its own four feature ID constants.
        updateEClass = createEClass(UPDATE);
        createEAttribute(updateEClass, UPDATE__CLIENT_ID);
        createEAttribute(updateEClass, UPDATE__CLIENT_SECRET);
        createEAttribute(updateEClass, UPDATE__ACCESS_TOKEN);
        createEAttribute(updateEClass, UPDATE__TOKEN_SECRET);
    }

    /**
     * Separate guard from isCreated, because the two steps run as separate calls.
     */
    private boolean isInitialized = false;

    /**
* Complete the initialization of the package and its meta-model.  This
* method is guarded to have no affect on any invocation but its first.
*/
    public void initializePackageContents() {
        // Requires createPackageContents to have run first. Otherwise the EClass fields are null
        // and the getters below throw NullPointerException.
        if (isInitialized)
            return;
        isInitialized = true;

        // Initialize package
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Initialize classes and features
        initEClass(retrieveEClass, Retrieve.class, "Retrieve", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // Each attribute is typed EString, with a null default and bounds 0 and 1, so it holds one
        // optional value. It is changeable and neither transient nor unsettable, so it is
        // persisted, and eIsSet compares it against the default.
        initEAttribute(getRetrieve_ClientID(), ecorePackage.getEString(), "ClientID", null, 0, 1, Retrieve.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getRetrieve_ClientSecret(), ecorePackage.getEString(), "ClientSecret", null, 0, 1, Retrieve.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getRetrieve_AccessToken(), ecorePackage.getEString(), "AccessToken", null, 0, 1, Retrieve.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getRetrieve_TokenSecret(), ecorePackage.getEString(), "TokenSecret", null, 0, 1, Retrieve.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Update gets the same attribute names and settings as Retrieve, but bound to
        // Update.class.
        initEClass(updateEClass, Update.class, "Update", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getUpdate_ClientID(), ecorePackage.getEString(), "ClientID", null, 0, 1, Update.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getUpdate_ClientSecret(), ecorePackage.getEString(), "ClientSecret", null, 0, 1, Update.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getUpdate_AccessToken(), ecorePackage.getEString(), "AccessToken", null, 0, 1, Update.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getUpdate_TokenSecret(), ecorePackage.getEString(), "TokenSecret", null, 0, 1, Update.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Create resource
        createResource(eNS_URI);

        // Create annotations
        // dkactivityconfig
        createDkactivityconfigAnnotations();
        // dkcontrolconfig
        createDkcontrolconfigAnnotations();
        // http://tns.tibco.com/bw/annotations/semantictype/password
        createPasswordAnnotations();
    }

    /**
* Initializes the annotations for <b>dkactivityconfig</b>.
*/
    protected void createDkactivityconfigAnnotations() {
        // The source string groups the entries. addAnnotation reads the details array as
        // alternating key and value strings, so each array must have an even length.
        String source = "dkactivityconfig";
        // For Retrieve, the values name an asynchronous activity type, an XSD Editor schema type,
        // the schema file, and the input, output and fault element names, plus a help document
        // identifier.
        addAnnotation
          (retrieveEClass, 
           source, 
           new String[] {
             "activitytype", "Asynchronous",
             "schemaType", "XSD Editor",
             "schemaFile", "RetrieveSchema.xsd",
             "inputelementname", "RetrieveInput",
             "outputelementname", "RetrieveOutput",
             "faultelementname", "RetrieveFault",
             "helpdocuuid", "2c01b3f9-9e0a-44cc-b3c8-89a74459e6e5"
           });
        // Update carries the same keys, pointing at its own schema file and element names.
        addAnnotation
          (updateEClass, 
           source, 
           new String[] {
             "activitytype", "Asynchronous",
             "schemaType", "XSD Editor",
             "schemaFile", "UpdateSchema.xsd",
             "inputelementname", "UpdateInput",
             "outputelementname", "UpdateOutput",
             "faultelementname", "UpdateFault",
             "helpdocuuid", "b2c447e8-db52-459f-913f-71aa3f9dd8a6"
           });
    }

    /**
* Initializes the annotations for <b>dkcontrolconfig</b>.
*/
    protected void createDkcontrolconfigAnnotations() {
        // Each of the eight attributes gets the same control settings: section General, required,
        // a model property, a PasswordField control and an empty starting value. Only the label
        // differs.
        String source = "dkcontrolconfig";								
        // Annotations target the attribute objects fetched by position, so they depend on the
        // feature order set in createPackageContents.
        addAnnotation
          (getRetrieve_ClientID(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Client ID",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        addAnnotation
          (getRetrieve_ClientSecret(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Client Secret",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        addAnnotation
          (getRetrieve_AccessToken(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Access Token",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        addAnnotation
          (getRetrieve_TokenSecret(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Token Secret",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        // The Update attributes repeat the Retrieve control settings, label by label.
        addAnnotation
          (getUpdate_ClientID(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Cliend ID",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        addAnnotation
          (getUpdate_ClientSecret(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Client Secret",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        addAnnotation
          (getUpdate_AccessToken(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Access Token",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
        addAnnotation
          (getUpdate_TokenSecret(), 
           source, 
           new String[] {
             "sectionName", "General",
             "isRequired", "true",
             "label", "Token Secret",
             "isModelProperty", "true",
             "control", "PasswordField",
             "value", ""
           });
    }

    /**
* Marks every credential attribute as a password.
*/
    protected void createPasswordAnnotations() {
        // The details arrays below are empty, so the annotation's source alone marks the
        // attribute.
        String source = "http://tns.tibco.com/bw/annotations/semantictype/password";								
        // One marker per attribute, covering all four Retrieve attributes and then all four Update
        // attributes.
        addAnnotation
          (getRetrieve_ClientID(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getRetrieve_ClientSecret(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getRetrieve_AccessToken(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getRetrieve_TokenSecret(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getUpdate_ClientID(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getUpdate_ClientSecret(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getUpdate_AccessToken(), 
           source, 
           new String[] {
           });
        addAnnotation
          (getUpdate_TokenSecret(), 
           source, 
           new String[] {
           });
    }

} //LinkedinPackageImpl
