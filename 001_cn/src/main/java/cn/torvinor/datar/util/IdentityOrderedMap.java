package cn.torvinor.datar.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map that keeps every put as its own entry, in insertion order: an equal key does not replace
 * the earlier entry. get returns the value of the first entry with an equal key.
 */
public class IdentityOrderedMap<K, V> extends AbstractMap<K, V> {

	private List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>();

	private Set<Map.Entry<K, V>> entrySet = new AbstractSet<Map.Entry<K, V>>() {
		@Override
		public Iterator<Map.Entry<K, V>> iterator() {
			// The list iterator's remove takes the entry out of the list, and so out of the map.
			return entries.iterator();
		}

		@Override
		public int size() {
			return entries.size();
		}
	};

	@Override
	public V put(K key, V value) {
		// Always appends and returns null; a key put twice gives two entries, both kept in order.
		entries.add(new cn.torvinor.datar.util.Entry<K, V>(key, value));
		return null;
	}

	/**
	 * With identical set the key must be the same object, otherwise an equal one is enough.
	 */
	public boolean containsKey(Object key, boolean identical) {
		for (Map.Entry<K, V> entry : entries) {
			Object k = entry.getKey();
			// A null key matches only a null key, by reference.
			if (k == key || (!identical && k != null && k.equals(key))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return entrySet;
	}
}
