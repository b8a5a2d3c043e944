package cn.torvinor.datar.xml.handler;

import javax.xml.namespace.QName;

/**
 * XML处理器接口，该接口主要用于解析XML数据流
 */
public interface ContentHandler {
	/**
	 * 开始文档
	 */
	public void startDocument();
	/**
	 * 版本号属性
	 * @param version 版本号
	 */
	public void version(String version);
	/**
	 * 文档编码
	 * @param encoding 编码
	 */
	public void encoding(String encoding);
	/**
	 * 是否独立属性，此输出的值是一个字符串
	 * @param standalone 是否独立
	 */
	public void standalone(String standalone);
	/**
	 * 开始一个元素节点
	 * @param elem 元素名称
	 * @param closedTag 是否为闭合标签
	 */
	public void startElement(QName elem, boolean closedTag);
	/**
	 * 属性节点
	 * @param name 属性名称
	 * @param value 属性值
	 */
	public void attribute(QName name, String value);
	/**
	 * 文本信息
	 * @param text 文本内容
	 */
	public void text(String text);
	/**
	 * CDATA文本段
	 * @param cdata CDATA内容
	 */
	public void cdata(String cdata);
	/**
	 * 注释信息
	 * @param content 注释内容
	 */
	public void comment(String content);
	/**
	 * 元素结束标识，即当前元素的层次结束
	 * @param elem 元素节点
	 * @param closedTag 是否为闭合标签
	 */
	public void endElement(QName elem, boolean closedTag);
	/**
	 * 文档结束，解析完毕
	 */
	public void endDocument();
}
