/*
 * addColumnData records each column's layout data in its own list as well as handing it to
 * TableLayout. The listener registered in the constructor runs resize on every resize of the
 * table. resize matches layout data to table columns by index, first subtracting pixel widths from
 * the client width and summing the weights, then setting each column's width.
 */
package com.tibco.plugin.edk.bw.wizard.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table layout that lays the columns out again whenever the table is resized: pixel columns
 * keep their width, weighted columns share the rest by weight (not below their minimum).
 */
public class AutoResizeTableLayout extends TableLayout {
	private final Table table;

	/**
	 * Kept in addColumnData order; entry i applies to the table's column i.
	 */
	private final List<ColumnLayoutData> columns = new ArrayList<ColumnLayoutData>();

	public AutoResizeTableLayout(Table table) {
		this.table = table;
		table.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				resize();
			}
		});
	}

	@Override
	public void addColumnData(ColumnLayoutData data) {
		columns.add(data);
		super.addColumnData(data);
	}

	private void resize() {
		TableColumn[] tableColumns = table.getColumns();
		int width = table.getClientArea().width;
		int totalWeight = 0;
		for (ColumnLayoutData data : columns) {
			if (data instanceof ColumnPixelData) {
				// Pixel widths can exceed the client width, leaving this negative, and weighted
				// columns then fall back to their minimumWidth.
				width -= ((ColumnPixelData) data).width;
			} else if (data instanceof ColumnWeightData) {
				totalWeight += ((ColumnWeightData) data).weight;
			}
		}
		// Extra layout data without a column, and extra columns without data, are left alone.
		for (int i = 0; i < columns.size() && i < tableColumns.length; i++) {
			ColumnLayoutData data = columns.get(i);
			if (data instanceof ColumnPixelData) {
				tableColumns[i].setWidth(((ColumnPixelData) data).width);
			} else if (data instanceof ColumnWeightData && totalWeight > 0) {
				ColumnWeightData weighted = (ColumnWeightData) data;
				// Example: client 500 with one 100-pixel column and weights 1 and 3 leaves 400, so
				// the widths are 400*1/4 = 100 and 400*3/4 = 300; integer division can leave a few
				// pixels unused.
				tableColumns[i].setWidth(Math.max(weighted.minimumWidth, width * weighted.weight / totalWeight));
			}
		}
	}
}
