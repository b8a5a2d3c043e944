package com.tibco.spar.xml.model;

import cn.torvinor.datar.xml.model.XmlNameNode;

import javax.xml.namespace.QName;

/**
 * Names of elements and attributes.
 */
public abstract class NamedNode {

	/**
	 * The name as written: "prefix:localPart", or the local part alone; a namespace declaration
	 * named by NSAttribute.getNSName gives "xmlns:prefix" or "xmlns".
	 */
	public static String getFullTag(QName name) {
		// Used by write, so output carries the prefixes as they were read.
		return XmlNameNode.getName(name);
	}
}
