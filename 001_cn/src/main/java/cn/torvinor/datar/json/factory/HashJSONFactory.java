/*
 * Factory whose objects keep entries in a HashMap, so key order is not kept, and whose arrays hold
 * elements in a HashSet.
 */
package cn.torvinor.datar.json.factory;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 无序JSON工厂
 *
 */
public class HashJSONFactory extends JSONFactory {
	@Override
	public Map<String, JSONDocument> createObjectContainer() {
		return new HashMap<String, JSONDocument>();
	}
	
	@Override
	public Collection<JSONDocument> createArrayContainer() {
		return new HashSet<JSONDocument>();
	}
}
