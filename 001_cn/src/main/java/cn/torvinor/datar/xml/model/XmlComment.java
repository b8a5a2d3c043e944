/*
 * A text node printed between comment markers. It is not pure text, so compact element formatting
 * gives it its own line.
 */
package cn.torvinor.datar.xml.model;

/**
 * 注释节点
 */
public final class XmlComment extends XmlText {
	private static final long serialVersionUID = 3221310308653640345L;

	XmlComment() {
		
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("<!--");
		b.append(super.toString());
		b.append("-->");
		return b.toString();
	}
	
	@Override
	public boolean isComment() {
		return true;
	}
	
	@Override
	public boolean isPureText() {
		return false;
	}
}
