/*
 * Backs the designer side of a Java process-starter activity. It builds the Configuration, Code
 * and Advanced forms, keeps Java source in the "fullsource" field and compiles it into class bytes
 * held in the "byteCode" field. Edits arrive through fieldChanged, which marks the code as needing
 * a compile, copies the package and class names out of the source into packageName and fileName,
 * and drops old byte code. The externalClass checkbox switches between inline source and a chosen
 * external class: lockSourceEditing archives the current source and names, and unlockSourceEditing
 * restores them or generates fresh source. doCompileAndSaveByteCode runs doCompile by name under a
 * BusyWait, then stores the loaded class files and sets the compile status icon. Source is edited
 * in a built-in frame, or in an external editor run on a background thread when the
 * "java.editor.path" preference is set.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.designerapi.ui.DialogUtils;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.ui.ScreenUtilities;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.ui.BusyWait;
import com.tibco.ui.busywait.Abortable;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.JavaTokenMarker;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;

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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class JavaEventSourceUI extends BasicEventSourceResource implements FieldChangeListener, Abortable {
    /**
     * Shared resource manager; used here for the window icon of the source and error frames.
     */
    private static ResourceManager resourceManager = ResourceManager.manager;
    /**
     * Read-only text area inside errorFrame. It is created lazily by showErrorEditor and reused
     * for every later error display.
     */
    private JEditTextArea errorDialogArea;
    /**
     * Editable text area of the built-in source editor. It is created once by showSourceEditor and
     * refilled from the current source on each opening.
     */
    private JEditTextArea sourceTextArea;
    private JFrame sourceFrame;
    private JFrame errorFrame;
    /**
     * Output of the last compile. An empty string means success. It is cleared by afterInspect and
     * at the start of doCompileAndSaveByteCode, set by doCompile, and shown by showErrorEditor.
     */
    protected String errorText = "";
    /**
     * Guards the external editor. The editorLauncher constructor sets it to false and run sets it
     * back to true when the editor exits, so buttonPressed starts no second editor while one is
     * open.
     */
    private boolean editorNotUp = true;

    /**
     * Resource type reported by getResourceType; it is also the prefix of this activity's
     * resource-bundle keys.
     */
    private static final String TYPE = "ae.activities.JavaEventSource";

    /**
     * Used as both the code and the message of the verification error that setCompileStatus
     * attaches to the source field.
     */
    protected static String COMPILE_NEEDED_MSG = ResourceManager.manager.getString("ae.activities.JavaEventSource.compile.needed.message");
    protected static String COMPILE_TIP = ResourceManager.manager.getString("ae.activities.JavaEventSource.Compile.tooltip");;
    protected static String ERROR_TIP = ResourceManager.manager.getString("ae.activities.JavaEventSource.viewErrors.tooltip");
    protected static String EDITOR_TIP = ResourceManager.manager.getString("ae.activities.JavaEventSource.ShowSource.tooltip");
    protected static String COMPILER_ERROR = ResourceManager.manager.getString("ae.activities.JavaEventSource.compiler.error.message");

    /**
     * Status values for setCompileStatus. Only COMPILE_SUCCESS clears the error icon;
     * COMPILE_FAILURE and COMPILE_NEEDED look the same on screen.
     */
    protected static final int COMPILE_FAILURE = -1;
    protected static final int COMPILE_NEEDED = 0;
    protected static final int COMPILE_SUCCESS = 1;

    /**
     * Static, so one compiler is shared by every instance, and each initModel call replaces it. If
     * construction fails it keeps its previous value, possibly null; the Compile button is
     * re-enabled only while it is non-null.
     */
    private static JavaCodeCompiler javaCompiler = null;
    
    /**
     * Produces the initial source text in generateSource; created per instance by initModel.
     */
    private JavaEventSourceCodeGenerator javaEventSourceCodeGenerator;

    /**
     * Tokens matched by parseClassNameFromSource to find the class that extends the process
     * starter base class.
     */
    private static final String PROCESS_STARTER_CLASS = "JavaProcessStarter";
    private static final String EXTENDS_KEYWORD = "extends";
    private static final String CLASS_KEYWORD = "class";
    
    static {
        // Runs once when the class loads, registering the plugin's message bundle with the error
        // helper under the "JAVAPLUGIN" key.
        ConfigErrorsHelperBW.addResourceBundle("JAVAPLUGIN", "com.tibco.plugin.java.MessageCode");
    }
    
    public JavaEventSourceUI() {
        super();
    }

    public JavaEventSourceUI(boolean loadBase) {
        super(loadBase);
    }

    /**
     * Sets up the generator before the compiler, so generateSource works even if compiler
     * construction fails. A compiler failure is not rethrown: its message becomes the suffix of a
     * resource key whose display name is shown in an error dialog.
     */
    protected void initModel() throws Exception {
        super.initModel();
        javaEventSourceCodeGenerator = new JavaEventSourceCodeGenerator();
        try {
            javaCompiler = new JavaCodeCompiler();
        } catch (Exception e) {
            showErrorDialog(AEResourceUtils.getDisplayNameForProperty(
                "ae.activities.JavaEventSource.err." + e.getMessage()));
        }
    }

    public String getResourceType() {
        return TYPE;
    }
    
    /**
     * Get's a field for a form based on resource property.
     * 
     * @param formName
     *            Name of form, e.g. "Configuration", "Code" etc
     * @param sPropName
     *            Property name for which to find the form field for which to
     *            return
     * @return A Field in a form with a resource property of name sProperty
     */
    protected ConfigFormField getField(String formName, String sPropName) {
        // Returns null when the named form has not been built yet or has no field for the
        // property. Callers such as getSourceCode and generateSource check for null and fall back.
        ConfigForm form = PaletteHelper.getForm(formName, this);
        ConfigFormField field = null;
        if (form != null) {
            field = form.getFieldForProperty(sPropName);
        }

        return field;
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // User interface
    //
    // /////////////////////////////////////////////////////////////////////////

    public NamedView[] createConfigViews(DesignerDocument document) {
        // Copies the base views first, then appends Code and Advanced, so those two tabs always
        // follow the inherited ones.
        NamedView[] nviews = super.createConfigViews(document);
        ArrayList views = new ArrayList();
        for (int i = 0; i < nviews.length; i++) {
            views.add(nviews[i]);
        }

        // Do tab forms
        ConfigForm codeForm = PaletteHelper.buildForm(document, this,  "Code");
        ConfigForm advancedForm = PaletteHelper.buildForm(document, this,  "Advanced");
        views.add(codeForm);
        views.add(advancedForm);

        // Add buttons to view
        ConfigFormGroup f = getConfigFormGroup();

        JButton sourceButton = f.getButton("ShowSource");
        if (sourceButton != null) {
        	sourceButton.setToolTipText(ERROR_TIP);
        } else {
            addButton(getPropertyDisplayName("ShowSource"), "ShowSource");
            sourceButton = f.getButton("ShowSource");
        }

        JButton bErr = f.getButton("viewErrors");
        if (bErr != null) {
        	bErr.setToolTipText(EDITOR_TIP);
        } else {
            addButton(getPropertyDisplayName("viewErrors"), "viewErrors");
            bErr = f.getButton("viewErrors");
        }

        JButton compileB = f.getButton("Compile");
        if (compileB != null) {
        	compileB.setToolTipText(COMPILE_TIP);
        } else {
            addButton(getPropertyDisplayName("Compile"), "Compile");
        	compileB = f.getButton("Compile");
        }

        // Disable toolbar buttons if document readonly
        AEResource resource = document.currentSelection();
        // Compile and ShowSource follow the selected resource's writability; viewErrors is left
        // alone here and is managed by the compile flow.
        compileB.setEnabled(resource.isWritable());
        sourceButton.setEnabled(resource.isWritable());

        return (NamedView[]) views.toArray(new NamedView[views.size()]);
    }

    public void buildConfigurationForm(ConfigForm form,
            DesignerDocument document) {
        // Adds the externalClass checkbox, unchecked by default, then the class/method picker and
        // its parameter table. The picker and table are shown only while the checkbox is set (see
        // updateExternalClassVisibility and fieldChanged).
        super.buildConfigurationForm(form, document);
        
        form.addField(new CheckBoxFormField("externalClass",
            getPropertyDisplayName("externalClass"), false));

        String labelSelector = "javaClass";
        String bpMethodPickerlabel = ResourceManager.manager.getString("ae.activities.JavaEventSource.classpath.field.label");
        String labelClass = ResourceManager.manager.getString("javachooser.class.field.label");
        String labelMethod = ResourceManager.manager.getString("ae.activities.JavaEventSource.class.initMethod.field.label");
        
        JavaClassMethodFormField jcmf = new JavaClassMethodFormField("SelectorClassName", 
        		getPropertyDisplayName("SelectorClassName"), 1,
        		bpMethodPickerlabel, labelClass, labelMethod);
        jcmf.setClassAcceptor(new JavaPluginJavaMethodClassMethodAccept());
        jcmf.setRequired(true);
        form.addField(jcmf);
       
        // populateInitParameters fills the name and type of each row. Only the value column passes
        // true as its last argument, and its value starts empty.
        TableFormColumn[] columns = new TableFormColumn[3];	
		columns[0] = new TableFormColumn("ParameterName", getPropertyDisplayName("ParameterName"), 1, "",false);
		columns[1] = new TableFormColumn("ParameterType",getPropertyDisplayName("ParameterType"), 1, "",false);		
		columns[2] = new TableFormColumn("ParameterValue",getPropertyDisplayName("ParameterValue"), 1, "",true);
		columns[0].defaultWidth = 45;
		columns[1].defaultWidth = 45;
		columns[2].defaultWidth = 150;

		String initParameters = "InitMethodParameters";
		TableFormField fieldMethodParameters = new TableFormField(initParameters,
				getPropertyDisplayName(initParameters), columns,0,125);
		fieldMethodParameters.setRequired(true);
		form.addField(fieldMethodParameters);
    }

    public void buildCodeForm(ConfigForm form, DesignerDocument document) {
        ByteCodeFormField codeField = new ByteCodeFormField("byteCode", "class", "name", "byteCode");
        JavaEventSourceFormField sourceField = new JavaEventSourceFormField("fullsource", 
        		getPropertyDisplayName("fullsource"));
        // When externalClass holds "true" the editor starts empty, matching lockSourceEditing,
        // which blanks fullsource; any other value, including null, loads the stored or generated
        // source.
        String sPropValue = "";
        String externalClassChecked = (String)getValue("externalClass");
        if(externalClassChecked == null || !externalClassChecked.equals("true")){
            sPropValue = getSourceCode();
        }
        sourceField.buildGUI(sPropValue);
        sourceField.setExpandVertically(true);
        form.addField(sourceField);
        form.addField(codeField);
        addView(form);
    }

    public void buildAdvancedForm(ConfigForm form, DesignerDocument document) {
        // The JavaGlobalInstance reference is optional and pick-only, filtered to resources of
        // type ae.shared.JavaGlobalServiceAgent. getHiddenReferences reports it and
        // referenceChanged rewrites it.
        ReferenceURIFormField referenceURIFormField = 
            new ReferenceURIFormField("JavaGlobalInstance", 
                getPropertyDisplayName("JavaGlobalInstance"));
        referenceURIFormField.addFilter(new ResourceTypeTreeFilter("ae.shared.JavaGlobalServiceAgent"));
        referenceURIFormField.setRequired(false);
        referenceURIFormField.setPickOnly(true);
        form.addField(referenceURIFormField);
        String name = "convertOutputObjectToXML";
        CheckBoxFormField fabricationCheckBox = new CheckBoxFormField(name,
                getPropertyDisplayName(name));
        fabricationCheckBox.setEnabled(true);
        form.addField(fabricationCheckBox);
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Designer lifecycle methods
    //
    // /////////////////////////////////////////////////////////////////////////

    public void afterInspect(DesignerDocument document) {
        // Runs each time the resource is opened, so the forms match the stored state. With an
        // external class the source controls are disabled and the editor is blanked. Otherwise
        // stored or freshly generated source is loaded and the compile status is taken from
        // whether byte code exists.
        CheckBoxFormField externalClassField = 
        (CheckBoxFormField)PaletteHelper.getFormField("Configuration", "externalClass", this);
        // The Boolean(String) constructor yields true only for "true", ignoring case; null or any
        // other text means inline source.
        boolean isExternalClassSelected = new Boolean((String)externalClassField.getValue()).booleanValue();
        if (isExternalClassSelected) {
            getConfigFormGroup().getButton("Compile").setEnabled(false);
            getConfigFormGroup().getButton("ShowSource").setEnabled(false);
            PaletteHelper.getForm("Code", this).setEnabled(false);
            JavaEventSourceFormField field = 
                (JavaEventSourceFormField) this.getField("Code", "fullsource");
            if (field != null) {
                field.setFullSource("", false);
            }
        } else {
            String sPropValue = getSourceCode();
            // An empty stored source means nothing has been written yet; generateSource also
            // stores packageName and fileName for the new text.
            if ((sPropValue == null) || (sPropValue.equals(""))) {
                sPropValue = generateSource();
            }
            JavaEventSourceFormField field = (JavaEventSourceFormField) this
                    .getField("Code", "fullsource");
            if (field != null) {
                field.setFullSource(sPropValue, false);
                field.setShowClass();
                updateCompileStatus();
            }
        }
        // Compile output from an earlier session does not apply, so the error button starts
        // disabled and errorText is cleared.
        getConfigFormGroup().getButton("viewErrors").setEnabled(false);
        errorText = "";
        super.afterInspect(document);
        updateExternalClassVisibility();
        // Listeners are added last, after the fields are filled, so the values set above do not
        // reach fieldChanged. afterClose removes the same three listeners.
        PaletteHelper.getForm("Code", this).addFieldChangeListener(this);
        PaletteHelper.getForm("Configuration", this).addFieldChangeListener(this);
        PaletteHelper.getForm("Advanced", this).addFieldChangeListener(this);
    }

    /**
	 * Generate the initial java source for the java event source. Set up the
	 * 'Code' field with the text.
	 */
    private String generateSource() {
       	// Reads the init, onStart, onStop and onShutdown code fragments and the inputData table
       	// rows, then passes them to the generator with the default class name and the package
       	// taken from the resource path. The package and class are parsed back out of the generated
       	// text, so packageName and fileName match what the compiler will see.
       	String initCode = (String)getValue("init");
       	String onStartCode = (String)getValue("onStart");
       	String onStopCode = (String)getValue("onStop");
       	String onShutDownCode = (String)getValue("onShutdown");

        Vector v = TableFormField.getDataVector(getObject("inputData"));
        
        String sPropValue = 
        	javaEventSourceCodeGenerator.generateSourceCode(
        		getDefaultClassName(), getResourcePackage(), initCode, onStartCode, onStopCode, onShutDownCode, v);
        String packageName = JavaEventSourceUtils.getPackageName(sPropValue);
        // A failed property write is only logged; the generated source is still returned and
        // shown.
        try {
            setValue("packageName", packageName);
        } catch (ContentException e1) {
            e1.printStackTrace();
        }
        String fileName = JavaEventSourceUtils.getClassName(sPropValue);
        try {
            setValue("fileName", fileName);
        } catch (ContentException e1) {
            e1.printStackTrace();
        }
        JavaEventSourceFormField field = (JavaEventSourceFormField) this
                .getField("Code", "fullsource");
        // The Code form may not exist yet, for example when getSourceCode calls this before the
        // form is built. The text is then only returned, not shown.
        if (field != null) {
            field.setFullSource(sPropValue, false);
        }

        return sPropValue;
    }
    
    /**
     * Applies the same visibility rule as the externalClass branch of fieldChanged, but without
     * locking or unlocking the source. afterInspect uses it to restore visibility from the stored
     * checkbox value.
     */
    void updateExternalClassVisibility(){
        boolean isExternalClassSelected;
        CheckBoxFormField checkBoxFormField = 
            (CheckBoxFormField) PaletteHelper.getFormField("Configuration", "externalClass", this);
        JavaClassMethodFormField jcmf = 
            (JavaClassMethodFormField) PaletteHelper.getFormField(
                "Configuration", "SelectorClassName", this);
        TableFormField inputParams = 
            (TableFormField)PaletteHelper.getFormField("Configuration", "InitMethodParameters", this);
        isExternalClassSelected = 
            new Boolean((String)checkBoxFormField.getValue()).booleanValue();
 
        if (isExternalClassSelected){
            jcmf.setVisible(true);
            inputParams.setVisible(true);
        } else {
            jcmf.setVisible(false);
            inputParams.setVisible(false);
        }
    }
    
    /**
     * Undoes the listener registration made in afterInspect on all three forms before the base
     * class closes the document.
     */
    public void afterClose(DesignerDocument document) {
        ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
        configForm.removeFieldChangeListener(this);
        ConfigForm codeForm = PaletteHelper.getForm("Code", this);
        codeForm.removeFieldChangeListener(this);
        ConfigForm advancedForm = PaletteHelper.getForm("Advanced", this);
        advancedForm.removeFieldChangeListener(this);
        super.afterClose(document);
    }

    /**
     * Dispatches on the changed property's name. Changes with no property name are ignored. Any
     * Throwable from a branch is logged and shown, and the class/method picker is reset so a bad
     * selection is not kept.
     */
    public void fieldChanged(FieldChangeEvent event) {
        String propName = event.getPropertyName();
        if (propName == null) {
            return;
        }

        try {
            if (propName.equals("name")) {
                // The activity name feeds getDefaultClassName, so byte code compiled under the old
                // name is discarded.
                clearByteCode();
                return;
            } else if (propName.equals("fullsource")) {
                // Any source edit invalidates the build: mark the status as needing a compile,
                // copy the new package and class names into packageName and fileName, then drop
                // the stored byte code.
                setCompileStatus(COMPILE_NEEDED);
                String sourceCode = (String)event.getNewValue();
                String packageName = JavaEventSourceUtils.getPackageName(sourceCode);
                try {
                    setValue("packageName", packageName);
                } catch (ContentException e1) {
                    e1.printStackTrace();
                }
                String fileName = JavaEventSourceUtils.getClassName(sourceCode);
                try {
                    setValue("fileName", fileName);
                } catch (ContentException e1) {
                    e1.printStackTrace();
                }
                clearByteCode();
                return;
            } else if (propName.equals("externalClass")){
                CheckBoxFormField checkBoxFormField = 
                    (CheckBoxFormField) PaletteHelper.getFormField("Configuration", "externalClass", this);
                JavaClassMethodFormField jcmf = 
                    (JavaClassMethodFormField) PaletteHelper.getFormField(
                        "Configuration", "SelectorClassName", this);
                TableFormField inputParams = 
                    (TableFormField)PaletteHelper.getFormField("Configuration", "InitMethodParameters", this);
                boolean isExternalClassSelected = 
                    new Boolean((String)checkBoxFormField.getValue()).booleanValue();
         
                if (isExternalClassSelected){
                    jcmf.setVisible(true);
                    inputParams.setVisible(true);
                    lockSourceEditing();
                } else {
                    jcmf.setVisible(false);
                    inputParams.setVisible(false);
                    unlockSourceEditing();
                }
                // Refreshes the form so the visibility changes to the picker and table are
                // painted.
                checkBoxFormField.getForm().updateUI();
            }
            else if (propName.equals("SelectorClassName")) {
                final JavaClassMethodFormField jcmf =
                    (JavaClassMethodFormField) PaletteHelper.getFormField(
                            "Configuration", "SelectorClassName", this);
                // Validation runs before the table is refilled. If it throws, control goes to the
                // catch below, which resets the picker and leaves the old table rows in place.
                JavaEventSourceUtils.validateSelectedExternalClass(jcmf);
                populateInitParameters(jcmf);

            }
        }catch (Throwable t) {
            t.printStackTrace();
            showErrorDialog(t.getMessage());
        	JavaClassMethodFormField jcmf = 
        		(JavaClassMethodFormField) PaletteHelper.getFormField("Configuration", "SelectorClassName", this);
        	jcmf.reset();
        }
    }
    
    /**
     * Will get the class name from source field if available
     */
    private void parseClassNameFromSource()
    {
        // Splits the source on whitespace and skips tokens that start with comment markers. At
        // each "class" token it reads the next two tokens; if the second is "extends" and the one
        // after it equals JavaProcessStarter, the class name is stored as fileName. For example,
        // "public class Foo extends JavaProcessStarter {" sets fileName to "Foo". The superclass
        // must be its own token, so "JavaProcessStarter{" leaves fileName unchanged.
        String sourceCode = getSourceCode();
        StringTokenizer st = new StringTokenizer(sourceCode);
        while (st.hasMoreTokens())
        {
        	String token = st.nextToken();
        	if(token.startsWith("/*") || token.startsWith("//") || token.startsWith("*"))
        	{
        		continue;
            }
        	if(token.equals(CLASS_KEYWORD))
            {
                String className = "";
                if (st.hasMoreTokens())
                    className = st.nextToken();
                    
        		String extendsToken = "";
                if (st.hasMoreTokens())
                	extendsToken = st.nextToken();
                	
                if (extendsToken.equals(EXTENDS_KEYWORD))
                {
                	if(st.nextToken().equals(PROCESS_STARTER_CLASS))
                	{
	                    try
	                    {
	                        setValue("fileName", className);
	                    }
	                    catch (ContentException e)
	                    {
	                        e.printStackTrace();
	                    }
                	}
                	
                	// Scanning stops at the first class that has an extends clause, whether or not
                	// the superclass matched.
                	break;
                }
            }
        }
    }

	private void populateInitParameters(final JavaClassMethodFormField jcmf) {
        
        final TableFormField inputParams = 
            (TableFormField)PaletteHelper.getFormField("Configuration","InitMethodParameters", this);

        // A null method leaves the table empty, because clearTable has already run.
        final Method method = jcmf.getCurrentMethod();
        inputParams.clearTable();
        if(method != null){
            final Class args [] = method.getParameterTypes();
        	int i = 0;
        	XiNode n = null;
            XiNode v = null;
        	String param;
            final String data [] = new String [3];
				// The pre-increment both advances the loop and gives 1-based names. For a method
				// (String, int) the rows are ("Parameter1", "string", "") and ("Parameter2",
				// "int", "").
				while (i < args.length){
					param = toJavaTypeName(args[i]);
				data[0] = "Parameter" + (++i);
				data[1] = param;
				data[2] = "";
				inputParams.addRow(data,null);
			}
		}
    }

	/**
	 * Maps a parameter class to the type name shown in the parameters table.
	 */
	String toJavaTypeName(Class class1) {
		// Compares Class names. Primitive classes are named by their keywords and String maps to
		// lowercase "string". Any other class, including wrapper types and arrays, gets the
		// fallback marker returned at the end.
		if(String.class.getName().equals(class1.getName()))
			return "string";
		if("byte".equals(class1.getName()))
			return "byte";
		if("boolean".equals(class1.getName()))
			return "boolean";
		if("short".equals(class1.getName()))
			return "short";
		if("char".equals(class1.getName()))
			return "char";
		if("int".equals(class1.getName()))
			return "int";
		if("long".equals(class1.getName()))
			return "long";
		if("float".equals(class1.getName()))
			return "float";
		if("double".equals(class1.getName()))
			return "double";
		
		return "UNKOWN";
	}

	/**
	 * Acts only while the source field is enabled, so a second lock does not archive the already
	 * blanked values. The names are read before the properties are cleared, then saved in the
	 * *_archive properties with the source, so unlockSourceEditing can put them back.
	 */
	private void lockSourceEditing() {
        JavaEventSourceFormField field = (JavaEventSourceFormField) this.getField(
            "Code", "fullsource");
        if (field.isEnabled()){            
            final ConfigForm configForm = PaletteHelper.getForm("Code", this);
            ConfigFormGroup configFormGroup = getConfigFormGroup();
            configFormGroup.getButton("Compile").setEnabled(false);
            configFormGroup.getButton("viewErrors").setEnabled(false);
            configFormGroup.getButton("ShowSource").setEnabled(false);
            
            try {
                final String sFileName = (String)getValue("fileName");
                final String sPackageName = (String)getValue("packageName");
                
                setValue("fileName", "");
                setValue("packageName", "");
                setValue("fullsource","");
                setValue("fileName_archive", sFileName);
                setValue("packageName_archive", sPackageName);
                setValue("java_source_archive", getSourceCode());
                clearByteCode();
            } catch (ContentException e) {
                e.printStackTrace();
            }
            // The editor components, the field and the whole Code form are disabled last, after
            // the archive is written.
            field.disableComponents();
            field.setEnabled(false);
            configForm.setEnabled(false);
        }
    }
    
    /**
     * Acts only while the source field is disabled. The source is restored in this order of
     * preference: the text still in the field, then java_source_archive with its archived names,
     * then a newly generated source.
     */
    private void unlockSourceEditing() {
        JavaEventSourceFormField field = (JavaEventSourceFormField) this.getField(
            "Code", "fullsource");
        if (!field.isEnabled()){            
            final ConfigForm configForm = PaletteHelper.getForm("Code", this);            
            configForm.setEnabled(true);
            configForm.enable();
            ConfigFormGroup configFormGroup = getConfigFormGroup();
            configFormGroup.getButton("Compile").setEnabled(true);
            configFormGroup.getButton("viewErrors").setEnabled(true);
            configFormGroup.getButton("ShowSource").setEnabled(true);
            String sourceCode = field.getFullSource();
            
            if ((sourceCode == null) || (sourceCode.equals(""))) {
                sourceCode = (String)getValue("java_source_archive");
                if ((sourceCode == null) || (sourceCode.equals(""))) {
                    // generateSource stores fresh packageName and fileName itself, so only the
                    // archive path restores names explicitly.
                    sourceCode = generateSource();
                }
                else {
                    final String sFileName = (String)getValue("fileName_archive");
                    final String sPackageName = (String)getValue("packageName_archive");
                                    
                    try {
                        setValue("packageName", sPackageName);
                    } catch (ContentException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        setValue("fileName", sFileName);
                    } catch (ContentException e) {
                        e.printStackTrace();
                    }
                }
            }
            field.setFullSource(sourceCode, true);
            field.enableComponents();
            field.setEnabled(true);
            configForm.setEnabled(true);
            
            // Byte code was cleared when editing was locked, so this normally sets the status to
            // needing a compile.
            updateCompileStatus();
        }
    }
    /**
     * Prefers the text in the Code form's field. Without that form it falls back to
     * generateSource, which also overwrites packageName and fileName.
     */
    protected String getSourceCode() {
        JavaEventSourceFormField field = (JavaEventSourceFormField) this
                .getField("Code", "fullsource");
        if (field != null) {
            return (String)field.getPropertyValue();
        } else {
            return generateSource();
        }
    }

    /**
     * Does nothing when the Code form or its byteCode field is not built.
     */
    protected void clearByteCode() {
        ByteCodeFormField field = (ByteCodeFormField) this.getField(
                "Code", "byteCode");
        if (field != null) {
            field.clear();
        }
    }

    /**
     * Adds three kinds of hidden references to the inherited list: the optional global service
     * agent, the classpath alias of a chosen external class, and the folder that holds this
     * resource. For a path "/Proj/Procs/Start.process" the folder added is "/Proj/Procs".
     */
    public List getHiddenReferences() {
        final List hiddenRefs = super.getHiddenReferences();
        final String javaGlobalServiceAgent = (String)getValue("JavaGlobalInstance");
        if (javaGlobalServiceAgent != null) {
            hiddenRefs.add(new DesignerResourceReference(javaGlobalServiceAgent));
        }
        
        // getAliasRef returns "" when no external class is selected; the empty alias is skipped.
        final String aliasRef=getAliasRef();
        if(!aliasRef.equals("")){
        	hiddenRefs.add(new DesignerResourceReference(aliasRef));
        }
        final String path=getPath();
        if(path.indexOf("/") != -1){
			final String projDir=path.substring(0,path.lastIndexOf("/"));
			hiddenRefs.add(new DesignerResourceReference(projDir));        	
        }
        
        return hiddenRefs;
    }
    
    /**
     * Reads the classpath name stored inside the SelectorClassName node; returns "" when that node
     * is absent.
     */
    protected String getAliasRef() {
    	String aliasRef="";
    	final XiNode selectorClassName=(XiNode)getObject("SelectorClassName");
    	if(selectorClassName !=null)
    		aliasRef=JavaClassMethodUtility.getClasspathName(selectorClassName);
		return aliasRef;
	}

	/**
	 * Only the first matching branch runs: the global agent reference, then the external class
	 * alias, then a moved process. For a process, updatePackageName runs only when oldRef ends in
	 * ".process". When it reports no change, control falls through to the base class.
	 */
	public boolean referenceChanged(String oldRef, String newRef) {
        boolean refChanged = false;
        if (oldRef.equals(getValue("JavaGlobalInstance"))) {
            try {
                setValue("JavaGlobalInstance", newRef);
                refChanged = true;
            } catch (ContentException e) {
                e.printStackTrace();
            }
        
        }else if(oldRef.equals(getAliasRef())) {
        	try {
        		setObject("SelectorClassName", 
        				JavaClassMethodUtility.setClasspathName((XiNode)getObject("SelectorClassName"),newRef));
        		refChanged = true;
        	} catch (ContentException e) {
        		e.printStackTrace();
        	}
        	
        } else if (oldRef.endsWith(".process") && updatePackageName(oldRef, newRef)) {
            // Replaces everything up to the first ';' with a new package statement. For example
            // "package a.b;\nclass X..." becomes "package  " + the new package + ";\nclass X...".
            // The byte code is emptied because it was built under the old package.
            final String fullSource = (String)getValue("fullsource");        	
            final String body = fullSource.substring(fullSource.indexOf(";") + 1);
            final String fullSource1 = "package  " + getResourcePackage()	+ ";" + body;
            try {
                setValue("fullsource", fullSource1);
                setValue("byteCode", "");
                refChanged = true;
            } catch (ContentException e) {
                e.printStackTrace();
            }
        } else {
            refChanged = super.referenceChanged(oldRef, newRef);
        }
        return refChanged;
    }

    /**
     * Builds the package from the new folder plus the activity name. For "/Proj/New" and "Start"
     * the string "/Proj/New/Start" has no '.', so substring(1) gives "Proj/New/Start" before
     * makeValidJavaString. Returns true whenever the computed value differs, even if storing it
     * fails and is only logged.
     */
    private boolean updatePackageName(String oldRef, String newRef) {
        final String packageName = toPackageName(newRef + "/" + getName());
        if (!getValue("packageName").equals(packageName)) {
            try {
                setValue("packageName", packageName);
            } catch (ContentException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Called by name through BusyWait from doCompileAndSaveByteCode. It first refreshes fileName
     * from the class that extends the process starter, then compiles with the shared class path,
     * project, package and class name. The compiler's output becomes errorText, and an empty
     * string means success.
     */
    public String doCompile() throws Throwable {
        if (getSourceCode() != null) {
        	parseClassNameFromSource();
            String bwClassPath = SharedClassLoader.getClassPathString();
            String className = (String)getValue("fileName");
            String packageName = (String)getValue("packageName");
            errorText = javaCompiler.compile(bwClassPath, getProjectName(), packageName, className, getSourceCode());
        }
        return errorText;
    }
    /**
     * Abortable callback. An abort is detected afterwards by doCompileAndSaveByteCode through
     * busyWait.wasAborted().
     */
    public void abort(String abortMessage, Object[] arg1) {
    }
    /**
     * Wraps the exception's localized message in a single DesignerError, prefixed with the
     * "BW-JAVA-100002" code and the compiler-error text, and shows it in an error dialog.
     */
    public static void showCompilerError(Frame frm, Throwable e) {
		DesignerError[] designerErrors = new DesignerError[1];
		designerErrors[0] = new DesignerError("BW-JAVA-100002 " + JavaEventSourceUI.COMPILER_ERROR, e.getLocalizedMessage());
		AEErrorDialog aed = new AEErrorDialog(frm, JavaEventSourceUI.COMPILER_ERROR, true, designerErrors);			
		aed.show();
	}

    /**
     * Disables Compile and viewErrors while it works. Every exit path re-enables Compile only when
     * a compiler exists. On success it replaces the byte code with the freshly loaded class files;
     * on failure it leaves the byte code empty, marks the failure and opens the error window.
     */
    public void doCompileAndSaveByteCode() {
        errorText = "";

    	String sourceCode = getSourceCode();
        if ((sourceCode != null) && (!sourceCode.equals(""))) {
            getConfigFormGroup().getButton("viewErrors").setEnabled(false);
            getConfigFormGroup().getButton("Compile").setEnabled(false);
            try {
                BusyWait busyWait = new BusyWait(getDesignerDocument().getFrame(),
                    getPropertyDisplayName("compiling"),
                    getPropertyDisplayName("compiling"));
                busyWait.executeAllowsAborting(this, "doCompile");
                if (busyWait.wasAborted()) {
                    // An aborted compile may have written class files, so they are removed before
                    // returning without touching the stored byte code.
                    javaCompiler.removeClassFiles();
                    getConfigFormGroup().getButton("Compile").setEnabled((javaCompiler != null));
                    return;
                }
            } catch (JavaPluginException e) {
				JavaEventSourceUI.showCompilerError(getDesignerDocument().getFrame(), e);
				getConfigFormGroup().getButton("Compile").setEnabled((javaCompiler != null));
				return;
           } catch (Throwable t) {
                t.printStackTrace();
                errorText = t.getMessage();
                showErrorEditor();
                getConfigFormGroup().getButton("Compile").setEnabled((javaCompiler != null));

                return;
            }
            // Old byte code is cleared before either outcome, so a failed compile never leaves
            // stale classes next to changed source.
            clearByteCode();
            if (errorText.length() > 0) {
                setCompileStatus(COMPILE_FAILURE);
                getConfigFormGroup().getButton("viewErrors").setEnabled(true);
                showErrorEditor();
            } else {
                String className = (String) getValue("fileName");
                // Each ByteCodeValue that the compiler loads is added to the byteCode field; their
                // presence is what updateCompileStatus later reads as success.
                Vector byteCodes = javaCompiler.loadClassFiles();

                ByteCodeFormField byteCodeField = (ByteCodeFormField) this
                        .getField("Code", "byteCode");
                for (int i = 0; i < byteCodes.size(); i++) {
                    byteCodeField.addItem((ByteCodeValue) byteCodes
                            .elementAt(i));
                }
                DialogUtils.showInfoDialog(getDesignerDocument().getFrame(),
                        "ae.activities.JavaEventSource.compile.success.message");
                setCompileStatus(COMPILE_SUCCESS);
            }
            getConfigFormGroup().getButton("Compile").setEnabled((javaCompiler != null));
        } else {
            // An empty or null source is not compiled; a "data not applied" message is shown in
            // the error window instead.
            errorText = ResourceManager.manager
                    .getString("ae.activities.JavaEventSource.err.dataNotApplied");
            showErrorEditor();
            getConfigFormGroup().getButton("Compile").setEnabled((javaCompiler != null));
        }
    }
    /**
     * Builds the frame once and reuses it. OK writes the text back into the source field, marks a
     * compile as needed and clears the byte code; Cancel only hides the frame. ShowSource stays
     * disabled while the frame is open and is re-enabled by OK, Cancel or closing the window.
     */
    private void showSourceEditor(String sourceCode) {
        if (sourceFrame == null) {
            sourceFrame = new JFrame(getPropertyDisplayName("ShowSource"));
            sourceFrame.setIconImage(resourceManager.getImage("window.icon"));
            sourceTextArea = new JEditTextArea(
                    JavaEventSourceFormField.getTextAreaDefaults());

            sourceTextArea.setTokenMarker(new JavaTokenMarker());
            sourceTextArea.setEditable(true);

            JPanel buttons = new JPanel(new BorderLayout(0,0));
            JPanel buttonSubPanel = new JPanel(new GridLayout(1,2,5,0));

            JButton okButton = new JButton(getPropertyDisplayName("ok"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JavaEventSourceFormField field = (JavaEventSourceFormField) JavaEventSourceUI.this
                            .getField("Code", "fullsource");
                    String fullSource = sourceTextArea.getText();
                    field.setFullSource(fullSource, true);
                    JavaEventSourceUtils.getPackageName(fullSource);
                    JavaEventSourceUtils.getClassName(fullSource);
                    setCompileStatus(COMPILE_NEEDED);
                    getConfigFormGroup().getButton("ShowSource").setEnabled(true);
                    sourceFrame.setVisible(false);
                    clearByteCode();
                }
            });
            JButton cancelButton = new JButton(getPropertyDisplayName("cancel"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getConfigFormGroup().getButton("ShowSource").setEnabled(true);
                    sourceFrame.setVisible(false);
                }
            });
            sourceFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    getConfigFormGroup().getButton("ShowSource").setEnabled(true);
                }
            });
            buttonSubPanel.add(okButton);
            buttonSubPanel.add(cancelButton);
            buttons.add(buttonSubPanel, "East");
            buttons.setBorder(new EmptyBorder(4,4,4,4));
            sourceFrame.getContentPane().add(buttons, "South");
            JScrollPane scrollPane = new JScrollPane(sourceTextArea);
            scrollPane.setPreferredSize(new Dimension(500, 500));
            scrollPane.setBorder(new EmptyBorder(4,4,0,4));
            sourceFrame.getContentPane().add(scrollPane, "Center");
        }

        // The title shows where the source would live: the "javaCode" system property, then
        // "/javaCode/", the project, the package path and fileName with ".java". For package a.b
        // and class Foo that ends in "/Proj/a/b/Foo.java" after the property's value, with the
        // project named Proj.
        String className = (String)getValue("fileName");
        String projectPath = System.getProperty("javaCode");
        sourceFrame.setTitle(projectPath + "/javaCode/" + getProjectName() + "/" + getPathFromPackage() + "/" + className + ".java");

        sourceTextArea.setText(sourceCode);
        sourceTextArea.setCaretPosition(0);
        sourceFrame.pack();
        ScreenUtilities.centerInScreen(sourceFrame);
        getConfigFormGroup().getButton("ShowSource").setEnabled(false);
        sourceFrame.setVisible(true);
    }

    /**
     * Routes the three custom buttons and passes any other name to the base class.
     */
    public void buttonPressed(ConfigForm form, String buttonName) {
        if (buttonName.equals("Compile")) {
            doCompileAndSaveByteCode();
        } else if (buttonName.equals("viewErrors")) {
            showErrorEditor();
        } else if (buttonName.equals("ShowSource")) {
            // A non-empty "java.editor.path" preference selects the external editor; otherwise the
            // built-in frame is used.
            String editorCommand = getDesignerDocument().getApplication().getUserPreference(
                "java.editor.path", "");
            if(!editorCommand.equals("")) {
                if (editorNotUp) {
                    try {
                        ((JavaEventSourceFormField) this.getField("Code", "fullsource")).setEnabled(false);
                        getConfigFormGroup().getButton("ShowSource").setEnabled(false);
                        String className = (String)getValue("fileName");
                        JavaCodeCompiler.writeSourceFile(javaCompiler.getTempPath() + getProjectName() + "/", 
                            className, getSourceCode()); 
                        String path = new File(javaCompiler.getTempPath() + 
                            getProjectName() + "/" + className + ".java").getAbsolutePath();
                        (new Thread(new JavaEventSourceUI.editorLauncher(editorCommand + " " + path, path))).start();
                    } catch (Throwable t) {
                        // If writing the file or starting the thread fails, the error is shown and
                        // ShowSource is re-enabled. The source field stays disabled, as set above.
                        showErrorDialog(t.getMessage());
                        getConfigFormGroup().getButton("ShowSource").setEnabled(true);
                    }
                }
            } else {
                showSourceEditor(getSourceCode());
            }
        } else {
            super.buttonPressed(form, buttonName);
        }
    }

    /**
     * Uses the presence of byte code as the compile state: empty means a compile is needed, and
     * any stored class means success.
     */
    public void updateCompileStatus() {
        if (((ByteCodeFormField) this.getField("Code", "byteCode"))
                .isEmpty()) {
            setCompileStatus(COMPILE_NEEDED);
        } else {
            setCompileStatus(COMPILE_SUCCESS);
        }
    }

    /**
     * Any status other than success puts the error icon on Compile and a verification error on the
     * source field; success removes both.
     */
    public void setCompileStatus(int status) {
        JavaEventSourceFormField fullSourceField = (JavaEventSourceFormField) this.getField("Code", "fullsource");
        if (status != COMPILE_SUCCESS) {
            getConfigFormGroup().getButton("Compile").setIcon(ConfigFormField.VALIDATION_ERROR_ICON);
            fullSourceField.setFieldVerificationError(new DesignerError(JavaEventSourceUI.COMPILE_NEEDED_MSG, JavaEventSourceUI.COMPILE_NEEDED_MSG));
        } else {
            getConfigFormGroup().getButton("Compile").setIcon(null);
            fullSourceField.setFieldVerificationError(null);
        }
    }

    /**
     * The project name is the name of the document's root folder. It is used for the compile call,
     * the temp file path and the editor title.
     */
    private String getProjectName(){
        return getDesignerDocument().getRootFolder().getName();
    }
    
    public String getPathFromPackage(){
        return JavaCodeCompiler.getPathFromPackage((String)getValue("packageName"));
    }

    /**
     * The default class name is the parent process's name joined to this activity's name, so
     * "MyProc" and "Start" give "MyProcStart" before makeValidJavaString. Returns "" when there is
     * no parent process.
     */
    private String getDefaultClassName() {
        ProcessDefinition myParent = (ProcessDefinition) getParent();
        String defaultClassName = "";
        if (myParent != null) {
            defaultClassName = JavaCodeCompiler.makeValidJavaString(myParent.getName()
                    + (String)getValue("name"), false);
        }

        return defaultClassName;
    }

    /**
     * Drops the first character of the path and everything from its last '.', so
     * "/Proj/Procs/Main.process" gives "Proj/Procs/Main" before makeValidJavaString. A path with
     * no '.' keeps everything after the first character.
     */
    private String getResourcePackage() {
        String fullName = getPath();
        int endIndex = fullName.lastIndexOf(".");
        if (endIndex == -1) {
            endIndex = fullName.length(); 
        }
        
        return JavaCodeCompiler.makeValidJavaString(fullName.substring(1, endIndex), true);
    }

    /**
     * Same trimming as getResourcePackage, applied to a given path instead of this resource's own
     * path.
     */
    private String toPackageName(String fullName) {
        int endIndex = fullName.lastIndexOf(".");
        if (endIndex == -1) {
            endIndex = fullName.length(); 
        }
        
        return JavaCodeCompiler.makeValidJavaString(fullName.substring(1, endIndex), true);
    }

    public void tabChanged(int toIndex, int fromIndex) {
        super.tabChanged(toIndex, fromIndex);
    }

    /**
     * Beeps, then shows a modal error dialog over the designer frame.
     */
    private void showErrorDialog(String message) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(getDesignerDocument().getFrame(),
            message, ResourceManager.manager.getString("dialog.title.stop"),
            JOptionPane.ERROR_MESSAGE);
    }

    // User Interface ////////////////////////////////////////////////////////

    private void showErrorEditor() {
        // Builds the read-only error window once. Each call refills it with the current errorText,
        // scrolls to the top, re-packs, centers and shows it.
        if (errorFrame == null) {
            errorFrame = new JFrame(getPropertyDisplayName("viewErrors"));
            errorFrame.setIconImage(resourceManager.getImage("window.icon"));
            errorDialogArea = new JEditTextArea(JavaEventSourceFormField
                    .getTextAreaDefaults());
            errorDialogArea.setTokenMarker(new JavaTokenMarker());
            errorDialogArea.setEditable(false);

            JScrollPane scrollPane = new JScrollPane(errorDialogArea);
            scrollPane.setPreferredSize(new Dimension(500, 500));
            errorFrame.getContentPane().setLayout(new BorderLayout(0,8));

            errorFrame.getContentPane().add(scrollPane, "Center");

            errorFrame.setTitle(getPropertyDisplayName("viewErrors"));

            JPanel buttons = new JPanel(new BorderLayout(0,0));

            JButton close = new JButton(getPropertyDisplayName("close"));
            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    errorFrame.setVisible(false);
                }
            });

            buttons.add(close, "East");

            errorFrame.getContentPane().add(buttons, "South");

            scrollPane.setBorder(new EmptyBorder(5,5,5,5));
            buttons.setBorder(new EmptyBorder(5,5,0,5));
        }
        errorDialogArea.setText(errorText);
        errorDialogArea.setCaretPosition(0);
        errorFrame.pack();
        ScreenUtilities.centerInScreen(errorFrame);
        errorFrame.setVisible(true);
    }

    /**
     * With no stored source, generates one and pushes it through the field, the resource and both
     * OK presses so it is saved like a user edit. With existing source, only reloads the field and
     * recomputes the status from the byte code.
     */
    public void wasReset() {
        JavaEventSourceFormField field = (JavaEventSourceFormField) this.getField("Code", "fullsource");
        String sPropValue = (String)field.getPropertyValue();
        if ((sPropValue == null) || (sPropValue.equals(""))) {
            sPropValue = generateSource();
            field.setFullSource(sPropValue, true);

            try {
                field.updateResource(this);
                field.ok();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConfigForm form = field.getForm();
            form.pressOK();
            form.getConfigFormGroup().pressOK();

        } else {
            field.setFullSource(sPropValue, true);
            updateCompileStatus();
        }
    }
    
	/**
	 * The activity may start a process but cannot act as a signal-in activity.
	 */
	public boolean canBeProcessStarter() {
		return true;
	}
	
	public boolean canBeSignalIn() {
		return false;
	}
	
    /**
     * Adds fullsource to the inherited property list, so the source text is part of the resource's
     * properties.
     */
    protected void addProperties(ArrayList array) {
        super.addProperties(array);
        array.add("fullsource");
    } 
    
    /**
     * Runs the external editor off the UI thread, waits for it to exit, then reads the edited file
     * back into the source field.
     */
    class editorLauncher implements Runnable {
        String command;
        String filePath;

        public editorLauncher(String command, String filePath) {
            this.command = command;
            this.filePath = filePath;
            // Set in the constructor, on the calling thread, so editorNotUp is false before the
            // thread starts.
            JavaEventSourceUI.this.editorNotUp = false;
        }

        public void run() {
            JavaCodeFormField field = (JavaCodeFormField) JavaEventSourceUI.this.getField("Code", "fullsource");

            try {
                Runtime runtime = Runtime.getRuntime();
                // Recovers the editor path by removing the trailing space and file path from the
                // command, because exec gets the editor and file as separate arguments.
                String editor = command.substring(0, command.length() - filePath.length() - 1);
                Process proc = runtime.exec(new String[] { editor, filePath });
                // Blocks this background thread until the editor process exits; the designer UI
                // stays responsive.
                proc.waitFor();
                FileReader fileReader = new FileReader(filePath);
                // Reads in chunks of up to 8192 chars. The loop ends at end of file or on the
                // first read that returns fewer chars than requested.
                int numChars = 8192;
                char[] charArray = new char[numChars];
                int bytesLeft = 0;
                String sourceCode = "";
                while (true) {
                    bytesLeft = fileReader.read(charArray, 0, numChars);
                    if (bytesLeft < 0)
                        break;
                    String sourcePart = new String(charArray, 0, bytesLeft);
                    sourceCode = sourceCode + sourcePart;
                    if (bytesLeft < numChars)
                        break;
                }
                fileReader.close();
                (new File(filePath)).delete(); // Remove the temporary source
                
                final String oldValue = 
                	((String)JavaEventSourceUI.this.getValue("fullsource"));
                // The field is updated only when the edited text differs from the stored
                // fullsource value, or when no value is stored.
                if(oldValue == null || !oldValue.equals(sourceCode))
                  field.setFullSource(sourceCode, true);
                // refresh the UI
                ConfigForm form = PaletteHelper.getForm("Configuration", JavaEventSourceUI.this);
                if (form != null) {
                	form.revalidate();
                	form.repaint();
                }
            } catch (Exception e) {
                showErrorDialog(e.getMessage());
            }
            // These steps also run after a failure inside the try, so the editor guard, the source
            // field and the ShowSource button are always restored.
            editorNotUp = true;
            field.setEnabled(true);
            getConfigFormGroup().getButton("ShowSource").setEnabled(true);
        }

        public void stop() {
        }
    }
}
