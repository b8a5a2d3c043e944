/*
 * Swaps the object container for the package's IdentityOrderedMap while keeping the ArrayList
 * array container inherited from OrderedJSONFactory.
 */
package cn.torvinor.datar.json.factory;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.util.IdentityOrderedMap;

import java.util.Map;

/**
 * 有序文件的JSON工厂
 *
 */
public class IdentityOrderedJSONFactory extends OrderedJSONFactory {
	@Override
	public Map<String, JSONDocument> createObjectContainer() {
		return new IdentityOrderedMap<String, JSONDocument>();
	}
}
