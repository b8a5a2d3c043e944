// Stand-in for the host engine's API: a cache of parsed schemas and documents.
package com.tibco.xml.validation.kernel;

public class DefaultSchemaCache {
}
