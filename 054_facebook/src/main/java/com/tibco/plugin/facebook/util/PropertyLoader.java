/*
 * Loads a classpath properties resource in init, which must run before getProperty; close releases
 * the stream that init leaves open.
 */
package com.tibco.plugin.facebook.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyLoader {
	private String propertyFile;
	private Properties configProp = new Properties();
	private InputStream in;
    
	public void init(String propertyFileName) throws IOException {
	    this.propertyFile = propertyFileName;
	    in = this.getClass().getResourceAsStream(this.propertyFile);
	    configProp.load(in);
    }
	
	public String getProperty(String key) throws Exception {
		// An empty table, whether never loaded or loaded from an empty file, throws instead of
		// returning null.
		if (configProp.isEmpty()) {
			throw new Exception("Properties is empty");
		}
		return configProp.getProperty(key);
	}

	public void close() {
		try {
			this.in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
