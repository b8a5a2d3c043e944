/*
 * Provides the design-time configuration panel for a MapReduce activity. buildConfigurationForm
 * lays out fields for both a jar-based job and a streaming job, and the isStreaming checkbox
 * decides which group is visible. afterInspect subscribes the panel to the Configuration form and
 * applies the visibility once from the stored checkbox value, fieldChanged reapplies it on each
 * toggle, and afterClose removes the subscription. The browse buttons of the HDFS file fields send
 * SELECT_* action commands to actionPerformed. It checks the HDFS connection, then either opens a
 * file browser for the matching field or lists the main classes found in the chosen jar. Failures
 * from any step are collected and shown together in one error dialog.
 */
package com.tibco.plugin.hadoop.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.hadoop.rest.helper.FindMainMethods;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.ParametersTableUtils;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSFileFormField;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.filebrowser.HDFSFileBrowser;
import com.tibco.xml.data.primitive.ExpandedName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.JOptionPane;

public class MapRActivityUI  extends HcatalogActivityUI implements FieldChangeListener ,ActionListener {
	
	/**
	 * Returned by getResourceType to identify which activity resource this panel configures.
	 */
	private static final String RESOURCE_TYPE = "hadoop.activity.MapreduceActivity";
	
	/**
	 * Each property name below serves as the key of its form field and as the key for its
	 * display-name lookup. The paired ExpandedName is built from the same string.
	 */
	public static final String MAP_R_IS_STREAMING = "isStreaming";
	public static ExpandedName MAP_R_IS_STREAMING_EN=ExpandedName.makeName(MAP_R_IS_STREAMING);
	
	public static final String MAP_R_JAR = "jarName";
	public static ExpandedName MAP_R_JAR_EN=ExpandedName.makeName(MAP_R_JAR);
	
	public static final String MAP_R_CLASS_NAME = "className";
	public static ExpandedName MAP_R_CLASS_NAME_EN=ExpandedName.makeName(MAP_R_CLASS_NAME);
	
	public static final String MAP_R_LIB_JARS = "libjars";
	public static ExpandedName MAP_R_LIB_JARS_EN=ExpandedName.makeName(MAP_R_LIB_JARS);
	
	public static final String MAP_R_FILES = "files";
	public static ExpandedName MAP_R_FILES_EN=ExpandedName.makeName(MAP_R_FILES);
	
	
	public static final String MAP_R_STATUS_DIR = "statusdir";
	public static ExpandedName MAP_R_STATUS_DIR_EN=ExpandedName.makeName(MAP_R_STATUS_DIR);
	
	public static final String MAP_R_CALLBACK = "callback";
	public static ExpandedName MAP_R_CALLBACK_EN=ExpandedName.makeName(MAP_R_CALLBACK);

	
	/**
	 * Streaming-mode properties, visible only while isStreaming is checked. cmdenv and file are
	 * further gated by TRAPropertyUtils.isMRUnusableShow().
	 */
	public static final String STEAMING_INPUT = "input";
	public static ExpandedName STEAMING_INPUT_EN=ExpandedName.makeName(STEAMING_INPUT);
	
	public static final String STEAMING_OUTPUT  = "output";
	public static ExpandedName STEAMING_OUTPUT_EN=ExpandedName.makeName(STEAMING_OUTPUT);
	
	public static final String STEAMING_MAPPER  = "mapper";
	public static ExpandedName STEAMING_MAPPER_EN=ExpandedName.makeName(STEAMING_MAPPER);
	
	public static final String STEAMING_REDUCER  = "reducer";
	public static ExpandedName STEAMING_REDUCER_EN=ExpandedName.makeName(STEAMING_REDUCER);
	
	public static final String STEAMING_FILE = "file";
	public static ExpandedName STEAMING_FILE_EN=ExpandedName.makeName(STEAMING_FILE);
	
	public static final String STEAMING_CMDENV  = "cmdenv";
	public static ExpandedName STEAMING_CMDENV_EN=ExpandedName.makeName(STEAMING_CMDENV);
	
	

	/**
	 * Button labels for the HDFS file fields are looked up under these keys, and the same strings
	 * are the action commands that actionPerformed compares against. A new browse field therefore
	 * needs a matching branch there.
	 */
	public static final String SELECT_HADOOP_JAR = "selectedHadoopJar";
	public static final String SELECT_HADOOP_LIB_JAR = "selectedHadoopLibJar";
	public static final String SELECT_HADOOP_MAIN_CLASSES = "selectedHadoopMainClass";
	public static final String SELECT_HADOOP_FILES = "selectHadoopFiles";
	public static final String SELECT_HADOOP_STREAMING_FILE = "selectStreamingFile";
	public static final String SELECT_HADOOP_STATUS_DIR = "selectStatusDir";
	
	public MapRActivityUI()
	{
	}
	
	public String getResourceType() 
	{
		return RESOURCE_TYPE;
	}
	/**
	 * Adds the fields of both modes unconditionally; which ones are visible is decided later by
	 * afterInspect and fieldChanged. super runs first, so the inherited fields are added before
	 * these.
	 */
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerDoc) {
		super.buildConfigurationForm(configForm, designerDoc);
		
		 //Properties                         -----------
		CheckBoxFormField isStreamingField =new CheckBoxFormField(MAP_R_IS_STREAMING,getPropertyDisplayName(MAP_R_IS_STREAMING));
		configForm.addField( isStreamingField);
		
		// The last argument is the SELECT_* action command that routes this field's button to its
		// branch in actionPerformed.
		HDFSFileFormField jarField=new HDFSFileFormField(MAP_R_JAR, getPropertyDisplayName(MAP_R_JAR), getPropertyDisplayName(SELECT_HADOOP_JAR),SELECT_HADOOP_JAR);
		// jarName, className, input, mapper and reducer are marked required in both modes, even
		// though only one group is visible at a time.
		jarField.setRequired(true);
		configForm.addField(jarField);
		
		HDFSFileFormField classNameField=new HDFSFileFormField(MAP_R_CLASS_NAME, getPropertyDisplayName(MAP_R_CLASS_NAME), getPropertyDisplayName(SELECT_HADOOP_MAIN_CLASSES),SELECT_HADOOP_MAIN_CLASSES);
		classNameField.setRequired(true);
		configForm.addField(classNameField);
		
		HDFSFileFormField libJars=new HDFSFileFormField(MAP_R_LIB_JARS, getPropertyDisplayName(MAP_R_LIB_JARS), getPropertyDisplayName(SELECT_HADOOP_LIB_JAR),SELECT_HADOOP_LIB_JAR);
		configForm.addField(libJars);
		
		HDFSFileFormField filesField=new HDFSFileFormField(MAP_R_FILES,getPropertyDisplayName(MAP_R_FILES),getPropertyDisplayName(SELECT_HADOOP_FILES),SELECT_HADOOP_FILES);
		configForm.addField(filesField);
		
		TextFormField  inputField  =new TextFormField(STEAMING_INPUT,getPropertyDisplayName(STEAMING_INPUT));
		inputField.setRequired(true);
		configForm.addField(inputField);
		TextFormField  outputField =new TextFormField(STEAMING_OUTPUT,getPropertyDisplayName(STEAMING_OUTPUT));
		configForm.addField(outputField);
		TextFormField  mapperField =new TextFormField(STEAMING_MAPPER,getPropertyDisplayName(STEAMING_MAPPER));
		mapperField.setRequired(true);
		configForm.addField(mapperField);
		TextFormField  reducerField=new TextFormField(STEAMING_REDUCER,getPropertyDisplayName(STEAMING_REDUCER));
		reducerField.setRequired(true);
		configForm.addField(reducerField);
		HDFSFileFormField fileField = new HDFSFileFormField(STEAMING_FILE,getPropertyDisplayName(STEAMING_FILE),getPropertyDisplayName(SELECT_HADOOP_STREAMING_FILE),SELECT_HADOOP_STREAMING_FILE);
		configForm.addField(fileField);
		
		HDFSFileFormField statusDirField=new HDFSFileFormField(MAP_R_STATUS_DIR,getPropertyDisplayName(MAP_R_STATUS_DIR),getPropertyDisplayName(SELECT_HADOOP_STATUS_DIR),SELECT_HADOOP_STATUS_DIR);
		configForm.addField(statusDirField);
		 
		// The arg table and the status directory field are never touched by afterInspect or
		// fieldChanged, so they stay visible in both modes.
		TableFormField columnField = ParametersTableUtils.createOneColumnTable("arg", getPropertyDisplayName("arg"), this);
		configForm.addField( columnField); 
		// define is shown for jar jobs, and for streaming jobs only when isMRUnusableShow()
		// returns true.
		TableFormField MAP_R_DEFINEField = ParametersTableUtils.createPropertiesTable("define", getPropertyDisplayName("define"), this);
		configForm.addField( MAP_R_DEFINEField); 
		TableFormField cmdenvField = ParametersTableUtils.createPropertiesTable(STEAMING_CMDENV, getPropertyDisplayName(STEAMING_CMDENV), this);
		configForm.addField(cmdenvField); 
	}
	
	/**
	 * Subscribes to the Configuration form so that fieldChanged receives isStreaming toggles, then
	 * sets visibility from the stored value. The if/else block here mirrors the one in
	 * fieldChanged, so the two must be edited together. Example: with isStreaming checked and
	 * isMRUnusableShow() false, input, output, mapper and reducer are shown, while cmdenv, file,
	 * define, jarName, className, libjars and files are hidden.
	 */
	public void afterInspect(DesignerDocument designerdocument) 
	{
		super.afterInspect(designerdocument);
		ConfigForm configurationForm = PaletteHelper.getForm("Configuration", this);
		configurationForm.addFieldChangeListener(this);
		// The cast holds because buildConfigurationForm creates this field as a CheckBoxFormField.
		CheckBoxFormField isStreaming =(CheckBoxFormField) PaletteHelper.getFormField("Configuration", MAP_R_IS_STREAMING, this);
		ConfigFormField inputField = PaletteHelper.getFormField("Configuration", STEAMING_INPUT, this);
		ConfigFormField outputField = PaletteHelper.getFormField("Configuration", STEAMING_OUTPUT, this);
		ConfigFormField cmdenvField = PaletteHelper.getFormField("Configuration", STEAMING_CMDENV, this);
		ConfigFormField defineField = PaletteHelper.getFormField("Configuration", "define", this);
		ConfigFormField fileField = PaletteHelper.getFormField("Configuration", STEAMING_FILE, this);
		ConfigFormField mapperField = PaletteHelper.getFormField("Configuration", STEAMING_MAPPER, this);
		ConfigFormField reducerField = PaletteHelper.getFormField("Configuration", STEAMING_REDUCER, this);
		ConfigFormField jarNameField = PaletteHelper.getFormField("Configuration", MAP_R_JAR, this);
		ConfigFormField classNameField = PaletteHelper.getFormField("Configuration", MAP_R_CLASS_NAME, this);
		ConfigFormField libjarsField = PaletteHelper.getFormField("Configuration", MAP_R_LIB_JARS, this);
		ConfigFormField filesField = PaletteHelper.getFormField("Configuration", MAP_R_FILES, this);
		if(isStreaming.isSelected()){
			// In streaming mode, cmdenv, file and define are shown only when this flag is true;
			// input, output, mapper and reducer are always shown.
			boolean isUnusableShow=TRAPropertyUtils.isMRUnusableShow();
			inputField.setVisible(true);
			outputField.setVisible(true);
			cmdenvField.setVisible(isUnusableShow);
			fileField.setVisible(isUnusableShow);
			defineField.setVisible(isUnusableShow);
			mapperField.setVisible(true);
			reducerField.setVisible(true);
			jarNameField.setVisible(false);
			classNameField.setVisible(false);
			libjarsField.setVisible(false);
			filesField.setVisible(false);
		}else{
			inputField.setVisible(false);
			outputField.setVisible(false);
			cmdenvField.setVisible(false);
			fileField.setVisible(false);
			mapperField.setVisible(false);
			reducerField.setVisible(false);
			defineField.setVisible(true);
			jarNameField.setVisible(true);
			classNameField.setVisible(true);
			libjarsField.setVisible(true);
			filesField.setVisible(true);
		}
	}
	
	/**
	 * Undoes the subscription made in afterInspect, so the form stops calling fieldChanged once
	 * the panel closes.
	 */
	public void afterClose(DesignerDocument designerDocument)
	  {
	    super.afterClose(designerDocument);
	    ConfigForm configurationForm = PaletteHelper.getForm("Configuration", this);
	    configurationForm.removeFieldChangeListener(this);
	  }

	/**
	 * Only changes to isStreaming are handled; changes to any other property are ignored.
	 */
	public void fieldChanged(FieldChangeEvent fieldchangeevent) {
		if(MAP_R_IS_STREAMING.equals(fieldchangeevent.getPropertyName())){
			ConfigFormField inputField = PaletteHelper.getFormField("Configuration", STEAMING_INPUT, this);
			ConfigFormField outputField = PaletteHelper.getFormField("Configuration", STEAMING_OUTPUT, this);
			ConfigFormField cmdenvField = PaletteHelper.getFormField("Configuration", STEAMING_CMDENV, this);
			ConfigFormField defineField = PaletteHelper.getFormField("Configuration", "define", this);
			ConfigFormField fileField = PaletteHelper.getFormField("Configuration", STEAMING_FILE, this);
			ConfigFormField mapperField = PaletteHelper.getFormField("Configuration", STEAMING_MAPPER, this);
			ConfigFormField reducerField = PaletteHelper.getFormField("Configuration", STEAMING_REDUCER, this);
			ConfigFormField jarNameField = PaletteHelper.getFormField("Configuration", MAP_R_JAR, this);
			ConfigFormField classNameField = PaletteHelper.getFormField("Configuration", MAP_R_CLASS_NAME, this);
			ConfigFormField libjarsField = PaletteHelper.getFormField("Configuration", MAP_R_LIB_JARS, this);
			ConfigFormField filesField = PaletteHelper.getFormField("Configuration", MAP_R_FILES, this);
			// The new value is read as text. Boolean.parseBoolean gives true only for "true" in
			// any letter case, so any other value selects jar mode.
			if(Boolean.parseBoolean(fieldchangeevent.getNewValue().toString())){
				boolean isUnusableShow=TRAPropertyUtils.isMRUnusableShow();
				inputField.setVisible(true);
				outputField.setVisible(true);
				cmdenvField.setVisible(isUnusableShow);
				fileField.setVisible(isUnusableShow);
				defineField.setVisible(isUnusableShow);
				mapperField.setVisible(true);
				reducerField.setVisible(true);
				jarNameField.setVisible(false);
				classNameField.setVisible(false);
				libjarsField.setVisible(false);
				filesField.setVisible(false);
			}else{
				inputField.setVisible(false);
				outputField.setVisible(false);
				cmdenvField.setVisible(false);
				fileField.setVisible(false);
				mapperField.setVisible(false);
				reducerField.setVisible(false);
				defineField.setVisible(true);
				jarNameField.setVisible(true);
				classNameField.setVisible(true);
				libjarsField.setVisible(true);
				filesField.setVisible(true);
			}
		}
		
	}

	/**
	 * Before any dispatch, checkHdfsResouce must not throw and testHDFSConnection must return
	 * true. If the test returns false, no branch runs and errorList stays empty. Each branch
	 * catches its own errors, and the outer catches cover the connection checks, so every failure
	 * lands in errorList and is shown once at the end.
	 */
	public void actionPerformed(ActionEvent event)
	  {
	    ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();

	    try {
	      checkHdfsResouce();
	      if (testHDFSConnection(new HDFSParameter(getConnection())))
	      {
				if (SELECT_HADOOP_JAR.equals(event.getActionCommand()))
				{

					try 
					{
						// The second argument is false here and for the status directory, and true
						// for lib jars, files and the streaming file. The browser is handed the
						// jarName field as its target.
						HDFSFileBrowser b= new HDFSFileBrowser(new HDFSParameter(getConnection()),false);
						b.setField(getConfigurationFormField(MAP_R_JAR));
					} catch (InterruptedException e1) 
					{
						errorList.add(new DesignerError(e1));
					} catch (Exception e) 
					{
						errorList.add(new DesignerError(e));
					}

				}else if (SELECT_HADOOP_MAIN_CLASSES.equals(event.getActionCommand()))
		          {
					try 
					{
						// getMainClassNames is invoked by its name as a string through
						// AbortableBusyWait, so renaming that method breaks this call at run time,
						// not at compile time. The cast assumes the method returns a List<String>.
						List<String> mainNames=(List<String>) AbortableBusyWait.executeAllowsAborting(this, "getMainClassNames", new Object[0]);
						String value=(String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),getPropertyDisplayName("Main Method Names"),
								getPropertyDisplayName("Main Method Names"),JOptionPane.PLAIN_MESSAGE,null,
								    mainNames.toArray(new String[0]),mainNames.toArray(new String[0]));
						
						// showInputDialog returns null when the user cancels, so className is
						// overwritten only when a class is actually picked.
						if(value!=null){
							this.getConfigurationFormField(MAP_R_CLASS_NAME).setValue(value);
						}
					} catch (Throwable e1) 
					{
						errorList.add(new DesignerError(e1));
					}

				}else if (SELECT_HADOOP_LIB_JAR.equals(event.getActionCommand()))
		          {

					try 
					{
						HDFSFileBrowser b=new HDFSFileBrowser(new HDFSParameter(getConnection()),true) ;
						b.setField(getConfigurationFormField(MAP_R_LIB_JARS));
					} catch (InterruptedException e1) 
					{
						errorList.add(new DesignerError(e1));
					} catch (Exception e) 
					{
						errorList.add(new DesignerError(e));
					}

				}else if (SELECT_HADOOP_FILES.equals(event.getActionCommand()))
		          {

					try 
					{
						HDFSFileBrowser b=new HDFSFileBrowser(new HDFSParameter(getConnection()),true) ;
						b.setField(getConfigurationFormField(MAP_R_FILES));
					} catch (InterruptedException e1) 
					{
						errorList.add(new DesignerError(e1));
					} catch (Exception e) 
					{
						errorList.add(new DesignerError(e));
					}

				}else if (SELECT_HADOOP_STREAMING_FILE.equals(event.getActionCommand()))
			    {

					try 
					{
						HDFSFileBrowser b=new HDFSFileBrowser(new HDFSParameter(getConnection()),true) ;
						b.setField(getConfigurationFormField(STEAMING_FILE));
					} catch (InterruptedException e1) 
					{
						errorList.add(new DesignerError(e1));
					} catch (Exception e) 
					{
						errorList.add(new DesignerError(e));
					}

				}else if (SELECT_HADOOP_STATUS_DIR.equals(event.getActionCommand()))
			    {

					try 
					{
						HDFSFileBrowser b=new HDFSFileBrowser(new HDFSParameter(getConnection()),false) ;
						b.setField(getConfigurationFormField(MAP_R_STATUS_DIR));
					} catch (InterruptedException e1) 
					{
						errorList.add(new DesignerError(e1));
					} catch (Exception e) 
					{
						errorList.add(new DesignerError(e));
					}

				}
	      }
		}
		catch (Exception e2) {
		      errorList.add(new DesignerError(e2));
		    } catch (Throwable e2) {
		      errorList.add(new DesignerError(e2));
		    }

		    // Errors from the connection checks and from any branch are shown together in a single
		    // dialog on the designer frame.
		    if (errorList.size() > 0) {
		      AEErrorDialog dialog = new AEErrorDialog(getDesignerDocument().getFrame(), "error", true, 
		        errorList.toArray(new DesignerError[0]));
		      dialog.show();
		    }
	  }
	
	/**
	 * Downloads the configured jar from HDFS into a local temp file, then scans that copy for
	 * classes that declare a main method. Precondition: the jarName setting is non-null and
	 * non-empty, otherwise a BigDataPluginException is thrown before anything is downloaded.
	 */
	public List<String> getMainClassNames() throws Exception{
		// Only the WebHDFS URL and user name are taken from the connection. The factory then picks
		// the operation from this parameter's Kerberos settings.
		HDFSParameter parameter=new HDFSParameter(getConnection().getWebhdfsUrl(),getConnection().getWebhdfsUserName());
		HDFSOperation hdfsOperation= HDFSOperationFactory.getServiceInstance(parameter.getKerberosParameter());
		Object jarFile=getConfigurationStringValue(MapRActivityUI.MAP_R_JAR);
		if(jarFile==null||Utils.isEmpty(jarFile.toString())){
			throw new BigDataPluginException(" Jar file cannot be empty");
		}
		parameter.setSrcFilePath(jarFile.toString());
		// createTempFile inserts a generated part between prefix and suffix, so repeated calls get
		// distinct local files.
		File tempFile=File.createTempFile("tempJar", "jar");
		parameter.setDestFilePath(tempFile.getAbsolutePath());
	    ClientResponse response= hdfsOperation.getHDFSFileToLocalRoot(parameter);
	    String returnResponse="";
	    try{
	    	// A failure to read the response body is ignored. returnResponse then stays as the
	    	// empty string and is still passed to throwExceptionIFhasError.
	    	returnResponse=response.getEntity(String.class);
	    }catch (Exception e) {
	    	
		}

		throwExceptionIFhasError(returnResponse);
		// The scan runs on the local copy, which is deleted once the list has been built.
		java.util.List<String> mainList=FindMainMethods.getMainNameList(new JarFile(tempFile));
		tempFile.delete();
		// An empty scan result is raised as an error, so a caller never receives an empty list.
		if(Utils.isEmpty(mainList)){
			throw new BigDataPluginException("Cannout found any main method in the jar");
		}
		return mainList;
	}

}
