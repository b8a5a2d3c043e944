/*
 * Edits the name, the type and the extended abstract resource of the resource held by
 * SelectionObjectProvider. Both combos write straight into that resource when their selection
 * changes. The extends combo then asks the page controller to revalidate, and the type combo asks
 * it to show, hide, fill or enable the schema controls. The typed name is copied back only when
 * syncResourceInfo runs, which also renames schemas keyed by the old name. updateSectionData fills
 * the controls from the selected resource, and validateSection checks the typed name through
 * PageValidateHelper. Choosing Abstract hides the schema sections, and on sync it clears the
 * resource's schema data.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.widgets.Text;

public class ResourceInfoSection implements ResourceConfigSection {

    private Composite resourceInfoComposite = null;
    private GridData resourceInfoGD = null;

    private DevKitResourceConfigPage resourceConfigPage = null;
    private PageValidateHelper validater = null;
    private DkDataModel dataModel = null;

    private Text currentResourceName = null;
    private ComboViewer currentResourceType = null;
    private ComboViewer extendsResources = null;

    public ResourceInfoSection(DevKitResourceConfigPage resourceConfigPage, PageValidateHelper validate, DkDataModel dataModel) {
        this.resourceConfigPage = resourceConfigPage;
        this.validater = validate;
        this.dataModel = dataModel;
    }

    @Override
    public void buildSection(Composite parent) {
        // The outer grid has three columns: the attribute label, a help icon carrying the tooltip,
        // and a nested three-column composite. That nested composite holds the extends combo, the
        // type combo and the name field, in that order.
        resourceInfoComposite = new Composite(parent, SWT.NONE);
        resourceInfoGD = new GridData(GridData.FILL_HORIZONTAL);
        GridLayout ResourceGridLayout = new GridLayout();
        ResourceGridLayout.numColumns = 3;
        resourceInfoComposite.setLayout(ResourceGridLayout);
        resourceInfoComposite.setLayoutData(resourceInfoGD);

        Label label2 = new Label(resourceInfoComposite, SWT.NONE);
        GridData first = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        label2.setText(Messages.CBResourceConfigPage_CONFIG_ATTRIBUTE_LABEL);
        label2.setLayoutData(first);

        Label help = new Label(resourceInfoComposite, SWT.NONE);
        help.setImage(BwDevKitPlugin.getImage("icons/help.gif"));
        help.setToolTipText(Messages.CBResourceConfigPage_CONFIG_ATRIBUTES_HELP_LABEL);

        Composite resourceDetailsComposite = new Composite(resourceInfoComposite, SWT.NONE);
        GridData second = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_END);
        {
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 3;
            resourceDetailsComposite.setLayout(gridLayout);
        }
        resourceDetailsComposite.setLayoutData(second);

        extendsResources = new ComboViewer(resourceDetailsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
        extendsResources.setContentProvider(ArrayContentProvider.getInstance());
        extendsResources.setLabelProvider(new LabelProvider(){
            @Override
            public String getText(Object element) {
                if(element instanceof String){
                    return (String) element;
                }
                return super.getText(element);
            }

        });

        // The extends list is built from the model at build time. This reads the selected
        // resource's name, so a resource must already be selected. Index 0 is the default entry,
        // which is selected here.
        extendsResources.setInput(getAllTheAbstractResources());
        extendsResources.getCombo().select(0);

        extendsResources.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                String extendsResourceName = (String)selection.getFirstElement();
                DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
                // Picking the default entry, compared ignoring case, stores null rather than the
                // label, so the resource then extends nothing.
                if(!Messages.CBResourceConfigPage_DEFAULT_EXTENDS.equalsIgnoreCase(extendsResourceName))
                {
                    currentlyResource.setExtendsResourceName(extendsResourceName);
                }else{
                    currentlyResource.setExtendsResourceName(null);
                }
                resourceConfigPage.getControler().validateSections();
            }
        });

        currentResourceType = new ComboViewer(resourceDetailsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
        currentResourceType.setContentProvider(ArrayContentProvider.getInstance());
        currentResourceType.setLabelProvider(new LabelProvider(){
            @Override
            public String getText(Object element) {
                if(element instanceof String){
                    return (String) element;
                }
                return super.getText(element);
            }
        });
        currentResourceType.setInput(RESOURCETYPES);
        currentResourceType.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                String resourceType = (String)selection.getFirstElement();
                DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
                currentlyResource.setResourceType(resourceType); //保存resource type

                // Abstract resources keep no schema data, so the schema sections are hidden for
                // that type only.
                resourceConfigPage.getControler().updateSchemaSectionsVisiable(!"Abstract".equals(resourceType));

                //在创建Process Starter或者Signal-In时候，Schema Section不需要填写信息
                if(resourceType.equals("Process Starter") || resourceType.equals("Signal-In")) {
                    // For these two types the event source schema data is reset and its controls
                    // are disabled. Every other type reloads that data and re-enables the
                    // controls.
                    resourceConfigPage.getControler().initEventSourceSchemaData();
                    resourceConfigPage.getControler().updateEventSourceSchemaControls(false);
                }else {
                    resourceConfigPage.getControler().updateEventSourceSchemaData();
                    resourceConfigPage.getControler().updateEventSourceSchemaControls(true);
                }
            }
        });

        currentResourceName = new Text(resourceDetailsComposite, SWT.BORDER);
        GridData nameGD = new GridData();
        nameGD.widthHint = 100;
        currentResourceName.setLayoutData(nameGD);
    }

    private String[] getAllTheAbstractResources() {
        // The default entry goes first, so index 0 always means that the resource extends nothing.
        DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
        List<String> abstractResources = new ArrayList<String>();
        abstractResources.add(Messages.CBResourceConfigPage_DEFAULT_EXTENDS);
        for(DkResource resource : dataModel.getResources()) {
            // A resource is offered only if it is Abstract, has a different name from the selected
            // resource, and does not extend the selected resource according to isExtends. Example:
            // when A is selected and the Abstract resource B extends A, B is left out, because A
            // extending B would close a loop.
            if("Abstract".equals(resource.getResourceType())
                    && !currentlyResource.getResourceName().equals(resource.getResourceName())
                    && !DkModelUtils.isExtends(dataModel, resource, currentlyResource)) { //防止环形依赖
                abstractResources.add(resource.getResourceName());
            }
        }
        return abstractResources.toArray(new String[abstractResources.size()]);
    }

    @Override
    public boolean validateSection() {
        // A hidden section always passes and clears the page messages.
        if(resourceInfoComposite.isVisible()) {
            DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
            String resourceName = currentResourceName.getText();
            if(validater.isInvalidName(resourceName, "Resource Name")) { //校验输入行的内容是否合法
                return false;
            }
            // The model-level check runs only when the typed name differs from the stored name, so
            // an unchanged name passes with only the format check above.
            if(currentlyResource != null && !resourceName.equals(currentlyResource.getResourceName())) {
                if(validater.isInvalidResourceName(resourceName, dataModel)) { //校验修改后的resource name是否合法
                    return false;
                }
            }
        }
        // Each failed check returns before this point, so this method leaves the page messages
        // untouched on failure.
        resourceConfigPage.setErrorMessage(null);
        resourceConfigPage.setMessage(null);
        return true;
    }

    @Override
    public void updateSectionVisiable(boolean isVisiable) {
        resourceInfoGD.exclude = !isVisiable;
        resourceInfoComposite.setVisible(isVisiable);
        resourceInfoComposite.getParent().layout();
    }

    public void updateResourceInfoEnabled() {
        // The enabled state changes only when the model is not a first-time create. Then the name
        // field is editable only for a newly created resource, so a loaded resource keeps its
        // name. In a first-time create the enabled state is left as it is.
        if(!dataModel.isFirstTimeCreate()) {
            DkResource currentResource = SelectionObjectProvider.INSTANCE.getResourceObject();
            enabledResourceName(currentResource.isNewCreateResource());
        }
    }

    private void enabledResourceName(boolean isEnabled) {
        currentResourceName.setEnabled(isEnabled);
    }


    @Override
    public void updateSectionData() {
        DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
        // Fills the controls from the selected resource, then sets the name field's enabled state.
        updateResourceInfo(currentlyResource.getResourceName(), currentlyResource.getResourceType());
        updateResourceInfoEnabled();
    }

    protected void updateResourceInfo(String resourceName, String resourceType) {
        currentResourceName.setText(resourceName);
        currentResourceType.getCombo().setText(resourceType);
        // The extends list is rebuilt on every call, since the set of abstract resources and the
        // selected resource can change between calls.
        extendsResources.setInput(getAllTheAbstractResources());
        // Only edit mode shows the stored extends name. A new resource, or one that extends
        // nothing, shows the default entry.
        if(resourceConfigPage.getControler().isEdit()) {
            DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
            if(currentlyResource.getExtendsResourceName() != null) {
                extendsResources.getCombo().setText(currentlyResource.getExtendsResourceName());
            }else {
                extendsResources.getCombo().select(0);
            }
        }else {
            extendsResources.getCombo().select(0);
        }
    }

    public void syncResourceInfo() {
        DkResource currentlyResource = SelectionObjectProvider.INSTANCE.getResourceObject();
        // Schemas are matched by the old name, so they are renamed before the resource itself. In
        // the reverse order the match would fail, and the schemas would keep the old name.
        List<DkResourceSchema> schemaList = dataModel.getDkResourceSchemas();
        if(schemaList != null && !schemaList.isEmpty()) {
            for(DkResourceSchema resourceSchema : schemaList) {
                if(resourceSchema.getResourceName().equals(currentlyResource.getResourceName())) {
                    resourceSchema.setResourceName(getLatestResoruceName());
                }
            }
        }
        currentlyResource.setResourceName(getLatestResoruceName());
        // The type is read from the combo's text, so the committed type is whatever the combo
        // currently shows.
        currentlyResource.setResourceType(currentResourceType.getCombo().getText());

        if(currentlyResource.getResourceType().equals("Abstract")) {
            // The schema type becomes the "none" message value, and the file, input, output,
            // faults and help document id are emptied. An Abstract resource therefore keeps no
            // schema data.
            currentlyResource.setSchemaType(Messages.CBResourceConfigPage_SCHEMA_TYPE_NONE);
            //clear data if is abstract resource
            currentlyResource.setSchemaFile("");
            currentlyResource.setInputName("");
            currentlyResource.setOutputName("");
            currentlyResource.getSchemaFaults().clear();
            currentlyResource.setHelpDocUUID("");
        }
    }

    @Override
    public void initSectionData() {
    }

    protected String getLatestResoruceName() {
        // Returns the field text untrimmed; this is the same text that validateSection checks.
        return currentResourceName.getText();
    }

}
