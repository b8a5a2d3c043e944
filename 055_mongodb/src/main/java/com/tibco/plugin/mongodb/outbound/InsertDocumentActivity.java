/*
 * Implements a MongoDB insert activity with two modes, chosen by a GridFS flag in the
 * configuration. setConfigParms builds the input and output XML schemas for the chosen mode. eval
 * then reads the input tree and either uploads each listed local file into a GridFS bucket, or
 * queues every Document element into one bulk insert and afterwards creates any requested indexes.
 * Both paths build a JSON-like result string by concatenation, starting from the server address,
 * and return it through getOutputData, adding counts on some paths. setConfigParms must run before
 * eval, because eval relies on the schemas, on isGridFS and on inherited settings such as
 * isContinueOnError and writeConcernString.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.BulkWriteException;
import com.mongodb.BulkWriteOperation;
import com.mongodb.BulkWriteResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSInputFile;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.MongoDBPluginExceptionLoader;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class InsertDocumentActivity extends BaseMongoDBOutboundActivity {
    /**
     * Raw config text, parsed again with Boolean.valueOf wherever it is used; null or any value
     * other than a case-insensitive "true" selects the regular document mode.
     */
    private String	isGridFS;	
	public void setConfigParms(XiNode configParams, RepoAgent agent) throws ActivityException {
	    isGridFS = PluginUtils.getConfigFieldValue(configParams, Constants.IS_GRIDFS_EXP_NAME);
	    // Assigned before super.setConfigParms, so the base setup runs with the mode already set.
	    super.isGridFS = Boolean.valueOf(isGridFS);
		super.setConfigParms(configParams, agent);
		// If the base configuration failed, no schema is built and error input and output classes
		// are installed instead.
		if(configError != null) {
			setInputOutputClassError();
			return;		
		}
		
		// GridFS input holds the common attributes, an optional BucketName and GridFSFile entries,
		// each with a required FullFileName and an optional NewFileName; the output is a single
		// ResultDocument string.
		if (Boolean.valueOf(isGridFS)) {
		    MutableSchema schema = SmFactory.newInstance().createMutableSchema();
			schema.setNamespace(getInputNamespace());
			
			MutableType methodParametersType = MutableSupport.createType(schema, getInputTypeName());		

			addCommonInputAttributes(methodParametersType);
			MutableSupport.addOptionalLocalElement(methodParametersType, "BucketName", XSDL.STRING);
			
			MutableType fileType = MutableSupport.createType(schema, "GridFSFile");
			MutableSupport.addRequiredLocalElement(fileType, "FullFileName", XSDL.STRING);
			MutableSupport.addOptionalLocalElement(fileType, "NewFileName", XSDL.STRING);
			// A minimum of 1 and a maximum of Integer.MAX_VALUE make at least one file entry
			// mandatory, with no practical upper limit.
			MutableSupport.addLocalElement(methodParametersType, fileType.getName(), fileType, 1, Integer.MAX_VALUE);
			
			inputClass = MutableSupport.createElement(schema, getInputElementName(), methodParametersType);

			configError = createOutputClass(
					new String[] {
						"ResultDocument"
					},
					new SmType[] {
						XSDL.STRING					
					},
					new int[]{ 1 },
					new int[]{ 1 });
		} else {
			// The four arrays are parallel by index: name, type, minimum occurrences and maximum
			// occurrences. So Document appears 1 to unbounded times as a string, and
			// ContinueOnError appears 0 or 1 times as a boolean.
			configError = createInputClass(
					new String[] {
							"Document",
							"ContinueOnError"
					},
					new SmType[] {
							XSDL.STRING,
							XSDL.BOOLEAN
					},
					new int[]{ 1, 0},
					new int[]{ Integer.MAX_VALUE, 1 });

			// The three counts have a minimum of 0 because eval leaves them out of the result on
			// some paths.
			configError = createOutputClass(
					new String[] {
							"ResultDocument",
							"TotalCount",
							"SucceedNum",
							"FailedNum",
					},
					new SmType[] {
							XSDL.STRING,
							XSDL.INTEGER,
							XSDL.INTEGER,
							XSDL.INTEGER							
					},
					new int[]{ 1, 0, 0, 0 },
					new int[]{ 1, 1, 1, 1 });
		}
		
		// This second check catches errors raised while the input or output class was being built.
		if(configError != null) {
			setInputOutputClassError();
			return;		
		}
		
	}
	/**
	 * Connects first and opens the result string with the server address, then takes the GridFS
	 * path, which returns early, or the bulk insert path. Every Mongo error is logged and rethrown
	 * as the plugin's own exception type.
	 */
	public XiNode eval(ProcessContext pc, XiNode inputDoc) throws ActivityException {	
		LogUtil.trace("BW-MONGODB-100013", new String[]{"Insert Document", String.valueOf(pc.getId()), pc.getName()});
		DB currentDB = null;
		String resultDoc;
		try {
            currentDB = getDB();
            // Opens a JSON object that stays open; each branch appends its fields, and the closing
            // brace is added at the end of that branch.
            resultDoc = "{ \"serverUsed\" : \"" + currentDB.getMongo().getAddress() + "\"";
        } catch (MongoSocketException ex) {
            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
            throw new NetworkException("BW-MONGODB-100009", ex.toString());
        } catch (MongoException ex) {
            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
            throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", ex
                    .toString());
        } catch (Exception ex) {
            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
            throw new MongoDBPluginException("BW-MONGODB-100009", ex.toString());
        }
		
		int totalNum = 0;
		int failedNum = 0;
		int succeedNum = 0;
		
		// Get Activity Parameters
		XiNode paramsNode = XiChild.getChild(inputDoc, Constants.ELEM_INSERT_ACTIVITY_PARAMETERS_EXP_NAME);
		
		DBCollection dbCollection = null;
	
		BulkWriteResult bulkWriteResult = null;
		// Starts from the configured default; a non-empty ContinueOnError value in the input
		// replaces it.
		boolean continueOnError = isContinueOnError;
		
		if (Boolean.valueOf(isGridFS)) {
            resultDoc += ", \"ok\" :  1, \"fileInfo\" : [";
		    String bucketName = XiChild.getString(paramsNode, Constants.ELEM_BUCKET_NAME_EXP_NAME);
            // An empty bucket name falls back to "fs", the driver's default GridFS bucket.
            if (StringUtils.isEmpty(bucketName)) {
                bucketName = "fs";
            } else {
                if (!MongoDBUtils.isValidName(bucketName)) {
                    LogUtil.trace("BW-MONGODB-100006", new String[] { "value is negative in count query" });
                    ExceptionUtils.activityInputConversionError(new Exception("A valid bucketName must conform to the following rules: \n 1. Start with Letters and digit\n 2. Can contain alphanumeric characters and '-' or '_' \n"));
                }
            }
		    try {
    		    // Counts the files saved so far; it is used only to place commas in the fileInfo
    		    // array.
    		    int sum = 0;
    		    Iterator<XiNode> iterator = paramsNode.getChildren();
				while (iterator.hasNext()) {
					XiNode elem = iterator.next();
					// Skips siblings such as BucketName, so only GridFSFile entries are uploaded.
					if (!Constants.ELEM_GRIDFS_FILE_EXP_NAME.equals(elem.getName())) {
						continue;
					}
					
					String fileFullName = XiChild.getString(elem, Constants.ELEM_FULL_FILE_NAME_EXP_NAME);
					String newFilename = XiChild.getString(elem, Constants.ELEM_NEW_FILE_NAME_EXP_NAME);
					LogUtil.trace("BW-MONGODB-100014",
							new String[] { "Insert Document",
									new StringBuilder()
											.append(" bucketName -> ")
											.append(bucketName).append(
													", newFilename -> ")
											.append(newFilename).append(
													", fileFullName -> ")
											.append(fileFullName).toString() });
	
					// File.getName drops the directories, so "/data/in/report.pdf" is stored as
					// "report.pdf" unless a non-empty NewFileName is given.
					File newFile = new File(fileFullName);
					String fileName = newFile.getName();
					if (null != newFilename && !"".equals(newFilename))
						fileName = newFilename;
	
					GridFS gridfs = new GridFS(currentDB, bucketName);
					// createFile reads the local file; a read failure is an IOException and is
					// reported below under its own code, 100005.
					GridFSInputFile in = gridfs.createFile(newFile);
					in.setFilename(fileName);
					// Each file is saved as soon as it is read, so files saved before a later
					// failure remain in the bucket.
					in.save();
					String tempStr = "";
					// A comma goes before every entry after the first; two files give "[ {...},
					// {...}]".
					if (sum >= 1) {
						tempStr = ",";
					}
					resultDoc += tempStr+ " {\"filename \" : \""+ fileName+ "\"}";
					sum++;
				}
				resultDoc +="]";
		    } catch (MongoSocketException ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new NetworkException("BW-MONGODB-100009", ex.toString());
	        } catch (MongoException ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", ex
	                    .toString());
	        } catch (IOException ex) {
	            LogUtil.trace("BW-MONGODB-100005", new String[] { ex.toString() });
	            throw new MongoDBPluginException("BW-MONGODB-100005", ex.toString());
	        } catch (Exception ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new MongoDBPluginException("BW-MONGODB-100009", ex.toString());
	        }
			// Closes the result object here because the GridFS path returns directly and never
			// reaches the shared closing step.
			resultDoc += " }";

            LogUtil.trace("BW-MONGODB-100015", new String[] { "Insert Document ", resultDoc != null ? resultDoc.toString() : "" });
            LogUtil.trace("BW-MONGODB-100016", new String[] { "Insert Document" });
            return getOutputData(pc, new Object[] { resultDoc }, 
                Constants.ELEM_INSERT_ACTIVITY_RESULT_EXP_NAME,
                new ExpandedName[] {
                    Constants.ELEM_RESULT_DOCUMENT_EXP_NAME                       
                },
                new SmType[]{
                    XSDL.STRING
                } );
		} else {
			dbCollection = getDBCollection(paramsNode);
			// The base helper derives the write concern from the collection's own write concern.
			WriteConcern currentWriteConcern = getWriteConcern(dbCollection.getWriteConcern());
	
            String inputContinueOnError = XiChild.getString(paramsNode, Constants.ELEM_CONTINUE_ON_ERROR_EXP_NAME);
			if (!StringUtils.isEmpty((inputContinueOnError))) {
			    continueOnError = Boolean.valueOf(inputContinueOnError);
			}
	
			BulkWriteOperation operation;
			// An unordered bulk lets the server go on past a failing document; an ordered bulk
			// stops at the first failure.
			if (continueOnError) {
				operation = dbCollection.initializeUnorderedBulkOperation();
			} else {
				operation = dbCollection.initializeOrderedBulkOperation();
			}
			
			Iterator<XiNode> iterator = paramsNode.getChildren();
			while (iterator.hasNext()) {
				XiNode elem = iterator.next();
				if (!Constants.ELEM_DOCUMENT_EXP_NAME.equals(elem.getName()))
					continue;
				
				// totalNum counts every queued document; the success and failure counts are
				// derived from it later.
				DBObject insertDocument = getJSONDocument(pc, elem, null);
				operation.insert(insertDocument);
				totalNum++;
				LogUtil.trace("BW-MONGODB-100014", new String[] {"Insert Document ", " document -> " + insertDocument}); 
			}
	
			LogUtil.trace("BW-MONGODB-100014", new String[] { "Insert Document ", new StringBuilder().append(" isContinueOnError -> ").append(continueOnError).append(", write concern -> ").append(writeConcernString).toString()});
			try {
				try {
					// On success bulkWriteResult is non-null, and that later selects the output
					// built from the driver's counts.
					bulkWriteResult = operation.execute(currentWriteConcern);
					resultDoc += ", \"ok\" :  1";
				} catch (BulkWriteException ex) {    
					String errorString = ex.getLocalizedMessage();
					if (!StringUtils.isEmpty(errorString)) {
						if (continueOnError) {
							int index = -1;
							String temp = "BulkWriteError";
							// index++ starts the next search just past the current match. For
							// example, three "BulkWriteError" matches with totalNum 5 give
							// failedNum 3 and succeedNum 2.
							while ((index = errorString.indexOf(temp, index)) > -1) {
								index++;
								failedNum++;
							}
							succeedNum = totalNum - failedNum;
						} else {
							// An ordered insert stops at the document that failed: the activity's fault.
							throw ex;
						}
						// Appends the message after its first '.'; if there is no '.', indexOf
						// returns -1 and the whole message is appended.
						resultDoc += ", " + errorString.substring(errorString.indexOf(".") + 1);
					}
				}
				
				// Create index
				iterator = paramsNode.getChildren();
				// Indexes are processed after the insert, including after a partial failure in
				// continue mode.
				resultDoc += ", \"indexInfo\" : {";
				int indexSum = 0;
				while (iterator.hasNext()) {
					XiNode elem = iterator.next();
					if (!Constants.ELEM_INDEX_STRING_EXP_NAME.equals(elem.getName()))
						continue;
		
					// Index entries come from the repeated Index element that customizeInputClass
					// adds to the schema.
					XiNode indexNode = XiChild.getChild(elem, Constants.ELEM_INDEX_DOCUMENT_EXP_NAME);
					XiNode indexOptionsNode = XiChild.getChild(elem, Constants.ELEM_INDEX_OPTIONS_DOCUMENT_EXP_NAME);
					DBObject indexDocument = getJSONDocument(pc, indexNode, null);
					// A comma goes before each entry after the first Index element.
					String tempStr = "";
					if (indexSum >= 1) {
						tempStr = ",";
					}
					// When the index document comes back null, no index is created for that entry
					// and nothing is appended.
					if (null != indexDocument) {
						DBObject indexOptions = getJSONDocument(pc, indexOptionsNode, null);
						if (null != indexOptions) {
							dbCollection.createIndex(indexDocument, indexOptions);
							resultDoc += tempStr + " { \"indexKey\" : " + indexDocument + ", \"indexOption\" : " + indexOptions + "}";
						} else {
							dbCollection.createIndex(indexDocument);
							resultDoc += tempStr + " { \"indexKey\" : " + indexDocument + "}";
						}
					}
					indexSum++;
				}
				resultDoc +="}";
			} catch (MongoSocketException ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new NetworkException("BW-MONGODB-100009", ex.toString());
	        } catch (DuplicateKeyException ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new com.tibco.plugin.mongodb.DuplicateKeyException("BW-MONGODB-100009", ex
	                    .toString());
	         } catch (MongoException ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", ex
	                    .toString());
	        } catch (Exception ex) {
	            LogUtil.trace("BW-MONGODB-100009", new String[] { ex.toString() });
	            throw new MongoDBPluginException("BW-MONGODB-100009", ex.toString());
	        }
		}
		
		// Closes the result object for the bulk insert path.
		resultDoc +=" }";
		
		LogUtil.trace("BW-MONGODB-100015", new String[] { "Insert Document ", resultDoc != null ? resultDoc.toString() : "" });
		LogUtil.trace("BW-MONGODB-100016", new String[] { "Insert Document" });
		// After a successful execute under the UNACKNOWLEDGED concern, only the result document is
		// returned, because the driver's BulkWriteResult refuses to report insert counts for
		// unacknowledged writes.
		if (null != bulkWriteResult) {
			if ("UNACKNOWLEDGED".equals(writeConcernString)) {
				return getOutputData(pc, new Object[] { resultDoc },
						Constants.ELEM_INSERT_ACTIVITY_RESULT_EXP_NAME,
						new ExpandedName[] { Constants.ELEM_RESULT_DOCUMENT_EXP_NAME },
						new SmType[] { XSDL.STRING });
			} else {
				// The driver's inserted count replaces the zero initial values, and failures are
				// whatever remains of totalNum.
				succeedNum = bulkWriteResult.getInsertedCount();
				failedNum = totalNum - succeedNum;
				return getOutputData(pc, new Object[] { resultDoc, totalNum, succeedNum, failedNum },
						Constants.ELEM_INSERT_ACTIVITY_RESULT_EXP_NAME,
						new ExpandedName[] {
								Constants.ELEM_RESULT_DOCUMENT_EXP_NAME,
								Constants.ELEM_TOTAL_COUNT_EXP_NAME,
								Constants.ELEM_SUCCEED_NUM_EXP_NAME,
								Constants.ELEM_FAILED_NUM_EXP_NAME },
						new SmType[] { XSDL.STRING, XSDL.INTEGER,
								XSDL.INTEGER, XSDL.INTEGER });
			}
		} else {
			// A null result means the bulk write threw. In ordered mode this point is reached only
			// when the error message was empty, so only the document is returned; in continue mode
			// the counts parsed from the message are returned.
			if (!continueOnError) { 
				return getOutputData(pc, new Object[] { resultDoc },
						Constants.ELEM_INSERT_ACTIVITY_RESULT_EXP_NAME,
						new ExpandedName[] { Constants.ELEM_RESULT_DOCUMENT_EXP_NAME },
						new SmType[] { XSDL.STRING });
			} else {
				return getOutputData(pc, new Object[] { resultDoc, totalNum, succeedNum, failedNum },
						Constants.ELEM_INSERT_ACTIVITY_RESULT_EXP_NAME,
						new ExpandedName[] {
								Constants.ELEM_RESULT_DOCUMENT_EXP_NAME,
								Constants.ELEM_TOTAL_COUNT_EXP_NAME,
								Constants.ELEM_SUCCEED_NUM_EXP_NAME,
								Constants.ELEM_FAILED_NUM_EXP_NAME },
						new SmType[] { XSDL.STRING, XSDL.INTEGER,
								XSDL.INTEGER, XSDL.INTEGER });
			}
		}
	}
	
    /**
     * After the base's elements, adds an optional, repeatable Index element (0 to 2147483647, that
     * is Integer.MAX_VALUE), each with optional key and options documents read by eval.
     */
    protected void customizeInputClass(MutableSchema schema, MutableType methodParametersType) {
         super.customizeInputClass(schema, methodParametersType);

        MutableType indexType = MutableSupport.createType(schema, "Index");

        MutableSupport.addOptionalLocalElement(indexType, "IndexDocument", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(indexType, "IndexOptionsDocument", XSDL.STRING);

        MutableSupport.addLocalElement(methodParametersType, indexType.getName(), indexType, 0, 
            2147483647);
    }
    
    /**
     * Declares the duplicate-key fault next to the base faults, matching the DuplicateKeyException
     * that eval can throw.
     */
    protected void addSpecialExceptions(List<SmElement> elementList){
        super.addSpecialExceptions(elementList);
        
        elementList.add(MongoDBPluginExceptionLoader.getInstance().getDuplicateKeyException());
       }

    /**
     * The fixed identifiers below name this activity's resource type and the namespaces and
     * element names of its input, output and exception schemas.
     */
    protected String getResourceType() {
        return "ae.activities.MongoDBInsert";
    }

    protected String getInputNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Input";
    }

    protected String getInputTypeName() {
        return "InsertActivityParametersType";
    }

    protected String getInputElementName() {
        return "InsertActivityParameters";
    }

    protected String getOutputNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Output";
    }

    protected String getOutputTypeName() {
        return "InsertActivityResultType";
    }

    protected String getOutputElementName() {
        return "InsertActivityResult";
    }

    protected String getExceptionNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Exception";
    }
}
