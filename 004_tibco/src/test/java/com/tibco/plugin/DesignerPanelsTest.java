/*
 * Builds designer configuration panels without a window and checks what their forms do once bound
 * to a resource. The open helper runs the designer's opening sequence on a fresh document and
 * returns the bound form, and every test starts from it. One test loads a list of panels by class
 * name; the others change form fields, then check that the value reaches the resource and that
 * dependent fields show or hide.
 */
package com.tibco.plugin;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.cmdexec.CmdExecActivityUI;
import com.tibco.plugin.file.FileConstants;
import com.tibco.plugin.file.ui.FileEventSourceResource;
import com.tibco.plugin.timer.ui.TimerEventSourceUI2;
import com.tibco.util.ResourceManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The designer panels of the File, Command, Timer and Wait/Notify palettes, opened the way the designer
 * opens a new resource: model, configuration form, binding, inspection. Built without a window.
 */
public class DesignerPanelsTest {

    /**
     * Runs once for the class, and the bundle stays registered on the static
     * ResourceManager.manager for every test after it.
     */
    @BeforeClass
    public static void designerTexts() {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
    }

    /**
     * Order matters: the resource opens on the document before it fills the form, and the form is
     * added as a reusable view under the name BWUtilities gives the resource and is bound to it
     * before afterInspect runs, so afterInspect meets a built, bound form.
     */
    private static ConfigForm open(AEResource resource) throws Exception {
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
        resource.open(document);
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void everyPanelOpens() throws Exception {
        // Class names below com.tibco.plugin, used as they stand; the prefix is added when each
        // one is loaded.
        String[] panels = {"cmdexec.CmdExecActivityUI", "timer.ui.TimerEventSourceUI2", "timer.ui.SleepActiviyUI",
                "timer.ui.NullActiviyUI", "waitnotify.NotifyActivityResource", "waitnotify.WaitActivityResource",
                "waitnotify.WaitStarterResource", "waitnotify.NotifySharedConfigUI", "file.ui.FileCopyActivityResource",
                "file.ui.FileCreateActivityResource", "file.ui.FileEventSourceResource", "file.ui.FileReadActivityResource",
                "file.ui.FileRemoveActivityResource", "file.ui.FileRenameActivityResource", "file.ui.FileSignalInUI",
                "file.ui.FileWriteActivityResource", "file.ui.ListFilesActivityResource"};
        for (String panel : panels) {
            // Each class needs a no-argument constructor; a name that does not load ends the test
            // with ClassNotFoundException, and a class that is not an AEResource ends it with
            // ClassCastException.
            AEResource resource = (AEResource) Class.forName("com.tibco.plugin." + panel).getDeclaredConstructor().newInstance();
            // The panel name is the failure message, so a form without the name field is reported
            // by its panel.
            assertNotNull(panel, open(resource).getFieldForProperty(AEResource.NAME));
        }
    }

    @Test
    public void commandFormWritesTheConfigurationTheActivityReads() throws Exception {
        CmdExecActivityUI resource = new CmdExecActivityUI();
        ConfigForm form = open(resource);
        assertEquals("None", form.getFieldForProperty(CmdExecActivityUI.LINESPLIT).getValue());
        ConfigFormField split = form.getFieldForProperty(CmdExecActivityUI.LINESPLIT);
        // Setting the field writes through to the resource, so the same string is then read from
        // the resource's property rather than from the form.
        split.setValue("At Operating System Line End");
        assertEquals("At Operating System Line End", resource.getValue(CmdExecActivityUI.LINESPLIT));
    }

    @Test
    public void timerShowsIntervalOnlyWhenRepeating() throws Exception {
        TimerEventSourceUI2 resource = new TimerEventSourceUI2();
        ConfigForm form = open(resource);
        ConfigFormField interval = form.getFieldForProperty(TimerEventSourceUI2.INTERVAL);
        // On a new timer resource the interval starts hidden; setting FREQUENCY to "false" shows
        // it, and the value also lands on the resource.
        assertFalse(interval.isVisible());
        form.getFieldForProperty(TimerEventSourceUI2.FREQUENCY).setValue("false");
        assertTrue(interval.isVisible());
        assertEquals("false", resource.getValue(TimerEventSourceUI2.FREQUENCY));
    }

    @Test
    public void filePollerShowsEncodingOnlyForTextContent() throws Exception {
        FileEventSourceResource resource = new FileEventSourceResource();
        ConfigForm form = open(resource);
        // the sort the poller reads at run time is the one the new resource stores
        assertEquals(FileConstants.FILE_SORT_BY_NAME, resource.getValue(FileConstants.PARAM_FILE_SORT_BY));
        ConfigFormField encoding = form.getFieldForProperty("encoding");
        ConfigFormField encodingUsed = form.getFieldForProperty("encodingUsed");
        assertTrue(encoding.isVisible() && encodingUsed.isVisible());
        // Binary mode hides only encodingUsed. Encoding is set back to text before excludeContent,
        // so when both fields hide afterwards, that comes from excludeContent alone.
        encoding.setValue(FileConstants.FILE_BINARY_MODE);
        assertFalse(encodingUsed.isVisible());
        encoding.setValue(FileConstants.FILE_TEXT_MODE);
        form.getFieldForProperty("excludeContent").setValue("true");
        assertFalse(encoding.isVisible() || encodingUsed.isVisible());
        assertEquals("true", resource.getValue("excludeContent"));
    }
}
