/*
 * Extends the base activity with a target collection. Unless isGridFS is set, configuration reads
 * a configured collection name and adds an optional CollectionName input element, and the JSON
 * parse error joins the common error list. getDBCollection then picks the collection for each
 * call, resolves it on the default database and maps driver errors to plug-in exceptions.
 */
package com.tibco.plugin.mongodb.common;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoSocketException;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.MongoDBPluginExceptionLoader;
import com.tibco.plugin.mongodb.MongoException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.List;

/**
 * Base class for MongoDB activities that work on a collection. Adds the optional
 * CollectionName input and resolves the collection to operate on.
 */
public abstract class CollectionAwareMongoDBActivity extends BaseMongoDBActivity {
    /**
     * Configured default collection; it may be null, and it is left unset when isGridFS is true.
     */
    protected String collectionName = null;
    /**
     * False unless a subclass sets it. When true, neither is the configured name read nor the
     * CollectionName input element added.
     */
    protected boolean isGridFS = false;

    @Override
    public void setConfigParms(XiNode configParams, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(configParams, repoAgent);
        // When the base found errors, the schemas are set to error markers again and no error list
        // is built.
        if (configError != null) {
            // set the error on the input/output class
            setInputOutputClassError();
            return;
        }
        if (!isGridFS) {
            collectionName = PluginUtils.getConfigFieldValue(configParams, CollectionAwareMongoDBActivityUI.FLD_COLLECTION_NAME_EXP_NAME);
        }
        // Builds the error list from the common errors plus the JSON parse error added by the hook
        // below.
        createExceptionClass(getCommonExceptions());
    }

    @Override
    protected void addCommonInputAttributes(MutableType inputType) {
        super.addCommonInputAttributes(inputType);
        if (!isGridFS)
            MutableSupport.addOptionalLocalElement(inputType, "CollectionName", XSDL.STRING);
    }

    @Override
    protected void addSpecialExceptions(List<SmElement> elementList) {
        super.addSpecialExceptions(elementList);
        elementList.add(MongoDBPluginExceptionLoader.getInstance().getJsonParseException());
    }

    /**
     * Returns DBCollection.
     *
     * @param paramsNode the params node
     * @return DBCollection
     * @throws MongoDBPluginException the mongoDB plugin exception
     * @throws MongoException         the mongo exception
     * @throws NetworkException       the network exception
     */
    public DBCollection getDBCollection(XiNode paramsNode) throws MongoDBPluginException, MongoException,
            NetworkException {
        DBCollection dbCollection = null;
        String effectiveCollectionName = collectionName;

        // A null parameter node means no input name.
        final String inputCollectionName = paramsNode != null ? XiChild.getString(paramsNode, Constants.ATTR_COLLECTION_NAME_STRING_EXP_NAME) : null;

        if (!StringUtils.isEmpty(inputCollectionName)) {
            // An invalid input name is reported as an input conversion error and is never used as
            // the collection.
            if (!MongoDBUtils.isValidName(inputCollectionName)) {
                LogUtil.trace("BW-MONGODB-100006",
                        new String[]{"value is negative in count query"});
                ExceptionUtils.activityInputConversionError(new Exception(
                        "A valid collection name must conform to the following rules: \n 1. Start with Letters and digit\n 2. Can contain alphanumeric characters and '-' or '_' \n"));
            } else {
                // The input name applies to this call only.
                effectiveCollectionName = inputCollectionName;
            }
        }
        // Configured "orders" with empty input uses orders; input "logs" uses logs for this call
        // only; both empty gives error 100029.
        if (com.tibco.plugin.mongodb.util.StringUtils.isEmpty(effectiveCollectionName)) {
            LogUtil.trace("BW-MONGODB-100029", new String[]{"Collection name cannot be null."});
            throw new MongoDBPluginException("BW-MONGODB-100029", "Collection name cannot be null.");
        }

        try {
            // A plug-in error from getDB reaches only the generic catch and is rethrown as 100029.
            DB database = getDB();
            dbCollection = database.getCollection(effectiveCollectionName);
            return dbCollection;
        } catch (MongoSocketException e) {
            LogUtil.trace("BW-MONGODB-100009", new String[]{e.toString()});
            throw new NetworkException("BW-MONGODB-100009", e.toString());
        } catch (com.mongodb.MongoException e) {
            LogUtil.trace("BW-MONGODB-100009", new String[]{e.toString()});
            throw new MongoException("BW-MONGODB-100009", e.toString());
        } catch (Exception e) {
            LogUtil.trace("BW-MONGODB-100029", new String[]{e.toString()});
            throw new MongoDBPluginException("BW-MONGODB-100029", e.toString());
        }

    }
}
