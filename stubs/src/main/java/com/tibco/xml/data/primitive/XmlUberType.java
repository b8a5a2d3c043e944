// Stand-in for the host engine's API: the atomic type of a simple value.
package com.tibco.xml.data.primitive;

public interface XmlUberType {
}
