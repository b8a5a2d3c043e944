/*
 * Gives the Hadoop sections a shared one-column table and two helpers for its row actions. A
 * subclass creates the table with createUDFListTable, then registers add or delete actions. Each
 * registration refreshes the table's action manager so the new button shows at once.
 */
package com.tibco.bw.palette.hadoop.design.section;

import com.tibco.amf.tools.composite.resources.ui.util.XPDUtil;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.xpd.ui.properties.XpdFormToolkit;
import com.tibco.xpd.ui.properties.table.TableWithButtons;
import com.tibco.xpd.ui.properties.table.TableWithButtonsDeleteRowAction;
import com.tibco.xpd.ui.properties.table.TableWithButtonsNewRowAction;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Base of the Hadoop activities' sections: the one-column tables of names (UDFs) with their row
 * actions. The HDFS pickers of a section reach its input through it.
 */
public abstract class BigDataCommonSection extends AbstractBWTransactionalSection {

	/** A single-selection table with one column, the UDF's name. */
	public TableWithButtons createUDFListTable(FormToolkit toolkit, Composite root) {
		// TableWithButtons needs the XPD form toolkit, so the plain Forms toolkit is converted
		// first.
		XpdFormToolkit xpdFormToolkit = XPDUtil.getXPDFormToolkit(toolkit);
		TableWithButtons table = new TableWithButtons(xpdFormToolkit, root,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// Asks for 120 pixels of height; FILL_BOTH still lets the table grow with the section.
		gd.heightHint = 120;
		// The table's control is built here; the viewer and column set up next come from it.
		table.createControl().setLayoutData(gd);
		TableViewer viewer = table.getViewer();
		TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE);
		column.setText("Name");
		// The single column is 300 pixels wide. Extra columns would need their own TableColumn and
		// label support.
		column.setWidth(300);
		viewer.getTable().setHeaderVisible(true);
		return table;
	}

	public void addTableAddActions(TableWithButtons table, TableWithButtonsNewRowAction addAction) {
		table.getActionsManager().add(addAction);
		// A forced update makes the new action's button appear without waiting for a selection
		// change.
		table.getActionsManager().update(true);
	}

	public void addTableDelActions(TableWithButtons table, TableWithButtonsDeleteRowAction deleteAction) {
		table.getActionsManager().add(deleteAction);
		table.getActionsManager().update(true);
	}
}
