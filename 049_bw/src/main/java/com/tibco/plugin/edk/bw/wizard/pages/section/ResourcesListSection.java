/*
 * Lists every resource of the data model as a row of four controls, handles editing and deleting
 * rows, and keeps a copy of the resource being edited so the edit can be undone. buildSection
 * creates an empty four-column composite. listAllOfResources throws away the old rows, builds one
 * row per resource and revalidates the page. The edit link makes its resource the one held by
 * SelectionObjectProvider and backs it up, and regressCurrentlyResource puts that backup back.
 * labelMap lets a rename update a row label without rebuilding the list.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class ResourcesListSection implements ResourceConfigSection {

	private Composite			resourceListComposite;
	private GridData			resourceListData;
	/**
	 * Maps each listed resource name to its row's first label; syncLabelMap rekeys an entry when a
	 * resource is renamed.
	 */
	private Map<String,Label>			labelMap = new HashMap<String, Label>();
	private DevKitResourceConfigPage resourceConfigPage;
	private DkDataModel dataModel;
	/**
	 * Copies taken when an edit starts; the schema copy stays null unless the resource's schema
	 * type was the editor choice.
	 */
	private DkResource backUpResource;
	private DkSchema backUpDkSchema;
	
	public ResourcesListSection(DevKitResourceConfigPage resourceConfigPage,DkDataModel dataModel) {
		this.resourceConfigPage = resourceConfigPage;
		this.dataModel = dataModel;
	}

	public void buildSection(Composite parent) {

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		
		// Rows are added later by listAllOfResources; this only creates the container, with four
		// columns, one per control in a row.
		resourceListComposite = new Composite(parent, SWT.NULL);
		resourceListData = new GridData();
		resourceListComposite.setLayout(gridLayout);
		resourceListComposite.setLayoutData(resourceListData);
		resourceListComposite.setVisible(true);


	}

	private void createResourceOperation(final Composite resourceListComposite,final DkResource currentlyReource) {

		Label resourceLabel = new Label(resourceListComposite, SWT.NULL);
		GridData first = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		first.widthHint = 50;
		resourceLabel.setLayoutData(first);
		resourceLabel.setText(Messages.CBResourceConfigPage_ACTIVITY_LABEL);

		Label resourceNameLabel = new Label(resourceListComposite, SWT.NULL);
		resourceNameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		// A resource that extends another shows both names, e.g. Child -> Base; otherwise it shows
		// only its own name.
		String resourceName=currentlyReource.getExtendsResourceName()!=null?
				new StringBuilder(String.valueOf(currentlyReource.getResourceName())).append(" -> ").append(currentlyReource.getExtendsResourceName()).toString()
							:currentlyReource.getResourceName();
		resourceNameLabel.setText(resourceName);
		labelMap.put(currentlyReource.getResourceName(), resourceLabel);
		
			Link editLink = new Link(resourceListComposite, SWT.NULL);
			editLink.setText(Messages.CBResourceConfigPage_ACTIVITY__EDIT_LABEL);
			editLink.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					resourceConfigPage.getControler().setEdit(true);
					// The resource is made current before the backup, because backUpResoruceInfo
					// copies whatever SelectionObjectProvider holds.
					SelectionObjectProvider.INSTANCE.updateResourceObject(currentlyReource);
					resourceConfigPage.getControler().updateEditActionSections();
					backUpResoruceInfo();
					resourceConfigPage.setButtonBarVisiable(false);
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});

			Link deletedLink = new Link(resourceListComposite, SWT.NULL);
			deletedLink.setText(Messages.CBResourceConfigPage_ACTIVITY__DELETED_LABEL);
			deletedLink.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					String confirmMessage="";
					// Newly created and existing resources get different confirmation texts, each
					// bound to the resource name.
					if(currentlyReource.isNewCreateResource()){
						confirmMessage = NLS.bind(Messages.CBConfirmDialog_DELETE_NEW_RESOURCE_MESSAGE, currentlyReource.getResourceName());
					}else{
						confirmMessage =  NLS.bind(Messages.CBConfirmDialog_DELETE_ECORE_RESOURCE_MESSAGE, currentlyReource.getResourceName());
					}
					boolean result = MessageDialog.openConfirm(resourceListComposite.getShell(), Messages.CBConfirmDialog_TITLE,
							confirmMessage);
					if(result){
						removeCurrentlyResource(currentlyReource.getResourceName());
						// removeCurrentlyResource already relists and revalidates; this sets page
						// completion again from the shortened list.
						resourceConfigPage.setPageComplete(validateSection());
					}
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
	}

	private void backUpResoruceInfo(){
		// Drops the schema copy from an earlier edit so it cannot be restored for a resource
		// without an editor schema.
		if(backUpDkSchema != null){
			backUpDkSchema = null;
		}
		final DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		// EcoreUtil.copy makes a separate EMF copy, so later edits on the live resource leave the
		// backup untouched.
		backUpResource = EcoreUtil.copy(currentlyResource);
		if(Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(currentlyResource.getSchemaType())){
			final DkSchema dkSchema = DkModelUtils.getDkSchema(dataModel,currentlyResource.getResourceName());
			if(dkSchema != null){
				backUpDkSchema = DkModelUtils.deepCloneSchema(dkSchema);
			}
		}
	}

	public boolean validateSection() {

		// Only a visible list is checked. It fails when every resource is Abstract or the list is
		// empty, and then shows a message rather than an error. For example, resources Abstract A
		// and Abstract B count 0 and return false.
		if(resourceListComposite.isVisible() && getNoneAbstractResourceSize() == 0){
			resourceConfigPage.setMessage(Messages.CBPluginConfigPage_VALIDATE_ACTIVITIES_LIST_NULL_ERROR);
			return false;
		}else{
			resourceConfigPage.setErrorMessage(null);
			resourceConfigPage.setMessage(null);
		}
		return true;
	}

	private int getNoneAbstractResourceSize(){
		int i=0;
		for(DkResource resource:dataModel.getResources()){
			// Compared ignoring case, so abstract and ABSTRACT are skipped too.
			if(!"Abstract".equalsIgnoreCase(resource.getResourceType())){
				i++;
			}
		}
		return i;
	}

	public void updateSectionVisiable(boolean isVisiable) {
		resourceListData.exclude = !isVisiable;
		resourceListComposite.setVisible(isVisiable);
		resourceListComposite.getParent().layout();
	}

	public void listAllOfResources() {

		// Old rows are disposed first so a relist does not add a second copy of each row.
		disposeAllOfControls();

		if (dataModel.getResources() != null ) {
			for (final DkResource dkResource : dataModel.getResources()) {
				createResourceOperation(resourceListComposite,dkResource);
			}
		}

		resourceListComposite.getParent().layout();
		resourceListComposite.layout();

		resourceConfigPage.setPageComplete(validateSection());
	}

	public void removeUselessResources(){
    	final List<DkResource> deletedResource = new ArrayList<DkResource>();
		if (dataModel.getResources() != null) {

			for (DkResource dkResource : dataModel.getResources()) {
				// Resources that were not newly created are removed only on first-time creation;
				// otherwise the list stays as it is.
				if(dataModel.isFirstTimeCreate()){
					if(!dkResource.isNewCreateResource()){
						deletedResource.add(dkResource);
					}
				}
			}

			// Removal happens after the loop so the list is not changed while it is iterated.
			if(!deletedResource.isEmpty() ){
				dataModel.getResources().removeAll(deletedResource);
			}
		}
	}

	public DkResource getBackupDkResource(){
		return backUpResource;
	}

	private void removeCurrentlyResource(String resourceName){
		final DkResource deletedResoruce = DkModelUtils.getResource(dataModel, resourceName);
		final List<DkResource> resourceExtendsCurrentResource = new ArrayList<DkResource>();
		// Deleting an Abstract resource flags for regeneration every resource that isExtends
		// reports as extending it; those naming it directly as their parent are also collected.
		if("Abstract".equalsIgnoreCase(deletedResoruce.getResourceType())){
			for(DkResource resource:dataModel.getResources()){
				if(DkModelUtils.isExtends(dataModel,resource, deletedResoruce)){
					resource.setNeedToGenerate(true);
					if(deletedResoruce.getResourceName().equalsIgnoreCase(resource.getExtendsResourceName())){
						resourceExtendsCurrentResource.add(resource);
					}
				}
			}
		}
		// Parent links are cleared only after the scan, so each isExtends check ran against the
		// unchanged model.
		for(DkResource resource:resourceExtendsCurrentResource){
			resource.setExtendsResourceName(null);
		}
		dataModel.getResources().remove(deletedResoruce);
		listAllOfResources();
	}

	public void regressCurrentlyResource() {
		DkResource currentlResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		// Needs the current resource to be in the list, since its index is where the backup goes
		// back in.
		if (dataModel.getResources() != null && !dataModel.getResources().isEmpty() && currentlResource != null) {
			int index = dataModel.getResources().indexOf(currentlResource);
			dataModel.getResources().remove(index);
			dataModel.getResources().add(index, backUpResource);
			
			for(DkResourceSchema dkResourceSchema : dataModel.getDkResourceSchemas()){
				// Only the first schema entry with the resource's name is removed; the loop stops
				// at once, so the list is not iterated after it changes.
				if(dkResourceSchema.getResourceName().equals(currentlResource.getResourceName())){
					dataModel.getDkResourceSchemas().remove(dkResourceSchema);
					break;
				}
			}
			// A fresh entry is added from the schema copy, which is null when the resource did not
			// use the editor schema type.
			dataModel.getDkResourceSchemas().add(DkModelUtils.createDkResourceSchema(currentlResource.getResourceName(), backUpDkSchema));
		}
	}

	private void disposeAllOfControls() {
		for (Control control : resourceListComposite.getChildren()) {
			control.dispose();
		}
	}

	public void updateSectionData() {
		if (resourceConfigPage.getControler().isEdit()){
			syncLabelMap();
			// The label is looked up under the controller's latest name, which syncLabelMap has
			// made a key if the resource was renamed.
			final String resourceName = resourceConfigPage.getControler().getLatestResourceName();
			final Label currentlyLabel = labelMap.get(resourceName);
			currentlyLabel.setText(resourceName);
		}
	}

	public void initSectionData() {
	}

	private void syncLabelMap() {
		final DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
		final String resourceName = resourceConfigPage.getControler().getLatestResourceName();
		final Label currentlyLabel = labelMap.get(currentlyResource.getResourceName());
		// Rekeys the label when the name changed. For example, renaming Foo to Bar moves Foo's
		// label to key Bar and sets its text to Bar; nothing happens if Foo had no label.
		if(!currentlyResource.getResourceName().equals(resourceName) && currentlyLabel != null){
			labelMap.put(resourceName, labelMap.get(currentlyResource.getResourceName()));
			labelMap.remove(currentlyResource.getResourceName());
			labelMap.get(resourceName).setText(resourceName);
			labelMap.get(resourceName).getParent().layout();
		}
	}

}
