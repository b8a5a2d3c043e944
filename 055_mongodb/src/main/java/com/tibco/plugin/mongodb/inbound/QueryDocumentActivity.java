/*
 * Runs one of five query kinds against MongoDB, chosen once when the activity is configured.
 * setConfigParms reads the GridFS flag before base setup. It then takes the query type from the
 * file-query field in GridFS mode or from the regular query field otherwise, parses an optional
 * read preference, and lets the matching helper build input and output. eval makes a fresh result
 * document and calls execute on the same helper, so it relies on setConfigParms having set
 * queryType. Each helper is built with a reference to this activity, which exposes the read
 * preference through public getters.
 */
package com.tibco.plugin.mongodb.inbound;

import com.mongodb.ReadPreference;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginExceptionLoader;
import com.tibco.plugin.mongodb.common.CollectionAwareMongoDBActivity;
import com.tibco.plugin.mongodb.inbound.query.AggregateQuery;
import com.tibco.plugin.mongodb.inbound.query.CountQuery;
import com.tibco.plugin.mongodb.inbound.query.DistinctQuery;
import com.tibco.plugin.mongodb.inbound.query.FindManyQuery;
import com.tibco.plugin.mongodb.inbound.query.FindOneQuery;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.List;

/**
 * 
 * This class issues a query to MongoDB.
 * 
 */
public class QueryDocumentActivity extends CollectionAwareMongoDBActivity {

    /**
     * Null until setConfigParms parses it; a switch on a null enum throws NullPointerException, so
     * eval needs configuration to have completed.
     */
    protected QueryType queryType = null;
    /**
     * Null means no read preference was configured; getReadPreference(default) then returns the
     * caller's default.
     */
    protected ReadPreference readPreference = null;
    private String readPreferenceString = "";
    /**
     * The helpers are built during field initialization with this activity as their owner, so they
     * share its configuration state.
     */
    private final FindOneQuery findOne = new FindOneQuery(this);
    private final FindManyQuery findMany = new FindManyQuery(this);
    private final CountQuery count = new CountQuery(this);
    private final DistinctQuery distinct = new DistinctQuery(this);
    private final AggregateQuery aggregate = new AggregateQuery(this);
    /**
     * Raw text of the GridFS field; Boolean.valueOf gives true only for "true" in any letter case,
     * and false for null or anything else.
     */
    private String isGridFS;

    @Override
    public void init(final ActivityContext context) throws ActivityException {
        super.init(context);
    }

    /**
     * getQueryNameASContextKey
     * 
     * @return key
     */
    public String getQueryNameASContextKey() {
        // Combines class name, activity name and a fixed suffix, e.g. activity "Q1" gives
        // "com.tibco.plugin.mongodb.inbound.QueryDocumentActivity_Q1-Query", so each named
        // activity gets its own key.
        return QueryDocumentActivity.class.getName() + "_" + getName() + "-Query";
    }

    @Override
    public void setConfigParms(XiNode configParams, RepoAgent repoAgent) throws ActivityException {
        // The flag is read and copied into the superclass field before super.setConfigParms, so it
        // is already set while base setup runs.
        isGridFS = PluginUtils.getConfigFieldValue(configParams, Constants.IS_GRIDFS_EXP_NAME);
        super.isGridFS = Boolean.valueOf(isGridFS);
        super.setConfigParms(configParams, repoAgent);
        if (configError != null) {
            setInputOutputClassError();
            return;
        }
        // Only the find-one and find-many helpers get the flag, matching the two choices the
        // designer offers in GridFS mode.
        findOne.isGridFS = Boolean.valueOf(isGridFS);
        findMany.isGridFS = Boolean.valueOf(isGridFS);
        final String searchTypeString;
        if (Boolean.valueOf(isGridFS)) {
            searchTypeString = PluginUtils.getConfigFieldValue(configParams,
                    Constants.FLD_FILE_QUERY_TYPE_EXP_NAME);
        } else {
            searchTypeString = PluginUtils
                    .getConfigFieldValue(configParams,
                            QueryDocumentActivityUI.FLD_QUERY_TYPE_EXP_NAME);
        }
        // A missing query type becomes an empty-field configuration error instead of failing in
        // valueOf below.
        if (searchTypeString == null) {
            configError = PluginUtils.createEmptyFieldConfigError(getResourceType(), "QueryType");
            setInputOutputClassError();
            return;
        }
        // The stored text must exactly match a QueryType constant name, otherwise valueOf throws
        // IllegalArgumentException.
        queryType = QueryType.valueOf(searchTypeString);
        readPreferenceString = PluginUtils.getConfigFieldValue(configParams,
                QueryDocumentActivityUI.FLD_READ_PREFERENCE_EXP_NAME);
        // An empty or missing value clears readPreference to null, so a reconfiguration does not
        // keep an earlier setting.
        if (!StringUtils.isEmpty(readPreferenceString)) {
            readPreference = ReadPreferenceWrapper.getValueFromString(readPreferenceString);
        } else {
            readPreference = null;
        }
        // Only the helper for the chosen type builds its input and output; the other four stay
        // unused for this activity.
        switch (queryType) {
        case FIND_ONE:
            findOne.createInputOutput();
            break;
        case FIND_MANY:
            findMany.createInputOutput();
            break;
        case COUNT:
            count.createInputOutput();
            break;
        case DISTINCT:
            distinct.createInputOutput();
            break;
        case AGGREGATE:
            aggregate.createInputOutput();
            break;
        default:
            ExceptionUtils.unknownQueryType(queryType);
        }

    }

    @Override
    public XiNode eval(ProcessContext pc, XiNode inputNode) throws ActivityException {
        // A new document is created on every call, so results from separate evaluations never
        // share nodes.
        XiFactory factory = XiFactoryFactory.newInstance();
        final XiNode returnDocument = factory.createDocument();
        final XiNode outputNode = returnDocument
                .appendElement(Constants.ELEM_QUERY_ACTIVITY_RESULT_EXP_NAME);
        // Dispatch must mirror the switch in setConfigParms: the helper that built the schema is
        // the one that fills the result.
        switch (queryType) {
        case FIND_ONE:
            findOne.execute(pc, inputNode, outputNode);
            break;
        case FIND_MANY:
            findMany.execute(pc, inputNode, outputNode);
            break;
        case COUNT:
            count.execute(pc, inputNode, outputNode);
            break;
        case DISTINCT:
            distinct.execute(pc, inputNode, outputNode);
            break;
        case AGGREGATE:
            aggregate.execute(pc, inputNode, outputNode);
            break;
        default:
            ExceptionUtils.unknownQueryType(queryType);
        }
        // The whole document is returned, not just the result element the helper wrote into.
        return returnDocument;
    }

    /**
     * getReadPreferenceString
     * 
     * @return readPreferenceString
     */
    public String getReadPreferenceString() {
        return this.readPreferenceString;
    }

    /**
     * getReadPreference
     * 
     * @return readPreference
     */
    public ReadPreference getReadPreference() {
        return readPreference;
    }

    /**
     * Returns the configured read preference, or the given default if none is set.
     * 
     * @param defaultPreference
     */
    public ReadPreference getReadPreference(ReadPreference defaultPreference) {
        // For example, with no read preference configured, passing PRIMARY returns PRIMARY; with
        // one configured, the argument is ignored.
        return readPreference != null ? readPreference : defaultPreference;
    }

    @Override
    public String getResourceType() {
        return "ae.activities.MongoDBQuery";
    }

    @Override
    public String getInputNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Input";
    }

    @Override
    public String getInputTypeName() {
        return "QueryActivityParametersType";
    }

    @Override
    public String getInputElementName() {
        return "QueryActivityParameters";
    }

    @Override
    public String getOutputNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Output";
    }

    @Override
    public String getOutputTypeName() {
        return "QueryActivityResultType";
    }

    @Override
    public String getOutputElementName() {
        return "QueryActivityResult";
    }

    @Override
    public String getExceptionNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Exception";
    }

    @Override
    protected void addSpecialExceptions(List<SmElement> elementList) {
        super.addSpecialExceptions(elementList);
        // Adds the cursor-not-found exception after the inherited special exceptions, since only
        // queries deal with cursors.
        elementList.add(MongoDBPluginExceptionLoader.getInstance().getCursorNotFoundException());
    }
}
