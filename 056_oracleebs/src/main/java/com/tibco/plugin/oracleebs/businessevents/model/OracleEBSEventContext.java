/*
 * Turns one WF_EVENT_T business event into the starter's output XML and records the event in the
 * log table. postProcess builds a root element in the plug-in namespace and adds child elements
 * for the attributes it reads, skipping nulls, with the parameter list and both agents nested. The
 * event data goes in as an element tree or as text. A SUCCESS row is written through the
 * connection pool only after the output is built, and a failure to write it is traced but never
 * thrown. Any failure while building is traced and raised as BW-ORACLEEBS-100013.
 */
package com.tibco.plugin.oracleebs.businessevents.model;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.datastruct.WF_EVENT_T;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.log.OracleEBSLogRecord;
import com.tibco.plugin.oracleebs.log.OracleEBSLogTable;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.schema.SmElement;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.util.Date;

import org.xml.sax.InputSource;

/**
 * What the event source hands along with one business event: the output class, the WF_EVENT_T
 * payload, the queue settings and the connection pool. The engine calls postProcess, which turns
 * the payload into the OutputClass XML and writes the event into TIB_BW_EBS_LOG.
 */
public class OracleEBSEventContext extends EventContext {

	/**
	 * Only the root element is put in this namespace; every child is made with a bare local name.
	 */
	private static final String NS = "http://www.tibco.com/namespaces/tnt/plugins/oracleebs";

	/**
	 * When null, the root element is named OutputClass.
	 */
	private SmElement outputClass;

	private WF_EVENT_T event;

	private OracleEBSConfigurationParameters parameters;

	/**
	 * When null, postProcess writes no log row.
	 */
	private OracleEBSConnectionPool connectionPool;

	public OracleEBSEventContext(SmElement outputClass, WF_EVENT_T event,
			OracleEBSConfigurationParameters parameters, OracleEBSConnectionPool connectionPool) {
		this.outputClass = outputClass;
		this.event = event;
		this.parameters = parameters;
		this.connectionPool = connectionPool;
	}

	public XiNode postProcess(XiNode eventData) throws ActivityException {
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode output = factory.createElement(ExpandedName.makeName(NS, outputClass == null ? "OutputClass"
				: outputClass.getName()));
		// Declared outside the try so the event data text can also serve as the log row's
		// description.
		String data = null;
		try {
			add(output, "PRIORITY", event.getPriority());
			add(output, "SEND_DATE", event.getSendDate());
			add(output, "RECEIVE_DATE", event.getReceiveDate());
			add(output, "CORRELATION_ID", event.getCorrelationId());
			// PARAMETER_LIST is always added, even when the list is empty, so the element is
			// present with no WF_PARAMETER children.
			XiNode list = output.appendElement(ExpandedName.makeName("PARAMETER_LIST"));
			for (String[] pair : event.getParameterList()) {
				XiNode parameter = list.appendElement(ExpandedName.makeName("WF_PARAMETER"));
				add(parameter, "NAME", pair[0]);
				add(parameter, "VALUE", pair[1]);
			}
			add(output, "EVENT_NAME", event.getEventName());
			add(output, "EVENT_KEY", event.getEventKey());
			data = readClob(event.getEventData());
			if (data != null) {
				XiNode eventDataNode = output.appendElement(ExpandedName.makeName("EVENT_DATA"));
				// An XML payload is given as its element tree, any other as text.
				if (data.trim().startsWith("<")) {
					XiNode document = XiParserFactory.newInstance().parse(new InputSource(new StringReader(data)));
					eventDataNode.appendChild(document.getFirstChild().copy());
				} else {
					eventDataNode.setStringValue(data);
				}
			}
			addAgent(output, "FROM_AGENT", event.getFromAgent());
			addAgent(output, "TO_AGENT", event.getToAgent());
			add(output, "ERROR_MESSAGE", event.getErrorMessage());
			add(output, "ERROR_STACK", event.getErrorStack());
		} catch (Exception e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
			// Any failure, whether SQL, I/O or parse, becomes an OracleEBSPluginException. The log
			// call below is then skipped, so a failed event leaves no log row.
			throw new OracleEBSPluginException("BW-ORACLEEBS-100013", e.getMessage());
		}
		log(data);
		return output;
	}

	/**
	 * The record is always marked SUCCESS because this runs only after the output was built. The
	 * WF_EVENT_T itself is stored as the event data, and processId and requestId are left unset.
	 */
	private void log(String data) {
		if (connectionPool == null) {
			return;
		}
		OracleEBSLogRecord record = new OracleEBSLogRecord();
		record.setName(event.getEventName());
		record.setType(OracleEBSLogRecord.TYPE_BUSINESS_EVENT);
		record.setLogTime(new Date());
		record.setStatus(OracleEBSLogRecord.STATUS_SUCCESS);
		record.setEventQueue(parameters.getAqName());
		record.setEventAgent(parameters.getAgentName());
		record.setEventSubscriber(parameters.getSubscriberName());
		record.setEventData(event);
		record.setDescription(data);
		Connection connection = null;
		try {
			connection = connectionPool.getConnection();
			new OracleEBSLogTable(connection).addLogRecord(record);
		} catch (Exception e) {
			// Logging failures are traced and dropped so the event's output is still returned.
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100010", e.getMessage());
		} finally {
			if (connection != null) {
				// The connection is only handed back when one was obtained.
				connectionPool.free(connection);
			}
		}
	}

	/**
	 * A null value adds no element. Other values use toString, so a BigDecimal priority of 5
	 * becomes "5".
	 */
	private static void add(XiNode parent, String name, Object value) {
		if (value != null) {
			parent.appendElement(ExpandedName.makeName(name)).setStringValue(value.toString());
		}
	}

	private static void addAgent(XiNode parent, String name, String[] agent) {
		if (agent != null) {
			XiNode node = parent.appendElement(ExpandedName.makeName(name));
			add(node, "NAME", agent[0]);
			add(node, "SYSTEM", agent[1]);
		}
	}

	/**
	 * Reads in chunks of 4096 characters until read returns no more. A 10000-character CLOB is
	 * read as 4096, 4096 and 1808 characters.
	 */
	private static String readClob(Clob clob) throws Exception {
		if (clob == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		Reader reader = clob.getCharacterStream();
		for (int n; (n = reader.read(buf)) > 0;) {
			sb.append(buf, 0, n);
		}
		reader.close();
		return sb.toString();
	}
}
