/*
 * Builds the property-sheet page for a Submit Job activity and keeps its widgets in step with the
 * SubmitJob model object. doCreateControl must run first: it creates the connection field, the
 * job-type combo, the Name/Value property table and the timeout spinner. initBindings then ties
 * each of those fields to its model feature through the binding manager. The property table reads
 * the model's properties list directly. Cell edits go through the two inner EditingSupport
 * classes, which wrap each change in a RecordingCommand on the section's editing domain, refresh
 * the activity report and redraw the table.
 */
package com.tibco.bw.palette.oozie.design.submitjob;

import com.tibco.amf.tools.composite.resources.ui.util.XPDUtil;
import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.oozie.design.Messages;
import com.tibco.bw.palette.oozie.design.table.DefineLabelProvider;
import com.tibco.bw.palette.oozie.design.table.action.SubmitJobPropertyAddAction;
import com.tibco.bw.palette.oozie.design.table.action.SubmitJobPropertyDelAction;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;
import com.tibco.xpd.ui.properties.PropertiesPlugin;
import com.tibco.xpd.ui.properties.XpdFormToolkit;
import com.tibco.xpd.ui.properties.table.TableWithButtons;
import com.tibco.xpd.ui.properties.table.TableWithButtonsDeleteRowAction;
import com.tibco.xpd.ui.properties.table.TableWithButtonsNewRowAction;

import javax.xml.namespace.QName;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SubmitJobGeneralSection extends AbstractBWTransactionalSection {
    
    /**
     * Qualified name of the shared-resource type passed to the connection property field in
     * doCreateControl.
     */
    public static final QName SHAREDRESOURCE_QNAME = 
    		new QName("http://ns.tibco.com/bw/sharedresource/oozie", "OozieConnection");
    
    private PropertyField oozieConnectionSharedResource;
    private CustomComboViewer jobType;
    private AttributeBindingField jobTypeABF;
    /**
     * Table of name/value job properties; doCreateControl creates it and initBindings gives it its
     * providers and input, so it is null until the control exists.
     */
    TableWithButtons properties;
    
    /**
     * The spinner is wrapped by timeoutABF, and it is the binding field, not the spinner, that
     * initBindings binds to the timeout feature.
     */
    private Spinner timeout;
    private AttributeBindingField timeoutABF;

    @Override
    protected Class<?> getModelClass() {
        return SubmitJob.class;
    }

    @Override
    protected void initBindings() {
        // Passes the factory's property-target-to-model strategy for the target-to-model direction
        // and null for the reverse direction.
        getBindingManager().bind(oozieConnectionSharedResource, OoziePackage.Literals.SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE, getInput(), BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
        
        getBindingManager().bindCustomViewer(jobType, getInput(), OoziePackage.Literals.SUBMIT_JOB__JOB_TYPE);
        
        // The viewer shows the model's properties list as an array; each row element is a
        // KeyValueProperty, which both editing-support classes cast to.
        properties.getViewer().setContentProvider(new ArrayContentProvider());
        properties.getViewer().setLabelProvider(new DefineLabelProvider(properties.getViewer()));
        properties.getViewer().setInput(((SubmitJob) getInput()).getProperties());
        // Besides the input set manually above, the table's control is also registered with the
        // binding manager for the properties feature.
        getBindingManager().bindListViewerControl(properties.getViewer().getControl(), getInput(),
            	OoziePackage.Literals.SUBMIT_JOB__PROPERTIES);
        
        getBindingManager().bind(timeoutABF,
                getInput(), OoziePackage.Literals.SUBMIT_JOB__TIMEOUT);
    }

    @Override
    protected Composite doCreateControl(Composite root) {
        // Two-column grid: each row pairs a label with its field, in the order the rows are
        // created below.
        Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
        
        BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIESUBMITJOB_OOZIECONNECTIONRESOURCE, true);
        oozieConnectionSharedResource = BWFieldFactory.getInstance()
        		.createPropertyField(parent, "Property", SubmitJobGeneralSection.SHAREDRESOURCE_QNAME);
        
        BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIESUBMITJOB_JOBTYPE, false);
        jobType = BWFieldFactory.getInstance().createComboViewer(parent);
        jobType.setContentProvider(new ArrayContentProvider());
        jobType.setInput(Messages.getJobTypes());
        
        BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIESUBMITJOB_PROPERTIES, false);
        // This toolkit on the current display is only used to obtain the XPD toolkit that
        // createDefineTable needs.
        FormToolkit toolkit = new FormToolkit(Display.getCurrent());
        properties = createDefineTable(toolkit, parent, new String[] { "Name", "Value" });
        // Both the add and the delete action receive the table viewer and this section.
        addTableAddActions(
        		properties,
				new SubmitJobPropertyAddAction(properties.getViewer(), "Add",
						PropertiesPlugin.getDefault().getImageRegistry()
								.getDescriptor("images/add.gif"), "Add Row",
						this));
	addTableDelActions(
				properties,
				new SubmitJobPropertyDelAction(properties.getViewer(), "Delete",
						PropertiesPlugin.getDefault().getImageRegistry()
								.getDescriptor("images/delete.gif"),
						"Delete Row", this));
	
        BWFieldFactory.getInstance().createLabel(parent, Messages.OOZIESUBMITJOB_TIMEOUT, false);
        // The factory spinner is created with the arguments 2 and 2048, then its range is reset to
        // 0..Integer.MAX_VALUE, so any non-negative int can be entered.
        timeout = BWFieldFactory.getInstance().createSpinner(parent, 2, 2048);
		timeout.setMinimum(0);
		timeout.setMaximum(Integer.MAX_VALUE);
        timeoutABF = BWFieldFactory.getInstance()
        		.createAttributeBindingField(parent, timeout, PropertyTypeQnameConstants.INTEGER_PRIMITIVE, true);
        
        return parent;
    }
    
    /**
     * Builds a single-selection, bordered, scrollable table whose columns are always Name and
     * Value, each editable in place. The headers array only sets the viewer's column properties
     * and how many equal layout weights are added.
     */
    public TableWithButtons createDefineTable(FormToolkit toolkit,
			Composite root, String[] headers) {
		XpdFormToolkit xpdFormToolkit = XPDUtil.getXPDFormToolkit(toolkit);
		TableWithButtons table = new TableWithButtons(xpdFormToolkit, root,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		// Fills its grid cell in both directions, with a preferred height of 140 pixels.
		gd.heightHint = 140;
		table.createControl().setLayoutData(gd);
		TableViewer viewer = table.getViewer();

		this.addTabelNameColumn(viewer);
		this.addPathColumn(viewer);

		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(false);

		TableLayout tableLayout = new TableLayout();
		for (String ss : headers) {
			// Each header adds an equal weight with a minimum width of 10, resizable; with two
			// headers that is 100 / 2 = 50 each. The TableLayout sizes the columns from these
			// weights, taking over from the 240-pixel widths set when the columns were added.
			tableLayout.addColumnData(new ColumnWeightData(100 / headers.length, 10, true));
		}
		viewer.getTable().setLayout(tableLayout);
		viewer.setColumnProperties(headers);
		return table;
	}
    
    /**
     * Adds the first column, which shows and edits each row's propertyName.
     */
    private void addTabelNameColumn(TableViewer viewer) {
		TableViewerColumn nameColumn = new TableViewerColumn(viewer, SWT.NONE);
		nameColumn.setEditingSupport(new ParameterNameCellEditingSupport(viewer));
		nameColumn.getColumn().setText("Name");
		nameColumn.getColumn().setWidth(240);
	}
    
    /**
     * Adds the second column, which shows and edits each row's propertyValue.
     */
    private void addPathColumn(TableViewer viewer) {
		TableViewerColumn valueColumns = new TableViewerColumn(viewer, SWT.NONE);
		valueColumns.setEditingSupport(new ParameterPathCellEditingSupport(viewer));
		valueColumns.getColumn().setText("Value");
		valueColumns.getColumn().setWidth(240);
	}
    
    /**
     * Registers the action with the table's actions manager and forces an update so the new action
     * is shown.
     */
    public void addTableAddActions(TableWithButtons table, TableWithButtonsNewRowAction addAction)
	{
		table.getActionsManager().add(addAction);
		table.getActionsManager().update(true);
	}
	
	/**
	 * Same as addTableAddActions, for the delete-row action.
	 */
	public void addTableDelActions(TableWithButtons table, TableWithButtonsDeleteRowAction deleteAction)
	{
		table.getActionsManager().add(deleteAction);
		table.getActionsManager().update(true);
	}
	
	/**
	 * Cell editing for the Name column: every row is editable with a plain text editor seeded from
	 * the row's propertyName.
	 */
	public class ParameterNameCellEditingSupport extends EditingSupport {
		private final TableViewer viewer;

		public ParameterNameCellEditingSupport(TableViewer viewer) {
			super(viewer);
			this.viewer = viewer;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return new TextCellEditor(viewer.getTable());
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			return ((KeyValueProperty) element).getPropertyName();
		}

		@Override
		protected void setValue(final Object element, final Object value) {
			// The write runs inside a RecordingCommand so the change is made, and recorded for
			// undo, on the section's editing domain. The instanceof check skips any element that
			// is not a KeyValueProperty.
			RecordingCommand recordingCommand = new RecordingCommand(
					getEditingDomain()) {

				@Override
				protected void doExecute() {
					if (element instanceof KeyValueProperty) {
						((KeyValueProperty) element).setPropertyName(((String) value));
					}
				}
			};
			execute(recordingCommand);
			// After the command runs, the activity report for the section's input is refreshed and
			// the viewer is redrawn to show the new text.
			ModelHelper.INSTANCE.updateActivityReport(getInput());
			viewer.refresh();
		}
	}

	/**
	 * Same pattern as the Name column, but reads and writes propertyValue.
	 */
	public class ParameterPathCellEditingSupport extends EditingSupport {
		private final TableViewer viewer;

		public ParameterPathCellEditingSupport(TableViewer viewer) {
			super(viewer);
			this.viewer = viewer;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return new TextCellEditor(viewer.getTable());
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			return ((KeyValueProperty) element).getPropertyValue();
		}

		@Override
		protected void setValue(final Object element, final Object value) {
			RecordingCommand recordingCommand = new RecordingCommand(
					getEditingDomain()) {

				@Override
				protected void doExecute() {
					if (element instanceof KeyValueProperty) {
						((KeyValueProperty) element).setPropertyValue(((String) value));
					}
				}
			};
			execute(recordingCommand);
			ModelHelper.INSTANCE.updateActivityReport(getInput());
			viewer.refresh();
		}
	}
}
