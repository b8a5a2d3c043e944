/*
 * Builds the wizard section where a resource's schema type is picked, and pushes each pick into
 * the resource that SelectionObjectProvider currently holds. A read-only combo offers four
 * localized choices. Choosing one stores the string on the resource, asks the page's controller to
 * re-evaluate which schema sections show, and switches the event-source schema controls by
 * resource type. buildSection must run before any other method, since it creates the widgets and
 * layout data the rest use.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ResourceSchemaTypeSection implements ResourceConfigSection {

	private DevKitResourceConfigPage	resourceConfigPage = null;
	private Composite					schemaTypeComposite = null;
	private GridData					schemaTypeData = null;
	private ComboViewer typeComboViewer;

	public ResourceSchemaTypeSection(DevKitResourceConfigPage resourceConfigPage) {
		super();
		this.resourceConfigPage = resourceConfigPage;
	}
	public void buildSection(Composite parent) {

		schemaTypeComposite = new Composite(parent,SWT.NULL);
		schemaTypeData = new GridData();
		GridLayout gridLayout = new GridLayout();
		// Four columns, of which the label, the help icon and the combo fill three, in that order.
		gridLayout.numColumns = 4;
		schemaTypeComposite.setLayout(gridLayout);
		schemaTypeComposite.setLayoutData(schemaTypeData);

		Label typeLabel = new Label(schemaTypeComposite, SWT.NULL);
		typeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		typeLabel.setText(Messages.CBResourceConfigPage_RESOURCE_SCHEMA_TYPE_LABEL);

		Label help = new Label(schemaTypeComposite, SWT.LEFT);
		help.setImage(BwDevKitPlugin.getImage("icons/help.gif")); //$NON-NLS-1$
		help.setToolTipText(Messages.CBResourceConfigPage_CONFIG_SCHEMA_HELP_LABEL);
		GridData typeGD = new GridData();
		typeGD.horizontalIndent = 8;

		typeComboViewer = new ComboViewer(schemaTypeComposite,SWT.DROP_DOWN|SWT.READ_ONLY);
		typeComboViewer.getControl().setLayoutData(typeGD);
		typeComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		// The items are the message strings themselves, so they are shown as given; anything else
		// falls back to the default LabelProvider text.
		typeComboViewer.setLabelProvider(new LabelProvider(){
			 public String getText(Object element) {
		         if (element instanceof String)
		             return (String) element;
		         return super.getText(element);  
		     }
		});
		typeComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				// An empty selection carries no type, so the resource is left unchanged.
				if(selection.size()>0){
					String type = (String) selection.getFirstElement();
					DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
					currentlyResource.setSchemaType(type);
					resourceConfigPage.getControler().updateSchemaSectionVisible();
					enabledEventSourceControls(currentlyResource);
				}
			}
		});
		typeComboViewer.setInput(new String[]{Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE,
										Messages.CBResourceConfigPage_SCHEMA_TYPE_CODE,
		 								Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR,
		 								Messages.CBResourceConfigPage_SCHEMA_TYPE_NONE});
		// A programmatic select in SWT sends no selection event, so this shows the first choice
		// without writing it to the resource.
		typeComboViewer.getCombo().select(0);
	}

	public boolean validateSection() {
		return true;
	}

	public void updateSectionVisiable(boolean isVisiable) {
		// Excluding the layout data lets the grid give the hidden section no space; the parent's
		// layout call applies that.
		schemaTypeData.exclude = !isVisiable;
		schemaTypeComposite.setVisible(isVisiable);
		schemaTypeComposite.getParent().layout();
	}

	public void updateSectionData() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		// Mirrors the selected resource's stored schema type into the combo text.
		typeComboViewer.getCombo().setText(currentlyResource.getSchemaType());
	}

	private void enabledEventSourceControls(DkResource currentlyResource){
		/* EventSource Schema editor options.
		*/
		boolean isEventSource = false;
		// Process Starter and Signal-In resources count as event sources; the controller gets
		// false for them and true for every other type. Example: a Signal-In resource sets
		// isEventSource to true, so false is passed.
		if(currentlyResource.getResourceType().equals("Process Starter")
				|| currentlyResource.getResourceType().equals("Signal-In")){
			isEventSource = true;
		}
		resourceConfigPage.getControler().updateEventSourceSchemaControls(!isEventSource);
	}
	public void initSectionData() {
		// Resets to the first choice, as buildSection does.
		typeComboViewer.getCombo().select(0);
	}
}
