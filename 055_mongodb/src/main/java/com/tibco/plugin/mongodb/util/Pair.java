package com.tibco.plugin.mongodb.util;

/**
 * There is no equals or hashCode, so two pairs with equal parts are different keys. Subclasses can
 * reassign the fields.
 */
public class Pair<F, S> {
	protected F m_first;
	protected S m_second;
	public Pair(F first, S second) {
		m_first = first;
		m_second = second;
	}
	public F getFirst() {
		return m_first;
	}
	public S getSecond() {
		return m_second;
	}
}
