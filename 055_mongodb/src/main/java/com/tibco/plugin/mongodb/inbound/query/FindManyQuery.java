/*
 * Runs a find-many query for the query-document activity, in a GridFS mode or a collection mode
 * chosen by isGridFS. createInputOutput declares the input and output schema for that mode, and
 * execute reads its parameters from the input node and fills the output node. In GridFS mode, each
 * file in the bucket that matches the query becomes one FileOutput element holding its metadata
 * JSON and a content stream. In collection mode, a cursor is built from the query options and
 * passed to an EntryIterator, which writes the documents and supplies TotalCount and
 * RemainingCount. That iterator is held in the process context and reused while the query and
 * return fields stay the same.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoCursorNotFoundException;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.util.JSON;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.CursorNotFoundException;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.inbound.QueryDocumentActivity;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.InputStream;
import java.util.List;

public class FindManyQuery implements Query {

    /**
     * The owning activity supplies schema creation, parameter parsing, database and collection
     * access, and the schema cache for output conversion.
     */
    private final QueryDocumentActivity activity;
    /**
     * Both createInputOutput and execute branch on this flag. It must be set before either is
     * called, and it must not change between them, or the data written will not match the declared
     * schema.
     */
    public boolean isGridFS;

    public FindManyQuery(QueryDocumentActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the input class first and then the output class. On the first error it records that
     * error on the activity and stops, so a bad input class means no output class is built.
     */
    public void createInputOutput() {
        ConfigError[] configError = null;

        if (isGridFS) {
            // The four arrays are parallel: the names, types, minimum occurrences and maximum
            // occurrences at each index. Here BucketName is optional (0..1) and QueryDocument is
            // required (1..1).
            configError = activity.createInputClass(
                    new String[] {
                            "BucketName",
                            "QueryDocument"
                    },
                    new SmType[] {
                            XSDL.STRING,
                            XSDL.STRING
                    },
                    new int[] {
                            0,
                            1
                    },
                    new int[] {
                            1,
                            1
                    });
        } else {

            // All six collection-mode inputs are optional, and each may occur at most once.
            configError = activity.createInputClass(
                    new String[] {
                            "QueryDocument",
                            "ReturnFieldsDocument",
                            "Skip",
                            "Limit",
                            "HintDocument",
                            "SortDocument"
                    },
                    new SmType[] {
                            XSDL.STRING,
                            XSDL.STRING,
                            XSDL.INTEGER,
                            XSDL.INTEGER,
                            XSDL.STRING,
                            XSDL.STRING
                    },
                    new int[] {
                            0,
                            0,
                            0,
                            0,
                            0,
                            0
                    },
                    new int[] {
                            1,
                            1,
                            1,
                            1,
                            1,
                            1
                    });
        }

        if (configError != null) {
            activity.setInputOutputClassError(configError);
            return;
        }

        // The GridFS output is built directly with the schema API, because it nests a FileOutput
        // complex type under the output element. The result is assigned straight to
        // activity.outputClass.
        if (isGridFS) {
            SmFactory smFactory = SmFactory.newInstance();
            MutableSchema schema = smFactory.createMutableSchema();
            schema.setNamespace(activity.getOutputNamespace());
            MutableType activityOutputType = MutableSupport.createType(schema, activity.getOutputTypeName());

            // create a MutableType for subelement
            MutableType fileType = MutableSupport.createType(schema, "FileOutput");
            // Both children are optional, so a FileOutput element may carry either one of them or
            // both.
            MutableSupport.addOptionalLocalElement(fileType, "Document", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(fileType, "QueryFileContentStream", UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);

            // The FileOutput element repeats from 0 to unbounded: one per matching file, and none
            // when nothing matches.
            MutableSupport.addLocalElement(activityOutputType, fileType.getName(), fileType, 0, Integer.MAX_VALUE);

            activity.outputClass = MutableSupport.createElement(schema, activity.getOutputElementName(), activityOutputType);
        } else {
            // Document repeats from 0 to unbounded, one per returned document. TotalCount and
            // RemainingCount are each required exactly once.
            configError = activity.createOutputClass(
                    new String[]{
                            "Document",
                            "TotalCount",
                            "RemainingCount"
                    },
                    new SmType[]{
                            XSDL.STRING,
                            XSDL.INTEGER,
                            XSDL.INTEGER
                    },
                    new int[]{
                            0,
                            1,
                            1
                    },
                    new int[]{
                            Integer.MAX_VALUE,
                            1,
                            1
                    });
        }

        // This check can only trip on the collection branch. On the GridFS branch, configError is
        // still null from the input check above.
        if (configError != null) {
            activity.setInputOutputClassError(configError);
            return;
        }
    }

    public void execute(ProcessContext pc, XiNode inputNode, XiNode outputNode) throws ActivityException {
        LogUtil.trace("BW-MONGODB-100013",
                new String[] { "Query Document Find Many",
                String.valueOf(pc.getId()), pc.getName() });

        final XiNode paramsNode = XiChild.getChild(inputNode, Constants.ELEM_QUERY_ACTIVITY_PARAMETERS_EXP_NAME);
        // The query document is parsed once and used by both modes. Its fallback is null, unlike
        // the find-one path, which falls back to an empty document.
        final DBObject query = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_QUERY_DOCUMENT_EXP_NAME), null);

        if (isGridFS) {
            String bucketName = XiChild.getString(paramsNode, Constants.ELEM_BUCKET_NAME_EXP_NAME);
            // A missing or empty bucket name falls back to "fs", the default GridFS bucket whose
            // collections are fs.files and fs.chunks.
            if (StringUtils.isEmpty(bucketName)) {
                bucketName = "fs";
            } else {
                // Only a non-empty name is checked with MongoDBUtils.isValidName. A name that
                // fails is reported through ExceptionUtils as an input conversion error.
                if (!MongoDBUtils.isValidName(bucketName)) {
                    LogUtil.trace("BW-MONGODB-100006", new String[] { "value is negative in count query" });
                    ExceptionUtils.activityInputConversionError(new Exception("A valid bucketName must conform to the following rules: \n 1. Start with Letters and digit\n 2. Can contain alphanumeric characters and '-' or '_' \n"));
                }
            }

            LogUtil.trace("BW-MONGODB-100014",
                    new String[] { "Query Document", " bucketName -> " + bucketName + ", query -> " + query });
            try {

                DB database = activity.getDB();
                GridFS gridFS = new GridFS(database, bucketName);
                // Returns every file whose metadata in the bucket's files collection matches the
                // query.
                List<GridFSDBFile> fileList = gridFS.find(query);

                // A null or empty result adds no FileOutput elements and only traces the query.
                if ((fileList != null) && (fileList.size() > 0)) {
                    for (GridFSDBFile dbFile : fileList) {
                        XiNode fileNode = outputNode.appendElement(Constants.ELEM_GRIDFS_FILE_OUTPUT_EXP_NAME);

                        // Serializing the GridFSDBFile yields its metadata document (name, length,
                        // id and so on), not the file content.
                        String document = JSON.serialize(dbFile);

                        LogUtil.trace("BW-MONGODB-100015",
                                new String[] { "Query Document ", document });

                        JavaObjectConverter.appendObject(fileNode, document, XSDL.STRING, Constants.ELEM_DOCUMENT_EXP_NAME, pc, false, false, activity.getSchemaCache());

                        // The stream is opened here but not read or closed in this method. Whoever
                        // consumes the output node reads the content from it.
                        InputStream in = dbFile.getInputStream();
                        QueryFileContentStream fileContentStream = new QueryFileContentStream(in);
                        if (fileContentStream != null) {
                            JavaObjectConverter.appendObject(fileNode, fileContentStream, UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE, Constants.ELEM_FILE_CONTENT_EXP_NAME, pc, false, false, activity.getSchemaCache());
                        }
                    }
                } else {
                    LogUtil.trace("BW-MONGODB-100017", new String[] { "match " + query });
                }
            } catch (MongoSocketException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new NetworkException("BW-MONGODB-100009", e.toString());
            } catch (MongoException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
            } catch (ConversionException e) {
                ExceptionUtils.activityOutputConversionError(e);
            } catch (Exception e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
            }

        } else {

            // Skip and limit are read as Integer with a null fallback, so a null value below means
            // the parameter was not supplied.
            final DBObject keys = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_RETURN_FIELDS_DOCUMENT_EXP_NAME), null);
            final Integer skip = activity.getSimpleData(pc, XiChild.getChild(paramsNode, Constants.ELEM_SKIP_NUMBER_EXP_NAME), Integer.class, null);
            final Integer limit = activity.getSimpleData(pc, XiChild.getChild(paramsNode, Constants.ELEM_LIMIT_NUMBER_EXP_NAME), Integer.class, null);
            final DBObject hint = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_HINT_DOCUMENT_EXP_NAME), null);
            final DBObject sort = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_SORT_DOCUMENT_EXP_NAME), null);

            // Negative values are rejected before the database is touched. For example, a limit of
            // -1 throws code 100006. A limit of 0 passes through to cursor.limit(0), which the
            // driver treats as no limit.
            if (limit != null && limit < 0) {
                LogUtil.trace("BW-MONGODB-100006", new String[] { "Can't canonicalize query: negative value in query." });
                throw new MongoDBPluginException("BW-MONGODB-100006", "Can't canonicalize query: negative value in query.");
            }
            if (skip != null && skip < 0) {
                LogUtil.trace("BW-MONGODB-100006", new String[] { "Can't canonicalize query: negative value in query." });
                throw new MongoDBPluginException("BW-MONGODB-100006", "Can't canonicalize query: negative value in query.");
            }

            LogUtil.trace("BW-MONGODB-100014",
                    new String[] { "Query Document", " query -> " + PluginUtils.objectToString(query)
                            + ", keys -> " + PluginUtils.objectToString(keys)
                            + ", limit -> " + limit
                            + ", skip -> " + skip
                            + ", hint -> " + PluginUtils.objectToString(hint)
                            + ", sort -> " + PluginUtils.objectToString(sort)
                            + ", read preference ->" + activity.getReadPreferenceString() });

            // the entry iterator of a previous call is held in the process context
            EntryIterator ei = (EntryIterator) pc.getHeldResource(activity.getQueryNameASContextKey());

            // These stay null on the first call, when no iterator is held yet, which forces a new
            // iterator below.
            DBObject currentQuery = null;
            DBObject currentKey = null;
            if (ei != null) {
                currentQuery = ei.getCurrentQuery();
                currentKey = ei.getCurrentKey();
            }

            DBCursor cursor = null;
            final DBCollection collection = activity.getDBCollection(paramsNode);

            try {

                // find only builds the cursor. No documents are fetched until it is counted or
                // iterated.
                cursor = collection.find(query, keys);

                // a new query or new return fields start a new iterator
                if (ei == null || !StringUtils.isEquals(query, currentQuery) || !StringUtils.isEquals(keys, currentKey)) {
                    // cursor.size() counts on the server with the cursor's skip and limit applied.
                    // None are applied yet at this point, so the total is the full number of
                    // matches. A repeated call with the same query and keys, such as {a:1} twice,
                    // keeps the old iterator and is not recounted. Changing the keys to {b:1}
                    // replaces the iterator.
                    ei = new EntryIterator(cursor.size());
                    ei.setCurrentKey(keys);
                    ei.setCurrentQuery(query);
                    // The iterator is stored under the activity's query-name key, so the next
                    // execute in the same process context finds it.
                    pc.addToHeldResource(activity.getQueryNameASContextKey(), ei);
                }

                // The read preference is set only when the activity has one. Otherwise the cursor
                // keeps the collection's default.
                if (activity.getReadPreference() != null) {
                    cursor.setReadPreference(activity.getReadPreference());
                }

                // Skip and limit are applied on every call, including calls that reuse the
                // iterator. They are set both on the cursor and on the iterator, which works out
                // the counts.
                if (skip != null) {
                    cursor.skip(skip);
                    ei.setSkip(skip);
                }

                if (limit != null) {
                    cursor.limit(limit);
                    ei.setLimit(limit);
                }

                if (hint != null) {
                    cursor.hint(hint);
                }

                if (sort != null) {
                    cursor.sort(sort);
                }
            } catch (MongoSocketException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new NetworkException("BW-MONGODB-100009", e.toString());
            } catch (MongoCursorNotFoundException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new CursorNotFoundException("BW-MONGODB-100009", e.toString());
            } catch (MongoException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
            } catch (Exception e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
            }

            try {
                // The Document elements are written first and the counts appended after them,
                // which matches the declared output order: Document, TotalCount, RemainingCount.
                ei.generateOutput(outputNode, pc, activity, cursor);

                LogUtil.trace("BW-MONGODB-100016",
                        new String[] { "Query Document Find Many" });

                JavaObjectConverter.appendObject(outputNode, ei.getTotalCount(), XSDL.INTEGER, Constants.ELEM_TOTAL_COUNT_EXP_NAME, pc, false, false, activity.getSchemaCache());
                JavaObjectConverter.appendObject(outputNode, ei.getRemainCount(), XSDL.INTEGER, Constants.ELEM_REMAINING_COUNT_EXP_NAME, pc, false, false, activity.getSchemaCache());

                LogUtil.trace("BW-MONGODB-100015",
                        new String[] { "Query Document ", "TotalCount : " + ei.getTotalCount() + ", RemainingCount : " + ei.getRemainCount() });

            } catch (ConversionException exp) {
                ExceptionUtils.activityOutputConversionError(exp);
            } finally {
                // The cursor is never null here, because a failed find rethrows above. Closing it
                // in finally frees it even when output conversion fails.
                cursor.close();
            }
        }
    }

    /**
     * Releases an iterator. A null iterator is ignored, and any exception from release is
     * discarded, so disposal never fails the caller. It does not remove the iterator from the
     * process context.
     */
    public void disposeBrowserInstance(EntryIterator ei) {
        if (ei == null)
            return;

        try {
            ei.release();
            ei = null;
        } catch (Exception e) {
        }
    }
}
