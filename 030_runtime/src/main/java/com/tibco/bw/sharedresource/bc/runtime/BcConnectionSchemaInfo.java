/*
 * Plain holder for one schema reference: root element name, schema name, namespace and validation
 * type. BcConnectionAeSchema fills it from configuration and uses the root element name to find
 * the matching top-level element by local name.
 */
package com.tibco.bw.sharedresource.bc.runtime;

public class BcConnectionSchemaInfo {

	
	private String rootElementName;
	private String schemaName;
	private String schemaNamespace;
	private String validationType;
	
	
	public String getRootElementName() {
		return rootElementName;
	}
	public void setRootElementName(String rootElementName) {
		this.rootElementName = rootElementName;
	}
	public String getSchemaName() {
		return schemaName;
	}
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	public String getSchemaNamespace() {
		return schemaNamespace;
	}
	public void setSchemaNamespace(String schemaNamespace) {
		this.schemaNamespace = schemaNamespace;
	}
	public String getValidationType() {
		return validationType;
	}
	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

	
	
}
