/*
 * Builds the Ecore metadata for three model classes, SubmitJob, GetJobInfo and KeyValueProperty,
 * and publishes it in the global EPackage registry under eNS_URI. init() drives the sequence. It
 * obtains or creates the instance and calls createPackageContents() to make the EClass objects and
 * their features. It then calls initializePackageContents() to give them names, types and
 * multiplicities and attach annotations, and finally freezes and registers the package. The
 * feature accessors look features up by position in each class's feature list, so they depend on
 * the order in which createPackageContents() adds them.
 */
package com.tibco.bw.palette.oozie.model.oozie.impl;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class OoziePackageImpl extends EPackageImpl implements OoziePackage {
    /**
     * Filled by createPackageContents(). Before that getSubmitJob() returns null and the
     * getSubmitJob_* accessors throw a NullPointerException.
     */
    private EClass submitJobEClass = null;

    /**
     * Filled by createPackageContents(); the same rule applies to the GetJobInfo accessors.
     */
    private EClass getJobInfoEClass = null;

    /**
     * Element type of SubmitJob's Properties list, so it must exist before
     * initializePackageContents() wires that reference.
     */
    private EClass keyValuePropertyEClass = null;

    /**
     * @see com.tibco.bw.palette.oozie.model.oozie.OoziePackage#eNS_URI
     * @see #init()
     */
    private OoziePackageImpl() {
        // Hands the namespace URI and the factory singleton to EPackageImpl; being private, the
        // constructor is reachable only through init().
        super(eNS_URI, OozieFactory.eINSTANCE);
    }

    /**
     * Static guard: once true, init() returns whatever the registry holds for eNS_URI instead of
     * building again.
     */
    private static boolean isInited = false;

    /**
     * Returns the registered package, creating, initializing and registering it on first use.
     * @see #eNS_URI
     * @see #createPackageContents()
     * @see #initializePackageContents()
     */
    public static OoziePackage init() {
        // Fast path taken by every call after the first.
        if (isInited) return (OoziePackage)EPackage.Registry.INSTANCE.getEPackage(OoziePackage.eNS_URI);

        // Obtain or create and register package
        OoziePackageImpl theOoziePackage = (OoziePackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof OoziePackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new OoziePackageImpl());

        // Set before the contents are built, so a re-entrant init() during the steps below returns
        // early instead of starting a second build.
        isInited = true;

        // Create package meta-data objects
        theOoziePackage.createPackageContents();

        // Initialize created meta-data
        theOoziePackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theOoziePackage.freeze();

        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(OoziePackage.eNS_URI, theOoziePackage);
        return theOoziePackage;
    }


    public EClass getSubmitJob() {
        return submitJobEClass;
    }

    public EAttribute getSubmitJob_OozieConnectionSharedResource() {
        // Index 0 is the first feature added to submitJobEClass in createPackageContents().
        // Indices 0 to 3 here follow the order of the four create calls there, so reordering those
        // calls changes what each accessor returns.
        return (EAttribute)submitJobEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getSubmitJob_JobType() {
        return (EAttribute)submitJobEClass.getEStructuralFeatures().get(1);
    }

    public EAttribute getSubmitJob_Timeout() {
        return (EAttribute)submitJobEClass.getEStructuralFeatures().get(2);
    }

    public EReference getSubmitJob_Properties() {
        return (EReference)submitJobEClass.getEStructuralFeatures().get(3);
    }

    public EClass getGetJobInfo() {
        return getJobInfoEClass;
    }

    public EAttribute getGetJobInfo_OozieConnectionSharedResource() {
        // Same positional rule for GetJobInfo: 0 is the connection resource, 1 Timeout, 2 Interval
        // and 3 WaitTillCompletionFlag, matching the create calls.
        return (EAttribute)getJobInfoEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getGetJobInfo_Timeout() {
        return (EAttribute)getJobInfoEClass.getEStructuralFeatures().get(1);
    }

    public EAttribute getGetJobInfo_Interval() {
        return (EAttribute)getJobInfoEClass.getEStructuralFeatures().get(2);
    }

    public EAttribute getGetJobInfo_WaitTillCompletionFlag() {
        return (EAttribute)getJobInfoEClass.getEStructuralFeatures().get(3);
    }

    public EClass getKeyValueProperty() {
        return keyValuePropertyEClass;
    }

    public EAttribute getKeyValueProperty_PropertyName() {
        // KeyValueProperty has two features, the name at 0 and the value at 1.
        return (EAttribute)keyValuePropertyEClass.getEStructuralFeatures().get(0);
    }

    public EAttribute getKeyValueProperty_PropertyValue() {
        return (EAttribute)keyValuePropertyEClass.getEStructuralFeatures().get(1);
    }

    public OozieFactory getOozieFactory() {
        // Casts the factory given to the constructor, OozieFactory.eINSTANCE, back to its model
        // type.
        return (OozieFactory)getEFactoryInstance();
    }

    /**
     * Guard that makes createPackageContents() run at most once; a second run would replace the
     * three EClass fields with fresh objects.
     */
    private boolean isCreated = false;

    /**
     * Only creates structure: classes get their ids and features get their ids and kinds,
     * attribute or reference. Names, types and bounds come later in initializePackageContents().
     */
    public void createPackageContents() {
        if (isCreated) return;
        isCreated = true;

        // Create classes and their features
        submitJobEClass = createEClass(SUBMIT_JOB);
        // The order of these four calls fixes the list positions the getSubmitJob_* accessors
        // read.
        createEAttribute(submitJobEClass, SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE);
        createEAttribute(submitJobEClass, SUBMIT_JOB__JOB_TYPE);
        createEAttribute(submitJobEClass, SUBMIT_JOB__TIMEOUT);
        // Created as a reference rather than an attribute because its type, KeyValueProperty, is a
        // model class.
        createEReference(submitJobEClass, SUBMIT_JOB__PROPERTIES);

        getJobInfoEClass = createEClass(GET_JOB_INFO);
        createEAttribute(getJobInfoEClass, GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE);
        createEAttribute(getJobInfoEClass, GET_JOB_INFO__TIMEOUT);
        createEAttribute(getJobInfoEClass, GET_JOB_INFO__INTERVAL);
        createEAttribute(getJobInfoEClass, GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG);

        // Created after SubmitJob, which is enough because the Properties reference is only typed
        // with it during initialization.
        keyValuePropertyEClass = createEClass(KEY_VALUE_PROPERTY);
        createEAttribute(keyValuePropertyEClass, KEY_VALUE_PROPERTY__PROPERTY_NAME);
        createEAttribute(keyValuePropertyEClass, KEY_VALUE_PROPERTY__PROPERTY_VALUE);
    }

    /**
     * Guard that makes initializePackageContents() run at most once per instance.
     */
    private boolean isInitialized = false;

    /**
     * Precondition: createPackageContents() has already run, since every step reads the EClass
     * fields and feature accessors it fills.
     */
    public void initializePackageContents() {
        if (isInitialized) return;
        isInitialized = true;

        // Initialize package
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Initialize classes and features
        initEClass(submitJobEClass, SubmitJob.class, "SubmitJob", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // After the type, the arguments give no default literal and multiplicity 0..1, meaning
        // optional and single-valued. The owner is SubmitJob, and the feature is stored,
        // changeable, not an id and not derived.
        initEAttribute(getSubmitJob_OozieConnectionSharedResource(), ecorePackage.getEString(), "OozieConnectionSharedResource", null, 0, 1, SubmitJob.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getSubmitJob_JobType(), ecorePackage.getEString(), "JobType", null, 0, 1, SubmitJob.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Typed EInt, matching the int field and its 0 default in SubmitJobImpl.
        initEAttribute(getSubmitJob_Timeout(), ecorePackage.getEInt(), "Timeout", null, 0, 1, SubmitJob.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Upper bound -1 makes Properties an unbounded list. IS_COMPOSITE makes it a containment,
        // so each KeyValueProperty belongs to one SubmitJob, and proxies are not resolved.
        initEReference(getSubmitJob_Properties(), this.getKeyValueProperty(), null, "Properties", null, 0, -1, SubmitJob.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(getJobInfoEClass, GetJobInfo.class, "GetJobInfo", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getGetJobInfo_OozieConnectionSharedResource(), ecorePackage.getEString(), "OozieConnectionSharedResource", null, 0, 1, GetJobInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getGetJobInfo_Timeout(), ecorePackage.getEInt(), "Timeout", null, 0, 1, GetJobInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getGetJobInfo_Interval(), ecorePackage.getEInt(), "Interval", null, 0, 1, GetJobInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // The only boolean-typed feature in the package.
        initEAttribute(getGetJobInfo_WaitTillCompletionFlag(), ecorePackage.getEBoolean(), "WaitTillCompletionFlag", null, 0, 1, GetJobInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(keyValuePropertyEClass, KeyValueProperty.class, "KeyValueProperty", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getKeyValueProperty_PropertyName(), ecorePackage.getEString(), "PropertyName", null, 0, 1, KeyValueProperty.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getKeyValueProperty_PropertyValue(), ecorePackage.getEString(), "PropertyValue", null, 0, 1, KeyValueProperty.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Create resource
        createResource(eNS_URI);

        // Create annotations
        // cbactivityconfig
        createCbactivityconfigAnnotations();
        // cbgeneralcontrol
        createCbgeneralcontrolAnnotations();
    }

    /**
     * Initializes the annotations for <b>cbactivityconfig</b>.
     */
    protected void createCbactivityconfigAnnotations() {
        // Annotation source key; both model classes get the same three details, with activitytype
        // set to AsyncActivity.
        String source = "cbactivityconfig";
        // Details are passed as one flat array, read as key, value pairs.
        addAnnotation
          (submitJobEClass,
           source,
           new String[] {
               "isgenerate", "yes",
               "activitytype", "AsyncActivity",
               "bw5resourcetype", ""
           });
        addAnnotation
          (getJobInfoEClass,
           source,
           new String[] {
               "isgenerate", "yes",
               "activitytype", "AsyncActivity",
               "bw5resourcetype", ""
           });
    }

    /**
     * Initializes the annotations for <b>cbgeneralcontrol</b>.
     */
    protected void createCbgeneralcontrolAnnotations() {
        // Applied only to the two connection-resource attributes, giving each the same label,
        // field type, qualified name and resource class to inject.
        String source = "cbgeneralcontrol";
        addAnnotation
          (getSubmitJob_OozieConnectionSharedResource(),
           source,
           new String[] {
               "label", "Oozie Connection:",
               "type", "PropertyField",
               "qname", "{http://ns.tibco.com/bw/sharedresource/oozie}OozieConnection",
               "injectresource", "com.tibco.bw.sharedresource.oozie.runtime.OozieConnectionResource"
           });
        addAnnotation
          (getGetJobInfo_OozieConnectionSharedResource(),
           source,
           new String[] {
               "label", "Oozie Connection:",
               "type", "PropertyField",
               "qname", "{http://ns.tibco.com/bw/sharedresource/oozie}OozieConnection",
               "injectresource", "com.tibco.bw.sharedresource.oozie.runtime.OozieConnectionResource"
           });
    }

} //OoziePackageImpl
