/*
 * Returns the distinct values of one field across the documents that match an optional query, as
 * one Object element per value. execute reads QueryDocument and DistinctField from the parameters
 * node, then resolves the collection and read preference through the activity and calls distinct.
 * Null values are dropped. Embedded documents are serialized to JSON text, and all other values
 * are appended as they are under anySimpleType. Driver failures are rethrown as plugin exceptions
 * chosen by kind, and conversion failures go to ExceptionUtils.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.ReadPreference;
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
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.List;

public class DistinctQuery implements Query {

	private final QueryDocumentActivity activity;

	public DistinctQuery(QueryDocumentActivity activity) {
		this.activity = activity;
	}

	public void createInputOutput() {

		// QueryDocument is optional (0 to 1 occurrences). DistinctField is required (exactly 1).
		ConfigError[] configError = activity.createInputClass(new String[] {
				"QueryDocument", "DistinctField" }, new SmType[] {
				XSDL.STRING, XSDL.STRING }, new int[] { 0, 1 }, new int[] { 1,
				1 });

		if (configError != null) {
			activity.setInputOutputClassError(configError);
			return;
		}

		// Object may occur zero to unbounded times, so an empty result produces no output
		// elements.
		configError = activity.createOutputClass(new String[] { "Object" },
				new SmType[] { XSDL.ANY_SIMPLE_TYPE }, new int[] { 0 },
				new int[] { Integer.MAX_VALUE });

		if (configError != null) {
			activity.setInputOutputClassError(configError);
			return;
		}
	}

	
	public void execute(ProcessContext pc, XiNode inputNode, XiNode outputNode) throws ActivityException {

		LogUtil.trace("BW-MONGODB-100013", new String[] {
				"Query Document Distinct", String.valueOf(pc.getId()),
				pc.getName() });

		// extract parameters from input payload and validate parameters
		XiNode paramsNode = XiChild.getChild(inputNode,
				Constants.ELEM_QUERY_ACTIVITY_PARAMETERS_EXP_NAME);

		XiNode queryDocumentNode = XiChild.getChild(paramsNode,
				Constants.ELEM_QUERY_DOCUMENT_EXP_NAME);

		// An empty BasicDBObject is the default, and it matches every document.
		DBObject query = activity.getJSONDocument(pc, queryDocumentNode,
				new BasicDBObject());

		XiNode distinctFieldNode = XiChild.getChild(paramsNode,
				Constants.ELEM_DISTINCT_FIELD_STRING_EXP_NAME);
		String key = activity.getSimpleData(pc, distinctFieldNode, String.class, null);

		// retrieve DBCollection
		DBCollection coll = activity.getDBCollection(paramsNode);

		ReadPreference preference = activity.getReadPreference(coll
				.getReadPreference());

		LogUtil.trace("BW-MONGODB-100014", new String[] { "Query Document",
				" query -> " + PluginUtils.objectToString(query) + " key -> "
						+ key + ", read preference -> "
						+ activity.getReadPreferenceString() });

		// The list is raw because the distinct values of one field can be of mixed types, such as
		// strings, numbers and documents.
		List list = null;
		// execute query on DB by DBCollection object
		try {
			// A MongoSocketException is caught before its superclass MongoException, as Java
			// requires.
			list = coll.distinct(key, query, preference);
		} catch (MongoSocketException exp) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { exp.toString() });
			throw new NetworkException("BW-MONGODB-100009", exp.toString());
		} catch (MongoException exp) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { exp.toString() });
			throw new com.tibco.plugin.mongodb.MongoException("BW-MONGODB-100009", exp.toString());
		} catch (Exception exp) {
			LogUtil.trace("BW-MONGODB-100009", new String[] { exp.toString() });
			throw new MongoDBPluginException("BW-MONGODB-100009", exp.toString());
		}

		try {

			// The list is null only if distinct returned null, because every failure above throws.
			if (list != null) {
				for (Object value : list) {
					// Nulls are skipped, so the output can hold fewer elements than the list. For
					// example, [1, null, "a"] yields two Object elements.
					if (value == null) {
						continue;
					}
					// Embedded documents and BasicDBList arrays are DBObjects, not simple values.
					// They are serialized to a JSON string before being appended.
					if (value instanceof DBObject) {
						value = JSON.serialize(value);
					}
					
					JavaObjectConverter.appendObject(outputNode, value, XSDL.ANY_SIMPLE_TYPE,
							Constants.ELEM_OBJECT_EXP_NAME, pc, false, false, 
							activity.getSchemaCache());
				}
				// This trace prints the whole list, including any nulls that were skipped above.
				LogUtil.trace("BW-MONGODB-100015", new String[] {
						"Query Document ", list.toString() });
			}
			LogUtil.trace("BW-MONGODB-100016", new String[] { "Query Document Distinct" });
		} catch (ConversionException exp) {
			ExceptionUtils.activityOutputConversionError(exp);
		}
	}

}
