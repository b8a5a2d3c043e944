/*
 * Fills a PDF form template and saves the result as a new PDF file, working as an activity with
 * design-time schemas and a runtime eval step. At configuration time setConfigParms reads the
 * template path and password, output, print, encryption and font options, and builds an input
 * schema from the template's form fields. That schema is round-tripped through XSD text, and fixed
 * output and error schemas are loaded from the classpath. At run time eval turns the input tree
 * into a map of path-to-value entries and copies the template to a per-run output file. It then
 * loads that copy, sets the form fields from the map, optionally watermarks it, applies
 * permissions and protection, and saves over the copy. The schema getters fall back to the
 * superclass until setConfigParms has stored the schemas, so configuration must run first for the
 * custom terms to appear.
 */
package com.tibco.plugin.pdf.writer.model;

import com.tibco.bw.store.RepoAgent;
import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityRuntimeException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.pdf.exceptions.PdfPluginRuntimeException;
import com.tibco.plugin.pdf.logging.LogUtil;
import com.tibco.bw.palette.pdf.runtime.util.PDRadioCollectionChoiceKidReference;
import com.tibco.plugin.pdf.utils.CommonUtils;
import com.tibco.plugin.pdf.utils.ErrorNodesCreator;
import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.plugin.pdf.utils.SchemaGenerator;
import com.tibco.sdk.MMessageBundle;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import javax.imageio.ImageIO;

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
import org.bouncycastle.util.encoders.Base64;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Configuration fields are written by setConfigParms; during eval only decryptedTemplatePwd is
 * written, by setField, and each eval call works on its own output file and PDDocument.
 */
public class PdfWriterModel extends Activity
{

    private static final long serialVersionUID = 1L;
    /**
     * Schema which is derived from the form-fields present along with their data types
     */
    private SmSchema inputSchema;
    /**
     * Static output schema, loaded from the plugin resources.
     */
    private SmSchema outputSchema;
    /**
     * Static error schema, loaded from the plugin resources.
     */
    private SmSchema errorSchema;
    /**
     * Absolute path of the template PDF, resolved in setConfigParms; eval copies this file to each
     * run's output before filling it.
     */
    private String inputFileNameWithPath;
    /**
     * Last path component of the template, such as a.pdf; its part before the last dot becomes the
     * default output name prefix.
     */
    private String inputFileName;
    /**
     * Configured output folder, used only when the run input supplies no outputPDFFilePath.
     */
    private String outputFilePath;
    /**
     * Prefix for generated output names; when empty, the template name without its extension is
     * used instead.
     */
    private String outputFileNamePrefix = "";

    /**
     * Keys under which fetchProcessInputValues stores special values next to the field entries;
     * eval reads them back through the same constants.
     */
    private static final String OP_USR_PWD = "userPwdForOpEnc";
    private static final String OP_FILE_ABS_PATH = "outputFileNameWithPath";
    /**
     * The entry stored under this key holds the watermark flag; eval treats only yes, in any
     * letter case, as true.
     */
    private static final String SHOULD_WATERMARK = "no";
    private static final String OP_WM_STR_VALUE = "watermarkStringValue";
    private static final String OP_WM_IMG_BUFFER = "watermarkImageValue";
    
    /**
     * Template password exactly as configured, possibly still carrying the encryption prefix.
     */
    private String encryptedTemplatePwd = null;
    /**
     * Plain template password used to open the per-run copy; stays null when no password is
     * configured.
     */
    private String decryptedTemplatePwd = null;
    
    /**
     * Set from isOutputPDFEncrypted; when true, eval takes the user password from input and
     * encrypts the saved file, and the flag is also passed to the schema generator.
     */
    private boolean shouldEncryptOP = false;
    private final String ownerPwdForOPEnc = null;
   
    // This holds the radio collection button and their child names for matching later.
    // This should be filled while constructing schema.
    
    private Map<String, List<PDRadioCollectionChoiceKidReference>> rcChioceKidsHolder = null;
    
    /**
     * Handed to AccessPermission.setCanPrint before the document is protected.
     */
    private boolean isPrintingAllowed = true;
    
    /**
     * Font file passed to the text watermark; setConfigParms requires it to have a TTF extension.
     */
    private String unicodeTTFFilePath = null; 
    
    /**
     * Holds no resources of its own, so nothing is released here.
     */
    public void destroy() throws Exception
    {
    }

    /**
     * Runs at configuration time: collects the options, then builds the three schemas; I/O,
     * password and parse failures become an ActivityException carrying the cause.
     */
    @Override
    public void setConfigParms(XiNode configParms, RepoAgent agent,
            ProcessDefinitionContext pdc) throws ActivityException
    {
        super.setConfigParms(configParms, agent, pdc);
        String inputPDFFilePath = XiChild.getString(configParms,
                ExpandedName.makeName("inputPDFFile"));

        // Without a template path nothing can be generated, so the method returns before touching
        // the schemas and the getters keep whatever they held.
        if (StringUtils.IsNullOrEmpty(inputPDFFilePath))
        {
            return;
        }
        // Cleared first so that a failure further down leaves no stale input schema in use.
        this.inputSchema = null;
        SchemaGenerator schemaGenerator = null;
        try
        {               
            // Generator used in writer mode; after createSchema its mutable schema and
            // radio-choice map are read back.
            schemaGenerator = new SchemaGenerator("writer");
           
            // Each configuration child is matched by its expanded name; unknown names are ignored,
            // and the directory, file name and font entries are taken only when non-empty.
            for (Iterator itr = configParms.getChildren(); itr.hasNext();)
            {
                XiNode temp = (XiNode) itr.next();
                if (temp.getName().getExpandedForm()
                        .equals("inputPDFFile"))
                {
                    this.inputFileNameWithPath = temp.getStringValue();
                    if (this.inputFileNameWithPath == null)
                    {
                        LogUtil.warnTrace("BW-PDFWriter-410001");
                    }
                }
                else if (temp.getName().getExpandedForm()
                        .equals("inputPDFPassword"))
                {
                	// An empty or missing value leaves decryptedTemplatePwd unchanged.
                	encryptedTemplatePwd = temp.getStringValue();
                    if (StringUtils.IsNotNullOrEmpty(encryptedTemplatePwd))
                    {
                    	// A value carrying the encryption prefix is decrypted; any other non-empty
                    	// value is used as the plain password, so both forms are accepted.
                    	if(!ObfuscationEngine.hasEncryptionPrefix(encryptedTemplatePwd)){
                            this.decryptedTemplatePwd = encryptedTemplatePwd;
                            
                        } else {
                            char[] decryptChars = ObfuscationEngine.decrypt(encryptedTemplatePwd);
                            this.decryptedTemplatePwd = new String(decryptChars);
                        } 
                       
                    }     
                }
                else if (temp.getName().getExpandedForm()
                        .equals("isOutputPDFEncrypted"))
                {
                    // Only the exact string true turns output encryption on.
                    if (temp.getStringValue().equals("true"))
                    {
                        shouldEncryptOP = true;
                    }
                    else
                    {
                        shouldEncryptOP = false;
                    }
                }
                else if (temp.getName().getExpandedForm()
                        .equals("outputPDFDirectory")
                        && temp.getStringValue() != null
                        && !temp.getStringValue().isEmpty())
                {
                    this.outputFilePath = temp.getStringValue();
                }
                else if (temp.getName().getExpandedForm()
                        .equals("outputPdfFileName")
                        && temp.getStringValue() != null
                        && !temp.getStringValue().isEmpty())
                {
                    // Because empty values are skipped by the condition, the default empty prefix
                    // remains in that case.
                    this.outputFileNamePrefix = temp.getStringValue();
                }
                	else if (temp.getName().getExpandedForm()
                        .equals("allowPrint")){
                	if (temp.getStringValue().equals("true")){
                	isPrintingAllowed = false;
                	}
                    else{
                    	isPrintingAllowed = true;
                    }
                }
                else if (temp.getName().getExpandedForm()
                        .equals("unicodeTTFFile")
                        && temp.getStringValue() != null
                        && !temp.getStringValue().isEmpty())
                {
                	unicodeTTFFilePath = temp.getStringValue();
                	if(unicodeTTFFilePath != null) {
                        String extension = "";
                        // The extension is the text after the last dot, but only when that dot
                        // lies after the last slash or backslash; e.g. C:\fonts\Arial.TTF gives
                        // TTF and passes, while /fonts.d/arial gives an empty extension and is
                        // rejected.
                        int dotIndex = unicodeTTFFilePath.lastIndexOf('.');
                        int separatorIndex = Math.max(unicodeTTFFilePath.lastIndexOf('/'), unicodeTTFFilePath.lastIndexOf('\\'));
                        if (dotIndex > separatorIndex) {
                        	extension = unicodeTTFFilePath.substring(dotIndex + 1);
                        }
                        if (!extension.equalsIgnoreCase("TTF")) {
                        	CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510018", "PdfActivityException");    
                        }
                	}
                      
                }
                
            }
            
            if ((this.inputFileNameWithPath != null)
                    && !this.inputFileNameWithPath.isEmpty())
            {
                // The template path is resolved against the working directory and its last
                // component kept; e.g. forms/a.pdf run from /app becomes /app/forms/a.pdf with
                // name a.pdf.
                File f = new File(inputFileNameWithPath);
                String fs = File.separator;
                this.inputFileNameWithPath = f.getAbsolutePath();
                if (this.inputFileNameWithPath.indexOf(fs) >= 0)
                {
                    this.inputFileName = inputFileNameWithPath.substring(this.inputFileNameWithPath.lastIndexOf(fs)+1);
                }
                else
                    this.inputFileName = this.inputFileNameWithPath;
            }
            else
            {
                // Reached when the loop found no usable inputPDFFile value; it is logged and
                // thrown as a configuration error.
                LogUtil.errorTrace("BW-PDFWriter-510002");
                throw new ActivityException(
                        MMessageBundle.getMessage("BW-PDFWriter-510002"));
            }

            // The generator opens the template with the plain password and builds the schema from
            // its form fields; the encryption flag is passed along too.
            schemaGenerator.createSchema(this.inputFileNameWithPath,
                    this.shouldEncryptOP, decryptedTemplatePwd);
            this.inputSchema = schemaGenerator.getMyMutableSchema();

            // The generated schema is serialized to XSD text and parsed back, so the schema kept
            // for the activity is the parsed one rather than the generator's mutable object.
            XSDWriter writer = new XSDWriter();     
            
            
            StringWriter sw = new StringWriter();
            // Visiting the schema with a NamespaceCounter gathers the namespaces the XSD writer
            // has to import.
            NamespaceCounter nc = new NamespaceCounter();
            try
            {
                this.inputSchema.accept(nc);            
            }
            catch (SmException sme)
            {
                LogUtil.writerErrorTrace(sme);
                throw new ActivityException("",null,sme);
            }

            writer.write(this.inputSchema, sw, nc.getImportedNamespaces());
            String schemaAsStr = sw.getBuffer().toString();
            // getBytes uses the platform default charset, and the parser reads those bytes from an
            // in-memory stream.
            InputStream stream = new ByteArrayInputStream( schemaAsStr.getBytes() );
            InputSource source = new InputSource(stream);         
            // Cleared before parsing so that a parse failure leaves inputSchema null.
            this.inputSchema = null;
            try
            {
                this.inputSchema = SmParseSupport.parseSchema(source);
                // Radio collection choice references recorded by the generator; setField looks
                // them up by a field's fully qualified name to check or uncheck choice kids.
                rcChioceKidsHolder = schemaGenerator.getNullHandlerMap();
               
            }
            catch(SAXException sae){
                LogUtil.writerErrorTrace(sae);
                throw new ActivityException("",null,sae);
            }
            
            // The output and error schemas are fixed files on the classpath, parsed again on each
            // configuration.
            StreamProvider providerOP = new ClassPathProvider(this.getClass());
            InputStream streamOP = providerOP.getStreamAtPath("/com/tibco/plugin/pdf/writer/resources/schemas/pdfoutput.xsd");
            InputSource sourceOP = new InputSource(streamOP);
            outputSchema = SmParseSupport.parseSchema(sourceOP);

            StreamProvider provider = new ClassPathProvider(this.getClass());
            InputStream errorStream = provider
                    .getStreamAtPath("/com/tibco/plugin/pdf/resources/schemas/Error.xsd");
            InputSource errorSource = new InputSource(errorStream);
            this.errorSchema = SmParseSupport.parseSchema(errorSource);

            
        }
        catch (IOException ioe)
        {
            // Each checked failure is logged and rethrown with its message and cause, so the
            // configuration error shows the underlying reason.
            LogUtil.writerErrorTrace(ioe, ioe.getMessage());
            throw new ActivityException(ioe.getMessage(),null,ioe);
        }
        catch (AXSecurityException axse)
        {
            LogUtil.writerErrorTrace(axse, axse.getMessage());
            throw new ActivityException(axse.getMessage(),null,axse);
        }
        catch (SAXException sae)
        {
            LogUtil.writerErrorTrace(sae, sae.getMessage());
            throw new ActivityException(sae.getMessage(),null,sae);
        }
    }

    /**
     * Logs the template path, output folder, prefix and print option once the activity is
     * initialized; no state is changed.
     */
    @Override
    public void init(ActivityContext context) throws ActivityException
    {
        super.init(context);
        LogUtil.logInfoTrace("BW-PDFWriter-310002",inputFileNameWithPath);
        LogUtil.logInfoTrace("BW-PDFWriter-310003",outputFilePath);
        LogUtil.logInfoTrace("BW-PDFWriter-310004",outputFileNamePrefix);
        LogUtil.logInfoTrace("BW-PDFWriter-310005",Boolean.toString(!isPrintingAllowed));
    }

    /**
     * Runs once per process instance and returns a PDFW_OutputParameters node naming the written
     * file; failures inside the main try block delete that file before the error is raised.
     */
    public XiNode eval(ProcessContext processContext, XiNode inputData)
            throws ActivityException
    {
    	LogUtil.logDebugTrace("BW-PDFWriter-210013", "");
        // Traces the current input schema before any work is done.
        if (this.inputSchema != null)
        {
            SchemaGenerator.printSchema(this.inputSchema);
        }
        String userPwdForOPEnc = null;
        boolean shouldWatermarkPages = false;
        // A null input means nothing was mapped; if the schema has no PDFW_InputParameters
        // element, the template path itself is returned without copying, otherwise processing goes
        // on with an empty value map.
        if (inputData == null)
        {   
        	LogUtil.logDebugTrace("BW-PDFWriter-210002", "");
            SmParticleTerm customSmParticleTerm = null;
            try
            {
            	// A failing lookup means the generated schema is unusable, and it is reported as a
            	// configuration error at run time.
            	customSmParticleTerm = SmSupport.getElement(this.inputSchema,
                        "PDFW_InputParameters");
            }catch(Throwable e){
            	 LogUtil.writerErrorTrace(e, "Configuration Error: One of the configurations is incorrect.");
                 throw new ActivityRuntimeException("Configuration Error: One of the configurations is incorrect.",null,e);
            }
            
            if (customSmParticleTerm == null)
            {   
            	LogUtil.logInfoTrace("BW-PDFWriter-310006");
                String outputFileNameSameAsInput = inputFileNameWithPath;
                XiNode result = PdfWriterModelHelper.createOutputNode(
                        ExpandedName.makeName(
                                "http://www.tibco.com/bwpdf/100/",
                                "PDFW_OutputParameters"),
                        outputFileNameSameAsInput);

                return result;
            }
        }
        else
        {   
        	LogUtil.logDebugTrace("BW-PDFWriter-210014", XiSerializer.serialize(inputData));
        }

        // Get all inputs obtained through process (from activity input). This
        // includes watermark information, output PDF file related information
        // etc.
        Map<String, String> inputValues = fetchProcessInputValues(inputData);

        // Fetch the output PDF file password, if an encrypted output PDF needs
        // to be generated.
        if (shouldEncryptOP)
        {
            // With encryption off, any user password in the input is ignored.
            userPwdForOPEnc = inputValues.get(OP_USR_PWD);
        }

        // If watermarking should be done, then this flag will be set. Later on,
        // the watermark object and its associated configuration parameters will
        // be used to watermark the pages.
        // The flag is set to "yes" when watermark text or image content is
        // present in the input.
        
        String shouldOPHaveWatermark = inputValues.get(SHOULD_WATERMARK);
        // A missing flag or any value other than yes leaves watermarking off.
        if (shouldOPHaveWatermark != null
                && shouldOPHaveWatermark.equalsIgnoreCase("yes"))
        {
        	LogUtil.logInfoTrace("BW-PDFWriter-310007");
            shouldWatermarkPages = true;
        }
        
        // Calling function for checking the availabilty of the file and folder.
        
        String outputFileAbsPath = inputValues.get(OP_FILE_ABS_PATH);
        // Validates or builds the output path, creates the file and copies the template into it;
        // the returned absolute path is then loaded, filled and overwritten by save.
        String perRunOPFileNameWithPath = createOutputFileAndDirectory(outputFileAbsPath);
        
        PDDocument pdf = null;
        File perRunOPFileNameWithPathFile = null;
        
        try
        {
        	perRunOPFileNameWithPathFile = new File(perRunOPFileNameWithPath);
        	
        	LogUtil.logInfoTrace("BW-PDFWriter-310008", perRunOPFileNameWithPath);
        	LogUtil.logInfoTrace("..."+" LOADING UNENCRYPTED PDF FILE WITHOUT PASSWORD");            
        	
            // The copy is loaded, not the template; a non-empty configured password is used to
            // open it.
            if(this.decryptedTemplatePwd!=null && !this.decryptedTemplatePwd.isEmpty()){
            	pdf = PDDocument.load(perRunOPFileNameWithPathFile, this.decryptedTemplatePwd);   
            } else {
            	pdf = PDDocument.load(perRunOPFileNameWithPathFile);   
            }
            
            // Fields are filled before watermarking and protection; for encrypted templates
            // setField also marks the document for security removal, which is reset below.
            setField(pdf, perRunOPFileNameWithPathFile, inputValues);

            if (shouldWatermarkPages)
            {
                // Text takes precedence: the image is used only when no text value was stored.
                String wmAsStr = inputValues.get(OP_WM_STR_VALUE);

                if (wmAsStr != null)
                {   LogUtil.logDebugTrace("BW-PDFWriter-210003", wmAsStr);
                    PdfWriterModelHelper
                            .applyWatermark(wmAsStr, pdf, unicodeTTFFilePath);
                }
                else
                {
                    String wmImgAsStr = inputValues.get(OP_WM_IMG_BUFFER);

                    // The image arrives as Base64 text; it is decoded to bytes and read with
                    // ImageIO, which returns null for an unrecognised format, in which case no
                    // watermark is applied.
                    if (StringUtils.IsNotNullOrEmpty(wmImgAsStr))
                    {
                        byte[] decodedWatermarkStr = Base64.decode(wmImgAsStr
                                .getBytes());
                        InputStream bais = new ByteArrayInputStream(decodedWatermarkStr);

                        BufferedImage imageBufferForWM;
                        try
                        {
                            imageBufferForWM = ImageIO.read(bais);

                            if (imageBufferForWM != null)
                            {
                            	LogUtil.logDebugTrace("BW-PDFWriter-210004", "");
                                PdfWriterModelHelper.applyWatermark(
                                        imageBufferForWM, pdf);
                            }
                        }
                        catch (IOException ioe)
                        {
                            // An image read failure removes the partly written output before the
                            // error is raised.
                            deleteGeneratedOutputFile(perRunOPFileNameWithPath);
                            CommonUtils.throwAndLogPdfException(
                                    "BW-PDFWriter-510015",
                                    "PdfActivityException", ioe);
                        }
                    }
                }
            }
            
            // Permissions start from those of the loaded document, and only the print right is
            // changed.
            AccessPermission ap = pdf.getCurrentAccessPermission();
            ap.setCanPrint(isPrintingAllowed);

            // Undoes the removal flag that setField sets for encrypted templates, so the policy
            // applied below governs the security of the saved file.
            pdf.setAllSecurityToBeRemoved(false);

            // Policy used when no encryption is requested; it is replaced below when
            // shouldEncryptOP is set.
            StandardProtectionPolicy spp = new StandardProtectionPolicy(
                    "",
                    "",
                    ap);

            String decryptedOwnerPwdForEnc = null;
            // Key length of 256 bits given to the policy, used only on the encrypted path.
            int keyLength = 256;

            if (shouldEncryptOP)
            {   
            	// if an owner password exists, set its respective value
                try
                {
                	// ownerPwdForOPEnc is final and initialised to null. This branch never runs,
                	// and a random owner password is passed to the policy instead.
                	if(this.ownerPwdForOPEnc!=null && !this.ownerPwdForOPEnc.isEmpty()){
                        char[] decryptChars = ObfuscationEngine.decrypt(this.ownerPwdForOPEnc);
                        decryptedOwnerPwdForEnc = new String(decryptChars);
                	}
                }
                catch (AXSecurityException axse)
                {   
                    // A decryption failure removes the output file and is rethrown as a
                    // PdfPluginRuntimeException carrying an error node.
                    deleteGeneratedOutputFile(perRunOPFileNameWithPath);
                    throwAndLogWriterException(axse.getMessage(),"PdfActivityException", axse);
                }

                LogUtil.logDebugTrace("BW-PDFWriter-210005", "");

                // Without an owner password, a random UUID string becomes the owner password, so
                // it is never known to the caller; readers use the user password taken from the
                // input.
                if (decryptedOwnerPwdForEnc == null || decryptedOwnerPwdForEnc.isEmpty()) {
                    decryptedOwnerPwdForEnc = UUID.randomUUID().toString();
                }
                            
                spp = new StandardProtectionPolicy(decryptedOwnerPwdForEnc,
                       userPwdForOPEnc, ap);
                
                spp.setEncryptionKeyLength(keyLength);
            }

            // Protection is applied on every run, with or without encryption, and takes effect
            // when the document is saved.
            pdf.protect(spp);

            LogUtil.logDebugTrace("BW-PDFWriter-210006", "");
            // Saves over the copied template at the per-run path.
            pdf.save(perRunOPFileNameWithPath);
        }
        catch (IOException ioe)
        {   
            // I/O failures and any other failure during load, fill or save delete the output file,
            // then are logged and rethrown under distinct message codes.
            deleteGeneratedOutputFile(perRunOPFileNameWithPath);
            CommonUtils.throwAndLogPdfException(
                    "BW-PDFWriter-510014",
                    "PdfActivityException", ioe, ioe.getMessage());
        }
        catch(Exception excp)
        {   
            deleteGeneratedOutputFile(perRunOPFileNameWithPath);
            CommonUtils.throwAndLogPdfException(
                    "BW-PDFWriter-510011",
                    "PdfActivityException", excp, excp.getMessage());
        }
        finally
        {   
            // The document is closed in every case; a close failure is only logged, so it does not
            // mask the result or an earlier exception.
            try
            {
            	if(pdf!=null){
            		pdf.close();
                    LogUtil.logDebugTrace("BW-PDFWriter-210007", "");
            	}
            }
            catch (IOException ioe)
            {
                LogUtil.errorTrace("BW-PDFWriter-510003",ioe, perRunOPFileNameWithPath);
            }
            
        }

        // The result carries the absolute path of the saved file.
        XiNode result = PdfWriterModelHelper.createOutputNode(
                ExpandedName.makeName("http://www.tibco.com/bwpdf/100/",
                        "PDFW_OutputParameters"),
                        perRunOPFileNameWithPath);

        return result;
        
    }

	/**
	 * Removal used on failure paths; a missing file is ignored and an exception from delete is
	 * only logged, so the original error still propagates.
	 */
	private void deleteGeneratedOutputFile(String path) {
		File file = new File(path);  
		if(file.exists()){
			try{ 
				file.delete(); 
			}catch(Exception e){ 
				LogUtil.errorTrace("BW-PDFWriter-510017", path);
			}
		}
	}

	/**
	 * Chooses the output path for a run and prepares the file. An explicit path from the input is
	 * validated; otherwise a unique name is built inside the configured folder. The file is
	 * created if absent and the template bytes are copied into it, so the caller loads a copy of
	 * the template.
	 */
	private String createOutputFileAndDirectory(String outputFileNameWithPath) throws PdfPluginRuntimeException {
		String perRunOPFileNameWithPath = null;
        String fs = File.separator;
        if (outputFileNameWithPath != null ) // output file path is provided through activity input
        {           
        	LogUtil.logDebugTrace("BW-PDFWriter-210001", "");
        	String outputFileDir = null;
        	String outputFileName = null;
        	
        	File file = new File(outputFileNameWithPath);
        	// A path naming an existing directory is rejected; any other path is made absolute
        	// against the working directory.
        	if(file.isDirectory() && !file.isFile()){
        		CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510016", "PdfActivityException", outputFileNameWithPath);
        	}
        	else{
        		outputFileNameWithPath = file.getAbsolutePath();
        	}
      
        	
            // The absolute path is split at its last separator; e.g. /data/out/report.pdf gives
            // folder /data/out and name report.pdf.
            int indexOfFileSeparator = outputFileNameWithPath.indexOf(fs);
            if (indexOfFileSeparator >= 0)
            {
            	outputFileDir = outputFileNameWithPath.substring(0, outputFileNameWithPath.lastIndexOf(fs));
            	outputFileName = outputFileNameWithPath.substring(outputFileNameWithPath.lastIndexOf(fs)+1,
                		outputFileNameWithPath.length());
            	
            	LogUtil.logDebugTrace("BW-PDFWriter-210008", outputFileName);
            }
            
            File outputDir =null;
            if(outputFileDir!=null){
            	outputDir = new File(outputFileDir);
            }
            else{
            	CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510008", "PdfActivityException",outputFileNameWithPath );	
            }
               
            // The parent folder must already exist; folders are never created here.
            if (!outputDir.isDirectory()) // Folder not found
            {
            	CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510006", "PdfActivityException", outputFileNameWithPath);
            } 
            if (outputFileName==null || outputFileName.equals(""))
            {
            	CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510012", "PdfActivityException");
            }
            // if file extension is not supported
            if (outputFileName.indexOf('.')>0) 
            {
                // Only names with a dot after their first character reach this branch, and the
                // text after the last dot must be pdf in any letter case; e.g. report.PDF passes,
                // while report, .pdf and report.txt are rejected.
                String fileExtension = outputFileName.substring(outputFileName.lastIndexOf('.')+1, outputFileName.length());
                if (!fileExtension.equalsIgnoreCase("pdf"))
                {                                             
                    CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510007", "PdfActivityException");
                }
            } else {
                CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510007", "PdfActivityException");
            }
            // An explicit path is used as given, so an existing file at that path is overwritten
            // by the copy below.
            perRunOPFileNameWithPath = outputFileNameWithPath;
           
        }
        else if (outputFileNameWithPath==null)// file is not provided through process activity input
        {  
            LogUtil.logDebugTrace("BW-PDFWriter-210009", "");
            // Without a path from the input, a configured output folder is required.
            if (this.outputFilePath == null) // -if folder is not configured from UI
            {
            	 CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510008", "PdfActivityException");
            }
            else // - if folder exists
            {
                File outputDir = new File(this.outputFilePath);      
                if (!outputDir.isDirectory()) // if folder not present
                { 
                	CommonUtils.createThrowAndLogNewRuntimeException("BW-PDFWriter-510006", "PdfActivityException", this.outputFilePath);
                }
                else   // folder exists and the output file name should be constructed.
                {                                       
                    // The name is prefix, then a random UUID, then .pdf; e.g. folder /out, no
                    // prefix and template form.pdf give /out/form followed by the UUID and .pdf,
                    // so concurrent runs get distinct files.
                    String perRunOPFileNamePrefix = outputFileNamePrefix;
                    String localRunOutputFileName = null;
                        
                    if (StringUtils.IsNullOrEmpty(perRunOPFileNamePrefix))
                    {    
                    	LogUtil.logDebugTrace("BW-PDFWriter-210010", "");
                    	LogUtil.logDebugTrace("BW-PDFWriter-210011", "");
                        // The default prefix is the template name up to its last dot.
                        perRunOPFileNamePrefix = inputFileName.substring(0,inputFileName.lastIndexOf("."));
                    }

                    String uidToAPpend = UUID.randomUUID().toString();
                    LogUtil.logDebugTrace("BW-PDFWriter-210012", uidToAPpend);
                    localRunOutputFileName = perRunOPFileNamePrefix
                            + uidToAPpend + ".pdf";

                    StringBuilder outputFilePathBuilder = new StringBuilder(
                            this.outputFilePath);
                    // A separator is added only when the folder does not already end with one.
                    if (this.outputFilePath.endsWith(fs))
                    {
                        outputFilePathBuilder.append(localRunOutputFileName);
                    }
                    else
                    {
                        outputFilePathBuilder.append(fs).append(
                                localRunOutputFileName);
                    }

                    perRunOPFileNameWithPath = outputFilePathBuilder.toString();
                
                }
            }
        }
        
        // The file is created only when absent; an existing file is reused and truncated when the
        // FileOutputStream below opens it.
        File output = new File(perRunOPFileNameWithPath);
      
        
     // create the output file only if it does not exist.

        if (!output.exists()) {
            try {

                output.createNewFile();
            } catch (IOException ioe) {
                CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009", "PdfActivityException", ioe, perRunOPFileNameWithPath);
            }

        }
        // The path handed back to eval is absolute.
        perRunOPFileNameWithPath=output.getAbsolutePath();
        // copy the template PDF into the output file using file channels

            FileChannel sourceChannel = null;
            FileChannel destination = null;

            // No need to check if the file is converted to absolute path as 
            // it should have been done in the previous step.
            File input = new File(inputFileNameWithPath);
            try {
                // The template bytes are copied over file channels, starting at position zero, for
                // the template's full size.
                sourceChannel = new FileInputStream(input).getChannel();
                destination = new FileOutputStream(output).getChannel();
                destination.transferFrom(sourceChannel, 0, sourceChannel.size());
            } catch (FileNotFoundException fnfe) {
                CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009", "PdfActivityException", fnfe, perRunOPFileNameWithPath);
            } catch (IOException ioe) {
                CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009", "PdfActivityException", ioe, perRunOPFileNameWithPath);
            } finally {
                // Both channels are closed in the finally block; a failure to close the source is
                // only logged, while a failure to close the destination is reported through
                // throwAndLogPdfException.
                if (sourceChannel != null) {
                       try {
                           sourceChannel.close();
                       } catch (IOException ioe) {
                           LogUtil.errorTrace("BW-PDFWriter-510009", ioe, perRunOPFileNameWithPath);
                       }
                }
                if (destination != null) {
                       try {
                           destination.close();
                       } catch (IOException ioe) {
                            CommonUtils.throwAndLogPdfException("BW-PDFWriter-510009", "PdfActivityException", ioe, perRunOPFileNameWithPath);
                       }
                }
            }
      
	
		return perRunOPFileNameWithPath;
	}

    /**
     * This function fetches all inputs as <paths, value> from the input node
     * obtained from the activity input. The nodes are walked depth first;
     * password, output path and watermark nodes are stored under their own
     * keys, every other field is stored under its ancestor path.
     * 
     * @param inputs
     * @return
     * @throws PdfPluginRuntimeException 
     */
    private Map<String, String> fetchProcessInputValues(XiNode inputs)
            throws PdfPluginRuntimeException
    {
        // Nodes are visited from an explicit stack, so siblings are handled in reverse document
        // order; when two nodes yield the same key, the one visited last wins in the map.
        Map<String, String> inputValues = new HashMap<String, String>();
        Stack<XiNode> xiNodeStack = new Stack<XiNode>();

        // A null input (an input element exists but none was supplied) gives no values.
        if (inputs != null && inputs.hasChildNodes())
        {
            Iterator rootIter = inputs.getChildren();

            XiNode rootChildren;
            XiNode topNode;
            XiNode childNodes;
            String fieldValue = null;
            String ancestor = null;
            
            while (rootIter.hasNext())
            {
                rootChildren = (XiNode) rootIter.next();
                xiNodeStack.push(rootChildren);
            }

            while (!xiNodeStack.isEmpty())
            {
                topNode = xiNodeStack.pop();
                
                // Nameless nodes are skipped, and their children are never pushed.
                if (topNode.getName() != null)                
                {
                    // The input root is matched by substring so that a namespace-qualified
                    // expanded form also matches; tibPdfRoot must match exactly.
                    boolean isInputRoot = topNode.getName().getExpandedForm()
                            .contains("PDFW_InputParameters");
                    boolean isSchemaRoot = topNode.getName().getExpandedForm()
                            .equals("tibPdfRoot");
                    boolean isWatermarkRelated = false;
                    
                    // userPassword and outputPDFFilePath are not flagged as special, so they are
                    // also stored under their ancestor path further down.
                    if (topNode.getName().getExpandedForm()
                            .equals("userPassword"))
                    {   
                        inputValues.put(OP_USR_PWD, topNode.getStringValue());
                    }

                    if (topNode.getName().getExpandedForm()
                            .equals("outputPDFFilePath"))
                    {
                        String outputPDFFilePath = topNode.getStringValue();
                        // An empty output path is not stored, so eval falls back to the configured
                        // folder.
                        if (StringUtils.IsNotNullOrEmpty(outputPDFFilePath))
                        {
                            inputValues.put(OP_FILE_ABS_PATH,
                                    outputPDFFilePath);
                        }
                    }

                    if (topNode.getName().getExpandedForm()
                            .equals("watermark"))
                    {   
                        isWatermarkRelated = true;
                    }

                    // binaryContent and textContent set the watermark flag and store their content
                    // under dedicated keys; the watermark container itself is only excluded from
                    // the field entries.
                    if (topNode.getName().getExpandedForm()
                            .equals("binaryContent"))
                    {
                        isWatermarkRelated = true;
                        String watermarkAsStr = topNode.getStringValue();
                        if (watermarkAsStr != null)
                        {   
                            inputValues.put(SHOULD_WATERMARK, "yes");
                            inputValues.put(OP_WM_IMG_BUFFER, watermarkAsStr);
                        }
                        else
                        {
                            inputValues.put(SHOULD_WATERMARK, "no");
                        }
                    }
                    else
                    {
                        if (topNode.getName().getExpandedForm()
                                .equals("textContent"))
                        {
                            isWatermarkRelated = true;
                            String watermark = topNode.getStringValue();
                            if (watermark != null)
                            {
                                inputValues.put(SHOULD_WATERMARK, "yes");
                                inputValues.put(OP_WM_STR_VALUE, watermark);
                            }
                            else
                            {
                                inputValues.put(SHOULD_WATERMARK,"yes");
                            }
                        }
                    }
                    
                    // Every other named node, including containers with children, becomes an entry
                    // keyed by its ancestor path; setField skips keys that match no form field.
                    if (!isInputRoot && !isSchemaRoot && !isWatermarkRelated)
                    {
                        ancestor = PdfWriterModelHelper.constructAncestorsOfNode(topNode);
                        fieldValue = topNode.getStringValue();
                        inputValues.put(ancestor, fieldValue);
                    }

                    // Children are pushed only after their parent has been handled, which gives a
                    // depth-first walk.
                    if (topNode.hasChildNodes())
                    {
                        Iterator nonRootIter = topNode.getChildren();

                        while (nonRootIter.hasNext())
                        {
                            childNodes = (XiNode) nonRootIter.next();
                            xiNodeStack.push(childNodes);
                        }
                    }
                }
            }

            return inputValues;
        }
        return inputValues;
    }

    /**
     * This function sets the PDF filed value with the appropriate value
     * obtained from process input.
     * 
     * @param pdfDocument
     * @param pdfValues
     * @throws IOException
     * @throws PdfPluginRuntimeException
     */
    private void setField(PDDocument pdfDocument, File perRunOPFileNameWithPathFile, Map<String, String> pdfValues)
            throws IOException, PdfPluginRuntimeException
    {

        // An encrypted copy is opened a second time with the configured password (empty when none)
        // and closed at once, so a wrong password fails here as an IOException; the loaded
        // document is then marked to drop its security on save.
        if (pdfDocument.isEncrypted()) {        	
        	if(this.decryptedTemplatePwd == null) {
	    		this.decryptedTemplatePwd = "";
	    	}
            PDDocument.load(perRunOPFileNameWithPathFile, this.decryptedTemplatePwd).close();
            pdfDocument.setAllSecurityToBeRemoved(true);
        }

        PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();
        PDAcroForm acroForm = docCatalog.getAcroForm();
        // NeedAppearances asks viewers to regenerate the field appearances for the values set
        // here.
        acroForm.setNeedAppearances(true);
        
        Iterator<Map.Entry<String, String>> iter = pdfValues.entrySet().iterator();

        String name = null;
        String value = null;
        PDField field = null;
        COSDictionary dict = null;
        
        while (iter.hasNext())
        {
            Map.Entry<String, String> currentEntry = iter.next();
            name = currentEntry.getKey();
            value = currentEntry.getValue();

            // Convert the schema name back to the PDF field name
            if (name != null)
            {
                // Map keys use schema names, so they are converted back to PDF field names before
                // the field lookup.
                name = CommonUtils.fromSchemaNameToPdfName(name);   
                field = acroForm.getField(name);
            }

            // Skip if field or value is null. This prevents null pointer
            // exceptions
            if (field == null || value == null)
                continue;

            // The field type decides how a value is applied: check boxes treat true in any letter
            // case as checked and anything else as unchecked, while text and choice fields take
            // the string directly.
            if (field instanceof PDCheckBox)
            {
                PDCheckBox cb = (PDCheckBox) field;
                if (value.equalsIgnoreCase("true"))
                {
                    cb.check();
                }
                else
                {
                    cb.unCheck();
                }
            }
            else
            {
                if (field instanceof PDTextField)
                {
                    PDTextField textBox = (PDTextField) field;
                    textBox.setValue(value);
                }
                else
                {
                	if (field instanceof PDRadioButton) {
                    	
                    	// For a terminal radio button, the keys of each widget's normal appearance
                    	// dictionary name its states; the Off state is skipped.
                    	if (field instanceof PDTerminalField) {
                    		PDRadioButton radioButton = (PDRadioButton) field;
                                                    	
                    		List<PDAnnotationWidget> widgets = radioButton.getWidgets();
                    		for (PDAnnotationWidget widget : widgets) {
                    			Set<COSName> radioButtonKeySet = ((COSDictionary) widget.getAppearance().getNormalAppearance().getCOSObject()).keySet();
                    			Iterator<COSName> radioButtonWidgetIter = radioButtonKeySet.iterator();
                               
                    			while (radioButtonWidgetIter.hasNext()) {
                    				COSName radioButtonCOSName = radioButtonWidgetIter.next();
                    				String widgetName = radioButtonCOSName
                    						.getName();

                                    // To avoid duplication in check, skip if widget name is OFF.
                                    
                                    if (widgetName.equalsIgnoreCase("off")) continue;                                    
                    				// A state is selected when the map holds the field's schema
                    				// name, a dot and the state's schema name with value true;
                    				// e.g. if the converted names are g and A, the entry g.A set
                    				// to true selects A. If several states match, the last one set
                    				// wins.
                    				String fieldPartialName = CommonUtils.fromPdfNameToSchemaName(field.getFullyQualifiedName());
                    				String widgetFullSchemaName = CommonUtils.fromPdfNameToSchemaName(widgetName);                                    
                    				String fullWidgetName = new StringBuilder(String.valueOf(fieldPartialName)).append(".").append(widgetFullSchemaName).toString(); 
                    				
                                    // Set the value of the Radio Button depending upon schema value.                                        
                    				if(pdfValues.containsKey(fullWidgetName) && pdfValues.get(fullWidgetName).equalsIgnoreCase("true")) {
                    					radioButton.setValue(widgetName);
                    				}                                        
                                  
                    			}

                    		}

                    	}

                    	// Choice kids recorded at schema build time are found by the field's fully
                    	// qualified name; each kid whose name appears in the map is fetched by its
                    	// stored index among the field's children.
                    	List<PDRadioCollectionChoiceKidReference> choicesList = rcChioceKidsHolder.get(field.getFullyQualifiedName());
                    	if(choicesList != null && choicesList.size() > 0) {
                    		for (PDRadioCollectionChoiceKidReference currentModel : choicesList) {
                    			
                    			String cbName = currentModel.getChoiceKidName();
                    			
                    			if(pdfValues.containsKey(cbName)) {
                    				String cbValue = pdfValues.get(cbName);
                    				
                                    int kidNumber = currentModel.getChoiceKidCounter();
                                    // Only a non-terminal field has choice kids; a radio button
                                    // (terminal) found in the map has none.
                                    PDField choiceKid = field instanceof PDNonTerminalField ? ((PDNonTerminalField) field)
                                            .getChildren().get(kidNumber) : null;
                                    
                                    // Check or uncheck the choice kid according to the input value.
                                    
                                    if (choiceKid instanceof PDCheckBox)
                                    {
                                        // The kid is checked for true in any letter case and
                                        // unchecked for any other value.
                                        PDCheckBox cb = (PDCheckBox) choiceKid;
                                        if (cbValue.equalsIgnoreCase("true"))
                                        {
                                            cb.check();                                 
                                        }
                                        else
                                        {
                                            cb.unCheck();
                                        }

                                    }
                                }
                    		}
                    	}
                    }
                    else
                    {
                        // List and combo fields take the raw string; other field types are left
                        // unchanged.
                        if (field instanceof PDChoice)
                        {
                            PDChoice cf = (PDChoice) field;
                            cf.setValue(value);
                        }
                    }
                }
            }          
        }
    }

    /**
     * Logs the message with its cause, builds an error node from the cause, and throws a
     * PdfPluginRuntimeException carrying the message, the node and the cause.
     */
    private static void throwAndLogWriterException(String message,
            String errorType, Exception e)
                    throws PdfPluginRuntimeException
    {

        LogUtil.writerErrorTrace(e, message);
        XiNode errorNode = ErrorNodesCreator.createErrorNodeAndThrowException(
                errorType, e);

        throw new PdfPluginRuntimeException(message, errorNode, e);
    }

    /**
     * This function provides the input schema to BW.
     */
    @Override
    public SmParticleTerm getInputTerm()
    {

        // Before configuration, or when the schema has no PDFW_InputParameters element or the
        // lookup fails, the superclass term is returned; lookup failures are only logged.
        if (this.inputSchema == null)
        {
            return super.getInputTerm();
        }
        SmParticleTerm customSmParticleTerm = null;
        try {
        customSmParticleTerm = SmSupport.getElement(this.inputSchema,
                "PDFW_InputParameters");
		} catch (Throwable e) {
			LogUtil.writerErrorTrace(e,"Exception while gettig input elements");
		}
        if (customSmParticleTerm != null)
        {
            return customSmParticleTerm;
        }

        return super.getInputTerm();

    }

    /**
     * This function returns the output schema for the writer plugin which is
     * static in nature.
     */
    @Override
    public SmParticleTerm getOutputTerm()
    {

        // Returns element PDFW_OutputParameters of the static output schema; the superclass term
        // is used until that schema is loaded.
        if (this.outputSchema == null)
        {
            return super.getOutputTerm();
        }
        return SmSupport.getElement(this.outputSchema,
                "PDFW_OutputParameters");
    }

    /**
     * This function returns the typical error schema which is exposed to plugin
     * developers.
     */
    @Override
    public SmParticleTerm[] getErrorTerms()
    {
        // Exposes a single error term, PdfActivityException, the same error type named by the
        // runtime exceptions raised in this class.
        if (this.errorSchema == null)
        {
            return super.getErrorTerms();
        }
        else
        {
            List<SmParticleTerm> particleList = new ArrayList<SmParticleTerm>();
            particleList.add(SmSupport.getElement(this.errorSchema,
                    "PdfActivityException"));
            return particleList.toArray(new SmParticleTerm[0]);
        }
    }
    
}
