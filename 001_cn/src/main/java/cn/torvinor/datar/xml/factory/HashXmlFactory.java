/*
 * Supplies HashSet containers for element children and attributes, so they serialize in no
 * guaranteed order, and nodes that XmlNode's equals and hashCode treat as equal are kept once.
 */
package cn.torvinor.datar.xml.factory;

import cn.torvinor.datar.xml.model.XmlAttribute;
import cn.torvinor.datar.xml.model.XmlFactory;
import cn.torvinor.datar.xml.model.XmlNode;

import java.util.Collection;
import java.util.HashSet;

/**
 * 基于哈希容器的模型生成工厂
 */
public class HashXmlFactory extends XmlFactory {
	@Override
	public Collection<XmlNode> createChildrenContainer() {
		return new HashSet<XmlNode>();
	}
	
	@Override
	public Collection<XmlAttribute> createAttributeContainer() {
		return new HashSet<XmlAttribute>();
	}
}
