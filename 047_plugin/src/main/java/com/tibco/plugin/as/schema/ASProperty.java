/*
 * Describes one definition property as a mutable record. The name, display name and data type are
 * fixed when it is built, and every other setting is added afterwards through setters that chain.
 * TableUtils reads it to build a table column, and DefinitionMetadata looks it up by its current
 * or previous name.
 */
package com.tibco.plugin.as.schema;

/**
 * One property of a definition: its name (and the name an older layout kept it under), how the
 * designer shows it, its kind, default, bounds and the values it allows.
 */
public class ASProperty {
	private final String name;
	private final String displayName;
	private final DataType dataType;
	private String description;
	private String defaultValue;
	/**
	 * DefinitionMetadata.getPropertyByNameOrPreviousName matches this name only when no property
	 * has the requested name.
	 */
	private String previousName;
	private String minValue;
	private String maxValue;
	private String allowedValues;
	/**
	 * For ENUM properties TableUtils offers this enumeration's constant names as the column's
	 * choices. When it is null, the column offers only the default value.
	 */
	private Class<?> enumerationJavaClass;
	/**
	 * TableUtils builds no column for a hidden property, just as it builds none for a LABEL
	 * property.
	 */
	private boolean hidden;
	private boolean required;

	public ASProperty(String name, String displayName, DataType dataType) {
		this.name = name;
		this.displayName = displayName;
		this.dataType = dataType;
		// Nothing in this class changes description after this, so getDescription always returns
		// the display name.
		this.description = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getDescription() {
		return description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Each setter returns this so that calls can be chained, for example new ASProperty("n", "N",
	 * DataType.INTEGER).setDefaultValue("0").setRequired(true).
	 */
	public ASProperty setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	public String getPreviousName() {
		return previousName;
	}

	public ASProperty setPreviousName(String previousName) {
		this.previousName = previousName;
		return this;
	}

	public String getMinValue() {
		return minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * Both bounds are set together and kept as the strings given, not parsed as numbers.
	 */
	public ASProperty setRange(String minValue, String maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		return this;
	}

	/**
	 * A regular expression the value has to match, or null.
	 */
	public String getAllowedValues() {
		return allowedValues;
	}

	public ASProperty setAllowedValues(String allowedValues) {
		this.allowedValues = allowedValues;
		return this;
	}

	public Class<?> getEnumerationJavaClass() {
		return enumerationJavaClass;
	}

	public ASProperty setEnumerationJavaClass(Class<?> enumerationJavaClass) {
		this.enumerationJavaClass = enumerationJavaClass;
		return this;
	}

	public boolean isHidden() {
		return hidden;
	}

	public ASProperty setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}

	public boolean isRequired() {
		return required;
	}

	public ASProperty setRequired(boolean required) {
		this.required = required;
		return this;
	}
}
