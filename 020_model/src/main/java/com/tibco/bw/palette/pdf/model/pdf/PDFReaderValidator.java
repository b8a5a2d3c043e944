/*
 * Checks a PDF reader activity's settings and reports problems to the validation context, but only
 * when the input path is not bound to a process property. The path must be set; the password, from
 * the model or a bound property, is decrypted and used to open the file. A warning follows when a
 * plain file is given a password, an error when decrypting or opening fails. With no password, the
 * file is tested through the empty-string helper.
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

public class PDFReaderValidator implements ActivityConfigurationValidator{

    /**
     * This method is called whenever any activity is validated. 
     * This will determine if any errors/warnings are to be added
     * to the problem view
     **/
    public void validateBWActivityConfiguration(ActivityValidationContext pContext) {

		// Fetch the ActivityConfiguration model object from the ActivityValidationContext. 
		final PDFReader model = (PDFReader)pContext.getActivityConfigurationModel();

		// A non-empty name means the path is bound to a process property; then no checks run at
		// all.
		String inputPDFFileModul = pContext.getAttributeBindingPropertyName("inputPDFFile");
		String inputPDFFile=null;
		File file=null;
		if(inputPDFFileModul == null || "".equals(inputPDFFileModul)){
			
			inputPDFFile = model.getInputPDFFile();
			
			// An unset path is reported and stops the remaining checks.
			if(inputPDFFile == null || "".equals(inputPDFFile)){
				String message = Messages.CONFIG_INPUT_FILE_FIELD_TT;
				pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_READER__INPUT_PDF_FILE);
			}else if(inputPDFFile != null){
				file = new File(inputPDFFile);
				
				if(!file.exists()){
					String message = "";
					message = NLS.bind(Messages.CONFIG_INPUT_FILE_CANNT_FIND, inputPDFFile);
					
	    			pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_READER__INPUT_PDF_FILE);
				}

				//if password is null, empty, need to check the validity by loading the pdf.
				String userPasswordModul = pContext.getAttributeBindingPropertyName(PdfPackage.Literals.PDF_READER__INPUT_PDF_PASSWORD.getName());
				String userPassword=null;
				// The model's password is used unless the field is bound to a process property,
				// whose value is then read instead.
				if(StringUtils.IsNullOrEmpty(userPasswordModul)){
					userPassword=model.getInputPDFPassword();
				}else{
					userPassword=pContext.getProcessPropertyValue(userPasswordModul);
				}
				
				if(StringUtils.IsNotNullOrEmpty(userPassword)){
					PDDocument pdfDocument = null;
					try {
						// A decrypt failure raises AXSecurityException and is reported as a wrong
						// password on the password field.
						char[] decryptChars = ObfuscationEngine.decrypt(userPassword);
						String decryptedTemplatePwd = new String(decryptChars);
						pdfDocument = PDDocument.load(file, decryptedTemplatePwd);
						
						// Three cases: an encrypted file opened with the password, a plain file
						// given a needless password (warning), or an encrypted file whose password
						// decrypts to empty (sent to the helper).
						if(StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && pdfDocument.isEncrypted()){
							//The document contains a password to open.
							PDDocument.load(file, decryptedTemplatePwd).close();
						}else if(StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && !pdfDocument.isEncrypted()){
							//The document does not contain a password to open,no need to set the password. 
							String message = Messages.CONFIG_INPUT_PASSWORD_NOT_NEED;
							pContext.createWarning(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_READER__INPUT_PDF_PASSWORD);
						}else if(!StringUtils.IsNotNullOrEmpty(decryptedTemplatePwd) && pdfDocument.isEncrypted()){
							//The document contains a password to open, but the password is null. 
							tryDecryptingPdfUsingEmptyString(file, pContext);
						}
					} catch (IOException e) {
						String message = Messages.CONFIG_INPUT_PASSWORD_NOT_RIGHT;
						pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_READER__INPUT_PDF_PASSWORD);
						e.printStackTrace();
					} catch (AXSecurityException e) {
						String message = Messages.CONFIG_INPUT_PASSWORD_NOT_RIGHT;
						pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_READER__INPUT_PDF_PASSWORD);
						e.printStackTrace();
					} finally {
						// pdfDocument stays null when load throws, so only an opened document is
						// closed here.
						if(pdfDocument != null){
							try {
								pdfDocument.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					tryDecryptingPdfUsingEmptyString(file, pContext);
				}
			}
		}
	}
    
	/**
	 * Opens the file with no password and, if it is encrypted, again with an empty one. Only an
	 * IOException whose cause class name contains IllegalBlockSizeException yields an error on the
	 * file field; other IOExceptions are ignored.
	 */
	private void tryDecryptingPdfUsingEmptyString(File inputPDFFile, ActivityValidationContext pContext) {
		try {
			PDDocument pdfDocument = PDDocument.load(inputPDFFile);
			try {
				if(pdfDocument.isEncrypted()){
					PDDocument.load(inputPDFFile, "").close();
				}
			} finally {
				// Closing in finally releases the first document even when the second load throws.
				pdfDocument.close();
			}
		}catch (IOException e) {
			if(e.getCause()!=null && e.getCause().getClass().getName().contains("IllegalBlockSizeException")){
				String message = Messages.CONFIG_INPUT_PDF_ENC_WITH_EMPTY_STRING;
				pContext.createError(message, null, "BW-PDF-100001", PdfPackage.Literals.PDF_READER__INPUT_PDF_FILE);
				e.printStackTrace();
			}
		}
	}
	
}
