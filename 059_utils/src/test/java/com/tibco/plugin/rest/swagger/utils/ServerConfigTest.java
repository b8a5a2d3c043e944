/*
 * Writes a properties file named by ServerConfig.CONFIG_FILE_NAME into the working directory,
 * checks that ServerConfig.getProperty returns both values, and then deletes the file.
 */
package com.tibco.plugin.rest.swagger.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;

public class ServerConfigTest {

	@Test
	public void readsPropertiesFileInWorkingDirectory() throws Exception {
		File file = new File(ServerConfig.CONFIG_FILE_NAME).getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(("indexPath=" + ServerConfig.DEFAULT_INDEX_PATH + "\napiUrl=http://127.0.0.1:8000/api-docs\n").getBytes("ISO-8859-1"));
		}
		try {
			// Passes only while ServerConfig.DEFAULT_INDEX_PATH, the value written above, is
			// swagger.ui.
			assertEquals("swagger.ui", ServerConfig.getProperty("indexPath"));
			assertEquals("http://127.0.0.1:8000/api-docs", ServerConfig.getProperty("apiUrl"));
		} finally {
			// Deleted in finally, so a failed assertion leaves no file in the working directory.
			file.delete();
		}
	}
}
