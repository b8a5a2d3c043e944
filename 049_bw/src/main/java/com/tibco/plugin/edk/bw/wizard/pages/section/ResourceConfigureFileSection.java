/*
 * Lets the user pick a configuration properties file and loads its resources into the shared data
 * model. A load starts when the user presses Enter in the path field or uses the browse button.
 * Each load validates the path, records the file path and its parent folder in the model, checks
 * the file with ValidateConfigFileHelper, reads it through ConfigurationManager, and then asks the
 * page controller to refresh the resource list. An invalid path instead removes the resources not
 * flagged as newly created. The section applies only when the model is not a first-time create:
 * updateSectionForWorkFlow hides it otherwise, and validateSection then always passes.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.config.ValidateConfigFileHelper;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitP2Page;
import com.tibco.plugin.edk.bw.wizard.pages.DevKitResourceConfigPage;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ResourceConfigureFileSection implements ResourceConfigSection {
    //上传ConfigurationProperty File
    private DevKitResourceConfigPage resourceConfigPage = null;
    private DkDataModel dataModel = null;
    private Composite configFileUploadComposite = null;
    private GridData configFileUploadGridData = null;
    private Text configFileUploadText = null;

    public ResourceConfigureFileSection(DevKitResourceConfigPage resourceConfigPage, DkDataModel dataModel) {
        this.resourceConfigPage = resourceConfigPage;
        this.dataModel = dataModel;
    }

    @Override
    public void buildSection(Composite parent) {
        // Three columns hold a fixed-width label, a text field that takes the spare width, and the
        // browse button.
        configFileUploadComposite = new Composite(parent, SWT.NONE);
        GridLayout configFileUploadLayout = new GridLayout();
        configFileUploadGridData = new GridData(GridData.FILL_HORIZONTAL);
        configFileUploadLayout.numColumns = 3;
        configFileUploadLayout.makeColumnsEqualWidth = false;
        configFileUploadComposite.setLayoutData(configFileUploadGridData);
        configFileUploadComposite.setLayout(configFileUploadLayout);

        Label configFileUploadLabel = new Label(configFileUploadComposite, SWT.NONE);
        configFileUploadLabel.setText(Messages.CBResourceConfigPage_DEVKIT_CONFIG_FILE_LABEL);
        GridData firstColumn = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        firstColumn.widthHint = 150;
        configFileUploadLabel.setLayoutData(firstColumn);

        configFileUploadText = new Text(configFileUploadComposite, SWT.BORDER);
        GridData secondColumn = new GridData(GridData.FILL_HORIZONTAL);
        configFileUploadText.setLayoutData(secondColumn);
        configFileUploadText.addKeyListener(new KeyListener() {
            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Only Enter starts a load, so typing alone never changes the model.
                if(e.keyCode == SWT.CR) { //回车时加载文件
                    updateSectionInfoByPropertyFile();
                }
            }
        });

        Button configFileBrowse = new Button(configFileUploadComposite, SWT.NONE);
        GridData browsegridData = new GridData(SWT.END, SWT.BEGINNING, false, false);
        configFileBrowse.setLayoutData(browsegridData);
        configFileBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                browseConfigFile();
                // This runs even when the browse dialog returns no path, so it re-validates and
                // reloads whatever path the field already holds.
                updateSectionInfoByPropertyFile();
            }
        });
        configFileBrowse.setText(Messages.CBResourceConfigPage_XSD_FILE_BROWSER_LABEL);
    }

    private void updateSectionInfoByPropertyFile() {
        boolean validateResult = validateSection();
        if(validateResult) {
            // Example: "/work/plugin.properties" is stored as the config file path, and "/work" is
            // stored as the output location.
            String configFile = configFileUploadText.getText().trim();
            dataModel.setConfigFilePath(configFile);
            Path outputPath = Paths.get(configFile).getParent();
            dataModel.setOutputLocation(outputPath.toString());
            // Any result other than "ok" is shown as the error, and the method returns before the
            // file is read or the resource list is refreshed.
            String result = ValidateConfigFileHelper.getInstance().validateConfigurationFileDetails(dataModel, false); //每次加载一个新的property文件，进行一次校验
            if(!"ok".equals(result)) {
                resourceConfigPage.setErrorMessage(result);
                return;
            }

            try {
                ConfigurationManager.INSTANCE.loadConfigurationFile(dataModel); //读取properties文件到dataModel
            } catch (IOException e1) {
                e1.printStackTrace();
                resourceConfigPage.setErrorMessage(Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR);
                return;
            } catch (Exception e) {
                // A StringIndexOutOfBoundsException while loading is reported as a bad property
                // file name; other failures are printed and reported as a configuration error, and
                // the refresh is skipped.
                if(e instanceof StringIndexOutOfBoundsException) {
                    resourceConfigPage.setErrorMessage(Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_PROPERTY_FILE_NAME_ERROR);
                    return;
                }else {
                    e.printStackTrace();
                    resourceConfigPage.setErrorMessage(Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR);
                    return;
                }
            }
        }else { //在输入不合法的情况下，删除已经加载过的configure property file的内容
            // Falls through to the refresh below, so the list drops the removed resources and page
            // completion is set to false.
            cleanExistData();
        }
        // Reached after a successful load or after clearing. Each failure path above returns
        // earlier and leaves the list as it was.
        resourceConfigPage.getControler().listAllOfResources();
        resourceConfigPage.getControler().visiableResourcesList(true); //当填写合法的configuration property文件后，判断右侧树的Section是否显示
        //如果树中有数据
        if(!dataModel.getResources().isEmpty()) {
            resourceConfigPage.getControler().updateAddResourceSectionVisiable(true);
        }
        resourceConfigPage.setPageComplete(validateResult);
    }

    @Override
    public boolean validateSection() {
        // An empty path sets an informational message, not an error, and fails validation.
        if (!dataModel.isFirstTimeCreate() && "".equals(configFileUploadText.getText().trim())) {
            resourceConfigPage.setMessage(Messages.DevkitResourceConfigPage_UPLOAD_CONFIG_FILE);
            return false;
        }

        // Skipped while the section is hidden. The path must name an existing file ending in
        // ".properties", so "/work/plugin.txt" or a missing file fails with an error and clears
        // the informational message.
        if (!dataModel.isFirstTimeCreate() && configFileUploadComposite.isVisible()) {
            Path configFilePath = getConfigFileLocation();
            if ( configFilePath != null  && (!configFilePath.toFile().exists() || !configFilePath.toString().endsWith(".properties"))) {
                resourceConfigPage.setMessage(null);
                resourceConfigPage.setErrorMessage(Messages.CBSecondTimePage_VALIDATE_CONFIGURATION_ERROR);
                return false;
            }
        }
        // Reaching this point clears both messages, including any left by an earlier failed check.
        resourceConfigPage.setErrorMessage(null);
        resourceConfigPage.setMessage(null);
        return true;
    }

    @Override
    public void updateSectionVisiable(boolean isVisiable) {
        // Unlike setVisible alone, exclude frees the composite's space in GridLayout; the change
        // takes effect at the parent's next layout.
        configFileUploadGridData.exclude = !isVisiable;
        configFileUploadComposite.setVisible(isVisiable);
    }

    private void cleanExistData() {
        // Resources are gathered first and removed in one call, not inside the for-each loop,
        // where removal would break the iteration for standard lists.
        List<DkResource> deletedResource = new ArrayList<DkResource>();
        if(dataModel.getResources() == null || dataModel.getResources().isEmpty()) {
            return;
        }else {
            for(DkResource resource : dataModel.getResources()) {
                // Only resources not flagged as newly created are removed; flagged resources stay
                // in the model.
                if(!resource.isNewCreateResource()) {
                    deletedResource.add(resource);
                }
            }
        }

        if(!deletedResource.isEmpty()) {
            dataModel.getResources().removeAll(deletedResource);
        }
    }

    protected void browseConfigFile() {
        Path configFileLocation = getConfigFileLocation();
        // The current path, if any, is passed as the dialog's starting point. A null result means
        // no path was chosen, and the field keeps its text.
        String pathStr = DevKitP2Page.browsePluginPropFile(configFileLocation == null ? null
                : configFileLocation.toString(), resourceConfigPage.getShell());

        if (pathStr == null){
            return;
        }
        configFileUploadText.setText(pathStr);
    }

    private  Path getConfigFileLocation() {
        // Returns null for blank text, so callers can tell "no path entered" apart from a path
        // that needs checking.
        String text = configFileUploadText.getText().trim();
        if ( text.length() == 0) {
            return null;
        }
        return Paths.get(text);
    }


    @Override
    public void updateSectionData() {}

    @Override
    public void initSectionData() {
        // Clears only the field; the model keeps whatever file was loaded before.
        configFileUploadText.setText("");
    }

    public void updateSectionForWorkFlow() {
        // The section is shown only when the model is not a first-time create.
        updateSectionVisiable(!dataModel.isFirstTimeCreate());
    }

}
