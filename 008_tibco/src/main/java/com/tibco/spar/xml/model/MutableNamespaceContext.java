/*
 * A NamespaceContext over a LinkedHashMap from prefix to URI, filled by
 * NamespaceContextModel.createNSContext for each started element. Binding a prefix again replaces
 * its URI but keeps the prefix's first position.
 */
package com.tibco.spar.xml.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Prefix bindings that can be added to; a later binding of a prefix replaces an earlier one.
 */
public class MutableNamespaceContext implements NamespaceContext {

	private final Map<String, String> bindings = new LinkedHashMap<String, String>();

	public void bind(String prefix, String namespaceURI) {
		bindings.put(prefix, namespaceURI);
	}

	@Override
	public String getNamespaceURI(String prefix) {
		// The xml prefix is always bound, as NamespaceContext requires.
		if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
			return XMLConstants.XML_NS_URI;
		}
		String ns = bindings.get(prefix);
		// An unbound prefix gives the empty NULL_NS_URI, not null.
		return ns == null ? XMLConstants.NULL_NS_URI : ns;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		Iterator<String> prefixes = getPrefixes(namespaceURI);
		return prefixes.hasNext() ? prefixes.next() : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		List<String> prefixes = new ArrayList<String>();
		for (Map.Entry<String, String> entry : bindings.entrySet()) {
			// Prefixes come in binding order, so getPrefix returns the first bound one, or null
			// when none is.
			if (entry.getValue().equals(namespaceURI)) {
				prefixes.add(entry.getKey());
			}
		}
		return prefixes.iterator();
	}
}
