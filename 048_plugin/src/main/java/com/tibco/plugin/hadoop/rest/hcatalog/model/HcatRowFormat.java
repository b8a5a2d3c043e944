/*
 * Describes how table rows are laid out, with four terminator strings and an HcatSerdeRowFormat.
 * Nothing here stops both groups from being filled at once, so callers choose which one to use.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

public class HcatRowFormat {
	//delimited format: terminators for fields, collection items, map keys and lines
		//serde format  : the SerDe to be used to determine the row format.
		public String fieldsTerminatedBy;
		/**
		 * Terminators are stored as raw strings with no length check, so multi-character or
		 * escaped values pass through unchanged.
		 */
		public String collectionItemsTerminatedBy;
		public String mapKeysTerminatedBy;
		public String  linesTerminatedBy;
		/**
		 * Stays null unless setSerde is called.
		 */
		public HcatSerdeRowFormat serde;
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
	
}
