/*
 * Reads a WSDL file with a WSDLFactory reader and lists the top-level element names of the inline
 * schemas in its types section, using Eclipse XSD to build each schema. The parsed Definition and
 * its path are cached in static fields by getWsdlDefinition. buildSchemaNameSpaceMap and
 * getTargetNameSpace read that cached definition, so loadAllElementsName or getNewSchemaImpl must
 * run before them.
 */
package com.tibco.plugin.edk.bw.schema;

import com.ibm.wsdl.extensions.schema.SchemaImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.impl.XSDSchemaImpl;

public class WSDLFileParser {

	/**
	 * Holds the last definition that was read. It is null before the first load and after a failed
	 * read.
	 */
	private static Definition definition;
	private static String wsdlFile = "";
	private static Map<String, List<String>> importSchemaElementsMap = null;
	private static Map<String, List<String>> includeSchemaElementsMap =  null;
	
	public static void main(String[] args) {
		long begain = System.currentTimeMillis();
		String file = "C:/Users/developer/Desktop/wsdl/netsuite_back-up.wsdl";
		WSDLFileParser.loadAllElementsName(file);
		long end = System.currentTimeMillis();
		// Integer division reports whole seconds, so 1999 ms prints 0 and 2000 ms prints 1.
		System.out.println("time total : " + ((end - begain) / 1000));
	}
	
	/**
	 * Each extensibility element of the types section is treated as a SchemaImpl. Names are
	 * appended schema by schema, in declaration order, after the leading empty entry.
	 */
	public static List<String> loadAllElementsName(String wsdlFilePath) {
		List<String> elementsList = new ArrayList<String>();
		// empty entry at the first position
		elementsList.add("");

		// If reading fails, definition is null, and the next line then throws.
		definition = WSDLFileParser.getWsdlDefinition(wsdlFilePath);
		List<SchemaImpl> exList = definition.getTypes().
				getExtensibilityElements();
		if (exList != null) {
			for (Iterator<SchemaImpl> iterator = exList.iterator(); iterator.hasNext();) {
				SchemaImpl schemaImpl = iterator.next();
				parseInlineSchema(elementsList, schemaImpl);
			}
		}
		return elementsList;
	}

	private static void parseInlineSchema(List<String> elementsList, SchemaImpl schemaImpl) {
		// Builds an XSDSchema from the schema's DOM element. Only that schema's element
		// declarations are listed, and duplicate names across schemas are kept.
		XSDSchema schema = XSDSchemaImpl.createSchema(schemaImpl.getElement());
		EList<XSDElementDeclaration> els = schema.getElementDeclarations();
		for (XSDElementDeclaration xsdElementDeclaration : els) {
			elementsList.add(xsdElementDeclaration.getName());
		}
	}

	/**
	 * Returns the first extensibility element of the types section, or null when there are none,
	 * because the loop returns on its first iteration.
	 */
	public static SchemaImpl getNewSchemaImpl(String wsdlFilePath) {
		List<SchemaImpl> exList;
		definition = WSDLFileParser.getWsdlDefinition(wsdlFilePath);
		exList = definition.getTypes().
				getExtensibilityElements();
		if (exList != null) {
			for (Iterator<SchemaImpl> iterator = exList.iterator(); iterator.hasNext();) {
				SchemaImpl exElement = iterator.next();
				return exElement;
			}
		}
		return null;
	}


	private static Definition getWsdlDefinition(String wsdlFilePath) {
		// The file is read again only when nothing is cached or the path differs. A repeated path
		// reuses the cached definition, so changes to the file on disk are not seen.
		if (definition == null || !wsdlFile.equals(wsdlFilePath)) {
			try {
				definition = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdlFilePath);
			} catch (WSDLException e) {
				e.printStackTrace();
				definition = null;
			}
		}
		// The path is recorded even when reading failed; a null definition is read again on the
		// next call.
		wsdlFile = wsdlFilePath;
		return definition; 
	}


	/**
	 * Copies the definition's prefixed namespace declarations into the schema's prefix map so that
	 * prefixed QNames in the schema resolve. The entry with the empty prefix is removed first.
	 */
	public static void buildSchemaNameSpaceMap(XSDSchema schema) {
		Map<String, String> namespaceMap = definition.getNamespaces();
		namespaceMap.remove("");
		schema.getQNamePrefixToNamespaceMap().putAll(namespaceMap);
	}

	public static String getTargetNameSpace() {
		return definition.getTargetNamespace();
	}

	/**
	 * Returns the key of the first list, in map iteration order, that contains an exact match. It
	 * returns "" when no list contains the name.
	 */
	public static String getSchemaLocationByElementName(Map<String, List<String>> elementsMap, String elementName) {
		for (Map.Entry<String, List<String>> entry : elementsMap.entrySet()) {
			List<String> names = entry.getValue();
			for (String name : names) {
				if (name.equals(elementName)) {
					return entry.getKey();
				}
			}
		}
		return "";
	}
	public static Map<String, List<String>> getImportSchemaElementsMap() {
		return importSchemaElementsMap;
	}

	public static Map<String, List<String>> getIncludeSchemaElementsMap() {
		return includeSchemaElementsMap;
	}
}
