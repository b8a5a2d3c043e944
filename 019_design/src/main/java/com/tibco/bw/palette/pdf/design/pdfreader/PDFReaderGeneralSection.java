/*
 * Builds the General property page of the PDF reader activity: an input PDF file picker and a
 * password field in a two-column grid, each wrapped in an attribute binding field. doCreateControl
 * creates the controls and stores them in fields. initBindings then ties the wrappers to the
 * PDFReader model's file and password features, so the controls must exist before binding runs.
 */
package com.tibco.bw.palette.pdf.design.pdfreader;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.palette.pdf.model.utils.Messages;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class PDFReaderGeneralSection extends AbstractBWTransactionalSection
{
	private AttributeBindingField	inputPDFFileABF;
	private FilePickerField			inputPDFFile;
	private PasswordField			inputPDFPassword;
	private AttributeBindingField	inputPDFPasswordABF;

	@Override
	protected Class<?> getModelClass()
	{
		return PDFReader.class;
	}

	@Override
	protected void initBindings()
	{
		// The wrapper is bound, not the inner picker, so the model value flows through the
		// attribute binding field.
		getBindingManager().bind(this.inputPDFFileABF, this.getInput(), PdfPackage.Literals.PDF_READER__INPUT_PDF_FILE);
		getBindingManager().bind(this.inputPDFPasswordABF, this.getInput(), PdfPackage.Literals.PDF_READER__INPUT_PDF_PASSWORD);
	}

	@Override
	protected Composite doCreateControl(Composite root)
	{
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);

		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFREADER_INPUTPDFFILE, true);
		// When browsing, the picker only offers files matching *.pdf.
		this.inputPDFFile = BWFieldFactory.getInstance().createFilePickerField(parent, new String[]
		{ "*.pdf" }, "File Name");
		this.inputPDFFileABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, 0, this.inputPDFFile,
				PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
		// HORIZONTAL_ALIGN_FILL stretches the picker across the width of its grid cell.
		GridData gd_inputpdf=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		this.inputPDFFile.setLayoutData(gd_inputpdf);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFREADER_INPUTPDFPASSWORD, false);
		this.inputPDFPassword = BWFieldFactory.getInstance().createPasswordField(parent);
		// This wrapper is typed as a password primitive, unlike the string type used for the file
		// field.
		this.inputPDFPasswordABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.inputPDFPassword,
				PropertyTypeQnameConstants.PASSWORD_PRIMITIVE, true);

		return parent;
	}

	@Override
	protected void postInitBindings()
	{
		super.postInitBindings();
	}
}
