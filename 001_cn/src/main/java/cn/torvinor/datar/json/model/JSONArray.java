package cn.torvinor.datar.json.model;

import cn.torvinor.datar.util.Reflections;
import cn.torvinor.datar.util.Strings;

import java.util.Collection;
import java.util.Iterator;

/**
 * JSON array definition
 * a json array is surrounded with "[" and "]", and its values are seperated 
 * by ",". More info please reference the doc web site http://json.org/
 */
public class JSONArray extends JSONDocument{

	private static final long serialVersionUID = -2305118806365920441L;
	/**
	 * Set from within the package; size, valueIterator and toString need it non-null.
	 */
	Collection<JSONDocument> values;

	JSONArray(){
	}
	public Iterator<JSONDocument> valueIterator(){
		return values.iterator();
	}
	public int size() {
		return values.size();
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for (Iterator<JSONDocument> iter = values.iterator(); iter.hasNext();) {
			sb.append(iter.next());
			if (iter.hasNext()) {
				sb.append(',');
			}
		}
		sb.append(']');
		return sb.toString();
	}
	@Override
	String toFormatString(int tb,String nlf,boolean isTop){
		StringBuilder sb = new StringBuilder();
		if(isTop){
			sb.append(Strings.tabs(tb));
		}
		sb.append('[');
		// An empty array prints as "[]" on one line, like an empty object.
		if (!Reflections.isEmpty(values)) {
			sb.append(nlf);
			for (Iterator<JSONDocument> iter = values.iterator(); iter.hasNext();) {
				// Each value starts its own line, so it takes the leading tabs itself.
				sb.append(iter.next().toFormatString(tb+1,nlf,true));
				if (iter.hasNext()) {
					sb.append(',').append(nlf);
				}
			}
			// The closing bracket goes on its own line at the array's depth, one tab less than its
			// values.
			sb.append(nlf).append(Strings.tabs(tb));
		}
		sb.append(']');
		return sb.toString();
	}
	@Override
	public boolean isArray() {
		return true;
	}
	@Override
	public boolean isObject() {
		return false;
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
