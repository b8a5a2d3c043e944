/*
 * Runs a database command written as a document on the configured MongoDB database and returns the
 * result. setConfigParms reads an optional read preference and then builds the input, output and
 * exception schemas, stopping at the first configError. eval gets the command from the Document
 * input field and picks the configured read preference, or else the database's own. It runs the
 * command, turns driver failures into plugin exceptions, and wraps the CommandResult as the
 * ResultDocument string output.
 */
package com.tibco.plugin.mongodb.outbound;

import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.ReadPreference;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.MongoDBPluginExceptionLoader;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.common.BaseMongoDBActivity;
import com.tibco.plugin.mongodb.inbound.ReadPreferenceWrapper;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.List;

/**
 * Database Command activity.
 *
 */
public class DBCommandActivity extends BaseMongoDBActivity {
	/**
	 * Null means no override, and eval then uses db.getReadPreference(). The string form is kept
	 * as well, but only for trace output.
	 */
	protected ReadPreference readPreference = null;	
	private String readPreferenceString = "";

	@Override
	public void setConfigParms(XiNode configParams, RepoAgent agent) throws ActivityException {

		super.setConfigParms(configParams, agent);

		if (configError != null) {
			setInputOutputClassError();
			return;
		}

		readPreferenceString = PluginUtils.getConfigFieldValue(configParams, DBCommandActivityUI.FLD_READ_PREFERENCE_EXP_NAME);
		// An empty setting clears any earlier parsed value, so calling setConfigParms again cannot
		// leave a stale preference in place.
		if (!StringUtils.isEmpty(readPreferenceString)) {
			readPreference = ReadPreferenceWrapper.getValueFromString(readPreferenceString);
		} else {
			readPreference = null;
		}
		
		// The input has a single string field, Document, which eval turns into the command
		// DBObject through getJSONDocument.
		configError = createInputClass(
				new String[] { "Document" },
				new SmType[] { XSDL.STRING } , 
				new int[] { 1 }, 
				new int[] { 1 });

		if (configError != null) {
			setInputOutputClassError();
			return;
		}

		// The output has a single string field, ResultDocument, which holds the CommandResult in
		// text form.
		configError = createOutputClass(
				new String[] { "ResultDocument" }, 
				new SmType[] { XSDL.STRING },
				new int[] { 1 }, 
				new int[] { 1 });
		if (configError != null) {
			setInputOutputClassError();
			return;
		}

		// This is reached only if both schema classes were built; any earlier configError returns
		// first.
		createExceptionClass(getCommonExceptions());
	}

	public XiNode eval(ProcessContext pc, XiNode inputNode) throws ActivityException {
		LogUtil.trace("BW-MONGODB-100013", new String[] { "Database Command", String.valueOf(pc.getId()), pc.getName() });
		
		XiNode elem = XiChild.getChild(inputNode, Constants.ELEM_COMMAND_ACTIVITY_PARAMETERS_EXP_NAME); 
		// The command is read before the try block, so errors from getJSONDocument are not wrapped
		// by the catches below.
		DBObject command = getJSONDocument(pc, XiChild.getChild(elem, Constants.ELEM_DOCUMENT_EXP_NAME), null);

		CommandResult result = null;
		try {
			DB db = getDB();
			// For example, if no read preference is configured and the database is set to
			// secondary reads, the command runs against a secondary.
			ReadPreference rp = (readPreference != null) ? readPreference : db.getReadPreference();
			LogUtil.trace("BW-MONGODB-100014", new String[] { "Database Command", " command -> " + command + ", read preference -> -> " + readPreferenceString });
			// Failures fall into three groups. Socket errors become NetworkException, other driver
			// errors become the plugin's MongoException, and anything else becomes
			// MongoDBPluginException, all with code BW-MONGODB-100009. The socket catch must stay
			// first because MongoSocketException is a subclass of the driver's MongoException.
			result = db.command(command, rp);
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
		
		LogUtil.trace("BW-MONGODB-100015", new String[] { "Database Command ", (result != null) ? result.toString() : "" });

		LogUtil.trace("BW-MONGODB-100016", new String[] { "Database Command" });

		// The single result object is matched by position to the single ResultDocument name and to
		// the string type.
		return getOutputData(pc, new Object[] { result },
				Constants.ELEM_COMMAND_ACTIVITY_RESULT_EXP_NAME,
				new ExpandedName[] { Constants.ELEM_RESULT_DOCUMENT_EXP_NAME }, new SmType[] { XSDL.STRING });
	}

	@Override
	protected String getResourceType() {
		return "ae.activities.MongoDBCommand";
	}

	@Override
	protected String getInputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/CommandActivity/Input";
	}

	@Override
	protected String getInputTypeName() {
		return "CommandActivityParametersType";
	}

	@Override
	protected String getInputElementName() {
		return "CommandActivityParameters";
	}

	@Override
	protected String getOutputNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/CommandActivity/Output";
	}

	@Override
	protected String getOutputTypeName() {
		return "CommandActivityResultType";
	}

	@Override
	protected String getOutputElementName() {
		return "CommandActivityResult";
	}

	@Override
	protected String getExceptionNamespace() {
		return "xmlns.tibco.com/bw/plugin/mongodb/CommandActivity/Exception";
	}
	
	@Override
	protected void addSpecialExceptions(List<SmElement> specialExceptions) {
		super.addSpecialExceptions(specialExceptions);
		// The JSON parse exception is added to the common ones because the command text has to be
		// parsed before it can run.
		specialExceptions.add(MongoDBPluginExceptionLoader.getInstance().getJsonParseException());
	}
}
