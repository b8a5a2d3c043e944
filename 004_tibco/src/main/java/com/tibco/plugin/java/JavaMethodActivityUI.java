/*
 * Designer-side configuration UI for an activity that calls a Java method. It builds a
 * Configuration form with an optional global-instance reference picker and a class/method chooser,
 * and an Advanced form with a chain of dependent checkboxes ending in a cleanup-method chooser.
 * Field edits reach fieldChanged, which enters a cascade (construct, cache, cleanup flag, cleanup
 * method) where each step sets the next field's enabled state and, when forced, its value. When a
 * global instance is referenced, its class is read from that shared resource's config, and the
 * class chooser is locked to it. Listeners are added in afterInspect and removed in afterClose.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JavaMethodActivityUI
extends BWActivityResource
implements FieldChangeListener, JavaPluginConstants {
	/**
	 * Copied from the JavaPluginConstants flag; when true, most methods print a trace line through
	 * JavaPluginUtil on entry.
	 */
	boolean tracingOn = DUBUG_TRACING_ON;
	
    static final String ADVANCED_FORM_NAME = "Advanced"; 
	static final String RESOURCE_TYPE = "ae.activities.JavaMethodActivity";

	/**
	 * Records whether the last selection that updateConstructDeclaredField saw was a constructor.
	 * When the user then switches to an instance method, ConstructDeclaredClass can be forced back
	 * from "true" to "false".
	 */
	boolean m_isMethodConstructor = false; 
	/**
	 * Static, so one acceptor is shared by every instance of this UI. Whichever instance last
	 * calls allowConstructor (in wasReset, createConfigViews or refreshGlobalInstanceClass)
	 * decides whether constructors are offered.
	 */
	static JavaPluginJavaMethodClassMethodAccept classMethodAcceptor = 
						new JavaPluginJavaMethodClassMethodAccept();

	public JavaMethodActivityUI ()
	{		
		super();
	}

	public JavaMethodActivityUI (boolean bSomeFlag)
	{		
		super(bSomeFlag);
	}
    /**
     * Seeds the three Advanced checkboxes with the string "false". The update methods parse these
     * with new Boolean(String), so anything other than "true", in any letter case, reads as false.
     */
    protected void initModel()
    throws Exception 
    {
    	super.initModel();
		// set the initial values
		setValue("ConstructDeclaredClass", "false");
		setValue("CacheConstructedClass", "false");
		setValue("InvokeCleanupMethod", "false");
    }

    
	/**
	 * Re-derives class editability and constructor allowance from JavaGlobalInstance. It also sets
	 * the enabled state of ConstructDeclaredClass. Unlike updateConstructDeclaredField, it never
	 * writes checkbox values and does not cascade to the dependent fields.
	 */
	public void wasReset() 
	{
		 
		JavaClassMethodFormField mfiformField = (JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "MethodInfo", this);
		
		// enable or disable Construct Declared Class
		Method method = mfiformField.getCurrentMethod();
		boolean isbModified = false;
		boolean isbUseglobal = false;

		String propvalue = (String)((ReferenceURIFormField)PaletteHelper.getFormField("Configuration", "JavaGlobalInstance", this)).getValue();
		if (propvalue != null && propvalue.length() > 0) {
			isbUseglobal = true;
			mfiformField.setClassEditable(false);
	    	classMethodAcceptor.allowConstructor(false);
	    
		} else {
			mfiformField.setClassEditable(true);
	    	classMethodAcceptor.allowConstructor(true);
		}
		
		if (method != null) {
			 
			final CheckBoxFormField fmCtor = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "ConstructDeclaredClass", this);
	
			// Example: an instance method with no global instance enables the checkbox. A static
			// method, or any non-empty global instance, disables it.
			if (!Modifier.isStatic(method.getModifiers()) && isbUseglobal == false) {
				if (!fmCtor.isEnabled())
				{
					fmCtor.setEnabled(true);  
				}
			} else 
			{
				if (fmCtor.isEnabled())
				{
					fmCtor.setEnabled(false);  
				}
			}
		} else {
			// When neither a method nor a constructor is selected, the checkbox keeps its current
			// enabled state.
			if (mfiformField.getCurrentConstructor() != null)	{
				// constructors are always doing a 'new'
				final CheckBoxFormField fmCtor = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "ConstructDeclaredClass", this);
				if (fmCtor.isEnabled())
				{
					fmCtor.setEnabled(false);

				}
			}
		}
		
	} 

	/**
	 * @return true if the input bindings should be initialized
	 */
    public boolean wantsInputBindingsInitialized() {
        return true;
    }

   
    /**
     * Unregisters this listener from both forms so it receives no field events after the document
     * is closed. The null checks cover a form that was never built.
     */
    public void afterClose(final DesignerDocument doc) {
    	super.afterClose(doc);

    	// remove listeners added in afterInspect()
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        if (form != null) {
            form.removeFieldChangeListener(this);
        }
        
        form = PaletteHelper.getForm(ADVANCED_FORM_NAME, this);
        if (form != null) {
            form.removeFieldChangeListener(this);
        }
    }	      

    /**
     * Order matters here. First the enabled states are recomputed without touching saved values,
     * then class editability is set, then listeners are attached. Finally the chooser's class is
     * reconciled with the global instance.
     */
    public void afterInspect(DesignerDocument sharedResourceDoc) 
	{		
    	super.afterInspect(sharedResourceDoc);
    	
    	// the "Construct Declared Class" field may be enabled or not enabled
    	updateConstructDeclaredField(false);
    	
		JavaClassMethodFormField mfiformField = (JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "MethodInfo", this);
		
		// disable/enable the "choose class" button of the class/method field.
		// based on what is in the JavaGlobalInstance field
		String propvalue = (String)((ReferenceURIFormField)PaletteHelper.getFormField("Configuration", "JavaGlobalInstance", this)).getValue();
		if (propvalue != null && propvalue.length() > 0) {
			mfiformField.setClassEditable(false);
		}
		else{
			mfiformField.setClassEditable(true);
		}
		
    	// add listeners
        ConfigForm form = PaletteHelper.getForm("Configuration", this);
        // Unlike afterClose, there is no null check here, so both forms must exist by the time the
        // resource is inspected.
        form.addFieldChangeListener(this);
        form = PaletteHelper.getForm("Advanced", this);
        form.addFieldChangeListener(this);
        
        // reload the class from the global instance if its class name or classpath
        // differs from what the class/method field currently shows
		if (propvalue != null && propvalue.length() > 0) {
			// Resolution errors are collected into a throwaway list and are not reported from
			// here.
			String[] nameInfo = resolveClassInfo(propvalue, new ArrayList());
			String propclassname = null;
			String propclasspath = null;
			if (nameInfo != null && nameInfo.length > 1) {
				propclassname = nameInfo[0];
				propclasspath = nameInfo[1];
			}
			String currentclassname = mfiformField.getCurrentClassName();
			String currentclasspath = mfiformField.getCurrentLibraryName();
			// The chooser is reloaded in three cases: the class name differs; the resolved
			// classpath differs; or the chooser shows a classpath while the global instance has
			// none. Example: the chooser has library "libA" and resolution yields a null
			// classpath, so only the third branch matches. The refresh clears the selected method.
			if (propclassname != null && !propclassname.equals(currentclassname))			{
				refreshGlobalInstanceClass();
			} else if (propclasspath != null && !propclasspath.equals(currentclasspath))			{
				refreshGlobalInstanceClass();
			} else if (currentclasspath != null && currentclasspath.length() > 0 && !currentclasspath.equals(propclasspath))			{
				refreshGlobalInstanceClass();
			}
		}
	}

    /**
     * Constructs the config form
     *
     * @param configForm
     * @param doc
     */
    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc)
    {
    	super.buildConfigurationForm(configForm, doc);
    	
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "buildConfigurationForm");
        }
        
        // The picker accepts only JavaGlobalServiceAgent shared resources. It is optional and
        // pick-only, so a URI cannot be typed in.
        ReferenceURIFormField propfield = new ReferenceURIFormField("JavaGlobalInstance",
													 getPropertyDisplayName("JavaGlobalInstance"));
        propfield.addFilter(new ResourceTypeTreeFilter("ae.shared.JavaGlobalServiceAgent"));
        propfield.setRequired(false);
        propfield.setPickOnly(true);
        configForm.addField(propfield);
        
        // Program Info group
        JavaClassMethodFormField mfifield = new JavaClassMethodFormField("MethodInfo",
        															 	getPropertyDisplayName("MethodInfo"),
        															 	3);
        // Recreates the shared acceptor if it is null before attaching it, so the chooser's
        // class/method filter is never null.
        if (classMethodAcceptor == null) classMethodAcceptor = new JavaPluginJavaMethodClassMethodAccept();
        mfifield.setClassAcceptor(classMethodAcceptor);
        mfifield.setRequired(true);
        configForm.addField(mfifield);
    }

    /**
     * Constructs the advanced form
     *
     * @param configForm
     * @param doc
     */
    public NamedView buildAdvancedForm(ConfigForm configForm, DesignerDocument doc)
    {
        
        // The cache and cleanup checkboxes start disabled. The cascade run from afterInspect
        // enables them according to the values stored in the model.
        CheckBoxFormField bfstatic = new CheckBoxFormField("ConstructDeclaredClass",
        														getPropertyDisplayName("ConstructDeclaredClass"),
        														true);
        configForm.addField(bfstatic);

        CheckBoxFormField bfcache = new CheckBoxFormField("CacheConstructedClass",
														  getPropertyDisplayName("CacheConstructedClass"),
														  true);
        bfcache.setEnabled(false);
        configForm.addField(bfcache);

        CheckBoxFormField bfcleanup = new CheckBoxFormField("InvokeCleanupMethod",
				  										getPropertyDisplayName("InvokeCleanupMethod"),
				  										true);
        bfcleanup.setEnabled(false);
        configForm.addField(bfcleanup);

        // The cleanup chooser's class is hidden and not editable because updateCleanupMethodField
        // copies it from MethodInfo. The user picks only the method.
        JavaClassMethodFormField mficleanupfield = new JavaClassMethodFormField("CleanupMethod",
																 	 			getPropertyDisplayName("CleanupMethod"));
        mficleanupfield.setClassAcceptor(new JavaPluginJavaMethodCleanupClassMethodAccept());
        mficleanupfield.setClassEditable(false);
        mficleanupfield.setClassVisible(false);
        mficleanupfield.setEnabled(false);
        configForm.addField(mficleanupfield);
        
        return configForm;
    }
    
    /**
     * Sets constructor allowance from the stored JavaGlobalInstance value before the views are
     * created. It then appends the Advanced form after the superclass views.
     */
    public NamedView[] createConfigViews(DesignerDocument doc)
    {
		String propvalue = getValue("JavaGlobalInstance");
		if (propvalue != null && propvalue.length() > 0) {
	    	classMethodAcceptor.allowConstructor(false);
	    
		} else {
	    	classMethodAcceptor.allowConstructor(true);
		}

        NamedView[] views = super.createConfigViews(doc);
        ArrayList configViewList = new  ArrayList();
        for (int i = 0; i < views.length; i++) {
        	configViewList.add(views[i]);
        }
        configViewList.add(PaletteHelper.buildForm (doc, this, ADVANCED_FORM_NAME));

        views = (NamedView[]) configViewList.toArray (new NamedView[configViewList.size()]);
       
        return views;
    }
    
	/**
	 * JavaGlobalInstance is handled by a separate if, and its refresh clears MethodInfo. The
	 * else-if chain enters the cascade at the field after the one that changed, with forcevalue
	 * true so dependent values are reset.
	 */
	public void fieldChanged(FieldChangeEvent e) 
	{
		String propertyName = e.getPropertyName();
        if (tracingOn)
        {
        	JavaPluginUtil.printTraceWithMessage(this.hashCode(), this.getClass().getName(), "fieldChanged", propertyName);
        }
        if (propertyName.equals("JavaGlobalInstance")) 
		{
        	refreshGlobalInstanceClass();
		}
		
		if (propertyName.equals("MethodInfo")) 
		{
	    	updateConstructDeclaredField(true);
		} else if (propertyName.equals("ConstructDeclaredClass")) 
		{
			updateCacheConstructedField(true);
			// revalidate the "Construct Declared Class" field
			revalidateAdvancedField("ConstructDeclaredClass");
		} else if (propertyName.equals("CacheConstructedClass")) 
		{
			updateInvokeCleanupField(true);
		} else if (propertyName.equals("InvokeCleanupMethod")) 
		{
			updateCleanupMethodField(true);
		}
	}

	/**
	 * Resolves the reference URI to the shared resource and reads its config element, then the
	 * constructor-info child. It returns {className, classpathName}, where the classpath is null
	 * when empty. Each missing piece adds one designer error to errors and returns null: code
	 * 100059 for an unresolved resource or a missing config, and 100060 for missing constructor
	 * info or an empty class name.
	 */
	String [] resolveClassInfo(String configvalue, List errors) {
		// get the classname from the ae.shared.JavaGlobalServiceAgent
     	DesignerResource gsaResource = (DesignerResource)AEResourceOperations.resolveResourceReferenceFor(configvalue,	this.getDesignerDocument(), false);
		if (gsaResource == null )
		{
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100059", configvalue));
			return null;		
		}
		XiNode pxinodemodeldata = ((XiNodeActivityModel)gsaResource.getModel()).getData();
		XiNode pxidatanode = XiChild.getChild(pxinodemodeldata, ExpandedName.makeName("config"));
		if (pxidatanode == null) {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100059", configvalue));
			return null;		
		}
		XiNode pconstructorinfoxinode = XiChild.getChild(pxidatanode, FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME);
		if (pconstructorinfoxinode == null) {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100060", configvalue));
			return null;		
		}
		String propvalue = JavaClassMethodUtility.getClassName(pconstructorinfoxinode);
		if (propvalue == null || propvalue.length() <= 0) {
			errors.add(DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100060", configvalue));
			return null;		
		}
		String val1 = propvalue;
		String classpathname = JavaClassMethodUtility.getClasspathName(pconstructorinfoxinode);
		if (classpathname == null || classpathname.length() <= 0) {
			// An empty classpath is normalised to null so callers compare against null only.
			classpathname = null;
		}
		String val2 = classpathname;
		// success
		return new String[] {val1, val2};
	}
	
	/**
	 * Always clears MethodInfo first, so any previously chosen method is dropped. When a global
	 * instance is set, the class is locked, constructors are disallowed, and the class comes from
	 * the shared resource. On failure only the first error is logged, the document is rechecked,
	 * and the chooser stays empty.
	 */
	void refreshGlobalInstanceClass() {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "enableJavaGlobalServiceAgent");
        }
		// the MethodInfo field is cleared every time JavaGlobalInstance is changed
		JavaClassMethodFormField mfiformField = (JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "MethodInfo", this);
		mfiformField.clear();

		// disable/enable the "choose class" button of the class/method field.
		// based on what is in the JavaGlobalInstance field
		String   propvalue = (String)((ReferenceURIFormField)PaletteHelper.getFormField("Configuration", "JavaGlobalInstance", this)).getValue();
		if (propvalue != null && propvalue.length() > 0) {
			mfiformField.setClassEditable(false);
	    	classMethodAcceptor.allowConstructor(false);
		    // get the classname from the ae.shared.JavaGlobalServiceAgent
			List errors = new ArrayList();
	    	String[] result = resolveClassInfo(propvalue, errors);
	    	if (result == null || result.length < 2) {
				if (errors.size() > 0) {
					DesignerError err = (DesignerError)errors.get(0);
					DesignerError.addToErrorLog(err);
					this.getDesignerDocument().checkForErrors();
				}
	    		return;
	    	}
  
	    	// populate the field with the classname from the ae.shared.JavaGlobalServiceAgent
	    	if (result[1] != null && result[1].length() > 0) {
	    		// The library is set only when non-empty, and before the class name.
	    		mfiformField.setCurrentLibraryName(result[1], true);
			}
	    	mfiformField.setCurrentClassName(result[0], true);
		}
		else{
			mfiformField.setClassEditable(true);
	    	classMethodAcceptor.allowConstructor(true);
		}
	}
	
	/**
	 * forcevalue true means a user edit, so values are overwritten as well as enabled states. An
	 * instance method with no global instance is enabled, and its value is reset to false only if
	 * the previous selection was a constructor. A static method or a global instance is disabled
	 * and, when forced, set to false. A constructor is disabled and, when forced, set to true.
	 */
	void updateConstructDeclaredField(boolean forcevalue) {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "enableConstructDeclaredClassField");
        }
    	JavaClassMethodFormField mfiformField = (JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "MethodInfo", this);
    	CheckBoxFormField fmStatic = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "ConstructDeclaredClass", this);
     	Method m = mfiformField.getCurrentMethod();
     	if (m != null) {
		 	// enable or disable Construct Declared Class
     	   	boolean useglobal = false;
    		String propvalue = (String)((ReferenceURIFormField)PaletteHelper.getFormField("Configuration", "JavaGlobalInstance", this)).getValue();
    		if (propvalue != null && propvalue.length() > 0) {
    			useglobal = true;
    		} 
    	   	if (Modifier.isStatic(m.getModifiers()) == false && useglobal == false) {	
	     		// Only the setValue line is conditional; setEnabled on the next line always runs.
	     		if (forcevalue && m_isMethodConstructor)
	     			// this is a change from a constructor to a method -- so force the change to false
	     			fmStatic.setValue("false");	
	     		fmStatic.setEnabled(true); 
	     	} else 
	     	{
	     		if (forcevalue)
	     			fmStatic.setValue("false");	
	     		fmStatic.setEnabled(false); 
	     	}
	     	m_isMethodConstructor = false;
     	} else {
    	   	// When nothing is selected, no field changes and m_isMethodConstructor keeps its
    	   	// previous value. The cascade below still runs.
    	   	if (mfiformField.getCurrentConstructor() != null) {
    			// constructors are always doing a 'new'
    	   		if (forcevalue)
    	   			fmStatic.setValue("true");	
 	     		fmStatic.setEnabled(false); 	
	     		m_isMethodConstructor = true;
    	   	}	     	
    	}
    	updateCacheConstructedField(forcevalue);
	}

	/**
	 * Caching is enabled only when ConstructDeclaredClass reads "true". Example: "false" or a null
	 * value gives Boolean false, so the field is disabled and, when forced, unchecked. The cascade
	 * then continues to the cleanup flag.
	 */
	void updateCacheConstructedField(boolean forcevalue) {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "enableCacheConstructedClassField");
        }
        CheckBoxFormField fmStatic = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "ConstructDeclaredClass", this);
        CheckBoxFormField fmCache = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "CacheConstructedClass", this);
 		Boolean StaticMethod = new Boolean((String) fmStatic.getValue());
 		if (StaticMethod.booleanValue() == true)
 		{
 			fmCache.setEnabled(true);
 		}
 		else
 		{
 			if (forcevalue)
 				fmCache.setValue("false");
 			fmCache.setEnabled(false);
 		}
    	updateInvokeCleanupField(forcevalue);
 	}

 	/**
 	 * Same rule one level down: InvokeCleanupMethod is usable only while CacheConstructedClass
 	 * reads "true". Otherwise it is disabled and, when forced, unchecked.
 	 */
 	void updateInvokeCleanupField(boolean forcevalue) {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "enableInvokeCleanupMethodField");
        }
		CheckBoxFormField fmCache = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "CacheConstructedClass", this);
		CheckBoxFormField fmCleanup = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "InvokeCleanupMethod", this);
		Boolean cacheMethod = new Boolean((String) fmCache.getValue());
		if (cacheMethod.booleanValue() == true)
		{
			fmCleanup.setEnabled(true);
		}
		else
		{
 			if (forcevalue)
 				fmCleanup.setValue("false");
			fmCleanup.setEnabled(false);
		}

    	updateCleanupMethodField(forcevalue);
    }

    /**
     * When the cleanup flag is on and values are forced, the cleanup chooser is filled from
     * MethodInfo. Example: MethodInfo holds class A and the cleanup class is empty or B, so the
     * library (if any) is copied and then class A is set. If the cleanup class is already A, it is
     * left alone and the chosen cleanup method survives.
     */
    void updateCleanupMethodField(boolean forcevalue) {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "enableCleanupMethodField");
        }
		CheckBoxFormField fmCleanup = (CheckBoxFormField) PaletteHelper.getFormField("Advanced", "InvokeCleanupMethod", this);
		JavaClassMethodFormField cleanupfield = (JavaClassMethodFormField) PaletteHelper.getFormField("Advanced", "CleanupMethod", this);
		Boolean c = new Boolean((String) fmCleanup.getValue());
		if (c.booleanValue() == true)
		{
			cleanupfield.setEnabled(true);
			if (forcevalue) {
				JavaClassMethodFormField mfiformField = (JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "MethodInfo", this);
				String classname = mfiformField.getCurrentClassName();
				if (classname == null || classname.length() <= 0) {
					// if there is no classname for main field, then we have nothing to populate
					// the cleanup field with
					cleanupfield.clear();
				}
				else {
					String cleanupclassname = cleanupfield.getCurrentClassName();
					if (cleanupclassname == null || cleanupclassname.length() <= 0 || !classname.equals(cleanupclassname)) {
						// if no cleanupclassname, or no match to mainclassname -- repopulate
						String libraryname = mfiformField.getCurrentLibraryName();
						if (libraryname != null && !libraryname.equals("")) {
							cleanupfield.setCurrentLibraryName(libraryname, true);
						}
						cleanupfield.setCurrentClassName(classname, true);
					}
				}
			}		
		}
		else
		{
			// Clearing happens only on a forced update, so a saved cleanup method is kept when the
			// form is merely reopened with the flag off.
			if (forcevalue) {
				// only force clear -- in case the user has Invoke Clean up set to false
				cleanupfield.clear();
			}
			cleanupfield.setEnabled(false);
		}
	}
	
    /**
     * Calls ok() on the named Advanced field if it exists. Any Throwable it raises is caught and
     * ignored, so field-change handling continues regardless.
     */
    void revalidateAdvancedField(String fieldname) {
    	
    	try
    	{
        	ConfigFormField cff = null;
    		cff = PaletteHelper.getFormField(ADVANCED_FORM_NAME, fieldname, this);
            if (cff != null) {
                cff.ok();
            }
    	}
    	catch(Throwable t)
    	{
    		
    	}
	}    


    /**
     * Returns the classpath name stored in the MethodInfo node, or "" when no MethodInfo object is
     * stored. It is used as the library reference in getHiddenReferences and referenceChanged.
     */
    protected String getAliasRef() {
    	String alias = "";
    	XiNode mfi = (XiNode)getObject("MethodInfo");
    	if (mfi != null) {
    		alias = JavaClassMethodUtility.getClasspathName(mfi);
    	}
    	return alias;
    }
    
    /**
     * Return the set of non-deployable references that this resource depends on.
     */
    public List getHiddenReferences()
    {
    	// The global instance is added whenever its value is non-null. The classpath alias is
    	// added only when it is non-empty.
    	List hiddenrefs = super.getHiddenReferences();
    	String uri = getValue( "JavaGlobalInstance");
        if (uri != null) {
            hiddenrefs.add(new DesignerResourceReference(uri));
        }
        uri = getAliasRef();
        if (uri != null && !uri.equals( "")) {
            hiddenrefs.add(new DesignerResourceReference(uri));
        }
        return hiddenrefs;
    }

    /**
     * When a referenced resource moves, this updates whichever stored reference equals oldURI. The
     * global instance is checked first, then the classpath alias inside MethodInfo; anything else
     * is delegated to the superclass. A ContentException is printed and the method reports no
     * change.
     */
    public boolean referenceChanged(String oldURI, String newURI)
    {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "referenceChanged");
        }
        boolean changed = false;
        String myuri = getValue( "JavaGlobalInstance");
        if (oldURI.equals(myuri)) {
            try {
				setValue("JavaGlobalInstance", newURI);
	        	changed = true;
			} catch (ContentException e) {
				e.printStackTrace();
			}
        } else if (oldURI.equals(getAliasRef())) {

            try {
            	XiNode xnode = (XiNode)getObject("MethodInfo");
            	xnode = JavaClassMethodUtility.setClasspathName(xnode, newURI);
				setObject("MethodInfo", xnode);
	        	changed = true;
			} catch (ContentException e) {
				e.printStackTrace();
			}
            
        } else {
        	changed = super.referenceChanged(oldURI, newURI);
        }
        return changed;
    }
    
    /**
     * Returns the type of this resource
     *
     * @return resource type
     */
    public String getResourceType()
    {
        return RESOURCE_TYPE;
    }

    /**
     * Returns a list of errors for this resource. If the array is empty
     * there are no errors.
     *
     * @return The list of error message
     */
    public DesignerError[] validateForDeployment()
    {
        if (tracingOn)
        {
        	JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "validateForDeployment");
        }
        // Starts from the superclass errors and appends global-instance resolution errors, so a
        // dangling or incomplete shared resource blocks deployment.
        List errors = DesignerErrorsHelperBW.initErrorList(super.validateForDeployment());

        validateGlobalInstance(errors);
        
	    return DesignerErrorsHelperBW.toDesignerErrorArray(errors);
    }

    /**
     * Only reports problems. When a global instance is set, resolveClassInfo appends an error if
     * the resource, its config, its constructor info or its class name cannot be found; nothing is
     * added when the field is empty.
     */
    void validateGlobalInstance(List errors) {
		   String[] nameInfo = null;
	    	// get the classname from the ae.shared.JavaGlobalServiceAgent
		   	boolean useglobal = false;
			String propvalue = (String)((ReferenceURIFormField)PaletteHelper.getFormField("Configuration", "JavaGlobalInstance", this)).getValue();
			if (propvalue != null && propvalue.length() > 0) {
				useglobal = true;
			} 
	    	if (useglobal == true) {
				nameInfo = resolveClassInfo(propvalue, errors);
			}
	    	
			if (nameInfo == null) return;
			
		}

	@Override
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}
}
