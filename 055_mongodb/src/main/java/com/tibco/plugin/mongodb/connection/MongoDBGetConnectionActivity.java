/*
 * Obtains a MongoDB database handle when the activity runs and hands it to the process as a native
 * Java object reference inside a connection accessor. Configuration runs in three steps: base
 * setup, then an output class with a single native-reference field, then the common exceptions.
 * Any error along the way calls setInputOutputClassError and stops the remaining steps. At run
 * time eval wraps the database and the inherited connectionReference, and turns driver failures
 * into plugin exceptions that all carry the same message code.
 */
package com.tibco.plugin.mongodb.connection;

import com.mongodb.DB;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.common.BaseMongoDBActivity;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xdata.UtilitySchema;

/**
 * This activity obtains a connection to MongoDB.
 */
public class MongoDBGetConnectionActivity extends BaseMongoDBActivity {

    @Override
    public void setConfigParms(XiNode configParams, RepoAgent repoAgent)
            throws ActivityException {

        // Base setup must run first because it may set configError, which the next check reads.
        super.setConfigParms(configParams, repoAgent);

        // Returning here skips output-class and exception creation, so a failed base setup leaves
        // no half-built schema.
        if (configError != null) {
            setInputOutputClassError();
            return;
        }

        // Declares one output field named MongoDBConnectionAccessor of native object reference
        // type; the two int arrays give one value per field, here 1 and 1.
        configError = createOutputClass(new String[] { "MongoDBConnectionAccessor" },
                new SmType[] { UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE },
                new int[] { 1 },
                new int[] { 1 });
        if (configError != null) {
            setInputOutputClassError();
            return;
        }

        // Exceptions are registered only when both earlier steps succeeded.
        createExceptionClass(getCommonExceptions());
    }

    @Override
    public XiNode eval(ProcessContext pc, XiNode inputNode) throws ActivityException {
        MongoDBConnectionAccessor connectionAccessor;
        try {
            DB database = getDB();
            // The accessor keeps the database handle together with the connection reference the
            // base class holds, so later activities can reach both from one output value.
            connectionAccessor = new MongoDBConnectionAccessorImpl(database, connectionReference);
        } catch (MongoSocketException e) {
            LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
            throw new NetworkException("BW-MONGODB-100009", e.toString());
        } catch (MongoException e) {
            LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
            // Fully qualified because the plugin's own MongoException has the same simple name as
            // the imported driver class.
            throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", e.toString());
        } catch (Exception e) {
            LogUtil.trace("BW-MONGODB-100009", new String[] { e.toString() });
            throw new MongoDBPluginException("BW-MONGODB-100009", e.toString());
        }

        // The value, name and type arrays line up by index: the single accessor becomes the single
        // ConnectionAccessor child under the result element.
        return getOutputData(pc, new Object[] { connectionAccessor },
                Constants.ELEM_GET_CONNECTION_ACTIVITY_RESULT_EXP_NAME,
                new ExpandedName[] { Constants.ELEM_CONNECTION_ACCESSOR_EXP_NAME },
                new SmType[] { UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE });
    }

    @Override
    protected String getResourceType() {
        return "ae.activities.MongoDBGetConnection";
    }

    @Override
    protected String getInputNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/GetConnectionActivity/Input";
    }

    @Override
    protected String getInputTypeName() {
        return "GetConnectionActivityParametersType";
    }

    @Override
    protected String getInputElementName() {
        return "GetConnectionActivityParameters";
    }

    @Override
    protected String getOutputNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/GetConnectionActivity/Output";
    }

    @Override
    protected String getOutputTypeName() {
        return "GetConnectionActivityResultType";
    }

    @Override
    protected String getOutputElementName() {
        return "GetConnectionActivityResult";
    }

    @Override
    protected String getExceptionNamespace() {
        return "xmlns.tibco.com/bw/plugin/mongodb/GetConnectionActivity/Exception";
    }

}
