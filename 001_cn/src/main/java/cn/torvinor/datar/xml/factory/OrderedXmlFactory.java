/*
 * Supplies ArrayList containers for element children and attributes, so nodes serialize in the
 * order they were added and repeated nodes are all kept.
 */
package cn.torvinor.datar.xml.factory;

import cn.torvinor.datar.xml.model.XmlAttribute;
import cn.torvinor.datar.xml.model.XmlFactory;
import cn.torvinor.datar.xml.model.XmlNode;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 基于有序容器的模型生成工厂
 */
public class OrderedXmlFactory extends XmlFactory {
	@Override
	public Collection<XmlNode> createChildrenContainer() {
		return new ArrayList<XmlNode>();
	}
	
	@Override
	public Collection<XmlAttribute> createAttributeContainer() {
		return new ArrayList<XmlAttribute>();
	}
}
