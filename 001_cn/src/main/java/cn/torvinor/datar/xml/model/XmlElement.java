/*
 * An element node with a QName, an attribute container, a children container and a self-closing
 * flag. The factory fills these package-level fields directly and picks the container types.
 * toString writes compact XML. toFormatString indents by depth with Strings.tabs and breaks lines
 * with newLineFeed. The query methods return new lists filtered from the children or attributes.
 */
package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.util.Reflections;
import cn.torvinor.datar.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * 元素节点，包含属性结点与子结点
 */
public class XmlElement extends XmlNameNode {
	private static final long serialVersionUID = -6217162770312524147L;
	/**
	 * 子结点
	 */
	Collection<XmlNode> children;
	/**
	 * 属性结点
	 */
	Collection<XmlAttribute> attributes;
	/**
	 * 闭合标识，即是否为自闭合标签
	 */
	boolean closedTag;
	
	/**
	 * 构造方法
	 */
	XmlElement() {
		
	}
	
	/**
	 * 获取子结点数量
	 * @return 子结点数量
	 */
	public int childrenCount() {
		// Relies on the factory having set children; the bare constructor leaves it null.
		return children.size();
	}
	
	/**
	 * 生成子节点的遍历器
	 * @return 子结点的迭代器
	 */
	public Iterator<XmlNode> childrenIterator() {
		return children.iterator();
	}
	
	/**
	 * 获取属性数量
	 * @return 属性数量
	 */
	public int attributeSize() {
		return attributes.size();
	}
	
	/**
	 * 生成属性结点的遍历器
	 * @return 属性结点的迭代器
	 */
	public Iterator<XmlAttribute> attributeIterator() {
		return attributes.iterator();
	}
	
	/**
	 * 获取当前节点的名称空间
	 * @return 命名空间属性集合
	 */
	public Collection<XmlAttribute> getNamespaceAttributes() {
		if(Reflections.isEmpty(this.attributes)) {
			return Collections.emptyList();
		}
		
		// A fresh list, so changes to the result do not change the element's attributes.
		Collection<XmlAttribute> attributes = new ArrayList<XmlAttribute>();
		for(XmlAttribute attribute : this.attributes) {
			if(isNamespaceName(attribute.name)) {
				attributes.add(attribute);
			}
		}
		return attributes;
	}
	
	/**
	 * 获取指定名称的元素属性
	 * @param attrName 属性名称
	 * @return null表示没有指定名称的属性
	 */
	public XmlAttribute getAttribute(QName attrName) {
		// Returns the first match in container order. QName equality compares namespace URI and
		// local part but not prefix, so p:a and q:a in the same namespace match.
		for(XmlAttribute attr : this.attributes) {
			if(attr.getName().equals(attrName)) {
				return attr;
			}
		}
		return null;
	}
	
	/**
	 * 获取当前节点的所有子元素节点
	 * @return 元素集合，没有的话将返回Collections.emptyList()
	 */
	public Collection<XmlElement> getElements() {
		if(Reflections.isEmpty(children)) {
			return Collections.emptyList();
		}
		
		Collection<XmlElement> elems = new ArrayList<XmlElement>();
		for(XmlNode child : children) {
			// An instanceof-style check, so any XmlElement subclass among the children is
			// included.
			if(XmlElement.class.isInstance(child)) {
				elems.add((XmlElement)child);
			}
		}
		return elems;
	}
	
	/**
	 * 获取当前节点的所有文本节点，包括CDATA
	 * @return 文本结点，没有的话将返回Collections.emptyList()
	 */
	public Collection<XmlText> getTexts() {
		if(Reflections.isEmpty(children)) {
			return Collections.emptyList();
		}
		
		Collection<XmlText> texts = new ArrayList<XmlText>();
		for(XmlNode child : children) {
			// Exact class checks are needed because XmlComment also extends XmlText; an isInstance
			// test would pull comments into the text list.
			if(XmlText.class == child.getClass() 
				|| XmlCData.class == child.getClass()) {
				texts.add((XmlText)child);
			}
		}
		return texts;
	}
	
	/**
	 * 获取当前节点的所有注释节点
	 * @return 注释结点，没有的话将返回Collections.emptyList()
	 */
	public Collection<XmlText> getComments() {
		if(Reflections.isEmpty(children)) {
			return Collections.emptyList();
		}
		
		Collection<XmlText> texts = new ArrayList<XmlText>();
		for(XmlNode child : children) {
			if(XmlComment.class == child.getClass()) {
				texts.add((XmlText)child);
			}
		}
		return texts;
	}
	
	/**
	 * 当前节点的闭合结点（即没有子结点）
	 * @return 该元素是否是闭合节点
	 */
	public boolean isClosedTag() {
		return closedTag;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		String fullName = getName(name);
		b.append('<').append(fullName);
		if(!Reflections.isEmpty(attributes)) {
			for(XmlAttribute attribute : attributes) {
				b.append(' ').append(attribute.toString());
			}
		}
		// A self-closing element returns before its children, so none of them are printed.
		// XmlFactory.child clears the flag whenever a child is added.
		if(closedTag) {
			b.append("/>");
			return b.toString();
		}
		
		b.append('>');
		if(!Reflections.isEmpty(children)) {
			for(XmlNode child : children) {
				b.append(child.toString());
			}
		}
		b.append("</").append(fullName).append('>');
		return b.toString();
	}
	
	@Override
	public String toFormatString(int depth, String newLineFeed, boolean newLineForTexts) {
		StringBuilder b = new StringBuilder();
		String fullName = getName(name);
		b.append(Strings.tabs(depth)).append('<').append(fullName);
		if(!Reflections.isEmpty(attributes)) {
			for(XmlAttribute attribute : attributes) {
				b.append(' ').append(attribute.toString());
			}
		}
		if(closedTag) {
			b.append("/>");
			return b.toString();
		}
		
		b.append('>');
		// No children gives an empty pair on one line, for example "<a></a>".
		if(Reflections.isEmpty(children)) {
			b.append("</").append(fullName).append('>');
			return b.toString();
		}
		
		// Every child, text included, goes on its own line at depth + 1. The closing tag goes on a
		// new line indented at depth.
		if(newLineForTexts) {
			b.append(newLineFeed);
			for(XmlNode child : children) {
				b.append(child.toFormatString(depth + 1, newLineFeed, newLineForTexts)).append(newLineFeed);
			}
			b.append(Strings.tabs(depth)).append("</").append(fullName).append('>');
		} else {
			XmlNode lastChild = null;
			for(XmlNode child : children) {
				// Pure text is written inline with no indent. A line feed is written before a
				// non-text child only when it is the first child, because each earlier non-text
				// child already ended with one. Children [b] at depth 0 give "<a>", LF, tabs(1)
				// "<b/>", LF, "</a>".
				if(child.isPureText()) {
					b.append(child.toString());
				} else {
					if(lastChild == null) {
						b.append(newLineFeed);
					}
					b.append(child.toFormatString(depth + 1, newLineFeed, newLineForTexts)).append(newLineFeed);
				}
				lastChild = child;
			}
			
			// lastChild cannot be null here because an empty children container returned earlier.
			// After trailing text the closing tag stays inline, so [text "hi"] gives "<a>hi</a>".
			if(lastChild.isPureText()) {
				b.append("</").append(fullName).append('>');
			} else {
				b.append(Strings.tabs(depth)).append("</").append(fullName).append('>');
			}
		}
		return b.toString();
	}
	
	@Override
	public boolean isElement() {
		return true;
	}
	
	/**
	 * 清除全部属性
	 */
	public void clearAttributes() {
		// Empties the container only; closedTag keeps its value.
		this.attributes.clear();
	}
	
	/**
	 * 清除全部子结点
	 */
	public void clearChildren() {
		this.children.clear();
	}
}
