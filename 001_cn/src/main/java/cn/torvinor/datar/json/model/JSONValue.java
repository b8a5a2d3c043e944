/*
 * Wraps one scalar value and prints it, in quotes when marked as text; JSONFactory.createValue
 * stores the validated value and the text flag.
 */
package cn.torvinor.datar.json.model;

import cn.torvinor.datar.util.Strings;

public class JSONValue extends JSONDocument{

	private static final long serialVersionUID = -6388571512948059078L;
	Object value;
	boolean isText;

	JSONValue(){
	}
	public Object getValue() {
		// A null value is replaced by the string null and isText() forces the flag off, so
		// toString prints an unquoted null.
		if(value==null){
			value = "null";
		}
		return value;
	}
	public boolean isText() {
		if(value==null){
			isText = false;
		}
		return isText;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (isText()) {
			sb.append('"');
		}
		sb.append(getValue().toString());
		if (isText()) {
			sb.append('"');
		}
		return sb.toString();
	}
	@Override
	String toFormatString(int tb,String nlf,boolean isTop){
		// Only a top-level value gets leading tabs; otherwise the parent has already placed and
		// indented it.
		if(isTop){
			return new StringBuilder().append(Strings.tabs(tb)).append(toString()).toString();
		}
		return toString();
	}
	@Override
	public boolean isArray() {
		return false;
	}
	@Override
	public boolean isObject() {
		return false;
	}
	@Override
	public boolean isValue() {
		return true;
	}
	@Override
	public boolean isTextValue() {
		return isText();
	}
	
}
