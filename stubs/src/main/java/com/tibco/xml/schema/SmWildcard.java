// Stand-in for the host engine's API: an any-element or any-attribute term of a content model.
package com.tibco.xml.schema;

public interface SmWildcard extends SmParticleTerm {
}
