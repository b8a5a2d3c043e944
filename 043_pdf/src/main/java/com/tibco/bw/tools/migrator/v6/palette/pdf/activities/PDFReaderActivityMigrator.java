/*
 * Converts one PDF reader activity's stored configuration into a new PDFReader model object. The
 * EObject overload first logs through the base class, then creates the instance with
 * getActivityEObject, and then copies the input file path and password out of the byte-keyed
 * property table. A value that is a global variable reference is left unset on the model. The Map
 * overload lists, for those same two property ids, the model attribute each one fills, so the two
 * overloads must stay in step when a property is added.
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
import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.pdf.Messages;
import com.tibco.bw.tools.migrator.v6.palette.pdf.configprops.PDFReaderActivityConfigProps;
import com.tibco.pe.model.ActivityReport;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class PDFReaderActivityMigrator extends PDFBaseActivityMigrator implements IBw5xActivityTypeMigrator, IBw5xActivityTypeResourceReferenceMigrator {

	/**
	 * Pairs each property id read by the other overload with its PDFReader attribute: id 11 goes
	 * to the input file attribute and id 12 to the password attribute.
	 */
	@Override
	public Map<Byte, EAttribute> migrateActivity(
			final ConfigProps configProps, final ActivityReport activityReport)
			throws UnSupportedMigrationException {
		Map<Byte, EAttribute> activityGVMap = new HashMap<Byte, EAttribute>();		
		activityGVMap.put(PDFReaderActivityConfigProps.PDFREADER_INPUT_FILE, PdfPackage.eINSTANCE.getPDFReader_InputPDFFile());
		activityGVMap.put(PDFReaderActivityConfigProps.PDFREADER_INPUT_FILE_PASSWORD, PdfPackage.eINSTANCE.getPDFReader_InputPDFPassword());
		return activityGVMap;
	}

	/**
	 * Returns the new PDFReader with its string properties copied in, or null when no instance was
	 * created.
	 */
	@Override
	public EObject migrateActivity(final IMigrationContext iMigrationContext,
			final ConfigProps configProps, final ActivityReport activityReport)
			throws UnSupportedMigrationException {

		final ILogger logger = getLogger(iMigrationContext, configProps);
		
		PDFReader pdfReader = getActivityEObject(logger);
		
		// The property copy runs only when an instance exists; otherwise null is returned
		// untouched.
		if (pdfReader != null){
			try {
				
				// Set the input PDF file name
				String inputPDFFileName = configProps.getPropertyValueAsString(
						PDFReaderActivityConfigProps.PDFREADER_INPUT_FILE);
				
				// Not migrate it if it is a global variable reference
				if(!MigrationUtils.isGlobalVariableReference(inputPDFFileName)){
					// For a reference such as a global variable, the setter is skipped and the
					// attribute keeps its model default.
					pdfReader.setInputPDFFile(inputPDFFileName);
				}
				
				// Set the input file password
				String inputPDFFilePassword = configProps.getPropertyValueAsString(
						PDFReaderActivityConfigProps.PDFREADER_INPUT_FILE_PASSWORD);

				// Not migrate it if it is a global variable reference
				if(!MigrationUtils.isGlobalVariableReference(inputPDFFilePassword)){
					pdfReader.setInputPDFPassword(inputPDFFilePassword);
				}
			} catch (Throwable e) {
				logger.error("Can't get the property value from PDF BW5 project:" + e.getMessage());
			}			
		}
		
		iMigrationContext.getRepoAgent();
		return pdfReader;
	}

	@Override
	protected String getMigrationTaskMessageName() {
		return "PDFReaderActivityMigrator.PDFReaderActivity.migration.task.name.message";
	}	
	
	/**
	 * Logs the creation subtask, then builds the PDFReader through the helper registered for the
	 * PDFReader EClass, falling back to the package factory when that extension has no helper.
	 */
	private PDFReader getActivityEObject(final ILogger logger) {
		String logMsg = Messages.getString("PDFReaderActivityMigrator.PDFReaderActivity.migration.subtask.createPDFReaderActivity.message");
		logger.info(logMsg);							
		
		BWActivityModelExtension modelExtension = BWActivityModelRegistry.INSTANCE.getExtension(PdfPackage.eINSTANCE.getPDFReader());
		BWActivityModelHelper activityModelHelper = modelExtension.getModelHelper();
		PDFReader pdfReader = null;
		if(activityModelHelper!=null){
			// The helper returns a general EObject, so the cast relies on the helper being
			// registered for the PDFReader class.
			pdfReader = (PDFReader) activityModelHelper.createInstance();
		}else{
			pdfReader = PdfFactory.eINSTANCE.createPDFReader();
		}
		return pdfReader;
	}	
}
