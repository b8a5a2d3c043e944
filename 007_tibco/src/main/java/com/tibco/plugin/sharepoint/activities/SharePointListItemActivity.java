/*
 * Serves as the base for SharePoint list-item activities, building their input and output schemas
 * from a list's content type at configuration time and turning a subclass's batch operation into
 * an ActivityOutput XML document at run time. setConfigParms asks the subclass for the input
 * element, then builds the output element through generateOutputClass and
 * generateOutputFieldsClass. eval picks a connection (optionally overridden by the WebName input),
 * calls the subclass's execute, and maps the SPBatResults through GenerateActivityOutput and
 * generateOutputData. An input validation failure is answered with a failure document rather than
 * an exception. Content types and lists are cached per activity instance, but refetched on every
 * call at design time.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.activities.crud.XiSerializerUtils;
import com.tibco.plugin.sharepoint.constants.ListItemActivityProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointInputValidationException;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListItem;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatMethodResult;
import com.tibco.plugin.sharepoint.ws.parameters.SPBatResults;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis2.AxisFault;

/**
 * This abstract class is the common base class of SharePoint List-Item activities.
 * Subclasses provide the input schema and the SharePoint operation to execute.
 */
public abstract class SharePointListItemActivity extends AbstractSPActivity
													implements MessageCode, ListItemActivityProperties
{

	private static final long serialVersionUID = 1L;

	/*
	 * I N P U T / O U T P U T of List-Item Activity
	 */

	protected static final String INPUT_ActivityInput = "ActivityInput";
	/**
	 * Names are made from the local name alone; the schema builders and the node builders below
	 * share these constants, so changing one side without the other breaks the match between
	 * schema and data.
	 */
	protected static final ExpandedName INPUT_ActivityInput_EN = ExpandedName.makeName(INPUT_ActivityInput);
	/**
	 * Optional input element; a non-empty value replaces the configured sub-web URL for that one
	 * eval call.
	 */
	protected static final String INPUT_DynamicSubWebURL = "WebName";
	protected static final ExpandedName INPUT_DynamicSubWebURL_EN = ExpandedName.makeName(INPUT_DynamicSubWebURL);
	
	/**
	 * Has the same local name "ID" as OUTPUT_ListItemID, so input and output items use the same
	 * element name.
	 */
	protected static final String INPUT_ListItemID = "ID";
	protected static final ExpandedName INPUT_ListItemID_EN = ExpandedName.makeName(INPUT_ListItemID);
		
	protected static final String OUTPUT_ActivityOutput = "ActivityOutput";
	protected static final ExpandedName OUTPUT_ActivityOutput_EN = ExpandedName.makeName(OUTPUT_ActivityOutput);
	/**
	 * "Success" is used twice: once for the whole ActivityOutput and once inside each Result.
	 */
	protected static final String OUTPUT_Success = "Success";
	protected static final ExpandedName OUTPUT_Success_EN = ExpandedName.makeName(OUTPUT_Success);
	protected static final String OUTPUT_Results = "Results";
	protected static final ExpandedName OUTPUT_Results_EN = ExpandedName.makeName(OUTPUT_Results);
	protected static final String OUTPUT_Result = "Result";
	protected static final ExpandedName OUTPUT_Result_EN = ExpandedName.makeName(OUTPUT_Result);
	protected static final String OUTPUT_ErrorMSG = "ErrorMessage";
	protected static final ExpandedName OUTPUT_ErrorMSG_EN = ExpandedName.makeName(OUTPUT_ErrorMSG);

	/**
	 * Each Item holds a required int ID, followed by one element per content-type field shown in
	 * the new or edit form.
	 */
	protected static final String OUTPUT_ListItem = "Item";
	protected static final ExpandedName OUTPUT_ListItem_EN = ExpandedName.makeName(OUTPUT_ListItem);
	protected static final String OUTPUT_ListItemID = "ID";
	protected static final ExpandedName OUTPUT_ListItemID_EN = ExpandedName.makeName(OUTPUT_ListItemID);

	
	/** Cache "url$listTitle$contentTypeName" vs SPContentType **/
	private Map<String, SPContentType> m_SPContentTypeCache = new HashMap<String, SPContentType>();
	/** Cache "url$listTitle" vs SPList **/
	private Map<String, SPList> m_SPListCache = new HashMap<String, SPList>();

    /**
     * Reads the configured timeout in seconds and returns milliseconds, e.g. 30 gives 30000. The
     * product is computed in int before widening to long, so values above 2147483 seconds wrap
     * around.
     */
    @Override
    protected long getSeparatedThreadTimeoutInMilliSec() {
        long timeout;
        try {
            int seconds = XiChild.getInt(configParms, PRO_Field_Timeout_EN );
            // Zero or negative values are rejected. The throw is caught just below and wrapped
            // again, so callers get a RuntimeException whose cause is this one.
            if (seconds<=0)
                throw new RuntimeException("Invalid timeout value.");
            timeout = seconds*1000;
            return timeout;
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    /**
     * The super call must come first, since it fills configParms, which the two reads below depend
     * on. With no list title, the method returns and leaves inputClass and outputClass as they
     * were.
     */
    @Override
	public void setConfigParms(XiNode configNode, RepoAgent agent) throws ActivityException {
		super.setConfigParms(configNode, agent);
		
		String listTitle = XiChild.getString(configParms, PRO_Field_ListName_EN);
		String contentTypeName = XiChild.getString(configParms, PRO_Field_ContentTypeName_EN);
		if (isNullOrEmptyString(listTitle)) {
			return;
		}
		
		// Generate the Activity-Input & Activity-Output schema
		try {
			// Uses the configured sub-web URL, not the WebName override. Both schemas are built
			// into one shared MutableSchema, input first.
			SPConnection connection = getSPConnection();
		    MutableSchema schema = SmFactory.newInstance().createMutableSchema();
			inputClass = generateInputClass(connection,schema,listTitle, contentTypeName);
			outputClass = generateOutputClass(connection,schema,listTitle, contentTypeName);
			
		} catch (Exception ex) {			
            // Any failure while reading metadata or building types is logged and rethrown as
            // SharePointPluginException.
            LogUtil.errorTrace("BW-SharePoint-140000", ex.toString());
            throw new SharePointPluginException(ex, "BW-SharePoint-140004", ex.toString());
		}
	}
	
	/**
	 * Builds the input schema element of the activity; implemented by subclasses.
	 * @param connection An {@link SPConnection} SPConnection to Share Point site.
	 * @param schema the schema the types are created in
	 * @param listTitle the configured list title
	 * @param contentTypeName the configured content type name
	 * @return the ActivityInput element
	 */
	protected abstract SmElement generateInputClass(SPConnection connection, MutableSchema schema,
			String listTitle, String contentTypeName)throws ActivityException;

    /**
     * Builds ActivityOutput { Success, Results { Result* { Success, ErrorMessage?, Item? } } }.
     * GenerateActivityOutput and generateValidationFailOutput fill this same shape at run time.
     */
    protected SmElement generateOutputClass(SPConnection connection, MutableSchema schema,
			String listTitle, String contentTypeName) throws ActivityException {
		
		MutableType outputType =  MutableSupport.createType(schema, OUTPUT_ActivityOutput);
		{
			//-----<Success>
			MutableSupport.addRequiredLocalElement(outputType, OUTPUT_Success, XSDL.BOOLEAN);
			
			//-----<Results>
		    MutableType ResultsType = MutableSupport.createType(schema, OUTPUT_Results);
		    MutableSupport.addRequiredLocalElement(outputType, OUTPUT_Results, ResultsType);
		
			//-----<Result>
		    MutableType ResultType = MutableSupport.createType(schema, OUTPUT_Result);
			// Result repeats, and GenerateActivityOutput emits one Result per batch method result.
			MutableSupport.addRepeatingLocalElement(ResultsType, OUTPUT_Result, ResultType);
			{
				//-----<Success>
				MutableSupport.addRequiredLocalElement(ResultType, OUTPUT_Success, XSDL.BOOLEAN);
				//-----<ErrorMessage>
				MutableSupport.addOptionalLocalElement(ResultType, OUTPUT_ErrorMSG, XSDL.STRING);
				//-----<Item>
				generateOutputFieldsClass(connection,schema,ResultType,listTitle, contentTypeName);
			}
		}
		
		return MutableSupport.createElement(schema, OUTPUT_ActivityOutput, outputType);
	}
	
	/**
	 * Adds an optional Item with a required int ID to parentType. It then adds an optional,
	 * nillable element for every field that can appear in the new or edit form. generateOutputData
	 * applies the same visibility filter, so data nodes match the schema.
	 */
	protected void generateOutputFieldsClass(SPConnection connection, MutableSchema schema, MutableType parentType,
			String listTitle, String contentTypeName) throws ActivityException {
	    MutableType ItemType = MutableSupport.createType(schema, OUTPUT_ListItem);
        MutableSupport.addOptionalLocalElement(parentType, OUTPUT_ListItem, ItemType);
        {
            // -----<ID>
            MutableSupport.addRequiredLocalElement(ItemType, OUTPUT_ListItemID, XSDL.INT);
        }
        
        SPContentType ctype = getListContentTypeCached(connection,listTitle,contentTypeName);
        SPFieldCollection fields = ctype.getFields();
        for (SPField f : fields) {
        	// Fields hidden from both forms are skipped, so they appear neither in the schema nor
        	// in the data.
        	if (!f.canShowInNewForm() && !f.canShowInEditForm()) {
        		continue;
        	}
        	    	
        	String name = f.getBWDisplayName();
        	// The element type comes from SPFieldTypeMapper, and the element is named by the
        	// field's BW display name.
        	SmType type = SPFieldTypeMapper.mapToOutputClassXmlType(schema,f);
			MutableElement el = MutableSupport.addOptionalLocalElement(ItemType, name, type);
			el.setNillable(true);
        }
	}

	
    /**
     * The list title and content type always come from the configuration; only the sub-web can be
     * changed by the input. A null input throws before any remote call.
     */
    @Override
    public XiNode eval(ProcessContext processContext, XiNode input) throws ActivityException
    {
        super.eval(processContext, input);
        
		LogUtil.infoTrace("BW-SharePoint-131001","");
		
		if( input == null ) {
			throw new SharePointPluginException("BW-SharePoint-140002", "eval parameter <input> is null");
		}
		
		// Get Activity Input data structure
		XiNode rootNode = XiChild.getChild(input, INPUT_ActivityInput_EN);

		LogUtil.debugTrace("BW-SharePoint-121001", XiSerializerUtils.serialize(rootNode));

		String listTitle = XiChild.getString(configParms, PRO_Field_ListName_EN);
		String contentTypeName = XiChild.getString(configParms, PRO_Field_ContentTypeName_EN);
		// Call Share point Service
		try
		{
			LogUtil.debugTrace("BW-SharePoint-121000", String.format("invoke [execute] method:listTitle=[%s],contentTypeName=[%s]",listTitle,contentTypeName));

			// An absent or empty WebName falls back to the configured sub-web, as handled in
			// getSPConnectionRuntimeOverride.
			String DynamicSubWebURL = XiChild.getString(rootNode, INPUT_DynamicSubWebURL_EN);
			SPConnection connection = getSPConnectionRuntimeOverride(DynamicSubWebURL);
			
			SPBatResults results = execute(connection,listTitle,contentTypeName,rootNode);
			
			// Generate the output data of the Activity
			XiNode output = GenerateActivityOutput(connection,results,listTitle,contentTypeName);
			LogUtil.debugTrace("BW-SharePoint-121002", XiSerializer.serialize(output));

			return output;
		}
		catch ( SharePointInputValidationException ex)
		{
			// Validation failures are not thrown. The process receives a normal output whose
			// Success values are false and whose ErrorMessage is the exception message.
			LogUtil.infoTrace("BW-SharePoint-131000",  "Validation failed" );
			// Generate the Validation failed output data for the Activity
			XiNode output = generateValidationFailOutput(ex);
			LogUtil.debugTrace("BW-SharePoint-121002", XiSerializer.serialize(output));

			return output;
	        
		} catch (RemoteException e) {
            LogUtil.errorTrace("BW-SharePoint-140003", e.toString());
			// For an AxisFault, the fault detail becomes the message; any other RemoteException
			// uses its toString.
			if (e instanceof AxisFault) {
				throw new SharePointRemoteException(e, "BW-SharePoint-140003", ((AxisFault) e).getDetail());
			} else {
				throw new SharePointRemoteException(e, "BW-SharePoint-140003", e.toString());
			}
		} catch (Exception ex) {
            // Every other exception, including an ActivityException from execute, is logged and
            // wrapped as SharePointPluginException.
            LogUtil.errorTrace("BW-SharePoint-140000", ex.toString());
            throw new SharePointPluginException(ex, "BW-SharePoint-140004", ex.toString());
		} finally {
			// Runs on every exit path, so the end trace is logged even when an exception
			// propagates.
			LogUtil.infoTrace("BW-SharePoint-131002",  "" );
		}
	}

	/**
	 * This method calls Share Point operation and returns results.
	 * Implemented by subclasses.
	 * @param connection the connection to the Share Point site
	 * @param listTitle the configured list title
	 * @param contentTypeName the configured content type name
	 * @param rootNode the ActivityInput node
	 * @return the batch results of the operation
	 * @throws ActivityException
	 * @throws RemoteException
	 */
	protected abstract SPBatResults execute( SPConnection connection, String listTitle, String contentTypeName,
			XiNode rootNode) throws ActivityException, RemoteException;

	/**
	 * This method generates the ActivityOutput.
	 * @param connection the connection to the Share Point site
	 * @param results the batch results; null or empty yields an error result
	 * @param listTitle the configured list title
	 * @param contentTypeName the configured content type name
	 * @return the output document
	 * @throws ActivityException
	 */
	protected XiNode GenerateActivityOutput(SPConnection connection, SPBatResults results, String listTitle, String contentTypeName)
			throws ActivityException
	{
		LogUtil.infoTrace("BW-SharePoint-131003",  "" );
		XiFactory xiFactory = XiFactoryFactory.newInstance();

		XiNode output = xiFactory.createDocument();
		
		//-----<ActivityOutput>
		XiNode outputNode = xiFactory.createElement(OUTPUT_ActivityOutput_EN);
		
		//-----<Success>
		XiNode outputSuccessNode = xiFactory.createElement(OUTPUT_Success_EN);
		
		//-----<Results>
		XiNode outputResultsNode = xiFactory.createElement(OUTPUT_Results_EN);
		
		outputNode.appendChild(outputSuccessNode);
		outputNode.appendChild(outputResultsNode);
		
		//----- Success Value
		boolean Success = results == null ? false : !results.hasError();
		
		outputSuccessNode.setStringValue(Success ? "true" : "false");
		//----- Results Value
		if(results == null || results.size() == 0){
			// Null or empty results are replaced by a single generated error entry, so the Results
			// element always holds at least one Result.
			results = SPBatResults.generateErrorInstance("0x0000000X", "results is null");
		}
		
		// Results are written in batch order, one Result element per SPBatMethodResult.
		for(int i=0;i<results.size();i++){
			//-----<Result>
			XiNode outputResultNode = xiFactory.createElement(OUTPUT_Result_EN);
			outputResultsNode.appendChild(outputResultNode);

			//-----<Item Success>
			XiNode outputItemSuccessNode = xiFactory.createElement(OUTPUT_Success_EN);
			outputResultNode.appendChild(outputItemSuccessNode);
			
			SPBatMethodResult result = results.get(i);
			outputItemSuccessNode.setStringValue(result.IsSuccess()?"true":"false");
			//-----<Field Values>
			if(result.IsSuccess() == true){
				generateOutputData(connection,xiFactory,outputResultNode,result,listTitle, contentTypeName);
			}
			else{
				XiNode outputErrorMSGNode = xiFactory.createElement(OUTPUT_ErrorMSG_EN);
				String errorItemId = result.getOperateId();
				String errorCode = result.getErrorCode();
				String errorText = result.getErrorText();
				
				String errorMsg = "errorItemId:["+errorItemId+"],errorCode:["+errorCode+"],errorText:["+errorText+"]"; 
				outputErrorMSGNode.setStringValue(errorMsg);
				outputResultNode.appendChild(outputErrorMSGNode);
				LogUtil.errorTrace("BW-SharePoint-140006", errorMsg);
			}
		}

		// The root element is attached to the document only after all of its children are built.
		output.appendChild(outputNode);
		LogUtil.infoTrace("BW-SharePoint-131004", "");

		return output;
	}

	/**
     * generate Output Data Node and append to <outputResultNode>
     *
     * @param connection
     * @param xiFactory
     * @param outputResultNode
     * @param result
     * @param listTitle
     * @param contentTypeName
     */
    protected void generateOutputData(SPConnection connection, XiFactory xiFactory, XiNode outputResultNode, SPBatMethodResult result, String listTitle, String contentTypeName) throws ActivityException {
    	// A successful result without row data leaves the Result with only its Success child,
    	// which is allowed because Item is optional in the schema.
    	SPListItem data = result.getRowData();
        if (data == null) {
            return;
        }
        
        //-----<Item>
        XiNode outputListItem = xiFactory.createElement(OUTPUT_ListItem_EN);
        outputResultNode.appendChild(outputListItem);
		
     // ID
        XiNode IDNode = xiFactory.createElement(OUTPUT_ListItemID_EN, String.valueOf(data.getId()));
        outputListItem.appendChild(IDNode);
        
        // Goes through the cache keyed by this connection's URL, so connections with different
        // URLs get separate cache entries.
        SPContentType ctype = getListContentTypeCached(connection,listTitle,contentTypeName);
        SPFieldCollection fields = ctype.getFields();
        for (SPField f : fields) {
        	if (!f.canShowInNewForm() && !f.canShowInEditForm()) {
        		continue;
        	}
        	
        	String value = data.getFieldValue(f);
        	
        	// createOutputNode may return null; such a field is left out of the Item instead of
        	// being added as an empty element.
        	XiNode fieldNode = SPFieldTypeMapper.createOutputNode(xiFactory,f,value,true);
        	if(fieldNode != null){
        		outputListItem.appendChild(fieldNode);
        	}
        }
    }
	    
	/**
	 * Builds the same shape as GenerateActivityOutput, but with a fixed single Result. Both
	 * Success values are false, and the ErrorMessage holds the validation exception's message.
	 */
	private XiNode generateValidationFailOutput(SharePointInputValidationException ex)
	{
		XiFactory xiFactory = XiFactoryFactory.newInstance();

		XiNode output = xiFactory.createDocument();
		
		//-----<ActivityOutput>
		XiNode outputNode = xiFactory.createElement(OUTPUT_ActivityOutput_EN);
		
		//-----<Success>
		XiNode outputSuccessNode = xiFactory.createElement(OUTPUT_Success_EN);
		
		//-----<Results>
		XiNode outputResultsNode = xiFactory.createElement(OUTPUT_Results_EN);
		
		outputNode.appendChild(outputSuccessNode);
		outputNode.appendChild(outputResultsNode);
		
		//-----<Success Value>
		outputSuccessNode.setStringValue("false");

		//-----<Result>
		XiNode outputResultNode = xiFactory.createElement(OUTPUT_Result_EN);
		outputResultsNode.appendChild(outputResultNode);
		
		//-----<Item Success>
		XiNode outputItemSuccessNode = xiFactory.createElement(OUTPUT_Success_EN);
		outputResultNode.appendChild(outputItemSuccessNode);
		outputItemSuccessNode.setStringValue("false");

			//-----<Item ErrorMessage>
			XiNode outputErrorMSGNode = xiFactory.createElement(OUTPUT_ErrorMSG_EN);
			String errorMsg = ex.getMessage();
			outputErrorMSGNode.setStringValue(errorMsg);
			outputResultNode.appendChild(outputErrorMSGNode);
		
		output.appendChild(outputNode);
		// Logs the same error code used for failed batch entries, so both kinds of failure share
		// one trace code.
		LogUtil.errorTrace("BW-SharePoint-140006", errorMsg);
		LogUtil.infoTrace("BW-SharePoint-131004", "");

		return output;
	}

	/**
	 * The key joins URL, list title and content type with "$"; a null part appears as "null"
	 * through string concatenation. At design time the entry is always refetched and overwritten,
	 * so schema edits show at once. At run time the metadata repository is asked only when the
	 * cached value is null, which includes a null it returned earlier.
	 */
	protected SPContentType getListContentTypeCached(SPConnection connection,String listTitle, String contentType) throws ActivityException {
	    String key = connection.getURL() + "$" + listTitle + "$" + contentType;
	    SPContentType ctype = m_SPContentTypeCache.get(key);
	    
        final boolean isDesignTime = (repoAgent.isRuntime()==false);
        if (isDesignTime || ctype == null) {
            SharePointMetaDataRepo metaDataRepo = getMetaDataRepo(repoAgent);
            ctype = metaDataRepo.getListContentType(connection, listTitle,contentType);
            m_SPContentTypeCache.put(key, ctype);
        }
	    return ctype;		
	}
	
	/**
	 * Follows the same rules as getListContentTypeCached, but the key is only URL and list title.
	 */
	protected SPList getSPListCached(SPConnection connection,String listTitle) throws ActivityException {
	    String key = connection.getURL() + "$" + listTitle;
	    SPList listObj = m_SPListCache.get(key);
	    final boolean isDesignTime = (repoAgent.isRuntime()==false);
        if (isDesignTime || listObj == null) {
            SharePointMetaDataRepo metaDataRepo = getMetaDataRepo(repoAgent);
            listObj = metaDataRepo.getList(connection, listTitle);
            m_SPListCache.put(key, listObj);
        }
	    return listObj;		
	}
	
	// Return the SharePoint lists WebService
    protected SPListsWS getSPListsWS(SPConnection connection) throws ActivityException {
		// A new WsFactory is created on every call; nothing here reuses the service object.
		WsFactory factory = new WsFactory(connection);
		return factory.getSPListsService();
    }

	/**
	 * Get SPConnection from the instance of configuration, using the configured subWeb URL.
	 * 
	 * @return SPConnection
	 * @throws ActivityException
	 */
	protected SPConnection getSPConnection() throws ActivityException {
	    // Takes the sub-web from the configured PRO_Field_SubWebUrl_EN field, as used during
	    // setConfigParms.
	    return super.getSPConnection(SHAREDRESOURCE_REFERENCE_NAME_EN, PRO_Field_SubWebUrl_EN);
	}
	
	/**
	 * Get SPConnection from the instance of configuration. Override subWeb URL
	 * 
	 * @return SPConnection
	 * @throws ActivityException
	 */
	protected SPConnection getSPConnectionRuntimeOverride(String subWebUrl) throws ActivityException {
	    // For a null or empty override, the method returns the configured connection. Otherwise it
	    // builds the connection without the configured sub-web field and then sets its URL with
	    // the override.
	    if (isNullOrEmptyString(subWebUrl))
	        return getSPConnection();
	    SPConnection connection = super.getSPConnection(SHAREDRESOURCE_REFERENCE_NAME_EN,null);
	    connection.setURL(connection.getURL(), subWebUrl);
	    return connection;
	}
	
}
