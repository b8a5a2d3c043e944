/*
 * Looks up the users, responsibilities, languages, concurrent programs, interface tables and
 * request parameters held in the application's FND tables over one shared JDBC connection, and
 * submits concurrent requests through a stored procedure. Lookup methods return TreeMaps keyed by
 * a display string, so callers receive entries sorted by label, or lists in query order. Table,
 * column and procedure names that must be spliced into SQL text are first passed through
 * checkSqlName, which makes the database validate them. Each method opens and closes its own
 * statements, and the connection itself is owned by the caller.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.dao;

import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.Column;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.LocalInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.TableValues;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;

import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleEBSConcurrentProgramDao implements OracleEBSDataConstants {

	/**
	 * Supplied by the caller and never closed here; every query in the class runs on it.
	 */
	private Connection connection = null;

	public OracleEBSConcurrentProgramDao(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Matches users linked to the given responsibility whose name contains the search text,
	 * ignoring case, and whose end date is unset or not yet past. Results are keyed by user name,
	 * so the map iterates alphabetically.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getUsers(String userName,
			Integer responsibilityId) throws SQLException {

		TreeMap<String, ConcurrentProgramInfo> eventNamemap = new TreeMap<String, ConcurrentProgramInfo>();
		String sql = "select gr.user_id, usr.user_name from "
				+ "fnd_user_resp_groups gr, fnd_user usr where gr.responsibility_id = "
				+ responsibilityId
				+ " and gr.user_id = usr.user_id "
				+ "and UPPER(usr.user_name) LIKE ? "
				+ "and NVL(usr.END_DATE, trunc(sysdate)) >= trunc (sysdate) "
				+ "order by usr.user_name";
		PreparedStatement statement = connection.prepareStatement(sql);
		// Pattern is uppercased to match UPPER(user_name) on the SQL side; for example, " jo"
		// becomes %JO%.
		statement.setString(1, "%" + userName.toUpperCase().trim() + "%");
		ResultSet rs = statement.executeQuery();
		while (rs.next()) {
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setUserId(rs.getInt(1));
			cp.setUserName(rs.getString(2));
			eventNamemap.put(rs.getString(2), cp);

		}
		rs.close();
		statement.close();
		return eventNamemap;

	}

	/**
	 * Finds active responsibilities in one language whose translated name contains the search
	 * text, ignoring case. Each entry carries the responsibility id, its name and its application
	 * id, which callSubmitRequest later binds as parameters 4 and 5. The concurrent program id
	 * argument is not used in the query.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getResponsibility(
			String responsibilityNameFieldValue, Integer concurrentProgramId,
			String language) throws SQLException {

		TreeMap<String, ConcurrentProgramInfo> eventNamemap = new TreeMap<String, ConcurrentProgramInfo>();

		String sql = "select A.RESPONSIBILITY_ID, T.RESPONSIBILITY_NAME, A.APPLICATION_ID from "
				+ "FND_RESPONSIBILITY A, FND_RESPONSIBILITY_TL T "
				+ "where A.APPLICATION_ID = T.APPLICATION_ID and "
				+ "A.RESPONSIBILITY_ID = T.RESPONSIBILITY_ID and T.LANGUAGE = ? "
				+ "and UPPER(T.RESPONSIBILITY_NAME) like ? "
				+ "and NVL(A.END_DATE, trunc(sysdate)) >= trunc (sysdate)";

		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, language);
		statement.setString(2, "%"
				+ responsibilityNameFieldValue.trim().toUpperCase() + "%");
		ResultSet rs = statement.executeQuery();

		while (rs.next()) {
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setResponsibilityId(rs.getInt(1));
			cp.setResponsibilityName(rs.getString(2));
			cp.setResp_appl_id(rs.getInt(3));
			eventNamemap.put(rs.getString(2), cp);
		}
		rs.close();
		statement.close();
		return eventNamemap;
	}

	/**
	 * Lists the tables recorded as used by the given repository class id, each prefixed with its
	 * owning schema as OWNER.TABLE so it can be used directly in SQL.
	 */
	public List<String> getInterfaceTables(int id) throws SQLException {

		List<String> eventNameList = new ArrayList<String>();

		String sql = "SELECT B.IREP_NAME FROM FND_IREP_USES_TABLES A, FND_OBJECTS B WHERE A.TABLE_USED = B.IREP_NAME AND A.CLASS_ID = "
				+ id;

		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery(sql);

		while (rs.next()) {
			// Issues one extra owner lookup per row through getTableUser.
			eventNameList.add(getTableUser(rs.getString(1)) + "."
					+ rs.getString(1));
		}
		rs.close();
		statement.close();
		return eventNameList;
	}

	/**
	 * Returns the parameter names of the form function tied to the class id, in PARAM_SEQUENCE
	 * order, reduced to identifier-safe text.
	 */
	public List<String> getSubmitRequest(int id) throws SQLException {

		List<String> eventNameList = new ArrayList<String>();

		String sql = "SELECT B.PARAM_NAME FROM APPLSYS.FND_FORM_FUNCTIONS A, APPLSYS.FND_PARAMETERS B WHERE A.FUNCTION_ID = B.FUNCTION_ID AND A.IREP_CLASS_ID = "
				+ id + " ORDER BY B.PARAM_SEQUENCE";

		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery(sql);

		while (rs.next()) {
			// Spaces become underscores first, then every remaining character outside letters,
			// digits and underscore is dropped; for example, "Start Date:" becomes "Start_Date".
			String eventName = rs.getString(1).replaceAll(" ", "_");
			Pattern p = Pattern.compile("[^a-zA-Z0-9_]");
			Matcher m = p.matcher(eventName);
			eventName = m.replaceAll("").trim();

			eventNameList.add(eventName);
		}
		rs.close();
		statement.close();
		return eventNameList;
	}

	/**
	 * Returns installed languages (flag B or I) whose NLS name contains the text, keyed by NLS
	 * language. The pattern is uppercased, but the column is compared as stored.
	 */
	public TreeMap<String, LocalInfo> getLanguageInfo(String lang)
			throws SQLException {

		TreeMap<String, LocalInfo> langList = new TreeMap<String, LocalInfo>();

		String sql = "select L.LANGUAGE_CODE, L.NLS_LANGUAGE, L.NLS_TERRITORY "
				+ "from FND_LANGUAGES L where L.INSTALLED_FLAG IN ('B','I') "
				+ "and L.NLS_LANGUAGE LIKE ?";

		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, "%" + lang.toUpperCase().trim() + "%");
		ResultSet rs = statement.executeQuery();

		while (rs.next()) {
			LocalInfo li = new LocalInfo();
			li.setLanguage_code(rs.getString(1));
			li.setNls_language(rs.getString(2));
			li.setNls_territory(rs.getString(3));
			langList.put(li.getNls_language(), li);
		}
		rs.close();
		statement.close();
		return langList;

	}

	/**
	 * Searches enabled concurrent programs in one language by internal name or by translated user
	 * name. The map key is "NAME (description)", so the label shows both names.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramNameList(
			String CPName, String lang) throws SQLException {

		TreeMap<String, ConcurrentProgramInfo> eventNameList = new TreeMap<String, ConcurrentProgramInfo>();

		String sql = "select B.CONCURRENT_PROGRAM_ID, " + "D.USER_CONCURRENT_PROGRAM_NAME, "
				+ "A.IREP_NAME, " + "C.APPLICATION_SHORT_NAME, "
				+ "B.APPLICATION_ID, " + "D.Language, " + "A.Class_Id "
				
				+ "from FND_IREP_CLASSES A "

				+ "join Fnd_Concurrent_Programs B on A.Irep_Name = B.Concurrent_Program_Name "
				+ "and A.class_type = 'CONCURRENTPROGRAM' "

				+ "join Fnd_Application C on B.Application_Id = C.Application_Id "

				+ "join fnd_concurrent_programs_tl D on B.Application_Id = D.Application_Id "
				+ "and B.Concurrent_Program_Id = D.Concurrent_Program_Id "
				+ "and D.Language = ? "
				
				+ "where (A.irep_name like ? "
				+ "or upper(D.USER_CONCURRENT_PROGRAM_NAME) like ?) "
				+ "and B.ENABLED_FLAG = 'Y' "
				+ "order by B.Concurrent_Program_Name";

		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, lang);
		statement.setString(2, "%" + CPName.toUpperCase().trim() + "%");
		statement.setString(3, "%" + CPName.toUpperCase().trim() + "%");
		ResultSet rs = statement.executeQuery();

		// Programs sharing the same name and description are keyed with their
		// application name as well, so that each stays distinguishable.
		while (rs.next()) {
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setConcurrentProgramId(rs.getInt(1));
			cp.setConcurrentProgramName(rs.getString(3));
			cp.setApplicationName(rs.getString(4));
			cp.setApplicationId(rs.getInt(5));
			cp.setLanguage(rs.getString(6));
			cp.setClassID(rs.getInt(7));

			String desc = rs.getString(2);

			// A null user name is replaced by a single space, so the key still has the "NAME ( )"
			// form.
			if (desc == null)
				desc = " ";
			String keyString = rs.getString(3) + " (" + desc + ")";
			// On a key clash, the earlier entry is moved to "NAME (APP) (description)" and the new
			// one is added in the same form. For example, XXREP with description Report in
			// applications AR and then GL becomes "XXREP (AR) (Report)" and "XXREP (GL) (Report)".
			if (!eventNameList.containsKey(keyString)) {
				eventNameList.put(keyString, cp);
			} else {
				ConcurrentProgramInfo tmp = new ConcurrentProgramInfo();
				tmp = eventNameList.get(keyString);
				eventNameList.remove(keyString);
				String tmpKey = tmp.getConcurrentProgramName() + " ("
						+ tmp.getApplicationName() + ") (" + desc + ")";
				eventNameList.put(tmpKey, tmp);

				// for duplicate concurrent program name, append
				// information to uniquely identify that concurrent program.
				keyString = rs.getString(3) + " (" + rs.getString(4) + ") ("
						+ desc + ")";
				eventNameList.put(keyString, cp);
			}
		}
		rs.close();
		statement.close();
		return eventNameList;
	}

	/**
	 * Like getConcurrentProgramNameList, but it matches only on the internal name and takes every
	 * language's display name from the class translation table. A row whose "NAME (display name)"
	 * key repeats overwrites the earlier entry.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramName(
			String CPName) throws SQLException {

		TreeMap<String, ConcurrentProgramInfo> eventNameList = new TreeMap<String, ConcurrentProgramInfo>();

		String sql = "select B.CONCURRENT_PROGRAM_ID, "
				+ "D.DISPLAY_NAME, "
				+

				"A.IREP_NAME, " + "C.APPLICATION_SHORT_NAME, "
				+ "B.APPLICATION_ID, " + "D.Language, " + "E.Nls_Language, "
				+ "E.Nls_Territory, " + "A.Class_Id "

				+ "from FND_IREP_CLASSES A, "
				+ "Fnd_Concurrent_Programs B , " + "Fnd_Application C , "
				+ "Fnd_Irep_Classes_Tl D, " + "FND_LANGUAGES E "

				+ "where A.irep_name like ? "
				+ "and A.class_type='CONCURRENTPROGRAM' "
				+ "and B.ENABLED_FLAG = 'Y' "

				+ "and A.Irep_Name = B.Concurrent_Program_Name "
				+ "and B.APPLICATION_ID = C.APPLICATION_ID "
				+ "and A.CLASS_ID = D.CLASS_ID "

				+ "and D.Language = E.Language_Code "

				+ "order by B.Concurrent_Program_Name";

		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, "%" + CPName.toUpperCase().trim() + "%");
		ResultSet rs = statement.executeQuery();

		while (rs.next()) {
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setConcurrentProgramId(rs.getInt(1));
			cp.setConcurrentProgramName(rs.getString(3));
			cp.setApplicationName(rs.getString(4));
			cp.setApplicationId(rs.getInt(5));
			cp.setClassID(rs.getInt(9));

			String desc = rs.getString(2);

			if (desc == null)
				desc = " ";

			eventNameList.put(rs.getString(3) + " (" + desc + ")", cp);

		}
		rs.close();
		statement.close();
		return eventNameList;
	}

	/**
	 * Reads the table's column names and type names from the result set metadata of a select *
	 * query. No rows are read.
	 */
	public List<Column> getTableInfo(String tableName) throws SQLException {

		List<Column> eventNameList = new ArrayList<Column>();

		// The table name is concatenated into the SQL, so it is first validated as a qualified SQL
		// name.
		checkSqlName(tableName);
		String sql = "select * from " + tableName;

		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery(sql);

		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			eventNameList.add(new Column(md.getColumnName(i), md
					.getColumnTypeName(i)));
		}
		rs.close();
		statement.close();

		return eventNameList;

	}

	/**
	 * Resolves a schema owner by checking tables first, then views, and uses the first row found.
	 * It returns null when the name matches neither.
	 */
	public String getTableUser(String tableName) throws SQLException {

		String sql = "select OWNER from dba_tables where UPPER(table_name)=?";

		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, tableName.toUpperCase());
		ResultSet rs = statement.executeQuery();

		if (rs.next()) {
			String owner = rs.getString(1);
			rs.close();
			statement.close();
			return owner;
		}

		rs.close();
		statement.close();

		sql = "select OWNER from dba_views where UPPER(view_name)=?";

		PreparedStatement viewStatement = connection.prepareStatement(sql);
		viewStatement.setString(1, tableName.toUpperCase());
		ResultSet rs1 = viewStatement.executeQuery();
		if (rs1.next()) {
			String owner = rs1.getString(1);
			rs1.close();
			viewStatement.close();
			return owner;
		}

		rs1.close();
		viewStatement.close();

		return null;
	}

	/**
	 * Builds an INSERT for one row from the column list, for example "INSERT INTO T(A,B,C) VALUES
	 * (?,?,?)", validating the table name and every column name before they are spliced in.
	 */
	public void insertInterfaceTable(TableValues tableValues)
			throws SQLException {

		String sql = "INSERT INTO ";

		checkSqlName(tableValues.getTableName());
		sql = sql + tableValues.getTableName();

		String columns = "";
		String param = "";

		// The last column gets no trailing comma, so the column list and the placeholder list stay
		// the same length.
		for (int i = 0; i < tableValues.getColumnList().size(); i++) {
			Column column = tableValues.getColumnList().get(i);
			checkSqlName(column.getColumnName());
			if (i != tableValues.getColumnList().size() - 1) {
				columns = columns + column.getColumnName() + ",";
				param = param + "?,";
			} else {
				columns = columns + column.getColumnName();
				param = param + "?";
			}
		}

		sql = sql + "(" + columns + ") " + "VALUES " + "(" + param + ")";

		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < tableValues.getColumnList().size(); i++) {
			Column column = tableValues.getColumnList().get(i);
			// Each value is bound by the column's type name. Text types are bound as strings,
			// NUMBER is parsed to a double, and LONG goes in as a character stream. DATE must hold
			// epoch milliseconds as text, for example "0" becomes 1970-01-01 UTC. Any other type
			// is bound as a string, and unparsable numbers throw NumberFormatException.
			if (column.getDataType().getName().equals("VARCHAR2")
					|| column.getDataType().getName().equals("CHAR")
					|| column.getDataType().getName().equals("CLOB"))
				ps.setString(i + 1, column.getValue());
			else if (column.getDataType().getName().equals("NUMBER")) {
				ps.setDouble(i + 1, Double.valueOf(column.getValue())
						.doubleValue());
			} else if (column.getDataType().getName().equals("LONG")) {
				ps.setCharacterStream(i + 1,
						new StringReader(column.getValue()), column.getValue()
								.length());
			} else if (column.getDataType().getName().equals("DATE"))
				ps.setTimestamp(i + 1, new Timestamp(Long.parseLong(column
						.getValue())));
			else
				ps.setString(i + 1, column.getValue());
		}

		ps.executeUpdate();
		ps.close();
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200008", sql);

	}

	/**
	 * Submits a concurrent request through a procedure that takes 14 fixed parameters followed by
	 * the program arguments. Parameters 1–7 identify the session and the program, and 8–10 control
	 * waiting. Parameters 11–14 are outputs: the request id, then phase, status and message as
	 * VARCHAR. The returned map always has REQUEST_ID, and it has PHASE, STATUS and MESSAGE only
	 * when waitFor is true.
	 */
	public HashMap<String, String> callSubmitRequest(
			ConcurrentProgramInfo cpi, HashMap<String, String> param,
			boolean waitFor, int interval, int waitTime, String submitRequest)
			throws SQLException {

		HashMap<String, String> retmap = new HashMap<String, String>();
		String callSQL = "";
		List<String> paraNameList = new ArrayList<String>();
		int max = 0;

		// For this package routine, one placeholder is added per parameter in the program info,
		// regardless of which values the caller supplied.
		if ("TIB_BW_EBS_PKG.SUBMIT_REQUEST".equalsIgnoreCase(submitRequest)) {
			String para_submit = "";

			for (int i = 0; i < cpi.getParamterList().size(); i++) {
				para_submit = para_submit + "," + "?";
			}

			callSQL = "{ CALL " + submitRequest
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?" + para_submit + ") }";
		} else {
			// Any other procedure name is spliced into the call text, so it is validated first.
			checkSqlName(submitRequest);
			Iterator<String> paraNameIterator = param.keySet().iterator();
			while (paraNameIterator.hasNext()) {
				String paraName = paraNameIterator.next();
				paraNameList.add(paraName);
				// Keys must look like "argumentN"; any other key throws NumberFormatException. For
				// keys argument1 and argument3, max is 3, so three placeholders are added and
				// argument2 is bound as NULL.
				int sequeue = Integer.valueOf(paraName.replace("argument", ""));
				if (max < sequeue) {
					max = sequeue;
				}
			}

			String para_submit = "";

			for (int i = 0; i < max; i++) {
				para_submit = para_submit + "," + "?";
			}

			callSQL = "{ CALL " + submitRequest
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?" + para_submit + ") }";
		}
		CallableStatement cstmt = connection.prepareCall(callSQL);
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200004", callSQL);

		cstmt.setString(1, cpi.getNls_language());
		cstmt.setString(2, cpi.getNls_territory());
		cstmt.setInt(3, cpi.getUserId());
		cstmt.setInt(4, cpi.getResponsibilityId());
		cstmt.setInt(5, cpi.getResp_appl_id());
		cstmt.setString(6, cpi.getApplicationName());
		cstmt.setString(7, cpi.getConcurrentProgramName());
		// When not waiting, the flag is 0, the interval is a fixed 15 and the wait time is 0.
		if (waitFor) {
			cstmt.setInt(8, 1);
			cstmt.setInt(9, interval);
			cstmt.setInt(10, waitTime);
		} else {
			cstmt.setInt(8, 0);
			cstmt.setInt(9, 15);
			cstmt.setInt(10, 0);
		}

		// JDBC type codes: 2 is NUMERIC for the request id, 12 is VARCHAR for phase, status and
		// message.
		cstmt.registerOutParameter(11, 2);
		cstmt.registerOutParameter(12, 12);
		cstmt.registerOutParameter(13, 12);
		cstmt.registerOutParameter(14, 12);

		// Program arguments start right after the 14 fixed parameters.
		int index = 15;

		if ("TIB_BW_EBS_PKG.SUBMIT_REQUEST".equalsIgnoreCase(submitRequest)) {
			// Values are looked up by each parameter's column name; missing values are bound as
			// VARCHAR NULL so every placeholder is set.
			for (Column column : cpi.getParamterList()) {

				if (param.get(column.getColumnName()) != null)
					cstmt.setString(index, param.get(column.getColumnName()));
				else
					cstmt.setNull(index, 12);
				index++;
			}
		} else {
			Collections.sort(paraNameList);

			// Arguments are bound by number from argument1 to argumentmax, so placeholder order
			// follows the numbers and not the map's key order.
			for (int i = 0; i < max; i++) {
				String argumentName = "argument" + (i + 1);
				if (param.get(argumentName) != null)
					cstmt.setString(index, param.get(argumentName));
				else
					cstmt.setNull(index, 12);
				index++;
			}
		}

		cstmt.execute();

		// The request id is read as an int and returned as text.
		retmap.put("REQUEST_ID", "" + cstmt.getInt(11));

		if (waitFor) {
			retmap.put("PHASE", cstmt.getString(12));
			retmap.put("STATUS", cstmt.getString(13));
			retmap.put("MESSAGE", cstmt.getString(14));
		}

		cstmt.close();
		return retmap;
	}

	/**
	 * Makes the database validate the name. DBMS_ASSERT.QUALIFIED_SQL_NAME raises an error for
	 * anything that is not a qualified SQL name, which surfaces here as an SQLException and stops
	 * the caller before it builds SQL.
	 */
	private void checkSqlName(String name) throws SQLException {
		PreparedStatement ps = connection
				.prepareStatement("SELECT DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM DUAL");
		try {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.close();
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns "major.minor" from the driver metadata, or an empty string if the metadata cannot be
	 * read.
	 */
	public String getDatabaseProductVersion() {
        try {
            return connection.getMetaData().getDatabaseMajorVersion() + "." + connection.getMetaData().getDatabaseMinorVersion();
        } catch (SQLException e) {
            // ignore
        }
        return "";
    }

    /**
     * Returns the release name from the first row of FND_PRODUCT_GROUPS. It returns an empty
     * string when there are no rows or a query error occurs, and it closes the statement and
     * result set in either case.
     */
    public String getAppVersion() {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery("SELECT RELEASE_NAME FROM FND_PRODUCT_GROUPS");
            if(rs.next()){
                return rs.getString(1);
            }   
            return "";
        } catch (SQLException e) {
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }
            try {
                if (st != null) st.close();
            } catch (SQLException e) {
            }
        }
        return "";
    }

}
