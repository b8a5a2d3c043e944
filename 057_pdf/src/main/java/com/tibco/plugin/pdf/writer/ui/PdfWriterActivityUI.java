/*
 * Designer-side configuration for the PDF writer activity. buildConfigurationForm lays out the
 * input PDF, its password, the output directory and file name and an encryption checkbox.
 * buildAdvancedForm adds a print permission checkbox and a TTF font file, and createConfigViews
 * appends that Advanced form as one extra view after the inherited ones. The resource registers
 * itself as change listener on the Configuration form, and validateForDeployment reads values back
 * from that form to open the input PDF and compare the configured password with the file's
 * encryption state.
 */
package com.tibco.plugin.pdf.writer.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.PasswordFormField;
import com.tibco.ae.designerapi.forms.SeparatorFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.plugin.pdf.writer.constants.PdfWriterConfigUIProperties;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Implementing the property interface lets the form builders name each key unqualified; the
 * ActionListener callback has an empty body.
 */
public class PdfWriterActivityUI extends BWActivityResource implements ActionListener,
    FieldChangeListener, PdfWriterConfigUIProperties {

  private static final long serialVersionUID = 8579596742513238655L;

  /**
   * Resource type id returned by getResourceType and used as the prefix for every field's
   * display-name lookup through AEResourceUtils.
   */
  public static final String TYPE = "pdfplugin." + "activities" + ".PDFWriterActivity";

  public String getResourceType() {
    return PdfWriterActivityUI.TYPE;
  }

  @Override
  public void initModel() throws Exception {
    super.initModel();
  }

  /**
   * Create the configuration views for the resource: the default views followed by the
   * advanced form view.
   * 
   * @param doc
   *            {@link DesignerDocument} the document
   * @return NamedView[] the views for this resource
   */
  @Override
  protected NamedView[] createConfigViews(DesignerDocument doc) {
    ArrayList forms = new ArrayList();
    NamedView[] views = super.createConfigViews(doc);
    int defaultViewLen = views.length;
    // Holds one slot more than the inherited views, and that last slot is kept for the Advanced
    // form.
    NamedView customViews[] = new NamedView[defaultViewLen + 1];
    for (int i = 0; i < defaultViewLen; i++)
      customViews[i] = views[i];

    // Fetching the Configuration form here lets this resource register as its change listener
    // before the Advanced form is built.
    ConfigForm form = PaletteHelper.getForm("Configuration", this);
    initConfigForm(form);

    // creates a form using the fields added to it in the
    // buildAdvancedForm method
    ConfigForm advancedForm = PaletteHelper.buildForm(doc, this, "Advanced");

    forms.add(advancedForm);

    // The forms list holds only the Advanced form, so index 0 is that form, cast to NamedView to
    // fill the last slot; with two inherited views the result has three, with Advanced last.
    customViews[defaultViewLen] = (NamedView) forms.get(0);
    return customViews;

  }

  protected void initConfigForm(ConfigForm form) {
    form.addFieldChangeListener(this);
  }

  /**
   * Fields for the Advanced view, and neither is required.
   */
  public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
    // checkbox to allow or not printing of document
    ConfigFormField isPrintAllowed = new CheckBoxFormField(PRO_ACCESS_PERMISSION_PRINT,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_ACCESS_PERMISSION_PRINT));

    isPrintAllowed.setRequired(false);

    form.addField(isPrintAllowed);

    // The file chooser for the font accepts only the ttf extension.
    String[] allowedFileTypes = new String[] { "ttf" };
    FileFormField unicodeTTFFile = new FileFormField(PRO_OUTPUT_PDF_UNICODE_TTFFile,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_OUTPUT_PDF_UNICODE_TTFFile),
        allowedFileTypes);
    unicodeTTFFile.setRequired(false);
    unicodeTTFFile.setGVarModeToggleButtonVisible(true);
    form.addField(unicodeTTFFile);

  }

  @Override
  public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
    // Inherited fields come first, then these in the order added, with separators after the input
    // group and after the output group.
    super.buildConfigurationForm(form, doc);
    String[] allowedTypes = new String[] { "pdf" };

    // Input PDF file
    FileFormField fileForm = new FileFormField(PRO_INPUT_PDF_FILE,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_INPUT_PDF_FILE),
        allowedTypes);
    // Only the input file is marked required, and validateForDeployment also reports an error when
    // it is empty.
    fileForm.setRequired(true);
    form.addField(fileForm);

    // user password of the input PDF
    PasswordFormField inputPDFPasswordFormField = new PasswordFormField(PRO_INPUT_PDF_PASSWORD,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_INPUT_PDF_PASSWORD), true); //$NON-NLS-1$
    inputPDFPasswordFormField.setToolTipText("Enter the user password");
    inputPDFPasswordFormField.setGVarModeToggleButtonVisible(true);
    form.addField(inputPDFPasswordFormField);

    form.addField(new SeparatorFormField(null));

    // Output PDF directory
    FileFormField outputDirectoryField = new FileFormField(PRO_OUTPUT_PDF_DIRECTORY,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_OUTPUT_PDF_DIRECTORY),
        null, true);
    outputDirectoryField.setRequired(false);
    outputDirectoryField.setGVarModeToggleButtonVisible(true);
    form.addField(outputDirectoryField);

    // Output PDF file
    TextFormField outputFileNameField = new TextFormField(PRO_OUTPUT_PDF_FILENAME,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_OUTPUT_PDF_FILENAME));
    outputFileNameField.setRequired(false);
    outputFileNameField.setGVarModeToggleButtonVisible(true);
    form.addField(outputFileNameField);

    // checkbox to decide whether configure output PDF file is encrypted or not
    ConfigFormField isOutputPDFEncryptedField = new CheckBoxFormField(PRO_IS_OUTPUT_PDF_ENCRYPTED,
        AEResourceUtils.getDisplayNameForProperty(TYPE, PRO_IS_OUTPUT_PDF_ENCRYPTED));
    isOutputPDFEncryptedField.setRequired(false);
    form.addField(isOutputPDFEncryptedField);

    form.addField(new SeparatorFormField(null));

  }

  /**
   * Casts the raw value, so a non-String value throws ClassCastException, while a missing or
   * hidden field gives null.
   */
  protected String getFormFieldValueAsString(String fieldProperty) {
    Object value = getFormFieldValue(fieldProperty);
    return (String) value;
  }

  protected ConfigFormField getFormField(String fieldProperty) {
    return PaletteHelper.getFormField("Configuration", fieldProperty, this);
  }

  /**
   * Hidden fields read as null just like unset ones, so validation treats them as empty.
   */
  protected Object getFormFieldValue(String fieldProperty) {
    ConfigFormField field = getFormField(fieldProperty);
    return field != null && field.isVisible() ? field.getValue() : null;
  }

  @Override
  public void afterInspect(DesignerDocument doc) {
    super.afterInspect(doc);
  }

  /**
   * Checks that the input PDF file is configured and warns when the configured password does
   * not match the encryption state of the input PDF.
   */
  @Override
  public DesignerError[] validateForDeployment() {
    DesignerError[] baseErrors = super.validateForDeployment();
    // Inherited errors come first in the returned array, followed by this class's errors and
    // warnings.
    List<DesignerError> list = new ArrayList<DesignerError>();
    for (int i = 0; i < baseErrors.length; i++) {
      list.add(baseErrors[i]);
    }

    String inputPDFFile = getFormFieldValueAsString(PRO_INPUT_PDF_FILE);
    // An empty, unset or hidden input file adds an error of the default type and skips every PDF
    // check.
    if (StringUtils.IsNullOrEmpty(inputPDFFile)) {
      String message =
          "Configuration error in field,"
              + "please fill the Input PDF File mandatory field on the configuration tab for PDF merge activity";
      DesignerError error = new DesignerError("Fill the mandatory field Input PDF File", message);
      error.setType("ae.error.default.type");
      list.add(error);
    } else {
      String templatePwd = getFormFieldValueAsString(PRO_INPUT_PDF_PASSWORD);
      String decryptedTemplatePwd = null;

      // An unprefixed password is used as is and a prefixed one is decrypted; a decryption failure
      // leaves it null, so the checks below act as if no password were configured.
      if (StringUtils.IsNotNullOrEmpty(templatePwd)) {
        try {
          if (!ObfuscationEngine.hasEncryptionPrefix(templatePwd)) {
            decryptedTemplatePwd = templatePwd;
          } else {
            char[] decryptChars = ObfuscationEngine.decrypt(templatePwd);
            decryptedTemplatePwd = new String(decryptChars);
          }
        } catch (AXSecurityException e) {
          // the password could not be decrypted; validation goes on without it
        }
      }

      PDDocument pdfDocument = null;
      File inputFile = null;
      // Any IOException while loading, such as a missing or unreadable file, ends validation with
      // only the errors gathered so far.
      try {
        inputFile = new File(inputPDFFile);

        // The first load, without a password, only finds out whether the file is encrypted. Then a
        // password with an encrypted file reloads with that password, no password with an
        // encrypted file reloads with an empty string and warns, a password with an unencrypted
        // file warns, and neither adds nothing.
        pdfDocument = PDDocument.load(inputFile);
        // Check if this is an encrypted document
        if (StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && pdfDocument.isEncrypted()) {
          pdfDocument = PDDocument.load(inputFile, decryptedTemplatePwd);
        } else if (StringUtils.IsNullOrEmpty(decryptedTemplatePwd)
            && pdfDocument.isEncrypted()) {
          pdfDocument = PDDocument.load(inputFile, "");
          DesignerError warn =
              new DesignerError(
                  "Default Empty Password Used",
                  "Note that even though no password has been provided for the input PDF, it is encrypted with an empty string");
          // These notices use the validation warning type rather than the default error type used
          // for the missing input file.
          warn.setType("ae.error.validation.warning.type");
          list.add(warn);
        } else if (StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd)
            && !pdfDocument.isEncrypted()) {
          DesignerError warn =
              new DesignerError("Config Password Unnecessary",
                  "Note that even though password has been provided for the input PDF, it is not encrypted");
          warn.setType("ae.error.validation.warning.type");
          list.add(warn);
        }
      } catch (IOException e) {
        // returning if any error in loading original PDF
        return list.toArray(new DesignerError[list.size()]);
      } finally {
        // Closes the last loaded document whatever the outcome; a failure on close is ignored and
        // does not change the returned list.
        if (pdfDocument != null) {
          try {
            pdfDocument.close();
          } catch (IOException e1) {
            // errors on close are ignored
          }
        }
      }
    }

    return list.toArray(new DesignerError[list.size()]);
  }

  @Override
  public void fieldChanged(FieldChangeEvent event) {

    try {
      DesignerResourceStore store = getResourceStore();
      // Nothing is read from the changed field when no resource store is available.
      if (store == null) {
        return;
      } else {
        ConfigFormField source = (ConfigFormField) event.getSource();
        String property = event.getPropertyName();
        String value = (String) source.getValue();
      }
    } catch (Exception e) {
      // Any exception while reading the changed field, such as a non-String value, is shown in an
      // error dialog over the designer frame.
      JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), e.getMessage(), "Error",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  }

  @Override
  public void afterClose(DesignerDocument document) {
    PaletteHelper.getForm("Configuration", this);
    super.afterClose(document);
  }

  public boolean allowsSpawning() {
    return true;
  }

  @Override
  public void setValue(String key, String value) throws ContentException {
    super.setValue(key, value);
  }

  public boolean hasMainView() {
    return false;
  }

  public boolean wantsInputBindingsInitialized() {
    return true;
  }

  @Override
  public void buttonPressed(ConfigForm form, String buttonProperty) {
    super.buttonPressed(form, buttonProperty);
  }

  public boolean wantsReinspectAfterApply() {
    return true;
  }

  @Override
  protected void addProperties(ArrayList list) {
    super.addProperties(list);
  }

}
