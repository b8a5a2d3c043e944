/*
 * Base for table delete actions. The table framework passes the current selection to deleteRows,
 * which runs the subclass's execute on it and then refreshes the viewer so the removed rows
 * disappear. getEditingDomain gives subclasses the EMF transactional editing domain of the
 * property section's input, the same lookup the add-action base uses.
 */
package com.tibco.bw.palette.oozie.design.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.xpd.resources.util.WorkingCopyUtil;
import com.tibco.xpd.ui.properties.table.TableWithButtonsDeleteRowAction;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public abstract class BaseDeleteAction extends TableWithButtonsDeleteRowAction {
	private String toolTipText = "";
	protected AbstractBWTransactionalSection activity;
	private StructuredViewer view;
	public BaseDeleteAction(StructuredViewer viewer, String text,ImageDescriptor descriptor,String toolTipsText,
			AbstractBWTransactionalSection page) {
		super(viewer, text);
		this.toolTipText = toolTipsText;
		this.activity = page;
		this.view = viewer;
	}
	@Override
	public String getToolTipText() {
		return this.toolTipText;
	}
	protected void deleteRows(IStructuredSelection selection) {
		// The refresh comes after execute so the viewer redraws from the already changed model.
		execute(selection);
		view.refresh();
	}
	
	public final TransactionalEditingDomain getEditingDomain() {
		if(this.activity.getInput()==null){
			return null;
		}
		return (TransactionalEditingDomain) WorkingCopyUtil.getEditingDomain(this.activity
				.getInput());
	}
	public abstract void execute(IStructuredSelection selection);
}
