/*
 * Removes documents either from a GridFS bucket or from a collection through a single-operation
 * bulk write, returning a JSON-like result string. eval first resolves the database and the server
 * address that goes into every result. It then branches on isGridFS. The collection path picks an
 * ordered or unordered bulk write by continueOnError and removes one or many matches by the multi
 * flag. It reports the removed count, or on a bulk error a failure count taken from the error
 * message. isGridFS, isContinueOnError and writeConcernString come from inherited state.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BulkWriteException;
import com.mongodb.BulkWriteOperation;
import com.mongodb.BulkWriteResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;
import com.mongodb.gridfs.GridFS;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class RemoveDocumentActivity extends SingleInOutMongoDBActivity {
	public XiNode eval(ProcessContext ctx, XiNode inputNode) throws ActivityException{
		LogUtil.trace("BW-MONGODB-100013", new String[]{"Remove Document",String.valueOf(ctx.getId()),ctx.getName()});
		String serverUsed;
		DB db;
		// Connection failures raise here, before any input is read, and are mapped the same way as
		// failures of the remove itself.
		try{
			db = getDB();
			serverUsed = db.getMongo().getAddress().toString();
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
		// Baseline result, for example {"serverUsed" : "host:27017", "ok" :  1}. GridFS removals
		// and unacknowledged writes return it unchanged.
		String output = "{\"serverUsed\" : \"" +serverUsed +"\", \"ok\" :  1}";
		int fail = 0;
		int success = 0;
		XiNode removeNode = XiChild.getChild(inputNode, Constants.ELEM_REMOVE_ACTIVITY_PARAMETERS_EXP_NAME);
		
		
		if(Boolean.valueOf(isGridFS)){
			DBObject queryDoc = getJSONDocument(ctx, XiChild.getChild(removeNode, Constants.ELEM_QUERY_DOCUMENT_EXP_NAME), null);
			String bucketName= XiChild.getString(removeNode, Constants.ELEM_BUCKET_NAME_EXP_NAME);
			// A missing bucket name falls back to "fs", and only a non-empty name is checked by
			// isValidName.
			if(StringUtils.isEmpty(bucketName)){
				bucketName = "fs";
			}else if(!MongoDBUtils.isValidName(bucketName)){
				LogUtil.trace("BW-MONGODB-100006",new String[]{"value is negative in count query"});
				ExceptionUtils.activityInputConversionError(new Exception("A valid bucketName must conform to the following rules: \n 1. Start with Letters and digit\n 2. Can contain alphanumeric characters and '-' or '_' \n"));
			}
			LogUtil.trace("BW-MONGODB-100014" ,new String[]{"Remove Document"," document -> " + queryDoc + ", bucketName -> " + bucketName});
			try{
				// The GridFS result carries only the baseline document and no removed count.
				GridFS gridFS = new GridFS(db,bucketName);
				gridFS.remove(queryDoc);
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
			LogUtil.trace("BW-MONGODB-100015",new String[]{"Remove Document",output != null ? output.toString() : ""});
			LogUtil.trace("BW-MONGODB-100016",new String[]{"Remove Document"});
			return getOutputData(ctx, new Object[]{output} ,Constants.ELEM_REMOVE_ACTIVITY_RESULT_EXP_NAME,
					new ExpandedName[]{Constants.ELEM_RESULT_DOCUMENT_EXP_NAME}, new SmType[]{XSDL.STRING});
		}
		
		
		XiNode queryNode = XiChild.getChild(removeNode,Constants.ELEM_QUERY_DOCUMENT_EXP_NAME );
		DBObject queryDoc = getJSONDocument(ctx,queryNode, null);
		DBCollection collection = getDBCollection(removeNode);
		// getWriteConcern receives the collection's current write concern, and its result is the
		// one bulk.execute uses.
		WriteConcern writeConcern = getWriteConcern(collection.getWriteConcern());
		String continueOnErrorString = XiChild.getString(removeNode, Constants.ELEM_CONTINUE_ON_ERROR_EXP_NAME);
		// A per-call value overrides the configured flag. Boolean.valueOf yields true only for
		// "true" in any case, so any other non-empty text means false.
		boolean continueOnError = isContinueOnError;
		if(!StringUtils.isEmpty(continueOnErrorString)){
			continueOnError = Boolean.valueOf(continueOnErrorString);
		}
		// With no multi flag the default is false, so only the first matching document is removed.
		Boolean multi = getSimpleData(ctx, XiChild.getChild(removeNode, Constants.ELEM_MULTI_FLAG_EXP_NAME), Boolean.class, false);
		LogUtil.trace("BW-MONGODB-100014",
				   new String[]{"Remove Document"," object -> " + queryDoc +  ", isContinueOnError -> " + continueOnError +  ", write concern -> " + writeConcernString});
		try{
			BulkWriteOperation bulk;
			// An unordered bulk write keeps going after a write error, while an ordered one stops
			// at the first. This choice decides how a BulkWriteException is handled below.
			if(continueOnError){
		        bulk = collection.initializeUnorderedBulkOperation();
			}else{
				//continueOnError is false.
		         bulk = collection.initializeOrderedBulkOperation();
			}
			try{
				if(multi){
					bulk.find(queryDoc).remove();
				}else{
					bulk.find(queryDoc).removeOne();
				}
				BulkWriteResult writeResult = bulk.execute(writeConcern);
				// An unacknowledged write has no removed count, so control leaves the try and
				// returns the baseline result at the end.
				if("UNACKNOWLEDGED".equals(writeConcernString)){
					//No removed count is available for unacknowledged writes.
				}else{
					// For an acknowledged write, the result holds the baseline document plus
					// SucceedNum, the number of documents removed.
					success = writeResult.getRemovedCount();
					LogUtil.trace("BW-MONGODB-100015",new String[]{"Remove Document",output != null ? output.toString() : "succeedNum" + success});
					LogUtil.trace("BW-MONGODB-100016",new String[]{"Remove Document"});
					return getOutputData(ctx, new Object[]{output,success} ,Constants.ELEM_REMOVE_ACTIVITY_RESULT_EXP_NAME,
							new ExpandedName[]{Constants.ELEM_RESULT_DOCUMENT_EXP_NAME,Constants.ELEM_SUCCEED_NUM_EXP_NAME},
							new SmType[]{XSDL.STRING,XSDL.INTEGER});
				}
			
			}catch(BulkWriteException bulkWritException){
				String bulWriteErroMsg = bulkWritException.getLocalizedMessage();
				if(!StringUtils.isEmpty(bulWriteErroMsg)){
					// Keeps the message text after its first '.'; with no '.' indexOf gives -1, so
					// substring(0) keeps the whole message. The text is appended after the
					// serverUsed field.
					output = "{ \"serverUsed\" : \"" +serverUsed +"\"," +bulWriteErroMsg.substring(bulWriteErroMsg.indexOf(".")+1);
					if(continueOnError){
						// count the write errors reported in the message
						int occIndex = -1;
						String occur = "BulkWriteError";
						// indexOf treats the starting -1 as 0, and each hit moves the start one
						// past the match. A message naming "BulkWriteError" twice therefore gives
						// fail = 2.
						while((occIndex = bulWriteErroMsg.indexOf(occur, occIndex)) > -1) {
							occIndex++;
							fail++;
						}
						LogUtil.trace("BW-MONGODB-100015",new String[]{"Remove Document",output != null ? output.toString() : "failedNum" + fail});
						LogUtil.trace("BW-MONGODB-100016",new String[]{"Remove Document"});
						return getOutputData(ctx, new Object[]{output,fail} ,Constants.ELEM_REMOVE_ACTIVITY_RESULT_EXP_NAME,
								new ExpandedName[]{Constants.ELEM_RESULT_DOCUMENT_EXP_NAME,Constants.ELEM_FAILED_NUM_EXP_NAME},
								new SmType[]{XSDL.STRING,XSDL.INTEGER});
					}else{
						// An ordered remove stops at the write that failed: the activity's fault.
						throw bulkWritException;
					}
				}
			
			}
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
		LogUtil.trace("BW-MONGODB-100015",new String[]{"Remove Document",output != null ? output.toString() : ""});
		LogUtil.trace("BW-MONGODB-100016",new String[]{"Remove Document"});
		// This point is reached after an unacknowledged write, or after a BulkWriteException with
		// an empty message. Under continueOnError with acknowledgement, only the second case
		// applies, and it returns null instead of a result.
		if(continueOnError && !"UNACKNOWLEDGED".equals(writeConcernString)){
			return null;
		}
		return getOutputData(ctx, new Object[]{output} ,Constants.ELEM_REMOVE_ACTIVITY_RESULT_EXP_NAME,
				new ExpandedName[]{Constants.ELEM_RESULT_DOCUMENT_EXP_NAME}, new SmType[]{XSDL.STRING});
	}
	/**
	 * Fixed identifiers: the resource type and the namespaces and type and element names for this
	 * activity's input, output and exception.
	 */
	@Override
	protected String getResourceType() {
		return "ae.activities.MongoDBRemove";
	}
	@Override
	protected String getInputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/RemoveActivity/Input";
	}
	@Override
	protected String getInputTypeName() {
		return "RemoveActivityParametersType";
	}
	@Override
	protected String getInputElementName() {
		return "RemoveActivityParameters";
	}
	@Override
	protected String getOutputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/RemoveActivity/Output";
	}
	@Override
	protected String getOutputTypeName() {
		return "RemoveActivityResultType";
	}
	@Override
	protected String getOutputElementName() {
		return "RemoveActivityResult";
	}
	@Override
	protected String getExceptionNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/RemoveActivity/Exception";
	}
}
