/*
 * Resolves schema references met during parsing by looking them up as resources of a BW module
 * instead of on the file system. The module is fixed at construction. Each call turns the file-URL
 * system id into a module-relative path, decodes it and opens that resource as UTF-8.
 */
package com.tibco.schema.util;

import com.tibco.bw.runtime.ModuleResource;
import com.tibco.bw.runtime.ResourceAccessException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class retrieves the schemas referred from a schema.
 */
public class EntityResolverImpl  implements EntityResolver {

	ModuleResource<?> moduleResource = null;

	public EntityResolverImpl(ModuleResource<?> moduleResource) {
		this.moduleResource = moduleResource;
	}

	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		String schemaLocation = systemId.substring("file:///".length());
		// strip a Windows drive prefix such as "C:"
    	int winSchemeIndex = schemaLocation.indexOf(":");
    	if(winSchemeIndex == 1)
    		schemaLocation = schemaLocation.substring(2);

		try {
			// The path is URL-decoded (%20 becomes a space) only for the lookup; the system id
			// keeps the undecoded form. A ResourceAccessException is printed and yields null.
			URL resourceURL = moduleResource.getResourceURL(URLDecoder.decode(schemaLocation, "UTF-8"));
			InputSource inputSource = new InputSource(new InputStreamReader(resourceURL.openStream(), "UTF-8"));
			inputSource.setSystemId(schemaLocation);
			return inputSource;
		} catch (ResourceAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
