package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.exception.FactoryException;
import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.validator.ValidatorChain;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * XML抽象实体模型的构建器，快速实现一个标准的XML模型
 */
public abstract class XmlFactory {
	/**
	 * XML节点验证器
	 */
	private ValidatorChain validator;
	/**
	 * 构造方法
	 */
	public XmlFactory() {
		validator = new ValidatorChain();
	}
	
	/**
	 * 创建子元素容器
	 * @return 集合视图或容器
	 */
	public abstract Collection<XmlNode> createChildrenContainer();
	
	/**
	 * 创建属性容器
	 * @return 集合视图或容器
	 */
	public abstract Collection<XmlAttribute> createAttributeContainer();
	
	/**
	 * 生成文档
	 * @return 文档对象
	 */
	public XmlDocument createDocument() {
		return createDocument(null, null);
	}
	
	/**
	 * 生成文档
	 * @param version 版本
	 * @param encoding 编码
	 * @return 文档对象
	 */
	public XmlDocument createDocument(String version, String encoding) {
		XmlDocument document = new XmlDocument();
		document.children = createChildrenContainer();
		
		// With both values null the document has no header, and the header callbacks create one
		// later.
		if(version == null && encoding == null) {
			return document;
		}
		
		XmlHeader header = new XmlHeader();
		header.version = version;
		header.encoding = encoding;
		document.header = header;
		
		return document;
	}
	
	/**
	 * 设置文档的版本号
	 * @param document 文档对象
	 * @param version 版本号
	 */
	public void version(XmlDocument document, String version) {
		// Empty or null values are ignored so an earlier value is not cleared.
		if (document == null || Strings.isEmpty(version)) {
			return;
		}
		
		if(document.header == null) {
			document.header = new XmlHeader();
		}
		
		document.header.version = version;
	}
	
	/**
	 * 设置文档的编码
	 * @param document 文档对象
	 * @param encoding 文档编码
	 */
	public void encoding(XmlDocument document, String encoding) {
		if(document == null || Strings.isEmpty(encoding)) {
			return;
		}
		
		if(document.header == null) {
			document.header = new XmlHeader();
		}
		
		document.header.encoding = encoding;
	}
	
	/**
	 * 设置文档的独立
	 * @param document 文档对象
	 * @param standalone 是否独立
	 */
	public void standalone(XmlDocument document, String standalone) {
		if(document == null || Strings.isEmpty(standalone)) {
			return;
		}
		
		if(document.header == null) {
			document.header = new XmlHeader();
		}
		
		document.header.standalone = standalone;
	}
	
	/**
	 * 将文档头绑定到文档上
	 * @param document 文档对象
	 * @param header xml头，注意该参数不应该为null
	 */
	public void header(XmlDocument document, XmlHeader header) {
		// A null header is stored as given, which removes any existing header.
		if(document == null) {
			return;
		}
		document.header = header;
	}
	
	/**
	 * 将文档头绑定到文档上
	 * @param document 文档对象
	 * @param version 版本号
	 * @param encoding 编码
	 * @param standalone 是否独立
	 */
	public void header(XmlDocument document, String version, String encoding, String standalone) {
		XmlHeader header = createHeader(version, encoding, standalone);
		header(document, header);
	}
	
	/**
	 * 生成文档头对象
	 * @param version 版本号
	 * @param encoding 编码
	 * @param standalone 是否独立
	 * @return 文档头对象
	 */
	public XmlHeader createHeader(String version, String encoding, String standalone) {
		XmlHeader header = new XmlHeader();
		if(!Strings.isEmpty(version)) {
			header.version = version;
		}
		
		if(!Strings.isEmpty(encoding)) {
			header.encoding = encoding;
		}
		
		if(!Strings.isEmpty(standalone)) {
			header.standalone = standalone;
		}
		
		return header;
	}
	
	/**
	 * 绑定根元素
	 * @param document 文档对象
	 * @param root 根元素对象
	 */
	public void root(XmlDocument document, XmlElement root) {
		// Every existing element child is removed first, so a document holds at most one element;
		// comments stay in place.
		if(root == null) {
			return;
		}
		document.root = root;
		// The new root is appended after any comments, so comments added earlier come first in
		// output.
		if(!document.children.isEmpty()) {
			Iterator<XmlNode> iter = document.children.iterator();
			while(iter.hasNext()) {
				if(iter.next().isElement()) {
					iter.remove();
				}
			}
		}
		document.children.add(root);
		root.parent = document;
	}
	
	/**
	 * 根据qname生成元素
	 * @param name qname
	 * @return 元素对象
	 */
	public XmlElement createElement(QName name) {
		return createElement(name, false);
	}
	
	/**
	 * 根据qname生成元素
	 * @param name qname
	 * @param closedTag 元素是否是闭合标识
	 * @return 元素对象
	 */
	public XmlElement createElement(QName name, boolean closedTag) {
		return createElement(name, null, closedTag);
	}
	
	/**
	 * 根据qname生成元素
	 * @param name qname
	 * @param value 文本内容
	 * @return 元素对象
	 */
	public XmlElement createElement(QName name, Object value) {
		return createElement(name, value, false);
	}
	
	/**
	 * The validator may return null for a name, in which case no element is built and callers
	 * receive null.
	 */
	private XmlElement createElement(QName name, Object value, boolean closedTag) {
		try {
			name = validator.validateQName(name);
		} catch (ValidationException e) {
			throw new FactoryException(e);
		}
		if(name == null) {
			return null;
		}
		XmlElement elem = new XmlElement();
		elem.closedTag = closedTag;
		elem.name = name;
		elem.attributes = createAttributeContainer();
		elem.children = createChildrenContainer();
		// A null value adds no text child; otherwise the text is attached without namespace
		// refreshing.
		text(elem, value);
		return elem;
	}
	
	/**
	 * 创建并自动添加子元素到父元素
	 * @param elem 父元素
	 * @param name QName
	 */
	public void element(XmlElement elem, QName name) {
		element(elem, name, true);
	}
	
	/**
	 * 创建并自动添加子元素到父元素
	 * @param elem 父元素
	 * @param name QName
	 * @param needRefreshQName 是否需要刷新节点QName
	 */
	public void element(XmlElement elem, QName name, boolean needRefreshQName) {
		element(elem, name, null, needRefreshQName);
	}
	
	/**
	 * 根据qname生成元素，并自动添加子元素到父元素
	 * @param elem 父元素节点
	 * @param name qname
	 * @param value 文本内容
	 */
	public void element(XmlElement elem, QName name, Object value) {
		element(elem, name, value, true);
	}
	
	/**
	 * 根据qname生成元素，并自动添加子元素到父元素
	 * @param elem 父元素节点
	 * @param name qname
	 * @param value 文本内容
	 * @param needRefreshQName 是否需要刷新节点QName
	 */
	public void element(XmlElement elem, QName name, Object value, boolean needRefreshQName) {
		// A null child from failed name validation is ignored by child().
		XmlElement child = createElement(name, value);
		child(elem, child, needRefreshQName);
	}
	
	/**
	 * 标记当前元素为闭合属性，此方法有风险的使用
	 * @param elem 元素
	 */
	public void closeElement(XmlElement elem) {
		// Output of a closed element omits all its children, so marking one that has content hides
		// it.
		elem.closedTag = true;
	}
	
	/**
	 * 根据qname生成属性，并自动添加属性到父元素
	 * @param elem 父元素节点
	 * @param name qname
	 * @param value 属性值
	 */
	public void attribute(XmlElement elem, QName name, Object value) {
		attribute(elem, name, value, true);
	}
	
	/**
	 * 根据qname生成属性，并自动添加属性到父元素
	 * @param elem 父元素节点
	 * @param name qname
	 * @param value 属性值
	 * @param needRefreshQName 是否需要刷新节点QName
	 */
	public void attribute(XmlElement elem, QName name, Object value, boolean needRefreshQName) {
		// A null value means no attribute; use "null" as text to store that literally.
		if(elem == null || name == null || value == null) {
			return;
		}
		XmlAttribute attribute = createAttribute(name, value);
		attribute(elem, attribute, needRefreshQName);
	}
	
	/**
	 * 绑定属性对象
	 * @param elem 节点
	 * @param attribute 属性对象，注意，该参数为null则忽略该操作
	 */
	public void attribute(XmlElement elem, XmlAttribute attribute) {
		attribute(elem, attribute, true);
	}
	
	/**
	 * 绑定属性对象
	 * @param elem 节点
	 * @param attribute 属性对象，注意，该参数为null则忽略该操作
	 * @param needRefreshQName 是否需要刷新节点QName
	 */
	public void attribute(XmlElement elem, XmlAttribute attribute, boolean needRefreshQName) {
		if(elem == null || attribute == null) {
			return;
		}
		
		// A document reports false for isElement, so attributes cannot be attached to it.
		if (!elem.isElement()) {
			throw new UnsupportedOperationException(
					"Xml document should has no attribute");
		}
		attribute.parent = elem;
		elem.attributes.add(attribute);
		
		if(needRefreshQName) {
			refreshQNames(elem, attribute);
		}
	}
	
	private void refreshQNames(XmlElement elem, XmlAttribute attribute) {
		// Only an attribute whose local part is "xmlns" can change the element's namespace.
		if(!"xmlns".equals(attribute.name.getLocalPart())) {
			// 不是默认的名称空间定义，无需处理
			return;
		}
		
		if(Strings.isEmpty(elem.name.getNamespaceURI())
				|| elem.name.getNamespaceURI().equals(attribute.name.getNamespaceURI())) {
			// 当前节点无名称空间，或者当前节点的名称空间与属性的名称空间相同，无需处理
			return;
		}
		
		// 两者均无前缀时，采用属性的名称空间
		if(Strings.isAllEmpty(new String[]{attribute.name.getPrefix(), elem.name.getPrefix()})) {
			// Both unprefixed: the element takes the attribute's namespace URI and keeps its own
			// local part and prefix.
			elem.name = new QName(attribute.name.getNamespaceURI(), elem.name.getLocalPart(), elem.name.getPrefix());
			return;
		}
		
		// 前缀相同时，采用属性的名称空间
		if(!Strings.isEmpty(attribute.name.getPrefix()) 
				&& attribute.name.getPrefix().equals(elem.name.getPrefix())) {
			// Matching non-empty prefixes also adopt the attribute's URI; any other combination
			// leaves the name unchanged.
			elem.name = new QName(attribute.name.getNamespaceURI(), elem.name.getLocalPart(), elem.name.getPrefix());
		}
	}
	
	/**
	 * 根据QName生成元素属性
	 * @param name QName
	 * @param value 属性文本值
	 * @return 元素属性
	 */
	public XmlAttribute createAttribute(QName name, Object value) {
		try {
			name = validator.validateQName(name);
			value = validator.validateValue(value);
		} catch (ValidationException e) {
			throw new FactoryException(e);
		}
		
		XmlAttribute attribute = new XmlAttribute();
		attribute.name = name;
		attribute.value = value;
		return attribute;
	}
	
	/**
	 * 添加子元素
	 * @param elem 父元素节点
	 * @param child 待添加的子元素节点
	 */
	public void child(XmlElement elem, XmlNode child) {
		child(elem, child, true);
	}
	
	/**
	 * 添加子元素
	 * @param elem 父元素节点
	 * @param child 待添加的子元素节点
	 * @param needRefreshQName 是否需要刷新子元素的QName
	 */
	public void child(XmlElement elem, XmlNode child, boolean needRefreshQName) {
		if(elem == null || child == null) {
			return;
		}
		
		// Only comments may be added to a document directly; the root must go through root().
		if(XmlDocument.class.isInstance(elem) && !XmlComment.class.isInstance(child)) {
			throw new FactoryException("XML Document can only append comments");
		}
		
		// Adding any child, text included, turns a self-closed element into an open one.
		elem.closedTag = false;
		child.parent = elem;
		elem.children.add(child);
		
		if(!needRefreshQName) {
			return;
		}
		if(!XmlElement.class.isInstance(child)) {
			return;
		}
		// Dispatches to the XmlNode overload, which currently does nothing.
		refreshQNames(elem, child);
	}
	
	/**
	 * 更新QName
	 * @param node 节点
	 * @param newName 新的节点名称
	 */
	public void updateName(XmlNameNode node, QName newName) {
		// No validation or namespace refresh is done here.
		node.name = newName;
	}
	
	private void refreshQNames(XmlElement elem, XmlNode child) {
		// 子元素暂不修正名称空间
	}
	
	/**
	 * 生成并添加元素文本
	 * @param elem 父元素节点
	 * @param text 文本内容
	 */
	public void text(XmlElement elem, Object text) {
		if(elem == null) {
			return;
		}
		if(text == null) {
			return;
		}
		XmlText t = createText(text);
		child(elem, t, false);
	}
	
	/**
	 * 生成文本值结点
	 * @param text 文本内容
	 * @return 文本结点
	 */
	public XmlText createText(Object text) {
		try {
			text = validator.validateText(text);
		} catch (ValidationException e) {
			throw new FactoryException(e);
		}
		XmlText t = new XmlText();
		t.content = text;
		return t;
	}
	
	/**
	 * 添加子元素CDATA内容
	 * @param elem 父元素节点
	 * @param cdata 文本内容
	 */
	public void cdata(XmlElement elem, Object cdata) {
		if(elem == null) {
			return;
		}
		if(cdata == null) {
			return;
		}
		XmlCData t = createCdata(cdata);
		child(elem, t, false);
	}
	
	/**
	 * 生成CDATA结点
	 * @param cdata 文本内容
	 * @return CDATA文本结点
	 */
	public XmlCData createCdata(Object cdata) {
		try {
			cdata = validator.validateCData(cdata);
		} catch (ValidationException e) {
			throw new FactoryException(e);
		}
		XmlCData t = new XmlCData();
		t.content = cdata;
		return t;
	}
	
	/**
	 * 生成并添加注释到元素之下
	 * @param elem 父元素节点
	 * @param comment 注释内容
	 */
	public void comment(XmlElement elem, Object comment) {
		if(elem == null) {
			return;
		}
		if(comment == null) {
			return;
		}
		XmlComment t = createComment(comment);
		child(elem, t, false);
	}
	
	/**
	 * 生成注释结点
	 * @param comment 注释内容
	 * @return 注释结点
	 */
	public XmlComment createComment(Object comment) {
		// Unlike text and CDATA, comment content is not validated; content containing "--" is
		// written as is.
		XmlComment t = new XmlComment();
		t.content = comment;
		return t;
	}
	
	/**
	 * 获取该模型工厂的验证器
	 * @return 验证器
	 */
	public ValidatorChain getValidator() {
		return validator;
	}
}
