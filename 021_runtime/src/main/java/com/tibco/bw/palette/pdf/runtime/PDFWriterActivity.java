/*
 * Fills the AcroForm fields of a PDF template from the activity's XML input, can stamp a text or
 * image watermark, sets print permission and optional password encryption, and returns either the
 * saved file path or the PDF bytes. execute locks the instance and delegates to evalOutput.
 * evalOutput flattens the input tree into a map of dotted element paths plus a few reserved keys
 * through fetchProcessInputValues. It then loads the template, either copied to an output file by
 * createOutputFileAndDirectory or read as a bundled resource by getTemplateArray. setField writes
 * the values into the form, and createOutputNode builds the result element.
 */
package com.tibco.bw.palette.pdf.runtime;

import com.tibco.bw.palette.pdf.model.comm.utils.CommonUtils;
import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.resources.SharedMessageBundle;
import com.tibco.bw.palette.pdf.runtime.common.util.XMLUtil;
import com.tibco.bw.palette.pdf.runtime.exception.PDFPluginRuntimeException;
import com.tibco.bw.palette.pdf.runtime.util.PdfWriterModelHelper;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.genxdm.Model;
import org.genxdm.NodeKind;
import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;

/**
 * Synchronous activity whose configuration is injected into activityConfig. init must run before
 * execute, because it caches the class loader and font path that execute and the watermark step
 * read.
 */
public class PDFWriterActivity<N> extends SyncActivity<N> implements PDFContants{
	/**
	 * Set in init from the activity context and used only to pretty-print input and output nodes
	 * for debug logging.
	 */
	private ClassLoader contextClassloader = null;
	
	/**
	 * Injected activity configuration, read on every run for the template path and password,
	 * output directory, name prefix, encryption, print restriction and output mode.
	 */
	@Property
	public PDFWriter activityConfig;
	/**
	 * TrueType font file path copied from the configuration in init and passed to the text
	 * watermark helper, so a configuration change takes effect only after a new init.
	 */
	private String unicodeTTFFilePath = null;

	/**
	 * Runs super.init first so the activity context and logger are ready, then captures the values
	 * that later runs reuse.
	 */
	@Override
	public void init() throws ActivityLifecycleFault {
		super.init();
		if (getActivityLogger().isDebugEnabled()) {
			activityLogger.debug(
					RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED,
					new Object[] { "init()",
							activityContext.getActivityName(),
							activityContext.getProcessName(),
							activityContext.getDeploymentUnitName(),
							activityContext.getDeploymentUnitVersion() });
		}
		
		this.contextClassloader = activityContext.getClassLoader();
		this.unicodeTTFFilePath = activityConfig.getTTFFile();
	}

	/**
	 * Logs the call while the activity context is still available, then hands off to the
	 * superclass teardown.
	 */
	@Override
	public void destroy() {
		if (getActivityLogger().isDebugEnabled()) {
			activityLogger.debug(
					RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED,
							new Object[] { "destroy()",
									activityContext.getActivityName(),
									activityContext.getProcessName(),
									activityContext.getDeploymentUnitName(),
									activityContext.getDeploymentUnitVersion() });
		}
		super.destroy();
	}

	/**
	 * Builds the output node for one input document. An ActivityFault from evalOutput propagates
	 * unchanged, and any other exception is printed and wrapped in a PDFPluginRuntimeException
	 * carrying the generic writer runtime message.
	 */
	@Override
	public N execute(N input, ProcessContext<N> processContext)
			throws ActivityFault,PDFPluginRuntimeException{
		if (activityLogger.isDebugEnabled()){
			activityLogger.debug(
					RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED, new Object[] {
							"execute()", activityContext.getActivityName(), activityContext.getProcessName(), 
							activityContext.getDeploymentUnitName(), activityContext.getDeploymentUnitVersion() });
			// Serializing the input costs a full tree walk, so it happens only when debug logging
			// is enabled.
			final String serializedInputNode = XMLUtil.serializeNodeWithPrettyFormat(input,
					processContext.getXMLProcessingContext(), contextClassloader);
			
			activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_INPUT, new Object[] {
					activityContext.getActivityName(),
					serializedInputNode });
		}
		
		N result = null;
		// Holding the instance lock means concurrent jobs on one activity instance fill, protect
		// and save their PDFs one at a time.
		synchronized(this) {
			
			try 
			{
				result = evalOutput(input,processContext.getXMLProcessingContext());
			} 
			catch (ActivityFault e) 
			{
				throw e;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				throw new PDFPluginRuntimeException(activityContext,
						new LocalizedMessage(SharedMessageBundle.WRITER_CONFIG_ERROR_RUNTIME_MSG), e);
			}
			
			if (activityLogger.isDebugEnabled()) {				
				final String serializedOutputNode = XMLUtil
						.serializeNodeWithPrettyFormat(result,processContext.getXMLProcessingContext(), contextClassloader);
				activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_OUTPUT, new Object[] {
						activityContext.getActivityName(),
						serializedOutputNode,
						activityContext.getActivityName()});
			}
		}
		return result;
	}
	
	
	/**
	 * Returns the bytes of a template, looking it up first as a class loader resource and falling
	 * back to treating the same string as a filesystem path. Any read failure is rethrown as a
	 * plain Exception with the cause message appended.
	 */
	private byte[] getTemplateArray(String template) throws Exception {
        ClassLoader moduleClassLoader = getActivityContext().getClassLoader();
        URL url = moduleClassLoader.getResource(template);
        
        
        // No resource was found, so the string is opened as a file path relative to the working
        // directory unless it is absolute.
        if(url == null) {
            File file = new File(template);
            // The buffer is sized from File.length, narrowed to int, and filled by a single read
            // call.
            byte[] bytesArray = new byte[(int) file.length()];
            
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                fis.read(bytesArray); //read file into bytes[]
            } catch(Exception e) {
                throw new Exception("Error while reading Private Key file. " + e.getMessage());
            } finally {
                try {
                    if(fis != null) {
                        fis.close();
                    }
                } catch(IOException e) {}
            }
            return bytesArray;
        } else {
            // Resource streams have no known length, so they are copied in 16 KiB chunks until
            // read returns -1.
            int capacity = 16 * 1024;
            InputStream is = null;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                is = url.openStream();
                byte[] bytes = new byte[capacity];
                
                int numRead = 0;
                while((numRead = is.read(bytes)) > -1) {
                    buffer.write(bytes, 0, numRead);
                }
                buffer.flush();
                return buffer.toByteArray();
            } catch(Exception e) {
                throw new Exception("Error while reading Private Key file. " + e.getMessage());
            } finally {
                if(is != null) {
                    try {
                        is.close();
                    } catch(IOException e) {}
                }
            }
        }
    }
	
	
/**
 * Runs one fill, in this order: flatten input, resolve the password, choose the watermark, load
 * the template, fill fields, watermark, protect, save, close, build output. In file mode the
 * returned node holds the output path. In process-data mode it holds the saved PDF bytes and no
 * file is written.
 */
private N evalOutput(N inputData, ProcessingContext<N> processingContext) throws Exception {
		
		if (activityLogger.isDebugEnabled()) {
			activityLogger.debug(SharedMessageBundle.WRITER_INSIDE_EVAL);
		}
		if(activityLogger.isInfoEnabled()) {
			activityLogger.info(SharedMessageBundle.WRITER_INFO_INIT_INPUT_FILE_WITH_NAME, new Object[] {activityConfig.getInputPDFFile()});
			activityLogger.info(SharedMessageBundle.WRITER_INFO_INIT_OUTPUT_FILE_PATH, new Object[] {activityConfig.getOutputPDFDir()});
			activityLogger.info(SharedMessageBundle.WRITER_INFO_INIT_OUTPUT_FILE_NAME_PREFIX, new Object[] {activityConfig.getOutputPDFNamePrefix()});
		}
		
		N inputRootElement=null;
		Model<N> model=null;
		N rootelements = null;
		PDDocument pdf = null;
		String userPwdForOPEnc = null;
		String perRunOPFileNameWithPath = null;
		boolean shouldWatermarkPages=false;
		
		// True selects in-memory mode: the template comes from a bundled resource and the result
		// is returned as bytes rather than written to disk.
		boolean isProcessData=activityConfig.isIsAcceptProcessData();
		
		// Receives the saved PDF only in process-data mode, and stays empty in file mode.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		String outputFileNameWithPath = null;
				
		model=processingContext.getMutableContext().getModel();
		inputRootElement=model.getRoot(inputData);
		if (model.getNodeKind(inputRootElement)==NodeKind.DOCUMENT)
		{
			inputRootElement = model.getFirstChildElement(inputRootElement);
		}
				
		try{
			rootelements = model.getRoot(inputData);
			
		}catch(Throwable e){
			LocalizedMessage bundlemessage = new LocalizedMessage(
					SharedMessageBundle.WRITER_CONFIG_ERROR_RUNTIME_MSG);
			if (activityLogger.isErrorEnabled()) {
				activityLogger.error(
				SharedMessageBundle.WRITER_CONFIG_ERROR_RUNTIME_MSG,
				new Object[] { e });
			}
		
			new ActivityLifecycleFault(bundlemessage, e);
		}
		
		// When the input has no root, the output reuses the inputPDFFilePath parameter value as
		// the path, or "" if absent, with an empty byte array and no PDF work.
		if (rootelements == null) {
			if (activityLogger.isWarnEnabled()) {
				activityLogger.warn(SharedMessageBundle.COMMON_WRITER_WARN_CODE);
			}
			if (activityLogger.isDebugEnabled()) {
				activityLogger.debug(SharedMessageBundle.WRITER_DEBUG_CODE, new Object[] {"Trying to set property value."});
			}
			String inputFileNameWithPath = getInputParameterStringValueByName(
					inputData, processingContext, "inputPDFFilePath");
			String outputFileNameSameAsInput = inputFileNameWithPath;
			
			return createOutputNode(processingContext, outputFileNameSameAsInput,activityConfig.isIsAcceptProcessData(), os.toByteArray());
		} 
		// Keys are dotted element paths for ordinary inputs, plus reserved keys such as
		// userPwdForOpEnc, outputFileNameWithPath, no, watermarkStringValue and
		// watermarkImageValue.
		Map<String,String> inputValues = fetchProcessInputValues(model, rootelements);
		if (activityConfig.isOutputPDFEncrypted())
		{
			userPwdForOPEnc = inputValues.get("userPwdForOpEnc");
			if(activityLogger.isInfoEnabled()){
				activityLogger.info(SharedMessageBundle.WRITER_INFO_INIT_OUTPUT_ENCRYPT,new Object[] { activityConfig.isOutputPDFEncrypted() });
			}
			
			// A user password that carries the security engine's encryption prefix is decrypted
			// before use. A failure to decrypt aborts the run with the password decrypt error
			// message.
			try {
			  	if (ObfuscationEngine.hasEncryptionPrefix(userPwdForOPEnc)) {
			  		char[] decryptChars = ObfuscationEngine.decrypt(userPwdForOPEnc);
					userPwdForOPEnc = new String(decryptChars);
			        if (activityLogger.isDebugEnabled()) {
			        	activityLogger.debug(SharedMessageBundle.READER_INPUT_ENCRYPT_PREFIX_EXIST);
			        }
			    }
			} catch (AXSecurityException e){
				LocalizedMessage bundlemessage1 = new LocalizedMessage(SharedMessageBundle.READER_INPUT_PDFPWD_DECRYPT_ERROR);
	    		if(activityLogger.isErrorEnabled()){
	    			activityLogger.error(SharedMessageBundle.READER_INPUT_PDFPWD_DECRYPT_ERROR);
	    		}
	    		throw new PDFPluginRuntimeException(activityContext,
				bundlemessage1);	
			}
		}
		if(activityLogger.isInfoEnabled()){
			activityLogger.info(SharedMessageBundle.WRITER_INFO_INIT_RESTRICT_PRINTING,new Object[] { activityConfig.isRestrictPrinting() });
		}
		
		// the "no" key carries the yes/no watermark flag
		String shouldOPHaveWatermark = inputValues.get("no");
        // The watermark flag is set only when the reserved key holds "yes" in any case. A missing
        // key or any other value leaves the pages unmarked.
        if (shouldOPHaveWatermark != null && shouldOPHaveWatermark.equalsIgnoreCase("yes")) {
            shouldWatermarkPages = true;           	
        }
				
		try{
			
			// File mode copies the configured template to a per-run output file first, then loads
			// and later overwrites that copy in place.
			if(!isProcessData){
				outputFileNameWithPath = inputValues.get("outputFileNameWithPath");
				perRunOPFileNameWithPath=createOutputFileAndDirectory(outputFileNameWithPath);

				
				if(activityLogger.isInfoEnabled()){
					activityLogger.info(SharedMessageBundle.WRITER_INFO_EVAL_OUTPUT_PATH, new Object[] {perRunOPFileNameWithPath});
				}

				File perRunOPFileNameWithPathFile = null;
				
				perRunOPFileNameWithPathFile = new File(perRunOPFileNameWithPath);
				// The template password from the configuration opens the copy, and the stream is
				// closed as soon as PDFBox has parsed it.
				String decryptedTemplatePwd = activityConfig.getInputPDFPassword();
				FileInputStream templateStream = new FileInputStream(perRunOPFileNameWithPathFile);
				try {
					pdf = PDDocument.load(templateStream, decryptedTemplatePwd);
				} finally {
					templateStream.close();
				}
			}
			else{
				
				// The bundled template name joins process and activity names with no separator,
				// e.g. process "p.Main" and activity "Write" give
				// "/Schemas/.pdf/PDFWriter/p.MainWrite.pdf".
				String processName =activityContext.getProcessName();
				String activityName=activityContext.getActivityName();
				String inputTemplateFileName=processName+activityName;
			
				byte[] inputDataArray = getTemplateArray("/Schemas/.pdf/PDFWriter/"+inputTemplateFileName+".pdf");
				
				InputStream inputStream = new ByteArrayInputStream(inputDataArray);
				String decryptedTemplatePwd = activityConfig.getInputPDFPassword();
				
				pdf = PDDocument.load(inputStream, decryptedTemplatePwd);
			}
			// Fields must be filled before watermarking and protection, since protect and save
			// operate on the filled document.
			setField(pdf,inputValues);
            
            if (shouldWatermarkPages) {
            	
            	// A text watermark takes precedence, and the image is used only when no
            	// watermarkStringValue entry exists.
            	String wmAsStr = inputValues.get("watermarkStringValue");
           	 if(wmAsStr != null) {
           		if (activityLogger.isDebugEnabled()) {
           			activityLogger.debug(SharedMessageBundle.WRITER_WATERMARK_IS_IMAGE_APPLY, new Object[] {wmAsStr});
           		}
           		PdfWriterModelHelper.applyWatermark(wmAsStr, pdf,unicodeTTFFilePath);
           	 }
           	 else{
           		 	String wmImgAsStr = inputValues.get("watermarkImageValue");
           		 	
           		 if (StringUtils.IsNotNullOrEmpty(wmImgAsStr)) {
           			 // The image arrives as Base64 text and is decoded to raw bytes for ImageIO.
           			 byte[] decodedWatermarkStr = Base64.decodeBase64(wmImgAsStr.getBytes());
           			 InputStream bais = new ByteArrayInputStream(decodedWatermarkStr);
                 		
                     try {
                     	if (activityLogger.isDebugEnabled()) {
                     		activityLogger.debug(SharedMessageBundle.WRITER_WATERMARK_IS_IMAGE_BUFFER_APPLY);
                     	}
                     	BufferedImage imageBufferForWM = ImageIO.read(bais);
                     	// ImageIO.read returns null for data it cannot decode as an image, and in
                     	// that case no watermark is applied and no error is raised.
                     	if (imageBufferForWM != null) {
                     		PdfWriterModelHelper.applyWatermark(imageBufferForWM,pdf);
                     	}
                     	
                     } catch (IOException ioe) {
                     	LocalizedMessage bundlemessage = new LocalizedMessage(
                     			SharedMessageBundle.WRITER_LOAD_WATERMARK_IMAGE_IOEXCEPTION);
                     	if(activityLogger.isErrorEnabled()){
                     		activityLogger.error(SharedMessageBundle.WRITER_LOAD_WATERMARK_IMAGE_IOEXCEPTION, new Object[] {ioe});
                     	}
                     	throw new PDFPluginRuntimeException(activityContext,bundlemessage,ioe);
                     }
           		 }
           	 }
            }
			
		    // Starts from the document's current permissions and changes only the print right, so
		    // other rights carry over from the template.
		    AccessPermission ap = pdf.getCurrentAccessPermission();
		    int keyLength = 256;
			// allow printing unless it is restricted
			ap.setCanPrint(!activityConfig.isRestrictPrinting());
					 
			// Undoes the removal flag that setField may have set on an encrypted template, so the
			// protection policy applied next is kept on save.
			pdf.setAllSecurityToBeRemoved(false);
			
			// Without encryption, a policy with null passwords is still passed to protect,
			// carrying the print permission.
			StandardProtectionPolicy spp = new StandardProtectionPolicy(null, null, ap);
			if(activityConfig.isOutputPDFEncrypted()){
				// The owner password is the template password, or a random UUID when none is
				// configured, so a blank configuration still yields a non-empty owner password.
				String ownerPwd = activityConfig.getInputPDFPassword();
				if (ownerPwd == null || ownerPwd.isEmpty()) {
					ownerPwd = UUID.randomUUID().toString();
				}
				spp = new StandardProtectionPolicy(ownerPwd, userPwdForOPEnc, ap);
				// 256-bit keys make PDFBox use AES-256 for the standard security handler.
				spp.setEncryptionKeyLength(keyLength);
				if(activityLogger.isDebugEnabled()){
					activityLogger.debug(SharedMessageBundle.WRITER_OUTPUT_PDF_ENCRYPT);
				}
			}
			pdf.protect(spp);
			
			if (activityLogger.isDebugEnabled()) {
				activityLogger.debug(SharedMessageBundle.WRITER_PDDOCUMENT_SAVE);
			}
			
			// Process-data mode keeps the PDF in memory, while file mode overwrites the per-run
			// copy created earlier.
			if(isProcessData){
				pdf.save(os);
			}
			else{
				pdf.save(perRunOPFileNameWithPath);
			}
			
		} catch(IOException ioe){
			LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_READ_OR_SAVE_OUTPUT_PDF_FAIL);
			if(activityLogger.isErrorEnabled()){
				activityLogger.error(SharedMessageBundle.WRITER_READ_OR_SAVE_OUTPUT_PDF_FAIL, new Object[] {ioe});
			}
			throw new PDFPluginRuntimeException(activityContext, bundlemessage, ioe);
		} finally{
			try{
				if(pdf!=null){
					pdf.close();
				}
				if (activityLogger.isDebugEnabled()) {
					activityLogger.debug(SharedMessageBundle.WRITER_PDDOCUMENT_CLOSE);
				}
			} catch (IOException ioe){
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_PDF_NOT_CLOSED_CODE);
				if(activityLogger.isErrorEnabled()){
					activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_PDF_NOT_CLOSED_CODE, new Object[] {ioe});
				}
				throw new PDFPluginRuntimeException(activityContext, bundlemessage, ioe);
			}			
		}
		
		// In file mode these bytes are empty because nothing was saved to os.
		byte[] bytes = os.toByteArray();//entire output pdf as bytes
		Base64Codec.encodeBase64(bytes);
		
		return createOutputNode(processingContext,perRunOPFileNameWithPath,activityConfig.isIsAcceptProcessData(),bytes);
	}
	
	/**
	 * Fills the PDFW_OutputParameters element from buildActivityOutput with exactly one child.
	 * That child is processedData holding the PDF as canonical Base64 text when
	 * isIsAcceptProcessdata is true, otherwise outputPDFFilePath holding the path.
	 */
	private N createOutputNode(ProcessingContext<N> processingContext, String outputPath, boolean isIsAcceptProcessdata, final byte[] processData){
		
		N output = buildActivityOutput(processingContext);
		
		MutableModel<N> mutableModel = processingContext.getMutableContext().getModel();
		NodeFactory<N> nodeFactory = mutableModel.getFactory(output);
		
		TypedContext<N, N> tc = processingContext.getTypedContext(null);
		AtomBridge<N> atomBridge = tc.getAtomBridge();
		N atom=null;
		
		if(activityLogger.isDebugEnabled()){
			activityLogger.debug(SharedMessageBundle.WRITER_OUTPUT_SCHEMA_CREATED);
		}
			
		if(isIsAcceptProcessdata){
			
			N processedData = nodeFactory.createElement("","processedData","");
			mutableModel.appendChild(output, processedData);
			
			// The atom bridge turns the raw bytes into an xs:base64Binary value whose canonical
			// lexical form becomes the text node.
			atom= atomBridge.createBase64Binary(processData);
			N valueNode = nodeFactory.createText(atomBridge.getC14NForm(atom));
			mutableModel.appendChild(processedData , valueNode);
			
		}
		else{
			N correctedElementNameForSchemaNode = nodeFactory.createElement("","outputPDFFilePath","");
			mutableModel.appendChild(output, correctedElementNameForSchemaNode);
			
			N outputPathNode = nodeFactory.createText(outputPath);
			mutableModel.appendChild(correctedElementNameForSchemaNode, outputPathNode);
			
		}	
		
		return output;
		
	}
	
	/**
	 * Resolves and validates the per-run output path, creates the file if needed, and copies the
	 * configured input template into it. An explicit path is used as given after checks. With no
	 * path, the name is built in the configured output directory from a prefix and a random UUID.
	 * Every validation or I/O failure is logged and thrown as a PDFPluginRuntimeException.
	 */
	private String createOutputFileAndDirectory(String outputFileNameWithPath) throws PDFPluginRuntimeException{
		
		String perRunOPFileNameWithPath = null;
		String fs = File.separator;
		if (outputFileNameWithPath != null) 
		{
			if(activityLogger.isDebugEnabled()){
				activityLogger.debug(SharedMessageBundle.WRITER_OUTPUT_FILE_NAME_WITH_PATH);
			}

			String outputFileDir = null;
			String outputFileName = null;
			
			File file = new File(outputFileNameWithPath);
			
			// An explicit path that names an existing directory is rejected with the output file
			// empty error.
			if(file.isDirectory() && !file.isFile()){
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_FILE_EMPTY);
				if(activityLogger.isErrorEnabled()){
					activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_EMPTY);
				}
				throw new PDFPluginRuntimeException(activityContext, bundlemessage);
			
			}
			// The absolute form always contains a separator, so the split at the last separator
			// yields both parts, e.g. "/out/report.PDF" gives directory "/out" and name
			// "report.PDF".
			outputFileNameWithPath = file.getAbsolutePath();			
			int indexOfFileSeparator = outputFileNameWithPath.indexOf(fs);
			if (indexOfFileSeparator >= 0) {
				outputFileDir = outputFileNameWithPath.substring(0,outputFileNameWithPath.lastIndexOf(fs));
				outputFileName = outputFileNameWithPath.substring(
						outputFileNameWithPath.lastIndexOf(fs) + 1,
						outputFileNameWithPath.length());
			}
			
						File outputDir=null;
			if (outputFileDir == null){
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_DIR_EMPTY);
	    		if(activityLogger.isErrorEnabled()){
	    			activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_DIR_EMPTY);
	    		}
	    		throw new PDFPluginRuntimeException(activityContext,
				bundlemessage);			
			}
			else
			{
				outputDir = new File(outputFileDir);
				if (!(outputDir.isDirectory()))
				{
					LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_DIR_INVALID,
							new String[] { outputFileDir });
					if (activityLogger.isErrorEnabled()) {
						activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_DIR_INVALID,
								new String[] { outputFileDir });
					}
					throw new PDFPluginRuntimeException(activityContext,
					bundlemessage);
				}
			}
			if(outputFileName == null || outputFileName.equals("") ){
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_FILE_EMPTY);
	    		if(activityLogger.isErrorEnabled()){
	    			activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_EMPTY);
	    		}
	    		throw new PDFPluginRuntimeException(activityContext,
				bundlemessage);			
			}		
			// A name with no dot, or whose only dot comes first, fails here, e.g. ".pdf" has
			// indexOf('.') 0 and is rejected.
			if(outputFileName.indexOf('.') <= 0)
			{
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_FILE_EXT_INVALID,
						new String[] { outputFileName });
				if (activityLogger.isErrorEnabled()) {
					activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_EXT_INVALID,
							new String[] { outputFileName });
				}
				throw new PDFPluginRuntimeException(activityContext,
				bundlemessage);
			}
			
			// The extension is the text after the last dot and must equal "pdf" ignoring case, so
			// "report.PDF" passes and "report.pdf.txt" fails.
			String fileExtension = outputFileName.substring(
					outputFileName.lastIndexOf('.') + 1,
					outputFileName.length());
			if (!fileExtension.equalsIgnoreCase("pdf")) 
			{
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_FILE_EXT_INVALID,
						new String[] { outputFileName });
				if (activityLogger.isErrorEnabled()) {
					activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_EXT_INVALID,
							new String[] { outputFileName });
				}
				throw new PDFPluginRuntimeException(activityContext,
				bundlemessage);
			}
			perRunOPFileNameWithPath = outputFileNameWithPath;
			
		} 
		else if (outputFileNameWithPath == null)
		{	
			// With no explicit path, the configured output directory must be non-empty and already
			// exist.
			String outputFilePath = activityConfig.getOutputPDFDir();
			if(outputFilePath==null||"".equals(outputFilePath)){
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_DIR_EMPTY);
	    		if(activityLogger.isErrorEnabled()){
	    			activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_DIR_EMPTY);
	    		}
	    		throw new PDFPluginRuntimeException(activityContext,
				bundlemessage);
			}
			File outputDir = new File(outputFilePath);
			if (!(outputDir.isDirectory()))
			{
				LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.WRITER_OUTPUT_DIR_INVALID,
						new String[] { outputFilePath });
				if (activityLogger.isErrorEnabled()) {
					activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_DIR_INVALID,
							new String[] { outputFilePath });
				}
				throw new PDFPluginRuntimeException(activityContext,
				bundlemessage);
			}
			
			String perRunOPFileNamePrefix =activityConfig.getOutputPDFNamePrefix();
			String localRunOutputFileName=null;
			
			// With no prefix configured, the input template's base name is used, e.g.
			// "/tpl/invoice.pdf" gives prefix "invoice".
			if(StringUtils.IsNullOrEmpty(perRunOPFileNamePrefix)){
				String inputFileNameWithPath = activityConfig.getInputPDFFile();
				String inputFileName = inputFileNameWithPath.substring(inputFileNameWithPath.lastIndexOf(fs)+1);
				perRunOPFileNamePrefix = inputFileName.substring(0,inputFileName.lastIndexOf(".") );
			}
			
			// The UUID suffix keeps runs from colliding, e.g. "invoice" + uuid + ".pdf" in the
			// output directory.
			String uidToAPpend=UUID.randomUUID().toString();
			localRunOutputFileName = perRunOPFileNamePrefix+uidToAPpend+".pdf";
			
			perRunOPFileNameWithPath = outputFilePath + fs + localRunOutputFileName;
		}
		
		File output = new File(perRunOPFileNameWithPath);
		
		// An existing file at the path is left in place here, and the copy below replaces its
		// contents.
		if (!output.exists()) {
			try {				
				output.createNewFile();
			} catch (IOException ioe) {
				LocalizedMessage bundlemessage = new LocalizedMessage(
						SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
				if(activityLogger.isErrorEnabled()){
					activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
				}
				throw new PDFPluginRuntimeException(activityContext, bundlemessage, ioe);

			}
		}
		//copying input file to output file. now writing input template content to it.
		FileChannel sourceChannel = null;
		FileChannel destination = null;
		// Copying the template makes the output file the document that evalOutput loads, fills and
		// saves back in place.
		File input = new File(activityConfig.getInputPDFFile());
		
		try {
			sourceChannel = new FileInputStream(input).getChannel();
			destination = new FileOutputStream(output).getChannel();
			// One transferFrom call starting at position 0 with the source size as count copies
			// the template into the opened output channel.
			destination.transferFrom(sourceChannel, 0, sourceChannel.size());
		} catch (FileNotFoundException fnfe) {
			LocalizedMessage bundlemessage = new LocalizedMessage(
					SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
			if(activityLogger.isErrorEnabled()){
				activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
			}
			throw new PDFPluginRuntimeException(activityContext, bundlemessage, fnfe);

		} catch (IOException ioe) {
			LocalizedMessage bundlemessage = new LocalizedMessage(
					SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
			if(activityLogger.isErrorEnabled()){
				activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
			}
			throw new PDFPluginRuntimeException(activityContext, bundlemessage, ioe);
		}
		finally{
			// Both channels are closed independently, and a close failure is reported as a file
			// creation error.
			if (sourceChannel != null)
			{
				try
				{
					sourceChannel.close();
				}
				catch(IOException ioe)
				{
					LocalizedMessage bundlemessage = new LocalizedMessage(
							SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
					if(activityLogger.isErrorEnabled()){
						activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
					}
					throw new PDFPluginRuntimeException(activityContext, bundlemessage, ioe);
				}
			}
			if (destination != null)
			{
				try
				{
					destination.close();
				}
				catch(IOException ioe)
				{
					LocalizedMessage bundlemessage = new LocalizedMessage(
							SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
					if(activityLogger.isErrorEnabled()){
						activityLogger.error(SharedMessageBundle.WRITER_OUTPUT_FILE_CREATION_ERROR);
					}
					throw new PDFPluginRuntimeException(activityContext, bundlemessage, ioe);
				}
			}
		}
		return perRunOPFileNameWithPath;
	
	}

	
	/**
	 * Flattens the input tree depth-first into a string map. Children go on a stack, so siblings
	 * are visited last-first and a later-visited duplicate key overwrites an earlier one. Besides
	 * path keys, certain element names fill reserved keys for the password, output path and
	 * watermark.
	 */
	private Map<String,String> fetchProcessInputValues(Model<N> model,N rootElements){
		
		Map<String,String> inputValues = new HashMap<String,String>();
		
		Iterable<N> inputParam = model.getChildElements(rootElements);
		
		N rootChildren=null;
		N childNodes=null;
		
		Iterator<N> rootIter = inputParam.iterator();
		Iterator<N> nonRootIter=null;
		
		Stack<N> paramStack = new Stack<N>();
		
		N topNode=null;
	
		boolean isWatermarkRelated = false;
			
		// An input root without child elements yields an empty map, which later makes setField
		// skip all field filling.
		if(model.hasChildren(rootElements)) {
			while(rootIter.hasNext()) 
			{
				rootChildren= rootIter.next();
				paramStack.push(rootChildren);	
			}
		} 
		else
		{
			return inputValues;//this route is when process doesnot have any input.
		}		
		
		// Each popped node is first checked for reserved names, then stored under its dotted path
		// unless it is a wrapper root or watermark-related, and finally its child elements are
		// pushed.
		while(!paramStack.isEmpty()){
		
			topNode = paramStack.pop();
			if (model.getLocalName(topNode) != null) 
			{				
				
				// Wrapper elements are only matched here to keep them out of the path map, while
				// their children are still traversed.
				boolean isInputRoot = model.getLocalName(topNode).contains("PDFW_InputParameters");
				boolean isSchemaRoot = model.getLocalName(topNode).equals("TIBCOROOT");
				isWatermarkRelated = false;				
				
				// A userPassword element is stored under the reserved key and also, since it is
				// not excluded, under its dotted path.
				if (model.getLocalName(topNode).equals("userPassword"))
	    		{
	    			inputValues.put("userPwdForOpEnc", model.getStringValue(topNode));
	    		}
				// An empty outputPDFFilePath leaves the reserved key absent, which sends
				// createOutputFileAndDirectory to its generated-name branch.
				if (model.getLocalName(topNode).equals("outputPDFFilePath"))
	    		{
	    			String outputPDFFilePath=model.getStringValue(topNode);
	    			if(StringUtils.IsNotNullOrEmpty(outputPDFFilePath)){
	    				inputValues.put("outputFileNameWithPath", outputPDFFilePath);
	    			}
	    		}				
				// The watermark container is only excluded from the path map, while its content
				// children are handled below.
				if (model.getLocalName(topNode).equals("watermark"))
	    		{
	    			isWatermarkRelated = true;
	    		}
	            // Binary content sets the watermark flag "no" to "yes" with the Base64 image text,
	            // or to "no" when the element has no string value.
	            if (model.getLocalName(topNode).equals("binaryContent"))
	            {
	            	isWatermarkRelated = true;
	            	String watermarkAsStr = model.getStringValue(topNode);
	            	if (watermarkAsStr != null) {
	            		inputValues.put("no", "yes");
	            	    inputValues.put("watermarkImageValue", watermarkAsStr);
	            	}
	            	else{
	            		inputValues.put("no", "no");
	            	}
	            	 
	            }
	            else if (model.getLocalName(topNode).equals("textContent")) {
	            	// Text content sets the flag to "yes" even with a null value, in which case no
	            	// watermarkStringValue is stored and evalOutput falls through to the image
	            	// branch.
	            	isWatermarkRelated = true;
	            	 String watermark = model.getStringValue(topNode);
	            	 if (watermark != null) {
	            		 inputValues.put("no", "yes");
	            	     inputValues.put("watermarkStringValue", watermark);
	            	 }
	            	 else{
	            		 inputValues.put("no", "yes");
	            	 }
	            }
			
            // isWatermarkRelated is reset for each node, so only the watermark elements themselves
            // are excluded, not their siblings.
            if(!isInputRoot && !isSchemaRoot && !isWatermarkRelated){
				String ancestor = constructAncestorsOfNode(model,topNode);
				inputValues.put(ancestor,model.getStringValue(topNode));
			}
            
			// Child elements are pushed whether or not the node itself was stored, so nested
			// fields under wrappers are still reached.
			if(model.hasChildren(topNode)) 
			{
				nonRootIter = model.getChildElements(topNode).iterator();
				while(nonRootIter.hasNext()) 
				{
					childNodes= nonRootIter.next();
					paramStack.push(childNodes);;
				}		
			}
			
		}
		}
		return inputValues;
	}
	
	/**
	 * Builds the map key for a node as dotted local names from below the TIBCOROOT ancestor down
	 * to the node. For example TIBCOROOT > form > name gives "form.name". Direct children of
	 * TIBCOROOT or of a PDFW_InputParameters element, and nodes without a parent, use just their
	 * own name.
	 */
	private String constructAncestorsOfNode(Model<N> model, N node)
	{
		StringBuilder ancestors = new StringBuilder();
		String parentName = "";
		Stack<String> ancestorStack = new Stack<String>();
		N parent = model.getParent(node);
		String returnedAncestorValue=null;
		
		// A node whose own name contains PDFW_InputParameters is keyed by that name alone.
		if(model.getLocalName(node).contains("PDFW_InputParameters")){
			return model.getLocalName(node);
		}
		if(parent==null){
			return model.getLocalName(node);
		}
		
		parentName = model.getLocalName(parent);
		
		if(parentName.contains("PDFW_InputParameters")){
			return model.getLocalName(node);
		}
		// Direct children of TIBCOROOT are keyed by their own name, matching top-level form field
		// names.
		if(parentName.equals("TIBCOROOT")){
			return model.getLocalName(node);
		}
		else
		{
			ancestorStack.push(model.getLocalName(node));
			// The climb stops at the first ancestor whose name contains TIBCOROOT, or at the top
			// when no parent remains. Any other names on the way, including PDFW_InputParameters,
			// become part of the key.
			while (!parentName.contains("TIBCOROOT"))
			{
				ancestorStack.push(parentName);
				N grandParent = model.getParent(parent);
				if (grandParent == null)
				{
					break;
				}
				parentName=model.getLocalName(grandParent);
				parent=grandParent;
			}
			// Popping reverses the collected names into root-to-leaf order, with a dot between
			// names but none after the last.
			while(!ancestorStack.isEmpty())
			{
				String stValue=ancestorStack.pop();
				ancestors.append(stValue);
				if(ancestorStack.size()!=0)
				{
					ancestors.append(".");
				}
			}
			returnedAncestorValue =ancestors.toString();
		}
		return returnedAncestorValue;
	}
	
	/**
	 * Writes map values into the AcroForm fields and returns the same document. Top-level
	 * non-terminal fields go to processFields, which handles their children. All other top-level
	 * fields go to processField.
	 */
	private PDDocument setField(PDDocument pdfDocument, Map<String, String> pdfValues) throws IOException,PDFPluginRuntimeException {

		Map<String, String> temppdfValues = new HashMap<String, String>();

		// Marks an encrypted template for unprotected saving. evalOutput later clears this flag
		// before applying its own policy.
		if (pdfDocument.isEncrypted()) {
			pdfDocument.setAllSecurityToBeRemoved(true);
		}
		PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();
		PDAcroForm acroForm = docCatalog.getAcroForm();

		// Asks viewers to regenerate field appearances, so values set here show even where PDFBox
		// draws no new appearance stream.
		acroForm.setNeedAppearances(true);
		if (pdfValues.isEmpty()) {
			if (activityLogger.isDebugEnabled()) {
				activityLogger.debug(SharedMessageBundle.WRITER_INPUT_SCHEMA_EMPTY);
			}
			return pdfDocument;
		} else {
			Iterator<Map.Entry<String, String>> iter = pdfValues.entrySet()
					.iterator();
			if (iter.hasNext()) {
				// Drops any XFA form data so the AcroForm field values written below are what the
				// document carries.
				acroForm.setXFA(null);
				List<PDField> fields = acroForm.getFields();
				// Now set values as per schema element
				for (Iterator<PDField> it = fields.iterator(); it.hasNext();) {
					Object pdfObj = it.next();
					// Grouping fields carry no value themselves, so their children are walked
					// instead.
					if (pdfObj instanceof PDNonTerminalField) {
						processFields((PDField) pdfObj, pdfValues);
					} else {
						processField((PDField) pdfObj, pdfValues);
					}

				}
			}

		}
		return pdfDocument;
	}

	/**
	 * Sets one field from the map, with the key taken from its fully qualified name converted to
	 * schema form. Text and choice fields change only when the key is present. A checkbox is
	 * checked only for the exact string "true" and is unchecked in every other case, including a
	 * missing key. A radio button is set per widget, as described below.
	 */
	private void processField(PDField field, Map<String, String> pdfValuesmap) throws IOException,PDFPluginRuntimeException {

		Object pdfObj = null;
		PDTextField pdt;
		PDCheckBox ck;
		PDChoice c;

		String name = CommonUtils.fromPdfNameToSchemaName(field
				.getFullyQualifiedName());

		pdfObj = field;

		if (pdfObj instanceof PDRadioButton) {
			if (pdfObj instanceof PDTerminalField) {
				PDRadioButton radioButton = (PDRadioButton) pdfObj;
				List<PDAnnotationWidget> widgets = radioButton.getWidgets();
				for (PDAnnotationWidget widget : widgets) {
					// The keys of each widget's normal appearance dictionary are its appearance
					// state names, one of which is usually "Off".
					Set<COSName> radioButtonKeySet = ((COSDictionary) widget
							.getAppearance().getNormalAppearance()
							.getCOSObject()).keySet();
					List<String> radioButtonValues = radioButton
							.getExportValues();
					for (Iterator<COSName> radioButtonWidgetIter = radioButtonKeySet
							.iterator(); radioButtonWidgetIter.hasNext();) {
						COSName radioButtonCOSName = radioButtonWidgetIter
								.next();
						String widgetName = radioButtonCOSName.getName();

						// The Off state is never selectable, so only the widgets' on-state names
						// are matched.
						if (widgetName.equalsIgnoreCase("off")) {
							continue;
						} else {
							String fieldPartialName = CommonUtils
									.fromPdfNameToSchemaName(field
											.getFullyQualifiedName());
							String widgetFullSchemaName = CommonUtils
									.fromPdfNameToSchemaName(widgetName);
							// Each radio option has its own map key, field name plus "." plus
							// state name, e.g. "gender.male". An input of "true", in any case,
							// selects that option.
							String fullWidgetName = fieldPartialName + "."
									+ widgetFullSchemaName;
							if (pdfValuesmap.containsKey(fullWidgetName)
									&& pdfValuesmap.get(fullWidgetName)
											.equalsIgnoreCase("true")) {
								String radioValue = widgetName;
								// A numeric state name is used as an index into the export values,
								// e.g. state "1" with exports ["A","B"] sets "B". Any other name
								// is used as the value directly.
								try {
									radioValue = radioButtonValues
											.get(Integer.parseInt(widgetName));
								} catch (NumberFormatException nfe) {
									// appearance state name is the value itself
								}
								radioButton.setValue(radioValue);
							}
						}
					}
				}
			}

		} else if (pdfObj instanceof PDTextField) {
			// Plain text fields take the mapped string unchanged, and a missing key leaves any
			// existing value.
			pdt = (PDTextField) pdfObj;
			
			if (pdfValuesmap.containsKey(name))
				pdt.setValue(pdfValuesmap.get(name));

		} else if (pdfObj instanceof PDCheckBox) {
			ck = (PDCheckBox) pdfObj;
			
			// The comparison is case-sensitive, so "TRUE" or "yes" unchecks the box.
			if (pdfValuesmap.containsKey(name)
					&& "true".equals(pdfValuesmap.get(name)))
				ck.check();
			else
				ck.unCheck();
		} else if (pdfObj instanceof PDChoice) {
			c = (PDChoice) pdfObj;
			if (pdfValuesmap.containsKey(name))
				c.setValue(pdfValuesmap.get(name));
		}
	}

	/**
	 * Walks the children of a non-terminal field, setting text, radio, checkbox and choice kids,
	 * then recursing so nested groups are reached. Terminal fields passed in return immediately.
	 * Text and choice kids use different key forms.
	 */
	private void processFields(PDField field, Map<String, String> pdfValuesmap) throws IOException,PDFPluginRuntimeException {

		if (field instanceof PDNonTerminalField) {
			PDNonTerminalField terminalField = (PDNonTerminalField) field;

			PDTextField pdt;
			PDCheckBox ck;
			PDChoice c;

			List<PDField> kids = terminalField.getChildren();

			if (kids != null) {
				Iterator<PDField> kidsIter = kids.iterator();

				Object pdfObj = null;
				PDField kid = null;
				String partialname = null;
				int count = 0;

				while (kidsIter.hasNext()) {
					pdfObj = kidsIter.next();
					if (pdfObj instanceof PDField) {
						kid = (PDField) pdfObj;
						// count is the 1-based position among the kids, used to name unnamed
						// checkboxes.
						count++;
						if ("".equals(kid.getPartialName())
								|| kid.getPartialName() == null) {
							partialname = "";
						} else {
							partialname = CommonUtils
									.fromPdfNameToSchemaName(kid
											.getPartialName());
						}
						String fieldSimpleName = pdfObj.getClass()
								.getSimpleName();
						String fieldFullName = CommonUtils
								.fromPdfNameToSchemaName(kid
										.getFullyQualifiedName());
						// The exact class simple name is compared, so only fields whose runtime
						// class is PDTextField, PDRadioButton or PDCheckBox take these branches,
						// while the choice branch uses instanceof.
						if ("PDTextField".equals(fieldSimpleName)) {
							pdt = (PDTextField) pdfObj;
							// set the value like a normal PDTextField
							if (pdfValuesmap.containsKey(fieldFullName))
								pdt.setValue(pdfValuesmap.get(fieldFullName));
						} else if ("PDRadioButton".equals(fieldSimpleName)) {

							// Radio kids reuse processField so their per-option keys are built the
							// same way as for top-level radio buttons.
							processField(kid, pdfValuesmap);
						} else if ("PDCheckBox".equals(fieldSimpleName)) {

							ck = (PDCheckBox) pdfObj;

							// Checkbox keys use the partial name only. An unnamed one is keyed by
							// its parent's converted name plus "_noNameChild" and its position,
							// e.g. third kid of "grp" gives "grp_noNameChild3".
							if ("".equals(ck.getPartialName())
									|| ck.getPartialName() == null) {
								partialname = CommonUtils
										.fromPdfNameToSchemaName(kid.getParent()
												.getPartialName())
										+ "_noNameChild" + count;
							} else {
								partialname = CommonUtils
										.fromPdfNameToSchemaName(kid
												.getPartialName());
							}
							if (pdfValuesmap.containsKey(partialname)
									&& "true".equals(pdfValuesmap
											.get(partialname)))
								ck.check();
							else
								ck.unCheck();
						} else if (pdfObj instanceof PDChoice) {

							// Choice kids are looked up by their converted partial name, not their
							// full name.
							c = (PDChoice) pdfObj;
							if (pdfValuesmap.containsKey(partialname))
								c.setValue((pdfValuesmap.get(partialname)));
						}
					} else {

						continue;
					}
					// The recursion returns at once for terminal kids and descends only into
					// nested non-terminal groups.
					processFields(kid, pdfValuesmap);
				}
			} else {
				return;
			}

		} else {
			return;
		}

	}

	/**
	 * Reads the string value of the first child element with the given local name, passing a null
	 * namespace. It returns an empty string when no such element exists.
	 */
	public String getInputParameterStringValueByName(N inputData,
			ProcessingContext<N> processContext, String parameterName) {
		Model<N> model = processContext.getMutableContext().getModel();
		N parameter = model.getFirstChildElementByName(inputData, null,
				parameterName);
		if (parameter == null) {
			return "";
		}
		return model.getStringValue(parameter);
	}

	/**
	 * Same lookup as the string variant, but a missing element yields false.
	 */
	public boolean getInputParameterBooleanValueByName(N inputData,
			ProcessingContext<N> processContext, String parameterName) {
		Model<N> model = processContext.getMutableContext().getModel();
		N parameter = model.getFirstChildElementByName(inputData, null,
				parameterName);
		if (parameter == null) {
			return false;
		}
		String valueStr = model.getStringValue(parameter);
		// Boolean.parseBoolean accepts only "true" in any case, so "yes" or "1" gives false.
		return Boolean.parseBoolean(valueStr);
	}	
	
	/**
	 * Builds a fresh document holding a single empty PDFW_OutputParameters element in the
	 * activity's output namespace with prefix ns0, and returns that element rather than the
	 * document node, so createOutputNode appends children to it directly.
	 */
	protected N buildActivityOutput(ProcessingContext<N> processContext) {
		FragmentBuilder<N> builder = processContext.newFragmentBuilder();
		Model<N> model = processContext.getModel();
		// endDocument sits in finally so the builder is left balanced even when reading the output
		// type or starting the element throws.
		builder.startDocument(null, "xml");
			try {
				builder.startElement(activityContext.getActivityOutputType().getTargetNamespace(), "PDFW_OutputParameters", "ns0");
				builder.endElement();
			}
				finally {
				builder.endDocument();
			}
			
		N output = builder.getNode();
		N resultList = model.getFirstChild(output);
		return resultList;
	}
	
	private void constructNewPdfVals(Map<String, String> pdfValues, Map<String, String> newMap) {
		Set<String> keyStrs = pdfValues.keySet();

		for (String keyStr: keyStrs) {
			String temp = "";
			if (keyStr.lastIndexOf(".") > 0) {
				temp = keyStr.substring(keyStr.lastIndexOf(".") + 1);
			} else {
				temp = keyStr;
			}
			newMap.put(temp, pdfValues.get(keyStr));
		}
	}   	
}
