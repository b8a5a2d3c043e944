package com.tibco.bw.palette.pdf.runtime.util;

import com.tibco.bw.palette.pdf.model.comm.utils.CommonUtils;
import com.tibco.bw.palette.pdf.model.resources.SharedMessageBundle;
import com.tibco.bw.palette.pdf.runtime.exception.PDFPluginRuntimeException;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

/**
 * Fills the reader's output element with the form field values of a PDF, in the shape of the
 * reader's output schema: a tibPdfRoot element holding one element per field, named by
 * CommonUtils.fromPdfNameToSchemaName. Non-terminal fields nest their kids, checkboxes give
 * true or false, a radio button gives an element named after its selected state, and any other
 * field gives its value as text.
 */
public class OutputNodesGenerator {

	/**
	 * Loads the PDF from the file path, or from the bytes when the path is null, with the given
	 * password. A document without a form leaves the output element empty.
	 */
	public <N> void createSchema(String filePath, boolean isPwdEntered, String password, N output,
			MutableModel<N> mutableModel, NodeFactory<N> nodeFactory, ActivityContext<N> activityContext,
			ActivityLogger activityLogger, byte[] processData) throws PDFPluginRuntimeException {
		// Declared outside try so finally can close whatever was loaded, including when loading
		// itself fails and it stays null.
		PDDocument pdfDocument = null;
		try {
			if (filePath != null) {
				File pdfFile = new File(filePath);
				if (!pdfFile.isFile()) {
					throw fault(activityContext, activityLogger, SharedMessageBundle.READER_INPUT_FILE_NOT_FOUND,
							new Object[] { filePath }, null);
				}
				// With isPwdEntered false the password is ignored, so an encrypted PDF then fails
				// with InvalidPasswordException.
				pdfDocument = isPwdEntered ? PDDocument.load(pdfFile, password) : PDDocument.load(pdfFile);
			} else {
				pdfDocument = isPwdEntered ? PDDocument.load(processData, password) : PDDocument.load(processData);
			}
			PDAcroForm acroForm = pdfDocument.getDocumentCatalog().getAcroForm();
			// Returns before tibPdfRoot is added, so a PDF without a form gives an output element
			// with no children at all.
			if (acroForm == null || acroForm.getFields() == null) {
				return;
			}
			N root = nodeFactory.createElement("", "tibPdfRoot", "");
			mutableModel.appendChild(output, root);
			for (PDField field : acroForm.getFields()) {
				processField(field, root, mutableModel, nodeFactory);
			}
		} catch (InvalidPasswordException e) {
			// InvalidPasswordException is an IOException, so this catch must stay ahead of the
			// IOException one for a wrong password to get its own message.
			throw fault(activityContext, activityLogger, SharedMessageBundle.READER_INPUT_FILE_PWD_ERROR_CODE,
					new Object[] { e.getMessage() }, e);
		} catch (IOException e) {
			throw fault(activityContext, activityLogger, SharedMessageBundle.READER_INPUT_PDF_READ_ERROR,
					new Object[] { e.getMessage() }, e);
		} finally {
			if (pdfDocument != null) {
				try {
					pdfDocument.close();
				} catch (IOException e) {
					// Thrown from finally, so a close failure takes the place of any fault already
					// raised in the try block.
					throw fault(activityContext, activityLogger,
							SharedMessageBundle.READER_INPUT_TEMPLATE_CLOSE_ERROR_CODE, new Object[] { e.getMessage() }, e);
				}
			}
		}
	}

	/**
	 * Recurses once per nesting level of the form, so depth follows the field tree.
	 */
	private <N> void processField(PDField field, N parent, MutableModel<N> mutableModel, NodeFactory<N> nodeFactory)
			throws IOException {
		String partialName = field.getPartialName();
		// An unnamed field takes its parent's name, as in the output schema.
		if (partialName == null) {
			partialName = field.getParent().getPartialName();
		}
		String elementName = CommonUtils.fromPdfNameToSchemaName(partialName);
		if (field instanceof PDNonTerminalField) {
			N group = nodeFactory.createElement("", elementName, "");
			mutableModel.appendChild(parent, group);
			for (PDField kid : ((PDNonTerminalField) field).getChildren()) {
				processField(kid, group, mutableModel, nodeFactory);
			}
		} else if (field instanceof PDRadioButton) {
			// The schema offers one element per "on" state; only the selected one is written.
			String selected = field.getValueAsString();
			// Null, empty or "Off" in any case means nothing is selected; the radio then writes no
			// element, unlike every other field kind.
			if (selected != null && !selected.isEmpty() && !COSName.Off.getName().equalsIgnoreCase(selected)) {
				N group = nodeFactory.createElement("", elementName, "");
				mutableModel.appendChild(parent, group);
				// The selected state becomes the child element's name; in the reader test "blue"
				// in "color" gives color/blue with text "true".
				appendValue(group, CommonUtils.fromPdfNameToSchemaName(selected), "true", mutableModel, nodeFactory);
			}
		} else if (field instanceof PDCheckBox) {
			// Always "true" or "false", so a checkbox element is never empty.
			appendValue(parent, elementName, String.valueOf(((PDCheckBox) field).isChecked()), mutableModel, nodeFactory);
		} else {
			appendValue(parent, elementName, field.getValueAsString(), mutableModel, nodeFactory);
		}
	}

	private <N> void appendValue(N parent, String elementName, String value, MutableModel<N> mutableModel,
			NodeFactory<N> nodeFactory) {
		N element = nodeFactory.createElement("", elementName, "");
		mutableModel.appendChild(parent, element);
		// A null or empty value still adds the element, only without a text child.
		if (value != null && !value.isEmpty()) {
			mutableModel.appendChild(element, nodeFactory.createText(value));
		}
	}

	private <N> PDFPluginRuntimeException fault(ActivityContext<N> activityContext, ActivityLogger activityLogger,
			BundleMessage bundleMessage, Object[] args, Throwable cause) {
		// The fault is built whatever the log level; only the log entry depends on it.
		if (activityLogger.isErrorEnabled()) {
			activityLogger.error(bundleMessage, args);
		}
		return new PDFPluginRuntimeException(activityContext, new LocalizedMessage(bundleMessage, args), cause);
	}
}
