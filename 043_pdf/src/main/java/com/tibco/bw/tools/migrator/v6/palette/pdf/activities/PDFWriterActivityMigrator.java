/*
 * Converts one PDF writer activity's stored configuration into a new PDFWriter model object. The
 * EObject overload logs through the base class, creates the instance with getActivityEObject, and
 * copies six properties: input file, input password, output directory, output name prefix, the
 * encryption flag and the print flag. The four string properties are skipped when they hold a
 * global variable reference; the two boolean flags are always copied as read. The Map overload
 * names the model attribute behind each of those six property ids, so the two overloads must list
 * the same ids.
 */
package com.tibco.bw.tools.migrator.v6.palette.pdf.activities;

import com.tibco.bw.core.design.registry.model.BWActivityModelRegistry;
import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;
import com.tibco.bw.design.api.BWActivityModelHelper;
import com.tibco.bw.migration.IBw5xActivityTypeMigrator;
import com.tibco.bw.migration.IBw5xActivityTypeResourceReferenceMigrator;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.pdf.Messages;
import com.tibco.bw.tools.migrator.v6.palette.pdf.configprops.PDFWriterActivityConfigProps;
import com.tibco.pe.model.ActivityReport;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class PDFWriterActivityMigrator extends PDFBaseActivityMigrator implements
		IBw5xActivityTypeMigrator, IBw5xActivityTypeResourceReferenceMigrator {

	@Override
	protected String getMigrationTaskMessageName() {
		return "PDFWriterActivityMigrator.PDFWriterActivity.migration.task.name.message";
	}

	/**
	 * Returns the new PDFWriter with its properties copied in, or null when no instance was
	 * created.
	 */
	@Override
	public EObject migrateActivity(final IMigrationContext iMigrationContext,
			final ConfigProps configProps, final ActivityReport activityReport)
			throws UnSupportedMigrationException {

		final ILogger logger = getLogger(iMigrationContext, configProps);
		
		PDFWriter pdfWriter = getActivityEObject(logger);
		
		// All six property copies sit inside one try block, so an exception stops the copies that
		// follow it.
		if (pdfWriter != null){
			try {
				
				// Set the input PDF file name
				String inputPDFFileName = configProps.getPropertyValueAsString(
						PDFWriterActivityConfigProps.PDFWRITER_INPUT_FILE);
				
				// Not migrate it if it is a global variable reference
				if(!MigrationUtils.isGlobalVariableReference(inputPDFFileName)){
					// When the value is a reference, the setter is skipped and the attribute keeps
					// its model default.
					pdfWriter.setInputPDFFile(inputPDFFileName);
				}
				
				// Set the input file password
				String inputPDFFilePassword = configProps.getPropertyValueAsString(
						PDFWriterActivityConfigProps.PDFWRITER_INPUT_FILE_PASSWORD);

				// Not migrate it if it is a global variable reference
				if(!MigrationUtils.isGlobalVariableReference(inputPDFFilePassword)){
					pdfWriter.setInputPDFPassword(inputPDFFilePassword);
				}
				
				// Set the output file directory
				String outputFileDirectory = configProps.getPropertyValueAsString(
						PDFWriterActivityConfigProps.PDFWRITER_OUTPUT_FILE_DIRECTORY);
				// Not migrate it if it is a global variable reference
				if(!MigrationUtils.isGlobalVariableReference(outputFileDirectory)){
					pdfWriter.setOutputPDFDir(outputFileDirectory);
				}
				
				// Set the output file prefix
				String outputFileNamePrefix = configProps.getPropertyValueAsString(
						PDFWriterActivityConfigProps.PDFWRITER_OUTPUT_FILE_NAME_PREFIX);
				// Not migrate it if it is a global variable reference
				if(!MigrationUtils.isGlobalVariableReference(outputFileNamePrefix)){
					pdfWriter.setOutputPDFNamePrefix(outputFileNamePrefix);
				}
				
				// Set the encryption flag
				boolean isOutputFileEncrypted = configProps.getPropertyValueAsBoolean(
						PDFWriterActivityConfigProps.PDFWRITER_IS_OUTPUT_FILE_ENCRYPTED);
				// Boolean flags come from getPropertyValueAsBoolean and get no global variable
				// check, unlike the string properties above.
				pdfWriter.setOutputPDFEncrypted(isOutputFileEncrypted);
				
				// Set the allow print flag
				boolean isAllowPrint = configProps.getPropertyValueAsBoolean(
						PDFWriterActivityConfigProps.PDFWRITER_ALLOW_PRINT);
				pdfWriter.setRestrictPrinting(isAllowPrint);
			} catch (Throwable e) {
				// The stack trace goes to standard error in addition to the logged message, and
				// the partly filled instance is still returned.
				e.printStackTrace();
				logger.error("Can't get the property value from PDF BW5 project:" + e.getMessage());
			}			
		}
		return pdfWriter;
	}
	
	/**
	 * Logs the creation subtask, then builds the PDFWriter through the helper registered for the
	 * PDFWriter EClass, falling back to the package factory when that extension has no helper.
	 */
	private PDFWriter getActivityEObject(final ILogger logger) {
		String logMsg = Messages.getString("PDFWriterActivityMigrator.PDFWriterActivity.migration.subtask.createPDFWriterActivity.message");
		logger.info(logMsg);							
		
		BWActivityModelExtension modelExtension = BWActivityModelRegistry.INSTANCE.getExtension(PdfPackage.eINSTANCE.getPDFWriter());
		BWActivityModelHelper activityModelHelper = modelExtension.getModelHelper();
		PDFWriter pdfWriter = null;
		if(activityModelHelper!=null){
			// The cast relies on the registered helper creating PDFWriter instances.
			pdfWriter = (PDFWriter) activityModelHelper.createInstance();
		}else{
			pdfWriter = PdfFactory.eINSTANCE.createPDFWriter();
		}
		return pdfWriter;
	}

	/**
	 * Pairs property ids 13 through 18 with their PDFWriter attributes, in the same order as the
	 * copies in the EObject overload, from the input file at 13 to the print flag at 18.
	 */
	@Override
	public Map<Byte, EAttribute> migrateActivity(
			final ConfigProps configProps, final ActivityReport activityReport)
			throws UnSupportedMigrationException {
		Map<Byte, EAttribute> activityGVMap = new HashMap<Byte, EAttribute>();		
		activityGVMap.put(PDFWriterActivityConfigProps.PDFWRITER_INPUT_FILE, PdfPackage.eINSTANCE.getPDFWriter_InputPDFFile());
		activityGVMap.put(PDFWriterActivityConfigProps.PDFWRITER_INPUT_FILE_PASSWORD, PdfPackage.eINSTANCE.getPDFWriter_InputPDFPassword());
		activityGVMap.put(PDFWriterActivityConfigProps.PDFWRITER_OUTPUT_FILE_DIRECTORY, PdfPackage.eINSTANCE.getPDFWriter_OutputPDFDir());
		activityGVMap.put(PDFWriterActivityConfigProps.PDFWRITER_OUTPUT_FILE_NAME_PREFIX, PdfPackage.eINSTANCE.getPDFWriter_OutputPDFNamePrefix());
		activityGVMap.put(PDFWriterActivityConfigProps.PDFWRITER_IS_OUTPUT_FILE_ENCRYPTED, PdfPackage.eINSTANCE.getPDFWriter_OutputPDFEncrypted());
		activityGVMap.put(PDFWriterActivityConfigProps.PDFWRITER_ALLOW_PRINT, PdfPackage.eINSTANCE.getPDFWriter_RestrictPrinting());
		return activityGVMap;
	}

}
