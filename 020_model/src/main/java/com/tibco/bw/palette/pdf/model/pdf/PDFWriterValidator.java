/*
 * Checks the writer activity's input template against its model fields: only the input path and
 * its password are examined, and only when the path is not bound to a process property. A set,
 * existing file is opened with the decrypted password, warning when a plain file gets one. Opening
 * or decrypting failures become password errors.
 */
package com.tibco.bw.palette.pdf.model.pdf;

import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.bw.palette.pdf.model.utils.Messages;
import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.eclipse.osgi.util.NLS;

public class PDFWriterValidator implements ActivityConfigurationValidator{

    /**
     * This method is called whenever any activity is validated. 
     * This will determine if any errors/warnings are to be added
     * to the problem view
     **/
    public void validateBWActivityConfiguration(ActivityValidationContext pContext) {

		// Fetch the ActivityConfiguration model object from the ActivityValidationContext. 
		final PDFWriter model = (PDFWriter)pContext.getActivityConfigurationModel();

		// A non-empty binding name means the path comes from a process property, and the whole
		// check is skipped.
		String inputPDFFileModul = pContext.getAttributeBindingPropertyName("inputPDFFile");
		String inputPDFFile=null;
		File file=null;
		if(inputPDFFileModul == null || "".equals(inputPDFFileModul)){
			
			inputPDFFile = model.getInputPDFFile();
			
			if(inputPDFFile == null || "".equals(inputPDFFile)){
				String message = Messages.CONFIG_INPUT_FILE_FIELD_TT;
				pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_WRITER__INPUT_PDF_FILE);
			}else if(inputPDFFile != null){
				file = new File(inputPDFFile);
				
				if(!file.exists()){
					String message = "";
					message = NLS.bind(Messages.CONFIG_INPUT_FILE_CANNT_FIND, inputPDFFile);
					
	    			pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_WRITER__INPUT_PDF_FILE);
				}

				//if password is null, empty, need to check the validity by loading the pdf.
				String userPasswordModul = pContext.getAttributeBindingPropertyName(PdfPackage.Literals.PDF_WRITER__INPUT_PDF_PASSWORD.getName());
				String userPassword=null;
				// The password field may also be bound, in which case the process property's value
				// replaces the model value.
				if(StringUtils.IsNullOrEmpty(userPasswordModul)){
					userPassword=model.getInputPDFPassword();
				}else{
					userPassword=pContext.getProcessPropertyValue(userPasswordModul);
				}
				if(StringUtils.IsNotNullOrEmpty(userPassword)){
					try {
						PDDocument pdfDocument = null;
						// Decrypt failures surface as AXSecurityException and are reported as a
						// wrong password.
						char[] decryptChars = ObfuscationEngine.decrypt(userPassword);
						String decryptedTemplatePwd = new String(decryptChars);
						pdfDocument = PDDocument.load(file, decryptedTemplatePwd);

						// A plain file with a password gives a warning; an encrypted file whose
						// password decrypts to empty goes to the empty-string helper.
						if(StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && pdfDocument.isEncrypted()){
							//The document contains a password to open.
							PDDocument.load(file, decryptedTemplatePwd).close();
						}else if(StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && !pdfDocument.isEncrypted()){
							//The document does not contain a password to open,no need to set the password. 
							String message = Messages.CONFIG_INPUT_PASSWORD_NOT_NEED;
							pContext.createWarning(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_WRITER__INPUT_PDF_PASSWORD);
						}else if(!StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && pdfDocument.isEncrypted()){
							//The document contains a password to open, but the password is null. 
							tryDecryptingPdfUsingEmptyString(file, pContext);
						}
						// The document is closed at the end of the try block, after the branch
						// checks.
						pdfDocument.close();
					} catch (IOException e) {
						String message = Messages.CONFIG_INPUT_PASSWORD_NOT_RIGHT;
						pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_WRITER__INPUT_PDF_PASSWORD);
						e.printStackTrace();
					} catch (AXSecurityException e) {
						String message = Messages.CONFIG_INPUT_PASSWORD_NOT_RIGHT;
						pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_WRITER__INPUT_PDF_PASSWORD);
						e.printStackTrace();
					}
				}else{
					// Null and empty passwords both test the file through the helper.
					tryDecryptingPdfUsingEmptyString(file, pContext);
				}
			}
		}
	}
    
	/**
	 * Opens the file once with an empty password and closes it. An IOException becomes an error on
	 * the file field only when its cause class name contains IllegalBlockSizeException; any other
	 * IOException is ignored.
	 */
	private void tryDecryptingPdfUsingEmptyString(File inputPDFFile, ActivityValidationContext pContext) {
		try {
			PDDocument.load(inputPDFFile, "").close();
		}catch (IOException e) {
			if(e.getCause()!=null && e.getCause().getClass().getName().contains("IllegalBlockSizeException")){
				String message = Messages.CONFIG_INPUT_PDF_ENC_WITH_EMPTY_STRING;
				pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_WRITER__INPUT_PDF_FILE);
				e.printStackTrace();
			}
		}
	}
	
}
