/*
 * Runs a MongoDB aggregation pipeline for the query document activity and writes each result
 * document to the output as a string. createInputOutput declares the schema: one or more Document
 * strings in, zero or more Document strings out. execute reads each Document child of the
 * parameters node as a pipeline stage, in input order, and runs the stages against the collection
 * the activity resolves from that same node. It then appends each result's text to the output.
 * Driver failures are rethrown as plugin exceptions chosen by kind, and output conversion failures
 * go to ExceptionUtils.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.mongodb.AggregationOutput;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.NetworkException;
import com.tibco.plugin.mongodb.inbound.QueryDocumentActivity;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AggregateQuery implements Query {
	/**
	 * The owning activity does the schema creation, JSON parsing, collection lookup and schema
	 * caching; this class keeps no other state.
	 */
	private final QueryDocumentActivity activity;

	public AggregateQuery(QueryDocumentActivity activity) {
		this.activity = activity;
	}

	public void createInputOutput() {

		// The four arrays are parallel: names, types, minimum occurs, maximum occurs. A minimum of
		// 1 means the pipeline must have at least one stage.
		ConfigError[] configError = activity.createInputClass(new String[] {
				"Document" },

		new SmType[] { XSDL.STRING }, new int[] { 1 },
				new int[] { Integer.MAX_VALUE });
		// On the first error the error is recorded and the method returns, so the output class is
		// never built.
		if (configError != null) {
			activity.setInputOutputClassError(configError);
			return;
		}

		configError = activity.createOutputClass(new String[] { "Document" },
				new SmType[] { XSDL.STRING }, new int[] { 0 },
				new int[] { Integer.MAX_VALUE });

		if (configError != null) {
			activity.setInputOutputClassError(configError);
			return;
		}
	}

	public void execute(ProcessContext pc, XiNode inputNode, XiNode outputNode)
			throws ActivityException {
		LogUtil.trace("BW-MONGODB-100013", new String[] {
				"Query Document Aggregate", String.valueOf(pc.getId()),
				pc.getName() });

		XiNode paramsNode = XiChild.getChild(inputNode,
				Constants.ELEM_QUERY_ACTIVITY_PARAMETERS_EXP_NAME);

		Iterator<XiNode> documentElements = paramsNode.getChildren();
		List<DBObject> operations = new LinkedList<DBObject>();
		// Only children named ELEM_DOCUMENT_EXP_NAME become stages, and other children are
		// skipped. The list keeps document order, and that order is the pipeline's stage order.
		while (documentElements.hasNext()) {
			XiNode document = documentElements.next();
			if (Constants.ELEM_DOCUMENT_EXP_NAME.equals(document.getName())) {
				DBObject dbObject = activity.getJSONDocument(pc, document, null);
				operations.add(dbObject);
			}
		}

		LogUtil.trace("BW-MONGODB-100014", new String[] { "Query Document", "operations -> "+ operations.toString() });

		DBCollection coll = activity.getDBCollection(paramsNode);

		AggregationOutput aggregationOutput = null;
		try {
			// MongoSocketException is a subclass of MongoException, so its catch must come first;
			// the reverse order does not compile. Each wrapper carries only exp.toString().
			aggregationOutput = coll.aggregate(operations);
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

		DBObject result;
		try {
			// This is null only if aggregate itself returned null, because every failure above
			// throws.
			if (aggregationOutput != null) {
				Iterator<DBObject> iter = aggregationOutput.results().iterator();
				while (iter.hasNext()) {
					result = iter.next();

					// Each result is written as the DBObject's toString text, under the Document
					// element name.
					JavaObjectConverter.appendObject(outputNode,
							result.toString(), XSDL.STRING,
							Constants.ELEM_DOCUMENT_EXP_NAME, pc, false, false, 
							activity.getSchemaCache());
				}

				LogUtil.trace("BW-MONGODB-100015", new String[] {
						"Query Document ", aggregationOutput.toString() });
			}
			LogUtil.trace("BW-MONGODB-100016", new String[] { "Query Document Aggregate" });
		} catch (ConversionException exp) {
			ExceptionUtils.activityOutputConversionError(exp);
		}
	}

}
