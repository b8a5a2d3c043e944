package com.tibco.plugin.hadoop.form;

import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;

/**
 * Table of Hive columns whose type column takes a full Hive type, primitive or complex.
 */
public class BigdataTypeFormField extends TableFormField {

	/**
	 * Adds nothing to TableFormField; every argument passes through unchanged.
	 */
	public BigdataTypeFormField(String property, String label, TableFormColumn[] columns, int rows, int height) {
		super(property, label, columns, rows, height);
	}
}
