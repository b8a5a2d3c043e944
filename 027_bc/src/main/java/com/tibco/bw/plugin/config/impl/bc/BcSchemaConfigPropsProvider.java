/*
 * Exposes the fields of one schema XML node through byte property codes. Codes 11 and 12 read
 * child text as strings, and 13 and 14 read child values as booleans. All other codes and value
 * types throw IllegalArgumentException. Every call reads the node again with nothing cached, and
 * the connection provider builds one instance per schemaList child.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.bc.BcSchemaConfigProps;
import com.tibco.bw.plugin.config.impl.CommonConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BcSchemaConfigPropsProvider implements ConfigProps, BcSchemaConfigProps, CommonConstants {

	
	/**
	 * The reference is stored directly, so later changes to the node show up in later reads.
	 */
	private XiNode schemaNode;
	
	/* element names */
	private static final String NAME = "name";
	private static final String CONTENT = "content";
	private static final String IS_COMPRESSED = "isCompressed";
	private static final String PARSE_SCHEMA = "parseSchema";
	
	public BcSchemaConfigPropsProvider(XiNode schemaNode) {
		this.schemaNode = schemaNode;
	}
	
	
	public String getPropertyValueAsString(byte property) {
		switch (property) {
		case 11:
			return XiChild.getString(schemaNode, ExpandedName.makeName(NAME));
		case 12:
			return XiChild.getString(schemaNode, ExpandedName.makeName(CONTENT));
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");		
		}
	}

	/**
	 * Both an unknown code and a child value that cannot be cast to boolean end as
	 * IllegalArgumentException. In the cast case the original exception is kept as the cause, so
	 * callers need only one catch.
	 */
	public boolean getPropertyValueAsBoolean(byte property) {
		try {
			switch (property) {
			case 13:
				return XiChild.getBoolean(schemaNode, ExpandedName.makeName(IS_COMPRESSED));
			case 14:
				return XiChild.getBoolean(schemaNode, ExpandedName.makeName(PARSE_SCHEMA));
			default:
				throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");		
			}
		} catch (XmlAtomicValueCastException ex) {
			// the value could not be read as a boolean
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean", ex);		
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
	 * Lists the codes of both getters together, so callers must choose the matching getter:
	 * getPropertyValueAsString with 13 throws even though 13 is listed.
	 */
	public Iterator<Byte> iterator() {
		return Arrays.asList(new Byte[] {(byte) 11, (byte) 12, (byte) 13, (byte) 14}).iterator();
	}

}
