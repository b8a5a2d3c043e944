/*
 * Typed wrapper over the library pair whose toKey joins both values with a hyphen, so
 * ("proj","svc") gives "proj-svc".
 */
package com.tibco.plugin.facebook.util;

public class Pair<F, S> extends com.tibco.util.Pair {
	public final static String SPLIT = "-";
	public Pair(F first, S second) {
		super(first, second);
	}
	public F getFirst() {
		return (F) m_first;
	}
	public S getSecond() {
		return (S) m_second;
	}
	public String toKey() {
		return new StringBuilder(m_first.toString()).append(SPLIT)
				.append(m_second.toString()).toString();
	}
}
