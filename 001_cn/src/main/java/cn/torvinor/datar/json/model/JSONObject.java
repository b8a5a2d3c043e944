/*
 * Holds a JSON object as a map from key to child document and prints it either compactly through
 * toString or indented through toFormatString, with each child rendering itself recursively.
 * JSONFactory.createObject supplies the map and JSONFactory.objectEntry escapes keys and sets each
 * child's parent, so keys are printed here exactly as stored.
 */
package cn.torvinor.datar.json.model;

import cn.torvinor.datar.util.Reflections;
import cn.torvinor.datar.util.Strings;

import java.util.Iterator;
import java.util.Map;

/**
 * JSON object definition
 * a json object is surrounded with "{" and "}", and its data is composed by 
 * key-value pair, key and values are seperated by ":", pair by ",". More info 
 * please reference the doc web site http://json.org/
 */
public class JSONObject extends JSONDocument{

	private static final long serialVersionUID = 3912584644848142051L;
	/**
	 * Null until JSONFactory.createObject assigns it; iteration order, and so output order, is
	 * whatever that map type gives.
	 */
	Map<String, JSONDocument> entries;

	JSONObject(){
	}
	public void clear() {
		this.entries.clear();
	}
	public Iterator<Map.Entry<String,JSONDocument>> entryIterator(){
		return entries.entrySet().iterator();
	}
	public Iterator<String> keyIterator(){
		return entries.keySet().iterator();
	}
	public Iterator<JSONDocument> valueIterator(){
		return entries.values().iterator();
	}
	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}
	
	public JSONDocument removeKey(String key) {
		return entries.remove(key);
	}
	public JSONDocument getValue(String key) {
		return entries.get(key);
	}
	public int size() {
		return entries.size();
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		if (Reflections.isEmpty(entries)) {
		}
		for (Iterator<String> iter = entries.keySet().iterator(); iter
				.hasNext();) {
			String key = iter.next();
			String keyTxt = key;
			sb.append('"').append(keyTxt).append('"');
			sb.append(':');
			// StringBuilder.append(Object) calls the child's toString, so nested documents print
			// compactly in turn.
			sb.append(entries.get(key));
			if (iter.hasNext()) {
				sb.append(',');
			}
		}
		sb.append('}');
		return sb.toString();
	}
	@Override
	String toFormatString(int tb,String nlf,boolean isTop){
		StringBuilder sb = new StringBuilder();
		if(isTop){
			sb.append(Strings.tabs(tb));
		}
		sb.append('{');
		// An empty map prints just the two braces, with no line feed between them.
		if (Reflections.isEmpty(entries)) {
		}else{
			sb.append(nlf);
			for (Iterator<String> iter = entries.keySet().iterator(); iter
					.hasNext();) {
				String key = iter.next();
				String keyTxt = key;
				sb.append(Strings.tabs(tb+1)).append('"').append(keyTxt).append('"');
				sb.append(':');
				JSONDocument value = entries.get(key);
				// isTop is false because the child starts right after the colon on the same line
				// and indents only its own inner lines from tb+1; for tb=0 and one entry a:1 the
				// result is {, nlf, tabs(1)"a":1, nlf, }.
				sb.append(value.toFormatString(tb+1,nlf,false));
				if (iter.hasNext()) {
					sb.append(',').append(nlf);
				}
			}
			sb.append(nlf).append(Strings.tabs(tb));
		}
		sb.append('}');
		return sb.toString();
	}
	@Override
	public boolean isArray() {
		return false;
	}
	@Override
	public boolean isObject() {
		return true;
	}
	@Override
	public boolean isValue() {
		return false;
	}
	@Override
	public boolean isTextValue() {
		return false;
	}

}
