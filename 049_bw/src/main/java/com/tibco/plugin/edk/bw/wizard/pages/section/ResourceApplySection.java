/*
 * Provides the Apply and Cancel buttons that end editing of one resource on the resource
 * configuration page. Apply asks the page's controller to validate every section and sets page
 * completion to match. On success it adds a new resource to the data model, flags it and its
 * dependents for generation, and switches the page back through the controller. Cancel clears the
 * page messages, restores the backed-up resource data through the controller and relists the
 * resources. Apply reads the resource from the shared SelectionObjectProvider singleton, so that
 * selection must be set before the button is pressed.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ResourceApplySection implements ResourceConfigSection {

    private DevKitResourceConfigPage resourceConfigPage = null;
    private DkDataModel dataModel = null;
    private Composite ordersComposite;
    private GridData orderGD;
    private Button apply;

    public ResourceApplySection(DevKitResourceConfigPage resourceConfigPage, DkDataModel dataModel) {
        this.resourceConfigPage = resourceConfigPage;
        this.dataModel = dataModel;
    }

    @Override
    public void buildSection(Composite parent) {
        // Two columns place the two buttons side by side. The composite's GridData is kept in a
        // field so updateSectionVisiable can exclude it from layout.
        ordersComposite = new Composite(parent, SWT.NONE);
        GridLayout buttonLayout = new GridLayout();
        buttonLayout.numColumns = 2;
        ordersComposite.setLayout(buttonLayout);
        orderGD = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
        ordersComposite.setLayoutData(orderGD);

        apply = new Button(ordersComposite, SWT.PUSH);
        apply.setText("Apply"); //$NON-NLS-1$
        GridData applyGD = new GridData(GridData.FILL_HORIZONTAL);
        applyGD.widthHint = 100;
        apply.setLayoutData(applyGD);
        apply.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                // Page completion follows validation on every click, so a failed Apply leaves the
                // page incomplete and skips every model change below.
                boolean validateResult = resourceConfigPage.getControler().validateSections();
                resourceConfigPage.setPageComplete(validateResult);

                if(validateResult) {
                    DkResource dkResource = SelectionObjectProvider.INSTANCE.getResourceObject();
                    // In edit mode the resource is already in the model's list, so only a new
                    // resource is appended; appending it again would list it twice.
                    if(!resourceConfigPage.getControler().isEdit()) {
                        dataModel.getResources().add(dkResource); //如果是编辑，直接update原来的数据；如果是新增，则add到dataModel中
                    }

                    // Dependents are updated only after a successful validation. The controller's
                    // backup resource is passed along, and updateRelatedResource reads it only in
                    // edit mode.
                    updateRelatedResource(dkResource, resourceConfigPage.getControler().getBackupDkResource());
                    resourceConfigPage.getControler().updateOrderSections(true);
                    resourceConfigPage.setButtonBarVisiable(true);
                }
            }
        });
        Button cancel = new Button(ordersComposite, SWT.PUSH);
        cancel.setText("Cancel"); //$NON-NLS-1$
        GridData cancelGD = new GridData(GridData.FILL_HORIZONTAL);
        cancelGD.widthHint = 100;
        cancel.setLayoutData(cancelGD);
        cancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                initErrorMessage();
                resourceConfigPage.getControler().updateOrderSections(false);
                //先恢复备用model里的数据
                resourceConfigPage.getControler().regressResourceData();
                // Relisting comes after the restore, so the list shows the restored data rather
                // than the discarded edits.
                resourceConfigPage.getControler().listAllOfResources();
                resourceConfigPage.setButtonBarVisiable(true);
                // Cancel marks the page complete whatever the last validation returned.
                resourceConfigPage.setPageComplete(true);
            }
        });
    }

    private void initErrorMessage() {
        resourceConfigPage.setErrorMessage(null);
        resourceConfigPage.setMessage(null);
    }

    @Override
    public boolean validateSection() {
        // The section has no input fields of its own, so it never blocks validation.
        return true;
    }

    @Override
    public void updateSectionVisiable(boolean isVisiable) {
        // Setting exclude makes GridLayout give the hidden composite no space, and the parent
        // layout call applies that at once.
        orderGD.exclude = !isVisiable;
        ordersComposite.setVisible(isVisiable);
        ordersComposite.getParent().layout();
    }
    @Override
    public void updateSectionData() {
    }

    @Override
    public void initSectionData() {
    }

    //当前资源的Extends Resource切换后，所有依赖当前资源的resource都会被generate。
    private void updateRelatedResource(DkResource currentResource, DkResource backupDkResource) {
        currentResource.setNeedToGenerate(true); //如果当前resource被edit后，无论其Extends Resource是否切换过都被标记为true
        // Direct dependents are collected here so the second pass can clear their extends name.
        // Example: with Abstract A, B extending A, and C extending B, editing A marks A, B and C
        // for generation if isExtends reports both B and C. Only B, whose extends name matches A's
        // name ignoring case, is collected and repointed to the latest name.
        List<DkResource> resourceExtendsCurrentResource = new ArrayList<DkResource>();
        for(DkResource resource : dataModel.getResources()) {
            if(DkModelUtils.isExtends(dataModel, resource, currentResource)) {
                resource.setNeedToGenerate(true); //对于直接依赖的Resource或者间接依赖的，都被标记为需要重新生成。
                if(currentResource.getResourceName().equalsIgnoreCase(resource.getExtendsResourceName())) { //直接依赖
                    resourceExtendsCurrentResource.add(resource);
                    resource.setExtendsResourceName(resourceConfigPage.getControler().getLatestResourceName()); //当前Resource的Name被改成最新的后，重新设置为最新的。
                }
            }
        }

        // This pass runs after the renaming loop so that clearing wins. If the backup's type was
        // Abstract and the edited type is not, each collected dependent ends with a null extends
        // name instead of the latest name.
        for(DkResource resource : resourceExtendsCurrentResource) {
            if(resourceConfigPage.getControler().isEdit()) {
                //如果在编辑模式下，如果当前resource从Abstract改为其他的资源类型，则依赖当前Abastract resource的其他Resource的extendsresourceName要被置空
                if("Abstract".equalsIgnoreCase(backupDkResource.getResourceType()) && !"Abstract".equalsIgnoreCase(currentResource.getResourceType())) {
                    resource.setExtendsResourceName(null);
                }
            }
        }
    }

    public void updateApplyEnabled(boolean isEnable) {
        // Calling setEnabled on a disposed SWT widget throws an exception, so this check lets the
        // method be called after the page's controls are gone.
        if(!apply.isDisposed()) {
            apply.setEnabled(isEnable);
        }
    }

}
