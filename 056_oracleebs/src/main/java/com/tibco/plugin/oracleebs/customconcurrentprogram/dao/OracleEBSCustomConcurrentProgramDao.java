/*
 * Runs read-only lookups over one JDBC Connection against Oracle application foundation tables
 * (FND_*) and data-dictionary views (DBA_*), covering languages, concurrent programs, users,
 * responsibilities, interface tables, request parameters and table columns. Each query method
 * builds its SQL, binds a filter that is usually upper-cased and trimmed, copies each row into
 * ConcurrentProgramInfo, LocalInfo, Column or a String, then closes its result set and statement
 * before returning. Map results are TreeMaps, so callers receive keys in sorted order, and most
 * list results are re-sorted in Java. The only shared state is the connection, so the methods need
 * no particular call order. The busy-wait wrapper in this document calls these methods by name and
 * parameter types, so changing a name or a parameter type such as Integer to int breaks those
 * calls.
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.dao;

import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.Column;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.LocalInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class OracleEBSCustomConcurrentProgramDao {
	/**
	 * One identifier is either unquoted (a letter, then letters, digits, _, $ or #) or
	 * double-quoted (any run of non-quote characters).
	 */
	private static final String IDENTIFIER = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";
	/**
	 * Identifiers joined by dots, so APPS.XX_IFACE and "My Schema".T1 match, while "T1 WHERE 1=1"
	 * fails at the first space.
	 */
	private static final Pattern TABLE_NAME = Pattern.compile(IDENTIFIER + "(?:\\." + IDENTIFIER + ")*");

	/**
	 * Every query uses this connection, and no method here closes it, so the caller owns it.
	 */
	private Connection connection = null;
	public OracleEBSCustomConcurrentProgramDao(Connection connection){
		this.connection = connection;
	}

	/**
	 * Lists installed languages (flag B or I) whose NLS language name contains the upper-cased,
	 * trimmed filter, keyed by that name. A later row with the same name replaces the earlier one,
	 * and a null lang throws NullPointerException before any query runs.
	 */
	public TreeMap<String,LocalInfo> getLanguageInfo(String lang) throws SQLException {
		TreeMap<String,LocalInfo> langList = new TreeMap<String,LocalInfo>();
		String sql = "select L.LANGUAGE_CODE, L.NLS_LANGUAGE, L.NLS_TERRITORY " +
						"from FND_LANGUAGES L " +
						"where L.INSTALLED_FLAG IN ('B','I') " +
						"and L.NLS_LANGUAGE LIKE '%' || ? || '%'";
		String langFilter = lang.toUpperCase().trim();
		PreparedStatement statement = this.connection.prepareStatement(sql);
		statement.setString(1, langFilter);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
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

	public TreeMap<String,ConcurrentProgramInfo> getConcurrentProgramNameList(String cpName, String lang) throws SQLException {
		TreeMap<String,ConcurrentProgramInfo> eventNameList = new TreeMap<String,ConcurrentProgramInfo>();
		
		String sql = "SELECT A.APPLICATION_ID, A.CONCURRENT_PROGRAM_ID, A.CONCURRENT_PROGRAM_NAME, B.APPLICATION_SHORT_NAME, C.LANGUAGE, D.NLS_LANGUAGE, D.NLS_TERRITORY, USER_CONCURRENT_PROGRAM_NAME " +
					 " FROM fnd_concurrent_programs A " +
					 "join fnd_application B on A.APPLICATION_ID = B.APPLICATION_ID " +
					 "join fnd_concurrent_programs_tl C on A.APPLICATION_ID = C.APPLICATION_ID AND A.CONCURRENT_PROGRAM_ID = C.CONCURRENT_PROGRAM_ID " +
					 "join fnd_languages D on C.LANGUAGE = D.LANGUAGE_CODE " +
					 "WHERE (UPPER(CONCURRENT_PROGRAM_NAME) LIKE '%' || ? || '%' " +
					 "or UPPER(USER_CONCURRENT_PROGRAM_NAME) like '%' || ? || '%') " +
					 "AND A.ENABLED_FLAG = 'Y' " +
					 "AND C.LANGUAGE = ? " +
					"ORDER BY A.CONCURRENT_PROGRAM_NAME";
		// The name filter is matched as a substring against both the internal program name and the
		// user-facing name, while the language filter is upper-cased but not trimmed and must
		// equal C.LANGUAGE exactly.
		String nameFilter = cpName.toUpperCase().trim();
		String langFilter = lang.toUpperCase();
		
		PreparedStatement statement = this.connection.prepareStatement(sql);
		statement.setString(1, nameFilter);
		statement.setString(2, nameFilter);
		statement.setString(3, langFilter);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setConcurrentProgramId(rs.getInt(2));
			cp.setConcurrentProgramName(rs.getString(3));
			cp.setLanguage(rs.getString(5));
			cp.setApplicationId(rs.getInt(1));
			cp.setApplicationName(rs.getString(4));
			cp.setNls_language(rs.getString(6));
			cp.setNls_territory(rs.getString(7));
			String desc = rs.getString(8);
			// A null user name becomes a single space, which gives keys like "XX_LOAD ( )" instead
			// of "XX_LOAD (null)".
			if(desc == null){
				desc = " ";
			}
			String keyString = rs.getString(3) + " (" + desc + ")";
			// Keys are "NAME (user name)". When a key collides, the earlier entry and the new one
			// are both re-keyed with their application short names. For example, XX_LOAD (Load)
			// from AR and GL ends up as "XX_LOAD (AR) (Load)" and "XX_LOAD (GL) (Load)". A third
			// row with the same key finds the plain key free again and is stored under it.
			if(!eventNameList.containsKey(keyString)){
				eventNameList.put(keyString, cp);
			}else{
				// Same name and description already present: qualify both keys with the application name
				ConcurrentProgramInfo tmp = new ConcurrentProgramInfo();
				tmp = eventNameList.get(keyString);
				// The unqualified key is removed so that it no longer points at just one of the
				// colliding programs.
				eventNameList.remove(keyString);
				
				String tmpKey = tmp.getConcurrentProgramName() + " (" + tmp.getApplicationName() + ") (" + desc + ")";
				eventNameList.put(tmpKey, tmp);
				keyString = rs.getString(3) + " (" + rs.getString(4) + ") (" + desc + ")";
				eventNameList.put(keyString, cp);
			}
		}
		rs.close();
		statement.close();
		
		return eventNameList;	
	}
	
	/**
	 * Get Concurrent Program info include language info, e.g. nls_language name
	 * @param cpName	Concurrent program name
	 * @return	a map of concurrent program name
	 * @throws SQLException
	 */
	public TreeMap<String,ConcurrentProgramInfo> getConcurrentProgramName(String cpName) throws SQLException{
		TreeMap<String,ConcurrentProgramInfo> eventNameList = new TreeMap<String,ConcurrentProgramInfo>();
		
		String sql = "SELECT A.APPLICATION_ID, A.CONCURRENT_PROGRAM_ID, A.CONCURRENT_PROGRAM_NAME, B.APPLICATION_SHORT_NAME, C.LANGUAGE, D.NLS_LANGUAGE, D.NLS_TERRITORY, DESCRIPTION " +
					 "FROM fnd_concurrent_programs A, fnd_application B, fnd_concurrent_programs_tl C, fnd_languages D " +
					 "WHERE UPPER(CONCURRENT_PROGRAM_NAME) = ? " +
					 "AND A.APPLICATION_ID = B.APPLICATION_ID " +
					 "AND A.ENABLED_FLAG = 'Y' " +
					 "AND A.APPLICATION_ID = C.APPLICATION_ID " +
					 "AND A.CONCURRENT_PROGRAM_ID = C.CONCURRENT_PROGRAM_ID " +
					 "AND C.LANGUAGE = D.LANGUAGE_CODE";
		// This lookup uses an exact, case-insensitive name match, and DESCRIPTION is added to the
		// key as it is. A null description gives "NAME (null)", and rows with an identical key
		// overwrite each other, so the last row wins.
		String nameFilter = cpName.toUpperCase().trim();
		
		PreparedStatement statement = this.connection.prepareStatement(sql);
		statement.setString(1, nameFilter);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setConcurrentProgramId(rs.getInt(2));
			cp.setConcurrentProgramName(rs.getString(3));
			cp.setLanguage(rs.getString(5));
			cp.setApplicationId(rs.getInt(1));
			cp.setApplicationName(rs.getString(4));
			cp.setNls_language(rs.getString(6));
			cp.setNls_territory(rs.getString(7));
			eventNameList.put(rs.getString(3)+" ("+rs.getString(8)+")", cp);
		}
		rs.close();
		statement.close();
		
		return eventNameList;
	}
	
	/**
	 *  Get Users information including user name and user Id
	 * @param userName	User name for filter
	 * @param responsibilityId	Responsibility Id
	 * @return	a map of user info. key is user name
	 * @throws SQLException
	 */
	public TreeMap<String,ConcurrentProgramInfo> getUsers(String userName, Integer responsibilityId) throws SQLException{
		TreeMap<String,ConcurrentProgramInfo> eventNamemap = new TreeMap<String,ConcurrentProgramInfo>();
	     
		// The responsibility id is written into the SQL text. The END_DATE check treats a missing
		// end date as today, so users with no end date and users ending today are both kept.
		// Results are keyed by user name, and that key order decides the map order.
		String sql = "select gr.user_id, usr.user_name from fnd_user_resp_groups gr, fnd_user usr where gr.responsibility_id = "+responsibilityId+" " +
				"and gr.user_id = usr.user_id " +
				"and UPPER(usr.user_name) LIKE '%' || ? || '%' " +
				"and NVL(usr.END_DATE, trunc(sysdate)) >= trunc (sysdate) " +
				"order by usr.user_name";
		String nameFilter = userName.toUpperCase().trim();
		
		PreparedStatement statement = this.connection.prepareStatement(sql);
		statement.setString(1, nameFilter);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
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
	 * Lists database account names from DBA_USERS. The Java sort after ORDER BY sets the final
	 * order by String comparison, which may differ from the database collation.
	 */
	public List<String> getUsers() throws SQLException{
		List<String> eventNamemap = new ArrayList<String>();
	     
		String sql = "SELECT USERNAME FROM DBA_USERS WHERE USERNAME IS NOT NULL ORDER BY USERNAME";
		
		Statement statement = this.connection.createStatement();
		ResultSet rs = statement.executeQuery(sql);
		while(rs.next()){
			eventNamemap.add(rs.getString(1));
		}
		rs.close();
		statement.close();
		Collections.sort(eventNamemap);
		
		return eventNamemap;
	}
	
	/**
	 * Get active responsibilities whose name matches the filter
	 * @param respName	Responsibility name filter
	 * @param concurrentProgramId	Not used by the query
	 * @param language	Not used by the query
	 * @return	a map of responsibility info. key is responsibility id
	 * @throws SQLException
	 */
	public TreeMap<String,ConcurrentProgramInfo> getResponsibility(String respName, Integer concurrentProgramId, String language) throws SQLException{
		TreeMap<String,ConcurrentProgramInfo> eventNamemap = new TreeMap<String,ConcurrentProgramInfo> ();
	    
		String sql = "select A.RESPONSIBILITY_ID, A.RESPONSIBILITY_NAME, A.APPLICATION_ID from FND_RESPONSIBILITY_VL A " +
				"where UPPER(A.RESPONSIBILITY_NAME) like '%' || ? || '%' " +
				"and NVL(A.END_DATE, trunc(sysdate)) >= trunc (sysdate)"; 
		// Responsibilities are keyed by their id as a string, so the TreeMap orders them
		// textually: for example, "100" comes before "20".
		String nameFilter = respName.trim().toUpperCase();
		
		PreparedStatement statement = this.connection.prepareStatement(sql);
		statement.setString(1, nameFilter);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
			ConcurrentProgramInfo cp = new ConcurrentProgramInfo();
			cp.setResponsibilityId(rs.getInt(1));
			cp.setResponsibilityName(rs.getString(2));
			cp.setResp_appl_id(rs.getInt(3));
			eventNamemap.put(rs.getString(1), cp);
		}
		rs.close();
		statement.close();
		
		return eventNamemap;
	}

	/**
	 * Get interface table list
	 * @param id	Application id
	 * @return	sorted list of table names
	 * @throws SQLException
	 */
	 
	public List<String> getInterfaceTableList(int id) throws SQLException{
		List<String> list = new ArrayList<String>();
		
		// The application id is an int, so only digits and a minus sign can reach the SQL text.
		// The list is sorted again in Java after the query.
		String sql = "SELECT TABLE_NAME FROM FND_TABLES WHERE APPLICATION_ID = " + id + " ORDER BY TABLE_NAME";
		
	 	Statement statement = this.connection.createStatement();
	 	ResultSet rs = statement.executeQuery(sql);
	    while(rs.next()){
	     	list.add(rs.getString(1));
	     }
	    rs.close();
	    statement.close();
	    Collections.sort(list);
	    
		return list;
	}

	 /**
	  * Returns parameter names for the form functions whose IREP_CLASS_ID equals id, kept in
	  * PARAM_SEQUENCE order and not re-sorted.
	  */
	 public List<String> getSubmitRequest(int id) throws SQLException{
	    List<String> eventNameList = new ArrayList<String>();
	     
	     String sql = "SELECT B.PARAM_NAME FROM APPLSYS.FND_FORM_FUNCTIONS A, APPLSYS.FND_PARAMETERS B " +
	     			  "WHERE A.FUNCTION_ID = B.FUNCTION_ID " +
	     			  "AND A.IREP_CLASS_ID = " + id + " ORDER BY B.PARAM_SEQUENCE";
	     Statement statement = this.connection.createStatement();
	     ResultSet rs = statement.executeQuery(sql);
	     while(rs.next()){
	     	// Every space becomes an underscore, so "Start Date" becomes "Start_Date".
	     	eventNameList.add(rs.getString(1).replaceAll(" ", "_"));
	     }
	     rs.close();
	     statement.close();
	     return eventNameList;
	 }

	 public List<Column> getTableInfo(String tableName) throws SQLException{
	    List<Column> eventNameList = new ArrayList<Column>();
	     
	     // The name must pass checkTableName before it is concatenated into the query. The query
	     // runs only to obtain result-set metadata, and no rows are read.
	     String sql = "select * from " + checkTableName(tableName);
	     Statement statement = this.connection.createStatement();
	     ResultSet rs = statement.executeQuery(sql);
	     ResultSetMetaData md = rs.getMetaData();
	     for(int i = 1; i <= md.getColumnCount(); i++){
	    	 // A column is kept only when Column.DATA_TYPE.isSupportedType accepts its database
	    	 // type name, and kept columns stay in table order.
	    	 if(Column.DATA_TYPE.isSupportedType(md.getColumnTypeName(i))){
	    		 eventNameList.add(new Column(md.getColumnName(i), md.getColumnTypeName(i)));
	    	 }
	     }
	     rs.close();
	     statement.close();
	     return eventNameList;
	 }

	 /**
	  * Trims the name and rejects null or any value that does not fully match TABLE_NAME by
	  * throwing SQLException, which carries the caller's original text. Otherwise it returns the
	  * trimmed name.
	  */
	 private static String checkTableName(String tableName) throws SQLException{
		 String name = tableName == null ? null : tableName.trim();
		 if(name == null || !TABLE_NAME.matcher(name).matches()){
			 throw new SQLException("Invalid table name: " + tableName);
		 }
		 return name;
	 }

	 /**
	  * Returns the owner from the first matching dba_tables row, or null when none exists. The
	  * name is upper-cased but not trimmed, and with no ORDER BY, a table name present in several
	  * schemas yields whichever row the database returns first.
	  */
	 public String getTableUser(String tableName) throws SQLException{
		 String sql = "select OWNER from dba_tables where UPPER(table_name)=?";
		 String nameFilter = tableName.toUpperCase();
		 PreparedStatement statement = this.connection.prepareStatement(sql);
		 statement.setString(1, nameFilter);
	     ResultSet rs = statement.executeQuery();
	     if(rs.next()){
	     	String owner = rs.getString(1);
	     	rs.close();
	     	statement.close();
	     	return owner;
	     }
	     rs.close();
	     statement.close();
		 return null;	
	}

	 /**
	  * Collects the owner's tables and then its views into one list, and sorts the combined list
	  * by String order at the end.
	  */
	 public List<String> getInterfaceTableList(String userName) throws SQLException{
	     List<String> interfaceTableList = new ArrayList<String>();
	     
	     String sql = "select table_name from dba_tables where UPPER(owner) = ?";
	     String ownerFilter = userName.toUpperCase().trim();
	     PreparedStatement statement = this.connection.prepareStatement(sql);
	     statement.setString(1, ownerFilter);
	     ResultSet rs = statement.executeQuery();
	     while(rs.next()){
		    	interfaceTableList.add(rs.getString(1));
		 }
	     rs.close();
	     statement.close();
		
		 // The statement variable is reused only after the first statement has been closed.
		 sql = "select view_name from dba_views where UPPER(owner) = ?";
	     statement = this.connection.prepareStatement(sql);
	     statement.setString(1, ownerFilter);
	     ResultSet rs1 = statement.executeQuery();
	     while(rs1.next()){
		    	interfaceTableList.add(rs1.getString(1));
		 }
	     rs1.close();
		 statement.close();
	     Collections.sort(interfaceTableList);

		return interfaceTableList;
	}
}
