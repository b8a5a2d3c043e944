/*
 * Checks a MongoDB activity's configuration form when the designer validates it and returns every
 * problem found as a DesignerError array, which is empty when there are none. The collection name
 * is first resolved through global variables and then tested with MongoDBUtils.isValidName; this
 * check is skipped when an IsGridFS field exists and is set. The MapFunction, ReduceFunction and
 * FinalizeFunction fields, if present, are resolved the same way and evaluated by a JavaScript
 * engine to catch syntax errors. setResource must be called before checkForm, because resolving
 * global variables uses the resource.
 */
package com.tibco.plugin.mongodb.common;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.util.MongoDBUtils;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;

import java.util.ArrayList;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class GenericConfigurationFormValidator
		implements
			ConfigFormValidator {

	/**
	 * Message key for collection name errors, which carry one argument: either the rules text or
	 * the resolution failure's cause.
	 */
	private final static String COLLECTION_NAME_VALIDATE_ERROR = "ae.activities.DesignerError.CollectionName";

	/**
	 * Message key for function errors, which carry two arguments: the field name and a message.
	 */
	private final static String FUNCTION_STRING_VALIDATE_ERROR = "ae.activities.DesignerError.FunctionString";
	private final String validCollectionName = "A valid collection name must conform to the following rules: \n 1. Start with Letters and digit\n 2. Can contain alphanumeric characters and '-' or '_' \n";

	/**
	 * @return the resource
	 */
	public AEResource getResource() {
		return resource;
	}

	/**
	 * @param resource
	 *            the resource to set
	 */
	public void setResource(AEResource resource) {
		this.resource = resource;
	}

	private AEResource resource;

	/**
	 * Returns null and checks nothing here; all validation happens in checkForm.
	 */
	public DesignerError[] checkField(ConfigFormField configFormField) {
		return null;
	}

	public DesignerError[] checkForm(ConfigForm form) {
		// Collection name errors are added first and function errors after them.
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		ConfigFormField isGridFSField = form
				.getFieldForProperty("IsGridFS");
		// A form with no IsGridFS field always gets the collection name check; with one, the check
		// runs only while it is false, so a GridFS form set to true skips it.
		if (isGridFSField != null) {
			boolean isGridFS = isGridFSField.getValueAsBoolean();
			if (!isGridFS) {
				baseFieldValidator(form, errorList);
			}
		} else {
			baseFieldValidator(form, errorList);
		}

		// Runs whatever the GridFS setting is.
		mapReduceFieldValidator(form, errorList);
		return errorList.toArray(new DesignerError[0]);
	}

	public void buttonPressed(ConfigForm configForm, String string) {
	}

	private void baseFieldValidator(ConfigForm form,
			ArrayList<DesignerError> errorList) {
		ConfigFormField collectionNameField = form
				.getFieldForProperty(CollectionAwareMongoDBActivityUI.FLD_COLLECTION_NAME);
		if (collectionNameField != null) {
			try {
				// The field text may name a global variable, so it is resolved first and the real
				// value is checked. A name that resolves to empty is not reported.
				String collectionName = PluginUtils.getGlobalVariable(
						getResource(), collectionNameField.getValue().toString());
				if (!StringUtils.isEmpty(collectionName)
						&& !MongoDBUtils.isValidName(collectionName)) {
					errorList.add(new DesignerError(COLLECTION_NAME_VALIDATE_ERROR,
							new String[]{validCollectionName}));
				}
			} catch (MongoDBPluginException exception) {
				// A failure to resolve the name is reported under the same key, with the cause in
				// place of the rules text.
				errorList.add(new DesignerError(COLLECTION_NAME_VALIDATE_ERROR,
						new String[]{"cause by " + exception.getLocalizedMessage()}));
			}
		}
	}

	private void mapReduceFieldValidator(ConfigForm form,
			ArrayList<DesignerError> errorList) {
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine engine = factory.getEngineByName("JavaScript");
		// Holds the name of the last field started, so the catch blocks can report which function
		// failed. Evaluation stops at the first failure: a syntax error in MapFunction leaves
		// ReduceFunction and FinalizeFunction unchecked, so at most one function error is added.
		String functionName = null;
		try {
			ConfigFormField mapFunctionField = form
					.getFieldForProperty("MapFunction");
			if (mapFunctionField != null) {
				functionName = "MapFunction";
				String mapFunction = PluginUtils.getGlobalVariable(getResource(), mapFunctionField
						.getValue().toString());
				// A parse failure raises ScriptException and is reported as a syntax error.
				engine.eval(mapFunction);
			}
			ConfigFormField reduceFunctionField = form
					.getFieldForProperty("ReduceFunction");
			if (reduceFunctionField != null) {
				functionName = "ReduceFunction";
				String reduceFunction = PluginUtils.getGlobalVariable(getResource(),
						reduceFunctionField.getValue().toString());
				engine.eval(reduceFunction);
			}
			ConfigFormField finalizeFunctionField = form
					.getFieldForProperty("FinalizeFunction");
			if (finalizeFunctionField != null) {
				functionName = "FinalizeFunction";
				String finalizeFunction = PluginUtils.getGlobalVariable(getResource(),
						finalizeFunctionField.getValue().toString());
				engine.eval(finalizeFunction);
			}
		} catch (ScriptException ex) {
			errorList.add(new DesignerError(FUNCTION_STRING_VALIDATE_ERROR,
					new String[]{functionName, "syntax error, please check it"}));
		} catch (MongoDBPluginException exception) {
			errorList.add(new DesignerError(FUNCTION_STRING_VALIDATE_ERROR,
					new String[]{functionName, exception.getLocalizedMessage()}));
		}
	}

}
