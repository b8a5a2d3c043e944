package cn.torvinor.datar.util;

import java.util.Map;

/**
 * Plain key-value pair. Two entries are never equal unless they are the same object, so the
 * identity maps can hold several entries with equal keys.
 */
public class Entry<K, V> implements Map.Entry<K, V> {

	private K key;
	private V value;

	public Entry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public K getKey() {
		return key;
	}

	@Override
	public V getValue() {
		return value;
	}

	@Override
	public V setValue(V value) {
		V old = this.value;
		this.value = value;
		return old;
	}

	@Override
	public String toString() {
		// A null key or value prints as "null".
		return key + "=" + value;
	}
}
