/*
 * Serializes an XML node to a string, working on node.copy() rather than the given node.
 * Binary-typed content is replaced with a one-element byte array before serializing, and a null
 * node gives an empty string.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

public class XiSerializerUtils {
	public static String serialize(XiNode node) {
		if(node == null) return "";
		node = node.copy();
		filterBinary(node);
		return XiSerializer.serialize(node);
	}

	private static void filterBinary(XiNode node) {
		SmType t = node.getType();
		// A binary node is replaced through its parent, and its children are not visited.
		if(t != null && "binary".equalsIgnoreCase(t.getValueType())) {
			XiChild.setBytes(node.getParentNode(), node.getName(), new byte[1]);
		}else{
			Iterator<?> it = node.getChildren();
			while(it.hasNext()) {
				XiNode cNode = (XiNode)it.next();
				filterBinary(cNode);
			}
		}
	}
}
