/*
 * Process activity that either reads the status of the current BWTransaction or marks it
 * rollback-only, chosen by the MethodOptions design field. setConfigParms must run first: it reads
 * the field, sets the method type and builds the schemas, an int Status output for getStatus(), no
 * input or output for setRollbackOnly(), and error markers plus a config error for anything else.
 * eval then finds the transaction bound to the process context, calls the chosen method and
 * returns either a document holding the status or null. Failures become ShareTransactionException,
 * carrying a TransactionStateException fault node that matches the error class getErrorClasses
 * declares.
 */
package com.tibco.plugin.transaction.share;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.plugin.share.java.JavaExceptionSchema;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

public class TransactionStateActivity extends Activity  implements ShareTransactionConstants {

    static {
        // Registered once at class load, making the TRANS and COMMON message bundles and the
        // property bundle for this resource type available to the config errors this class builds.
        ConfigErrorsHelperBW.addResourceBundle(
                ShareTransactionConstants.SHARE_TM_MSG_CODE,
                ShareTransactionConstants.SHARE_TM_MSG_PACKAGE);
        ConfigErrorsHelperBW.addResourceBundle(
                "COMMON",CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle(ShareTransactionConstants.SHARE_TM_RESOURCE_TYPE_TRANS_STATE, 
                ShareTransactionConstants.SHARE_TM_RESOURCE_BUNDLE );
    }
    
    /**
     * Both schema elements are set by setConfigParms; the input stays null for either valid
     * method, so the activity takes no input.
     */
    private SmElement m_inputTerm = null;
    private SmElement m_outputTerm = null;
    /**
     * Refilled on each getErrorClasses call.
     */
    SmElement[] m_exceptionClass = null;
    /**
     * Stays null unless setConfigParms met an empty or unknown method option; getConfigErrors
     * returns it as it is.
     */
    ConfigError[] m_configError = null;
    /**
     * Starts at TX_STATE_ERR_TYPE (0), so eval before a successful setConfigParms throws
     * BW-COMMON-101005.
     */
    private int m_txStateMethodType = TX_STATE_ERR_TYPE;
    /**
     * Only governs the System.out entry trace in setConfigParms; eval traces through the context
     * instead.
     */
    protected boolean m_tracingOn = ShareTransactionConstants.DUBUG_TRACING_ON;

    /**
     * Builds a fresh schema in the output namespace whose TransactionStateActivityOutput element
     * holds one required int Status; the caller stores the result in m_outputTerm.
     */
    SmElement createOutputElement() {
        m_outputTerm = null;
        
        MutableSchema outputSchema =
                SmFactory.newInstance().createMutableSchema();
        outputSchema.setNamespace(ShareTransactionConstants.NS_TX_STATE_ACTIVITY_OUTPUT);
        MutableType outputType = MutableSupport.createType(outputSchema,
                ShareTransactionConstants.MTYPE_TX_STATE_ACTIVITY_OUTPUT);
        
        MutableSupport.addRequiredLocalElement(outputType,
                ShareTransactionConstants.ELM_TX_STATE_STATUS_RETURN_VALUE, XSDL.INT);
        
        SmElement outputTerm =
                MutableSupport.createElement(outputSchema,
                        ShareTransactionConstants.ELM_TX_STATE_ACTIVITY_OUTPUT, outputType);

        return outputTerm;
    }

    /**
     * Names the root element from getOutputClass, so it relies on setConfigParms having built the
     * getStatus() schema; the status goes into the Status child and the root is wrapped in a
     * document.
     */
    XiNode createStatusOutputData(ProcessContext pc, int status) {
        if (context.isTracing()) {
            context.trace(ShareTransactionUtil.buildTraceMsg(this.getClass().
                    getName(), "createOutputDataForGetStatus"), pc);
        }
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode outputTerm = factory.createElement(getOutputClass().getExpandedName());
        outputTerm.appendChild(factory.createElement(
                ShareTransactionConstants.ELM_TX_STATE_STATUS_RETURN_VALUE_EXP_NAME));
        XiChild.setInt(outputTerm,ShareTransactionConstants.ELM_TX_STATE_STATUS_RETURN_VALUE_EXP_NAME, status);
        XiNode outputData = factory.createDocument();
        outputData.appendChild(outputTerm);    
        return outputData;
    }
    
    public void destroy() throws Exception {
    }

    public XiNode eval(ProcessContext pc, XiNode inputData) throws ActivityException {
        if (context.isTracing()) {
            context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
                    this.getClass().getName(), "eval", "Start"), pc);
        }
        
        XiNode outputData = null;
        
        BWTransaction bwTab = null;
        // The id is looked up under the type name "BWTransaction"; when no id comes back, bwTab
        // stays null and each method branch reports the missing transaction.
        String bwTransName = pc.getTransactionId("BWTransaction");
        
        if (bwTransName != null) {
            bwTab = (BWTransaction) pc.getTransactionResource(bwTransName);
        }
        
        // Only a placeholder, overwritten by getStatus before it is used.
        int status = -1;
        if (m_txStateMethodType == TX_STATE_GETSTATUS_TYPE) {
            try {
                // The IllegalStateException carries the NoTransaction resource text and is caught
                // by the Throwable clause below, so it surfaces as GET_STATUS_EXP, not
                // GET_STATUS_ERROR.
                if (bwTab == null) {
                    throw new IllegalStateException(ShareTransactionUtil.getResourceFileMsg(
                            ShareTransactionConstants.SHARE_TM_RESOURCE_TYPE_TRANS_STATE,
                            ShareTransactionConstants.RES_MSG_NOTRANSACTION));
                }
                status = bwTab.getStatus(pc);
                outputData = createStatusOutputData(pc, status);
            } catch (ActivityException ae) {
                // An ActivityException from the transaction maps to GET_STATUS_ERROR, with a fault
                // node only when it has a cause; exceptions thrown inside this catch are not
                // caught by the Throwable clause after it, so they leave eval as they are.
                Throwable cause = ae.getExceptionCause();
                if (cause == null) {
                    throw new ShareTransactionException(
                            MessageCode.GET_STATUS_ERROR,
                            ae.getMessage());
                } else {
                    // TX_STATE_EXCEPTION is in TX_STATE_EXCEPTION_LIST, so the node is built
                    // unless building throws, in which case root is null.
                    XiNode root = ShareTransactionUtil.createStdJavaExceptionXiNode(
                            pc, ShareTransactionConstants.TX_STATE_EXCEPTION_LIST,
                            ShareTransactionConstants.TX_STATE_EXCEPTION,
                            cause,ShareTransactionConstants.NS_TX_EXCEPTIONS);
                    throw new ShareTransactionException(root,MessageCode.GET_STATUS_ERROR,
                            ae.getMessage());  
                }
                
            } catch (Throwable t) {
                // Any other Throwable, including the missing-transaction case, becomes
                // GET_STATUS_EXP with the class name and toString text as parameters.
                XiNode root = ShareTransactionUtil.createStdJavaExceptionXiNode(
                        pc, ShareTransactionConstants.TX_STATE_EXCEPTION_LIST,
                        ShareTransactionConstants.TX_STATE_EXCEPTION,t,
                        ShareTransactionConstants.NS_TX_EXCEPTIONS);
                throw new ShareTransactionException(root, MessageCode.GET_STATUS_EXP, t.getClass().getName(),
                        t.toString());    
            }
        } else if (m_txStateMethodType == TX_STATE_SETROLLBACKONLY_TYPE) {
            try {
                if (bwTab == null) {
                    throw new IllegalStateException(ShareTransactionUtil.getResourceFileMsg(
                            ShareTransactionConstants.SHARE_TM_RESOURCE_TYPE_TRANS_STATE,
                            ShareTransactionConstants.RES_MSG_NOTRANSACTION));
                }
                // No output is built in this mode, matching the null output schema set for
                // setRollbackOnly(), so eval returns null.
                bwTab.setRollbackOnly(pc);
            } catch (ActivityException ae) {
                // Same split as in getStatus: an ActivityException without a cause gives a plain
                // SET_ROLLBACKONLY_ERROR, one with a cause also carries a
                // TransactionStateException fault.
                Throwable cause = ae.getExceptionCause();
                if (cause == null) {
                    throw new ShareTransactionException(
                            MessageCode.SET_ROLLBACKONLY_ERROR,
                            ae.getMessage());
                } else {
                    XiNode root = ShareTransactionUtil.createStdJavaExceptionXiNode(
                            pc, ShareTransactionConstants.TX_STATE_EXCEPTION_LIST,
                            ShareTransactionConstants.TX_STATE_EXCEPTION,
                            cause,ShareTransactionConstants.NS_TX_EXCEPTIONS);
                    throw new ShareTransactionException(root,
                            MessageCode.SET_ROLLBACKONLY_ERROR,ae.getMessage());
                        
                }
            } catch (Throwable t) {
                XiNode root = ShareTransactionUtil.createStdJavaExceptionXiNode(
                        pc, ShareTransactionConstants.TX_STATE_EXCEPTION_LIST,
                        ShareTransactionConstants.TX_STATE_EXCEPTION,t,
                        ShareTransactionConstants.NS_TX_EXCEPTIONS);
                throw new ShareTransactionException(root, MessageCode.SET_ROLLBACKONLY_EXP,
                        t.getClass().getName(), t.toString()); 
            } 
        } else {
            // Reached when setConfigParms found an empty or unknown option, or never ran.
            throw new ShareTransactionException("BW-COMMON-101005",this.getClass().getName(),
                    "eval","Invalid TxStateMethodType. m_txStateMethodType = " + m_txStateMethodType);
        } 
        return outputData;
    }

    public ConfigError[] getConfigErrors() {
        return m_configError;
    }

    public SmElement[] getErrorClasses() {
        // Rebuilds the schema on each call; its single TransactionStateException element in
        // NS_TX_EXCEPTIONS is the name and namespace eval's fault nodes use, so the two must stay
        // in step.
        MutableSchema errSchema = SmFactory.newInstance().createMutableSchema();
        errSchema.setNamespace(ShareTransactionConstants.NS_TX_EXCEPTIONS);
        String[] exceptionNames = ShareTransactionConstants.TX_STATE_EXCEPTION_LIST;
        int numExceptions = exceptionNames.length;
        m_exceptionClass = new SmElement[numExceptions];
        for (int i = 0; i < numExceptions; i++) {
            m_exceptionClass[i] = 
            JavaExceptionSchema.createStdJavaExceptionSmElement(errSchema, exceptionNames[i]);
        }
        return m_exceptionClass;
    }

    public SmElement getInputClass() {
        return m_inputTerm;
    }

    public SmElement getOutputClass() {
        return m_outputTerm;
    }

    public void init(ActivityContext pc) throws ActivityException {
        super.init(pc);
    }

    public void setConfigParms(XiNode parms, RepoAgent resourceStore) throws ActivityException {
        super.setConfigParms(parms, resourceStore);
 
        if (m_tracingOn) {
            ShareTransactionUtil.traceEntry(this.hashCode(),
                    this.getClass().getName(), "setConfigParms");
        }
        
        // The option must equal a method constant exactly, e.g. "getStatus()" with parentheses, as
        // offered by the UI choice list.
        String txStateMehodOption =
                XiChild.getString(parms, ShareTransactionConstants.FLD_STATE_METHOD_EXP_NAME);
                
        if ((txStateMehodOption != null) && (txStateMehodOption.length() > 0)) {
            if (txStateMehodOption.equals(ShareTransactionConstants.TX_STATE_GETSTATUS)) {
                // getStatus() has no input and outputs the int Status element.
                m_inputTerm = null;
                m_outputTerm = createOutputElement();
                m_txStateMethodType = ShareTransactionConstants.TX_STATE_GETSTATUS_TYPE;
            } else if (txStateMehodOption.equals(ShareTransactionConstants.TX_STATE_SETROLLBACKONLY)) {
                m_inputTerm = null;
                m_outputTerm = null;
                m_txStateMethodType = ShareTransactionConstants.TX_STATE_SETROLLBACKONLY_TYPE;
            } else {
                // An unknown value is treated like an empty one: a BW-COMMON-100004 error, and
                // input and output replaced by error-marker elements carrying that error's
                // summary.
                m_configError =
                        ShareTransactionUtil.createEmptyFieldConfigError(
                                ShareTransactionConstants.SHARE_TM_RESOURCE_TYPE_TRANS_STATE,
                                ShareTransactionConstants.FLD_STATE_METHOD);
                m_inputTerm = 
                    UtilitySchema.createErrorMarkerElement(
                            ShareTransactionConstants.ELM_TX_STATE_ACTIVITY_INPUT_EXP_NAME,
                            m_configError[0].getSummary()); 
                m_outputTerm = 
                    UtilitySchema.createErrorMarkerElement(
                            ShareTransactionConstants.ELM_TX_STATE_ACTIVITY_OUTPUT_EXP_NAME,
                            m_configError[0].getSummary()); 
                m_txStateMethodType = ShareTransactionConstants.TX_STATE_ERR_TYPE;
            }
        } else {
            // A missing or empty option gets the same error and markers as an unknown one.
            m_configError =
                    ShareTransactionUtil.createEmptyFieldConfigError(
                            ShareTransactionConstants.SHARE_TM_RESOURCE_TYPE_TRANS_STATE,
                            ShareTransactionConstants.FLD_STATE_METHOD);
            m_inputTerm = 
                UtilitySchema.createErrorMarkerElement(
                        ShareTransactionConstants.ELM_TX_STATE_ACTIVITY_INPUT_EXP_NAME,
                        m_configError[0].getSummary()); 
            m_outputTerm = 
                UtilitySchema.createErrorMarkerElement(
                        ShareTransactionConstants.ELM_TX_STATE_ACTIVITY_OUTPUT_EXP_NAME,
                        m_configError[0].getSummary()); 
            m_txStateMethodType = ShareTransactionConstants.TX_STATE_ERR_TYPE;
        }
            
    }
}
