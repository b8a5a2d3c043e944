package com.tibco.plugin.oracleebs.businessevents.datastruct;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Timestamp;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * The Oracle object type APPS.WF_EVENT_T, the payload of a business event on the workflow queues:
 * PRIORITY, SEND_DATE, RECEIVE_DATE, CORRELATION_ID, PARAMETER_LIST (WF_PARAMETER_LIST_T of
 * NAME/VALUE), EVENT_NAME, EVENT_KEY, EVENT_DATA (CLOB), FROM_AGENT and TO_AGENT (WF_AGENT_T of
 * NAME/SYSTEM), ERROR_SUBSCRIPTION, ERROR_MESSAGE, ERROR_STACK.
 */
public class WF_EVENT_T implements ORAData, ORADataFactory {

	/**
	 * toDatum looks up the descriptor by this schema-qualified name, so it must match the type in
	 * the database.
	 */
	public static final String SQL_NAME = APPSUserName.APPS + ".WF_EVENT_T";

	/**
	 * This shared instance serves only as the factory; its own attributes are never filled in.
	 */
	private static final WF_EVENT_T FACTORY = new WF_EVENT_T();

	/** The attributes as read, in the type's order. */
	private Object[] attributes = new Object[13];

	/** The factory the AQ receivers and browsers build the payload with. */
	public static ORADataFactory getFactory() {
		return FACTORY;
	}

	/**
	 * A null datum gives a null payload. The attributes are kept in the type's declared order, and
	 * every getter below indexes by that order.
	 */
	public ORAData create(Datum d, int sqlType) throws SQLException {
		if (d == null) {
			return null;
		}
		WF_EVENT_T event = new WF_EVENT_T();
		event.attributes = ((Struct) d).getAttributes();
		return event;
	}

	public Datum toDatum(Connection c) throws SQLException {
		// Writes back exactly the attributes that were read, so an event read here goes back
		// unchanged.
		return new STRUCT(StructDescriptor.createDescriptor(SQL_NAME, c), c, attributes);
	}

	public BigDecimal getPriority() {
		return (BigDecimal) attributes[0];
	}

	public Timestamp getSendDate() {
		return (Timestamp) attributes[1];
	}

	public Timestamp getReceiveDate() {
		return (Timestamp) attributes[2];
	}

	public String getCorrelationId() {
		return (String) attributes[3];
	}

	/** The NAME/VALUE pairs of PARAMETER_LIST; empty when there is none. */
	public String[][] getParameterList() throws SQLException {
		Array list = (Array) attributes[4];
		if (list == null) {
			return new String[0][];
		}
		Object[] items = (Object[]) list.getArray();
		String[][] pairs = new String[items.length][];
		for (int i = 0; i < items.length; i++) {
			// Each element is a NAME/VALUE object; only its first two attributes are read.
			Object[] pair = ((Struct) items[i]).getAttributes();
			pairs[i] = new String[] { (String) pair[0], (String) pair[1] };
		}
		return pairs;
	}

	public String getEventName() {
		return (String) attributes[5];
	}

	public String getEventKey() {
		return (String) attributes[6];
	}

	public Clob getEventData() {
		return (Clob) attributes[7];
	}

	/** NAME and SYSTEM of FROM_AGENT, or null. */
	public String[] getFromAgent() throws SQLException {
		return agent(attributes[8]);
	}

	/** NAME and SYSTEM of TO_AGENT, or null. */
	public String[] getToAgent() throws SQLException {
		return agent(attributes[9]);
	}

	/**
	 * Index 10 (ERROR_SUBSCRIPTION) has no getter, so ERROR_MESSAGE sits at 11.
	 */
	public String getErrorMessage() {
		return (String) attributes[11];
	}

	public String getErrorStack() {
		return (String) attributes[12];
	}

	private static String[] agent(Object value) throws SQLException {
		// A missing agent stays null, and the output then has no element for it.
		if (value == null) {
			return null;
		}
		Object[] a = ((Struct) value).getAttributes();
		return new String[] { (String) a[0], (String) a[1] };
	}
}
