package com.tibco.plugin.edk.bw.p2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * State of the P2 installer wizard; folder locations are guessed from the properties file until
 * the user sets them.
 */
public class P2WizardDataModel {

	/* plugin full name: com.tibco.bw.palette.GoogleSpread_2013.1.0.Beta-0001 */
	private String pluginFullName;

	/* plugin alias name: GoogleSpread_2013 */
	private String pluginAliasName;

	/* plugin version name: 2013.1.0.Beta-0001 */
	private String pluginVersionNumber;

	/* plugin properties file location */
	private String pluginPropFile;

	/* model folder location */
	private String modelFolderLocation;

	/* design folder location */
	private String designFolderLocation;

	/* runtime folder location */
	private String runtimeFolderLocation;
	
	/* output folder */
	private String outputFolderLocation;

	/**
	 * Set by each folder setter; once set, a new properties file no longer replaces that folder
	 * unless its value is null.
	 */
	private boolean modelFolderLocationDirty;
	private boolean designFolderLocationDirty;
	private boolean runtimeFolderLocationDirty;
	private boolean outputFolderLocationDirty;

	private boolean validPropFile = false;

	public String getPluginVersionNumber() {
		return pluginVersionNumber;
	}

	public void setPluginVersionNumber(String pluginVersionNumber) {
		this.pluginVersionNumber = pluginVersionNumber;
	}

	/**
	 * get the plugin properties file location
	 * 
	 * @return
	 */
	public String getPluginPropFile() {
		return pluginPropFile;
	}

	/**
	 * set the plugin properties file location, also guess the model, design,
	 * runtime folder & output folder pull downs
	 * 
	 * @param pluginPropFile
	 */
	public void setPluginPropFile(String pluginPropFile) {
		/* normalize the path */
		this.pluginPropFile = P2WizardUtils.normalizePath(pluginPropFile);

		/* model folder */
		if (!modelFolderLocationDirty || modelFolderLocation == null) {
			// The raw argument is passed to the guess, not the normalized field; both the guess
			// and the output lookup return null for a missing file.
			modelFolderLocation = P2WizardUtils.guessRURootFromPropFile(
					pluginPropFile, P2WizardUtils.RUType.model);
		}
		/* design folder */
		if (!designFolderLocationDirty || designFolderLocation == null) {
			designFolderLocation = P2WizardUtils.guessRURootFromPropFile(
					pluginPropFile, P2WizardUtils.RUType.design);
		}
		/* runtime folder */
		if (!runtimeFolderLocationDirty || runtimeFolderLocation == null) {
			runtimeFolderLocation = P2WizardUtils.guessRURootFromPropFile(
					pluginPropFile, P2WizardUtils.RUType.runtime);
		}
		/* output folder */
		if (!outputFolderLocationDirty || outputFolderLocation == null) {
			outputFolderLocation = P2WizardUtils.guessOutputLocation(pluginPropFile);
		}

		// Runs last, so the names and the valid flag always match the newest file.
		parsePropFile();
	}

	/**
	 * get model folder location
	 * 
	 * @return
	 */
	public String getModelFolderLocation() {
		return modelFolderLocation;
	}

	/**
	 * set model folder location
	 * 
	 * @param modelFolderLocation
	 */
	public void setModelFolderLocation(String modelFolderLocation) {
		this.modelFolderLocation = P2WizardUtils
				.normalizePath(modelFolderLocation);
		// The folder is marked dirty even when the value normalizes to null, but a null value is
		// still guessed again later.
		this.modelFolderLocationDirty = true;
	}

	/**
	 * get design folder location
	 * 
	 * @return
	 */
	public String getDesignFolderLocation() {
		return designFolderLocation;
	}

	/**
	 * set design folder location
	 * 
	 * @param designFolderLocation
	 */
	public void setDesignFolderLocation(String designFolderLocation) {
		this.designFolderLocation = P2WizardUtils
				.normalizePath(designFolderLocation);
		this.designFolderLocationDirty = true;
	}

	/**
	 * get runtime folder location
	 * 
	 * @return
	 */
	public String getRuntimeFolderLocation() {
		return runtimeFolderLocation;
	}

	/**
	 * set runtime folder location
	 * 
	 * @param runtimeFolderLocation
	 */
	public void setRuntimeFolderLocation(String runtimeFolderLocation) {
		this.runtimeFolderLocation = P2WizardUtils
				.normalizePath(runtimeFolderLocation);
		this.runtimeFolderLocationDirty = true;
	}

	/**
	 * get output folder location
	 * 
	 * @return
	 */
	public String getOutputFolderLocation() {
		return outputFolderLocation;
	}

	/**
	 * set output folder location
	 * 
	 * @param outputFolderLocation
	 */
	public void setOutputFolderLocation(String outputFolderLocation) {
		this.outputFolderLocation = P2WizardUtils
				.normalizePath(outputFolderLocation);
		this.outputFolderLocationDirty = true;
	}

	/**
	 * get plugin alias name
	 * 
	 * @return
	 */
	public String getPluginAliasName() {
		return pluginAliasName;
	}

	/**
	 * get plugin's full name
	 * 
	 * @return
	 */
	public String getPluginFullName() {
		return pluginFullName;
	}

	/**
	 * parse the prop file and check whether it is OK
	 */
	private void parsePropFile() {
		// Reset first, so a missing, unreadable or incomplete file always leaves the model
		// invalid.
		validPropFile = false;
		if (pluginPropFile != null) {
			try (InputStream inputStream = new FileInputStream(new File(
					pluginPropFile))) {
				Properties prop = new Properties();
				prop.load(inputStream);

				// A failed read keeps the values from the previous file, yet the valid flag stays
				// false.
				pluginFullName = prop
						.getProperty("plugin.project.fullname");
				pluginAliasName = prop
						.getProperty("plugin.project.alias");
				pluginVersionNumber = prop
						.getProperty("plugin.project.version");

				// Version is optional; only full name and alias must be non-empty.
				if (pluginFullName != null && !pluginFullName.isEmpty()
						&& pluginAliasName != null && !pluginAliasName.isEmpty()) {
					validPropFile = true;
				}
			} catch (IOException e) {
				// silent parsing
			}
		}
	}

	/**
	 * whether the properties file is parsed ok
	 * 
	 * @return
	 */
	public boolean isValidPropFile() {
		return validPropFile;
	}
}
