/*
 * Holds one DefinitionMetadata per Definition in an EnumMap.
 */
package com.tibco.plugin.as.schema;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The definitions of a metaspace and its spaces, with their properties.
 */
public class ASMetadata {
	private final Map<Definition, DefinitionMetadata> definitions = new EnumMap<Definition, DefinitionMetadata>(Definition.class);

	/**
	 * Creates and stores an empty entry on first request, so every later request returns that same
	 * object and properties added to it persist.
	 */
	public DefinitionMetadata getDefinitionMetadataWithName(Definition definition) {
		DefinitionMetadata metadata = definitions.get(definition);
		if (metadata == null) {
			metadata = new DefinitionMetadata(definition);
			definitions.put(definition, metadata);
		}
		return metadata;
	}

	public List<ASProperty> getProperties(Definition definition) {
		return getDefinitionMetadataWithName(definition).getProperties();
	}
}
