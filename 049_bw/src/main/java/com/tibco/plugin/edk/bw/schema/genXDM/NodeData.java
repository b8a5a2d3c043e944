/*
 * Holds one schema node's name, type and default value, together with two sets of import strings
 * collected while the node is processed. The sets start empty, so a node with no imports still
 * returns a non-null set unless a setter replaces it with null.
 */
package com.tibco.plugin.edk.bw.schema.genXDM;

import java.util.HashSet;
import java.util.Set;

public class NodeData
{
	private String nodeName;
	/*type like string and complex*/
	private String nodeType;
	
	private String defaultValue;	
	/*Save the xdm definition import, cause the xdm is narrowed*/
	private Set<String> specialDataTypeImport = new HashSet<String>();

    /*Save the atmoBridge and config atom assess methods import */
    private Set<String> atomBridgeImportList = new HashSet<String>();
	
	public NodeData()
	{
		
	}
	

	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String elementName) {
		this.nodeName = elementName;
	}
	public String getNodeType() {
		return nodeType;
	}
	public void setNodeType(String elementType) {
		this.nodeType = elementType;
	}


	public String getDefaultValue() {
		return defaultValue;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the live set, so callers that add to it change this node's own imports.
	 */
	public Set<String> getSpecialDataTypeImport() {
		return specialDataTypeImport;
	}

	public void setSpecialDataTypeImport(Set<String> specialDataTypeImport) {
		this.specialDataTypeImport = specialDataTypeImport;
	}

    public Set<String> getAtomBridgeImportList()
    {
        return atomBridgeImportList;
    }

    /**
     * Replaces the set reference itself and does not copy it, so later changes made through the
     * caller's set show up here.
     */
    public void setAtomBridgeImportList(Set<String> atomBridgeImportList)
    {
        this.atomBridgeImportList = atomBridgeImportList;
    }
	
	
}
