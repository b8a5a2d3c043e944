package com.tibco.plugin.share.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceButtonFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.util.JavaClassfileManipulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Ties a file field and a class-name choice field on one config form, filling the choices from the
 * chosen jar, zip or class file and passing failures to the registered error listeners.
 */
public class JavaClassSelector implements FieldChangeListener, ActionListener {
	private AEResource resource;							//this is the config resource for designer

	private String jarZipClassFieldName = null;				//the name of the field in the config form that is the name of the jar, zip, class resource
	private String classNameFieldName = null;				//the name of the field in the config form that is the class name selected class
	private String className = null;
	private Class theClass = null;
	private String refreshButtonName = null;				//the name of the button that triggers a refresh of the the valid jar/zip/class files

	private ArrayList errorListeners=null;					//the list of objects waiting to be notified of underlying errors
	private String configFormName = null;					//the name of the form containing the fields for the file and the class name

	private FileFormField classFileField = null;			//the field containing the path/name of the jar/zip/class resource
	private ChoiceButtonFormField classNameListField = null;//the field containing the list of possible classes in the selected file

	/**
	 * Uses the default form name, since a null form name falls back to "Configuration".
	 */
	public JavaClassSelector(AEResource resource, String jarZipClassFieldName, String classNameFieldName, String refreshButtonName, JavaClassSelectorErrorListener errListener){
		this(resource, jarZipClassFieldName, classNameFieldName, refreshButtonName, errListener, null);
	}
	public JavaClassSelector(AEResource resource, String jarZipClassFieldName, String classNameFieldName, String refreshButtonName, JavaClassSelectorErrorListener errListener, String formName){
		setResource(resource);
		setJarZipClassFieldName(jarZipClassFieldName);
		setClassNameFieldName(classNameFieldName);
		setRefreshButtonName(refreshButtonName);
		// A null listener is added as is and would fail when an error is reported.
		addErrorListener(errListener);
		setConfigFormName(formName);
	}


	/**
	 * Collect all the error listeners and notify them the an error occured.
	 *
	 * @param e The error which occured.
	 */
	protected void errorNotification(JavaClassSelectorException e) {
		// Listeners are called in the order they were added; the iteration is not synchronized,
		// unlike add and remove.
		Iterator i = getErrorListeners().iterator();
		while(i.hasNext()) {
			JavaClassSelectorErrorListener jhel = (JavaClassSelectorErrorListener)i.next();
			jhel.error(e);
		}
	}
	/**
	 * Created lazily so the list exists even before the first listener is added.
	 */
	private ArrayList getErrorListeners(){
		if(errorListeners == null)
			errorListeners = new ArrayList();
		return errorListeners;
	}
	public synchronized void addErrorListener(JavaClassSelectorErrorListener elist){
		 getErrorListeners().add(elist);
	}
	public synchronized boolean removeErrorListener(JavaClassSelectorErrorListener elist){
		return getErrorListeners().remove(elist);
	}


	/* ----------------------------------------------------------------------
	 * Accessor Methods
	 * ----------------------------------------------------------------------
	 */
	public AEResource getResource() {
		return this.resource;
	}

	public void setResource(AEResource resource) {
		this.resource = resource;
	}

	public String getJarZipClassFieldName() {
		return jarZipClassFieldName;
	}

	public void setJarZipClassFieldName(String jarZipClassFieldName) {
		this.jarZipClassFieldName = jarZipClassFieldName;
	}

	public String getClassNameFieldName() {
		return classNameFieldName;
	}

	public void setClassNameFieldName(String classNameFieldName) {
		this.classNameFieldName = classNameFieldName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Class getTheClass() {
		return theClass;
	}

	public void setTheClass(Class theClass) {
		this.theClass = theClass;
	}

	public String getRefreshButtonName() {
		return refreshButtonName;
	}

	public void setRefreshButtonName(String refreshButtonName) {
		this.refreshButtonName = refreshButtonName;
	}

	public String getConfigFormName() {
		// Falls back to "Configuration" on first read when no form name was set, and keeps that
		// value from then on.
		if( configFormName == null ){
			configFormName = "Configuration";
		}
		return configFormName;
	}

	public void setConfigFormName(String configFormName) {
		this.configFormName = configFormName;
	}

	public FileFormField getClassFileField() {
		return classFileField;
	}

	public void setClassFileField(FileFormField classFileField) {
		this.classFileField = classFileField;
	}

	public ChoiceButtonFormField getClassNameListField() {
		return classNameListField;
	}

	public void setClassNameListField(ChoiceButtonFormField classNameListField) {
		this.classNameListField = classNameListField;
	}

	/* ----------------------------------------------------------------------
	 * Implement FieldChangeListener
	 * ----------------------------------------------------------------------*/

	/**
	 * handle the change of the value of a field on a config form
	 *
	 * @param fieldChangeEvent FieldChangeEvent instance
	 */
	@Override
	public void fieldChanged(FieldChangeEvent fieldChangeEvent) {
		String propertyName = fieldChangeEvent.getPropertyName();
		// Only changes to the file path field trigger a reload; other fields on the same form are
		// ignored.
		if (propertyName.equals(getJarZipClassFieldName())) {
			try{
				checkJarZipClassName();
			} catch (JavaClassSelectorException e) {
				errorNotification(e);
			}
		}
	}

    /**
     * Refresh the list of possible class names when the refresh button is pressed.
     *
     * @param actionEvent the action fired by the form
     */
	@Override
	public void actionPerformed(ActionEvent actionEvent){
		//get the name of the action command and compare it with the
		//name of the button performing the action
		String cmd = actionEvent.getActionCommand();

		// Compared this way round so a null action command does not throw, though a null refresh
		// button name would.
		if(getRefreshButtonName().equals(cmd)){
			try{
				refreshClassNameChoices();
			} catch(JavaClassSelectorException e){
				errorNotification(e);
			}
		}
	}
	/**
	 * remove this object as a change listener on a config form
	 *
	 */
	public void unregister(){
		// The form looked up here must be the one register used, or this listener is not removed.
		ConfigForm cf = PaletteHelper.getForm(getConfigFormName(), getResource());
		cf.removeFieldChangeListener(this);
		ChoiceButtonFormField cbfldText = (ChoiceButtonFormField)getConfigField(getClassNameFieldName());
		// Empties the class choices so stale names from the last file are not shown.
		cbfldText.clear();
	}

	/**
	 * register this object as a change listener on a config form
	 *
	 */
	public void register(){
		// Registers on the form named by getConfigFormName, so the form name must be set before
		// this call.
		ConfigForm cf = PaletteHelper.getForm(getConfigFormName(), getResource());
		cf.addFieldChangeListener(this);
		ChoiceButtonFormField cbfldText = (ChoiceButtonFormField)getConfigField(getClassNameFieldName());
		String cn = getConfigFieldValue(getClassNameFieldName());
		// Seeds the choice list with the saved class name alone, so the stored selection shows
		// without rescanning the file.
		if(cn != null && cn.length()>0){
			String[] choice = new String[1];
			choice[0] = cn;
			cbfldText.setChoicesAndValues(choice,choice);
		}
	}



	/**
	 * Update a field from a choice list on the config form
	 *
	 * @param fieldName Name of the field as it appears in the resource file
	 * @param values The list of values to populate the field with
	 * @param selectedIndex The index number of the field that is selected or the field of the currently loaded item
	 * @param visibility True or false depending on whether the field is displayed to the users
	 */
	protected void updateChoiceListField(String fieldName, java.lang.Object[] values, int selectedIndex, boolean visibility) {
		ChoiceButtonFormField choicefield = (ChoiceButtonFormField) getConfigField(fieldName);
		// The same array serves as both labels and values, so the shown text is the stored class
		// name.
		choicefield.setChoicesAndValues(values, values);
		choicefield.setSelectedIndex(selectedIndex);
		choicefield.setVisible(visibility);
	}



    /**
     * Find the field in the config resource specified by this field's name
     *
     * @param fieldName The name of field as it is found in the resource file and as used on the config form
     * @return The reference to the resource interface for the field specified.
     */
	protected ConfigFormField getConfigField(String fieldName) {
		return PaletteHelper.getFormField(getConfigFormName(), fieldName, getResource());
	}


    /**
     * Get for the value the specified field currently has on config for
     *
     * @param fieldName Resource's field name of the field to obtain the current value of
     * @return The value as a String
     */
	protected String getConfigFieldValue(String fieldName) {
		return getResource().getValue(fieldName);
	}

	/* ----------------------------------------------------------------------
	 *	Field Manipulation Methods
	 * ----------------------------------------------------------------------*/

	/**
	 * Add the fields and buttons to collect the JavaEnv information,
	 * part of the activity options associated with a {@link DesignerDocument}.
	 *
	 * @param form The {@link ConfigForm} to add the fields and button to.
	 * @param doc A base class for handles to all of the Palette components.
	 *
	 */
	public void appendToConfigurationForm(ConfigForm form, DesignerDocument doc) {
		AEResource res = getResource();
		String[] fileTypes = {"jar", "zip", "class"};
		// Limits the file picker to jar, zip and class files, the only types the class lists can
		// be built from.
		classFileField = new FileFormField(getJarZipClassFieldName(), res.getPropertyDisplayName(getJarZipClassFieldName()), fileTypes, false);
		classFileField.setRequired(true);
		form.addField(classFileField);

		String[] values = new String[0];
		// Starts with no choices; the list is filled when the path changes or the refresh button,
		// named by getRefreshButtonName, is pressed.
		classNameListField = new ChoiceButtonFormField(getClassNameFieldName(), res.getPropertyDisplayName(getClassNameFieldName()), values, null, false, res.getPropertyDisplayName(getRefreshButtonName()), getRefreshButtonName(), this);
		classNameListField.setRequired(true);
		form.addField(classNameListField);
	}


	/* ----------------------------------------------------------------------
	 * Hooks from the GUI into the common routines
	 * ----------------------------------------------------------------------*/
	void checkJarZipClassName() throws JavaClassSelectorException {
		String path = getConfigFieldValue(getJarZipClassFieldName());
		// An empty or unset path is not an error; the class list is simply left as it is.
		if(path == null || path.length()<1)
			return;
		// The suffix check is case sensitive, so "A.JAR" is reported as a wrong file type.
		if (path.endsWith(".class") || path.endsWith(".jar") || path.endsWith(".zip") )
			refreshClassNameChoices();
		else
			errorNotification(new NonJarZipClassFile(path,null));
	}


	/**
	 * Rebuild the list of possible class names from the jar/zip/class path set on the form.
	 *
	 * If a path is set, the class names found in it are shown and the class listing field is made visible,
	 * otherwise the class listing field is made not visible.
	 */
	void refreshClassNameChoices() throws JavaClassSelectorException{
		// Default used when no path is set: one empty choice, with the list then hidden.
		Object[] cnames = {""};
		boolean visibility = true;

		Object value = null;
		try {
			String path = getConfigFieldValue(getJarZipClassFieldName());
			if (path != null && path.length() > 0) {
				// Jar and zip are handled by separate methods, but both return the class names
				// with an empty choice last.
				if (path.endsWith(".jar")) {
					cnames = JavaClassSelector.getClassNamesFromJarFile(path);
				} else if (path.endsWith(".zip")) {
					cnames = JavaClassSelector.getClassNamesFromZipFile(path);
				} else if (path.endsWith(".class")) {
					cnames = JavaClassSelector.getClassNameForJavaClassFile(path);
				} else {
					throw new NonJarZipClassFile(path, null);
				}
			} else {
				visibility = false;
			}
		} catch (Exception e) {
			//all underlying errors, whatever they are, end up being ClassNameDiscoveryException's
			throw new ClassNameDiscoveryException(e.getMessage(),e);
		}
		// Index 0 selects the first class found, or the single blank entry when no path is set.
		updateChoiceListField(getClassNameFieldName(), cnames, 0, visibility);
	}

    /**
     * Determine if the class namelist form field should be visible or not by looking at the
     * state of the jar/zip/class field, and visibility of that field.
     *
     * (1) Stored property getClassNameFieldName; if this property is not set then we can assume that the class name does not
     *     need to be discovered manually, and thus the class name list is not needed.
     * (2*) Stored property getJarZipClassFieldName; this field should be set top the path of the jar/zip/class.
     */
	protected void showClassNameListField(){
		ChoiceButtonFormField cbfldClassName = (ChoiceButtonFormField)getConfigField(getClassNameFieldName());
		// A form without the class name field leaves visibility untouched.
		if(cbfldClassName == null) return;
		// get path
		String path = null;
		FileFormField ffFormField = (FileFormField)getConfigField(getJarZipClassFieldName());
		// A hidden file field counts as no path, so the class list is hidden too.
		if(ffFormField != null && ffFormField.isVisible()){
			path = getConfigFieldValue(getJarZipClassFieldName());
		}

		if(path != null && path.length()>0){
			if (path.endsWith(".class")){
				cbfldClassName.setVisible(true);
			} else if (path.endsWith(".jar")) {
				cbfldClassName.setVisible(true);
			} else if (path.endsWith(".zip")) {
				cbfldClassName.setVisible(true);
			} else{
				cbfldClassName.setVisible(false);
			}

		}else{
			//no file set yet.
			cbfldClassName.setVisible(false);
		}
	}

	void showJarZipClassField(){
		FileFormField ffFormField = (FileFormField)getConfigField(getJarZipClassFieldName());
		if(ffFormField != null){
			ffFormField.setVisible(true);
		}
	}


	/* --------------------------------------------------------------------------
	 * Methods for finding the class names in resources/file
	 * --------------------------------------------------------------------------
	 */

	/**
	 * List the class names contained in a jar file.
	 *
	 * @param jarName path of the jar file
	 * @return the class names, followed by an empty choice
	 * @throws FileReadException
	 * @throws NoClassesInJarFile
	 */
	public static Object[] getClassNamesFromJarFile(String jarName) throws JavaClassSelectorException {
		// Only IOException is caught here; the selector exceptions thrown inside pass out
		// unchanged.
		try {
			File f = new File(jarName);
			// Checked first so an unreadable file gives a FileReadException with no cause rather
			// than an IO error.
			if(!f.canRead()) throw new FileReadException(jarName,null);
			// The JarFile is closed once its entries have been read.
			JarFile zf = new JarFile(jarName);
			try {

			Enumeration e = zf.entries();
			Vector v = new Vector();
			while (e.hasMoreElements()) {
				ZipEntry ze = (ZipEntry)e.nextElement();
				String zen = ze.getName();
				//If it is a class file, we can append it, otherwise, continue
				if (zen.endsWith(".class")) {
					//Convert the File Separator into period separator.
					zen = zen.replace('\\', '.');
					// For example "com/acme/Foo.class" becomes "com.acme.Foo" after the
					// 6-character ".class" suffix is cut.
					zen = zen.replace('/', '.');
					//Take off the .class suffix.
					v.addElement(zen.substring(0, (zen.length() - 6)));
				}
			}

			// The trailing "" makes the list always hold at least two entries, so a single class
			// is never forced as the only choice.
			if (v.size() > 0) {
				//saves everyone from having to have a selection of one and only one choice
				v.addElement("");

				Object[] str = new Object[v.size()];
				v.copyInto(str);
				return str;
			} else {
	            // An archive with no ".class" entries is reported as an error instead of returning
	            // an empty list.
	            throw new NoClassesInJarFile(jarName,null);
			}
			} finally {
				zf.close();
			}
		} catch (IOException t) {
            //all of the errors that occur iterating through the jar/zip/class files get collected here.
			throw new FileReadException(jarName,t);
		}
	}

	/**
	 * List the class names contained in a zip file.
	 *
	 * @param zipName path of the zip file
	 * @return the class names, followed by an empty choice
	 * @throws FileReadException
	 * @throws NoClassesInJarFile
	 */
	public static Object[] getClassNamesFromZipFile(String zipName) throws JavaClassSelectorException {
		try {
			File f = new File(zipName);
			if(!f.canRead()) throw new FileReadException(zipName,null);
			// The ZipFile is closed once its entries have been read, as with the jar method.
			ZipFile zf = new ZipFile(zipName);
			try {
			Enumeration e = zf.entries();
			Vector v = new Vector();
			while (e.hasMoreElements()) {
				ZipEntry ze = (ZipEntry)e.nextElement();
				String zen = ze.getName();
				//If it is a class file, we can append it, otherwise, continue
				if (zen.endsWith(".class")) {
					v.addElement(toClassName(zen));
				} else if (zen.endsWith(".jar")) {
					//jars inside the zip file are not searched
				} else {
					// Entries that are neither classes nor jars are skipped; jar entries are
					// skipped as well.
					continue;
				}
			}

			if (v.size() > 0) {
				//saves everyone from having to have a selection of one and only one choice
				v.addElement("");

				//copy the collected values into a string array
				Object[] str = new Object[v.size()];
				v.copyInto(str);
				return str;
			} else {
				throw new NoClassesInJarFile(zipName,null);
			}
			} finally {
				zf.close();
			}
		} catch (IOException t) {
			//all of the errors that occur iterating through the jar/zip/class files get collected here.
			throw new FileReadException(zipName,t);
		}
	}

    /**
     * Turn an archive entry name of a class file into a class name.
     *
     * @param zen the entry name, ending in .class
     * @return the dotted class name
     */
	private static String toClassName(String zen){
		//Convert the File Separator into period separator.
		zen = zen.replace('\\', '.');
		// Both separators become dots; the last 6 characters, ".class", are then cut, so the input
		// must end in ".class".
		zen = zen.replace('/', '.');
		//Take off the .class suffix.
		return zen.substring(0, (zen.length() - 6));
	}

    /**
     * Retrieve the full version of the class name contained in a class file.
     *
     * @param filename The path and file to the class file to report the java class name of
     * @return The corresponding full version of the classname in java
     * @throws JavaClassSelectorException The file requested is not a readable class file or underlying exceptions occur
     */
	public static Object[] getClassNameForJavaClassFile(String filename) throws JavaClassSelectorException {
        String theClassName = null;
		try{
			//get the class name
            File theFileForClass = new File(filename);

			//See if the file is a real file
			if(!theFileForClass.exists()){
                // Checked before readability so a missing file gives FileNotFoundException instead
                // of FileReadException.
                throw new FileNotFoundException(filename,null);
            }

			// See if we can read the file
			if(!theFileForClass.canRead()){
                throw new FileReadException(filename,null);
            }

			//read in all the bytes
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The input stream is closed once all bytes have been read.
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(theFileForClass));

			int c;
			// Reads one byte at a time into memory; the whole class file is held before parsing.
			try {
			while((c=is.read())!=-1){
				os.write(c);
			}
			} finally {
				is.close();
			}

            //strip out the class name
            theClassName = JavaClassfileManipulator.getClassNameFromBytecode(os.toByteArray());
		} catch (Exception e){
            // Every failure, including the two above, is wrapped with the file name as message, so
            // callers see only ClassNameDiscoveryException.
            throw new ClassNameDiscoveryException(filename,e);
        }

        // Always one element; unlike the archive methods, no empty choice is appended.
        return new Object[]{theClassName};
	}

}
