/*
 * Runs a MongoDB update from a BusinessWorks process. setConfigParms sets up the base
 * configuration and then declares the input schema (query, update, Upsert, Multi, ContinueOnError)
 * and the output schema (result, counts, upserts), stopping at the first error. eval resolves the
 * server address, reads the inputs, and queues one operation in a bulk write. The bulk write is
 * unordered when continue-on-error is in effect and ordered otherwise. eval then executes it with
 * the resolved write concern and turns the outcome into the result element. Driver failures become
 * NetworkException, the plugin's MongoException or MongoDBPluginException.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BulkWriteException;
import com.mongodb.BulkWriteOperation;
import com.mongodb.BulkWriteResult;
import com.mongodb.BulkWriteUpsert;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.List;

public class UpdateDocumentActivity extends BaseMongoDBOutboundActivity {

	public void setConfigParms(XiNode configParams, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configParams, repoAgent);
		if (null != configError) {
			setInputOutputClassError();
			return;
		}
		
		// QueryDocument and UpdateDocument carry 1 in the first int array and the three flags
		// carry 0, which marks the flags as the entries that differ from the two documents.
		configError = createInputClass(
				new String[] { "QueryDocument", "UpdateDocument", "Upsert", "Multi", "ContinueOnError" },
				new SmType[] { XSDL.STRING, XSDL.STRING, XSDL.BOOLEAN, XSDL.BOOLEAN, XSDL.BOOLEAN },
				new int[]    { 1, 1, 0, 0, 0 }, new int[] { 1, 1, 1, 1, 1 });
		if (null != configError) {
			setInputOutputClassError();
			return;
		}
		
		configError = createOutputClass(
				new String[] { "ResultDocument", "SucceedNum", "FailedNum", "Upserts" },
				new SmType[] { XSDL.STRING, XSDL.INTEGER, XSDL.INTEGER, XSDL.STRING },
				new int[]    { 1, 0, 0, 0 }, new int[] { 1, 1, 1, 1 });
		if (null != configError) {
			setInputOutputClassError();
			return;
		}
	}

	public XiNode eval(ProcessContext pc, XiNode inputDoc)
			throws ActivityException {
		LogUtil.trace("BW-MONGODB-100013", new String[] {
				"Update Document", String.valueOf(pc.getId()), pc.getName() });

		String serverUsed;
		try {
			DB database = getDB();
			// The address is looked up first because every result document embeds it.
			// MongoSocketException is caught before MongoException because it is a subclass and
			// would otherwise never be reached.
			serverUsed = database.getMongo().getAddress().toString();
		} catch (MongoSocketException e) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
			throw new NetworkException("BW-MONGODB-100009", e.toString());
		} catch (MongoException e) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
			throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
		} catch (Exception e) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
			throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
		}

		// For a server at db1:27017 this gives {"serverUsed" : "db1:27017", "ok" :  1}, which is
		// the result returned unless a bulk error replaces it.
		String resultDoc = "{\"serverUsed\" : \"" + serverUsed + "\", \"ok\" :  1}";
		int failedNum = 0;
		int succeedNum = 0;
		String upserts = null;
			
		XiNode inputNode = inputDoc;
		XiNode activityParametersNode = XiChild.getChild(inputNode,
				Constants.ELEM_UPDATE_ACTIVITY_PARAMETERS_EXP_NAME);

		// get query document
		DBObject queryDocument = getJSONDocument(pc, 
				XiChild.getChild(activityParametersNode, Constants.ELEM_QUERY_DOCUMENT_EXP_NAME), null);
		// get update document
		DBObject updateDocument = getJSONDocument(pc, 
				XiChild.getChild(activityParametersNode, Constants.ELEM_UPDATE_DOCUMENT_EXP_NAME), null);
		// get upsert flag
		Boolean upsert = getSimpleData(pc,
				XiChild.getChild(activityParametersNode,
						Constants.ELEM_UPSERT_FLAG_EXP_NAME), Boolean.class, false);
		// get multi flag
		Boolean multi = getSimpleData(pc,
				XiChild.getChild(activityParametersNode,
						Constants.ELEM_MULTI_FLAG_EXP_NAME), Boolean.class, false);
		// get a collection
		DBCollection collection = getDBCollection(activityParametersNode);
		// get write concern
		WriteConcern currentWriteConcern = getWriteConcern(collection.getWriteConcern());
            
		//get ContinueOnError flag
		String inputContinueOnError = XiChild.getString(activityParametersNode, Constants.ELEM_CONTINUE_ON_ERROR_EXP_NAME);
        // A non-empty ContinueOnError input overrides the configured value. Boolean.valueOf makes
        // any text other than "true" (ignoring case), such as "yes", mean false.
        Boolean continueOnError = isContinueOnError;
        if (!StringUtils.isEmpty(inputContinueOnError))
		{
        	continueOnError = Boolean.valueOf(inputContinueOnError);
		}
            
		LogUtil.trace("BW-MONGODB-100014", new String[] {
				"Update Document", " query -> " + PluginUtils.objectToString(queryDocument)
						+ ", object -> " + PluginUtils.objectToString(updateDocument)
                        + ", upsert -> " + upsert + ", multi -> " + multi
                        + ", isContinueOnError -> " + continueOnError
						+ ", write concern -> " + writeConcernString });

		try {
			BulkWriteOperation bulk;
            // An unordered bulk operation lets the server attempt every queued write even after
            // one fails. An ordered one stops at the first failure.
            if(continueOnError){
            	bulk = collection.initializeUnorderedBulkOperation();
            }else{
            	bulk = collection.initializeOrderedBulkOperation();
            }
            
            // a document without update operators replaces the matched document as a whole
            if(hasUpdateOperator(updateDocument)){
                // Multi only takes effect for update-operator documents. A replacement always
                // targets a single document.
                if(multi){
                	if(upsert){
                		bulk.find(queryDocument).upsert().update(updateDocument);
                	}else{
                		bulk.find(queryDocument).update(updateDocument);
                	}
                }else{
                	if(upsert){
                		bulk.find(queryDocument).upsert().updateOne(updateDocument);
                	}else{
                		bulk.find(queryDocument).updateOne(updateDocument);
                	}
                }
            }else{
            	if(upsert){
            		bulk.find(queryDocument).upsert().replaceOne(updateDocument);
            	}else{
            		bulk.find(queryDocument).replaceOne(updateDocument);
            	}
            }

            try{
	            // Only one operation is queued, so the result describes that single
	            // find-and-modify.
	            BulkWriteResult writeResult = bulk.execute(currentWriteConcern);
	            
	            // With an unacknowledged write concern the server returns no counts, so this block
	            // is skipped and control reaches the fallback after the try.
	            if(!"UNACKNOWLEDGED".equals(writeConcernString)){
		        	// The modified count excludes matched documents that were already identical.
		        	// Each upsert adds one: a query matching nothing with upsert on gives 0
		        	// modified plus 1 upsert, so succeedNum is 1.
		        	succeedNum = writeResult.getModifiedCount();
		        	List<BulkWriteUpsert> upsertList = writeResult.getUpserts();
		        	if(null != upsertList && 0 < upsertList.size()){
		        		upserts = "{ \"BulkWriteUpserts\" : ";
		        		for(BulkWriteUpsert upsertResult : upsertList){
		        	    	int upsertIndex = upsertResult.getIndex();
		        	    	Object upsertId = upsertResult.getId();
		        	    	succeedNum += 1;
		        	    	// For an upsert at index 0 with id abc, the finished text is {
		        	    	// "BulkWriteUpserts" : { "index" : 0, "id" : "abc"}}.
		        	    	upserts += "{ \"index\" : " + upsertIndex + ", \"id\" : \"" + upsertId + "\"}";
		            	}
		        		upserts += "}";
		        	}
		                
					LogUtil.trace("BW-MONGODB-100015", new String[] {
							"Update Document",
							resultDoc != null ? resultDoc.toString() : "succeedNum" + succeedNum });
					LogUtil.trace("BW-MONGODB-100016", new String[] { "Update Document" });
					
					// The three values line up with the three element names and types, so
					// FailedNum is not written on success.
					return getOutputData(pc, new Object[] { resultDoc, succeedNum, upserts },
							Constants.ELEM_UPDATE_ACTIVITY_RESULT_EXP_NAME,
							new ExpandedName[] {
									Constants.ELEM_RESULT_DOCUMENT_EXP_NAME, Constants.ELEM_SUCCEED_NUM_EXP_NAME, Constants.ELEM_UPSERTS_EXP_NAME }, 
									new SmType[] { XSDL.STRING, XSDL.INTEGER, XSDL.STRING });
	            }
            }catch(BulkWriteException bulkWritException){          	
            	String exceptionInfo = bulkWritException.getLocalizedMessage();
                if(!StringUtils.isEmpty(exceptionInfo))	{
                	// Keeps the message text after its first period. With no period, indexOf
                	// returns -1 and the whole message is kept.
                	resultDoc = "{ \"serverUsed\" : \"" + serverUsed + "\", " + exceptionInfo.substring(exceptionInfo.indexOf(".") + 1);
                	
                	if (continueOnError){
                		// count the reported write errors
                		int index = -1; 
	                    String temp = "BulkWriteError";          
	                    // Each hit moves the search start one past the match, so a message
	                    // containing "BulkWriteError" twice gives failedNum 2.
	                    while ((index = exceptionInfo.indexOf(temp, index)) > -1){
	                               index++;
	                               failedNum++; 
	                    }
                               
		            	LogUtil.trace("BW-MONGODB-100015", new String[] {
								"Update Document",
								resultDoc != null ? resultDoc.toString() : "failedNum" + failedNum });
						LogUtil.trace("BW-MONGODB-100016", new String[] { "Update Document" });
						
						// Only ResultDocument and FailedNum are written here. SucceedNum and
						// Upserts are left out of the output.
						return getOutputData(pc, new Object[] { resultDoc, failedNum },
								Constants.ELEM_UPDATE_ACTIVITY_RESULT_EXP_NAME,
								new ExpandedName[] {
										Constants.ELEM_RESULT_DOCUMENT_EXP_NAME, Constants.ELEM_FAILED_NUM_EXP_NAME }, 
										new SmType[] { XSDL.STRING, XSDL.INTEGER });
                    } else {
                    	// An ordered update stops at the write that failed: the activity's fault.
                    	throw bulkWritException;
                    }
                }
            }
            
			
		} catch (MongoSocketException e) {
			// The rethrown BulkWriteException is a MongoException, so it is wrapped by the second
			// handler below.
			LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
			throw new NetworkException("BW-MONGODB-100009", e.toString());
		} catch (MongoException e) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
			throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
		} catch (Exception e) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
			throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
		}

		LogUtil.trace("BW-MONGODB-100015", new String[] {
				"Update Document", resultDoc != null ? resultDoc.toString() : "" });
		LogUtil.trace("BW-MONGODB-100016", new String[] { "Update Document" });
		// Reached with an unacknowledged write concern, or after a bulk error with an empty
		// message. With continue-on-error and an acknowledged write concern, only the last case
		// gets here, and the method returns null.
		if (continueOnError && !"UNACKNOWLEDGED".equals(writeConcernString))
        {
            return null;
        } else
        {
            return getOutputData(pc,
            		new Object[] { resultDoc },
            		Constants.ELEM_UPDATE_ACTIVITY_RESULT_EXP_NAME,
            		new ExpandedName[] { Constants.ELEM_RESULT_DOCUMENT_EXP_NAME },
            		new SmType[] { XSDL.STRING });
        }
	}

	/**
	 * Only top-level keys are checked: {"$set": {"a": 1}} returns true, while {"a": 1} and an
	 * empty document return false and so lead to replaceOne.
	 */
	private static boolean hasUpdateOperator(DBObject document) {
		for (String key : document.keySet()) {
			if (key.startsWith("$")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getResourceType() {
		return "ae.activities.MongoDBUpdate";
	}

	/**
	 * These strings give the namespaces and the type and element names of the input, output and
	 * exception schemas declared in setConfigParms.
	 */
	@Override
	protected String getInputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/UpdateActivity/Input";
	}

	@Override
	protected String getInputTypeName() {
		return "UpdateActivityParametersType";
	}

	@Override
	protected String getInputElementName() {
		return "UpdateActivityParameters";
	}

	@Override
	protected String getOutputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/UpdateActivity/Output";
	}

	@Override
	protected String getOutputTypeName() {
		return "UpdateActivityResultType";
	}

	@Override
	protected String getOutputElementName() {
		return "UpdateActivityResult";
	}

	@Override
	protected String getExceptionNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/UpdateActivity/Exception";
	}
}
