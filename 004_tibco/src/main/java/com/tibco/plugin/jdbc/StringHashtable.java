/*
 * A small map built from two parallel Vectors, with each key and its value stored at the same
 * index. Every operation scans the keys in order using equals, so a lookup takes time in
 * proportion to the number of entries.
 */
package com.tibco.plugin.jdbc;

import java.util.Enumeration;
import java.util.Vector;

public class StringHashtable {
	private Vector keys = new Vector();
	private Vector values = new Vector();

	public StringHashtable() {
	}

	/**
	 * If the key already exists, a null value leaves the old value in place and a non-null value
	 * replaces it. A new key is appended at the end, even when its value is null.
	 */
	public void put(Object key, Object value) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.elementAt(i).equals(key)) {
				if (value != null) {
					if (!values.elementAt(i).equals(value)) {
						values.setElementAt(value, i);
					}
				}
				return;
			}
		}
		keys.addElement(key);
		values.addElement(value);
	}

	public Object get(Object key) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.elementAt(i).equals(key)) {
				return values.elementAt(i);
			}
		}
		return null;
	}

	public void remove(Object key) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.elementAt(i).equals(key)) {
				// Both vectors drop the entry at index i together, so the keys and values stay
				// aligned.
				keys.removeElementAt(i);
				values.removeElementAt(i);
				return;
			}
		}
	}

	public boolean containsKey(Object key){
		for (int i = 0; i < keys.size(); i++) {
			if (keys.elementAt(i).equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Enumerates the values in insertion order; the keys are not exposed.
	 */
	public Enumeration elements()
	{
		return values.elements();
	}
}
