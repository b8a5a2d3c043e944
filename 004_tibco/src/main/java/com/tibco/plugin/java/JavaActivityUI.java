package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.DialogUtils;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.ScreenUtilities;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.JavaTokenMarker;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class JavaActivityUI extends BWActivityResource implements FieldChangeListener, JavaCodeActivityConstants, Abortable {

	private static final String TYPE = "ae.javapalette.javaActivity";

	// Table for field initialization.
	private final static int tableDisplayHeight = 125;
	private final static int nameColumnWidth = 180;
	private final static int typeColumnWidth = 45;
	private final static int cardinalityColumnWidth = -1;

	private static final String CODE_FORM = "Code";

	protected XiFactory xiFactory=XiFactoryFactory.newInstance();

	private static ResourceManager resourceManager = ResourceManager.manager;
	// Choices
	
	// Types
	private static final String STRING_TYPE = "string";
	
	private String [] typeChoices = {"binary", "boolean", "byte", "char", "date", "dateTime", "double", "float", "int", "long", "short", "string", "ObjectReference"};

	// Cardinality
	private static final String OPTIONAL_CARDINALITY = "optional";
	
	private String [] cardinalityChoices = {"optional", "required", "repeating"};
	
	// Cardinality labels
	protected static final String OPTIONAL_LABEL = resourceManager.getString("ae.javapalette.javaActivity.choice.optional.label");
	protected static final String REQUIRED_LABEL = resourceManager.getString("ae.javapalette.javaActivity.choice.required.label");
	protected static final String REPEATING_LABEL = resourceManager.getString("ae.javapalette.javaActivity.choice.repeating.label");
	private static final String optionalDisplayLabel=OPTIONAL_LABEL;

	private String [] cardinalityDisplay = { optionalDisplayLabel, 
		                                     REQUIRED_LABEL,  
											 REPEATING_LABEL};

	// Name check string
	private static final String INVALID_JAVA_CHARACTERS = ResourceManager.manager.getString("ae.javapalette.javaActivity.invalidJavaCharacters.text");

	// Instance variables.
	private JEditTextArea errorDialogArea;
	private JEditTextArea sourceTextArea;
	private JFrame sourceFrame;
	private JFrame errorFrame;
	
	private boolean insideFieldChange = false;
	
	protected SmElement inputClass;
	protected ArrayList inputDataNames = new ArrayList();
	protected String errorText = "";
	
	protected static String COMPILE_NEEDED_MSG = ResourceManager.manager.getString("ae.javapalette.javaActivity.compile.needed.message");
	
	// Different errors/compile results.
	protected static final int COMPILE_FAILURE = -1;
	protected static final int COMPILE_NEEDED = 0;
	protected static final int COMPILE_SUCCESS = 1;
	
	// Text for tips.
	protected static String COMPILE_TIP = ResourceManager.manager.getString("ae.javapalette.javaActivity.Compile.tooltip");
	protected static String ERROR_TIP = ResourceManager.manager.getString("ae.javapalette.javaActivity.viewErrors.tooltip");
	protected static String EDITOR_TIP = ResourceManager.manager.getString("ae.javapalette.javaActivity.ShowSource.tooltip");
	
	protected static String COMPILER_ERROR = ResourceManager.manager.getString("ae.javapalette.javaActivity.compiler.error.message");
	
	private boolean editorNotUp = true;
	
	// sharable compiler
	private static JavaCodeCompiler javaCodeCompiler = null;
/**
 * JavaActivityUI constructor comment.
 */
public JavaActivityUI() {
	super();
}

/**
 * JavaActivityUI constructor comment.
 * @param isNew boolean
 */
public JavaActivityUI(boolean isNew) {
	super(isNew);
}
	@Override
	protected void initModel() throws Exception {
		super.initModel();
	}


@Override
public String getResourceType() {
	return TYPE;
}

	@Override
	public NamedView[] createConfigViews(DesignerDocument document) {
		NamedView [] superView = super.createConfigViews(document);

		// The following named views will hold forms.
		ArrayList views= new ArrayList();

		// The forms from super must be added first.
		for (int i = 0; i < superView.length; i++)
		{ 
			views.add(superView[i]);
		}
		
		// Last tab is "Code" consisting of "ByteCode" and "Source.
		views.add(PaletteHelper.buildForm(document, this, CODE_FORM));

		// Set up the buttons.
		// Remove Compile, viewErrors and ShowSource buttons and re-add them.
		// This ensures the correct ordering on the panel buttons.
		removeButton( "Compile" );
		removeButton( "viewErrors" );
		removeButton( "ShowSource" );
		
		addButton ( getPropertyDisplayName("ShowSource"), "ShowSource" );
		addButton ( getPropertyDisplayName("viewErrors"), "viewErrors");
		addButton ( getPropertyDisplayName("Compile"), "Compile");
		
		// Compile button tooltip.
		getConfigFormGroup().getButton("Compile").setToolTipText(COMPILE_TIP);
		// Error button tootip.
		getConfigFormGroup().getButton("viewErrors").setToolTipText(ERROR_TIP);	
		// Editor button tootip.
		getConfigFormGroup().getButton("ShowSource").setToolTipText(EDITOR_TIP);			


		// Compile, view errors and ShowSource buttons initial state
		AEResource parent = document.currentSelection();
		boolean isWritable = parent.isWritable();
		
		// Compile button should only be active if it can be written into the parent.
		getConfigFormGroup().getButton("Compile").setEnabled(isWritable);
			
			
		// Errors can be viewed only after a failed compile in this session, so the button starts
		// disabled.
		getConfigFormGroup().getButton("viewErrors").setEnabled(false);
		getConfigFormGroup().getButton("ShowSource").setEnabled(isWritable);
			
		return (NamedView [])views.toArray(new NamedView []{});
	}

	@Override
	public void afterInspect(DesignerDocument document){
		
		// Initialize compiler once.
		if(javaCodeCompiler == null)
		{
			try
			{
				javaCodeCompiler = new JavaCodeCompiler();
			}
			catch (Exception err) 
			{
				// The exception message is used as the last part of a property key to look up a
				// display string.
				showErrorMessage(AEResourceUtils.getDisplayNameForProperty("ae.javapalette.javaActivity.err." + err.getMessage()));
				getConfigFormGroup().getButton("Compile").setEnabled(false);
			}
		}
		
		// Listen to the fields.
		PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);
		PaletteHelper.getForm(CODE_FORM, this).addFieldChangeListener(this);

		// With checkName false, a missing fileName alone does not count as needing an update; only
		// a fileName or packageName that differs from the default does, such as after the activity
		// or process is renamed.
		if (needsSourceUpdate(false)) {
			updateSourceField();
		}
		else
		{
			// Handle opening pre-existing resources with an empty full source.
			if(getValue("fileName") == null){
				((JavaCodeFormField)getField(CODE_FORM, "fullsource")).setFullSource(
						JavaCodeCompiler.generateFullCode(getDefaultClassName(), getDefaultPackageName(), "", new Vector(), new Vector()),
						false);
			}
		}
		
		// Update the input schema and compile status on inspect.
		saveInputSchema();
		updateCompileStatus();

		// Error frame.
		getConfigFormGroup().getButton("viewErrors").setEnabled(false);
		// Last error.
		errorText = "";		
		 
		super.afterInspect(document);
	}

	@Override
	public void afterClose(DesignerDocument document){
		// Remove the listeners.
		PaletteHelper.getForm("Configuration", this).removeFieldChangeListener(this);
		PaletteHelper.getForm(CODE_FORM, this).removeFieldChangeListener(this);
		super.afterClose(document);
	}	
	public void buildCodeForm(ConfigForm form, DesignerDocument document){

		// Make the byte code field invisible.
		ByteCodeFormField byteCodeFF = new ByteCodeFormField("byteCode", "class", "name", "byteCode");

		// Build and add the source field.
		JavaCodeFormField javaCodeFF = new JavaCodeFormField("fullsource",
				                                             getPropertyDisplayName("fullsource"));
		                                                                                           
		javaCodeFF.setExpandVertically(true);
		form.addField(javaCodeFF);

		form.addField(byteCodeFF);
		addView(form);
	}

	
@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument document)
	{
		super.buildConfigurationForm(form, document);

		// Add the java codes: The javaArchive field.
		ReferenceURIFormField javaArchive = new ReferenceURIFormField("javaArchive",
																	  getPropertyDisplayName("javaArchive"));
		
		// jar file filter.
		TreeFilter [] treeFilters = { new ResourceTypeTreeFilter("ae.alias.library") };

		javaArchive.setFilters(treeFilters);
		form.addField(javaArchive);
		
		// Add the input/ouput data fields.
		TableFormColumn[] columns = {
			new TableFormColumn("fieldName",           getPropertyDisplayName("fieldName"),           1,  "", true),
			new TableFormColumn("fieldType",		   getPropertyDisplayName("fieldType"),		      typeChoices,  STRING_TYPE, true),
			new TableFormColumn("fieldRequired",		   getPropertyDisplayName("fieldRequired"),	      cardinalityDisplay, cardinalityChoices, optionalDisplayLabel, true)
		};
		// Only the name column rejects the configured invalid Java characters, because names
		// become Java identifiers in the generated source.
		columns[0].invalidCharacters = INVALID_JAVA_CHARACTERS;
		
		columns[0].defaultWidth = nameColumnWidth;
		columns[1].defaultWidth = typeColumnWidth;
		// The cardinality column width is -1, unlike the fixed widths of the other two columns.
		columns[2].defaultWidth = cardinalityColumnWidth;
		
		// Both tables share the same column objects, so the width and invalid-character settings
		// apply to both.
		TableFormField inputData = new TableFormField("inputData", getPropertyDisplayName("inputData"), columns, 15, tableDisplayHeight);
		inputData.setTableController(new DefaultTableController(inputData) {
			
			@Override
			public String		getPrefix() {
				// New input rows get names with this prefix, keeping them apart from output rows
				// that use "out_var_".
				return "in_var_";
			}

			@Override
			public boolean		useBestGuessValue() {return true;}
			
			// Column 1 (type) defaults to "string"; every other column, in practice cardinality,
			// defaults to the optional label.
			@Override
			public String getDefaultChoice(int column) {
				switch (column) {
					case 1: // type
						return STRING_TYPE;
					default:
						return optionalDisplayLabel;
				}
			}
		});

		inputData.setExpandVertically(true);
		form.addField(inputData);
		
		TableFormField outputData = new TableFormField("outputData", getPropertyDisplayName("outputData"), columns, 15, tableDisplayHeight);
		outputData.setTableController(new DefaultTableController(outputData) {
			
			@Override
			public String getPrefix() {
				return "out_var_";
			}

			@Override
			public boolean useBestGuessValue() {return true;}
			
			@Override
			public String getDefaultChoice(int column) {
				switch (column) {
					case 1: // type
						return STRING_TYPE;
					default:
						return optionalDisplayLabel;
				}
			}
		});

		outputData.setExpandVertically(true);
		form.addField(outputData);
		form.setResource(this);
		
	
}

	/**
	 * Save the input class schema from the input_data table field for activity class.
	 */
	protected void saveInputSchema() {
		// clear the array
		inputDataNames.clear();
		
		XiNode inputNode = (XiNode)getObject("inputData");
		
		MutableSchema mutableSchema = SmFactory.newInstance().createMutableSchema();
		mutableSchema.setNamespace("http://www.vendor.example/xmlns/bw/java");
		MutableType mutableType = MutableSupport.createType(mutableSchema, "javaCodeActivityInput");

		// Initialize the inputClass the element name is not used
		inputClass =
			MutableSupport.createElement(mutableSchema, "javaCodeActivityInput", mutableType);

		// With no inputData node, the type stays empty and inputDataNames stays cleared.
		if (inputNode != null) {
			// create the input SmType
			JavaActivity.createParameterClass(inputNode, mutableType);
			Iterator inputIterator = XiChild.getIterator(inputNode);

			while (inputIterator.hasNext()) {
				XiNode node = (XiNode) inputIterator.next();
				String fieldname =
					XiChild.getString(node, FIELDNAME_FIELD, "");
				inputDataNames.add(fieldname);
			}
		}
		
	}

	
	/**
	 * Get a field from a form.
	 * @return ConfigFormField.
	 */
	protected ConfigFormField getField(String formName, String propertyName)
	{
		// Collect the activity fields.
		ConfigForm form = PaletteHelper.getForm(formName, this);

		// Source field.
		ConfigFormField field = null;
		
		// Returns null when the form does not exist yet, as before the forms are built; callers
		// that cast and use the result directly assume it exists.
		if(form != null)
			field = form.getFieldForProperty(propertyName);
	
		return field;
	}

	/**
	* Reset the byte code when the component is pasted from the clipboard.
	*/	 
	public void didPasteFromClipboard() {
		try{
			// Reset the byteCode.
			setValue("byteCode", null);
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void wasMoved(DesignerDocument doc) {
		// clear byteCode
		clearByteCode();
	}

	/**
	 * Subclasses override this method to take actions whenever the user modifies a field value.
	 * @param event the event object for this particular field change
	 */
	@Override
	public void fieldChanged(FieldChangeEvent event) {
		
		// prevent recursive calls from setValue
		if(insideFieldChange){
			
			return;
		}
		String propName = event.getPropertyName();
		
		if (propName == null)
		{
		
			return; // Not interested in these events.
		}
			
		// block field events in this method.
		insideFieldChange = true;
		
		try{
			if (propName.equals("name")) {
				
				// reset compile status
				setCompileStatus(COMPILE_NEEDED);
		
				// Invalidate the byte code if the name changes.
				clearByteCode();
				
				// unblock field events in this method.
				insideFieldChange = false;
				
				return;
			}
		
			// A change to either table regenerates the source so the generated parameter members
			// match the new rows, and it drops the byte code because it no longer matches.
			if (propName.equals("inputData") || propName.equals("outputData")) {
				
				// reset compile status
		
				setCompileStatus(COMPILE_NEEDED); 
				
				updateSourceField();
				
				// Invalidate the byte code if the input/output fields change.
				clearByteCode();
				
				// unblock field events in this method.
				insideFieldChange = false;
				
				return;
			}
		
			// Edits to the source itself only mark the compile as needed and drop the byte code;
			// the source is not regenerated here.
			if (propName.equals("fullsource")) {
				
				// reset compile status
				setCompileStatus(COMPILE_NEEDED);
		
				// Invalidate the byte code if the java source fields change.
				clearByteCode();
				
				// unblock field events in this method.
				insideFieldChange = false;
			
				return;
			}

		} catch ( Throwable t )
		{
			t.printStackTrace();
			
			showErrorMessage( t.getMessage() );
		} 

		// unblock field events in this method.
		insideFieldChange = false;	
	}

	/**
	 * Update the source Field when one of the dependant fields update.
	 */
	protected void updateSourceField()
	{
		TableFormField inputData = ((TableFormField)getField("Configuration", "inputData"));

		// Output table form.
		TableFormField outputData = ((TableFormField)getField("Configuration", "outputData"));
		
		// Class Name.
		String oldClassName = getValue("fileName");
		
		// Check for name changes.
		if(needsSourceUpdate(true))
		{
			try
			{
				// Reset the class name and package names.
				setValue("fileName", getDefaultClassName());
				setValue("packageName", getDefaultPackageName());
				
				if( oldClassName == null)
				{
					oldClassName = getDefaultClassName();
				}
			}
			catch (Exception e)
			{
			}
		}
		
		// Update the java full source field.
		try
		{
				
			String newFullSource = JavaCodeCompiler.updateSource(oldClassName, getValue("fileName"), 
						   										 getValue("packageName"), getSourceCode(), 
	   															 inputData.getDataVector(), outputData.getDataVector());
																 
			((JavaCodeFormField)getField(CODE_FORM, "fullsource")).setFullSource(newFullSource, true);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			showErrorMessage(e.getMessage());
		}

	}

	/**
	 * This method returns the string corresponding to source code.
	 */
	protected String getSourceCode()
	{
		// See if full source is empty, then get the java code.
		String fullsource = (String)getValue("fullsource");
		String code;
		
		// A non-empty fullsource is returned unchanged; only when it is empty or missing is a full
		// class generated from the javaCode property and the two tables.
		if(fullsource == null || fullsource.equals(""))
		{
			code = (String)getValue("javaCode");
			if(code == null)
				code = "";
		}
		else
		{
			return fullsource;
		}

		// Input table form.
		Vector inputData = TableFormField.getDataVector(getObject("inputData"));
		
		// Output table form.
		Vector outputData = TableFormField.getDataVector(getObject("outputData"));
		
		// The entire source. Needs name, package as well.
		return JavaCodeCompiler.generateFullCode(	(String)getValue("fileName"), 
													(String)getValue("packageName"), 
													code, 
													inputData, 
													outputData);

	}

	/**
	 * Clear the byte code.
	 */
	protected void clearByteCode()
	{
		// The byte code field may not be built yet, in which case there is nothing to clear.
		ByteCodeFormField bytecodeField = ((ByteCodeFormField)getField(CODE_FORM, "byteCode"));
		
		if(bytecodeField != null)
		{
			bytecodeField.clear();
		}
	}


	/**
	 * @see com.tibco.ae.designerapi.AEResource#getHiddenReferences()
	 */
	@Override
	public List getHiddenReferences() {
		// Be helpful to BW Designer and tell it about all references we have.
		List resourceRefList = super.getHiddenReferences();

		// Only add the reference if it's not an empty String.
		String javaArchivePath = (String)getValue("javaArchive");
		
		// An empty or null archive path adds no reference.
		if ((javaArchivePath != null) && (javaArchivePath.equals("") == false)) {
			resourceRefList.add(new DesignerResourceReference(javaArchivePath));
		}
		
		return resourceRefList;
	}

	@Override
	public boolean referenceChanged(String oldReferenceURI, String newReferenceURI) {
		boolean replaced = false;
		
		String javaArchive = (String)getValue("javaArchive");
		
		// Only an exact match on the stored archive URI is replaced; the return value tells the
		// caller whether anything changed.
		if ((javaArchive != null) && (oldReferenceURI.equals(javaArchive) == true)) {
			try {
				setValue("javaArchive", newReferenceURI);
				replaced = true;
			}
			catch(ContentException ce) {
				ce.printStackTrace();
			}
		}
		return replaced;
	}

	/**
	 * This method compiles the source and stores the compile errors in errorText.
	 */
	public void doCompile() throws Throwable 
	{
				
		String jarFileName = (String)getValue("javaArchive");
		
		// Reset the shared Class Loader
		SharedClassLoader.reset();
		
		// Get the java class path string.
		JavaClassMethodUtility.updateClassLoader(getDesignerDocument(), jarFileName);

		String classPath = SharedClassLoader.getClassPathString();
	
		String fileName = (String)getValue("fileName");
		String packageName = (String)getValue("packageName");
		
		// Compile the source.
		errorText = javaCodeCompiler.compile(classPath, getRootFolderName(), packageName, fileName, getSourceCode());	
	}

	 public void abort( String jobDescription, Object data [ ]  ) {
	 }
	 
	 public static void showCompilerError( Frame owner, Throwable throwable )
	{
		// Show the exception.
		DesignerError [] errors =  
			new DesignerError []
			{
				new DesignerError 
				( 
					"BW-JAVA-100002 " + COMPILER_ERROR,
	                throwable.getLocalizedMessage() 
	            )
			};

		// Create the error dialog.
		AEErrorDialog errorDialog = 
		new AEErrorDialog (
							owner, 
							COMPILER_ERROR, 
							true, 
							errors);

		errorDialog.show();
	}
	
	/**
	 * This method compiles the source and saves the byte code.
	 */
	public void doCompileAndSaveByteCode() 
	{

		// Reset the error text.
		errorText = "";
		getConfigFormGroup().getButton("viewErrors").setEnabled(false);
		// Compile stays disabled until every path below ends; each exit re-enables it only if the
		// shared compiler exists.
		getConfigFormGroup().getButton("Compile").setEnabled(false);

		// Update the source.
		try
		{
			if(needsSourceUpdate(true))
			{		
				updateSourceField();
			}
			else
			{
				// Even when the names match the defaults, the source is rebuilt from the current
				// tables and written back only if it changed, so compiling always uses matching
				// parameter members.
				String previousFullSource = getSourceCode();
				
				TableFormField inputData = ((TableFormField)getField("Configuration", "inputData"));
				TableFormField outputData = ((TableFormField)getField("Configuration", "outputData"));
				
				// Check to see if the update is needed.
				String newFullSource = JavaCodeCompiler.updateSource( (String)getValue("fileName"), (String)getValue("fileName"), 
																	  (String)getValue("packageName"), previousFullSource, 
																	  inputData.getDataVector(), outputData.getDataVector());

				if(!previousFullSource.equals(newFullSource))
				{
			   		((JavaCodeFormField)getField(CODE_FORM, "fullsource")).setFullSource(newFullSource, true);
				}
			}
			
			BusyWait busyWait = new BusyWait( getDesignerDocument().getFrame(), getPropertyDisplayName( "compiling" ), getPropertyDisplayName( "compiling" ) ) ;
		
			// Runs doCompile by name through BusyWait so the user can abort; doCompile sets
			// errorText.
			busyWait.executeAllowsAborting( this, "doCompile" );
			 
			if ( busyWait.wasAborted() )
			{
				// After an abort, partly written class files are removed, and the compile status
				// and byte code are left as they were.
				javaCodeCompiler.removeClassFiles();

				getConfigFormGroup().getButton("Compile").setEnabled(javaCodeCompiler != null);

				return;
			}
		}		
		catch (JavaPluginException  jex)
		{
			showCompilerError( getDesignerDocument().getFrame(), jex);
			getConfigFormGroup().getButton("Compile").setEnabled(javaCodeCompiler != null);
			return;
		}
		catch (java.lang.Throwable  ex)
		{
			ex.printStackTrace();
			errorText = ex.getMessage();
			showErrorFrame();
			getConfigFormGroup().getButton("Compile").setEnabled(javaCodeCompiler != null);
			return;
		}
	
		// Invalidate any previous byte code.
		clearByteCode();
		
		// If there were any compilation errors.
		if(errorText.length() > 0)
		{						
			// Set the compile result.
			setCompileStatus(COMPILE_FAILURE);
		
			// Enable the error dialogue button
			getConfigFormGroup().getButton("viewErrors").setEnabled(true);
			
			// Report this error.
			showErrorFrame();
		}
		else
		{
			// set status as success
			setCompileStatus(COMPILE_SUCCESS);
			
			String fileName = (String)getValue("fileName");
			
			// Every class file produced, including nested or extra classes, is stored in the byte
			// code field.
			Vector byteCodeFiles = javaCodeCompiler.loadClassFiles();
	
			ByteCodeFormField bytecodeField = ((ByteCodeFormField)getField(CODE_FORM, "byteCode"));
			
			for(int i = 0; i < byteCodeFiles.size(); i++)
				bytecodeField.addItem((ByteCodeValue)byteCodeFiles.elementAt(i));
			
			// Notify the user.
			DialogUtils.showInfoDialog(	getDesignerDocument().getFrame(),
		    							"ae.javapalette.javaActivity.compile.success.message");

			// Just compiled so resource should be dirty.
			setDirty(true);
		}
	
		getConfigFormGroup().getButton("Compile").setEnabled(javaCodeCompiler != null);
	}

	/**
	 * This method compiles the source and saves the byte code.
	 */
	public String doCompileAll() throws Throwable {

		// For returning compile result
		String result = "";
		
		// The compiler is created here if needed, with no dialog and no button state, so this path
		// can run without the form being open.
		if (javaCodeCompiler == null)
			javaCodeCompiler = new JavaCodeCompiler();
			
		// Get the classpath file
		String jarFileName = (String)getValue("javaArchive");
		
		// Reset the shared Class Loader
		SharedClassLoader.reset();
		
		// Get the java class path string.
		JavaClassMethodUtility.updateClassLoader(getDesignerDocument(), jarFileName);
	
		String classPath = SharedClassLoader.getClassPathString();
	
		String fileName = (String)getValue("fileName");
		String packageName = (String)getValue("packageName");	
		String fullsource = getSourceCode();
				
		Vector inputData = TableFormField.getDataVector(getObject("inputData"));
		Vector outputData = TableFormField.getDataVector(getObject("outputData"));

		boolean needUpdate = false;
		
		// Update the source file if necessary
		if ( needsSourceUpdate(true) ) 
		{
			if ( fileName == null )
				fileName = getDefaultClassName();
			if ( packageName == null )
				packageName = getDefaultPackageName() ;
			
			// The existing source is renamed from its current fileName (or the default when null)
			// to the default class and package, and the default names are then used for the
			// compile.
			fullsource = JavaCodeCompiler.updateSource(		fileName, getDefaultClassName(), getDefaultPackageName(), 
	   														fullsource, inputData, outputData);
																 
			fileName = getDefaultClassName();
			packageName = getDefaultPackageName();
			needUpdate = true;
	
		}
		else
		{						
			// Check to see if the update is needed.
			String newFullSource = JavaCodeCompiler.updateSource( 	fileName, getDefaultClassName(), getDefaultPackageName(), 
																	fullsource, inputData, 	outputData);
	
			if(!fullsource.equals(newFullSource))
			{
				fullsource = newFullSource;
				needUpdate = true;
			}
			
		}
		
		// Compiles the possibly updated source in memory; the fields are written only afterwards,
		// so the compile does not depend on them.
		result = javaCodeCompiler.compile(classPath, getRootFolderName(), packageName, fileName, fullsource);
			
		if ( needUpdate )
		{
			// Update fields if necessary because fileName, packageName or fullsouce changed. 
			setValue("fileName",    fileName);
			setValue("packageName", packageName);
			setValue("fullsource",  fullsource);
		}
				
		// Update the byte codes

		Vector byteCodeVec = javaCodeCompiler.loadClassFiles();
		
		// The byte code node is rebuilt and set directly through setObject instead of the form
		// field, so it works without the Code form.
		XiNode byteCodeNode =  xiFactory.createElement(BYTECODE_FIELD);
		
		for (int i = 0; i < byteCodeVec.size(); i++) {			
			ByteCodeFormField.addByteCodeValue(
				byteCodeNode,
				(ByteCodeValue) byteCodeVec.elementAt(i));
		}

		// update the field value
		setObject("byteCode", byteCodeNode);
		
		return result;
	}

	/**
	 * Show the JavaCodeSourceDialog.
	 */
	private void showSourceFrame(String the_source_code)
	{
		if(sourceFrame == null)
		{
			sourceFrame = new JFrame(getPropertyDisplayName("ShowSource"));
			sourceFrame.setIconImage(ResourceManager.manager.getImage("window.icon"));
			
			sourceTextArea = new JEditTextArea( JavaCodeFormField.getTextAreaDefaults() );
			sourceTextArea.setTokenMarker(new JavaTokenMarker());
			sourceTextArea.setEditable( true );
		
			JButton ok = new JButton( getPropertyDisplayName( "ok" ) );
			ok.addActionListener(new ActionListener(){
									public void actionPerformed(ActionEvent e){
										// Update the source code.
										((JavaCodeFormField)getField(CODE_FORM, "fullsource")).setFullSource(sourceTextArea.getText(), true);
			
										getConfigFormGroup().getButton("ShowSource").setEnabled(true);
										sourceFrame.setVisible(false);
									}
								});

			JButton cancel = new JButton( getPropertyDisplayName("cancel") );
			cancel.addActionListener(new ActionListener(){
										public void actionPerformed(ActionEvent e){
											getConfigFormGroup().getButton("ShowSource").setEnabled(true);
											sourceFrame.setVisible(false);
									   }
									});
			
			sourceFrame.addWindowListener(new WindowAdapter(){
										public void windowClosing(WindowEvent e){
											getConfigFormGroup().getButton("ShowSource").setEnabled(true);
										}
				
									});
		

			// Pack up the buttons at the bottom.
			JPanel buttonPanel = new JPanel(new BorderLayout(0,0));
			JPanel panel = new JPanel(new GridLayout(1,2,5,0));
			panel.add(ok);
			panel.add(cancel);
			buttonPanel.add(panel, "East");
			buttonPanel.setBorder(new EmptyBorder(4,4,4,4));
			sourceFrame.getContentPane().add(buttonPanel, "South");

			// Pack up the java source at the top.
			JScrollPane templatePane = new JScrollPane(sourceTextArea);
			templatePane.setPreferredSize(new Dimension(500,500));
			templatePane.setBorder(new EmptyBorder(4,4,0,4));
			sourceFrame.getContentPane().add(templatePane, "Center");
		}
		
		// Build the File summary.
		String fileName = (String)getValue("fileName");
		
		// The title prefix is read from the javaCode system property; when it is unset the title
		// starts with "null".
		String java_code = System.getProperty("javaCode");		
		
		sourceFrame.setTitle(java_code +
							 "/javaCode/" +
							 getRootFolderName() +
							 "/" +
							 getPathFromPackage() +
							 "/" +
							 fileName +".java");
		
		sourceTextArea.setText(the_source_code);
		sourceTextArea.setCaretPosition(0);

		sourceFrame.pack();
		ScreenUtilities.centerInScreen(sourceFrame);
		
		// ShowSource stays disabled while the frame is open; ok, cancel and window closing
		// re-enable it.
		getConfigFormGroup().getButton("ShowSource").setEnabled(false);
		sourceFrame.setVisible(true);
	}
	
	/**
	 * Handle button presses.
	 */
	@Override
	public void buttonPressed(ConfigForm form, String buttonName)
	{
		if(buttonName.equals("Compile") )
		{			
			doCompileAndSaveByteCode();		
		}
		else if(buttonName.equals("viewErrors") )
		{
			showErrorFrame();
		}
		else if(buttonName.equals("ShowSource") )
		{
			// Get the Java editor from preferences (may be an empty string)
			String jExec = getDesignerDocument().getApplication().getUserPreference("java.editor.path", "");
			
			// If executable not defined
			if (jExec.equals("")) 
			{			
				// Always update the sources before ShowSource.
				if(needsSourceUpdate(true))
				{
					updateSourceField();
				}
				// Show source code in internal java code editor
				showSourceFrame(getSourceCode());
			}
			else if (editorNotUp)	// Editor is up, do not show it again
			{
				try
				{
					// Always update the sources before ShowSource.
					if(needsSourceUpdate(true))
					{
						updateSourceField();
					}		
					
					// Disable control
					((JavaCodeFormField)getField(CODE_FORM, "fullsource")).setEnabled(false);
					getConfigFormGroup().getButton("ShowSource").setEnabled(false);

					// Set up command and path for editor launch
					String className = (String)getValue("fileName");		
					
					// The source is written under the compiler's temp path plus the root folder
					// name, and the same path is built again below for the editor to open.
					JavaCodeCompiler.writeSourceFile( 	javaCodeCompiler.getTempPath() + getRootFolderName() + "/",
														className, getSourceCode() );
					
					String editFile = javaCodeCompiler.getTempPath() + getRootFolderName() + "/" + className + ".java";
					
					File editFileObject = new File(editFile);
					
					editFile = editFileObject.getAbsolutePath();
					
					String cmd = jExec;
					
					// editor launch thread
					Thread launcher = new Thread(new editorLauncher(cmd,editFile));

					launcher.start();
				} // end try
				catch (Throwable t)
				{
					showErrorMessage(t.getMessage());
					getConfigFormGroup().getButton("ShowSource").setEnabled(true);
				}
			} // end editor not up

		}
		else 
		{
			// Fire the name event to set the package name, class name and source.
			if(getValue("fileName") == null && buttonName.equals( "ok" ) )
			{
				try
				{
					// Reset the class name and package names.
					setValue("fileName", getDefaultClassName());
					setValue("packageName", getDefaultPackageName());
				}
				catch (Exception e)
				{
				}
			}
					
			// Call super's implementation
			super.buttonPressed( form, buttonName );
			
			// Update the source if the source field is empty.
			if(getValue("fileName") == null && buttonName.equals( "reset" ) )
			{
				((JavaCodeFormField)getField(CODE_FORM, "fullsource")).setFullSource(
						JavaCodeCompiler.generateFullCode(getDefaultClassName(), getDefaultPackageName(), "", new Vector(), new Vector()),
						false);
			}

			updateCompileStatus();
		}
	}
	/**
	 * When opening the activity for the first time, the compile status is not set.
	 * Check the bytecode field content, if it is null, the compile status should be compile needed.
	 * 
	 */
	public void updateCompileStatus(){
		
		ByteCodeFormField bytecodeField = ((ByteCodeFormField)getField(CODE_FORM, "byteCode"));
		
		// Any stored byte code counts as a successful compile; this does not check that it matches
		// the current source.
		if(bytecodeField.isEmpty())
			setCompileStatus(COMPILE_NEEDED);
		else setCompileStatus(COMPILE_SUCCESS);
	}

	public void setCompileStatus(int compileResult)
	{
		JavaCodeFormField javaCodeFormField = (JavaCodeFormField)getField(CODE_FORM, "fullsource");

		// Both COMPILE_NEEDED and COMPILE_FAILURE show the same error icon and the compile-needed
		// message.
		if(compileResult == COMPILE_SUCCESS)
		{
			// Clear the error icons and messages.
			getConfigFormGroup().getButton("Compile").setIcon(null);
			javaCodeFormField.setFieldVerificationError(null);
		}
		else
		{
			// Set the error icon and error message.
			getConfigFormGroup().getButton("Compile").setIcon( ConfigFormField.VALIDATION_ERROR_ICON );
			javaCodeFormField.setFieldVerificationError(new DesignerError(COMPILE_NEEDED_MSG, COMPILE_NEEDED_MSG));
		}
	}
	
	/**
	 * Return the name of the project's root folder.
	 */
	private String getRootFolderName()
	{
		return getDesignerDocument().getRootFolder().getName();
	}
	
	/**
	 * Return the folder path derived from the activity's package name.
	 */

	public String getPathFromPackage()
	{
		return JavaCodeCompiler.getPathFromPackage((String)getValue("packageName"));
	}


	/**
	 * Return the default class name for the activity.
	 */
	private String getDefaultClassName()
	{
		ProcessDefinition procDef = (ProcessDefinition)getParent();
		
		String className = "";
		
		// Without a parent process definition the default class name is the empty string.
		if(procDef != null)
		{
			// Form the class name from process name and activity name.
			className = JavaCodeCompiler.makeValidJavaString( procDef.getName() + (String)getValue("name"), false );
		}

		return className;
	}
	
	/**
	 * Return the default pakage name for the activity.
	 */
	private String getDefaultPackageName()
	{
		String packName = getPath();
	
		int lastDotIndex = packName.lastIndexOf(".");
		
		if(lastDotIndex == -1)
			lastDotIndex = packName.length();

		// The path is taken to start with a one-character prefix that is dropped, and it is cut
		// before its last dot; with no dot the whole rest is kept.
		packName = packName.substring(1, lastDotIndex);
			
		return JavaCodeCompiler.makeValidJavaString(packName, true);
	}
	
	/**
	 * Set focus to the source field when the second tab is selected.
	 */
	@Override 
	public void tabChanged(int originalTab, int newTab)
	{	
		// Call default behaviour.
		super.tabChanged(originalTab, newTab);
		
		// Tab index 1 is taken to be the Code tab, added after the super forms in
		// createConfigViews.
		if(newTab == 1)
		{
			// Set focus to the Source field.
			try
			{
				((JavaCodeFormField)getField(CODE_FORM, "fullsource")).requestFocus();
			}
			catch (Exception ex)
			{
			}
		} 
	} 

	/**
	 * Determine whether to update the source code. 
	 * @param checkName whether a missing file name also requires an update.
	 * @return whether to source code requires updating.
	 */
	private boolean needsSourceUpdate(boolean checkName)
	{
		boolean needsUpdate = false;
		
		// File and package name.
		String oldFileName = (String)getValue("fileName");
		String oldPackageName = (String)getValue("packageName");
		
			
		// Check to see if the file name is missing.
		if(oldFileName == null && checkName)
		{
			needsUpdate = true;
		}
		
		// A stored fileName or packageName that differs from the current default, as after a
		// rename, needs an update; a null packageName alone never does.
		if(null!=oldFileName && !oldFileName.equals(getDefaultClassName())){
			needsUpdate=true;
		}
		// Check to see if the package is missing or the same.
		if(null!=oldPackageName && !oldPackageName.equals(getDefaultPackageName()))
		{
			needsUpdate = true;
		}
		return needsUpdate;
	}

	private void showErrorMessage(String message)
	{
		Toolkit.getDefaultToolkit().beep();
	
		JOptionPane.showMessageDialog(
			getDesignerDocument().getFrame(), 
			message,
			resourceManager.getString("dialog.title.stop"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Show the JavaCompileErrorDialog.
	 */
	private void showErrorFrame()
	{
		if(errorFrame == null)
		{
			errorFrame = new JFrame(getPropertyDisplayName("viewErrors"));
			errorFrame.setIconImage(ResourceManager.manager.getImage("window.icon"));
			
			errorDialogArea = new JEditTextArea( JavaCodeFormField.getTextAreaDefaults() );
			errorDialogArea.setTokenMarker(new JavaTokenMarker());
			errorDialogArea.setEditable( false );	

			// Pack up the java source at the top.
			JScrollPane templatePane = new JScrollPane(errorDialogArea);
			templatePane.setPreferredSize(new Dimension(500,500));

	
			errorFrame.getContentPane().setLayout(new BorderLayout(0,8));
			errorFrame.getContentPane().add(templatePane, "Center");
			
			errorFrame.setTitle(getPropertyDisplayName("viewErrors"));

			// Pack up the buttons at the bottom.
			JPanel buttonPanel = new JPanel(new BorderLayout(0,0));
	
			JButton close = new JButton(getPropertyDisplayName("close") );
			close.addActionListener(new ActionListener(){
								public void actionPerformed(ActionEvent e){
									errorFrame.setVisible(false);
								}
							});
			
			buttonPanel.add(close, "East");
			errorFrame.getContentPane().add(buttonPanel, "South");

			templatePane.setBorder(new EmptyBorder(5,5,5,5));
			buttonPanel.setBorder(new EmptyBorder(5,5,0,5));
		}

		// Show the previously cached errors.
		errorDialogArea.setText(errorText);
		errorDialogArea.setCaretPosition(0);

		errorFrame.pack();
		ScreenUtilities.centerInScreen(errorFrame);
		
		errorFrame.setVisible(true);		
	}
	
	/**
	 * Add the additional properties.
	 */
	@Override
	protected void addProperties(ArrayList properties)
	{
		super.addProperties( properties );
		// fullsource is added to the saved properties so the edited source is stored with the
		// resource.
		properties.add("fullsource");
		
	}
	
class editorLauncher implements Runnable {

	String command;				// Command name
	String filePath;			// Source file name
	
	public editorLauncher (String cmd, String fileName) {
		
		command = cmd;
		filePath = fileName;
		// Constructing a launcher clears editorNotUp at once, on the caller's thread, so a second
		// ShowSource press is ignored before the thread even starts; run() sets it back to true
		// whether or not the editor or the file read fails.
		editorNotUp = false;

	}
	
    /**		
	 * Run the editor thread
	 */
	@Override
	public void run(){

		// Source field.
		JavaCodeFormField fullsourceField = ((JavaCodeFormField)getField(CODE_FORM, "fullsource"));
			
		try {
			
			Process p;
			// The command is the editor path and the file path is passed as its single argument,
			// each kept whole even if it contains spaces.
			p = Runtime.getRuntime().exec(new String[] { command, filePath });
			// Blocks this thread until the external editor process exits, and only then reads the
			// file back, so edits are picked up only after the editor is closed.
			p.waitFor();
			
			FileReader fileReader = new FileReader(filePath);
			
			int numberRead = -1;
			
			char [] buffer = new char[8192];
			
			String newText = "";
			
			// Reads in 8192-char chunks and keeps looping only while a read fills the whole
			// buffer; a short read ends the loop even if the reader could return more later.
			do {
				
				numberRead = fileReader.read(buffer, 0, buffer.length);
				
				if (numberRead < 0)
					break;
					
				newText += new String(buffer, 0, numberRead);
				
			} while (numberRead >= buffer.length);
				
			// Close the java soruce file descriptor	
			fileReader.close();
			// Remove the java source file	
			File file = new File(filePath);
			
			// The temporary source file is deleted after it is read, so each ShowSource launch
			// writes a fresh copy from the current source.
			file.delete();

			String sourceCode = (String)getValue("fullsource");

			// The field is updated only when the text differs, which keeps an unchanged edit from
			// firing a fullsource change that would mark the compile as needed and clear the byte
			// code.
			if(sourceCode == null || !sourceCode.equals(newText))
			{
				fullsourceField.setFullSource(newText, true);
			}
			
			ConfigForm configForm = PaletteHelper.getForm("Configuration", JavaActivityUI.this);
			
			if(configForm != null)
			{
				configForm.revalidate();
				configForm.repaint();
			}
			
		} // end try
		
		catch (Exception e) {
			
			showErrorMessage(e.getMessage());
			
		}

		// Always enable the field
		editorNotUp = true;
	
		// This runs on the launcher thread, not the Swing event thread, and re-enables the source
		// field and ShowSource button that buttonPressed disabled before launch.
		fullsourceField.setEnabled(true);
		// Enable Show Source button regardless if error happens
		getConfigFormGroup().getButton("ShowSource").setEnabled(true);
		
	} 
	
	public void stop() {}

} 

}
