package cn.torvinor.datar.json.model;

import cn.torvinor.datar.util.OS;

import java.io.Serializable;

/**
 * JSON document class, can be JSONObject、 JSONArray or JSONValue
 */
public abstract class JSONDocument implements Serializable{

	private static final long	serialVersionUID	= 4817607957575089678L;
	/**
	 * Set only when the factory links this node into an object or array; stays null for a root and
	 * for nodes added through objectEntries or arrayValues.
	 */
	JSONDocument parent;

	JSONDocument() {
	}
	/**
	 * stringify document with specific tab count which is used to indent
	 *  			
	 * @param depth			indent tab count
	 * @return string with tabs for each line
	 */
	public String toFormatString(int depth){
		return toFormatString(depth,true);
	}
	String toFormatString(int depth,boolean isTop){
		return toFormatString(depth,OS.NEW_LINE_FEED_DEFAULT,isTop);
	}
	/**
	 * stringify document with specific tab count which is used to indent
	 *  			
	 * @param depth			indent tab count
	 * @param newLineFeed	new line feed used in format string, like "\n" 
	 * or "\r\n"
	 * @return string with tabs for each line
	 */
	public String toFormatString(int depth,String newLineFeed){
		return toFormatString(depth,newLineFeed,true);
	}
	/**
	 * isTop decides whether the first line gets tb tabs; nested values pass false because the key
	 * already sits on an indented line.
	 */
	abstract String toFormatString(int tb,String nlf,boolean isTop);
	public JSONDocument getParent(){
		return parent;
	}

	public abstract boolean isArray();
	public abstract boolean isObject();
	public abstract boolean isValue();
	public abstract boolean isTextValue();
}
