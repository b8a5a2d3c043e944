package com.tibco.spar.xml.model;

import cn.torvinor.datar.xml.model.XmlNameNode;

import javax.xml.namespace.QName;

/**
 * Namespace declarations among attributes. A declaration is named as in XmlNameNode: local part
 * "xmlns" and the declared prefix as prefix ("" for the default namespace).
 */
public abstract class NSAttribute {

	/**
	 * Whether the attribute name declares a namespace: "xmlns" or "xmlns:prefix".
	 */
	public static boolean isNSDefine(String key) {
		// Decided by the text alone, so "xmlnsx" is an ordinary attribute.
		return key != null && ("xmlns".equals(key) || key.startsWith("xmlns:"));
	}

	public static QName getNSName(String key, String namespace) {
		// key is the written attribute name and namespace is the declared URI.
		return XmlNameNode.getName(key, namespace);
	}

	public static boolean isNSRelatedQName(QName qname) {
		return XmlNameNode.isNSRelatedQName(qname);
	}

	public static boolean isNSRelatedTag(String key) {
		return XmlNameNode.isNSRelatedTag(key);
	}
}
