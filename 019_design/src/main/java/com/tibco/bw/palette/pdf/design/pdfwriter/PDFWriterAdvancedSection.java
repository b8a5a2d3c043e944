/*
 * Builds the Advanced property page of the PDF writer activity, with a restrict-printing checkbox
 * and a TrueType font file picker. doCreateControl lays them out in a two-column grid.
 * initBindings then links them to the PDFWriter model's restrict-printing and TTF file features,
 * so the controls must be created first.
 */
package com.tibco.bw.palette.pdf.design.pdfwriter;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.palette.pdf.model.utils.Messages;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PDFWriterAdvancedSection extends AbstractBWTransactionalSection
{
	private Button				restrictPrinting;
	private FilePickerField		unicodeTTFFile;
	private AttributeBindingField	unicodeTTFFileABF;

	@Override
	protected Class<?> getModelClass()
	{
		return PDFWriter.class;
	}

	@Override
	protected void initBindings()
	{
		// The checkbox binds directly to the model, while the font file goes through its attribute
		// binding wrapper.
		getBindingManager().bind(this.restrictPrinting, this.getInput(), PdfPackage.Literals.PDF_WRITER__RESTRICT_PRINTING);
		getBindingManager().bind(this.unicodeTTFFileABF, this.getInput(), PdfPackage.Literals.PDF_WRITER__TTF_FILE);
	}

	@Override
	protected Composite doCreateControl(Composite root)
	{
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_RESTRICTPRINTING, false);
		this.restrictPrinting = BWFieldFactory.getInstance().createCheckBox(parent);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.PDFWRITER_TTFFILEFORWATERMARK, false);
		// Browsing is limited to *.ttf files, and the picker is then wrapped so its value can be
		// bound as a string.
		this.unicodeTTFFile = BWFieldFactory.getInstance().createFilePickerField(parent, new String[]
		{ "*.ttf" }, "File Name");
		this.unicodeTTFFileABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, 1, this.unicodeTTFFile,
				PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

		return parent;
	}
}
