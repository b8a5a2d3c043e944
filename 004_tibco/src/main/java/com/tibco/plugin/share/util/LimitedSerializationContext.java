/*
 * Supplies one shared serialization context that gives no default namespace for element and type
 * names and uses the XPath functions namespace as the default for function names. Only the
 * reserved xml prefix is bound. Lookups for any other prefix return null, and any other namespace
 * URI raises NamespaceNotFoundException. Prefix resolution is handed to NoNamespace with this
 * context passed in.
 */
package com.tibco.plugin.share.util;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

public final class LimitedSerializationContext implements
		SerializationContext {
	
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static SerializationContext instance = new LimitedSerializationContext();

	private LimitedSerializationContext() {
	}

	public static SerializationContext getInstance() {
		return instance;
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return NoNamespace.URI;
	}

	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}

	public String getURI(String prefix) {
		if ("xml".equals(prefix)) {
			return "http://www.w3.org/XML/1998/namespace";
		}
		return null;
	}

	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
			return "xml";
		}
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
	}
}
