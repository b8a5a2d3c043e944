package com.tibco.plugin.as.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of one definition, in the order the designer shows them.
 */
public class DefinitionMetadata {
	private final Definition definition;
	/**
	 * List order is the display order; duplicates are not rejected, and getPropertyByName returns
	 * the first.
	 */
	private final List<ASProperty> properties = new ArrayList<ASProperty>();

	public DefinitionMetadata(Definition definition) {
		this.definition = definition;
	}

	public Definition getDefinition() {
		return definition;
	}

	public String getName() {
		return definition.getName();
	}

	public String getDisplayName() {
		return definition.getDisplayName();
	}

	public List<ASProperty> getProperties() {
		return properties;
	}

	public ASProperty addProperty(ASProperty property) {
		properties.add(property);
		return property;
	}

	public ASProperty getPropertyByName(String name) {
		for (ASProperty property : properties) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}

	/**
	 * The property of that name, or the one an older layout kept under that name.
	 */
	public ASProperty getPropertyByNameOrPreviousName(String name) {
		// Current names win over previous ones; e.g. "name" on FIELD_DEF has no current match, so
		// it finds Name through its previous name.
		ASProperty property = getPropertyByName(name);
		if (property != null) {
			return property;
		}
		for (ASProperty p : properties) {
			if (name.equals(p.getPreviousName())) {
				return p;
			}
		}
		return null;
	}
}
