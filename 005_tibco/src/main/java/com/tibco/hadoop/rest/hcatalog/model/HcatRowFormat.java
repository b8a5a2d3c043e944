/*
 * Describes the row layout: delimiter strings for fields, collection items, map keys and lines,
 * plus an HcatSerdeRowFormat. Because the fields are public as well as exposed through accessors,
 * both routes read and write the same values.
 */
package com.tibco.hadoop.rest.hcatalog.model;

public class HcatRowFormat {
	
	public String getFieldsTerminatedBy() {
		return fieldsTerminatedBy;
	}

	public void setFieldsTerminatedBy(String fieldsTerminatedBy) {
		this.fieldsTerminatedBy = fieldsTerminatedBy;
	}

	public String getCollectionItemsTerminatedBy() {
		return collectionItemsTerminatedBy;
	}

	public void setCollectionItemsTerminatedBy(String collectionItemsTerminatedBy) {
		this.collectionItemsTerminatedBy = collectionItemsTerminatedBy;
	}

	public String getMapKeysTerminatedBy() {
		return mapKeysTerminatedBy;
	}

	public void setMapKeysTerminatedBy(String mapKeysTerminatedBy) {
		this.mapKeysTerminatedBy = mapKeysTerminatedBy;
	}

	public String getLinesTerminatedBy() {
		return linesTerminatedBy;
	}

	public void setLinesTerminatedBy(String linesTerminatedBy) {
		this.linesTerminatedBy = linesTerminatedBy;
	}

	public HcatSerdeRowFormat getSerde() {
		return serde;
	}

	public void setSerde(HcatSerdeRowFormat serde) {
		this.serde = serde;
	}

	/**
	 * The delimiters are Strings, not chars, so a multi-character value is stored unchanged, and
	 * nothing here checks its length.
	 */
	public String fieldsTerminatedBy;
	public String collectionItemsTerminatedBy;
	public String mapKeysTerminatedBy;
	public String linesTerminatedBy;
	public HcatSerdeRowFormat serde;
}
