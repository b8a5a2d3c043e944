/*
 * Runs a find-one query for the query-document activity, in a GridFS mode or a collection mode
 * chosen by isGridFS, which must be set before either method is called. GridFS mode looks up one
 * file by name in a bucket. It can write the file's content to a local file, and it outputs the
 * file's metadata and a content stream. Collection mode runs findOne with a query, return fields,
 * sort and a read preference. Both branches leave their result in jsonOutputObject. One shared
 * step at the end appends it as the Document string, or appends nothing when no match was found.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.ReadPreference;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.util.JSON;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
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
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.IOException;
import java.io.InputStream;

public class FindOneQuery implements Query {

    /**
     * The owning activity supplies schema creation, parameter parsing, database access and the
     * schema cache.
     */
    private final QueryDocumentActivity activity;
    public boolean isGridFS;

    public FindOneQuery(QueryDocumentActivity activity) {
        this.activity = activity;
    }

    public void createInputOutput() {
        ConfigError[] configError = null;

        if (isGridFS) {
            // FileName is required (1..1). BucketName and GenerateNewFile are optional, each at
            // most once.
            configError = activity.createInputClass(
                    new String[] {
                            "BucketName",
                            "FileName",
                            "GenerateNewFile"
                    },
                    new SmType[] {
                            XSDL.STRING,
                            XSDL.STRING,
                            XSDL.STRING
                    },
                    new int[] {
                            0,
                            1,
                            0
                    },
                    new int[] {
                            1,
                            1,
                            1
                    });
        } else {
            // All three collection-mode inputs are optional, each at most once.
            configError = activity.createInputClass(
                    new String[] {
                            "QueryDocument",
                            "ReturnFieldsDocument",
                            "SortDocument"
                    },
                    new SmType[] {
                            XSDL.STRING,
                            XSDL.STRING,
                            XSDL.STRING
                    },
                    new int[] {
                            0,
                            0,
                            0
                    },
                    new int[] {
                            1,
                            1,
                            1
                    });
        }

        if (configError != null) {
            activity.setInputOutputClassError(configError);
            return;
        }

        if (isGridFS) {
            // In GridFS mode, Document and the content stream are each optional and single, since
            // at most one file is returned.
            configError = activity.createOutputClass(
                    new String[] {
                            "Document",
                            "QueryFileContentStream"
                    },
                    new SmType[] {
                            XSDL.STRING,
                            UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE
                    },
                    new int[] {
                            0,
                            0
                    },
                    new int[] {
                            1,
                            1
                    });
        } else {
            configError = activity.createOutputClass(
                    new String[] {
                            "Document"
                    },
                    new SmType[] {
                            XSDL.STRING
                    },
                    new int[] {
                            0
                    },
                    new int[] {
                            1
                    });
        }

        if (configError != null) {
            activity.setInputOutputClassError(configError);
            return;
        }
    }

    public void execute(ProcessContext pc, XiNode inputNode, XiNode outputNode) throws ActivityException {
        LogUtil.trace("BW-MONGODB-100013",
                new String[] { "Query Document Find One",
                String.valueOf(pc.getId()), pc.getName() });

        // This ends up as a GridFSDBFile, a DBObject, a wrapper JSON String, or null when nothing
        // was found. Null suppresses all output below.
        Object jsonOutputObject = null;
        QueryFileContentStream fileContentStream = null;
        final XiNode paramsNode = XiChild.getChild(inputNode, Constants.ELEM_QUERY_ACTIVITY_PARAMETERS_EXP_NAME);

        if (isGridFS) {
            String fileName = XiChild.getString(paramsNode, Constants.FILE_NAME_EXP_NAME);
            String bucketName = XiChild.getString(paramsNode, Constants.ELEM_BUCKET_NAME_EXP_NAME);
            String newFile = XiChild.getString(paramsNode, Constants.ELEM_GENERATE_NEW_FILE_EXP_NAME);

            // A missing or empty bucket name falls back to the default GridFS bucket "fs". A
            // non-empty name must pass MongoDBUtils.isValidName, or an input conversion error is
            // reported.
            if (StringUtils.isEmpty(bucketName)) {
                bucketName = "fs";
            } else {
                if (!MongoDBUtils.isValidName(bucketName)) {
                    LogUtil.trace("BW-MONGODB-100006", new String[] { "value is negative in count query" });
                    ExceptionUtils.activityInputConversionError(new Exception("A valid bucketName must conform to the following rules: \n 1. Start with Letters and digit\n 2. Can contain alphanumeric characters and '-' or '_' \n"));
                }
            }

            LogUtil.trace("BW-MONGODB-100014",
                    new String[] { "Query Document", " bucketName -> " + bucketName + ", fileName -> " + fileName + ", newFile -> " + newFile });

            try {
                DB database = activity.getDB();
                GridFS gridFS = new GridFS(database, bucketName);

                // Looks the file up by name in the bucket and returns null when no file has that
                // name.
                GridFSDBFile gridFile = gridFS.findOne(fileName);
                // This is assigned before the null check, so a missing file leaves
                // jsonOutputObject null and the output empty.
                jsonOutputObject = gridFile;
                if (gridFile != null) {
                    InputStream in = gridFile.getInputStream();
                    fileContentStream = new QueryFileContentStream(in);

                    if (!(newFile == null || "".equals(newFile))) {
                        gridFile.writeTo(newFile);
                        jsonOutputObject = "{ \" QueryResult \" :" + JSON.serialize(jsonOutputObject) + ", \"GenerateNewFile\" : " + "\"" + newFile + "\"" + "}";
                    }
                } else {
                    LogUtil.trace("BW-MONGODB-100017", new String[] { fileName });
                }
            } catch (MongoSocketException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new NetworkException("BW-MONGODB-100009", e.toString());
            } catch (MongoException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
            } catch (IOException e) {
                LogUtil.trace("BW-MONGODB-100005", new String[] { e.toString() });
                throw new MongoDBPluginException("BW-MONGODB-100005", e.toString());
            } catch (Exception e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
            }

        } else {
            // The query falls back to an empty document, which matches every document. With no
            // query, findOne returns the first document in the requested sort order.
            final DBObject query = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_QUERY_DOCUMENT_EXP_NAME), new BasicDBObject());
            final DBObject keys = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_RETURN_FIELDS_DOCUMENT_EXP_NAME), null);
            final DBObject sort = activity.getJSONDocument(pc, XiChild.getChild(paramsNode, Constants.ELEM_SORT_DOCUMENT_EXP_NAME), null);

            final DBCollection collection = activity.getDBCollection(paramsNode);
            // The activity's read preference is looked up with the collection's current preference
            // as its argument. The result is passed to findOne below.
            ReadPreference readPreference = activity.getReadPreference(collection.getReadPreference());

            LogUtil.trace("BW-MONGODB-100014",
                    new String[] { "Query Document", " query -> " + PluginUtils.objectToString(query)
                            + ", keys -> " + PluginUtils.objectToString(keys)
                            + ", sort -> " + PluginUtils.objectToString(sort)
                            + ", read preference  -> " + activity.getReadPreferenceString() });

            DBObject object = null;
            try {
                // findOne returns null when no document matches, which leaves the output empty.
                object = collection.findOne(query, keys, sort, readPreference);
                jsonOutputObject = object;
            } catch (MongoSocketException e) {
                // MongoSocketException is caught before its superclass MongoException, so network
                // failures map to NetworkException.
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new NetworkException("BW-MONGODB-100009", e.toString());
            } catch (MongoException e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
            } catch (Exception e) {
                LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
                throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
            }
        }

        // the output stays empty when no document was found
        if (jsonOutputObject != null) {
            // The content stream is only appended together with a Document, because
            // fileContentStream is set only when a GridFS file was found.
            try {
                JavaObjectConverter.appendObject(outputNode, jsonOutputObject, XSDL.STRING, Constants.ELEM_DOCUMENT_EXP_NAME, pc, false, false, activity.getSchemaCache());

                if (fileContentStream != null) {
                    JavaObjectConverter.appendObject(outputNode, fileContentStream, UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE, Constants.ELEM_FILE_CONTENT_EXP_NAME, pc, false, false, activity.getSchemaCache());
                }
            } catch (ConversionException exp) {
                ExceptionUtils.activityOutputConversionError(exp);
            }

            // The result is traced with toString, which for a driver object prints its JSON form.
            LogUtil.trace("BW-MONGODB-100015",
                    new String[] { "Query Document ", jsonOutputObject.toString() });
        }

        // The end trace is written on every successful call, including one where nothing was
        // found.
        LogUtil.trace("BW-MONGODB-100016",
                new String[] { "Query Document Find One" });
    }
}
