/*
 * Counts the documents in a collection that match a query, with optional skip and limit, and
 * writes the count as one Long. createInputOutput declares the schema. execute reads
 * QueryDocument, Skip and Limit from the parameters node and rejects a negative skip or limit
 * before touching the database. It then resolves the collection and read preference through the
 * activity and calls getCount. Driver failures are rethrown as plugin exceptions chosen by kind,
 * and conversion failures go to ExceptionUtils.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.ReadPreference;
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

public class CountQuery implements Query {

	private final QueryDocumentActivity activity;

	public CountQuery(QueryDocumentActivity activity) {
		this.activity = activity;
	}

	public void createInputOutput() {

		// Each of the three input fields is optional, with a minimum of 0 and a maximum of 1
		// occurrence.
		ConfigError[] configError = activity.createInputClass(new String[] {
				"QueryDocument", "Skip", "Limit" },
				new SmType[] { XSDL.STRING, XSDL.LONG, XSDL.LONG }, new int[] {
						0, 0, 0, 0 }, new int[] { 1, 1, 1, 1 });

		if (configError != null) {
			activity.setInputOutputClassError(configError);
			return;
		}

		// Count is required exactly once, so the output always carries a Count element, even when
		// nothing matches.
		configError = activity.createOutputClass(new String[] { "Count" },
				new SmType[] { XSDL.LONG }, new int[] { 1 }, new int[] { 1 });

		if (configError != null) {
			activity.setInputOutputClassError(configError);
			return;
		}

	}

	public void execute(ProcessContext pc, XiNode inputNode, XiNode outputNode)
			throws ActivityException {

		LogUtil.trace("BW-MONGODB-100013", new String[] {
				"Query Document Count", String.valueOf(pc.getId()),
				pc.getName() });

		XiNode outNode;

		// extract parameters from input payload and validate parameters
		XiNode paramsNode = XiChild.getChild(inputNode,
				Constants.ELEM_QUERY_ACTIVITY_PARAMETERS_EXP_NAME);

		XiNode queryDocumentNode = XiChild.getChild(paramsNode,
				Constants.ELEM_QUERY_DOCUMENT_EXP_NAME);

		// The default passed is an empty BasicDBObject, and an empty query matches every document
		// in the collection.
		DBObject query = activity.getJSONDocument(pc, queryDocumentNode,
				new BasicDBObject());

		// Validate of values of Skip node and Limit node
		XiNode skipNode = XiChild.getChild(paramsNode,
				Constants.ELEM_SKIP_NUMBER_EXP_NAME);
		// With the default of 0, nothing is skipped.
		Long skipLong = activity.getSimpleData(pc, skipNode, Long.class, 0L);

		// This check runs before any database access. For example, a Skip of -5 throws
		// BW-MONGODB-100006 before the collection is resolved.
		if (skipLong < 0) {
			LogUtil.trace("BW-MONGODB-100006", new String[] { "value is negative in count query" });
			throw new MongoDBPluginException("BW-MONGODB-100006", "value is negative in count query");
		}

		XiNode limitNode = XiChild.getChild(paramsNode,
				Constants.ELEM_LIMIT_NUMBER_EXP_NAME);
		// A limit of 0 means no limit for a MongoDB count. With 100 matching documents, skip 30
		// and limit 50 give 50, and skip 80 and limit 50 give 20.
		Long limitLong = activity.getSimpleData(pc, limitNode, Long.class, 0L);

		if (limitLong < 0) {
			LogUtil.trace("BW-MONGODB-100006", new String[] { "value is negative in count query" });
			throw new MongoDBPluginException("BW-MONGODB-100006", "value is negative in count query");
		}

		// retrieve DBCollection
		DBCollection coll = activity.getDBCollection(paramsNode);

		// The activity is handed the collection's own preference and decides which preference to
		// use.
		ReadPreference preference = activity.getReadPreference(coll
				.getReadPreference());

		LogUtil.trace("BW-MONGODB-100014", new String[] { "Query Document",
				" query -> " + PluginUtils.objectToString(query)
						+ " limit -> " + limitLong + " skip -> " + skipLong
						+ ", read preference -> "
						+ activity.getReadPreferenceString() });

		// execute query on DB by DBCollection object
		long count = 0;
		try {
			// The null is the fields projection, which does not change a count.
			count = coll.getCount(query, null, limitLong, skipLong, preference);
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

		LogUtil.trace("BW-MONGODB-100015", new String[] { "Query Document ",
				String.valueOf(count) });

		LogUtil.trace("BW-MONGODB-100016", new String[] { "Query Document Count" });

		// outNode is only an alias of outputNode.
		outNode = outputNode;

		try {
			// The primitive count is boxed to a Long and written as the single Count element.
			JavaObjectConverter.appendObject(outNode, count, XSDL.LONG,
					Constants.ELEM_COUNT_NUMBER_EXP_NAME, pc, false, false, 
					activity.getSchemaCache());
		} catch (ConversionException exp) {
			ExceptionUtils.activityOutputConversionError(exp);
		}
	}

}
