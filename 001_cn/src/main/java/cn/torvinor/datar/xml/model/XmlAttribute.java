/*
 * An attribute node: a QName from its name node plus any value object. It prints as name="value"
 * using the value's toString as is, and prints the same at every depth.
 */
package cn.torvinor.datar.xml.model;

/**
 * 属性节点模型，属性值是展开的，而不需要任何方式的格式化
 */
public final class XmlAttribute extends XmlNameNode {
	private static final long serialVersionUID = -4127007717707640208L;
	/**
	 * 绑定的属性值
	 */
	Object value;
	
	/**
	 * 构造方法
	 */
	XmlAttribute(){
		
	}
	/**
	 * 获取属性值
	 * @return 属性结点值
	 */
	public Object getValue() {
		// A null value is replaced with the string "null" and stored, so getValue never returns
		// null.
		if(value == null) {
			value = "null";
		}
		return value;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		String fullName = getName(name);
		b.append(fullName).append("=\"");
		b.append(getValue().toString());
		b.append('"');
		return b.toString();
	}
	
	@Override
	public String toFormatString(int depth, String newLineFeed, boolean newLineForTexts) {
		return toString();
	}
	
	@Override
	public boolean isAttribute() {
		return true;
	}
}
