/*
 * Writes one row into the TIB_BW_EBS_LOG table for each call, over a JDBC connection the caller
 * supplies and keeps ownership of. The ID column comes from the TIB_BW_EBS_LOG_SEQ sequence, and
 * the other eleven columns are bound from an OracleEBSLogRecord. addLogRecord prepares the
 * statement, has insertRecord bind it, then executes and commits. On failure it traces the message
 * and returns false instead of throwing.
 */
package com.tibco.plugin.oracleebs.log;

import com.tibco.plugin.oracleebs.businessevents.datastruct.APPSUserName;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public class OracleEBSLogTable {

	private Connection connectin = null;

	/**
	 * Placeholders 1 to 11 map in order to PROCESSID through DESCRIPTION, so any column added here
	 * must also be bound at the matching index in insertRecord.
	 */
	private String sql = "INSERT INTO TIB_BW_EBS_LOG (ID, PROCESSID, NAME, TYPE, REQUEST_ID, LOG_TIME, STATUS, EVENT_QUEUE, EVENT_AGENT, EVENT_SUBSCRIBER, EVENT_DATA, DESCRIPTION) "
			+ "VALUES (TIB_BW_EBS_LOG_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public OracleEBSLogTable(Connection connectin) {
		this.connectin = connectin;
	}

	/**
	 * Returns true only when prepare, bind, execute and commit all succeed. Any exception along
	 * the way is traced under code BW-ORACLEEBS-100010 and turns into false. The connection is
	 * neither closed nor reset here.
	 */
	public boolean addLogRecord(OracleEBSLogRecord record) {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = connectin.prepareStatement(sql);
			insertRecord(preparedStatement, record);
			preparedStatement.execute();
			connectin.commit();
		} catch (Exception e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100010", e.getMessage());
			return false;
		} finally {
			// Runs on both the success and the failure path, so the statement is released either
			// way. A failing close is swallowed, so it cannot change the returned result.
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
					// doNothing
				}
			}
		}
		return true;
	}

	private void insertRecord(PreparedStatement preparedStatement, OracleEBSLogRecord record) throws SQLException {
		preparedStatement.setLong(1, record.getProcessId());
		preparedStatement.setString(2, record.getName());
		preparedStatement.setString(3, record.getType());
		// A request ID of 0 means "none" and is stored as SQL NULL. For example, 0 becomes NULL
		// and 42 is stored as 42.
		if (record.getRequestId() != 0) {
			preparedStatement.setLong(4, record.getRequestId());
		} else {
			preparedStatement.setNull(4, Types.BIGINT);
		}
		Date logTime = record.getLogTime();
		// A record without a log time is stamped with the current time at bind, so LOG_TIME is
		// never null.
		if (logTime == null) {
			logTime = new Date();
		}
		preparedStatement.setTimestamp(5, new java.sql.Timestamp(logTime.getTime()));

		if (record.getStatus() != null) {
			preparedStatement.setString(6, record.getStatus());
		} else {
			preparedStatement.setNull(6, Types.VARCHAR);
		}

		if (record.getEventQueue() != null) {
			preparedStatement.setString(7, record.getEventQueue());
		} else {
			preparedStatement.setNull(7, Types.VARCHAR);
		}

		if (record.getEventAgent() != null) {
			preparedStatement.setString(8, record.getEventAgent());
		} else {
			preparedStatement.setNull(8, Types.VARCHAR);
		}

		if (record.getEventSubscriber() != null) {
			preparedStatement.setString(9, record.getEventSubscriber());
		} else {
			preparedStatement.setNull(9, Types.VARCHAR);
		}

		// Event data is bound as a plain object. Its absence is bound as a typed STRUCT null whose
		// type name is built from APPSUserName.APPS plus ".WF_EVENT_T", because a null of a
		// user-defined type needs its SQL type name.
		if (record.getEventData() != null) {
			Object object = record.getEventData();
			preparedStatement.setObject(10, object);
		} else {
			preparedStatement.setNull(10, Types.STRUCT, APPSUserName.APPS + ".WF_EVENT_T");
		}

		if (record.getDescription() != null) {
			preparedStatement.setString(11, record.getDescription());
		} else {
			preparedStatement.setNull(11, Types.VARCHAR);
		}
	}
}
