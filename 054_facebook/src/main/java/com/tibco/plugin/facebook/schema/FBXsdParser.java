/*
 * Loads the plugin's XSD files from the classpath and turns element definitions in them into lists
 * of child element names. One lazily created instance is shared through getInstance, and it caches
 * the parsed FQL schema after first use. Listener schemas, by contrast, are parsed again on every
 * mapToSchema call. Names come from getElementsListFor, which walks an element's content model.
 * Lookups that find no schema or element yield null rather than an exception, except in
 * getMutableSchemaFromXsd.
 */
package com.tibco.plugin.facebook.schema;

import com.tibco.plugin.facebook.FBDataConstant;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FBXsdParser implements FBDataConstant {
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static FBXsdParser parser;
	private static final String FQL_XSD_KEY = "FQL";
	private SmSchema fqlSchema;

	public static FBXsdParser getInstance() {
		if (null == parser) {
			parser = new FBXsdParser();
		}
		return parser;
	}

	private FBXsdParser() {

	}

	/**
	 * 
	 * @param elementName
	 *            , the element name of the xsd schema
	 * @param key
	 *            (like FQL), the key indicate a specific xsd schema.
	 * @return all the element names from the element definition.
	 */
	public List<String> getEelements(String elementName, String key) {
		// Null is returned for a null argument, for any key other than FQL (compared ignoring
		// case, so "fql" also works), and when the element is not in the schema.
		if (elementName == null || key == null) {
			return null;
		}

		SmSchema smSchema = null;
		if (key.equalsIgnoreCase(FQL_XSD_KEY)) {
			smSchema = getFQLMutableSchema();
		}

		SmElement xsdElement = null;

		if (null != smSchema) {
			xsdElement = (SmElement) smSchema
					.getComponent(1, elementName);
		} else {
			return null;
		}
		return getElementsListFor(xsdElement);
	}

	public Object[] mapToSchema(String objectName) {
		// For example, object "Page" maps to the file "listener_page_object.xsd"; a null name
		// makes both checks below return null.
		String fileName = converToFileName(objectName);
		if (objectName == null || fileName == null) {
			return null;
		}
		SmSchema smSchema = null;
		smSchema = getSmSchemaFromXsd(fileName);
		if (null == smSchema) {
			return null;
		}
		// Only the exact name "Permissions" selects the permissions tab list. Any other name uses
		// the user and page tabs, including "permissions", which loads the same file because the
		// file name is lowercased.
		if ("Permissions".equals(objectName)) {
			return getPermissionsSchema(smSchema);
		} else {
			return getUserAndPageSchmea(smSchema);
		}
	}

	private Object[] getUserAndPageSchmea(SmSchema smSchema) {
		Object[] result = null;
		// There is one entry per tab name, in the order of the constant array; an entry is null
		// when the schema has no element of that name.
		result = new Object[LISTENER_TABNAME_USER_PAGE.length];
		for (int i = 0; i < LISTENER_TABNAME_USER_PAGE.length; i++) {
			result[i] = getElementsListFor((SmElement) smSchema
					.getComponent(1,
							LISTENER_TABNAME_USER_PAGE[i]));
		}
		return result;
	}

	private Object[] getPermissionsSchema(SmSchema smSchema) {
		Object[] result = null;
		result = new Object[LISTENER_TAB_PERMISSIONS.length];
		for (int i = 0; i < LISTENER_TAB_PERMISSIONS.length; i++) {
			result[i] = getElementsListFor((SmElement) smSchema
					.getComponent(1,
							LISTENER_TAB_PERMISSIONS[i]));
		}
		return result;
	}

	private boolean needExtraAdd(String name) {
		return "Graph_User".equals(name) || "Graph_Friends".equals(name);
	}

	private void addMissingElement(List<String> originalData, String objectName) {
		// Appends one placeholder action entry for Graph_User or Graph_Friends and leaves the list
		// unchanged for any other name.
		if ("Graph_User".equals(objectName)) {
			originalData.add("user_actions:APP_NAMESPACE");
		} else if ("Graph_Friends".equals(objectName)) {
			originalData.add("friends_actions:APP_NAMESPACE");
		}
	}

	private String converToFileName(String objectName) {
		if (null == objectName) {
			return null;
		}
		return new StringBuilder().append("listener_")
				.append(objectName.toLowerCase()).append("_object.xsd")
				.toString();
	}

	private List<String> getElementsListFor(SmElement xsdElement) {
		if (null == xsdElement) {
			return null;
		}
		List<String> eleList = new ArrayList<String>();
		// Particles are read in content-model order and only the local name of each term is kept,
		// so namespace prefixes do not appear in the list.
		Iterator<?> it = xsdElement.getType().getContentModel().getParticles();
		SmParticle particle;
		while (it.hasNext()) {
			particle = (SmParticle) it.next();
			String eleName = particle.getTerm().getExpandedName().getLocalName();
			eleList.add(eleName);
		}
		return eleList;
	}

	public SmSchema getFQLMutableSchema() {
		// The schema is parsed once and reused; a failed parse leaves the field null, so the next
		// call tries again.
		if (null == fqlSchema) {
			fqlSchema = getSmSchemaFromXsd("FQL.xsd");
		}
		return fqlSchema;
	}

	public String[] getFQLDefinedElement() {
		List<String> elementNameList = new ArrayList<String>();
		// Collects the names of the FQL schema's top-level elements in iteration order.
		for (Iterator<DefaultElement> it = SmSupport
				.getElements(getFQLMutableSchema()); it.hasNext();) {
			elementNameList.add(it.next().getName());
		}
		return elementNameList.toArray(new String[0]);
	}

	public SmSchema getSmSchemaFromXsd(String xsdFile) {
		SmSchema smSchema = null;
		// The class loader resolves the path built by addSchemaFilePath relative to the classpath
		// root; SAX and I/O errors are printed and the method returns null.
		InputStream inputStream = getClass().getClassLoader()
				.getResourceAsStream(addSchemaFilePath(xsdFile));
		InputSource xsdSource = new InputSource(inputStream);
		try {
			if (null != xsdSource) {
				smSchema = SmParseSupport.parseSchema(xsdSource);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return smSchema;
	}

	public MutableSchema getMutableSchemaFromXsd(String fileName)
			throws FBPluginException {
		MutableSchema tschema = null;
		try {
			InputStream fileStream = getClass().getClassLoader()
					.getResourceAsStream(addSchemaFilePath(fileName));
			InputSource xsdSource = new InputSource(fileStream);
			// The parsed schema is cast to MutableSchema, and parse failures are wrapped into
			// FBPluginException naming the file.
			tschema = (MutableSchema) SmParseSupport.parseSchema(xsdSource);
			return tschema;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new FBPluginException("Plugin schema error -- file:"
					+ fileName + " not found.");
		} catch (SAXException e) {
			e.printStackTrace();
			throw new FBPluginException("Plugin schema SAXException in file:"
					+ fileName + " .");
		} catch (IOException e) {
			e.printStackTrace();
			throw new FBPluginException("I/O exception in reading file:"
					+ fileName + ".");
		}
	}

	private String addSchemaFilePath(String fileName) {
		String palettesPath = "palettes";
		String subPath = "facebook_schema_file";
		// For example, "FQL.xsd" becomes "palettes/facebook_schema_file/FQL.xsd", with no leading
		// slash, as class-loader resource names require.
		return palettesPath + "/" + subPath + "/"
				+ fileName;
	}
}
