/*
 * Opens PdfWriterActivityUI as the designer opens a new resource, without a window, and validates
 * it for deployment twice. With no template set, the last error is expected to be the mandatory
 * Input PDF File error. After setting a template written by writeForm and a password, the last
 * entry is expected to be a warning that the password is unnecessary.
 */
package com.tibco.plugin.pdf.writer.ui;

import static org.junit.Assert.assertEquals;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.pdf.writer.model.PdfWriterModelTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The writer's designer panel, opened the way the designer opens a new resource (model,
 * configuration form, binding, inspection), then checked before deployment. Built without a window.
 */
public class PdfWriterActivityUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checksTemplateBeforeDeployment() throws Exception {
        // The following steps keep the designer's order: open the resource, build its
        // configuration form, register the form as the view named for this resource, bind the form
        // back to the resource, then inspect.
        PdfWriterActivityUI resource = new PdfWriterActivityUI();
        DesignerDocument document = new DesignerDocument(new RepoAgent(tmp.getRoot()));
        resource.open(document);
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);

        DesignerError[] missing = resource.validateForDeployment();
        // writeForm saves the template without encryption, which is why the configured password
        // draws the warning.
        File template = PdfWriterModelTest.writeForm(tmp.newFile("template.pdf"));
        form.getFieldForProperty(PdfWriterActivityUI.PRO_INPUT_PDF_FILE).setValue(template.getPath());
        form.getFieldForProperty(PdfWriterActivityUI.PRO_INPUT_PDF_PASSWORD).setValue("s3cret");
        DesignerError[] needless = resource.validateForDeployment();

        // Only the last entry of each array is checked, so other messages may precede it.
        assertEquals("Fill the mandatory field Input PDF File", missing[missing.length - 1].getSummary());
        assertEquals("ae.error.default.type", missing[missing.length - 1].getType());
        assertEquals("Config Password Unnecessary", needless[needless.length - 1].getSummary());
        assertEquals("ae.error.validation.warning.type", needless[needless.length - 1].getType());
    }
}
