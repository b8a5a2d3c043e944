/*
 * Holds the settings for building an update site: product names and version, the three plug-in
 * input folders, the site output folder and the zip name. It is a plain bean with no logic. Each
 * field starts as null, and each setter stores whatever it is given, null or empty included,
 * without any check.
 */
package com.tibco.tools.updatesite.devkit.model;

/**
 * What the packager builds an update site of: the product's names and version, the model,
 * design and runtime plug-in project folders, where the site and its zip go.
 */
public class GenerateSiteConfig {
	private String productFullName;
	private String productName;
	private String productVersion;
	private String modelInputDir;
	private String designInputDir;
	private String runtimeInputDir;
	private String siteOutputDir;
	/**
	 * This holds only the zip's name. Nothing here joins it with siteOutputDir, so building a full
	 * path is left to whoever reads both.
	 */
	private String epaasZipName;

	public String getProductFullName() { return productFullName; }
	public void setProductFullName(String productFullName) { this.productFullName = productFullName; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductVersion() { return productVersion; }
	public void setProductVersion(String productVersion) { this.productVersion = productVersion; }
	public String getModelInputDir() { return modelInputDir; }
	public void setModelInputDir(String modelInputDir) { this.modelInputDir = modelInputDir; }
	public String getDesignInputDir() { return designInputDir; }
	public void setDesignInputDir(String designInputDir) { this.designInputDir = designInputDir; }
	public String getRuntimeInputDir() { return runtimeInputDir; }
	public void setRuntimeInputDir(String runtimeInputDir) { this.runtimeInputDir = runtimeInputDir; }
	public String getSiteOutputDir() { return siteOutputDir; }
	public void setSiteOutputDir(String siteOutputDir) { this.siteOutputDir = siteOutputDir; }
	public String getEpaasZipName() { return epaasZipName; }
	public void setEpaasZipName(String epaasZipName) { this.epaasZipName = epaasZipName; }
}
