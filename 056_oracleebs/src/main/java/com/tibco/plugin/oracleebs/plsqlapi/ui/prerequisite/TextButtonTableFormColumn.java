/*
 * Table column description that adds a hide flag. The text-button form field reads this flag to
 * collapse the column to zero width, and type 6 marks a text-button column.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite;

import com.tibco.ae.processapi.ui.table.TableFormColumn;

public class TextButtonTableFormColumn extends TableFormColumn {

	public static final int TYPE_TEXTBUTTON = 6;

	public boolean hide = false;

	public TextButtonTableFormColumn(String title, String property,
			int columnType, String defaultValue, boolean isViewOnly,
			boolean hide) {
		super(title, property, columnType, defaultValue, isViewOnly);
		this.hide = hide;
	}

}
