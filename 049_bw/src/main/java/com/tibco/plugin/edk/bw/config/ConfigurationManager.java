/*
 * Saves a devkit data model as a key=value properties file in the model's output location, and
 * reads such a file back into a data model. Saving gathers a timestamp, project names, package,
 * versions, the ecore file name and one entry per resource into an ordered map, then writes it as
 * text and overwrites any earlier file. Loading parses the file with java.util.Properties and
 * copies the values onto the model. It then resolves the ecore path, falling back to a generated
 * path, and passes the per-resource name map to EcoreReader. convertDataModelToMap builds a
 * similar map without writing anything.
 */
package com.tibco.plugin.edk.bw.config;

import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigurationManager {

	/**
	 * Save and load both use this pattern; if a stored timestamp does not match it, loading skips
	 * it and generatedOn is left unchanged.
	 */
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd-HH-mm:ss:S";
	protected static final String CONFIG_FILE_NAME = "bw6_devkit_configuration";
	protected static final String ACTIVITY_ECORE_PATH_NAME = "activity.ecore.files.dir";
	protected static final String GENERATED_ON = "plugin.project.generatedOn";
	protected static final String PROJECT_FULL_NAME = "plugin.project.fullname";
	protected static final String PROJECT_ALIAS_NAME = "plugin.project.alias";
	protected static final String PLUGIN_BASE_PACKAGE_NAME = "plugin.base.package.name";
	protected static final String PROJECT_OUTPUT_LOCATION_NAME = "plugin.project.output.location";
	protected static final String PLUGIN_VERSION = "plugin.project.version";
	protected static final String ACTIVITY_ECORE_TO_NAME_MAP = "plugin.project.activitynames";
	protected static final String PDK_VERSION = "pdk.version";
	/**
	 * Suffix for per-resource keys of the form name.activity.name; readActivityNames strips it and
	 * the dot in front of it.
	 */
	protected static final String ACTIVITY_NAME = "activity.name";
	/**
	 * Must equal CONFIG_FILE_NAME plus ".properties", as built by getStorePath, because loading
	 * cuts this name off the config path to find the output directory.
	 */
	protected static final String DEV_KIT_PROPERTIES_FILE_NAME = "bw6_devkit_configuration.properties";

	/**
	 * Shared instance; the class keeps no fields of its own, so callers can all use it.
	 */
	public static ConfigurationManager INSTANCE = new ConfigurationManager();

	/*
	 * given the data model this function will write this data to the config file
	 * 
	 */
	public void saveConfigurationFile(DkDataModel dataModel) throws Exception {
		
		// Insertion order is kept, so the file lists keys in put order, with the activity-name
		// entries added last.
		Map<String, String> props = new LinkedHashMap<String, String>();
		String timestamp = new SimpleDateFormat(TIMESTAMP_FORMAT).format(Calendar
				.getInstance().getTime());
		
		props.put(GENERATED_ON, timestamp);
		props.put(PROJECT_FULL_NAME, dataModel.getProjectFullName());
		props.put(PROJECT_ALIAS_NAME, dataModel.getProjectAlias());
		props.put(PLUGIN_BASE_PACKAGE_NAME, dataModel.getPluginBasePackageName());
		props.put(PLUGIN_VERSION, dataModel.getPluginVersion());
		props.put(PDK_VERSION, dataModel.getPdkVersion());
		// Holds only the ecore file name, or an empty string when palette code is not generated.
		props.put(ACTIVITY_ECORE_PATH_NAME,generateActivityEcoreFileOutput(dataModel));
		
		createActivityNameMap(props, dataModel);
		saveProps(getStorePath(dataModel.getOutputLocation()), props);
	}

	private String getStorePath(String outputLocation) {
		// Always joins with a forward slash; a null location becomes the text "null". For example,
		// "/work/out" gives "/work/out/bw6_devkit_configuration.properties".
		StringBuilder storePath = new StringBuilder(String.valueOf(outputLocation)).append(
				"/").append(CONFIG_FILE_NAME).append(
				".").append("properties");
		return storePath.toString();
	}

	private void saveProps(final String storePath, Map<String, String> props)
			throws Exception {

		// The leading '#' line is read as a comment by Properties.load; getBytes uses the platform
		// default charset.
		final byte[] contents = new StringBuilder("#bw6 devkit configurations.")
				.append(propsToString(props)).toString().getBytes();

		writeFile(new File(storePath), contents);

	}

	private String propsToString(Map<String, String> cookbookProps) {

		// Starting with a separator ends the header line, so each entry sits on its own line and
		// is followed by a separator.
		StringBuffer sbuf = new StringBuffer(getSystemLineSep());
		String lineSep = getSystemLineSep();

		for (Map.Entry<String, String> entry : cookbookProps.entrySet()) {
			// A null value is appended as the text "null", and loading reads it back as that
			// string.
			sbuf.append(entry.getKey()).append("=").append(
					entry.getValue()).append(lineSep);
		}
		return sbuf.toString();
	}

	private String getSystemLineSep() {
		Properties props = System.getProperties();
		String OSName = props.getProperty("os.name");
		// Any os.name containing "Windows" gets CRLF line endings; every other OS gets LF.
		if (OSName.indexOf("Windows") != -1)
			return "\r\n";
		else
			return "\n";
	}

	private void writeFile(File file, byte[] content) throws IOException {
		// The false flag truncates an existing file, and the finally block closes the stream even
		// if the write fails.
		FileOutputStream fout = new FileOutputStream(file, false);
		try {
			fout.write(content);
		} finally {
			fout.close();
		}
	}

	private Map<String, String> readActivityNames(Properties pro) {
		HashMap<String, String> map = new HashMap<String, String>();

		for (Map.Entry<Object, Object> entry : pro.entrySet()) {

			String key = (String) entry.getKey();

			// Strips the suffix plus one more character, the dot. For example,
			// "sendMail.activity.name" maps "sendMail" to its value. A key of exactly
			// "activity.name" would give an end index of -1 and substring would throw.
			if (key.endsWith(ACTIVITY_NAME)) {
				StringBuilder ecoreClassBuilder = new StringBuilder(key
						.substring(0, key.length()
								- ACTIVITY_NAME.length() - 1));

				String ecoreClass = ecoreClassBuilder.toString();
				map.put(ecoreClass, (String) entry.getValue());
			}
		}
		return map;
	}

	private void createActivityNameMap(Map<String, String> map,
			DkDataModel dataModel) {

		for (DkResource res : dataModel.getResources()) {

			// The key is the camel-cased resource name and the value is the raw resource name; two
			// resources with the same camel-cased name keep only the later value.
			map.put(new StringBuilder(String.valueOf(TemplateUtils.camelCase(res
					.getResourceName()))).append('.').append(ACTIVITY_NAME)
					.toString(), res.getResourceName());
		}
	}
	
	/*
	 * 
	 * Given the data model containing the path to the config file, this will read 
	 * the file and populate the DkDataModel instance 
	 * 
	 */
	public DkDataModel loadConfigurationFile(DkDataModel dataModel)
			throws FileNotFoundException, IOException, Exception {
		
		Properties pro = new Properties();
		FileInputStream input = null;
		
		try{
			
			// The config file path must already be set on the model; the catch block rethrows any
			// failure unchanged.
			input = new FileInputStream(dataModel.getConfigFilePath());
			pro.load(input);
			
		}
		catch(Exception e){
			throw e;
		}
		finally{
			
			if(input != null)
				input.close();
		}
		
		String timestamp = pro.getProperty(GENERATED_ON);
		// A missing or unparseable timestamp leaves generatedOn as it was.
		if(timestamp != null){
			SimpleDateFormat parser = new SimpleDateFormat(TIMESTAMP_FORMAT);
			 
			try{
				Date date = parser.parse(timestamp);
		    	dataModel.setGeneratedOn(date);
		    }
			catch(ParseException exp ){
				//IGNORE
			}
		}
		
		// Keys absent from the file set these fields to null.
		dataModel.setProjectFullName(pro.getProperty(PROJECT_FULL_NAME));
		dataModel.setProjectAlias(pro.getProperty(PROJECT_ALIAS_NAME));
		dataModel.setPluginVersion(pro.getProperty(PLUGIN_VERSION));
		dataModel.setPluginBasePackageName(pro.getProperty(PLUGIN_BASE_PACKAGE_NAME));
		dataModel.setPdkVersion(pro.getProperty(PDK_VERSION));
		
		String propertiesFilePath = dataModel.getConfigFilePath();
		
		// The path must contain the config file name, or the end index becomes -2 and substring
		// throws. "/work/out/bw6_devkit_configuration.properties" gives "/work/out".
		String outputPath = propertiesFilePath.substring(0,propertiesFilePath.lastIndexOf(DEV_KIT_PROPERTIES_FILE_NAME) - 1);
		String ecorePath = pro.getProperty(ACTIVITY_ECORE_PATH_NAME);
		
		// just assume absolute path at the moment
		if(ecorePath == null || !(new File(ecorePath).exists())){
			// The saved value is only a file name, so File.exists resolves it against the process
			// working directory; when it is not found there, the generated path is used.
			ecorePath = FilePathGenerator.createGeneratedEcorePath(dataModel, outputPath);
		}
		dataModel.setResourceEcorePath(ecorePath);
		
		Map<String, String> nameMap = readActivityNames(pro);
		
		if(dataModel.getResourceEcorePath() == null || "".equals(dataModel.getResourceEcorePath())){
			// we don't have an ecore file
		}
		else{
			// The name map lets EcoreReader match ecore classes to their saved resource names.
			EcoreReader.INSTANCE.initResourcesByEcore(dataModel, nameMap);	
		}
	
		return dataModel;
	}
	
	public Map<String,String> convertDataModelToMap(DkDataModel dkDataModel) throws FileNotFoundException, Exception{
		
		Map<String, String> propertiesMap = new LinkedHashMap<String, String>();
		
		// Unlike saveConfigurationFile, this adds the output location when one is set and stores
		// the full ecore path, with no per-resource names.
		propertiesMap.put(GENERATED_ON,new SimpleDateFormat(TIMESTAMP_FORMAT).format(Calendar.getInstance().getTime()));
		propertiesMap.put(PROJECT_FULL_NAME,dkDataModel.getProjectFullName());
		propertiesMap.put(PROJECT_ALIAS_NAME,dkDataModel.getProjectAlias());
		propertiesMap.put(PLUGIN_VERSION,dkDataModel.getPluginVersion());
		
		// the output location may not be set yet
		String location = dkDataModel.getOutputLocation();
		if(location != null)
			propertiesMap.put(PROJECT_OUTPUT_LOCATION_NAME,dkDataModel.getOutputLocation());
		
		propertiesMap.put(ACTIVITY_ECORE_PATH_NAME,dkDataModel.getResourceEcorePath());
		propertiesMap.put(PLUGIN_BASE_PACKAGE_NAME,dkDataModel.getPluginBasePackageName());
		propertiesMap.put(PDK_VERSION,dkDataModel.getPdkVersion());
		
		return propertiesMap;
	}
	
	private String generateActivityEcoreFileOutput(DkDataModel dataModel){
		// only the ecore file name is written, not its full path
		
		if(dataModel.isGeneratePaletteCode()){
			// Keeps the text after the last '/'; for example, "/a/b/x.ecore" gives "x.ecore". A
			// path with no '/' is returned whole.
			return dataModel.getResourceEcorePath().substring(dataModel.getResourceEcorePath().lastIndexOf("/") + 1);
		}
		else{
			return "";
		}	
	}
}
