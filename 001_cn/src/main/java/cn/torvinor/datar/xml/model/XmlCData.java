/*
 * A text node printed inside CDATA markers. It reports false for pure text, so XmlElement's
 * compact layout puts it on its own line.
 */
package cn.torvinor.datar.xml.model;

/**
 * CDATA文本节点，输出时添加<code><![CDATA[ ]]></code>标识包裹
 */
public final class XmlCData extends XmlText {
	private static final long serialVersionUID = 2234396907597430261L;

	XmlCData() {
		
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("<![CDATA[");
		b.append(super.toString());
		b.append("]]>");
		return b.toString();
	}
	
	@Override
	public boolean isCdata() {
		return true;
	}
	
	@Override
	public boolean isPureText() {
		return false;
	}
}
