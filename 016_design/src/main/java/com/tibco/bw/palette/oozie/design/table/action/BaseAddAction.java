/*
 * Base for table add actions whose new row is built by a subclass. The table framework asks for a
 * row through createNewRow, which hands straight off to runexecute. Subclasses reach the EMF
 * transactional editing domain through getEditingDomain, which looks it up from the input of the
 * property section given at construction.
 */
package com.tibco.bw.palette.oozie.design.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.xpd.resources.util.WorkingCopyUtil;
import com.tibco.xpd.ui.properties.table.TableWithButtonsNewRowAction;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

@SuppressWarnings("restriction")
public abstract class BaseAddAction extends TableWithButtonsNewRowAction {
	private String toolTipText = "";
	protected AbstractBWTransactionalSection activity;
	public BaseAddAction(StructuredViewer viewer, String text,ImageDescriptor descriptor,String toolTipsText,
			AbstractBWTransactionalSection page) {
		super(viewer, text);
		this.toolTipText = toolTipsText;
		this.activity = page;
	}
	@Override
	public String getToolTipText() {
		return this.toolTipText;
	}
	/**
	 * The command argument is not used; the new row comes only from runexecute.
	 */
	protected Object createNewRow(String command) {
		Object returnObj = runexecute();
		return returnObj;
	}
	protected String getNewRowFirstCellVal() {
		return "";
	}
	public abstract Object runexecute();
	public final TransactionalEditingDomain getEditingDomain() {
		if(this.activity.getInput()==null){
			return null;
		}
		return (TransactionalEditingDomain) WorkingCopyUtil.getEditingDomain(this.activity
				.getInput());
	}
}
