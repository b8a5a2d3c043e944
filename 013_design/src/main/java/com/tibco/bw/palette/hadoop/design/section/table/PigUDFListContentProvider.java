package com.tibco.bw.palette.hadoop.design.section.table;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of the Pig activity's UDF list: the model's list itself, so rows added to it show once
 * the viewer is refreshed.
 */
public class PigUDFListContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// Copies the list on every call, so new rows appear only after a refresh. Any input other
		// than a List, null included, gives an empty table.
		return inputElement instanceof List ? ((List<?>) inputElement).toArray() : new Object[0];
	}
}
