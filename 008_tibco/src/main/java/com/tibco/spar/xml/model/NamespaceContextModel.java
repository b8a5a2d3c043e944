package com.tibco.spar.xml.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

/**
 * The namespaces in scope while a document is read or written. elementStart and elementEnd
 * bracket each element; the declarations pushed in between belong to that element and go out of
 * scope at its end.
 */
public class NamespaceContextModel {

	private final List<NSNode> nsList = new ArrayList<NSNode>();

	private int depth;

	public void elementStart() {
		depth++;
	}

	public void elementEnd() {
		// Declarations are only appended at the current depth, so those of the ending element sit
		// together at the tail.
		for (int i = nsList.size() - 1; i >= 0 && nsList.get(i).getDepth() == depth; i--) {
			nsList.remove(i);
		}
		// Depth drops only after the removal, because the removal matches the ending element's
		// depth.
		depth--;
	}

	/**
	 * Declares a namespace on the current element. nsName is a declaration as named by
	 * NSAttribute.getNSName, a target namespace (prefix "targetNamespace"), or a plain QName whose
	 * local part is the prefix.
	 */
	public void pushNS(QName nsName) {
		String prefix;
		boolean target = false;
		// xmlns:a arrives with local part "xmlns" and prefix "a". A default declaration has prefix
		// "".
		if ("xmlns".equals(nsName.getLocalPart())) {
			prefix = nsName.getPrefix();
		} else if ("targetNamespace".equals(nsName.getPrefix())) {
			// A target namespace binds no prefix, and lookups and createNSContext skip it.
			prefix = "";
			target = true;
		} else {
			prefix = nsName.getLocalPart();
		}
		nsList.add(new NSNode(prefix, nsName.getNamespaceURI(), depth, target));
	}

	/**
	 * The namespaces in scope, outermost first.
	 */
	public List<NSNode> getNsList() {
		// This is the live list: entries are removed as elements end.
		return nsList;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * The URI bound to prefix, or null when none is.
	 */
	public String getNamespaceURI(String prefix) {
		if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
			return XMLConstants.XML_NS_URI;
		}
		// The search runs from the innermost, so a nearer declaration shadows an outer one of the
		// same prefix.
		for (int i = nsList.size() - 1; i >= 0; i--) {
			NSNode node = nsList.get(i);
			if (!node.isTargetNamespace() && node.getPrefix().equals(prefix)) {
				return node.getNamespace();
			}
		}
		return null;
	}

	/**
	 * Name of an element: an unprefixed tag takes the default namespace.
	 */
	public QName getTagName(String tag) {
		int index = tag.indexOf(':');
		String prefix = index == -1 ? "" : tag.substring(0, index);
		String ns = getNamespaceURI(prefix);
		// With index -1, substring(0) is the whole tag. An unbound prefix yields the empty URI
		// rather than an error.
		return new QName(ns == null ? "" : ns, tag.substring(index + 1), prefix);
	}

	/**
	 * Name of an attribute: an unprefixed name is in no namespace.
	 */
	public QName getKeyName(String key) {
		int index = key.indexOf(':');
		if (index == -1) {
			return new QName(key);
		}
		String prefix = key.substring(0, index);
		String ns = getNamespaceURI(prefix);
		// An unbound prefix gives an empty URI but keeps the prefix.
		return new QName(ns == null ? "" : ns, key.substring(index + 1), prefix);
	}

	/**
	 * The bindings in scope now, for the handler of the current element.
	 */
	public MutableNamespaceContext createNSContext() {
		MutableNamespaceContext context = new MutableNamespaceContext();
		// Outermost first, so an inner binding of the same prefix replaces the outer one in the
		// context.
		for (NSNode node : nsList) {
			if (!node.isTargetNamespace()) {
				context.bind(node.getPrefix(), node.getNamespace());
			}
		}
		return context;
	}
}
