/*
 * Builds a wizard page that shows a two-column table of name and detail rows summarizing what the
 * wizard will generate from the shared DkDataModel. createControl creates the table viewer, and
 * createColumns gives it its columns and label providers. getInputData assembles the
 * GenerateDetail rows from the model but does not set them as viewer input itself. The model comes
 * from casting the owning wizard to DevKitWizard, so the page only works inside that wizard.
 */
package com.tibco.plugin.edk.bw.wizard.pages;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.wizard.DevKitWizard;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.utils.AutoResizeTableLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DevKitSummaryPage extends WizardPage
{
	/**
	 * Null until createControl runs, so setFocus or getViewer used before then fails or returns
	 * null.
	 */
	private TableViewer viewer;

	public DevKitSummaryPage() {
		super("");
		setTitle(Messages.CBSummaryPage_TITLE);
		setDescription(Messages.CBSummaryPage_DESCRIPTION);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.tibco.plugin.edk.bw.wizard", "icons/menu.png"));
	}

	private DkDataModel getCookbookDataModel()
	{
		// Throws ClassCastException if the page is added to any wizard other than DevKitWizard.
		return ((DevKitWizard) getWizard()).getCookbookDataModel();
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 5;

		composite.setLayout(gridLayout);
		setControl(composite);

		createTableViewer(composite);
	}

	private void createTableViewer(Composite parent)
	{
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		// Column weights are fed to this layout in createColumns, one per column, in the same
		// order the columns are created.
		AutoResizeTableLayout layout = new AutoResizeTableLayout(viewer.getTable());
		viewer.getTable().setLayout(layout);
		createColumns(layout);

		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Input must be an array or collection, such as the list from getInputData, and each
		// element becomes one table row.
		viewer.setContentProvider(new ArrayContentProvider());

		GridData gridData = new GridData();
		// A zero width hint combined with grabbing excess space lets the table fill the page
		// instead of forcing its own preferred width.
		gridData.widthHint = 0;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		viewer.getControl().setLayoutData(gridData);
	}

	public TableViewer getViewer()
	{
		return viewer;
	}

	private void createColumns(AutoResizeTableLayout layout)
	{
		String[] titles = {
				Messages.CBSummaryPage_TABLE_COLUMN1_NAME,
				Messages.CBSummaryPage_TABLE_COLUMN2_NAME };
		// Each value is both the initial pixel width and the relative weight, so 300:450 gives the
		// first column 40% and the second 60% of the table width.
		int[] bounds = { 300, 450 };

		TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
		layout.addColumnData(new ColumnWeightData(bounds[0]));
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// Assumes every input element is a GenerateDetail; any other element type throws
				// ClassCastException here.
				GenerateDetail gd = (GenerateDetail) element;
				return gd.getItemName();
			}
		});

		col = createTableViewerColumn(titles[1], bounds[1], 1);
		layout.addColumnData(new ColumnWeightData(bounds[1]));
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				GenerateDetail gd = (GenerateDetail) element;
				return gd.getDetails();
			}
		});
	}

	private TableViewerColumn createTableViewerColumn(String title, int bound, final int colNumber)
	{
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);

		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}

	public void setFocus()
	{
		viewer.getControl().setFocus();
	}

	// Drops the trailing character (e.g. a colon) of a form label
	private String getItemLabel(String value)
	{
		// An empty value throws StringIndexOutOfBoundsException, because the end index becomes -1.
		return value.substring(0, value.length() - 1);
	}

	@SuppressWarnings("unchecked")
	public List<GenerateDetail> getInputData()
	{
		List<GenerateDetail> generateDetail = new ArrayList<GenerateDetail>();

		// The full name, alias and output location rows are always added first, so a model without
		// resources yields exactly three rows.
		generateDetail.add(new GenerateDetail(getItemLabel(Messages.CBPluginInfoPage_DES_FULL_NAME_LABEL), getCookbookDataModel().getProjectFullName()));
		generateDetail.add(new GenerateDetail(getItemLabel(Messages.CBPluginInfoPage_DES_ALIAS_LABEL), getCookbookDataModel().getProjectAlias()));

		generateDetail.add(new GenerateDetail(getItemLabel(Messages.CBSummaryPage_TABLE_OUTPUT_LOCATION), getCookbookDataModel().getOutputLocation()));

		if (getCookbookDataModel().getResources() != null) {

			// Each list collects names with a trailing comma, which is stripped later. For
			// example, synchronous resources A and B give "A,B," and then "A,B".
			String syncActivityList = "";
			String asyncActivityList = "";
			String processStart = "";
			String signalIn = "";
			String abstractResources = "";
			String deletedResources = "";

			for (DkResource dkResource : getCookbookDataModel().getResources()) {
				// Only resources flagged for generation are counted. Type strings are matched
				// exactly, so a type outside these five adds nothing.
				if (dkResource.isNeedToGenerate()) {
					if ("Process Starter".equals(dkResource.getResourceType())) {
						processStart += dkResource.getResourceName() + ",";
					} else if ("Signal-In".equals(dkResource
							.getResourceType())) {
						signalIn += dkResource.getResourceName() + ",";
					} else if ("Synchronous".equals(dkResource
							.getResourceType())) {
						syncActivityList += dkResource.getResourceName() + ",";
					} else if ("Asynchronous".equals(dkResource
							.getResourceType())) {
						asyncActivityList += dkResource.getResourceName() + ",";
					} else if ("Abstract".equals(dkResource
							.getResourceType())) {
						abstractResources += dkResource.getResourceName() + ",";
					}
				}
			}

			// Rows always appear in the order synchronous, asynchronous, process starter,
			// signal-in, abstract, whatever order the resources are in.
			if (!"".equals(syncActivityList)) {
				generateDetail.add(new GenerateDetail(
						Messages.CBPluginConfigPage_SYNC_ACTIVITIES_LIST_LABEL, syncActivityList
								.substring(0,
										syncActivityList.lastIndexOf(","))));
			}

			if (!"".equals(asyncActivityList)) {
				generateDetail.add(new GenerateDetail(
						Messages.CBPluginConfigPage_ASYNC_ACTIVITIES_LIST_LABEL, asyncActivityList
								.substring(0,
										asyncActivityList.lastIndexOf(","))));
			}

			if (!"".equals(processStart)) {
				generateDetail.add(new GenerateDetail(Messages.CBPluginConfigPage_EVENT_SOURCE_LIST_LABEL,
						processStart.substring(0,
								processStart.lastIndexOf(","))));
			}

			if (!"".equals(signalIn)) {
				generateDetail.add(new GenerateDetail(Messages.CBPluginConfigPage_SIGNAL_IN_LIST_LABEL,
						signalIn.substring(0,
								signalIn.lastIndexOf(","))));
			}

			if (!"".equals(abstractResources)) {
				generateDetail.add(new GenerateDetail(Messages.CBPluginConfigPage_ABSTRACT_LIST_LABEL,
						abstractResources.substring(0, abstractResources.lastIndexOf(","))));
			}

			// The deleted-resources row is only considered when editing an existing project whose
			// ecore path is non-blank.
			if (!getCookbookDataModel().isFirstTimeCreate()
					&& getCookbookDataModel().getResourceEcorePath() != null
					&& !"".equals(getCookbookDataModel().getResourceEcorePath().trim())) {

				EcoreReader ecReader = new EcoreReader();
				List<String> removeEClassList = ecReader.getNeedToDeleteResources(getCookbookDataModel());
				if (removeEClassList != null && removeEClassList.size() > 0) {
					for (String deleteResourceName : removeEClassList) {
						// Uses ", " as the separator, unlike the plain commas above.
						// lastIndexOf(",") drops the final ", ", so "X, Y, " becomes "X, Y".
						deletedResources +=  deleteResourceName + ", ";
					}
					generateDetail.add(new GenerateDetail(Messages.CBPluginConfigPage_DELETED_LIST_LABEL,
							deletedResources.substring(0,deletedResources.lastIndexOf(","))));
				}
			}
		}

		return generateDetail;
	}

	public void performHelp()
	{
		try {
			// The help URL from Messages opens in an external browser. A malformed URL or a
			// browser failure is only printed to the error stream, and the page stays unchanged.
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
					.openURL(new URL(Messages.CBPluginHelp_URL));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
