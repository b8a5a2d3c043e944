/*
 * Synchronous process activity that reads a PDF given either as a file path or as Base64 process
 * data, with an optional password. init caches the activity's class loader, which execute later
 * uses to serialize input and output XML for debug logging. execute validates the input and,
 * holding a lock on the instance, calls evalOutput. evalOutput pulls the named child elements out
 * of the input and decrypts a prefixed password. It then builds an empty PDFR_OutputParameters
 * element and hands it to OutputNodesGenerator. That element is returned as the activity output.
 */
package com.tibco.bw.palette.pdf.runtime;

import com.tibco.bw.palette.pdf.model.comm.utils.StringUtils;
import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.resources.SharedMessageBundle;
import com.tibco.bw.palette.pdf.runtime.common.util.XMLUtil;
import com.tibco.bw.palette.pdf.runtime.exception.PDFPluginRuntimeException;
import com.tibco.bw.palette.pdf.runtime.util.OutputNodesGenerator;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class PDFReaderActivity<N> extends SyncActivity<N> implements PDFContants {

	public PDFReader reader;
	
    /**
     * Marked as an activity property. In this class it is read only for the info log in
     * evalOutput; the PDF actually used comes from the input elements.
     */
    @Property
    public PDFReader activityConfig;

	/**
	 * Set in init and passed to XMLUtil when nodes are serialized for debug logs. It stays null
	 * until init has run.
	 */
	private ClassLoader contextClassloader = null;

	@Override
	public void init() throws ActivityLifecycleFault {
		super.init();

		if (getActivityLogger().isDebugEnabled()) {
			activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED,
					new Object[] { "init()", activityContext.getActivityName(), activityContext.getProcessName(),
							activityContext.getDeploymentUnitName(), activityContext.getDeploymentUnitVersion() });
		}

		contextClassloader = activityContext.getClassLoader();

	}

	@Override
	public void destroy() {
		if (getActivityLogger().isDebugEnabled()) {
			activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED,
					new Object[] { "destroy()", activityContext.getActivityName(), activityContext.getProcessName(),
							activityContext.getDeploymentUnitName(), activityContext.getDeploymentUnitVersion() });
		}

		super.destroy();
	}

	/**
	 * Rejects a null input node with a PDFPluginRuntimeException. Any non-null node passes, and
	 * its child elements are checked later in evalOutput.
	 */
	protected void validateActivityInput(N input) throws PDFPluginRuntimeException {
		if (input == null) {
			String errInfo = "Activity Input is null";
			LocalizedMessage message = new LocalizedMessage(null, new String[] { errInfo });
			if (activityLogger.isErrorEnabled()) {
				activityLogger.error(SharedMessageBundle.READER_INPUT_PATH_TEMPLATE_NOT_SPECIFIED);
			}
			throw new PDFPluginRuntimeException(activityContext, message, null);
		}
	}

	@Override
	public N execute(N input, ProcessContext<N> processContext) throws PDFPluginRuntimeException {
		if (getActivityLogger().isDebugEnabled()) {
			activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED,
					new Object[] { "execute()", activityContext.getActivityName(), activityContext.getProcessName(),
							activityContext.getDeploymentUnitName(), activityContext.getDeploymentUnitVersion() });

			// The input is serialized only when debug is enabled, because this builds a full
			// pretty-printed copy of the XML.
			String textXML = XMLUtil.serializeNodeWithPrettyFormat(input, processContext.getXMLProcessingContext(),
					contextClassloader);

			activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_INPUT, new Object[] {
					activityContext.getActivityName(), textXML });
		}

		N result = null;
		// The lock on the activity instance makes concurrent jobs sharing this activity run
		// validation and output building one at a time.
		synchronized (this) {

			validateActivityInput(input);

			result = evalOutput(input, processContext.getXMLProcessingContext());

			if (getActivityLogger().isDebugEnabled()) {
				String serializedOutputNode = XMLUtil.serializeNodeWithPrettyFormat(result,
						processContext.getXMLProcessingContext(), contextClassloader);

				activityLogger.debug(RuntimeMessageBundle.DEBUG_PLUGIN_ACTIVITY_OUTPUT, new Object[] {
						activityContext.getActivityName(), serializedOutputNode, activityContext.getActivityName() });
			}
		}
		return result;
	}
	
    /**
     * Resolves which PDF source and password to use, then builds the output. The path wins over
     * process data: with a path "a.pdf" and process data both present, inputProcessData stays null
     * and only the path is passed on. With neither present, it throws
     * READER_INPUT_PATH_TEMPLATE_NOT_SPECIFIED.
     */
    private N evalOutput(N input, ProcessingContext<N> processingContext) throws PDFPluginRuntimeException {
        if(activityLogger.isDebugEnabled()){
        	activityLogger.debug(SharedMessageBundle.READER_INSIDE_EVAL);
        }

        if(activityLogger.isInfoEnabled()){
        	activityLogger.info(SharedMessageBundle.READER_INFO_INIT_INPUT_FILE_WITH_NAME, 
                    new Object[] { this.activityConfig.getInputPDFFile() });
        }

        String inputFileEnteredForCurrentRun = null;
        byte[] inputProcessData = null;
        String inputFilePassword = null;
        
        boolean wasAnyPwdEntered = false;
        
        // A missing path element gives an empty string here, while a missing processData element
        // gives null, so each needs its own emptiness check below.
        String filepath = getInputParameterStringValueByName(input, processingContext, "inputPDFFilePath");
        byte processData[] = retrieveProcessData(input, processingContext, "processData");
          
        if (StringUtils.IsNotNullOrEmpty(filepath)) {
        	 inputFileEnteredForCurrentRun = filepath;
        	 if(activityLogger.isInfoEnabled()){
              	activityLogger.info(SharedMessageBundle.READER_INPUT_FILE_PARAMETER, 
                          new Object[] { inputFileEnteredForCurrentRun });
             }
        } else if (processData == null) {
			 LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.READER_INPUT_PATH_TEMPLATE_NOT_SPECIFIED);
	         if(activityLogger.isErrorEnabled()){
	            	activityLogger.error(SharedMessageBundle.READER_INPUT_PATH_TEMPLATE_NOT_SPECIFIED);
	         }
	         throw new PDFPluginRuntimeException(activityContext, bundlemessage);
        } else {
        	inputProcessData = processData;
      	    if(activityLogger.isInfoEnabled()){
              	activityLogger.info(SharedMessageBundle.READER_INPUT_FILE_PARAMETER, 
                          new Object[] { inputFileEnteredForCurrentRun });
            }
        }
        
        inputFilePassword = getInputParameterStringValueByName(input, processingContext, "inputPDFFilePassword");
        
        // An absent or empty password becomes "" and wasAnyPwdEntered stays false. Both the flag
        // and the string are passed to createSchema.
        if(StringUtils.IsNotNullOrEmpty(inputFilePassword)){
         	
         	if(activityLogger.isInfoEnabled()){
         	  activityLogger.info(SharedMessageBundle.READER_INPUT_PASSWORD_TEMPLATE_SPECIFIED);
         	}
         	
         	wasAnyPwdEntered = true;
         	
            try {
            	// Only values carrying the encryption prefix are decrypted, and any other value is
            	// used as given. A decryption failure becomes a PDFPluginRuntimeException with
            	// READER_INPUT_PDFPWD_DECRYPT_ERROR.
            	if (ObfuscationEngine.hasEncryptionPrefix(inputFilePassword)) {

        			char[] decryptChars = ObfuscationEngine.decrypt(inputFilePassword);

        			inputFilePassword = new String(decryptChars);

        			if(activityLogger.isDebugEnabled()){
                      	activityLogger.debug(SharedMessageBundle.READER_INPUT_ENCRYPT_PREFIX_EXIST);
                    }
        		}
            } catch (AXSecurityException e) {
			  LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.READER_INPUT_PDFPWD_DECRYPT_ERROR);
	          if(activityLogger.isErrorEnabled()){
	              	activityLogger.error(SharedMessageBundle.READER_INPUT_PDFPWD_DECRYPT_ERROR);
	          }
	          throw new PDFPluginRuntimeException(activityContext, bundlemessage);
			}
       }
        else{
        	inputFilePassword = "";
        }
        
        N outputType = null;
        // The empty output element is made first so that the node factory can be obtained for it.
        // createSchema then receives this same node together with the model and factory.
        outputType = buildActivityOutput(processingContext);
        MutableModel<N> mutableModel = processingContext.getMutableContext().getModel();
        NodeFactory<N> nodeFactory = mutableModel.getFactory(outputType);
        OutputNodesGenerator outputNodesGenerator = new OutputNodesGenerator();
        
        if(activityLogger.isDebugEnabled()){
           	activityLogger.debug(SharedMessageBundle.READER_CREATING_OP_SCHEMA);
        }
       
        outputNodesGenerator.createSchema(inputFileEnteredForCurrentRun, wasAnyPwdEntered,inputFilePassword, outputType, mutableModel,
                nodeFactory, activityContext, activityLogger, inputProcessData);
        
        // Null here means buildActivityOutput found no first child in the built document, and it
        // is reported as an unexpected output error.
        if (outputType != null) {
        	if(activityLogger.isDebugEnabled()){
               	activityLogger.debug(SharedMessageBundle.READER_OUTPUT_SCHEMA_CREATED);
            }
            return outputType;
        }else{
        	LocalizedMessage bundlemessage = new LocalizedMessage(SharedMessageBundle.READER_UNEXPECTED_ERROR_IN_OP);
            if(activityLogger.isErrorEnabled()){
               	activityLogger.error(SharedMessageBundle.READER_UNEXPECTED_ERROR_IN_OP);
            }
            throw new PDFPluginRuntimeException(activityContext, bundlemessage);
        }
    }
	
	/**
	 * Looks up the first child element with the given local name and no namespace. It returns null
	 * when that element is absent, otherwise the Base64-decoded bytes of its text value.
	 */
	@SuppressWarnings("unchecked")
	private byte[] retrieveProcessData(N input, ProcessingContext<N> processingContext, String inputPdfProcessSource) {

		final Model<N> model = (Model<N>) processingContext.getMutableContext().getModel();
		N parameter = model.getFirstChildElementByName(input, null, inputPdfProcessSource);
		if (parameter == null) {
			return null;
		}
		return Base64Codec.decodeBase64(model.getStringValue(parameter));
	}
    
    /**
     * Matches the first child element with this local name in no namespace. An absent element
     * yields "" rather than null, so callers can test the result with an emptiness check.
     */
    public String getInputParameterStringValueByName(final N inputData, final ProcessingContext<N> processContext, final String parameterName) {
        
        final Model<N> model = processContext.getMutableContext().getModel();
        final N parameter = model.getFirstChildElementByName(inputData, null, parameterName);
        if (parameter == null) {
            return "";
        }
        return model.getStringValue(parameter);
    }
 
    
    /**
     * Builds a one-element document whose PDFR_OutputParameters element sits in the target
     * namespace of the activity's output type, with prefix ns0. It returns that element, the
     * document's first child, rather than the document node.
     */
    protected N buildActivityOutput(final ProcessingContext<N> processContext){
        
        final FragmentBuilder<N> builder = processContext.newFragmentBuilder();
        final Model<N> model = processContext.getModel();
        
        builder.startDocument(null, "xml");
        
        try {
            builder.startElement(activityContext.getActivityOutputType().getTargetNamespace(), 
            		"PDFR_OutputParameters", "ns0");
            builder.endElement();
        }
        finally {
            // endDocument runs in finally so the document is closed even if startElement throws.
            builder.endDocument();
        }
        
        final N output = builder.getNode();
        final N resultList = model.getFirstChild(output);
        
        return resultList;
    }

}
