package com.tibco.plugin.java;

import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FormValidator;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.MoveVetoException;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.TabChangeListener;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.processapi.ui.DescriptionTextForm;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodConstants;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.ae.tools.designer.schema.SchemaTool;
import com.tibco.ae.tools.designer.schema.SchemaToolUtilities;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.plugin.ui.HiddenTextFormField;
import com.tibco.sax.PrefixMap;
import com.tibco.util.ResourceManager;
import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.javaschema.JavaSchemaMaker;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.util.XSDWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class JavaSchemaResource extends BWSharedResource
	         implements
	            FormValidator,
	            JavaSchemaResourceConstants,
	            FieldChangeListener,
	            ConversionErrorHandler,
	            TabChangeListener
{

	ArrayList m_configErrorList = null;

	public static final String RESOURCE_TYPE = "ae.shared.JavaSchemaResource";

	/*******************************************************************************/
	/* m_dirty indicates that this Java Schema requires the j2x conversion to be */
	/* run. This occurs when the underlying JavaSchema dom is modified or when */
	/* the designer must regenerate a new JavaSchema dom. When the j2X conversion */
	/* occurs successfully, this flag is set to false. */
	/* */
	/*******************************************************************************/

	private boolean m_dirty = false;

	public static final String SCHEMA_TEXT_VIEW = "JavaSchemaTextView";

	private ArrayList schemas = new ArrayList();

	private static final String EMPTY_STRING = "";

	public static final String DUMMY_PROPERTY = "dummyproperty";

	public String getResourceType()
	{
		return RESOURCE_TYPE;
	}

	public boolean mapsToVFile()
	{
		return true;
	}

	static
	{
		DesignerErrorsHelperBW.addResourceBundle("JAVAPLUGIN", "com.tibco.plugin.java.MessageCode");
		DesignerErrorsHelperBW.addResourceBundle("COMMON",
				com.tibco.pe.errors.CommonCode.COMMON_MESSAGE_PACKAGE);
		DesignerErrorsHelperBW.addPropertiesBundle(JavaSchemaResource.RESOURCE_TYPE,
				"com.tibco.plugin.java.Resources");
	}

	public JavaSchemaResource(boolean fromDisk)
	{
		super(fromDisk);
	}

	public JavaSchemaResource()
	{
		super();
		setDirty(false);
	}

	protected void initModel() throws Exception
	{
		super.initModel();
		setValue("SchemaNamespace", EMPTY_STRING);
		setValue("HasConstructor", XsBoolean.TRUE.castAsString());
		setValue("IsSerializable", XsBoolean.TRUE.castAsString());
		// The multi-schema mode is read from a system property defaulting to false;
		// generateSchemas rereads the same property rather than this stored value.
		if(Boolean.valueOf(System.getProperty("com.tibco.bw.plugin.java.java2xml.multischema","false")).booleanValue()){
			setValue("MultiSchemaMode", XsBoolean.TRUE.castAsString());
		} else {
			setValue("MultiSchemaMode", XsBoolean.FALSE.castAsString());
		}
		setValue("NamespacePrepend", "http://xmlns.tibco.com/javaschema/");
		setValue("NamespaceAppend", EMPTY_STRING);
	}

	public JavaSchemaResourceView getJavaSchemaResourceView(boolean createIfNecessary)
	{
		DesignerDocument doc = this.getDesignerDocument();
		String viewName = RESOURCE_TYPE + '.' + SCHEMA_TEXT_VIEW + ".view.name";
		JavaSchemaResourceView sjrv = (JavaSchemaResourceView) doc.getReusableView(viewName);

		if ((sjrv == null) && createIfNecessary)
		{
			try
			{
				String localizedViewName = ResourceManager.manager.getString(viewName);
				sjrv = new JavaSchemaResourceView(this, localizedViewName, "", false);
				sjrv.setDesignerDocument(getDesignerDocument());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println(e.getMessage());
				return null;
			}
			// register with the designer document, so it can be reused elsewhere
			doc.registerReusableView(viewName, sjrv);
		}

		// repaint the returned view so that a shared view is refreshed
		if ((null != sjrv) && createIfNecessary)
		{
			sjrv.repaint();
		}
		return sjrv;
	}

	protected NamedView[] createConfigViews(DesignerDocument doc)
	{

		ArrayList viewArray = new ArrayList();
		NamedView[] namedViews = super.createConfigViews(doc);
		for (int i = 0; i < namedViews.length; i++)
		{
			viewArray.add(namedViews[i]);
		}

		viewArray.add(createSchemaTextView(doc));

		return (NamedView[]) viewArray.toArray(new NamedView[viewArray.size()]);
	}

	/**
	 * Returns the text view showing the schema information of this resource.
	 */
	public NamedView createSchemaTextView(DesignerDocument doc)
	{
		return getJavaSchemaResourceView(true);
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument designerDocument)
	{

		// Add form items
		TextFormField nameField = new TextFormField("name");
		form.addField(nameField);
		nameField.setRequired(true);

		form.addField(new DescriptionTextForm("description",
				getPropertyDisplayName("description")));

		// Class name field
		JavaClassMethodFormField jsrmff = getJavaClassMethodFormField(true);
		jsrmff.setRequired(true);
		form.addField(jsrmff);

		// namespace
		TextFormField nsTextField = getSchemaNamespaceField(true);
		nsTextField.setReadOnly(true);
		nsTextField.setRequired(true);
		form.addField(nsTextField);

		// constructor field
		form.addField(getHasConstructorField(true));
		form.addField(getSerializableField(true));
		form.setFormValidator(this);
		form.setResource(this);
		if (getJavaSchemaResourceView(false) != null){
			getJavaSchemaResourceView(false).setText(getSchemaText());
			getJavaSchemaResourceView(false).repaint();
		}
	}

	public void dataChanged()
	{
		// The document is touched only on the first change; later changes while dirty are not
		// reported again.
		if (isDirty() == false)
		{
			if (this.getDesignerDocument() != null)
			{
				this.getDesignerDocument().touchResource(this);
				setDirty(true);
			}
		}
	}

	public void docTouched()
	{
		setDirty(true);
		// The differing old and new values make sure listeners are notified of the property
		// change.
		firePropertyChange(DUMMY_PROPERTY, "true", "false");
		if (null != getJavaSchemaResourceView(false))
		{
			getJavaSchemaResourceView(false).enableReset(true);
			getJavaSchemaResourceView(false).enableSave(true);
		}
	}

	public void reset()
	{
		setDirty(false);
	}

	public void afterClose(DesignerDocument designerDocument)
	{
		super.afterClose(designerDocument);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		if (form != null)
		{
			form.removeFieldChangeListener(this);
		}
	}

	/***************************************************************************/
	/* */
	/* Overrides parents beforeInspect method */
	/* Currently nothing special happens before inspect. */
	/***************************************************************************/
	public void beforeInspect(DesignerDocument designerDocument)
	{
		super.beforeInspect(designerDocument);
	}

	/***************************************************************************/
	/* */
	/* Overrides parents afterInspectmethod */
	/* The only thing special we want to do is to add the field change listener */
	/* so that we can listen for possible schema changes. */
	/***************************************************************************/
	public void afterInspect(DesignerDocument designerDocument)
	{
		super.afterInspect(designerDocument);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		if (form != null)
		{
			form.addFieldChangeListener(this);
		}
		getJavaSchemaResourceView(true).setText(this.getSchemaText());
	}

	public void setName(String aName) throws NameConflictException
	{
		String oldname = this.getName();
		// An unchanged name, including null to null, skips super.setName.
		if (aName == null ? oldname == null : aName.equals(oldname))
		{
			// name unchanged
		}
		else
		{
			super.setName(aName);
		}
	}

	/***************************************************************************/
	/* */
	/* Refreshes the schema text when the user switches to the text view. */
	/***************************************************************************/
	public void tabChanged(int oldTab, int newTab)
	{
		ConfigFormGroup group = super.getConfigFormGroup();
		// ignore tabs outside the form group
		if ((group == null) || (newTab < 0) || (newTab >= group.getForms().length))
		{
			return;
		}
		if (group.getForms()[newTab] instanceof JavaSchemaResourceView)
		{
			getJavaSchemaResourceView(true).setText(this.getSchemaText());
		}
	}

	/***************************************************************************/
	/* Overrides parents fieldChanged method */
	/* This will catch any class name changes that may occur. */
	/***************************************************************************/
	public void fieldChanged(FieldChangeEvent event)
	{
		if (event.getPropertyName().equals(CLASS_NAME_FIELD_NAME.getLocalName()))
		{

			// regenerate the default namespace for the new class
			getSchemaNamespaceField(true).setValue(getSchemaNamespace(true));
			setDirty(true);
			// The schema tool is told of the change so that dependents pick up the new namespace.
			registerSchemaChange();
		}
	}

	public String getSchemaText()
	{
		String schemaString = null;
		try
		{
			// The returned namespace is ignored; the call is made so that the schema list is
			// filled, possibly by running the conversion, before it is written out.
			getSmNamespace(null);
			schemaString = writeSchemaText(schemas);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch (ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
		catch (com.tibco.xml.conversion.ConversionException ce)
		{
			ce.printStackTrace();
		}
		catch (MultiSchemaNotSupportedException mse)
		{
			mse.printStackTrace();
		}
		// Any failure yields an empty string instead of null, so the text view always receives
		// text.
		return schemaString == null ? EMPTY_STRING : schemaString;
	}

	public void warning(com.tibco.xml.conversion.ConversionException e)
			throws com.tibco.xml.conversion.ConversionException
	{
		System.out.println(e.getMessage());
	}

	public void error(com.tibco.xml.conversion.ConversionException ce)
			throws com.tibco.xml.conversion.ConversionException
	{
		System.out.println(ce.getMessage());
	}

	public void fatalError(com.tibco.xml.conversion.ConversionException ce)
			throws com.tibco.xml.conversion.ConversionException
	{
		System.out.println(ce.getMessage());
	}

	public DesignerError[] checkField(ConfigFormField field)
	{
		return null;
	}

	/**
	 * Returns the first configuration error found (class name, schema namespace, conversion, serialization), or null.
	 */
	DesignerError[] findFirstError(boolean recalcSerial)
	{
		DesignerError[] outErrors = null;
		// Check for null class name
		DesignerError curError = checkClassName();

		if (curError == null)
		{
			// Verify a schema namespace
			curError = checkSchemaNamespace();
			if (curError == null)
			{

				// With recalcSerial true the conversion also reloads the text view and clears the
				// dirty flag, and the serialization check rewrites the hidden fields.
				curError = checkSchemaConversion(recalcSerial);

				if (curError == null)
				{
					curError = checkSerializable(recalcSerial);
				}

			}

		}

		if (curError != null)
		{
			outErrors = new DesignerError[1];
			outErrors[0] = curError;
		}

		return outErrors;

	}

	public DesignerError[] validateForDeployment()
	{
		return findFirstError(false);
	}

	/** Make sure class name is set */
	private DesignerError checkClassName()
	{
		DesignerError curError = null;
		String className = getCurrentClassNameFieldValue();
		if (className == null)
		{
			// fall back to the stored configuration
			className = XiChild.getString(this.getConfiguration(), CLASS_NAME_FIELD_NAME);
		}
		if (null == className || className.length() <= 0)
		{
			curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004",
					this.getPropertyDisplayName(CLASS_NAME_FIELD_NAME.getLocalName()));
		}
		return curError;
	}

	/** Make sure the schema namespace is set. */
	private DesignerError checkSchemaNamespace()
	{
		DesignerError curError = null;
		TextFormField field = getSchemaNamespaceField(false);
		if (field != null)
		{
			String ns = (String) field.getValue();
			if (ns == null || ns.length() < 1)
			{
				curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004",
						this.getPropertyDisplayName("SchemaNamespace"));
			}
		}
		else
		{
			Object ob = null;

			String xp = XiChild.getChild(getConfiguration(),
					ExpandedName.makeName("SchemaNamespace")).getStringValue();
			if (xp == null || xp.length() < 1)
			{
				curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-COMMON-100004",
						this.getPropertyDisplayName("SchemaNamespace"));
			}
		}
		return curError;
	}

	/** Runs the schema conversion and reports the first conversion error. */
	private DesignerError checkSchemaConversion(boolean updateGUI)
	{
		DesignerError curError = null;
		String className = this.getCurrentClassNameFieldValue();

		try
		{
			// do conversion
			JavaPluginSchemaConversionErrorHandler cv = new JavaPluginSchemaConversionErrorHandler();
			generateSchemas(cv);
			// error code 0 means no error
			if (cv.errorCode != 0)
			{

				String boldArg = null;
				switch (cv.errorCode)
				{
				case 1: {
					// Class name being referenced not found
					// get from caught exception
					boldArg = cv.exception.getOffendingClassName();
					// otherwise we'll loose information.
					if (boldArg == null)
					{
						boldArg = className;

					}
					curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100056",
							boldArg, className);

				}
					break;
				case 2: {
					// Error is param 2, exception stack is param 3,
					// and both are bolded.
					curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100048",
							className, cv.exception.getClass().getName(), cv.exception.getMessage());

				}
					break;
				case 3: {
					// Error is params 2+, both are bolded.
					curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100051", className,
							cv.exception.getMessage());
				}
					break;
				default: {
					// "unknown" error
					// Error is param 2, exception stack is param 3,
					// and both are bolded.

					curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100048",
							className, cv.exception.getClass().getName(), cv.exception.getMessage());

				}
				}// switch

			}// if

			if (updateGUI)
			{
				if (null != getJavaSchemaResourceView(false))
				{
					getJavaSchemaResourceView(false).reloadSchema();
					getJavaSchemaResourceView(false).repaint();
				}
				// The dirty flag is cleared only when the GUI is updated, even if the conversion
				// reported an error.
				setDirty(false);
			}
		}
		catch (ClassNotFoundException e)
		{
			curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100017", className, e.toString());
		}
		catch (com.tibco.xml.conversion.ConversionException e)
		{
			curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100048", className,
					e.getClass().getName(), e.toString());
		}
		catch (MultiSchemaNotSupportedException e)
		{
			curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100066");
		}

		return curError;
	}

	/**
	 * Checks that the class can be loaded and records whether it has a usable constructor and is serializable.
	 */
	private DesignerError checkSerializable(boolean updateGUI)
	{
		DesignerError curError = null;
		String className = this.getCurrentClassNameFieldValue();
		
		boolean serializedField = false;
		boolean hasConstructReady = false;

		try
		{
			// Any Throwable, including linkage errors from class loading, is reported as
			// BW-JAVA-100018; the constructor flag is true only when the class loaded.
			Class cl = JavaObjectConverter.getClassByClassname(className);
			serializedField = JavaPluginUtil.isClassSerializable(cl);
			hasConstructReady = true;
		}
		catch (Throwable e)
		{
			// Error is param 2, exception stack is param 3,
			// and both are bolded.
			curError = DesignerErrorsHelperBW.createDesignerError(this, "BW-JAVA-100018",
					className, e.getClass().getName(), e.toString());
		}
		
		// The hidden fields are read without creating them, so this path expects the Configuration
		// form to exist.
		if (updateGUI){
			getHasConstructorField(false).setValue(new Boolean(hasConstructReady));
			getSerializableField(false).setValue(new Boolean(serializedField));
		}
	

		return curError;
	}

	public List validateField(ConfigFormField field)
	{
		ArrayList errorArray = null;
		DesignerError error = null;

		// Update based on the field that has changed

		// Schema namespace changed
		if (field == getSchemaNamespaceField(false))
		{
			error = checkSchemaNamespace();
		}
		else if (field instanceof JavaClassMethodFormField)
		{
			error = checkClassName();
			//We now recheck serialization here
			if(error == null)
				error = checkSerializable(true);
		}

		if (error != null)
		{
			errorArray = new ArrayList();
			errorArray.add(error);
		}

		return errorArray;
	}

	public List validateForm(ConfigForm form)
	{
		List theList = null;
		// this will check the conversion and also update the text view
		DesignerError error = checkSchemaConversion(true);
		if (error != null)
		{
			DesignerError[] array = new DesignerError[1];
			array[0] = error;
			theList = Arrays.asList(array);
		}
		
		return theList;
	}

	private static String writeSchemaText(ArrayList schemas_) throws IOException
	{
		String rval = null;
		StringWriter sw = new StringWriter();
		// With an empty list the result is the empty string; otherwise only the first schema is
		// written, and the prefix map binds the default prefix to XML Schema and "tns0", "tns1",
		// ... to each schema in list order.
		if (schemas_.size() > 0)
		{
			XSDWriter writer = new XSDWriter();

			// build up the prefix map
			PrefixMap pfMap = new PrefixMap();
			pfMap.add("", "http://www.w3.org/2001/XMLSchema");
			for (int i = 0; i < schemas_.size(); i++)
			{
				if (schemas_.get(i) != null)
					pfMap.add("tns" + i, ((SmNamespace) schemas_.get(i)).getNamespace());
			}
			writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", pfMap);

			// An entry that is neither SmSchema nor SmSchemaFragment, including a null root from
			// multi-schema mode, writes nothing and gives an empty string.
			if (schemas_.get(0) instanceof SmSchema)
			{
				writer.write((SmSchema) schemas_.get(0), sw, null);
			}
			else if (schemas_.get(0) instanceof SmSchemaFragment)
			{
				writer.write((SmSchemaFragment) schemas_.get(0), sw);
			}
		}
		rval = sw.toString();
		return rval;
	}


	/** This runs the conversion and resets the schema list */
	private SmNamespace generateSchemas(ConversionErrorHandler eHandler)
		throws com.tibco.xml.conversion.ConversionException, ClassNotFoundException, MultiSchemaNotSupportedException
	{
		SmNamespace ns = null;
		Class jClass = null;
		String className = getCurrentClassNameFieldValue();
		if (className != null && className.length() > 0)
		{
			// The schema list is replaced only when a class name is set; with an empty or null
			// name the previous list is kept and null is returned.
			schemas = new ArrayList();

			try
			{
				// Get our goal class that we need to make schemas from.
				jClass = null;
				try
				{
					// First try to load the class; if it is not found,
					// update the class loader and load it again
					jClass = JavaObjectConverter.getClassByClassname(className);
				}
				catch (ClassNotFoundException ex)
				{
					// On a first ClassNotFoundException the class loader is rebuilt from the
					// classpath alias stored on the class name node and the load is tried once
					// more; a second failure propagates to the caller.
					XiNode thisResNode = (XiNode) getObject(CLASS_NAME_FIELD_NAME.getLocalName());
					// get classpath info
					String classpath = JavaClassMethodUtility.getClasspathName(thisResNode);
					
					JavaClassMethodUtility.updateClassLoader(getDesignerDocument(), classpath);

					// get new class
					jClass = JavaObjectConverter.getClassByClassname(className);
				}
				

				Class[] classForSchema = { jClass };

				
				TnsDocument newJavaDom = null;

				// use the default reflector registry
				DefaultXmlReflectorRegistry defRefReg = DefaultXmlReflectorRegistry.getRegistry();

				boolean multi = Boolean.valueOf(System.getProperty("com.tibco.bw.plugin.java.java2xml.multischema","false")).booleanValue();

				if(multi){
					try
					{
						SmSchema[] array = JavaSchemaMaker.createSchemas(classForSchema, "http://xmlns.tibco.com/javaschema/", defRefReg,
								findNamespaceProvider(), eHandler);
						for (int i = 0; i < array.length; i++)
						{
							// In multi-schema mode the root schema is the one whose namespace
							// contains the class's simple name and equals the configured
							// namespace; if none matches, ns stays null and a null is added as the
							// first schema entry.
							if(((SmNamespace)array[i]).getNamespace().contains(jClass.getSimpleName()) && 
									((SmNamespace)array[i]).getNamespace().equals(getSchemaNamespace(false))){
								ns = array[i];
								break;
							}
						}
						// The root schema is put first because writeSchemaText renders only
						// element 0; the rest follow once each, skipped if already present, so the
						// root is not added twice.
						schemas.add(ns);
						for (int i = 0; i < array.length; i++)
						{
							if(!schemas.contains(array[i]))
								schemas.add(array[i]);
						}
					}
					catch (NullPointerException npe)
					{
						// A NullPointerException from the multi-schema maker is reported as the
						// multi-schema-unsupported error, which checkSchemaConversion turns into
						// BW-JAVA-100066.
						throw new MultiSchemaNotSupportedException("BW-JAVA-100066", npe.getCause());
					}
				} else {
					ns = JavaSchemaMaker.createSchema(classForSchema, this.getSchemaNamespace(false), null,
							this.findNamespaceProvider(), eHandler);
					schemas.add(ns);
				}

				if (ns instanceof TnsDocument)
				{
					try
					{
						newJavaDom = (TnsDocument) ns;
						// The generated document is located at this resource's file URI so that
						// getSmNamespace can later match its fragment against the same URI.
						newJavaDom.setLocation(getResourceStore().getVFileForResource(this).getFullURI());
					}
					catch (Exception e)
					{
						throw new com.tibco.xml.conversion.ConversionException(
								"Cannot locate resource for Java schema for class " + className, e);
					}
				}
			}
			// Lower level exceptions will be passed to Error Handler ;
			// only exceptions related to class resolution need be caught.
			catch (ClassNotFoundException e)
			{
				throw e;
			}
			catch (com.tibco.xml.conversion.ConversionException e)
			{
				throw e;
			}
		}
		return ns;
	}

	private SmNamespaceProvider findNamespaceProvider()
	{
		// use the namespace provider attached to the schema tool, if any
		SmNamespaceProvider provider = null;
		DesignerDocument doc = getDesignerDocument();
		if (doc != null)
		{

			SchemaTool tool = (SchemaTool) doc.getTool(SchemaTool.NAME);
			if (tool != null)
			{
				provider = tool.getSmNamespaceProvider();
			}
		}
		return provider;
	}

	/**
	 * Gets the namespace from the schema tool's namespace provider. For a fragmented namespace, the fragment located at this
	 * resource is used. If the provider yields nothing, the conversion is run to create the namespace.
	 */
	public SmNamespace getSmNamespace(ConversionErrorHandler eHandler) throws com.tibco.xml.conversion.ConversionException,
			ClassNotFoundException, IOException, MultiSchemaNotSupportedException
	{
		SmNamespace namespace = null;

		if (findNamespaceProvider() != null)
		{
			SmNamespace provider_namespace = findNamespaceProvider().getNamespace(getSchemaNamespace(false));
			namespace = provider_namespace;
			if (provider_namespace instanceof TnsFragmentedNamespace)
			{
				String uri = null;
				try
				{
					uri = getResourceStore().getVFileForResource(this).getFullURI();
					boolean foundOurFrag = false;

					// The loop stops at the first fragment whose decoded document location ends
					// with this resource's URI; fragments with no document or location are
					// skipped.
					for (Iterator fragments = ((TnsFragmentedNamespace) provider_namespace).getFragments(); fragments
							.hasNext()
							&& !foundOurFrag;)
					{

						TnsFragment fragment = (TnsFragment) fragments.next();

						if (fragment instanceof SmNamespace)
						{
							if ((fragment.getDocument() == null) || (fragment.getDocument().getLocation() == null))
							{
								// then the file is NEW, no problem.. however fragment
								// namesapce is probably out of date.

							}
							else
							{
								String fragURI = fragment.getDocument().getLocation();
								// Decode the URL to be a URI via UTF-8 decoding
								if (null != fragURI)
								{
									// Fragment locations may be URL-encoded, so they are decoded
									// as UTF-8 before the suffix comparison with this resource's
									// URI.
									fragURI = URLDecoder.decode(fragURI, "UTF-8");
									if (fragURI.endsWith(uri))
									{
										namespace = (SmNamespace) fragment;
										foundOurFrag = true;
									}
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					throw new com.tibco.xml.conversion.ConversionException("Cannot resolve JavaSchema at " + uri, e);
				}
			}
		}
		// When no provider exists, or it yields nothing, the conversion runs here, which also
		// refills the schema list used by getSchemaText.
		if (namespace == null)
		{
			// the namespace is not known to a provider yet, so create it
			namespace = generateSchemas(eHandler);

		}

		return namespace;
	}

	public boolean isDirty()
	{
		return m_dirty;
	}

	public void setDirty(boolean dirty)
	{
		super.setDirty(dirty);
		m_dirty = dirty;
	}

	public String getSchemaNamespace(boolean isReload)
	{
		// get field
		TextFormField tff = getSchemaNamespaceField(true);
		String ns = (String) tff.getValue();
		// An empty namespace, or a reload, regenerates it from the stored class name and writes it
		// back to the field; with no class name this gives the empty string.
		if (isReload || ((ns == null) || (ns.length() <= 0)))
		{
			ns = createNamespace(getJavaClassName());
			// Set new namespace in the dom and text filed.
			tff.setValue(ns);
		}
		return ns;
	}

	public static String createNamespace(String className)
	{
		if (className != null)
		{
			className = "http://xmlns.tibco.com/javaschema/" + className;
			className = className.replace(' ', '_');
		}
		else
		{
			className = EMPTY_STRING;
		}
		return className;
	}

	/**
	 * Creates a namespace using the legacy, misnamed xmlsns.tibco.com host name. This is only for support of previous namespaces.
	 */
	public static String createLegacyMisnamedNamespace(String className)
	{
		if (className != null)
		{
			className = "http://" + "xmlsns.tibco.com" + "/javaschema/" + className;
			className = className.replace(' ', '_');
		}
		else
		{
			className = EMPTY_STRING;
		}
		return className;
	}

	public HiddenTextFormField getHasConstructorField(boolean create)
	{
		HiddenTextFormField field = (HiddenTextFormField) PaletteHelper
				.getFormField("Configuration", "HasConstructor",
						this);
		if (field == null && create)
		{
			field = new HiddenTextFormField("HasConstructor",
					"HasConstructor");
		}
		return field;
	}

	public HiddenTextFormField getSerializableField(boolean create)
	{
		HiddenTextFormField field = (HiddenTextFormField) PaletteHelper
				.getFormField("Configuration", "IsSerializable",
						this);
		if (field == null && create)
		{
			field = new HiddenTextFormField("IsSerializable",
					"IsSerializable");
		}
		return field;
	}

	public TextFormField getSchemaNamespaceField(boolean create)
	{
		TextFormField field = (TextFormField) PaletteHelper
				.getFormField("Configuration", "SchemaNamespace", this);
		if (field == null && create)
		{
			field = new TextFormField("SchemaNamespace", getPropertyDisplayName("SchemaNamespace"));
			field.setRequired(true);
		}
		return field;
	}

	public JavaClassMethodFormField getJavaClassMethodFormField(boolean create)
	{
		JavaClassMethodFormField field = (JavaClassMethodFormField) PaletteHelper.getFormField(
				"Configuration", CLASS_NAME_FIELD_NAME.getLocalName(), this);
		if (null == field && create)
		{
			field = new JavaClassMethodFormField(CLASS_NAME_FIELD_NAME.getLocalName(),
					getPropertyDisplayName(CLASS_NAME_FIELD_NAME.getLocalName()),
					0);
		}
		return field;
	}

	public String getCurrentClassNameFieldValue()
	{
		JavaClassMethodFormField jcmff = getJavaClassMethodFormField(false);

		if (null == jcmff)
		{
			// With no form field, the class name is read from the stored "ClassName" object, so
			// validation also works without an open form.
			return XiChild.getString((XiNode) this.getObject("ClassName"), ExpandedName.makeName("className"));
		}

		return jcmff == null ? null : jcmff.getCurrentClassName();
	}

	protected String getAliasRef()
	{
		String ref = "";
		XiNode classNameNode = (XiNode) getObject(CLASS_NAME_FIELD_NAME
				.getLocalName());
		if (classNameNode != null)
		{
			// get classpath info
			ref = JavaClassMethodUtility.getClasspathName(classNameNode);
		}

		return ref;
	}

	public List getHiddenReferences()
	{
		List refs = super.getHiddenReferences();

		// This can return "" if no classpath alias is used
		String ref = getAliasRef();
		// An empty alias means no classpath alias is used, so no hidden reference is added.
		if (!ref.equals(""))
		{
			refs.add(new DesignerResourceReference(ref));
		}

		return refs;
	}

	/***************************************************************************
	 * Updates the classpath alias of the class name when the referenced resource changes.
	 ***************************************************************************/
	public boolean referenceChanged(String refPath, String refname)
	{
		boolean didRefChange = false;
		// is this us?
		if (refPath.equals(getAliasRef()))
		{
			// changed!
			XiNode classNameNode;
			try
			{
				classNameNode = (XiNode) getObject(CLASS_NAME_FIELD_NAME.getLocalName());
				classNameNode = JavaClassMethodUtility.setClasspathName(classNameNode, refname);
				setObject(CLASS_NAME_FIELD_NAME.getLocalName(), classNameNode);
				didRefChange = true;
			}
			catch (ContentException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			didRefChange = super.referenceChanged(refPath, refname);
		}
		return didRefChange;
	}

	/*
	 * This method will conveniently return the java class name
	 */
	public String getJavaClassName()
	{
		String className = null;
		XiNode data = ((XiNodeActivityModel) this.getModel()).getData();
		if (data != null)
		{
			// Get the config part from top element
			XiNode config = XiChild.getChild(data, ExpandedName.makeName("config"));
			if (config != null)
			{
				XiNode classElement = XiChild.getChild(config, ExpandedName.makeName("ClassName"));
				if (classElement != null)
				{
					className = XiChild.getString(classElement,
							JavaClassMethodConstants.CLASS_NAME_FIELD);
				}
			}
		}
		return className;
	}


	/* Notify the schema tool before the resource is deleted. */
	public void willBeDeleted()
	{
		// Notification happens before the superclass delete or move, while the resource is still
		// at its old location.
		registerSchemaChange();
		super.willBeDeleted();
	}

	public void willBeMoved(DesignerDocument doc) throws MoveVetoException
	{
		registerSchemaChange();
		super.willBeMoved(doc);
	}

	/* Notify the schema tool when moved */
	public void wasMoved(DesignerDocument doc)
	{
		registerSchemaChange();
		super.wasMoved(doc);
	}

	public void didAddToDocument(DesignerDocument dd)
	{
		registerSchemaChange();
	}

	/**
	 * Updates the object in the object repository whenever a button is pressed.
	 * 
	 * @param form
	 *            - the Configuration when the button event occurs.
	 * @param buttonKey
	 *            - name of the button on the panel where the button is pressed.
	 */
	public void buttonPressed(ConfigForm form, String buttonKey)
	{
		super.buttonPressed(form, buttonKey);
		// Update the object
		updateObjectProvider();
	}

	/**
	 * Updates the object of this resource in the object provider.
	 */
	public void updateObjectProvider()
	{
		ObjectProvider prov = getDesignerDocument()
				.getApplication().getObjectProvider();
		String root = prov.getRootUri(getFullURI());

		// building the resource URI
		String fullURI = root + getPath().substring(1);

		try
		{

			try
			{
				// register the factory for the resource
				String resource_name = "javaschema";
				prov.registerFactory(resource_name, XiNode.class.getName(), new SharedResourceObjectFactory(), false);
			}
			catch (NotAllowedException e1)
			{
				// Ignore this exception
			}

			// get object for the resource
			XiNode workObj = (XiNode) prov.getObject(fullURI, XiNode.class, false);
			// work object is currently stored as data in the resource model
			XiNode dataNode = ((XiNodeActivityModel) this.getModel()).getData();
			// The model's data node is stored only when the provider holds a different object.
			if (dataNode != workObj)
				prov.setObject(fullURI, dataNode);

		}
		catch (ObjectRepoException e)
		{
			getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError("BW-JAVA-100039", fullURI, e.toString()));
		}
		catch (Throwable e)
		{
			getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError("BW-JAVA-100039", fullURI, e.toString()));
		}
	}


	/** SchemaTool API: need to notify the schema tool that URLs/Namespaces were added/removed. */
	private void registerSchemaChange()
	{
		// register the change with the schema tool if we have a schema,
		// a designer document and a schema tool.
		try
		{
			// Getting the namespace may run the conversion; the tool is notified only if a
			// namespace exists, and conversion or class loading failures skip notification without
			// error.
			SmNamespace namespace = getSmNamespace(null);
			// make sure we got the schema

			if (namespace != null)
			{

				DesignerDocument doc = getDesignerDocument();
				if (doc != null)
				{

					SchemaTool tool = (SchemaTool) doc.getTool(SchemaTool.NAME);
					if (tool != null)
					{
						// say we changed this resource
						tool.registerTnsResourceChange(SchemaToolUtilities.getSystemID(this));
					}
				}
			}
		}
		catch (com.tibco.xml.conversion.ConversionException e)
		{
			// the conversion didn't run. no schema, no reason to register the system ID
		}
		catch (ClassNotFoundException e)
		{
			// the class didn't load; nothing to register
		}
		catch (IOException e)
		{
			// problem getting the file or schema; nothing to register

		}
		catch (MultiSchemaNotSupportedException e){

		}
	}

	public ArrayList getConfigErrorList()
	{
		if (m_configErrorList == null)
			m_configErrorList = new ArrayList();
		return m_configErrorList;
	}

}
