package com.tibco.spar.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the properties that configure the readers.
 */
public class PropertyUtils {

	/**
	 * Loads the state definitions of a format: the resource named after the class, e.g.
	 * XML.properties beside XML.
	 */
	public static Properties loadStateDefinitons(Class<?> format) throws IOException {
		// getSimpleName has no package, so XML gives "XML.properties".
		String name = format.getSimpleName() + ".properties";
		// With no leading slash, the name resolves in the class's own package.
		InputStream in = format.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("No state definitions [" + name + "] found for " + format.getName());
		}
		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
}
