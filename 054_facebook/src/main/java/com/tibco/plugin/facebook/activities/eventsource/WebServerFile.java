package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.pe.plugin.PluginProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the 'web.xml' of the {@link FBServlet} out of the class path
 * into the 'tomcat' directory tree, creating its parent directories.
 */
public class WebServerFile {
	/**
	 * Base directory taken from the plugin property "db". Every path below is resolved against it.
	 */
	protected String directory = null;
	
	protected static final String WEB_XML             = "web.xml";
	protected static final String DIR_WEB_INF         = "WEB-INF";
	protected static final String DIR_SERVLET         = "servlet";
	protected static final String DIR_WEBAPPS         = "webapps";
	protected static final String DIR_TOMCAT          = "tomcat";
	protected static final String DIR_ROOT            = "tomcat";
	protected static final String DIR_HOST_PATH       = DIR_TOMCAT + "/" + DIR_WEBAPPS;
	protected static final String DIR_CONTEXT_PATH    = DIR_HOST_PATH + "/" + DIR_SERVLET;
	protected static final String WEB_XML_EXTERNAL_PARENT_PATH
	                                                  = DIR_CONTEXT_PATH + "/" + DIR_WEB_INF;	
	/**
	 * Resolves to "tomcat/webapps/servlet/WEB-INF/web.xml" under the base directory.
	 */
	protected static final String WEB_XML_EXTERNAL_PATH
													  = WEB_XML_EXTERNAL_PARENT_PATH + "/" + WEB_XML;
	protected static final String WEB_XML_LOCATION    = "com/tibco/plugin/facebook/activities/eventsource/" + WEB_XML;

	public WebServerFile() {
		this.directory = getTomcatParentDirectory();
	}
	
	/**
	 * Create the parent directory and the 'web.xml' file.
	 * 
	 * @throws IOException if the xml cannot be written.
	 */
	public void create() throws IOException {
		// The parent must exist first, because FileOutputStream does not create missing
		// directories.
		createWebXmlParent();
		createWebXmlFile();
	}
	/**
	 *  Create the parent directory of 'web.xml'.
	 */
	private void createWebXmlParent() {
		File webXmlParent = new File(this.directory, WEB_XML_EXTERNAL_PARENT_PATH);
		if (!webXmlParent.exists()) {
			webXmlParent.mkdirs();
		}
	}
	/**
	 * Create the 'web.xml' file.
	 * 
	 * @throws IOException if the xml cannot be written.
	 */
	private void createWebXmlFile() throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = this.getClass().getClassLoader().getResourceAsStream(WEB_XML_LOCATION);
			// If the resource is absent from the class path, nothing is written and no error is
			// raised.
			if (is != null) {
				File outFile = new File(this.directory, WEB_XML_EXTERNAL_PATH);
				// Any existing web.xml is overwritten.
				fos = new FileOutputStream(outFile);
				streamCopy(is, fos);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Copies the input stream to the output stream.
	 * 
	 * @param is The input stream
	 * @param os The output stream 
	 * @throws IOException if a bad read/write occurs.
	 */
	private void streamCopy(InputStream is, OutputStream os) throws IOException {
		synchronized (is) {
			synchronized (os) {
				byte[] buffer = new byte[512];
				int bytesRead = 0;
				// Stops only when read returns -1. A zero-length read writes nothing and loops
				// again.
				while (bytesRead >= 0) {
					bytesRead = is.read(buffer);
					if (bytesRead != -1) {
						os.write(buffer, 0, bytesRead);
					}
				}
			}
		}
	}
	
	/**
	 * Get the 'tomcat' directory.
	 * @return String The directory.
	 */
	public String getTomcatDirectory() {
		return new File(this.directory, DIR_TOMCAT).getAbsolutePath();
	}
	/**
	 * Get the 'webapps' directory.
	 * @return String The directory.
	 */
	public String getHostPath() {
		return new File(this.directory, DIR_HOST_PATH).getAbsolutePath();
	}
	/**
	 * Get the 'servlet' directory.
	 * @return String The directory.
	 */
	public String getContextPath() {
		return new File(this.directory, DIR_CONTEXT_PATH).getAbsolutePath();
	}
	
	/**
	 * Get the location of the 'tomcat' directory.
	 * @return The directory from the plugin property 'db'.
	 */
	private String getTomcatParentDirectory() {
		return PluginProperties.getString("db");
	}
}
