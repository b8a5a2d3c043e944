/*
 * Builds the design-time schemas of the PDF writer activity. The input schema is generated from
 * the fields of a configured PDF template, the output schema carries the written file path, and
 * the fault types are the plugin's shared ones. getInputType first reads the settings through
 * GVResolver, which may return a process property's default value instead of the stored attribute.
 * It decrypts the template password and records whether the output is encrypted, then passes path,
 * flag and password to SchemaGenerator to fill the root sequence. The password fields and the flag
 * are set by the first stage and read by the second in the same call.
 */
package com.tibco.bw.palette.pdf.design.pdfwriter;

import com.tibco.bw.core.design.resource.util.EncryptionService;
import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.pdf.design.PDFExceptionsSchema;
import com.tibco.bw.palette.pdf.design.util.GVResolver;
import com.tibco.bw.palette.pdf.design.util.SchemaGenerator;
import com.tibco.bw.palette.pdf.design.util.SchemaPrintService;
import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.bw.palette.pdf.model.logs.LogUtil;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;
import com.tibco.bw.palette.pdf.model.resources.SharedMessageBundle;
import com.tibco.bw.palette.pdf.model.utils.Messages;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

public class PDFWriterSignature extends BWActivitySignature {
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/pdfWriterActivity";
	/**
	 * Holds the last input element built; it is returned on success and set to null when schema
	 * generation fails.
	 */
	protected XSDElementDeclaration inputType;
	private String encryptedTemplatePwd = null;
	/**
	 * Plain template password, or empty when none is configured; it is package-visible, unlike the
	 * encrypted form.
	 */
	String decryptedTemplatePwd = null;
	private boolean shouldEncryptOP = false;
	
	/**
	 * The namespace combines the fixed prefix, the configuration and a suffix, so the input and
	 * output schemas of one activity get distinct namespaces.
	 */
	protected final String getTargetNameSpace(Configuration config, String suffix) {
		return createNamespace(new Object[]{getTargetNamespacePrefix(),  config, suffix});
	}

	/**
	 * Subclasses can override this to change the namespace base used by getTargetNameSpace.
	 */
	protected String getTargetNamespacePrefix() {
		return TARGET_NS;
	}

	@Override
	public boolean hasInput() {
		return true;
	}
	
	@Override
	public boolean hasOutput() {
		return true;
	}

	@Override
	public XSDElementDeclaration getInputType(Configuration config) {
		String namespace = getTargetNameSpace(config, "Input");
		XSDSchema schema = XSDUtility.createSchema(namespace);
		XSDModelGroup rootGroup = XSDUtility.addComplexTypeElement(schema, "PDFW_InputParameters",
                "PDFW_InputParametersType", XSDCompositor.SEQUENCE_LITERAL);
		
		PDFWriter pdfWriter = (PDFWriter) getDefaultEMFConfigObject(config);
		String inputPDFFilePath = null;
		try {
			inputPDFFilePath = GVResolver.getPropertyValue(pdfWriter, PdfPackage.Literals.PDF_READER__INPUT_PDF_FILE.getName());
			// With no template there are no fields to read, so the bare root element is returned
			// at once, without compiling the schema or logging the other settings.
			if (StringUtils.IsNullOrEmpty(inputPDFFilePath)) {
				LogUtil.getLogger().error(SharedMessageBundle.WRITER_INPUT_TEMPLATE_NOT_SPECIFIED, new Object[] { inputPDFFilePath });
				inputType = schema.resolveElementDeclaration("PDFW_InputParameters");
				return inputType;
			} else {
				LogUtil.getLogger().info(SharedMessageBundle.INFO_INPUT_PDF_PATH, new Object[] { inputPDFFilePath });
			}
			
			//Decrypt the template password
			encryptedTemplatePwd = GVResolver.getPropertyValue(pdfWriter, PdfPackage.Literals.PDF_READER__INPUT_PDF_PASSWORD.getName());
			// A stored password is decrypted for opening the template; an absent one becomes an
			// empty string rather than null.
			if(StringUtils.IsNotNullOrEmpty(encryptedTemplatePwd)) {
				decryptedTemplatePwd = EncryptionService.INSTANCE.getEncryptor().decrypt(encryptedTemplatePwd);
				LogUtil.getLogger().info(SharedMessageBundle.INFO_INPUT_PDF_PASSWORD_DECRYPTED);
			}else {
				decryptedTemplatePwd = "";
			}
			
			if (pdfWriter.isOutputPDFEncrypted()) {
				shouldEncryptOP = true;
				LogUtil.getLogger().info(SharedMessageBundle.INFO_OUTPUT_PDF_ENCRYPTED, new Object[] { "Yes" });				
			} else {
				shouldEncryptOP = false;
				LogUtil.getLogger().info(SharedMessageBundle.INFO_OUTPUT_PDF_ENCRYPTED, new Object[] { "No" });
			}
			
			String outputPDFPath = GVResolver.getPropertyValue(pdfWriter, PdfPackage.Literals.PDF_WRITER__OUTPUT_PDF_DIR.getName());
			// A missing output directory is only logged; schema generation still proceeds.
			if (StringUtils.IsNullOrEmpty(outputPDFPath)) {
					LogUtil.getLogger().error(SharedMessageBundle.WRITER_OUTPUT_FILE_EMPTY);
			} else {
				LogUtil.getLogger().info(SharedMessageBundle.INFO_OUTPUT_PDF_PATH, new Object[] { outputPDFPath });
			}
			
			String outputPDFFileNamePrefix = GVResolver.getPropertyValue(pdfWriter, PdfPackage.Literals.PDF_WRITER__OUTPUT_PDF_NAME_PREFIX.getName());
			if (StringUtils.IsNotNullOrEmpty(outputPDFFileNamePrefix)) {
				LogUtil.getLogger().info(SharedMessageBundle.INFO_OUTPUT_PDF_NAME_PREFIX, new Object[] { outputPDFFileNamePrefix });
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		//Generate Input Schema
		try 
		{
			SchemaGenerator schemaGenerator = new SchemaGenerator("writer");
			if (inputPDFFilePath != null && inputPDFFilePath != "")
            {
				schemaGenerator.createSchema(inputPDFFilePath, shouldEncryptOP, decryptedTemplatePwd, rootGroup);
				// The schema is compiled only after SchemaGenerator has added the field elements,
				// and the root is then resolved again from the compiled schema.
				schema = compileSchema(schema);
				inputType = schema.resolveElementDeclaration("PDFW_InputParameters");
            }
			SchemaPrintService.printSchema(schema);
		} catch (IOException e) {
			// An IOException caused by IllegalBlockSizeException is logged as a
			// template-encryption problem, and one with any other cause is not logged. One with no
			// cause is reported as a template processing error, and every case clears inputType.
			if (e.getCause() != null) {
				if (e.getCause().getClass().getName().contains("IllegalBlockSizeException")) {
					String message = Messages.CONFIG_INPUT_PDF_ENC_WITH_EMPTY_STRING;
					LogUtil.getLogger().error(message);
					e.printStackTrace();
				}	
			} else {
				String message = NLS.bind(Messages.IO_TEMPLATE_FILE_PROCESSING_ERROR, inputPDFFilePath);
				LogUtil.getLogger().error(message);
				e.printStackTrace();	
			}
			inputType = null;
		} catch (Exception e) {
			LogUtil.getLogger().error("Error when creating input schema");
			inputType = null;
		}
		return inputType;
	}

	@Override
	public XSDElementDeclaration getOutputType(Configuration config) {
		XSDElementDeclaration outPutType = null;
		try
		{
			String namespace = getTargetNameSpace(config, "Output");
			XSDSchema outPutSchema = XSDUtility.createSchema(namespace);
			
			XSDModelGroup rootOutPut = XSDUtility.addComplexTypeElement(outPutSchema, "PDFW_OutputParameters",
	                "PDFW_OutputParametersType", XSDCompositor.SEQUENCE_LITERAL);
			
			// The output holds a single required string, outputPDFFilePath, that occurs exactly
			// once.
			XSDUtility.addSimpleTypeElement(rootOutPut, "outputPDFFilePath", "string",  1, 1);
			
			outPutSchema = compileSchema(outPutSchema);
			outPutType = outPutSchema.resolveElementDeclaration("PDFW_OutputParameters");
		}
		catch(Exception e){
			e.printStackTrace();
			outPutType = null;
		}
		
		return outPutType;
	}
	
	@Override
	public List<XSDElementDeclaration> getFaultTypes(Configuration config) {
		List<XSDElementDeclaration> faultType = null;
		// Fault types come from PDFExceptionsSchema and do not depend on the configuration.
		faultType = PDFExceptionsSchema.getPDFPluginFaultTypes();
		return faultType;
	}

}
