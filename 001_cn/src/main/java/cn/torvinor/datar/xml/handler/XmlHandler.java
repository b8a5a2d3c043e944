/*
 * Builds an XmlDocument tree from parse events using a stack whose bottom entry is the document
 * made by the factory. Each startElement attaches a new element to the current top, as the root
 * when the top is the document and as a child otherwise, then pushes it; endElement pops it.
 * Attributes, text, CDATA and comments always go to whatever is on top. Header events take effect
 * only while the document itself is on top.
 */
package cn.torvinor.datar.xml.handler;

import cn.torvinor.datar.util.FastStack;
import cn.torvinor.datar.xml.factory.OrderedXmlFactory;
import cn.torvinor.datar.xml.model.XmlDocument;
import cn.torvinor.datar.xml.model.XmlElement;
import cn.torvinor.datar.xml.model.XmlFactory;

import javax.xml.namespace.QName;

/**
 * 该处理器主要用于根据解析器构造的模型，负责记录和管理构造过程中的文档层次关系
 */
public class XmlHandler implements ContentHandler {
	/**
	 * 模型生成工厂
	 */
	protected XmlFactory xmlFactory;
	/**
	 * 模型遍历层次栈
	 */
	private FastStack<XmlElement> stack;

	/**
	 * 构造方法
	 */
	public XmlHandler() {
		this(new OrderedXmlFactory());
	}

	/**
	 * 构造方法
	 * @param factory 模型生成工厂
	 */
	public XmlHandler(XmlFactory factory) {
		if (factory == null) {
			// A null factory falls back to the ordered one, so children and attributes keep their
			// source order.
			factory = new OrderedXmlFactory();
		}
		xmlFactory = factory;
		stack = new FastStack<XmlElement>();
		// The document must be pushed first: it is the parent of the root element and the value
		// getDocument reads once all elements are closed.
		stack.push(xmlFactory.createDocument());
	}

	@Override
	public void startDocument() {
		// ignore
	}

	@Override
	public void version(String version) {
		XmlElement parent = stack.peek();
		if (XmlDocument.class.isInstance(parent)) {
			xmlFactory.version((XmlDocument) parent, version);
		}
	}

	@Override
	public void encoding(String encoding) {
		XmlElement parent = stack.peek();
		if (XmlDocument.class.isInstance(parent)) {
			xmlFactory.encoding((XmlDocument) parent, encoding);
		}
	}

	@Override
	public void standalone(String standalone) {
		XmlElement parent = stack.peek();
		if (XmlDocument.class.isInstance(parent)) {
			xmlFactory.standalone((XmlDocument) parent, standalone);
		}
	}

	@Override
	public void startElement(QName name, boolean closedTag) {
		XmlElement parent = stack.peek();
		XmlElement elem = xmlFactory.createElement(name, closedTag);
		if (XmlDocument.class.isInstance(parent)) {
			xmlFactory.root((XmlDocument) parent, elem);
		} else {
			// The flag is false, so no QName refresh runs while the tree is being built from
			// events.
			xmlFactory.child(parent, elem, false);
		}
		stack.push(elem);
	}

	@Override
	public void attribute(QName name, String value) {
		XmlElement parent = stack.peek();
		xmlFactory.attribute(parent, name, value, false);
	}

	@Override
	public void text(String text) {
		XmlElement parent = stack.peek();
		xmlFactory.text(parent, text);
	}

	@Override
	public void cdata(String cdata) {
		XmlElement parent = stack.peek();
		xmlFactory.cdata(parent, cdata);
	}

	@Override
	public void comment(String content) {
		XmlElement parent = stack.peek();
		xmlFactory.comment(parent, content);
	}

	@Override
	public void endElement(QName name, boolean closedTag) {
		// Pops without comparing names, so start and end events must arrive balanced; one
		// endElement too many removes the document itself.
		stack.pop();
	}

	@Override
	public void endDocument() {
		// ignore
	}

	/**
	 * 获取文档模型对象
	 * @return 文档对象
	 */
	public XmlDocument getDocument() {
		// The cast holds only when every started element has been ended, leaving the document on
		// top.
		return (XmlDocument) stack.peek();
	}
	
	public XmlFactory getXmlFactory() {
		return xmlFactory;
	}
}
