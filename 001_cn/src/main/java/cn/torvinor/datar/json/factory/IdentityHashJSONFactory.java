/*
 * Swaps the object container for the package's IdentityHashMap while keeping the HashSet array
 * container inherited from HashJSONFactory.
 */
package cn.torvinor.datar.json.factory;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.util.IdentityHashMap;

import java.util.Map;

/**
 * 无序文件的JSON工厂
 *
 */
public class IdentityHashJSONFactory extends HashJSONFactory {
	@Override
	public Map<String, JSONDocument> createObjectContainer() {
		return new IdentityHashMap<String, JSONDocument>();
	}
}
