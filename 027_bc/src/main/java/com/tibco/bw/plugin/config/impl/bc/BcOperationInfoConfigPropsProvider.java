/*
 * Reads one operation-info XML node on demand: the name and the notify flag come from same-named
 * child elements, and the two schema lists are built by scanning the node's direct children and
 * wrapping each match in BcSchemaInfoConfigPropsProvider. Nothing is cached, so each call reads
 * the node again and reflects what it holds at that moment.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.impl.CommonConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One "opInfoList" entry of a connection's protocol info: the operation's name (11), whether it
 * is a notification (12), and its input (13) and output (14) schema infos, one per
 * "inputSchemas"/"outputSchemas" child.
 */
public class BcOperationInfoConfigPropsProvider implements ConfigProps, CommonConstants {

	/**
	 * Every getter reads through this node.
	 */
	private XiNode infoNode;

	/* config element constants */
	private static final String NAME = "name";
	private static final String NOTIFY = "notify";
	private static final String INPUT_SCHEMAS = "inputSchemas";
	private static final String OUTPUT_SCHEMAS = "outputSchemas";

	public BcOperationInfoConfigPropsProvider(XiNode infoNode) {
		this.infoNode = infoNode;
	}

	public String getPropertyValueAsString(byte property) {
		switch (property) {
		case 11:
			return XiChild.getString(infoNode, ExpandedName.makeName(NAME));
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");
		}
	}

	public boolean getPropertyValueAsBoolean(byte property) {
		switch (property) {
		case 12:
			// Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" yields
			// true while "yes", "" or null yield false.
			return Boolean.parseBoolean(XiChild.getString(infoNode, ExpandedName.makeName(NOTIFY)));
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");
		}
	}

	/**
	 * Returns a new list on each call; an operation with no matching children gets an empty list,
	 * not null.
	 */
	public List<ConfigProps> getPropertyValueAsConfigPropsList(byte property) {
		switch (property) {
		case 13:
			return schemaInfos(INPUT_SCHEMAS);
		case 14:
			return schemaInfos(OUTPUT_SCHEMAS);
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<ConfigProps>");
		}
	}

	public List<Param> getPropertyValueAsParamList(byte property) {
		throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<Param>");
	}

	public Iterator<Byte> iterator() {
		return Arrays.asList(new Byte[] {(byte) 11, (byte) 12, (byte) 13, (byte) 14}).iterator();
	}

	/**
	 * Matches on the local name only, so a child with that local name counts whatever its
	 * namespace; results keep the order getChildren yields. With children inputSchemas,
	 * outputSchemas, inputSchemas, property 13 gives two providers and property 14 gives one.
	 */
	private List<ConfigProps> schemaInfos(String elementName) {
		List<ConfigProps> infos = new ArrayList<ConfigProps>();
		Iterator<XiNode> iter = infoNode.getChildren();
		while (iter.hasNext()) {
			XiNode child = iter.next();
			// Children with a null name are skipped before the comparison, which would otherwise
			// fail on localName.
			if (child.getName() != null && elementName.equals(child.getName().localName)) {
				infos.add(new BcSchemaInfoConfigPropsProvider(child));
			}
		}
		return infos;
	}
}
