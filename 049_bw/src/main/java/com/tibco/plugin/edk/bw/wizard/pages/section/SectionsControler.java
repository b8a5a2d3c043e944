package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

/**
 * Mediator for the resource wizard page: shows, hides, fills and validates the sections; every
 * section field is null until its setter runs, so each must be set before any other method is
 * called.
 */
public class SectionsControler {
	private AddResourceSection addResourceSection = null;
	private ResourceInfoSection resourceInfoSection = null;
	private ResourceAttributesSection resourceAttributeSection = null;
	private ResourcesListSection resourceListSection = null;
	private ResourceSchemaTypeSection resourceSchemaTypeSection = null;
	private ResourceFileSchemaSection resourceFileSchemaSection = null;
	private ResourceCustomizeSchemaSection resourceCustomizeSchemaSection = null;
	private ResourceConfigureFileSection resourceConfigFileSection = null;
	private ResourceApplySection resourceApplySection = null;
	/**
	 * True while an existing resource is being edited; updateOrderSections reads it and then
	 * always resets it to false.
	 */
	private boolean isEdit = false;

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * init the resource config sections
	 */
	public void initSections() {
		resourceConfigFileSection.updateSectionVisiable(false);
		resourceInfoSection.updateSectionVisiable(false);
		resourceAttributeSection.updateSectionVisiable(false);
		resourceSchemaTypeSection.updateSectionVisiable(false);
		resourceFileSchemaSection.updateSectionVisiable(false);
		resourceCustomizeSchemaSection.updateSectionVisiable(false);
		resourceApplySection.updateSectionVisiable(false);
	}

	/**
	 * when finished, validate all section config data.
	 * 
	 * @return
	 */
	public boolean validateSections() {
		// Short-circuits at the first failing section, so later sections are not validated once
		// one fails; the schema type and apply sections are never checked here.
		if (resourceConfigFileSection.validateSection()
				&& resourceInfoSection.validateSection()
				&& resourceAttributeSection.validateSection()
				&& resourceFileSchemaSection.validateSection()
				&& resourceListSection.validateSection()
				&& addResourceSection.validateSection()
				&& resourceCustomizeSchemaSection.validateSection()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getAddResourceSectionValidateResult(){
		return addResourceSection.validateSection();
	}
	
	public boolean getResourceConfigFileSectionValidateResult(){
		return resourceConfigFileSection.validateSection();
	}
	
	/**
	 * click "add" button, the resource config page will be appeared.
	 */
	public void updateResourceConfigSections() {
		// displayed resource config page also for edit action.
		dispalyResourceConfigSections();
		// Must run after the config sections are shown, so the info section picks up the name and
		// type currently typed into the add-resource section.
		updateResourceInfoSection();
		// Attribute state is reset before the sections reload their data, so initSectionsData
		// starts from that reset state.
		SelectionObjectProvider.INSTANCE.initAttribute();
		// update section data
		initSectionsData();
	}

	/**
	 * the display of schema type section.
	 * 
	 * @param isVisiable
	 */
	public void updateSchemaSectionsVisiable(boolean isVisiable) {
		// The type section follows the flag, but when shown the file and customize sections are
		// chosen by the resource's schema type rather than both being shown.
		resourceSchemaTypeSection.updateSectionVisiable(isVisiable);
		if (isVisiable) {
			updateSchemaSectionVisible();
		} else {
			resourceFileSchemaSection.updateSectionVisiable(false);
			resourceCustomizeSchemaSection.updateSectionVisiable(false);
		}
	}

	/**
	 * displayed resource config page.
	 */
	private void dispalyResourceConfigSections() {
		addResourceSection.updateSectionVisiable(false);
		resourceConfigFileSection.updateSectionVisiable(false);
		resourceInfoSection.updateSectionVisiable(true);
		visiableResourcesList(false);
		resourceAttributeSection.updateSectionVisiable(true);
		resourceApplySection.updateSectionVisiable(true);
		// for abstract resource, the type is abstract, don't show type
		// section.
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		// The literal is compared as the receiver, so a null resource type takes the non-abstract
		// branch; a null resource object would throw here.
		if ("Abstract"
				.equals(currentlyResource.getResourceType())) {
			// Abstract resources get no schema sections at all, including the type section.
			updateSchemaSectionsVisiable(false);
		} else {
			resourceSchemaTypeSection.updateSectionVisiable(true);
			updateSchemaSectionVisible();
		}
	}

	// init the data of all sections.
	private void initSectionsData() {
		resourceAttributeSection.initSectionData();
		resourceSchemaTypeSection.initSectionData();
		resourceFileSchemaSection.initSectionData();
		resourceCustomizeSchemaSection.initSectionData();
	}

	/**
	 * update the status whether enabled the ok button.
	 * 
	 * @param isValid
	 */
	public void updatePageComplete(boolean isValid) {
		resourceAttributeSection.getResourceConfigPage().setPageComplete(isValid);
		resourceApplySection.updateApplyEnabled(isValid);
	}

	/**
	 * update the schema section for resource event.
	 */
	public void updateSchemaSectionVisible() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		// None and code schema types hide both schema sections; any other value, including null,
		// takes the else branch.
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_NONE
				.equals(currentlyResource.getSchemaType())
				|| Messages.CBResourceConfigPage_SCHEMA_TYPE_CODE
						.equals(currentlyResource.getSchemaType())) {
			resourceFileSchemaSection.updateSectionVisiable(false);
			resourceCustomizeSchemaSection.updateSectionVisiable(false);
		} else {
			// Exactly one of the two schema sections is shown: file for the file type, customize
			// for everything else, such as the editor type.
			boolean isFileSchema = Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE
					.equals(currentlyResource.getSchemaType());
			resourceFileSchemaSection.updateSectionVisiable(isFileSchema);
			resourceCustomizeSchemaSection.updateSectionVisiable(!isFileSchema);
		}
	}

	/**
	 * after the resource is configured, "success" or "cancel" button is clicked
	 * to close the configuration wizard.
	 * 
	 * @param isApply
	 */
	public void updateOrderSections(boolean isApply) {
		// Schema data is synced after the config sections are hidden and before the list
		// refreshes, so the list shows the synced values.
		hideResourceConfigSections();
		syncResourceSchemaData(isApply);
		resourceListSection.updateSectionData();
		resourceInfoSection.syncResourceInfo();
		resourceConfigFileSection.updateSectionForWorkFlow();
		// The add-resource inputs are reset only on apply; on cancel they keep what was entered.
		if (isApply) {
			addResourceSection.initSectionData();
		}
		// list all of the resources.
		listAllOfResources();
		// A new resource object is started only after adding; after an edit the selected one is
		// kept, then the edit flag is cleared.
		if (!isEdit()) {
			SelectionObjectProvider.INSTANCE.initDKResource();
		}
		setEdit(false);
	}

	/**
	 * list all of the resources.
	 */
	public void listAllOfResources() {
		resourceListSection.listAllOfResources();
	}

	/**
	 * resource schema data synced based radio is selected.
	 * 
	 * @param isApply
	 */
	private void syncResourceSchemaData(boolean isApply) {
		resourceFileSchemaSection.syncResourceSchemaData();
		resourceCustomizeSchemaSection.syncResourceSchemaData(isApply);
	}

	/**
	 * close the resource config page.
	 */
	private void hideResourceConfigSections() {
		addResourceSection.updateSectionVisiable(true);
		resourceConfigFileSection.updateSectionVisiable(false);
		resourceInfoSection.updateSectionVisiable(false);
		resourceListSection.updateSectionVisiable(true);
		resourceAttributeSection.updateSectionVisiable(false);
		resourceSchemaTypeSection.updateSectionVisiable(false);
		resourceFileSchemaSection.updateSectionVisiable(false);
		resourceCustomizeSchemaSection.updateSectionVisiable(false);
		resourceApplySection.updateSectionVisiable(false);
	}

	/**
	 * when the edit action is triggered for resources, the sections are
	 * displayed and updated with data.
	 */
	public void updateEditActionSections() {
		// Unlike the add path, nothing is reset first, so the sections load the existing
		// resource's values.
		dispalyResourceConfigSections();
		// update section data
		updateSectionsData();
	}

	// update section data
	private void updateSectionsData() {
		resourceInfoSection.updateSectionData();
		resourceAttributeSection.updateSectionData();
		resourceFileSchemaSection.updateSectionData();
		resourceCustomizeSchemaSection.updateSectionData();
		resourceSchemaTypeSection.updateSectionData();
	}

	/**
	 * update attribute section data
	 */
	public void updateAttributeSectionData() {
		resourceAttributeSection.updateSectionData();
	}

	/**
	 * if the event is type of in "event" and schema is type of "file", it must
	 * be disabled.
	 * 
	 * @param isEnabled
	 */
	public void updateFileSchemaControlsForEventSource(boolean isEnabled) {
		// update controls status for eventsource
		resourceFileSchemaSection.updateSectionEnabledForEventSource(isEnabled);
	}

	/**
	 * the status update is enabled or disabled for customize schema controls.
	 * 
	 * @param isEnabled
	 */
	public void updateCustomizeSchemaControlsForEventSource(boolean isEnabled) {
		resourceCustomizeSchemaSection
				.updateSectionEnabledForEventSource(isEnabled);
	}

	/**
	 * judge for resource sections.
	 * 
	 * @param isEnabled
	 */
	public void updateEventSourceSchemaControls(boolean isEnabled) {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		// Only the editor and file schema types have event-source controls; other types leave
		// everything unchanged.
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR
				.equals(currentlyResource.getSchemaType())) {
			updateCustomizeSchemaControlsForEventSource(isEnabled);
		} else if (Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE
				.equals(currentlyResource.getSchemaType())) {
			updateFileSchemaControlsForEventSource(isEnabled);
		}
	}

	/**
	 * init the event source schema data
	 */
	public void initEventSourceSchemaData() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		// Same schema-type dispatch as updateEventSourceSchemaControls; other types do nothing.
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR
				.equals(currentlyResource.getSchemaType())) {
			resourceCustomizeSchemaSection.initEventSourceData();
		} else if (Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE
				.equals(currentlyResource.getSchemaType())) {
			resourceFileSchemaSection.initComboViewerDataForEventSource();
		}
	}

	/**
	 * update event source schema data
	 */
	public void updateEventSourceSchemaData() {
		DkResource currentlyResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		// Same dispatch for refreshing event-source data; other types do nothing.
		if (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR
				.equals(currentlyResource.getSchemaType())) {
			resourceCustomizeSchemaSection.updateEventSourceData();
		} else if (Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE
				.equals(currentlyResource.getSchemaType())) {
			resourceFileSchemaSection.updateComboViewerDataForEventSource();
		}
	}

	/**
	 * update workflow type visible.
	 */
	public void updateEditWorkfolwSectionsVisiable() {
		resourceConfigFileSection.updateSectionForWorkFlow();
		addResourceSection.updateSectionForWorkFlow();
	}

	/**
	 * init resource config file data.
	 */
	public void initResourceConfigureFileSectionData() {
		resourceConfigFileSection.initSectionData();
	}

	public void updateAddResourceSectionVisiable(boolean isVisiable) {
		addResourceSection.updateSectionVisiable(isVisiable);
	}

	/**
	 * display the resources list.
	 * 
	 * @param isVisiable
	 */
	public void visiableResourcesList(boolean isVisiable) {
		resourceListSection.updateSectionVisiable(isVisiable);
	}

	/**
	 * undo for currently resource.
	 */
	public void regressResourceData() {
		resourceListSection.regressCurrentlyResource();
	}

	/**
	 * get backup resource.
	 * 
	 * @return
	 */
	public DkResource getBackupDkResource() {
		return resourceListSection.getBackupDkResource();
	}

	/**
	 * remove the useless resource from property.
	 */
	public void removeUselessResourceFromProperty() {
		resourceListSection.removeUselessResources();
	}

	/**
	 * get the latest resource name.
	 * 
	 * @return
	 */
	public String getLatestResourceName() {
		return resourceInfoSection.getLatestResoruceName();
	}

	/**
	 * update resource info section data.
	 */
	public void updateResourceInfoSection() {
		// must get the latest data before the section displayed.
		resourceInfoSection.updateResourceInfo(
				addResourceSection.getResourceName(),
				addResourceSection.getResourceType());
		resourceInfoSection.updateResourceInfoEnabled();
	}

	public void setAddResourceSection(AddResourceSection addResourceSection) {
		this.addResourceSection = addResourceSection;
	}

	public void setResourceInfoSection(ResourceInfoSection resourceInfoSection) {
		this.resourceInfoSection = resourceInfoSection;
	}

	public void setResourceAttributeSection(
			ResourceAttributesSection resourceAttributeSection) {
		this.resourceAttributeSection = resourceAttributeSection;
	}

	public void setResourceListSection(ResourcesListSection resourceListSection) {
		this.resourceListSection = resourceListSection;
	}

	public void setResourceSchemaRadioSection(
			ResourceSchemaTypeSection resourceSchemaRadioSection) {
		this.resourceSchemaTypeSection = resourceSchemaRadioSection;
	}

	public void setResourceFileSchemaSection(
			ResourceFileSchemaSection resourceFileSchemaSection) {
		this.resourceFileSchemaSection = resourceFileSchemaSection;
	}

	public void setResourceCustomizeSchemaSection(
			ResourceCustomizeSchemaSection resourceCustomizeSchemaSection) {
		this.resourceCustomizeSchemaSection = resourceCustomizeSchemaSection;
	}

	public void setResourceConfigFileSection(
			ResourceConfigureFileSection resourceConfigFileSection) {
		this.resourceConfigFileSection = resourceConfigFileSection;
	}

	public void setResourceApplySection(
			ResourceApplySection resourceApplySection) {
		this.resourceApplySection = resourceApplySection;
	}

}
