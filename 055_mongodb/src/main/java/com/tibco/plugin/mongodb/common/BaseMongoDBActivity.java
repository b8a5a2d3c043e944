/*
 * Base class for the plug-in's MongoDB activities, covering schema setup, connection handling and
 * XML-to-Java conversion. setConfigParms reads the connection reference from the activity
 * configuration; if it is missing, it records a config error and swaps the input and output
 * schemas for error markers. Subclasses build their schemas through createInputClass,
 * createOutputClass and createExceptionClass. init turns the referenced repository resource into a
 * MongoDBConnectionInfo and opens a MongoClient through the pool manager, and destroy releases it.
 * At run time, getInputData, getOutputData and getSimpleData convert between XML nodes and Java
 * objects through the repo agent's schema cache, and getDB reaches the default database on the
 * opened client. init reads configError and connectionReference, which setConfigParms writes, so
 * configuration has to come first.
 */
package com.tibco.plugin.mongodb.common;

import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.util.JSON;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.JSONParseException;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.MongoDBPluginExceptionLoader;
import com.tibco.plugin.mongodb.connection.MongoDBConnectionInfo;
import com.tibco.plugin.mongodb.connection.MongoDBConnectionPoolManager;
import com.tibco.plugin.mongodb.connection.MongoDBConnectionUI;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.UtilitySchema;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for MongoDB plug-in activities. Handles errors during design
 * and runtime of the plug-in.
 *
 * Every operation class provides
 * a) the elements of its input schema with the corresponding Java classes,
 * b) the elements of its output schema with the corresponding Java classes,
 * c) its list of exceptions.
 *
 * This class holds the shared parts, such as the connection reference.
 */
public abstract class BaseMongoDBActivity extends Activity {
	/**
	 * Input schema element. It stays null until createInputClass or an error marker sets it, and
	 * getInputData returns null while it is null.
	 */
	protected SmElement inputClass = null;
	/**
	 * Output schema element. getOutputData returns null while this is null.
	 */
	public SmElement outputClass = null;
    /**
     * Error schema elements, replaced as a whole by createExceptionClass and cleared by
     * resetInputOutputClassError.
     */
    protected SmElement[] exceptionClass = null;
    /**
     * Config errors found by the latest setConfigParms call; init refuses to start when this is
     * non-null.
     */
    protected ConfigError[] configError = null;
    
    /**
     * Repository reference to the shared connection resource, taken from the activity
     * configuration; null is treated as a config error.
     */
    protected String connectionReference = null;
    /**
     * Built by init from the referenced resource; getDB reads its default database name.
     */
    protected MongoDBConnectionInfo connectionDescriptor = null;
    
    /**
     * Client handed out by the pool manager in init; a non-null value tells destroy there is a
     * connection to release.
     */
    protected MongoClient mongoClient = null;
    
    public ConfigError[] getConfigErrors() {
        return configError;
    }

    public SmElement[] getErrorClasses() {
        return exceptionClass;
    }

    public SmElement getInputClass() {
        return inputClass;
    }

    public SmElement getOutputClass() {
        return outputClass;
    }

    public Object[] getInputData(ProcessContext pc, XiNode inputDocument, ExpandedName inputElementName,
            ExpandedName[] subElementNames, Class[] subElementTypes) throws ActivityException {
        // No input schema means there is nothing to convert.
        if (inputClass == null) {
            return null;
        }
        XiNode paramNode = XiChild.getChild(inputDocument, inputElementName);

        try {
            // Converts the children of the parameter element into an array whose entry i has type
            // subElementTypes[i] and comes from subElementNames[i].
            Object[] retVal = JavaObjectConverter.convertObjectsToArray(paramNode, subElementTypes, subElementNames, pc,
                    getSchemaCache());
            return retVal;
        } catch (Exception exp) {
            // A conversion failure is handed to ExceptionUtils; the null below is reached only if
            // that call returns.
            ExceptionUtils.activityInputConversionError(exp);
        }
        return null;
    }

    /**
     * This method creates the input schema.
     */
    public ConfigError[] createInputClass(String[] subElementNames, SmType[] subElementTypes, int[] minOccurs,
            int[] maxOccurs) {
        // The three parallel arrays are indexed by subElementNames, so each must be at least as
        // long as it; the namespace, type and element names come from the subclass.
        return createInputClass(getInputNamespace(), getInputTypeName(), getInputElementName(), subElementNames,
                subElementTypes, minOccurs, maxOccurs);
    }

    /**
     * This method creates the input schema.
     */
    private ConfigError[] createInputClass(String namespace, String inputType, String inputElementName,
            String[] subElementNames, SmType[] subElementTypes, int[] minOccurs, int[] maxOccurs) {
        // Cleared first so that a failure while building leaves no schema from an earlier
        // configuration.
        inputClass = null;
        // enclosing class
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(namespace);
        MutableType methodParametersType = MutableSupport.createType(schema, inputType);
        //  Common attributes if any ...
        addCommonInputAttributes(methodParametersType);
        boolean allElementsOptional = true;
        for (int i = 0; i < subElementNames.length; i++) {
            MutableSupport.addLocalElement(methodParametersType, subElementNames[i], subElementTypes[i], minOccurs[i],
                    maxOccurs[i]);
            // The element becomes nillable only when every sub element has minOccurs 0; minOccurs
            // {0, 1} gives false, and an empty list leaves it true.
            allElementsOptional = allElementsOptional && (minOccurs[i] == 0);
        }
        MutableElement element = MutableSupport.createElement(schema, inputElementName, methodParametersType);
        element.setNillable(allElementsOptional);

        //customize Class.
        customizeInputClass(schema, methodParametersType);
        
        inputClass = element;
        // Always returns null; problems are not reported through the return value.
        return null;
	}
    
    /**
     * Customize the input class ....
     */
    protected void customizeInputClass(MutableSchema schema, MutableType methodParametersType){
    	// do Nothing
    }
    
    /**
     * Add common input attributes ...
     */
    protected void addCommonInputAttributes(MutableType inputType){
    	// do nothing here
    }

    /**
     * This method creates the output node using the input data list of Java objects.
     */
    public XiNode getOutputData(ProcessContext pc, Object[] result, ExpandedName outputElementName,
            ExpandedName[] subElementNames, SmType[] subElementTypes) throws ActivityException {
        if (outputClass == null) {
            return null;
        }
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode returnDocument = factory.createDocument();
        XiNode outputNode = returnDocument.appendElement(outputElementName);
        try {
            for (int i = 0; i < subElementNames.length; i++) {
                // Null results are skipped, so the matching optional element is simply absent from
                // the output.
                if (null != result[i]) {
                    JavaObjectConverter.appendObject(outputNode, result[i], subElementTypes[i], subElementNames[i], pc,
                            false, false, getSchemaCache());
                }
            }
            return returnDocument;
        } catch (Exception exp) {
            // The null below is reached only if ExceptionUtils returns instead of throwing.
            ExceptionUtils.activityOutputConversionError(exp);
        }
        return null;
    }

    /**
     * This method creates the output schema.
     */
    public ConfigError[] createOutputClass(String[] subElementNames, SmType[] subElementTypes, int[] minOccurs,
            int[] maxOccurs) {
        // Same parallel-array rule as createInputClass; the names come from the subclass.
        return createOutputClass(getOutputNamespace(), getOutputTypeName(), getOutputElementName(), subElementNames,
                subElementTypes, minOccurs, maxOccurs);
    }

    /**
     * This method creates the output schema.
     */
    private ConfigError[] createOutputClass(String namespace, String outputType, String outputElementName,
            String[] subElementNames, SmType[] subElementTypes, int[] minOccurs, int[] maxOccurs) {
        outputClass = null;
        // enclosing class
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(namespace);
        MutableType activityOutputType = MutableSupport.createType(schema, outputType);
        for (int i = 0; i < subElementNames.length; i++) {
            MutableSupport.addLocalElement(activityOutputType, subElementNames[i], subElementTypes[i], minOccurs[i],
                    maxOccurs[i]);
        }
        // Unlike the input side, no hooks run and nillable is left at its default.
        outputClass = MutableSupport.createElement(schema, outputElementName, activityOutputType);
        return null;
	}

    /**
     * This method creates the Exception schema from the given elements.
     *
     * @param elementList the exception elements
     */
    public void createExceptionClass(List<SmElement> elementList) {
        // Copies the list into a new array that replaces any earlier one; an empty list gives an
        // empty array rather than null.
        SmElement[] elements = new SmElement[elementList.size()];
        for (int i = 0; i < elementList.size(); i++) {
            elements[i] = elementList.get(i);
        }
        exceptionClass = elements;
    }
	
	/**
	 * This method Returns the List of Common Exceptions.
	 */
	protected List<SmElement> getCommonExceptions(){
		// A new list per call holds the three common plug-in, driver and network errors, followed
		// by whatever addSpecialExceptions appends.
		List<SmElement> elementList = new ArrayList<SmElement>();
        elementList.add(MongoDBPluginExceptionLoader.getInstance().getMongoDBPluginException());
        elementList.add(MongoDBPluginExceptionLoader.getInstance().getMongoException());
        elementList.add(MongoDBPluginExceptionLoader.getInstance().getNetworkException());
        addSpecialExceptions(elementList);
        return elementList;
	}
	
	/**
	 * Hook for subclasses to append their own error elements after the common ones.
	 */
	protected void addSpecialExceptions(List<SmElement> elementList){
		// Nothing to add.
	}
	
	public <T> T getSimpleData(ProcessContext pc, XiNode document, Class<T> clazz, T defaultValue)
			throws MongoDBPluginException {
		try {
			// Converts the node's content to clazz. A null conversion result yields defaultValue,
			// and the cast to T is unchecked.
			Object result = JavaObjectConverter.xiNode2Object(document, clazz, pc, getSchemaCache(), null);
			return (result == null) ? defaultValue : (T) result;
		} catch (ConversionException exp) {
			// The null below is reached only if ExceptionUtils returns instead of throwing.
			ExceptionUtils.xmlToJavaConversionError(exp);
		}
		return null;
	}

	public DBObject getJSONDocument(ProcessContext pc, XiNode document, DBObject defaultValue)
			throws MongoDBPluginException, JSONParseException {
		try {
			// Reads the node as text first; a null string (no value) falls back to defaultValue
			// without parsing.
			String jsonDocument = this.getSimpleData(pc, document, String.class, null);
			if (jsonDocument == null) {
				return defaultValue;
			}
			// The driver's JSON parser may return a non-document value (text such as 5 parses to a
			// number), and the cast then fails into the generic catch below.
			return (DBObject) JSON.parse(jsonDocument);

		} catch (com.mongodb.util.JSONParseException e) {
			LogUtil.trace("BW-MONGODB-100006", new String[] { e.toString() });
			throw new JSONParseException("BW-MONGODB-100006", e.toString());
		} catch (Exception e) {
			LogUtil.trace("BW-MONGODB-100006", new String[] { e.toString() });
			throw new MongoDBPluginException("BW-MONGODB-100006", e.toString());
		}
	}
    

    public SmNamespaceProvider getSchemaCache() {
        // Schema source shared by all conversions in this class, taken from the repo agent kept by
        // the superclass.
        return repoAgent.getSmNamespaceProvider();
    }

    @Override
    public void init(ActivityContext context) throws ActivityException {
        // The superclass is initialised first; destroy later uses the context it keeps.
        super.init(context);
        try {
            //  validate, if errors found throw exception
            if (configError != null) {
                // Only the first recorded config error is reported.
                ExceptionUtils.configurationError(configError[0]);
            }

            // Step 1: Load the connection Reference.
            connectionDescriptor = lookupMongoDBConnection();
            if (connectionDescriptor == null) {
                ExceptionUtils.internalError(this.getClass().getName(), "init",
                        "connectionDescriptor == null");
            }

            // The client is obtained under connectionReference, and destroy releases it under that
            // same reference.
            mongoClient = MongoDBConnectionPoolManager.openConnection(context, connectionReference, connectionDescriptor);
        } catch (Exception e) {
            // Every failure above is logged and rethrown as code 100007 with the reference and
            // message, so the original exception type is not kept.
            LogUtil.trace("BW-MONGODB-100007", new String[] { connectionReference, e.getLocalizedMessage() });
            throw new MongoDBPluginException("BW-MONGODB-100007", connectionReference, e.getLocalizedMessage());
        }
    }

    public void destroy() throws Exception {
        // Releases only when init got a client, and clears the field so a second call does
        // nothing.
        if (mongoClient != null) {
            MongoDBConnectionPoolManager.releaseConnection(context, connectionReference);
            mongoClient = null;
        }
    }

    // this parses the config and make APIs like getPropertyValue() available
    @Override
    public void setConfigParms(XiNode configParams, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(configParams, repoAgent);
        // reset all the required variables for input output/error class
        // so that only the config errors found now are reported
        resetInputOutputClassError();

        connectionReference = PluginUtils.getConfigFieldValue(configParams, BaseMongoDBActivityUI.FLD_CONNECTION_REFERENCE_EXP_NAME);
        if (connectionReference == null) {
            // A missing reference records an empty-field error and turns both schemas into error
            // markers; nothing else is read.
            configError = PluginUtils.createEmptyFieldConfigError(getResourceType(), "ConnectionReference");
            //set the error message and schema on input/output class too.
            setInputOutputClassError();
            return;
        }
    }
    
    protected void setInputOutputClassError() {
        // Applies whatever errors are currently recorded.
        setInputOutputClassError(getConfigErrors());
    }
    
    
    public void setInputOutputClassError(ConfigError[] configErrors) {
        configError = configErrors;
        // With null or empty errors, only the field is stored and the schemas are left as they
        // are; otherwise both become markers showing the first error's summary.
        if (configErrors != null && configErrors.length > 0){
            inputClass = UtilitySchema.createErrorMarkerElement(
                    ExpandedName.makeName(getInputNamespace(), getInputElementName()),
                    configErrors[0].getSummary());
            outputClass = UtilitySchema.createErrorMarkerElement(
                    ExpandedName.makeName(getOutputNamespace(), getOutputElementName()),
                    configErrors[0].getSummary());
        }
    }
    
    
    public void resetInputOutputClassError() {
        // Returns the four schema and error fields to their unset state.
        configError = null;
        exceptionClass = null;
        inputClass = null;
        outputClass = null;		
   }
    

    /**
     * Loads the connection resource referenced by the activity and builds the connection info from it.
     */
    private MongoDBConnectionInfo lookupMongoDBConnection() throws MongoDBPluginException,
            XmlAtomicValueCastException {

        // Loads the referenced resource, resolves global variables, then builds the URL, default
        // database and credential list into a new MongoDBConnectionInfo.
        MongoDBConnectionInfo connectionDescriptor = null;
        XiNode configNode = null;

        ObjectProvider objectProvider = repoAgent.getObjectProvider();
        try {
            // A NotAllowedException from registering the factory is ignored, and the lookup goes
            // on with whatever factory is in place.
            objectProvider.registerFactory("mongodbconn", XiNode.class.getName(),
                    new SharedResourceObjectFactory(), false);
        } catch (NotAllowedException e) {
            // ignored
        }
        // fetch the projectId.
        String repoURI = repoAgent.getRepoURI(connectionReference);
        String projectId = objectProvider.getProjectId(repoAgent.getVFileFactory());
        String msg = "";
        try {
            // The resource is fetched as an XiNode, and its global variables are resolved against
            // the current project.
            configNode = (XiNode) objectProvider.getObject(repoURI, XiNode.class, false);
            configNode = GlobalVariablesUtils.resolveGlobalVariables(configNode, objectProvider, projectId);
        } catch (ObjectRepoException e) {
            ExceptionUtils.obtainConnectionReferenceError(connectionReference, e);
        }
        // A missing resource or a missing config child is reported as a reference that cannot be
        // found.
        if (configNode == null) {
            ExceptionUtils.connectionReferenceNotFound(connectionReference);
        }

        configNode = XiChild.getChild(configNode, Constants.CONFIG_EXP_NAME);
        if (configNode == null) {
            ExceptionUtils.connectionReferenceNotFound(connectionReference);
        }
        try {
            List<MongoCredential> credentials = new LinkedList<MongoCredential>();
            // Global variables are resolved again on the config child before any field is read.
            configNode = GlobalVariablesUtils.resolveGlobalVariables(configNode, objectProvider, projectId);
            String defaultDatabaseName = XiChild.getString(configNode, MongoDBConnectionUI.FLD_DB_NAME_EXP_NAME);
            boolean isCredentials = XiChild.getBoolean(configNode, MongoDBConnectionUI.FLD_CREDENTIALS_EXP_NAME);
            if (Boolean.valueOf(isCredentials)) {
                String userName = XiChild.getString(configNode, MongoDBConnectionUI.FLD_USERNAME_EXP_NAME);
                String pwd = XiChild.getString(configNode, MongoDBConnectionUI.FLD_PASSWORD_EXP_NAME);
                // msg names the section with an empty field; it shows up only in the 100001 error
                // below, because the credential is still added.
                if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd)) {
                    msg = "Credentials";
                }
                // A username/password credential against the default database; a null password is
                // passed as a null array.
                credentials.add(MongoCredential.createMongoCRCredential(userName, defaultDatabaseName, pwd != null ? pwd.toCharArray() : null));
            }
            boolean isKerberos = XiChild.getBoolean(configNode, MongoDBConnectionUI.FLD_KERBEROS_EXP_NAME);
            // A Kerberos credential is added independently, so both kinds can be present in the
            // list; its empty-name check overwrites msg.
            if (Boolean.valueOf(isKerberos)) {
                String userNameKerberos = XiChild.getString(configNode, MongoDBConnectionUI.FLD_KERBEROS_USERNAME_EXP_NAME);
                if (StringUtils.isEmpty(userNameKerberos)) {
                    msg = "Kerberos";
                }
                credentials.add(MongoCredential.createGSSAPICredential(userNameKerberos));
            }
            boolean isPlainURL = XiChild.getBoolean(configNode, MongoDBConnectionUI.FLD_PLAIN_URL_EXP_NAME);
            String url = null;
            // A plain URL is used as given; otherwise MongoDBUtils assembles one from host and
            // port, timeouts, pool size and wait time.
            if (Boolean.valueOf(isPlainURL)) {
                url = XiChild.getString(configNode, MongoDBConnectionUI.FLD_CONNECTION_URL_EXP_NAME);
            } else {
                String hostPort = XiChild.getString(configNode, MongoDBConnectionUI.FLD_HOST_AND_PORT_EXP_NAME);
                String connectTimeout = XiChild.getString(configNode, MongoDBConnectionUI.FLD_CONNECTION_TIMEOUT_EXP_NAME);
                String socketTimeout = XiChild.getString(configNode, MongoDBConnectionUI.FLD_SOCKET_TIMEOUT_EXP_NAME);
                String maxWaitTime = XiChild.getString(configNode, MongoDBConnectionUI.FLD_WAIT_TIME_EXP_NAME);
                String maxPoolSize = XiChild.getString(configNode, MongoDBConnectionUI.FLD_MAX_POOL_SIZE_EXP_NAME);
                url = MongoDBUtils.constructConnectionURL(hostPort, connectTimeout, socketTimeout, maxPoolSize, maxWaitTime);
            }
            connectionDescriptor = new MongoDBConnectionInfo(url, defaultDatabaseName, credentials);
            return connectionDescriptor;
        } catch (Exception e) {
            // Any failure while reading fields or building credentials becomes code 100001, with
            // msg being empty, Credentials or Kerberos.
            throw new MongoDBPluginException("BW-MONGODB-100001", msg, e.toString());
        }
    }
	/**
	 * Gets db.
	 *
	 * @return DB
	 * @throws MongoDBPluginException
	 */
	public DB getDB() throws MongoDBPluginException {
		DB database = null;
		try {
			// Uses the client and default database from init; before init the null client fails
			// here, and the failure is rethrown as 100001.
			database = mongoClient.getDB(connectionDescriptor.getDefaultDatabaseName());
			return database;
		} catch (Exception e) {
			throw new MongoDBPluginException("BW-MONGODB-100001", "", e.toString());
		}
	}
    
    // XML tags for palette configuration
    protected abstract String getResourceType();
    /**
     * These names are used both for building schemas and for the error markers that replace them.
     */
    protected abstract String getInputNamespace();
    protected abstract String getInputTypeName();
    protected abstract String getInputElementName();

    // XML tags for output configuration
    protected abstract String getOutputNamespace();
    protected abstract String getOutputTypeName();
    protected abstract String getOutputElementName();

    // XML tag for error schema namespace configuration
    protected abstract String getExceptionNamespace();    
    
}
