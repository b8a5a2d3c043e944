/*
 * A document node that carries an optional header and a children container holding the root
 * element and any comments. It extends XmlElement only to reuse the children container. Attribute,
 * name and element accessors throw UnsupportedOperationException instead. toString joins the
 * header and each child with no separators. toFormatString puts newLineFeed between them.
 */
package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.util.Reflections;
import cn.torvinor.datar.util.Strings;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * 文档结点，独立的文档必须有且仅有一个根元素，例如：
 * <pre>
 * {@code<?xml version="1.0" encoding="UTF-8"?>} header element
 * {@code<!-- xxx --> } header comment Text
 * {@code<element_a> } root element
 * {@code <element_b></element_b> } child element
 * {@code </element_a> }
 * {@code<!-- xxx --> } after comment Text
 * </pre>
 */
public final class XmlDocument extends XmlElement {
	private static final long serialVersionUID = 744147819937837199L;
	/**
	 * 文档文件头
	 */
	XmlHeader header;
	/**
	 * 根元素
	 */
	XmlElement root;
	
	/**
	 * 构造方法
	 */
	XmlDocument() {
		
	}
	
	/**
	 * 获取文件头
	 * @return 文档头
	 */
	public XmlHeader getHeader() {
		return header;
	}
	
	/**
	 * 获取根元素
	 * @return 根元素
	 */
	public XmlElement getRoot() {
		return root;
	}
	
	@Override
	public int attributeSize() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Not an override: the inherited attributeIterator is left as it is, and only this extra
	 * method throws.
	 */
	public Iterator<XmlAttribute> attributeEntryIterator() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Collection<XmlAttribute> getNamespaceAttributes() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public XmlAttribute getAttribute(QName attrName) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Collection<XmlElement> getElements() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public QName getName() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void clearAttributes() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void clearChildren() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		if(header != null) {
			result.append(header.toString());
		}
		
		// With no children only the header is written, or an empty string when there is no header
		// either.
		if(Reflections.isEmpty(children)) {
			return result.toString();
		}
		
		Iterator<XmlNode> iter = children.iterator();
		while(iter.hasNext()) {
			XmlNode child = iter.next();
			result.append(child.toString());
		}
		
		return result.toString();
	}
	
	@Override
	public String toFormatString(int depth, String newLineFeed, boolean newLineForTexts) {
		StringBuilder b = new StringBuilder();
		
		if(header != null) {
			b.append(Strings.tabs(depth)).append(header.toString());
		}
		
		if(Reflections.isEmpty(children)) {
			return b.toString();
		}
		
		// The separator after the header is added only when children follow, so a document with
		// just a header has no trailing line feed.
		if(header != null) {
			b.append(newLineFeed);
		}
		
		Iterator<XmlNode> iter = children.iterator();
		while(iter.hasNext()) {
			XmlNode child = iter.next();
			// Children are formatted at the document's own depth, not depth + 1. For a header, a
			// root and a comment this gives: header, LF, root, LF, comment, with no LF at the end.
			b.append(child.toFormatString(depth, newLineFeed, newLineForTexts));
			if(iter.hasNext()) {
				b.append(newLineFeed);
			}
		}
		
		return b.toString();
	}
	
	@Override
	public boolean isDocument() {
		return true;
	}
	
	/**
	 * Returning false makes XmlFactory.attribute refuse to put attributes on a document.
	 */
	@Override
	public boolean isElement() {
		return false;
	}
	
	@Override
	public boolean isNameNode() {
		return false;
	}
}
