/*
 * Chooses and declares XML namespace prefixes. Two parallel arrays map well-known schema, SOAP and
 * WSDL namespace URIs to conventional prefixes, with "tns" for a WSDL's target namespace and "ns"
 * for anything else. defineQName uses that choice to declare namespaces on a mutable WSDL. For a
 * NamespaceContext, getOrSuggestPrefix reuses a bound prefix or derives a free one through
 * isPrefixAvailable and suggestPrefix.
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrefixUtils implements CommonConstants {
	/**
	 * Indexed in step with KNOWN_SCHEMA_PREFIX: entry i of one names the prefix for entry i of the
	 * other, so both must be edited together and kept the same length.
	 */
	public static final String[] KNOWN_SCHEMA =  new String[] { 
		"http://www.w3.org/2001/XMLSchema", 
		"http://www.w3.org/2000/10/XMLSchema", 
		WsVersions.SOAP_ENC_URI, 
		"http://www.w3.org/2001/XMLSchema-instance", 
		"http://www.w3.org/2000/10/XMLSchema-instance" ,
		WsVersions.SOAP_ENC_12_URI,
		
		"http://schemas.xmlsoap.org/wsdl/",
		"http://www.w3.org/2005/05/wsdl",
		
		"http://schemas.xmlsoap.org/wsdl/soap/",
		"http://schemas.xmlsoap.org/wsdl/soap12/",		
		"http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS",
		"http://www.tibco.com/namespaces/ws/2004/soap/apis/jndi",
		"http://schemas.xmlsoap.org/wsdl/mime/"
	};
	
	/**
	 * Several URIs share one prefix; for example, both XML Schema versions map to "xs".
	 */
	public static final String[] KNOWN_SCHEMA_PREFIX =  new String[] { 
		"xs", 
		"xs", 
		"soap-enc", 
		"xsi", 
		"xsi" ,
		"soap-enc",

		"wsdl", 
		"wsdl", 
		
		"soap", 
		"soap", 
		"jms", 
		"jndi", 
		"mime"
	};
	
	public static boolean isKnownSchema(String uri) {
		for (int i = 0; i < KNOWN_SCHEMA.length; i++) {
			if (KNOWN_SCHEMA[i].equals(uri)) {
				return true;
			}
		}
		return false;
	}

	public static String getPrefix(String uri, String target) {
		// The target-namespace check comes first, so a WSDL whose target is one of the known URIs
		// still gets "tns".
		if (target.equals(uri)) return "tns";
		
		return getPrefix(uri);
	}
	
	public static String getPrefix(String uri) {
		// Linear scan; e.g. the SOAP 1.2 WSDL binding URI returns "soap", and any unlisted URI
		// falls through to "ns".
		for (int i = 0; i < KNOWN_SCHEMA.length; i++) {
			if (KNOWN_SCHEMA[i].equals(uri)) {
				return KNOWN_SCHEMA_PREFIX[i];
			}
		}
		return "ns";
	}

	public static void defineQName(final WsMutableWsdl wsdl, final ExpandedName qn) {
		defineQName(wsdl, qn.getNamespaceURI());
	}
	
	public static void defineQName(final WsMutableWsdl wsdl, final String uri) {
		wsdl.ensureNamespaceDeclaration(getPrefix(uri, wsdl.getTargetNamespace()), uri);
	}

	
	public static String[] getSoapEnvNamepsaces() {
		// A new array is built on each call, so callers may change it without affecting other
		// callers.
		return new String[] { 
				"http://www.w3.org/2001/XMLSchema", 
				WsVersions.SOAP_ENC_URI, 
				"http://www.w3.org/2001/XMLSchema-instance" 
			};
	}	

    public static Map getNamespaceMap(XiNode node) {
		Map namespaceMap = new HashMap();
		// Only the first child's local prefixes are read; a prefix that fails to resolve is
		// skipped rather than ending the loop.
		if(node != null && node.hasChildNodes()) {
			XiNode child = node.getFirstChild();
			for(Iterator p = child.getLocalPrefixes(); p.hasNext();) {
				String prefix = (String)p.next();
				try {
					namespaceMap.put(prefix, child.getNamespaceURIForPrefix(prefix));
				}
				catch(PrefixToNamespaceResolver.PrefixNotFoundException e) {
				}
			}			
		}
		return namespaceMap;
	}

	
	
    public static String getOrSuggestPrefix(NamespaceContext context, String namespace)
    {
    	String prefix;
        try {
            // An existing binding wins; only an unbound namespace gets a new prefix, seeded from
            // the known-prefix table.
            prefix = context.getPrefixForNamespaceURI(namespace);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            prefix = PrefixUtils.suggestPrefix(context, namespace, PrefixUtils.getPrefix(namespace));
        }
        return prefix;
    }

    public static boolean isPrefixAvailable(NamespaceContext context, 
    		String namespace, String prefix)
    {
        boolean available;
        try {
            // If the prefix exists, then it's available iff it already maps to
            // the specified namespace
            String ns = context.getNamespaceURIForPrefix(prefix);
            // An unbound prefix is free; a bound one counts as free only when it already names the
            // same namespace, so reusing it declares nothing new.
            available = ns != null && ns.equals(namespace);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            available = true;
        }
        return available;
    }
    
    public static String suggestPrefix(NamespaceContext context, String namespace, String proposal)
    {
        int seqno = 1;
        // Stops at the first candidate that isPrefixAvailable accepts; a proposal that is already
        // free is returned unchanged.
        while (!isPrefixAvailable(context, namespace, proposal))
        {
            proposal += seqno;
        }
        return proposal;
    }
	
}
