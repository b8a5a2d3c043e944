/*
 * Wraps a single schema-info XML node and answers four string codes, 11 to 14, each by looking up
 * a named child of that node at call time. Any other code, and every non-string getter, throws
 * IllegalArgumentException. The iterator lists the same four codes, so a caller can walk them and
 * read each one with getPropertyValueAsString.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.bc.BcSchemaInfoConfigProps;
import com.tibco.bw.plugin.config.impl.CommonConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
*  Implementation of BcSchemaInfoConfigProps which represents an
*  individual schema info.
*/

public class BcSchemaInfoConfigPropsProvider implements ConfigProps, BcSchemaInfoConfigProps, CommonConstants {
	
	/**
	 * The constructor does not check this node, and lookups run against it on every call, so a
	 * missing child is not detected here.
	 */
	private XiNode infoNode;
	
	/* config element constants */
	private static final String ROOT_ELEMENT_NAME = "rootElementName";
	private static final String SCHEMA_NAME = "schemaName";
	private static final String SCHEMA_NAMESPACE = "schemaNamespace";
	private static final String VALIDATION_TYPE = "validationType";

	
	public BcSchemaInfoConfigPropsProvider(XiNode infoNode) {
		this.infoNode = infoNode;
	}
	
	
	/**
	 * Codes map one-to-one onto element names: 11 reads rootElementName and 14 reads
	 * validationType, while 15 falls to the default branch and throws.
	 */
	public String getPropertyValueAsString(byte property) {
		switch (property) {
		case 11: 
			return XiChild.getString(infoNode, ExpandedName.makeName(ROOT_ELEMENT_NAME));
		case 12:
			return XiChild.getString(infoNode, ExpandedName.makeName(SCHEMA_NAME));
		case 13:
			return XiChild.getString(infoNode, ExpandedName.makeName(SCHEMA_NAMESPACE));
		case 14:
			return XiChild.getString(infoNode, ExpandedName.makeName(VALIDATION_TYPE));
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");		
		}
	}

	public boolean getPropertyValueAsBoolean(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");		
		}
	}

	public ConfigProps getPropertyValueAsConfigProps(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type ConfigProps");		
		}
	}

	public List<ConfigProps> getPropertyValueAsConfigPropsList(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<ConfigProps>");		
		}
	}

	public List<Param> getPropertyValueAsParamList(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<Param>");		
		}
	}

	/**
	 * Must stay in step with the cases in getPropertyValueAsString; a new case whose code is not
	 * added here stays hidden from callers that iterate.
	 */
	public Iterator<Byte> iterator() {
		return Arrays.asList(new Byte[] {(byte) 11, (byte) 12, (byte) 13, (byte) 14}).iterator();
	}
}
