/*
 * Runs a MongoDB map-reduce on a collection as a process activity. setConfigParms reads the read
 * preference and the default map, reduce and finalize scripts from the design-time configuration,
 * then declares the input and output schemas. It must run before eval, which reads the fields it
 * sets. eval merges each call's input with those defaults, builds a MapReduceCommand, runs it
 * against the collection and wraps the result as the single ResultDocument output element.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MapReduceCommand;
import com.mongodb.MapReduceOutput;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.ReadPreference;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.common.CollectionAwareMongoDBActivity;
import com.tibco.plugin.mongodb.inbound.ReadPreferenceWrapper;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class MapReduceActivity extends CollectionAwareMongoDBActivity {
	/**
	 * Stays null when no read preference is configured, and then eval never calls
	 * setReadPreference on the command.
	 */
	protected ReadPreference readPreference =null ;
	private String mapFunction;
	private String reduceFunction;
	private String finalizeFuction;
	/**
	 * Kept only so eval can include the configured text in its trace message.
	 */
	private String readPreferenceString = "";
	public void setConfigParms(XiNode configParams, RepoAgent repoAgent) throws ActivityException{
		super.setConfigParms(configParams,repoAgent);
		// A superclass configuration error ends setup here, so the map, reduce and finalize fields
		// are never read.
		if (this.configError != null) {
			setInputOutputClassError();
			return;
		}
		readPreferenceString = PluginUtils.getConfigFieldValue(configParams,MapReduceActivityUI.FLD_READ_PREFERENCE_EXP_NAME);
		// An empty configuration value means no read preference, rather than a parse of the empty
		// string.
		if(!StringUtils.isEmpty(readPreferenceString)){
				readPreference = ReadPreferenceWrapper.getValueFromString(readPreferenceString);
		}else{
			readPreference = null;
		}
		
		mapFunction = PluginUtils.getConfigFieldValue(configParams, Constants.ELEM_MAP_FUNCTION_EXP_NAME);
		reduceFunction = PluginUtils.getConfigFieldValue(configParams, Constants.ELEM_REDUCE_FUNCTION_EXP_NAME);
		finalizeFuction = PluginUtils.getConfigFieldValue(configParams, Constants.ELEM_FINALIZE_FUNCTION_EXP_NAME);
		// The four arrays run in parallel: element names, types, minOccurs and maxOccurs.
		// OutputType is the only required element (minOccurs 1 at index 4), each element occurs at
		// most once, and Limit is the only integer.
		configError = createInputClass(
				new String[]{"JavaScriptMapFunction",
						"JavaScriptReduceFunction",
						"JavaScriptFinalizeFunction",
						"OutputTarget",
						"OutputType",
						"QueryDocument",
						"Limit",
						"SortDocument"},
				new SmType[]{
						XSDL.STRING,
						XSDL.STRING,
						XSDL.STRING,
						XSDL.STRING,
						XSDL.STRING,
						XSDL.STRING,
						XSDL.INTEGER,
						XSDL.STRING
						},
				new int[]{0,0,0,0,1,0,0,0},
				new int[]{1,1,1,1,1,1,1,1});
		if (this.configError != null) {
			setInputOutputClassError();
			return;
		}

		// A single required string element, matching the one value and type that eval hands to
		// getOutputData.
		configError = createOutputClass(
				new String[]{"ResultDocument"},
				new SmType[]{XSDL.STRING},
				new int[]{1}, // minOccurs 
				new int[]{1}); // maxOccurs 
		
		if (this.configError != null) {
			setInputOutputClassError();
			return;
		}
	}
	public XiNode eval(ProcessContext ctx, XiNode inputNode) throws ActivityException{
		LogUtil.trace("BW-MONGODB-100013", new String[]{"Map Reduce",String.valueOf(ctx.getId()),ctx.getName()});
		XiNode mapReduceNode = XiChild.getChild(inputNode, Constants.ELEM_MAP_REDUCE_ACTIVITY_PARAMETERS_EXP_NAME);
		// A value mapped at run time overrides the configured script. An empty or absent input
		// falls back to the configured mapFunction, and reduce and finalize below follow the same
		// rule.
		String realMapFunction = getSimpleData(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_JAVASCRIPT_MAP_FUNCTION_EXP_NAME),String.class,null);
		if(StringUtils.isEmpty(realMapFunction)){
			realMapFunction = mapFunction;
		}
		String realReduceFunction = getSimpleData(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_JAVASCRIPT_REDUCE_FUNCTION_EXP_NAME),String.class,null);
		if(StringUtils.isEmpty(realReduceFunction)){
			realReduceFunction = reduceFunction;
		}
		String realFinalizeFuction =getSimpleData(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_JAVASCRIPT_FINALIZE_FUNCTION_EXP_NAME),String.class,null);
		if(StringUtils.isEmpty(realFinalizeFuction)){
			realFinalizeFuction = finalizeFuction;
		}
		// The output target has no configured fallback, so an absent input reaches the command as
		// null.
		String realOutputTarget = getSimpleData(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_OUTPUT_TARGET_EXP_NAME),String.class,null);
		String outputTypeExpression = getSimpleData(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_OUTPUT_TYPE_EXP_NAME),String.class,null);
		MapReduceCommand.OutputType realOutputType = null;
		try{
			// Enum valueOf matches constant names exactly and is case-sensitive: "MERGE" works but
			// "merge" throws and is reported as an input conversion error. An empty expression
			// leaves the output type null.
			realOutputType = StringUtils.isEmpty(outputTypeExpression)?null:MapReduceCommand.OutputType.valueOf(outputTypeExpression);
		}catch(Exception e){
			ExceptionUtils.activityInputConversionError(new Exception(new StringBuilder().append(e.getMessage()).append(", ")
					.append("Valid output type are  : {REPLACE, MERGE, REDUCE, INLINE}").toString()));
		}
		
		DBObject realQuery = getJSONDocument(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_QUERY_DOCUMENT_EXP_NAME), null);
		// A null limit leaves the command without a limit. A negative one is rejected below before
		// any server call, while zero is passed through unchanged.
		Integer realLimit = getSimpleData(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_LIMIT_NUMBER_EXP_NAME),Integer.class,null);
		DBObject realSOrt = getJSONDocument(ctx, XiChild.getChild(mapReduceNode, Constants.ELEM_SORT_DOCUMENT_EXP_NAME), null);
		MapReduceOutput results = null;
		// The collection is resolved from the same parameters node by the superclass, so eval can
		// name the collection per call.
		DBCollection collection = getDBCollection( mapReduceNode);		
		MapReduceCommand mapReduceCommand = new MapReduceCommand(collection, realMapFunction, realReduceFunction, realOutputTarget, realOutputType, realQuery);
		if(readPreference!=null){
			mapReduceCommand.setReadPreference(this.readPreference);
		}
		// Finalize is optional, so it is only set when a non-empty script remains after the
		// fallback.
		if(!StringUtils.isEmpty(realFinalizeFuction)){
			mapReduceCommand.setFinalize(realFinalizeFuction);
		}
		if(null!= realLimit){
			if(realLimit.intValue() < 0){
				LogUtil.trace("BW-MONGODB-100006",new String[]{"value is negative in count query"});
				throw new MongoDBPluginException("BW-MONGODB-100006","value is negative in count query");
			}
			mapReduceCommand.setLimit(realLimit);
		}
		if(null!= realSOrt){
			mapReduceCommand.setSort(realSOrt);
		}
		LogUtil.trace("BW-MONGODB-100014",new String[]{"Map Reduce ",mapReduceCommand.toString(),"read preference -> " + readPreferenceString});
		// MongoSocketException is a subclass of MongoException, so it must be caught first to
		// surface as a NetworkException. Other driver errors become the plugin's MongoException,
		// and anything else becomes MongoDBPluginException, all with code BW-MONGODB-100009.
		try{
			results = collection.mapReduce(mapReduceCommand);
		}catch(MongoSocketException e){
			LogUtil.trace("BW-MONGODB-100009",new String[]{e.toString()});
			throw new NetworkException("BW-MONGODB-100009", e.toString());
		}catch(MongoException e){
			LogUtil.trace("BW-MONGODB-100009",new String[]{e.toString()});
			throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
		}catch(Exception e){
			LogUtil.trace("BW-MONGODB-100009",new String[]{e.toString()});
			throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
		}
		LogUtil.trace("BW-MONGODB-100015",new String[]{"Map Reduce ",results!=null?results.toString():""});
		LogUtil.trace("BW-MONGODB-100016", new String[]{"Map Reduce "});
		// The MapReduceOutput object is the single value for ResultDocument, which is declared as
		// a string.
		return getOutputData(ctx, new Object[]{results} ,Constants.ELEM_MAP_REDUCE_ACTIVITY_RESULT_EXP_NAME, new ExpandedName[]{Constants.ELEM_RESULT_DOCUMENT_EXP_NAME}, new SmType[]{XSDL.STRING});
	}
	/**
	 * These overrides return fixed identifiers. The resource type equals the one in
	 * MapReduceActivityUI, and the rest are the namespaces and the type and element names for
	 * input, output and exception.
	 */
	@Override
	protected String getResourceType() {
		return "ae.activities.MongoDBMapReduce";
	}
	@Override
	protected String getInputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/MapReduceActivity/Input";
	}
	@Override
	protected String getInputTypeName() {
		return "MapReduceActivityParametersType";
	}
	@Override
	protected String getInputElementName() {
		return "MapReduceActivityParameters";
	}
	@Override
	protected String getOutputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/MapReduceActivity/Output";
	}
	@Override
	protected String getOutputTypeName() {
		return "MapReduceActivityResultType";
	}
	@Override
	protected String getOutputElementName() {
		return "MapReduceActivityResult";
	}
	@Override
	protected String getExceptionNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/MapReduceActivity/Exception";
	}
	
}
