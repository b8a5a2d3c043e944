package cn.torvinor.datar.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Map that keeps every put as its own entry: an equal key does not replace the earlier entry.
 * Entries with equal keys share one hash bucket in insertion order; the buckets have no order.
 * get returns the value of the first entry with an equal key.
 */
public class IdentityHashMap<K, V> extends AbstractMap<K, V> {

	/**
	 * An equal key leads to all its entries; a bucket is dropped when its last entry goes, so a
	 * bucket present always holds one entry or more.
	 */
	private HashMap<K, List<Map.Entry<K, V>>> buckets = new HashMap<K, List<Map.Entry<K, V>>>();
	/**
	 * Counts entries over all buckets, not distinct keys.
	 */
	private int size;

	private Set<Map.Entry<K, V>> entrySet = new AbstractSet<Map.Entry<K, V>>() {
		@Override
		public Iterator<Map.Entry<K, V>> iterator() {
			return new EntryIterator();
		}

		@Override
		public int size() {
			return size;
		}
	};

	@Override
	public V put(K key, V value) {
		List<Map.Entry<K, V>> bucket = buckets.get(key);
		if (bucket == null) {
			bucket = new ArrayList<Map.Entry<K, V>>(1);
			buckets.put(key, bucket);
		}
		bucket.add(new cn.torvinor.datar.util.Entry<K, V>(key, value));
		size++;
		// Nothing is ever replaced, so there is never a previous value to return.
		return null;
	}

	@Override
	public V get(Object key) {
		List<Map.Entry<K, V>> bucket = buckets.get(key);
		// Buckets in the map are never empty, so index 0 exists.
		return bucket == null ? null : bucket.get(0).getValue();
	}

	@Override
	public boolean containsKey(Object key) {
		return buckets.containsKey(key);
	}

	/**
	 * With identical set the key must be the same object, otherwise an equal one is enough.
	 */
	public boolean containsKey(Object key, boolean identical) {
		List<Map.Entry<K, V>> bucket = buckets.get(key);
		if (bucket == null) {
			return false;
		}
		if (!identical) {
			return true;
		}
		for (Map.Entry<K, V> entry : bucket) {
			if (entry.getKey() == key) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the first entry with an equal key.
	 */
	@Override
	public V remove(Object key) {
		List<Map.Entry<K, V>> bucket = buckets.get(key);
		if (bucket == null) {
			return null;
		}
		// Removes the oldest entry for that key; later ones move up.
		V value = bucket.remove(0).getValue();
		if (bucket.isEmpty()) {
			buckets.remove(key);
		}
		size--;
		return value;
	}

	@Override
	public void clear() {
		buckets.clear();
		size = 0;
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return entrySet;
	}

	/**
	 * Walks bucket by bucket; entries are removed through remove(key), not through the iterator.
	 */
	private class EntryIterator implements Iterator<Map.Entry<K, V>> {
		private Iterator<List<Map.Entry<K, V>>> bucketIter = buckets.values().iterator();
		private Iterator<Map.Entry<K, V>> iter;

		@Override
		public boolean hasNext() {
			// Skips exhausted buckets until one with entries is found. A new key or a removed
			// bucket during the walk makes the HashMap iterator fail fast.
			while ((iter == null || !iter.hasNext()) && bucketIter.hasNext()) {
				iter = bucketIter.next().iterator();
			}
			return iter != null && iter.hasNext();
		}

		@Override
		public Map.Entry<K, V> next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			return iter.next();
		}
	}
}
