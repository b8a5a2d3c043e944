/*
 * Builds the General property page of the PDF writer activity: input PDF file and password, output
 * directory, output name prefix and an encryption checkbox. Each one sits as a label and control
 * pair in a two-column grid. doCreateControl creates every control and stores it in a field.
 * initBindings then binds the four attribute binding wrappers and the checkbox to the matching
 * PDFWriter features, so it relies on doCreateControl having run first.
 */
package com.tibco.bw.palette.pdf.design.pdfwriter;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.palette.pdf.model.utils.Messages;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PDFWriterGeneralSection extends AbstractBWTransactionalSection
{

	/**
	 * Each ABF field wraps the control that sits beside it, and the wrapper, not the raw control,
	 * is what gets bound.
	 */
	private AttributeBindingField	inputPDFFileABF;
	private FilePickerField			inputPDFFile;
	private AttributeBindingField	inputPDFPasswordABF;
	private PasswordField			inputPDFPassword;
	private AttributeBindingField	outputPDFDirABF;
	private FilePickerField			outputPDFDir;
	private AttributeBindingField	outputPDFNamePrefixABF;
	private Text					outputPDFNamePrefix;
	private Button					outputPDFEncrypted;

	@Override
	protected Class<?> getModelClass()
	{
		return PDFWriter.class;
	}

	@Override
	protected void initBindings()
	{
		getBindingManager().bind(this.inputPDFFileABF, this.getInput(), PdfPackage.Literals.PDF_WRITER__INPUT_PDF_FILE);
		getBindingManager().bind(this.inputPDFPasswordABF, this.getInput(), PdfPackage.Literals.PDF_WRITER__INPUT_PDF_PASSWORD);
		getBindingManager().bind(this.outputPDFDirABF, this.getInput(), PdfPackage.Literals.PDF_WRITER__OUTPUT_PDF_DIR);
		getBindingManager().bind(this.outputPDFNamePrefixABF, this.getInput(), PdfPackage.Literals.PDF_WRITER__OUTPUT_PDF_NAME_PREFIX);
		// The encryption checkbox is the only control here bound directly rather than through an
		// attribute binding field.
		getBindingManager().bind(this.outputPDFEncrypted, this.getInput(), PdfPackage.Literals.PDF_WRITER__OUTPUT_PDF_ENCRYPTED);
	}

	@Override
	protected Composite doCreateControl(Composite root)
	{
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_INPUTPDFFILE, true);
		// When browsing for the input, only *.pdf files are offered.
		this.inputPDFFile = BWFieldFactory.getInstance().createFilePickerField(parent, new String[]
		{ "*.pdf" }, "File Name");
		this.inputPDFFileABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, 0, this.inputPDFFile,
				PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_INPUTPDFPASSWORD, false);
		this.inputPDFPassword = BWFieldFactory.getInstance().createPasswordField(parent);
		// The password wrapper uses the password primitive type, while the other three wrappers
		// use the string type.
		this.inputPDFPasswordABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.inputPDFPassword,
				PropertyTypeQnameConstants.PASSWORD_PRIMITIVE, true);

		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_OUTPUTPDFDIR, false);
		// The factory's directory picker is assignable to FilePickerField, so it shares the field
		// type used for the input file.
		this.outputPDFDir = BWFieldFactory.getInstance().createDirectoryPickerField(parent, "File Name");
		this.outputPDFDirABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.outputPDFDir,
				PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_OUTPUTPDFNAMEPREFIX, false);
		// The prefix is a plain text box with no browse button, wrapped for string binding.
		this.outputPDFNamePrefix = BWFieldFactory.getInstance().createTextBox(parent);
		this.outputPDFNamePrefixABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.outputPDFNamePrefix,
				PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_OUTPUTPDFENCRYPTED, false);
		// The checkbox is created without a wrapper, matching its direct binding in initBindings.
		this.outputPDFEncrypted = BWFieldFactory.getInstance().createCheckBox(parent);

		return parent;
	}

	@Override
	protected void postInitBindings()
	{
		super.postInitBindings();
	}
}
