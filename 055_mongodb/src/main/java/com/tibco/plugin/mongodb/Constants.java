/*
 * Gathers the fixed names the MongoDB plugin shares: message and resource-bundle identifiers,
 * resource type strings for one shared connection and seven activities, element and attribute
 * names with ready-made ExpandedName keys, per-activity namespace URIs and user-facing error
 * texts. Element and attribute names come as a String plus an ExpandedName built from it, so code
 * can either write the text or match nodes by name. ExpandedNames made with one argument carry no
 * namespace, while each activity's parameters and result elements are qualified with that
 * activity's Input or Output namespace. There are no methods; callers read the fields directly or
 * implement the interface to use them unqualified.
 */
package com.tibco.plugin.mongodb;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Every field here is implicitly public, static and final because it is an interface member. The
 * String fields set from literals are compile-time constants, so their values are copied into the
 * class files of code that reads them, and a changed value takes effect there only after those
 * callers are recompiled. The ExpandedName fields are not constants; they are computed once, when
 * the interface is initialized.
 */
public interface Constants {
    /**
     * The NON-NLS marker only tells the IDE's string-externalization check not to flag this
     * literal; it has no effect at run time.
     */
    public final static String MONGO_DB_PLUGIN_MSG_CODE = "MongoDBPlugin"; //$NON-NLS-1$
    /**
     * Fully qualified name of the MessageCodes class. The exception classes in this package
     * register that class through MessageCodes.class.getName(), which yields this same text only
     * while the class keeps this package and name.
     */
    public final static String MONGO_DB_PLUGIN_MSG_PACKAGE = "com.tibco.plugin.mongodb.MessageCodes"; //$NON-NLS-1$
    
    /**
     * The connection type sits under the ae.shared prefix and each activity type under
     * ae.activities; each of the seven activities also has its own namespace section further down.
     */
    public final static String MONGO_DB_PLUGIN_CONNECTION_RESOURCE_TYPE = "ae.shared.MongoDBConnection";     
    public final static String MONGO_DB_PLUGIN_GET_CONNECTION_RESOURCE_TYPE = "ae.activities.MongoDBGetConnection";     
    public final static String MONGO_DB_PLUGIN_COMMAND_RESOURCE_TYPE = "ae.activities.MongoDBCommand";     
    public final static String MONGO_DB_PLUGIN_INSERT_RESOURCE_TYPE = "ae.activities.MongoDBInsert";     
    public final static String MONGO_DB_PLUGIN_QUERY_RESOURCE_TYPE = "ae.activities.MongoDBQuery";     
    public final static String MONGO_DB_PLUGIN_REMOVE_RESOURCE_TYPE = "ae.activities.MongoDBRemove";     
    public final static String MONGO_DB_PLUGIN_UPDATE_RESOURCE_TYPE = "ae.activities.MongoDBUpdate";    
    public final static String MONGO_DB_PLUGIN_MAP_REDUCE_RESOURCE_TYPE = "ae.activities.MongoDBMapReduce";     

    /**
     * Base name of a resource bundle; it is a separate value from the MessageCodes name above, and
     * nothing in this interface ties the two together.
     */
    public final static String MONGO_DB_PLUGIN_RESOURCE_BUNDLE = "com.tibco.plugin.mongodb.Resources"; 
   
    // configElements and Attributes
    public final static String CONFIG = "config";
    /**
     * Built with the one-argument makeName, so the config element is matched by local name with no
     * namespace; the same holds for every other single-argument ExpandedName in this interface.
     */
    public final static ExpandedName CONFIG_EXP_NAME = ExpandedName.makeName( CONFIG );      
    
    /**
     * Database and collection names are named as attributes rather than elements, and their
     * ExpandedNames likewise carry no namespace.
     */
    public final static String ATTR_DATABASE_NAME_STRING = "DatabaseName";
    public final static ExpandedName ATTR_DATABASE_NAME_STRING_EXP_NAME = ExpandedName.makeName( ATTR_DATABASE_NAME_STRING );
    public final static String ATTR_COLLECTION_NAME_STRING = "CollectionName";
    public final static ExpandedName ATTR_COLLECTION_NAME_STRING_EXP_NAME = ExpandedName.makeName( ATTR_COLLECTION_NAME_STRING );
   
    /**
     * Each element name is paired with an ExpandedName made from the string, so renaming a string
     * also renames the node that code using the ExpandedName reads or writes; the schema and the
     * mapping code must change together.
     */
    public final static String ELEM_DOCUMENT = "Document";
    public final static ExpandedName ELEM_DOCUMENT_EXP_NAME = ExpandedName.makeName(ELEM_DOCUMENT);
    public final static String ELEM_INDEX_STRING = "Index";   
    public final static ExpandedName ELEM_INDEX_STRING_EXP_NAME = ExpandedName.makeName( ELEM_INDEX_STRING );    
    public final static String ELEM_INDEX_DOCUMENT = "IndexDocument";   
    public final static ExpandedName ELEM_INDEX_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_INDEX_DOCUMENT );    
    public final static String ELEM_INDEX_OPTIONS_DOCUMENT = "IndexOptionsDocument";
    public final static ExpandedName ELEM_INDEX_OPTIONS_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_INDEX_OPTIONS_DOCUMENT );    
    public final static String ELEM_QUERY_DOCUMENT = "QueryDocument";   
    public final static ExpandedName ELEM_QUERY_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_QUERY_DOCUMENT );    
    public final static String ELEM_UPDATE_DOCUMENT = "UpdateDocument";    
    public final static ExpandedName ELEM_UPDATE_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_UPDATE_DOCUMENT );     
    /**
     * Upsert and Multi name flag elements; Upsert is a different element from the plural Upserts
     * defined in the update section.
     */
    public final static String ELEM_UPSERT_FLAG = "Upsert";
    public final static ExpandedName ELEM_UPSERT_FLAG_EXP_NAME = ExpandedName.makeName( ELEM_UPSERT_FLAG );  
    public final static String ELEM_MULTI_FLAG = "Multi";
    public final static ExpandedName ELEM_MULTI_FLAG_EXP_NAME = ExpandedName.makeName( ELEM_MULTI_FLAG );  
    public final static String ELEM_RETURN_FIELDS_DOCUMENT = "ReturnFieldsDocument";
    public final static ExpandedName ELEM_RETURN_FIELDS_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_RETURN_FIELDS_DOCUMENT );     
    public final static String ELEM_DISTINCT_FIELD_STRING = "DistinctField";    
    public final static ExpandedName ELEM_DISTINCT_FIELD_STRING_EXP_NAME = ExpandedName.makeName( ELEM_DISTINCT_FIELD_STRING );  
    /**
     * Skip and Limit name numeric elements; the negative-value messages near the end of this
     * interface are plain text and put no range on these values by themselves.
     */
    public final static String ELEM_SKIP_NUMBER = "Skip";    
    public final static ExpandedName ELEM_SKIP_NUMBER_EXP_NAME = ExpandedName.makeName( ELEM_SKIP_NUMBER ); 
    public final static String ELEM_LIMIT_NUMBER = "Limit";    
    public final static ExpandedName ELEM_LIMIT_NUMBER_EXP_NAME = ExpandedName.makeName( ELEM_LIMIT_NUMBER ); 
    public final static String ELEM_HINT_DOCUMENT = "HintDocument";    
    public final static ExpandedName ELEM_HINT_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_HINT_DOCUMENT );
    public final static String ELEM_SORT_DOCUMENT = "SortDocument";    
    public final static ExpandedName ELEM_SORT_DOCUMENT_EXP_NAME = ExpandedName.makeName( ELEM_SORT_DOCUMENT );
    /**
     * Element names for the JavaScript map, reduce and finalize functions; the map-reduce section
     * defines a second set, MapFunction, ReduceFunction and FinalizeFunction, and the two sets
     * name different elements.
     */
    public final static String ELEM_JAVASCRIPT_MAP_FUNCTION = "JavaScriptMapFunction";    
    public final static ExpandedName ELEM_JAVASCRIPT_MAP_FUNCTION_EXP_NAME = ExpandedName.makeName( ELEM_JAVASCRIPT_MAP_FUNCTION );
    public final static String ELEM_JAVASCRIPT_REDUCE_FUNCTION = "JavaScriptReduceFunction";    
    public final static ExpandedName ELEM_JAVASCRIPT_REDUCE_FUNCTION_EXP_NAME = ExpandedName.makeName( ELEM_JAVASCRIPT_REDUCE_FUNCTION );
    public final static String ELEM_JAVASCRIPT_FINALIZE_FUNCTION = "JavaScriptFinalizeFunction";    
    public final static ExpandedName ELEM_JAVASCRIPT_FINALIZE_FUNCTION_EXP_NAME = ExpandedName.makeName( ELEM_JAVASCRIPT_FINALIZE_FUNCTION );
    
    public final static String ELEM_OUTPUT_TARGET = "OutputTarget";    
    public final static ExpandedName ELEM_OUTPUT_TARGET_EXP_NAME = ExpandedName.makeName( ELEM_OUTPUT_TARGET );
    /**
     * OutputType names the element holding the map-reduce output type; the error text at the end
     * of this interface lists REPLACE, MERGE, REDUCE and INLINE as the accepted values.
     */
    public final static String ELEM_OUTPUT_TYPE = "OutputType";    
    public final static ExpandedName ELEM_OUTPUT_TYPE_EXP_NAME = ExpandedName.makeName( ELEM_OUTPUT_TYPE );
    
    /**
     * Count element, separate from the TotalCount and RemainingCount names in the query section.
     */
    public final static String ELEM_COUNT_NUMBER = "Count";    
    public final static ExpandedName ELEM_COUNT_NUMBER_EXP_NAME = ExpandedName.makeName( ELEM_COUNT_NUMBER );
    
    public final static String ELEM_OBJECT = "Object";    
    public final static ExpandedName ELEM_OBJECT_EXP_NAME = ExpandedName.makeName( ELEM_OBJECT );
    
    // The sub element name used to store the MongoDB Connection
    public static final String ELEM_CONNECTION_ACCESSOR = "MongoDBConnectionAccessor";    
    /**
     * Unqualified like the other single-argument names, so the accessor node is looked up by the
     * local name MongoDBConnectionAccessor alone.
     */
    public static final ExpandedName ELEM_CONNECTION_ACCESSOR_EXP_NAME = ExpandedName.makeName( ELEM_CONNECTION_ACCESSOR );
     
    //Option for index creation and ensureIndex calls 
    public final static String ELEM_OPTIONS = "Options";    
    public final static ExpandedName ELEM_OPTIONS_EXP_NAME = ExpandedName.makeName( ELEM_OPTIONS );
    
    //Is GridFS 
    public final static String IS_GRIDFS = "IsGridFS";    
    /**
     * Name of the IsGridFS flag element; it lacks the ELEM_ prefix of its neighbours but is built
     * the same way, with no namespace.
     */
    public final static ExpandedName IS_GRIDFS_EXP_NAME = ExpandedName.makeName( IS_GRIDFS );
    
    //GridFS Result
    public static final String ELEM_RESULT_DOCUMENT =  "ResultDocument";
    public static final ExpandedName ELEM_RESULT_DOCUMENT_EXP_NAME = ExpandedName.makeName(ELEM_RESULT_DOCUMENT);
    
    //==========================================INSERT activity ();
    public final static String NS_INSERT_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Input";
    public final static String NS_INSERT_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Output";
    public final static String NS_INSERT_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Exception";
    
    
    public final static String TYPE_INSERT_ACTIVITY_PARAMETERS = "InsertActivityParametersType";
    public final static String ELEM_INSERT_ACTIVITY_PARAMETERS = "InsertActivityParameters";
    /**
     * Qualified by the insert Input namespace, so a node with the same local name in no namespace
     * or in another namespace does not match; the Constants. prefix is redundant inside the
     * interface and refers to the same field.
     */
    public final static ExpandedName ELEM_INSERT_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_INSERT_ACTIVITY_INPUT, ELEM_INSERT_ACTIVITY_PARAMETERS);     
    
    public final static String TYPE_INSERT_ACTIVITY_RESULT = "InsertActivityResultType";   
    public final static String ELEM_INSERT_ACTIVITY_RESULT= "InsertActivityResult";    
    /**
     * The result element is qualified by the insert Output namespace, not the Input one, so input
     * and result nodes never share a qualified name.
     */
    public final static ExpandedName ELEM_INSERT_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_INSERT_ACTIVITY_OUTPUT, ELEM_INSERT_ACTIVITY_RESULT); 
    
    // on Input of Insertactivity
    public final static String ELEM_FULL_FILE_NAME = "FullFileName";
    /**
     * File name and content elements for insert input; unlike the parameters element they are
     * built without a namespace.
     */
    public final static ExpandedName ELEM_FULL_FILE_NAME_EXP_NAME = ExpandedName.makeName( ELEM_FULL_FILE_NAME );   
    public final static String ELEM_NEW_FILE_NAME = "NewFileName";
    public final static ExpandedName ELEM_NEW_FILE_NAME_EXP_NAME = ExpandedName.makeName( ELEM_NEW_FILE_NAME ); 
    public final static String ELEM_FILE_CONTENT_NAME = "FileContent";
    public final static ExpandedName ELEM_FILE_CONTENT_NAME_EXP_NAME = ExpandedName.makeName( ELEM_FILE_CONTENT_NAME );
    
    //Input of Gridfs insert
    public static final String ELEM_GRIDFS_FILE = "GridFSFile";        
    public static final ExpandedName ELEM_GRIDFS_FILE_EXP_NAME = ExpandedName.makeName(ELEM_GRIDFS_FILE);
    
    //Input of Batch insert
    public static final String ELEM_CONTINUE_ON_ERROR = "ContinueOnError";
    /**
     * ContinueOnError is an input flag, while TotalNum, SucceedNum and FailedNum name count
     * elements; all four are unqualified.
     */
    public static final ExpandedName ELEM_CONTINUE_ON_ERROR_EXP_NAME = ExpandedName.makeName(ELEM_CONTINUE_ON_ERROR);
    public static final String ELEM_TOTAL_NUM = "TotalNum";
    public static final ExpandedName ELEM_TOTAL_NUM_EXP_NAME = ExpandedName.makeName(ELEM_TOTAL_NUM);
    public static final String ELEM_SUCCEED_NUM = "SucceedNum";
    public static final ExpandedName ELEM_SUCCEED_NUM_EXP_NAME = ExpandedName.makeName(ELEM_SUCCEED_NUM);
    public static final String ELEM_FAILED_NUM = "FailedNum";
    public static final ExpandedName ELEM_FAILED_NUM_EXP_NAME = ExpandedName.makeName(ELEM_FAILED_NUM);
    
    //==========================================REMOVE activity ();
    public final static String NS_REMOVE_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/RemoveActivity/Input";
    /**
     * Remove section, laid out like the insert section with its own three namespaces; it declares
     * no extra element names.
     */
    public final static String NS_REMOVE_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/RemoveActivity/Output";
    public final static String NS_REMOVE_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/RemoveActivity/Exception";
    
    
    public final static String TYPE_REMOVE_ACTIVITY_PARAMETERS = "RemoveActivityParametersType";
    public final static String ELEM_REMOVE_ACTIVITY_PARAMETERS = "RemoveActivityParameters";
    public final static ExpandedName ELEM_REMOVE_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_REMOVE_ACTIVITY_INPUT, ELEM_REMOVE_ACTIVITY_PARAMETERS);     
    
    public final static String TYPE_REMOVE_ACTIVITY_RESULT = "RemoveActivityResultType";   
    public final static String ELEM_REMOVE_ACTIVITY_RESULT= "RemoveActivityResult";    
    public final static ExpandedName ELEM_REMOVE_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_REMOVE_ACTIVITY_OUTPUT, ELEM_REMOVE_ACTIVITY_RESULT);    
    
    //==========================================UPDATE activity ();
    public final static String NS_UPDATE_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/UpdateActivity/Input";
    /**
     * Update section with the same layout; the Upserts name after it is unqualified like the
     * shared element names.
     */
    public final static String NS_UPDATE_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/UpdateActivity/Output";
    public final static String NS_UPDATE_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/UpdateActivity/Exception";
    
    
    public final static String TYPE_UPDATE_ACTIVITY_PARAMETERS = "UpdateActivityParametersType";
    public final static String ELEM_UPDATE_ACTIVITY_PARAMETERS = "UpdateActivityParameters";
    public final static ExpandedName ELEM_UPDATE_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_UPDATE_ACTIVITY_INPUT, ELEM_UPDATE_ACTIVITY_PARAMETERS);     
    
    
    public final static String TYPE_UPDATE_ACTIVITY_RESULT = "UpdateActivityResultType";   
    public final static String ELEM_UPDATE_ACTIVITY_RESULT= "UpdateActivityResult";    
    public final static ExpandedName ELEM_UPDATE_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_UPDATE_ACTIVITY_OUTPUT, ELEM_UPDATE_ACTIVITY_RESULT); 
    
    public final static String ELEM_UPSERTS = "Upserts";
    public final static ExpandedName ELEM_UPSERTS_EXP_NAME = ExpandedName.makeName( ELEM_UPSERTS ); 
    //==========================================Query activity ();
    
    public final static String NS_QUERY_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Input";
    /**
     * Query section with the same layout, followed by GridFS query names and the TotalCount and
     * RemainingCount element names.
     */
    public final static String NS_QUERY_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Output";
    public final static String NS_QUERY_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Exception";
    
    
    public final static String TYPE_QUERY_ACTIVITY_PARAMETERS = "QueryActivityParametersType";
    public final static String ELEM_QUERY_ACTIVITY_PARAMETERS = "QueryActivityParameters";
    public final static ExpandedName ELEM_QUERY_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_QUERY_ACTIVITY_INPUT, ELEM_QUERY_ACTIVITY_PARAMETERS);     
    
    
    public final static String TYPE_QUERY_ACTIVITY_RESULT = "QueryActivityResultType";   
    public final static String ELEM_QUERY_ACTIVITY_RESULT= "QueryActivityResult";    
    public final static ExpandedName ELEM_QUERY_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_QUERY_ACTIVITY_OUTPUT, ELEM_QUERY_ACTIVITY_RESULT); 
    
    // GridFS Query
    public final static String ELEM_BUCKET_NAME = "BucketName";
    /**
     * GridFS query element names, all unqualified; FILE_NAME_EXP_NAME is the ExpandedName built
     * from ELEM_FILE_NAME.
     */
    public final static ExpandedName ELEM_BUCKET_NAME_EXP_NAME = ExpandedName.makeName( ELEM_BUCKET_NAME );   
    public final static String ELEM_FILE_NAME = "FileName";
    public final static ExpandedName FILE_NAME_EXP_NAME = ExpandedName.makeName( ELEM_FILE_NAME );   
    public final static String ELEM_GENERATE_NEW_FILE = "GenerateNewFile";
    public final static ExpandedName ELEM_GENERATE_NEW_FILE_EXP_NAME = ExpandedName.makeName( ELEM_GENERATE_NEW_FILE ); 
    /**
     * ELEM_FILE_CONTENT holds QueryFileContentStream, while FileContent belongs to
     * ELEM_FILE_CONTENT_NAME in the insert section; the two constants name different elements.
     */
    public final static String ELEM_FILE_CONTENT = "QueryFileContentStream";
    public final static ExpandedName ELEM_FILE_CONTENT_EXP_NAME = ExpandedName.makeName( ELEM_FILE_CONTENT );
    /**
     * FileQueryType carries the FLD_ prefix but is built like the element names, with no
     * namespace.
     */
    public final static String FLD_FILE_QUERY_TYPE = "FileQueryType";
    public final static ExpandedName FLD_FILE_QUERY_TYPE_EXP_NAME = ExpandedName.makeName( FLD_FILE_QUERY_TYPE );   
    public static final String ELEM_GRIDFS_FILE_OUTPUT = "FileOutput";
    public static final ExpandedName  ELEM_GRIDFS_FILE_OUTPUT_EXP_NAME = 
        ExpandedName.makeName( ELEM_GRIDFS_FILE_OUTPUT ); 
    
    //Total number of documents returned;
    public final static String ELEM_TOTAL_COUNT = "TotalCount";    
    public final static ExpandedName ELEM_TOTAL_COUNT_EXP_NAME = ExpandedName.makeName( ELEM_TOTAL_COUNT );
 
    public final static String ELEM_REMAINING_COUNT= "RemainingCount";    
    public final static ExpandedName ELEM_REMAINING_COUNT_EXP_NAME = ExpandedName.makeName( ELEM_REMAINING_COUNT );
    
    //=====End query
    
     
  //==========================================MAPREDUCE activity ();
    public final static String NS_MAP_REDUCE_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/MapReduceActivity/Input";
    /**
     * Map-reduce section; besides the usual namespaces it defines MapFunction, ReduceFunction and
     * FinalizeFunction, which differ from the JavaScript-prefixed function names defined earlier.
     */
    public final static String NS_MAP_REDUCE_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/MapReduceActivity/Output";
    public final static String NS_MAP_REDUCE_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/MapReduceActivity/Exception";
    
    
    public final static String TYPE_MAP_REDUCE_ACTIVITY_PARAMETERS = "MapReduceActivityParametersType";
    public final static String ELEM_MAP_REDUCE_ACTIVITY_PARAMETERS = "MapReduceActivityParameters";
    public final static ExpandedName ELEM_MAP_REDUCE_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_MAP_REDUCE_ACTIVITY_INPUT, ELEM_MAP_REDUCE_ACTIVITY_PARAMETERS);     
    
    
    public final static String TYPE_MAP_REDUCE_ACTIVITY_RESULT = "MapReduceActivityResultType";   
    public final static String ELEM_MAP_REDUCE_ACTIVITY_RESULT= "MapReduceActivityResult";    
    public final static ExpandedName ELEM_MAP_REDUCE_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_MAP_REDUCE_ACTIVITY_OUTPUT, ELEM_MAP_REDUCE_ACTIVITY_RESULT); 
    
    public final static String ELEM_MAP_FUNCTION = "MapFunction";
    public final static ExpandedName ELEM_MAP_FUNCTION_EXP_NAME = ExpandedName.makeName( ELEM_MAP_FUNCTION );
    public final static String ELEM_REDUCE_FUNCTION = "ReduceFunction";    
    public final static ExpandedName ELEM_REDUCE_FUNCTION_EXP_NAME = ExpandedName.makeName( ELEM_REDUCE_FUNCTION );
    public final static String ELEM_FINALIZE_FUNCTION = "FinalizeFunction";    
    public final static ExpandedName ELEM_FINALIZE_FUNCTION_EXP_NAME = ExpandedName.makeName( ELEM_FINALIZE_FUNCTION );
    
    //==========================================GETCONNECTION activity ();
    public final static String NS_GET_CONNECTION_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/GetConnectionActivity/Input";
    /**
     * Get-connection section, laid out the same way, with GetConnectionActivity in each namespace
     * path.
     */
    public final static String NS_GET_CONNECTION_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/GetConnectionActivity/Output";
    public final static String NS_GET_CONNECTION_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/GetConnectionActivity/Exception";
    
    
    public final static String TYPE_GET_CONNECTION_ACTIVITY_PARAMETERS = "GetConnectionActivityParametersType";
    public final static String ELEM_GET_CONNECTION_ACTIVITY_PARAMETERS = "GetConnectionActivityParameters";
    public final static ExpandedName ELEM_GET_CONNECTION_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_GET_CONNECTION_ACTIVITY_INPUT, ELEM_GET_CONNECTION_ACTIVITY_PARAMETERS);     
    
    
    public final static String TYPE_GET_CONNECTION_ACTIVITY_RESULT = "GetConnectionActivityResultType";   
    public final static String ELEM_GET_CONNECTION_ACTIVITY_RESULT= "GetConnectionActivityResult";    
    public final static ExpandedName ELEM_GET_CONNECTION_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_GET_CONNECTION_ACTIVITY_OUTPUT, ELEM_GET_CONNECTION_ACTIVITY_RESULT); 
     
        //==========================================COMMAND activity ();
    public final static String NS_COMMAND_ACTIVITY_INPUT ="xmlns.tibco.com/bw/plugin/mongodb/CommandActivity/Input";
    /**
     * Command section, the last activity section; its parameters and result elements follow the
     * same Input and Output qualification.
     */
    public final static String NS_COMMAND_ACTIVITY_OUTPUT ="xmlns.tibco.com/bw/plugin/mongodb/CommandActivity/Output";
    public final static String NS_COMMAND_ACTIVITY_EXCEPTIONS ="xmlns.tibco.com/bw/plugin/mongodb/CommandActivity/Exception";
    
    
    public final static String TYPE_COMMAND_ACTIVITY_PARAMETERS = "CommandActivityParametersType";
    public final static String ELEM_COMMAND_ACTIVITY_PARAMETERS = "CommandActivityParameters";
    public final static ExpandedName ELEM_COMMAND_ACTIVITY_PARAMETERS_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_COMMAND_ACTIVITY_INPUT, ELEM_COMMAND_ACTIVITY_PARAMETERS);     
    
    
    public final static String TYPE_COMMAND_ACTIVITY_RESULT = "CommandActivityResultType";   
    public final static String ELEM_COMMAND_ACTIVITY_RESULT= "CommandActivityResult";    
    public final static ExpandedName ELEM_COMMAND_ACTIVITY_RESULT_EXP_NAME = 
        ExpandedName.makeName( Constants.NS_COMMAND_ACTIVITY_OUTPUT, ELEM_COMMAND_ACTIVITY_RESULT); 
    
    //=================================Error/Exception
    public final static String INPUT_COLLECTIONNAME_EXCEPTION = 
        "A valid collection name must conform to the following rules: \n" +
        " 1. Start with Letters and digit\n" +
        " 2. Can contain alphanumeric characters and '-' or '_' \n";
    
    /**
     * Repeats the collection name rules above word for word. Both strings are joined from literals
     * with embedded newlines, so they remain compile-time constants, and their numbered rules are
     * text only, applied by no code in this interface.
     */
    public final static String INPUT_BUCKETNAME_EXCEPTION = 
        "A valid bucketName must conform to the following rules: \n" +
        " 1. Start with Letters and digit\n" +
        " 2. Can contain alphanumeric characters and '-' or '_' \n";
    
    
    /**
     * Message texts for negative numeric input in count and find queries; as plain strings they
     * carry no check of their own.
     */
    public final static String QUERY_COUNT_INPUT_EXCEPTION = "value is negative in count query";  
    
    public final static String QUERY_FINDMANY_INPUT_EXCEPTION = "Can't canonicalize query: negative value in query.";  
    
    public final static String COLLECTION_NAME_EMPTY_EXCEPTION = "Collection name cannot be null.";
    
    /**
     * Lists the four accepted map-reduce output type names as text only; the interface holds no
     * enum or set of them to compare input against.
     */
    public final static String MAPREDUCE_OUTPUT_TYPE_INVALID_EXCEPTION = "Valid output type are  : {REPLACE, MERGE, REDUCE, INLINE}";


}
