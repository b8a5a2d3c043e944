package com.tibco.plugin.hadoop.form;

import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;

/**
 * List of the UDF files found in the UDF directory; rows are filled from HDFS, and the resource
 * reads the selected rows to register them.
 */
public class UDFListTableFormField extends TableFormField {

	/**
	 * Adds no behaviour of its own; the arguments go to TableFormField unchanged.
	 */
	public UDFListTableFormField(String property, String label, TableFormColumn[] columns, int rows, int height) {
		super(property, label, columns, rows, height);
	}
}
