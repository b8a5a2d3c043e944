// Stand-in for the host engine's API: an attribute declaration (handed along with content events, or the term of an attribute particle).
package com.tibco.xml.schema;

public interface SmAttribute extends SmParticleTerm {
    SmType getType();
}
