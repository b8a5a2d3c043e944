package com.tibco.schema.util;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ModuleResource;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.InputStreamReader;
import java.net.URL;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SchemaParser {
	/**
	 * Parses the schema at the given module-relative location, resolving referenced schemas from the module.
	 *
	 * @return the parsed schema, or null if the module resource or the schema location is not available
	 */
	public static SmSchema parse(ActivityContext<?> activityContext, final String projectRelativeSchemaLocation) throws Exception {
        ModuleResource<?> moduleResource = activityContext.getModuleResource();
        if (moduleResource != null) {
            // Opened as UTF-8 whatever encoding the file declares.
            final URL resourceURL = moduleResource.getResourceURL(projectRelativeSchemaLocation);
            if (resourceURL != null) {
            	final InputSource inSource = new InputSource(new InputStreamReader(resourceURL.openStream(), "UTF-8"));
    	    	// The relative location is the system id, so relative references in the schema
    	    	// resolve against it through EntityResolverImpl.
    	    	inSource.setSystemId(projectRelativeSchemaLocation);

    	    	// Errors are only printed, so parsing carries on past invalid content; fatal errors
    	    	// are printed and rethrown.
    	    	ErrorHandler seh = new ErrorHandler() {

    				public void error(SAXParseException e) throws SAXException {
    					e.printStackTrace();
    				}

    				public void fatalError(SAXParseException e) throws SAXException {
    					e.printStackTrace();
    					throw e;
    				}

    				public void warning(SAXParseException e) throws SAXException {
    					e.printStackTrace();
    				}

    			};
    			return SmParseSupport.parseSchema(inSource, new EntityResolverImpl(moduleResource), seh, "FULL_CONSTRAINT_CHECKS");
            }
        }
        return null;
	}
}
