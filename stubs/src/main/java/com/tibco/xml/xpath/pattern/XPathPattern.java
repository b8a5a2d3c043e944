// Stand-in for the host engine's API: an XSLT match pattern (converters registered here use none).
package com.tibco.xml.xpath.pattern;

public interface XPathPattern {
}
