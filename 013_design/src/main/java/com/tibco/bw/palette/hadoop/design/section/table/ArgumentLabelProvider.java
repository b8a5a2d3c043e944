/*
 * Text-only table labels: no images, and the text depends only on the element, not the column.
 */
package com.tibco.bw.palette.hadoop.design.section.table;

import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a key row (an argument, a UDF) by its key.
 */
public class ArgumentLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Any column of a KeyProperty row shows its key. Other objects show String.valueOf, so a
		// null element shows "null".
		return element instanceof KeyProperty ? ((KeyProperty) element).getKey() : String.valueOf(element);
	}
}
