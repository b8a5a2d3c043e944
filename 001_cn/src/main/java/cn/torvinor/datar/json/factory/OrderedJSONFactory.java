/*
 * Factory that keeps document order: LinkedHashMap holds object keys in insertion order and
 * ArrayList holds array elements in the order parsed. JSONHandler uses it by default.
 */
package cn.torvinor.datar.json.factory;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有序文档的JSON工厂
 *
 */
public class OrderedJSONFactory extends JSONFactory {

	@Override
	public Map<String, JSONDocument> createObjectContainer() {
		return new LinkedHashMap<String, JSONDocument>();
	}
	
	@Override
	public Collection<JSONDocument> createArrayContainer() {
		return new ArrayList<JSONDocument>();
	}
	
}
