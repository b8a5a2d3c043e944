/*
 * Lays out a tomcat/webapps/servlet/WEB-INF directory tree under a base directory and copies a
 * web.xml bundled on the classpath into it. The base directory is read from the plugin property
 * "db" when the object is built. create runs the two steps in order, because the web.xml target
 * sits inside the directories that the first step makes. The getters return absolute paths for the
 * tomcat, host and context levels of the same tree.
 */
package com.tibco.plugin.share.http.servlet;

import com.tibco.pe.plugin.PluginProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebServerFileStructure {
	
	protected String directory;

	protected static final String WEB_XML = "web.xml";

	protected static final String DIR_WEB_INF = "WEB-INF";

	protected static final String DIR_SERVLET = "servlet";

	protected static final String DIR_WEBAPPS = "webapps";

	protected static final String DIR_TOMCAT = "tomcat";

	protected static final String DIR_ROOT = DIR_TOMCAT;

	protected static final String DIR_HOST_PATH = DIR_ROOT + "/" + DIR_WEBAPPS;

	/**
	 * Relative to the base directory, this resolves to "tomcat/webapps/servlet".
	 */
	protected static final String DIR_CONTEXT_PATH = DIR_HOST_PATH + "/" + DIR_SERVLET;

	protected static final String WEB_XML_EXTERNAL_PARENT_PATH = DIR_CONTEXT_PATH + "/" + DIR_WEB_INF;

	/**
	 * The full relative target is "tomcat/webapps/servlet/WEB-INF/web.xml".
	 */
	protected static final String WEB_XML_EXTERNAL_PATH = WEB_XML_EXTERNAL_PARENT_PATH + "/" + WEB_XML;

	protected static final String WEB_XML_LOCATION = "com/tibco/plugin/share/http/servlet/" + WEB_XML;
	
	public WebServerFileStructure() {
		directory = defaultDirectory();
	}
	
	public void create() throws IOException {
		createDirectories();
		writeWebXml();
	}
	
	private void createDirectories() {
		File context = new File(directory,WEB_XML_EXTERNAL_PARENT_PATH);
		// mkdirs also creates any missing parents, so one call builds the whole chain down to
		// WEB-INF.
		if (!context.exists()) context.mkdirs();
	}
	
	private void writeWebXml() throws IOException {
		System.out.println("Create web.xml file structure in: " + directory);
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = getClass().getClassLoader().getResourceAsStream(WEB_XML_LOCATION);
			// If the resource is not on the classpath, no file is written and no error is raised.
			if(inputStream != null){
				File webXml = new File(directory,WEB_XML_EXTERNAL_PATH);
				outputStream = new FileOutputStream(webXml);
				copy(inputStream,outputStream);
			}
		}finally {
			if (inputStream != null) inputStream.close();
			if (outputStream != null) outputStream.close();
		}
	}
	
	/**
	 * Copies the stream in 512-byte chunks until read returns -1. A read of 0 bytes writes nothing
	 * and the loop goes on.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		synchronized (in) {
			synchronized (out) {
				byte[] buffer = new byte[512];
				int noOfBytes = 0;
				while ( noOfBytes >= 0){
					noOfBytes = in.read(buffer);
					if ( noOfBytes != -1){
						out.write(buffer,0,noOfBytes);
					}
				}
			}
		}
	}
	
	public String getTomcatDirectory() {
		// The base directory is joined with "tomcat" and made absolute. A relative base directory
		// resolves against the process working directory.
		return new File(directory,DIR_TOMCAT).getAbsolutePath();
	}

	public String getHostPath() {
		return new File(directory,DIR_HOST_PATH).getAbsolutePath();
	}
	
	public String getContextPath() {
		return new File(directory,DIR_CONTEXT_PATH).getAbsolutePath();
	}
	
	private String defaultDirectory() {
		return PluginProperties.getString("db");
	}
	
}
