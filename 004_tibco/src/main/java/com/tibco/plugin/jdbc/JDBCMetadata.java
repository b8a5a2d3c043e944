/*
 * Describes the result columns of queries and stored procedures and the parameters of stored
 * procedures by reading JDBC metadata. It also builds Oracle-specific values (STRUCT, ARRAY,
 * temporary CLOB and BLOB) through reflection, resolving the Oracle driver classes at run time
 * instead of compiling against them. The Oracle classes are loaded into a shared map when the
 * class loads, and each builder looks its class up there by name. Each described column becomes a
 * DatabaseColumnInfo with an XML-valid name, a required, optional or nillable kind, and a mapped
 * SQL type. Procedure parameter lists are cached per URL, schema, catalog and name, and the
 * procedure-output builder binds that ordered list by position.
 */
package com.tibco.plugin.jdbc;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.share.util.Trace;
import com.tibco.xml.xdata.XMLNameUtilities;

import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

public class JDBCMetadata {
	/**
	 * Cache the result of getProcedureInfo.
	 */
	static Hashtable procedureInfoCache = new Hashtable();
	/**
	 * Whether tracing is enabled.
	 */
	private final static boolean tracingEnabled = false;
	/** Constants for the precision of oracle numbers**/
	public static final int DEFAULT_MAX_INTEGER_PRECISION = 10;
	/**
	 * Maps a fully qualified class name to its loaded Class. The static block fills the six
	 * oracle.sql entries. isOracleArrayEnabled adds the oracle.jdbc.OracleArray entry, and stores
	 * null when that class cannot be loaded.
	 */
	private static HashMap oracleClassCache = new HashMap();
	/**
	 * Get all oracle specific classes using Class.forName and put in a map.
	 */
	static {
		// All six loads share one try, so the first class that fails to load stops the rest. For
		// example, a missing StructDescriptor leaves the map without any of these entries, and
		// later lookups of those names return null.
		try {
			oracleClassCache.put(
				"oracle.sql.StructDescriptor",
				Class.forName("oracle.sql.StructDescriptor"));
			oracleClassCache.put(
				"oracle.sql.ArrayDescriptor",
				Class.forName("oracle.sql.ArrayDescriptor"));
			oracleClassCache.put(
				"oracle.sql.STRUCT",
				Class.forName("oracle.sql.STRUCT"));
			oracleClassCache.put(
				"oracle.sql.ARRAY",
				Class.forName("oracle.sql.ARRAY"));
			oracleClassCache.put(
				"oracle.sql.BLOB",
				Class.forName("oracle.sql.BLOB"));
			oracleClassCache.put(
				"oracle.sql.CLOB",
				Class.forName("oracle.sql.CLOB"));

		} catch (Exception ex) {
			// The failure is reported only when engine debug tracing is on; either way the class
			// still initialises, and only the Oracle-specific builders fail later.
			if (Engine.isDebugTracing()) {
				System.err.println(
					"Error Message for oracle native data type users only:"
						+ "-Oracle native datatypes initialization failed. "
						+ "Please place ojdbc14.jar in classpath.");
			}
		}
	}
	/**
	 * Get the StrcutDescriptor object for oracle.
	 */
	public static Object getOracleStructDescriptor(String typeName,Connection conn) throws Exception
	{
		// Relies on the static block having loaded the class; if it did not, cd is null and
		// getMethod throws a NullPointerException.
		Class cd = (Class)oracleClassCache.get("oracle.sql.StructDescriptor");
		Class[] paramTypes = new Class[2];
		paramTypes[0] = String.class;
		paramTypes[1] = Connection.class;
		Object[] params = new Object[2];
		params[0] = typeName;
		params[1] = conn;
		// createDescriptor is static, so invoke ignores the Class object passed as its target; the
		// descriptor comes back typed as a plain Object.
		Method m =cd.getMethod("createDescriptor",paramTypes);
		return m.invoke(cd, params);
	}
	/**
	 * Calls a public no-argument method of StructDescriptor, chosen by name, on the given
	 * descriptor and returns its result, boxed for primitive returns; an unknown name makes
	 * getMethod throw NoSuchMethodException.
	 */
	public static Object invokeOracleStructDescriptorMethod(String methodName,Object obj) throws Exception
	{
		Class cd = (Class)oracleClassCache.get("oracle.sql.StructDescriptor");
		Method m =cd.getMethod(methodName,(Class[])null);
		return m.invoke(obj, (Object[])null);

	}
	/**
	 * Same reflective pattern as getOracleStructDescriptor but for ArrayDescriptor; its result is
	 * passed on to invokeArrayDescriptorMethod or getOracleARRAY.
	 */
	private static Object createArrayDescriptor(String typeName,Connection conn) throws Exception
	{
		Class cd = (Class)oracleClassCache.get("oracle.sql.ArrayDescriptor");
		Class[] paramTypes = new Class[2];
		paramTypes[0] = String.class;
		paramTypes[1] = Connection.class;
		Object[] params = new Object[2];
		params[0] = typeName;
		params[1] = conn;
		Method m =cd.getMethod("createDescriptor",paramTypes);
		return m.invoke(cd, params);
	}

	/**
	 * Returns the element SQL type code and element type name of the named Oracle collection type.
	 * isOracleArrayEnabled chooses between the OracleArray route and the ArrayDescriptor route.
	 */
	public static OracleArrayInfo getOracleArrayInfo(String typeName,Connection conn) throws Exception{

		int baseBaseType = 0;
		String baseBaseName = null;
		// isOracleArrayEnabled also puts oracle.jdbc.OracleArray into the cache, so it must run
		// before the cache lookup below; when it returns true, that entry is non-null.
		if(isOracleArrayEnabled()){
			Object oracleArray =null;
			Class[] paramTypes = new Class[2];
			paramTypes[0] = String.class;
			paramTypes[1] = Object.class;
			// The method is looked up on the connection's runtime class, so that class must expose
			// a public createOracleArray(String, Object).
			Method m = conn.getClass().getMethod("createOracleArray",paramTypes);
			Object parms[] = new Object[2];
			parms[0]=typeName;
			parms[1]=null;
			// Passing null as the elements gives an empty collection whose only use here is to
			// have its base type read.
			oracleArray = m.invoke(conn, parms);
			Class arrayClass = (Class)oracleClassCache.get("oracle.jdbc.OracleArray");
			// Interrogate Oracle array type
			//  Get the type name of the array elements
			Method baseType=arrayClass.getMethod("getBaseTypeName", (Class[])null);
			//  Get the SQL type code of the array elements
			Method baseBase=arrayClass.getMethod("getBaseType", (Class[])null);
			// get base type
			baseBaseType = (Integer)baseBase.invoke(oracleArray, (Object[])null);
			baseBaseName = (String)baseType.invoke(oracleArray, (Object[])null);
		}else{
			// get the oracle array descriptor
			Object oracleArrayDescriptor = createArrayDescriptor(typeName,conn);
			// get the base type
			baseBaseType =(Integer)invokeArrayDescriptorMethod("getBaseType",oracleArrayDescriptor);
			// get base name
			baseBaseName = invokeArrayDescriptorMethod("getBaseName",oracleArrayDescriptor).toString();
		}
		// In the descriptor branch the name is taken from toString of the value that getBaseName
		// returns.
		return new OracleArrayInfo(baseBaseType, baseBaseName);
	}
	
	/**
	 * Builds an Oracle collection value of the named type from attribute. When enabled, it uses
	 * the connection's createOracleArray; otherwise it combines an ArrayDescriptor with the
	 * oracle.sql.ARRAY constructor.
	 */
	public static Object getOracleArrayTypeObject(String typeName,Connection conn,Object[] attribute) throws Exception{

		Object returnObject = null;
		Class oracleConnection;
		if(isOracleArrayEnabled()){
			// Loaded with Class.forName on every call rather than from the cache; invoke then
			// requires conn to be an instance of this interface, or it throws
			// IllegalArgumentException.
			oracleConnection = Class.forName("oracle.jdbc.OracleConnection");
			Class[] paramTypes = new Class[2];
			paramTypes[0] = String.class;
			paramTypes[1] = Object.class;
			Method m = oracleConnection.getMethod("createOracleArray",paramTypes);
			Object parms[] = new Object[2];
			parms[0]=typeName;
			parms[1]=attribute;
			returnObject = m.invoke(conn, parms);
		}else{
			// get the array descriptor 
			Object oracleArrayDescriptor = createArrayDescriptor(typeName,conn);
			returnObject = getOracleARRAY(oracleArrayDescriptor, conn, attribute);
		}
		return returnObject;
	}
	
	
	/**
	 * Returns true only when the plugin property bw.plugin.jdbc.useOracleArray is true (default
	 * false) and oracle.jdbc.OracleArray can be loaded. The property is read on every call, but
	 * the class lookup result is cached after the first attempt.
	 */
	private static boolean isOracleArrayEnabled(){
		Class oracleArrayClass = null;
		boolean useOracleArray = PluginProperties.getBoolean("bw.plugin.jdbc.useOracleArray", false);
		if (!useOracleArray)
			return false;
		// Lookup oracleArray from Cache
		if(oracleClassCache.containsKey("oracle.jdbc.OracleArray")){
			oracleArrayClass = (Class)oracleClassCache.get("oracle.jdbc.OracleArray");
		}else{
			Trace trace = Trace.lookupTraceObject("infoRole");
			try {
				// put the class if we are able to find it.
				oracleArrayClass =Class.forName("oracle.jdbc.OracleArray");
				trace
				.trace(TraceMessageBW.build("BW-JDBC-100045"));
			} catch (ClassNotFoundException e) {
				trace
				.trace(TraceMessageBW.build("BW-JDBC-100044"));
			}catch (Exception e) {
				trace
				.trace(TraceMessageBW.build("BW-JDBC-100044"));
			}
			// Stores the outcome of the attempt whether or not the class was found; null here
			// means not available.
			oracleClassCache.put("oracle.jdbc.OracleArray",oracleArrayClass);
		}

		if(null == oracleArrayClass ){
			return false;
		}
		// returns true if we are able to get the oracle array preference set 
		// and we are able to load the class.
		return true;	
	}
	/**
	 * Same as invokeOracleStructDescriptorMethod but on ArrayDescriptor. It is used here with
	 * getBaseType, whose int result comes back as an Integer, and with getBaseName.
	 */
	private static Object invokeArrayDescriptorMethod(String methodName,Object obj) throws Exception
	{
		Class cd = (Class)oracleClassCache.get("oracle.sql.ArrayDescriptor");
		Method m =cd.getMethod(methodName,(Class[])null);
		return m.invoke(obj, (Object[])null);
	}

	/**
	 * create a new oracle STRUCT object
	 */
	public static Object getOracleSTRUCT(Object oracleObject,Connection conn,Object atts[]) throws Exception
	{
		// The first parameter type is the runtime class of oracleObject, and getConstructor
		// matches types exactly. So STRUCT must declare a public constructor for exactly that
		// class, Connection and Object[], or NoSuchMethodException is thrown.
		Class eleClass = (Class)oracleClassCache.get("oracle.sql.STRUCT");
		Class[] paramTypes = new Class[3];
		paramTypes[0] = oracleObject.getClass();
		paramTypes[1] = Connection.class;
		paramTypes[2] = Object[].class;

		Object[] params = new Object[3];
		params[0] = oracleObject;
		params[1] = conn;
		params[2] = atts;

		Constructor cons = eleClass.getConstructor(paramTypes);
		return cons.newInstance(params);
	}

	/**
	 * create a new oracle ARRAY object
	 */
	public static Object getOracleARRAY(Object oracleObject,Connection conn,Object atts[]) throws Exception
	{
		// Unlike getOracleSTRUCT, the third parameter type is Object, so the constructor sought is
		// (runtime class of oracleObject, Connection, Object), and atts is passed as that single
		// Object argument.
		Class eleClass = (Class)oracleClassCache.get("oracle.sql.ARRAY");
		Class[] paramTypes = new Class[3];
		paramTypes[0] = oracleObject.getClass();
		paramTypes[1] = Connection.class;
		paramTypes[2] = Object.class;

		Object[] params = new Object[3];
		params[0] = oracleObject;
		params[1] = conn;
		params[2] = atts;

		Constructor cons = eleClass.getConstructor(paramTypes);
		return cons.newInstance(params);
	}
	/**
	 * Creates a session-duration temporary CLOB holding str. The steps run in order:
	 * createTemporary, open in read-write mode, write through the character stream, close the
	 * stream, then close the LOB. Returns the driver's CLOB typed as Object.
	 */
	public static Object getOracleCLOB(String str,Connection conn) throws Exception
	{
		Class eleClass = (Class)oracleClassCache.get("oracle.sql.CLOB");
		//Oracle.sql.Clob.createTemporary(Connection, new Boolean(T),CLOB.DURATION_SESSION)
		Field duration = eleClass.getField("DURATION_SESSION");
		Field mode = eleClass.getField("MODE_READWRITE");
		Class[] paramTypes = new Class[3];
		paramTypes[0] = Connection.class;
		paramTypes[1] = boolean.class;
		paramTypes[2] = int.class;

		Object[] params = new Object[3];
		params[0] = conn;
		// The boxed true is unboxed by invoke to match the primitive boolean parameter.
		params[1] = new Boolean(true);
		params[2] = duration.get(null);
		// createTemporary is static, hence the null target.
		Object clob =  eleClass.getMethod("createTemporary",paramTypes).invoke(null,params);
		//  now i generated the clob .. its time for write the string into clob.
		Class[] paramopen = new Class[1];
		paramopen[0] = int.class;
		Object[] paramsopen = new Object[1];
		paramsopen[0] = mode.get(null);
		//  need to open the clob for writing.
		Method m = eleClass.getMethod("open",paramopen);
		// open must come before the stream is requested and written; the close at the end of the
		// method pairs with it.
		m.invoke(clob,paramsopen);

		//  Now we need to get the outPut stream and write on it.
		Method n = eleClass.getMethod("getCharacterOutputStream", (Class[])null);
		Object write = n.invoke(clob,(Object[])null);
		Writer writer = (Writer)write;
		writer.write(str);
		writer.flush();
		// The writer is flushed and closed before the LOB itself is closed, so the text is in
		// place when close runs.
		writer.close();

		//finally need to close the clob.
		m = eleClass.getMethod("close", (Class[])null);
		m.invoke(clob, (Object[])null);
		return clob;
	}
	/**
	 * Same sequence as getOracleCLOB, but for bytes: temporary session BLOB, open read-write,
	 * write through the binary stream, close the stream, then close the LOB.
	 */
	public static Object getOracleBLOB(byte[] str,Connection conn) throws Exception
	{
		Class eleClass = (Class)oracleClassCache.get("oracle.sql.BLOB");
		//Oracle.sql.BLOB.createTemporary(Connection, new Boolean(T),BLOB.DURATION_SESSION)
		Field duration = eleClass.getField("DURATION_SESSION");
		Field mode = eleClass.getField("MODE_READWRITE");
		Class[] paramTypes = new Class[3];
		paramTypes[0] = Connection.class;
		paramTypes[1] = boolean.class;
		paramTypes[2] = int.class;

		Object[] params = new Object[3];
		params[0] = conn;
		params[1] = new Boolean(true);
		params[2] = duration.get(null);
		Object blob =  eleClass.getMethod("createTemporary",paramTypes).invoke(null,params);
		//  now i generated the blob .. its time for write the bytes into blob.
		Class[] paramopen = new Class[1];
		paramopen[0] = int.class;
		Object[] paramsopen = new Object[1];
		paramsopen[0] = mode.get(null);;
		//  need to open the blob for writing.
		Method m = eleClass.getMethod("open",paramopen);
		m.invoke(blob,paramsopen);

		//  Now we need to get the outPut stream and write on it.
		Method n = eleClass.getMethod("getBinaryOutputStream", (Class[])null);
		Object write = n.invoke(blob,(Object[])null);
		OutputStream writer = (OutputStream)write;
		// An empty array writes nothing and yields an empty temporary BLOB.
		writer.write(str);
		writer.flush();
		writer.close();

		//finally need to close the blob.
		m = eleClass.getMethod("close", (Class[])null);
		m.invoke(blob, (Object[])null);
		return blob;
	}
	/**
	 * Build the query output information.
	 * 
	 * @param url
	 * @param user
	 * @param pwd
	 * @param dbType
	 * @param query
	 * @param nillable
	 * @throws Exception
	 */
	public static DatabaseColumnInfo[] buildQueryOutput(String url, String user, String pwd,
		String dbType, String query, boolean nillable, boolean prepared, Object parameters[]) throws Exception {
		DatabaseColumnInfo[] qi = null;
		// Returns null, not an empty array, when the driver class name, URL or query is missing.
		if (dbType==null || url == null || query == null) return null;
		// Opens its own connection, so it passes closeConn=true to make the overload close it when
		// done.
		Connection conn = DriverManager.getConnection(url, user, pwd);
		JDBCCommon.merantUnlock(conn, dbType);
		qi = buildQueryOutput(conn, dbType, query, nillable,prepared, parameters,true);
		return qi;
	}

	/**
	 * Build the query output information.
	 * 
	 * @param conn
	 * @param dbType
	 * @param query
	 * @param nillable
	 * @param closeConn
	 * @throws Exception
	 */
	public static DatabaseColumnInfo[] buildQueryOutput(Connection conn, String dbType,
		String query, boolean nillable, boolean prepared,Object parameters[],boolean closeConn) throws Exception {
		// Describes the columns a query would return. It first tries the prepared statement's
		// metadata; when that is unavailable, it runs the query capped at one row and reads the
		// metadata from the result. Returns null when conn or query is null.
		if (conn == null || query == null) return null;
		Vector outputColumns = new Vector();
		PreparedStatement queryStmt = null;
		Statement stmt=null;
		PreparedStatement prepStatment=null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		// Set when the driver cannot report result metadata before execution.
		boolean fallbackStmt = false;
		try{
			try {
				queryStmt = conn.prepareStatement(query);
				rsmd = queryStmt.getMetaData();
				if(rsmd!=null){
					// Calling getColumnCount here makes a driver that cannot supply it throw
					// inside this try, which sends control to the fallback.
					rsmd.getColumnCount();
				}else 
					fallbackStmt =true;
			} catch (AbstractMethodError e) {
				fallbackStmt =true;
			}catch (Exception e) {
				fallbackStmt =true;
			}
			if(fallbackStmt){
				// some driver cannot inspect the type and size of parameter for query 
				// which has no result return
				if (prepared){
					// A second statement is prepared; the first one, if any, stays open until the
					// finally block closes it.
					prepStatment = conn.prepareStatement(query);
					try {
						// Only the metadata is needed, so at most one row is fetched wherever the
						// driver honours the limit.
						prepStatment.setMaxRows(1);
					} catch (Exception e) {
						// ignored: not every driver supports this method
					}
					// Every placeholder must be bound before executeQuery; the count is taken from
					// the query text.
					int i = JDBCCommon.getNoOfParams(query);
					for (int j=0;j<i;j++){
						// Declared types are used only when at least as many are supplied as there
						// are placeholders. For example, 3 placeholders with 2 types binds all
						// three as VARCHAR. When types are used, each parameters[j] must be
						// non-null for toString.
						if (parameters!=null && parameters.length>=i){
							JDBCCommon.setDummyValue(prepStatment,j +1,JDBCCommon.sqlTypeFromString(parameters[j].toString()));
						}
						else{ 
							// use varchar as Datatype if parameters not available. 
							JDBCCommon.setDummyValue(prepStatment,j +1,Types.VARCHAR);
						}
					}
					rs =  prepStatment.executeQuery();                                
				}
				else{
					stmt =conn.createStatement();
					try {
						stmt.setMaxRows(1);
					} catch (Exception e) {
						// ignored: not every driver supports this method
					}  
					rs =  stmt.executeQuery(query);                                
				}
				// In the fallback, the metadata comes from the live result set, which the finally
				// block closes.
				rsmd = rs.getMetaData();
			}
			int unNamedCount = 0;
			StringHashtable nameSet = new StringHashtable();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				String name = rsmd.getColumnName(i);
				// Only empty names get a generated name: the first becomes OutputColumn1, the next
				// OutputColumn2. A null name goes to makeValidName instead.
				if (name != null && name.equals("")) {
					name = "OutputColumn" + (++unNamedCount);
				} else {
					// convert column names to valid XML Schema names, which could be null.
					name = XMLNameUtilities.makeValidName(name);
				}
				// Names are compared after conversion, and any repeat aborts the whole description
				// with DuplicatedFieldNameException.
				if (nameSet.containsKey(name)) {
					// errors if 2 columns have the same name.
					throw new DuplicatedFieldNameException(name);
				} else {
					nameSet.put(name, name);
				}
				boolean thisNillable=false;
				// isNullable returns columnNoNulls (0), columnNullable (1) or
				// columnNullableUnknown (2); both non-zero values are treated as nullable.
				if (rsmd.isNullable(i)!=0){
					thisNillable=true;
				}
				String type = null;
				// Non-nullable columns become RequiredElement. Nullable ones become
				// NillableElement when the caller asked for nillable output, else OptionalElement.
				if (!thisNillable) {
					type = "RequiredElement";
				} else if (nillable) {
					type = "NillableElement";
				} else {
					type = "OptionalElement";
				}
				int genericType = rsmd.getColumnType(i);

				String jdbcSpecifictype = rsmd.getColumnTypeName(i);

				// Sybase column types are kept as reported by the driver.
				if (!dbType.equals("com.sybase.jdbc2.jdbc.SybDriver")) {
					// map NUMBER (and Oracle FLOAT) to NUMERIC or BIGINT
					if (jdbcSpecifictype.toUpperCase().equals("NUMBER")
						|| (jdbcSpecifictype.toUpperCase().equals("FLOAT"))
							&& (dbType.toLowerCase().indexOf("oracle") != -1)) {

						// get a sql type based upon precision and scale
						int precision = rsmd.getPrecision(i);
						int scale = rsmd.getScale(i);
						// Worked cases: scale -127 gives NUMERIC; precision 0 with scale 0 gives
						// NUMERIC; scale 2 gives NUMERIC; precision 12 with scale 0 gives NUMERIC
						// because 12 exceeds 10; precision 8 with scale 0 gives BIGINT.
						if(scale <0){
							genericType =Types.NUMERIC;
						}else if (scale == 0 && precision == 0) {
							genericType =Types.NUMERIC;
						} else if (scale > 0 || precision > JDBCMetadata.DEFAULT_MAX_INTEGER_PRECISION) {
							genericType =Types.NUMERIC;		
						} else {
							genericType =Types.BIGINT;
						}

					}
					// DATE columns are reported as TIMESTAMP, replacing whatever type code the
					// driver gave.
					if(jdbcSpecifictype.toUpperCase().equals("DATE")){
						genericType = java.sql.Types.TIMESTAMP;
					}
				}
				outputColumns.addElement(new DatabaseColumnInfo(
					name,
					genericType,
					type,jdbcSpecifictype));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing runs on success and on failure: the result set first, then the statements,
			// then the connection, but only when closeConn is true.
			if(rs != null) {rs.close(); rs=null;}
			if(queryStmt != null) {queryStmt.close(); queryStmt=null;}
			if(stmt != null){ stmt.close(); stmt=null;}
			if(prepStatment != null){
				prepStatment.close();
				prepStatment=null;
			}			
			if ((closeConn == true) && (conn != null)) {
				conn.close();
				conn = null;
			}

		}
		return (DatabaseColumnInfo[]) outputColumns
			.toArray(new DatabaseColumnInfo[outputColumns.size()]);
	}

	/**
	 * Build the schema for the output information from a call of the stored procedure.
	 * 
	 * @param url
	 * @param user
	 * @param pwd
	 * @param dbType
	 * @param catalog
	 * @param schema
	 * @param name
	 * @param nillable
	 * @param moreInfo
	 * @return the RSSchemaInfo of each result set, or null if there is none.
	 * @throws Exception
	 */
	public static Object[] buildSchemaOutput(String url, String user, String pwd,
		String dbType, String catalog, String schema, String name,
		boolean nillable, StoredProcedureParameterInfo[] moreInfo)
		throws Exception {
		Object[] outputSchema = null;
		// Requires a non-null catalog as well as the driver name and URL, returning null
		// otherwise; once the call statement is built, the overload's finally block closes the
		// opened connection.
		if (dbType==null || url == null || catalog == null) return null;
		Connection conn = DriverManager.getConnection(url, user, pwd);
		JDBCCommon.merantUnlock(conn, dbType);
		outputSchema = buildSchemaOutput(conn, dbType, catalog, schema, name, nillable, moreInfo);
		return outputSchema;

	}

	/**
	 * Build the column information of a result set.
	 * 
	 * @param rsmd
	 * @param dbType
	 * @param nillable
	 * @return the column information of the result set.
	 * @throws Exception
	 */
	private static DatabaseColumnInfo[] buildColumnInfos(
		ResultSetMetaData rsmd,
		String dbType,
		 boolean nillable)
	throws Exception {
		// Applies the same naming, nillability and type rules as the column loop in
		// buildQueryOutput, to one result set's metadata. Each call has its own name set and
		// counter, so OutputColumn numbering restarts at 1 for every result set.
		Vector outputColumns = new Vector();
		int unNamedCount =0;
		StringHashtable nameSet = new StringHashtable();

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			String colName = rsmd.getColumnName(i);
			if (colName != null && colName.equals("")) {
				colName = "OutputColumn" + (++unNamedCount);
			} else {
				// convert column names to valid XML Schema names, which could be null.
				colName = XMLNameUtilities.makeValidName(colName);
			}
			if (nameSet.containsKey(colName)) {
				// errors if 2 columns have the same name.
				throw new DuplicatedFieldNameException(colName);
			} else {
				nameSet.put(colName, colName);
			}
			boolean thisNillable=false;
			if (rsmd.isNullable(i)!=0){
				thisNillable=true;
			}

			String type = null;
			if (!thisNillable) {
				type = "RequiredElement";
			} else if (nillable) {
				type = "NillableElement";
			} else {
				type = "OptionalElement";
			}

			int genericType = rsmd.getColumnType(i);

			String jdbcSpecifictype = rsmd.getColumnTypeName(i);

			// Sybase column types are kept as reported by the driver.
			if (!dbType.equals("com.sybase.jdbc2.jdbc.SybDriver")) {
				// map NUMBER (and Oracle FLOAT) to NUMERIC or BIGINT
				if (jdbcSpecifictype.toUpperCase().equals("NUMBER")
					|| (jdbcSpecifictype.toUpperCase().equals("FLOAT"))
						&& (dbType.toLowerCase().indexOf("oracle") != -1)) {
					// get a sql type based upon precision and scale
					int precision = rsmd.getPrecision(i);
					int scale = rsmd.getScale(i);
					// Same precision and scale mapping as in buildQueryOutput: NUMBER(5,0) gives
					// BIGINT and NUMBER(5,2) gives NUMERIC.
					if(scale <0){
						genericType =Types.NUMERIC;
					}else
					if ((scale == 0) && (precision == 0)) {
						genericType =Types.NUMERIC;
					} else if ((scale > 0) || (precision > JDBCMetadata.DEFAULT_MAX_INTEGER_PRECISION)) {
						genericType =Types.NUMERIC;		
					} else {
						genericType =Types.BIGINT;
					}
				} 
				if(jdbcSpecifictype.toUpperCase().equals("DATE")){
					genericType = java.sql.Types.TIMESTAMP;
				}
			}

			outputColumns.addElement(new DatabaseColumnInfo(
				colName,
				genericType,
				type,jdbcSpecifictype));
		}

		return (DatabaseColumnInfo[])outputColumns.toArray(new DatabaseColumnInfo[outputColumns.size()]);
	}
	/**
	 * Build the schema for the output information from a call of the stored procedure.
	 * 
	 * @param conn
	 * @param dbType
	 * @param catalog
	 * @param schema
	 * @param procName
	 * @param nillable
	 * @param moreInfo
	 * @return the RSSchemaInfo of each result set, or null if there is none.
	 * @throws Exception
	 */
	public static Object[] buildSchemaOutput(Connection conn, String dbType, String catalog,
	String schema, String procName, boolean nillable,
	StoredProcedureParameterInfo[] moreInfo)
	throws Exception {
		// Runs the procedure once with dummy inputs and registered outputs, so the driver reports
		// the shape of each result set it returns. Returns null when there is no connection, no
		// call statement or no result set.
		if (conn ==null)
			return null;
		Vector result = new Vector();
		CallableStatement callableStmt = null;
		// Placeholders are bound below by index m+1, so moreInfo must list parameters in the order
		// they appear in this statement.
		String statement = JDBCCommon.buildCallStatement(catalog, schema, procName,conn, null, null,dbType, moreInfo);
		if (statement == null) return null;
		try {
			callableStmt = conn.prepareCall(statement);
			// Register the type of the out parameter.
			for (int m=0;m<moreInfo.length;m++) {
				StoredProcedureParameterInfo spparaminfo=moreInfo[m];
				String colName = spparaminfo.colName;
				if (colName!=null)
					colName=XMLNameUtilities.makeValidName(colName);
				else
					colName="RETURN_VALUE";
				int colType = spparaminfo.colType;
				int dataType = spparaminfo.dataType;
				String typeName = spparaminfo.typeName;
				JDBCCommon.sqlTypeToSmType(dataType);
				switch (colType) {
				case DatabaseMetaData.procedureColumnIn://paramaterIn=1
					// A failure while setting a dummy input is ignored; that parameter stays
					// unbound and the loop goes on.
					try{
						JDBCCommon.setDummyValue(callableStmt, m+1,dataType,typeName);
					}
					catch (Exception e) {
					}
					break;

				case DatabaseMetaData.procedureColumnInOut://paramaterInOut=2: set the in value first, then register.
					try{
						JDBCCommon.setDummyValue(callableStmt, m+1,dataType,typeName);
					}
					catch (Exception e) {
					}
					// Oracle object and table types are registered as STRUCT or ARRAY with their
					// type name; other types are registered with their data type code as is.
					if (dataType == JDBCPluginConstants.ORACLE_OBJECT){
						callableStmt.registerOutParameter(m+1, java.sql.Types.STRUCT, typeName);                         
					}
					else if (dataType == JDBCPluginConstants.ORACLE_TABLE){
						callableStmt.registerOutParameter(m+1, java.sql.Types.ARRAY,typeName);                         
					}
					else{
						callableStmt.registerOutParameter(m+1, dataType);
					}
					break;
				case DatabaseMetaData.procedureColumnOut://paramaterOut=4
					// A ref cursor declared as an OUT parameter is registered as VARCHAR, while
					// one reported as a result column is registered with its own type code further
					// down.
					if (dataType == JDBCPluginConstants.ORACLE_REFCURSOR){
						callableStmt.registerOutParameter(m+1, Types.VARCHAR);
					}
					else if (dataType == JDBCPluginConstants.ORACLE_OBJECT){
						callableStmt.registerOutParameter(m+1, java.sql.Types.STRUCT, typeName);                         
					}
					else if (dataType == JDBCPluginConstants.ORACLE_TABLE){
						callableStmt.registerOutParameter(m+1, java.sql.Types.ARRAY,typeName);                         
					}
					else{
						callableStmt.registerOutParameter(m+1, dataType);
					}
					break;
				case DatabaseMetaData.procedureColumnReturn://paramaterReturn=5
					if (dataType == JDBCPluginConstants.ORACLE_OBJECT){
						callableStmt.registerOutParameter(m+1, java.sql.Types.STRUCT, typeName);                         
					}
					else if (dataType == JDBCPluginConstants.ORACLE_TABLE){
						callableStmt.registerOutParameter(m+1, java.sql.Types.ARRAY,typeName);                         
					}
					else{
						callableStmt.registerOutParameter(m+1, dataType);
					}
					break;
					
				// Result columns that are not ref cursors are left unregistered.
				case DatabaseMetaData.procedureColumnResult://cursor
					if (dataType == JDBCPluginConstants.ORACLE_REFCURSOR){
						callableStmt.registerOutParameter(m+1, dataType);
					}
					break;
				}
			}

			// The loop follows the JDBC multiple-results protocol: true means a result set, and
			// false with update count -1 means no more results. It is entered only when the first
			// result is a result set, so a procedure whose first result is an update count yields
			// no schemas.
			boolean hasResultSets = callableStmt.execute();
			if (hasResultSets == true) {
				while (true) {
					if (hasResultSets == true) {
						ResultSet rs = callableStmt.getResultSet();
						// Each result set adds one RSSchemaInfo, in the order the driver returns
						// them.
						if (rs != null) {
							ResultSetMetaData rsmd = rs.getMetaData();
							DatabaseColumnInfo[] outputColumns = buildColumnInfos(rsmd, dbType, nillable);
							RSSchemaInfo rssi = new RSSchemaInfo(outputColumns);
							result.add(rssi);
						}
					} else {
						int updateCount = callableStmt.getUpdateCount();
						if (updateCount == -1)
							break;
					}
					hasResultSets =callableStmt.getMoreResults();
				}  // end of the while;
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			// The connection is closed here even when the caller passed it in.
			if(callableStmt != null) {callableStmt.close(); callableStmt=null;}
			if ((conn != null)){
				conn.close();
				conn = null;	
			}
		}
		// No result sets gives null rather than an empty array.
		if(result.size()>0)
			return result.toArray();
		return null;
	}
	
	/**
	 * Clear the cached procedure info schema. 
	 */
	public static void clearCachedProcedureInfo() {
		// The cache is static and shared by every instance, so after this the next
		// getProcedureInfo call for any key queries the database again.
		procedureInfoCache.clear();
	}

	public TreeSet getAvailablePkgs(String dbType, Connection conn,
		String user) throws Exception {
		// Collects a sorted, duplicate-free set of names. For Oracle, these are package names,
		// filtered by owner when user is given. For other drivers, they are the PROCEDURE_CAT
		// values of getProcedures, filtered by schema when user is given.
		TreeSet pkgList = new TreeSet();
		DatabaseMetaData metaData = conn.getMetaData();
		if (user != null && !user.equals("")) {
			if (dbType != null && dbType.toLowerCase().indexOf("oracle") != -1) {
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt
					.executeQuery("select unique PACKAGE_NAME from all_arguments where OWNER = '"
						+ escapeSqlLiteral(user.toUpperCase()) + "' and PACKAGE_NAME is not null");
				if (rs != null) {
					while (rs.next()) {
						String str = rs.getString("PACKAGE_NAME");
						// Null and empty values are dropped, and the TreeSet discards repeats.
						if (str != null && !str.equals("")) {
							pkgList.add(str);
						}
					}
					rs.close();
				}
				stmt.close();
			} else {
				// user is passed as the schema pattern, so % or _ in it act as wildcards.
				ResultSet rs = metaData.getProcedures(null, user, null);
				if (rs != null) {
					while (rs.next()) {
						String str = rs.getString("PROCEDURE_CAT");
						if (str != null && !str.equals("")) {
							pkgList.add(str);
						}
					}
					rs.close();
				}
			}
		} else {
			if (dbType != null && dbType.toLowerCase().indexOf("oracle") != -1) {

				Statement stmt = conn.createStatement();
				ResultSet rs = stmt
					.executeQuery("select unique OBJECT_NAME from all_objects where OBJECT_TYPE = 'PACKAGE'");
				if (rs != null) {
					while (rs.next()) {
						String str = rs.getString("OBJECT_NAME");
						if (str != null && !str.equals("")) {
							pkgList.add(str);
						}
					}
					rs.close();
				}
				stmt.close();
			} else {
				ResultSet rs = metaData.getProcedures(null, null, null);
				if (rs != null) {
					while (rs.next()) {
						String str = rs.getString("PROCEDURE_CAT");
						if (str != null && !str.equals("")) {
							pkgList.add(str);
						}
					}
					rs.close();
				}
			}
		}
		return pkgList;
	}

	public String getCatalogSchema(String dbType, Connection conn,
		String catalog) throws Exception {
		// Returns the PROCEDURE_SCHEM of the first procedure column reported for the catalog, or
		// null when there is none; only one row is read.
		DatabaseMetaData metaData = conn.getMetaData();
		ResultSet rs = metaData.getProcedureColumns(catalog, null, null, null);
		String schema= null;
		if (rs != null){
			if (rs.next()) {
				schema =rs.getString("PROCEDURE_SCHEM");
			}
			rs.close();
		}
		return schema;
	}
	
	public TreeSet getAvailableSchs(String dbType, Connection conn)throws Exception {
		// Returns the distinct non-empty schema names in natural string order.
		TreeSet schs = new TreeSet();
		DatabaseMetaData metaData = conn.getMetaData();
		ResultSet rs = metaData.getSchemas();
		if (rs != null) {
			while (rs.next()) {
				String str = rs.getString("TABLE_SCHEM");
				if (str != null && !str.equals("")) {
					schs.add(str);
				}
			}
			rs.close();
		}
		return schs;
	}

	public boolean validateProcedure(String dbType, String name, Connection conn,
		String catalog, String schema) throws Exception {
		// Tells whether a procedure or function with the given name exists. For Oracle, up to
		// three lookups run in turn: the object ID by name, the object ID within the package given
		// as catalog, then argument rows under any owner. Other drivers use getProcedureColumns.
		boolean ret = false;
		if(name != null ) name = name.trim();
		// A null, empty or whitespace-only name, or a null connection, gives false without any
		// query.
		if (name == null  || name.equals("") || conn == null) return ret;
		ResultSet rs = null;
		DatabaseMetaData metaData = null;
		int objectId = -1;
		Statement stmt = null;
		try {
			if (dbType != null && dbType.toLowerCase().indexOf("oracle") != -1) {
				stmt = conn.createStatement();
				// Oracle stores unquoted identifiers in upper case, so the name, package and
				// schema are uppercased to match dictionary entries.
				if (name!= null) name = name.toUpperCase();
				if (catalog!=null) catalog =catalog.toUpperCase();
				if (schema!=null) schema = schema.toUpperCase();
				rs = null;
				if ((catalog == null) || (catalog.equals(""))) {
					rs = stmt
						.executeQuery("select unique OBJECT_ID from all_objects where OBJECT_NAME = '"
							+ escapeSqlLiteral(name)
							+ "' AND (OBJECT_TYPE = 'PROCEDURE' or OBJECT_TYPE = 'FUNCTION')");
					while (rs.next()) {
						objectId = rs.getInt("OBJECT_ID");
						// The first positive OBJECT_ID ends the search.
						if (objectId > 0)
							break;
					}
				}
				// Only runs when the first lookup found nothing; package members are searched in
				// all_arguments with PACKAGE_NAME equal to catalog.
				if (objectId < 0 && catalog != null && !catalog.equals("")) {
					rs = stmt
						.executeQuery("select unique OBJECT_ID from all_arguments where OBJECT_NAME = '"
							+ escapeSqlLiteral(name)
							+ "' AND PACKAGE_NAME = '"
							+ escapeSqlLiteral(catalog)
							+ "'");
					while (rs.next()) {
						objectId = rs.getInt("OBJECT_ID");
						if (objectId > 0)
							break;
					}
				}
			}
		} catch (Exception e) {
			// Both resources are closed and set to null before rethrowing, so the finally block
			// then skips them.
			if (rs != null){
				try {
					rs.close();
				} catch (Exception ex) {
				}
				rs = null;
			}
			if (stmt != null){
				try {
					stmt.close();
				} catch (Exception ex) {
				}
				stmt = null;
			}
			throw e;
		} finally {
			if (rs != null){
				try {
					rs.close();
				} catch (Exception ex) {
				}
				rs = null;
			}
			if (stmt != null){
				try {
					stmt.close();
				} catch (Exception ex) {
				}
				stmt = null;
			}
		}
		// If the object ID is found, then return true;
		if (objectId > 0)
			return true;

		// No object ID was found, so Oracle falls back to argument rows and other drivers to
		// driver metadata.
		boolean gotArg = false;
		// dbType must be non-null from here, since it is lowercased without a check.
		String dbtype = dbType.toLowerCase();
		try {
			if (dbType != null && !dbType.equals("") && dbtype.indexOf("oracle") != -1) {
				stmt = conn.createStatement();
				// DATA_LEVEL = 0 restricts rows to top-level arguments.
				rs = stmt.executeQuery("select unique OWNER from all_arguments where OBJECT_NAME='"+escapeSqlLiteral(name)+"' AND DATA_LEVEL = 0");
				gotArg = false;
				boolean isSysUser = false;
				while (rs.next()) {
					gotArg = true;
					String owner = rs.getString("OWNER");
					// For a name of P, a row owned by SYS ends the scan, and the method reports
					// not found.
					if(name.toUpperCase().equals("P") && owner.toUpperCase().equals("SYS")){
						isSysUser = true;
						break;
					}
				}
				// No argument rows at all also gives false.
				if (!gotArg)
					return false;
				if (isSysUser)
					return false;
				ret = true;
			} else {
				// needed by most of the databases
				try {
					metaData = conn.getMetaData();
					if (metaData == null){
						throw  new JDBCPluginException("BW-JDBC-100003");
					}
					// An empty catalog or schema is passed as null, which JDBC treats as no filter
					// on that part; any returned row counts as found.
					rs = metaData.getProcedureColumns(
						(catalog == null ? null
							: (catalog.equals("") ? null : catalog)),
						(schema == null ? null
							: (schema.equals("") ? null : schema)),
						name,
						null);
					if (rs.next()) {
						ret = true;
					}
				}catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null){
				try {
					rs.close();
				} catch (Exception ex) {
				}
				rs = null;
			}
			if (stmt != null){
				try {
					stmt.close();
				} catch (Exception ex) {
				}
				stmt = null;
			}
			if (metaData != null){
				metaData = null;
			}
		}
		return ret;
	}

	/**
	 * Get Information for this one particular procedure.
	 * @param url
	 * @param dbType
	 * @param name
	 * @param conn
	 * @param catalog
	 * @param schema
	 * @throws Exception
	 */
	public StoredProcedureParameterInfo[] getProcedureInfo(String url, String dbType,
	String name, Connection conn, String catalog, String schema, ActivityContext ctx, boolean cleanCache)
	throws Exception {  
		// Returns a procedure's parameter list and caches it under url:schema:catalog:name;
		// cleanCache forces a fresh lookup that replaces the entry. For Oracle, the data
		// dictionary is tried first; if nothing is found there, and for every other driver,
		// getProcedureColumns is used.
		if(name != null ) name = name.trim();
		// Empty results for a missing name or connection are returned without touching the cache.
		if (name == null  || name.equals("") || conn == null) return new StoredProcedureParameterInfo[0];
		
		// The key uses the trimmed name before uppercasing and the caller's schema and catalog;
		// null parts appear as the text null. For example, url U, null schema, catalog PKG and
		// name proc give U:null:PKG:proc.
		String cacheKey = url+":"+schema+":"+catalog+":"+name;
		// Only these two exact driver class names set the flag that later drops REF CURSOR and
		// complex parameters.
		boolean isMsOrOracle = (dbType != null && 
				(dbType.equals("tibcosoftwareinc.jdbc.oracle.OracleDriver") || 
			   dbType.equals("com.merant.datadirect.jdbc.oracle.OracleDriver")))?true:false;
		StoredProcedureParameterInfo[] resultCache = (StoredProcedureParameterInfo[])procedureInfoCache.get(cacheKey);
		
		// A cache hit returns the stored array itself, unless cleanCache is set.
		if (resultCache != null) {
			if(!cleanCache)
				return resultCache;
			else
				procedureInfoCache.remove(cacheKey);
		}        	

		ResultSet rs = null;
		Statement stmt = null;
		String overload = null;
		int objectId = -1;
		
		try {
			if (dbType != null && dbType.toLowerCase().indexOf("oracle") != -1) {
				stmt = conn.createStatement();
				if (name!= null)  {
					name = name.toUpperCase();
					// An overloaded name such as PROC (2) gives overload 2 and name PROC; without
					// the " (" marker, overload stays null and the name is unchanged.
					overload = getOverloadName(name);//we only get this when there is overload
					if (overload != null) name=getProcName(name);	
				}
				if (catalog!=null) catalog =catalog.toUpperCase();
				if (schema!=null) schema = schema.toUpperCase();
				rs = null;
				if ((catalog == null) || (catalog.equals(""))) {
					rs = stmt
					.executeQuery("select unique OBJECT_ID,OWNER from all_objects where OBJECT_NAME = '"
							+ escapeSqlLiteral(name)
							+ "' AND (OBJECT_TYPE = 'PROCEDURE' or OBJECT_TYPE = 'FUNCTION')");
					// Each row overwrites objectId. Only a row whose OWNER equals schema and has a
					// positive ID stops the loop early; otherwise objectId ends as the last row's
					// ID, or -1 when there are no rows.
					while (rs.next()) {
						objectId = rs.getInt("OBJECT_ID");
						String owner = rs.getString("OWNER");
						if((schema != null & schema !="") && owner.equals(schema))
							if (objectId > 0)
								break;
					}
				}
				if (objectId < 0 && catalog != null && !catalog.equals("")) {
					rs = stmt
					.executeQuery("select unique OBJECT_ID,OWNER from all_arguments where OBJECT_NAME = '"
							+ escapeSqlLiteral(name)
							+ "' AND PACKAGE_NAME = '"
							+ escapeSqlLiteral(catalog)
							+ "'");
					while (rs.next()) {
						objectId = rs.getInt("OBJECT_ID");
						String owner = rs.getString("OWNER");
						if((schema != null & schema !="") && owner.equals(schema))
							if (objectId > 0)
								break;
					}
				}
			}
		} catch (Exception e) {
			// Errors in the ID lookup are only traced; the method goes on with objectId as it
			// stood.
			if (ctx!=null&&ctx.isTracing()){
				ctx.trace("Exception while finding Oracle Object ID : "+ e.getLocalizedMessage());
			}
		} finally {
			if (rs != null){
				try {
					rs.close();
				} catch (Exception ex) {
					if (ctx!=null&&ctx.isTracing()){
						ctx.trace("Exception while closing the ressultSet : "+ ex.getLocalizedMessage());
					}
				}
				rs = null;
			}
			if (stmt != null){
				try {
					stmt.close();
				} catch (Exception ex) {
					if (ctx!=null&&ctx.isTracing()){
						ctx.trace("Exception while closing the statement : "+ ex.getLocalizedMessage());
					}
				}
				stmt = null;
			}
		}
		DatabaseMetaData metaData = null;
		Vector exposedItems = new Vector();
		// Like validateProcedure, this lowercases dbType unguarded, so a null dbType throws here.
		String dbtype = dbType.toLowerCase();
		try {
			// gotArg becomes true once the procedure is known to exist, with argument rows or as a
			// confirmed object without any; it suppresses the generic lookup below.
			boolean gotArg = false;
			if (dbType != null && !dbType.equals("") && dbtype.indexOf("oracle") != -1) {
				stmt = conn.createStatement();
				if(objectId > 0){
					try {
						String sqlQuery = "select ARGUMENT_NAME, DATA_TYPE, IN_OUT, PLS_TYPE, TYPE_NAME" +
									" from all_arguments where OBJECT_ID='"+objectId+"' AND DATA_LEVEL = 0"
									+" AND OBJECT_NAME = "+"'"+escapeSqlLiteral(name)+"'";
						// The overload number, when present, narrows the rows to that one variant.
						if(overload != null){
							sqlQuery +=  " AND OVERLOAD = '"+escapeSqlLiteral(overload)+"'";
						}

						// ORDER BY POSITION keeps declaration order, which buildSchemaOutput
						// relies on when it binds parameters by index.
						rs = stmt.executeQuery(sqlQuery + " ORDER BY POSITION");
						while (rs.next()) {
							
							StoredProcedureParameterInfo parameterInfo = new StoredProcedureParameterInfo();
							parameterInfo.colName = rs.getString("ARGUMENT_NAME");
							parameterInfo.typeName = rs.getString("DATA_TYPE");
							String bType = rs.getString("IN_OUT");
							String pls_type = null;
							try{
								// If PLS_TYPE cannot be read, the failure is traced and pls_type
								// stays null for the type mapping.
								pls_type = rs.getString("PLS_TYPE");
							}catch (Exception exc) {
								if (ctx!=null&&ctx.isTracing()){
								  ctx.trace("Exception while getting the plsType: "+ exc.getLocalizedMessage());
								}
							}
							// IN maps to procedureColumnIn. OUT maps to procedureColumnResult for
							// REF CURSOR, to procedureColumnReturn when the argument has no name,
							// and to procedureColumnOut otherwise. IN/OUT maps to
							// procedureColumnInOut; any other value, or null, maps to
							// procedureColumnUnknown.
							if(bType != null) {
								if(bType.equals("IN")) {
									parameterInfo.colType=DatabaseMetaData.procedureColumnIn;
								}
								else if(bType.equals("OUT")) {
									if(parameterInfo.typeName.equals("REF CURSOR")) {
										parameterInfo.colType =DatabaseMetaData.procedureColumnResult;
									}
									else {
									  if (parameterInfo.colName == null) {
										parameterInfo.colType = DatabaseMetaData.procedureColumnReturn;
									  } else {
										parameterInfo.colType = DatabaseMetaData.procedureColumnOut;
									  }
									}
								}
								else if (bType.equals("IN/OUT")){
									parameterInfo.colType=DatabaseMetaData.procedureColumnInOut;
								}
								else {
									parameterInfo.colType=DatabaseMetaData.procedureColumnUnknown;
								}
							}
							else {
								parameterInfo.colType=DatabaseMetaData.procedureColumnUnknown;
							}
							// The SQL type is derived from DATA_TYPE and PLS_TYPE first. For
							// OBJECT, TABLE and VARRAY, typeName is then replaced by the user type
							// from TYPE_NAME.
							parameterInfo.dataType = JDBCCommon.oracleToSQLDatatype(parameterInfo.typeName,pls_type);
							boolean isComplex = parameterInfo.typeName.equals("OBJECT") ||
							parameterInfo.typeName.equals("TABLE") ||
							parameterInfo.typeName.equals("VARRAY") ;
							// With these drivers, REF CURSOR and complex parameters are skipped.
							if(isMsOrOracle && (parameterInfo.typeName.equals("REF CURSOR") || isComplex)){
								continue;
							}
							if(isComplex) {
								parameterInfo.typeName = rs.getString("TYPE_NAME");
							}						
							exposedItems.add(parameterInfo);
						}
						// No argument rows for a known ID: if all_objects confirms that the ID
						// names this procedure or function, gotArg is set, and an empty list is
						// returned and cached instead of falling back.
						if(exposedItems.size()<=0) {
							sqlQuery = "select unique OBJECT_NAME from all_objects where OBJECT_ID = "+objectId+" AND (OBJECT_TYPE = 'PROCEDURE' or OBJECT_TYPE = 'FUNCTION')";
							rs = stmt.executeQuery(sqlQuery);
								try {
									while (rs.next()) {
										String localObjectName = rs.getString("OBJECT_NAME");
										if (localObjectName != null) {
											if(localObjectName.toLowerCase().equals(name.toLowerCase())){
												gotArg = true;
												break;
											}
										}
									}
								} catch (Exception e1) {
									if (ctx!=null&&ctx.isTracing()){
										ctx.trace("Inside GetProcInfo : "+ e1.getLocalizedMessage());
									}
								}
						}
					} catch (Exception e) {
						if (ctx!=null&&ctx.isTracing()){
							ctx.trace("Inside GetProcInfo : "+ e.getLocalizedMessage());
						}
					}
				}
				// Runs when no object ID was found, or when the ID gave neither arguments nor a
				// confirmed name; it searches argument rows by name across owners and packages.
				if(!gotArg && exposedItems.size()<=0) {
					String sqlQuery = "select ARGUMENT_NAME, DATA_TYPE, OWNER, IN_OUT, PLS_TYPE, TYPE_NAME " +
								" from all_arguments where OBJECT_NAME='"+escapeSqlLiteral(name)+"' AND DATA_LEVEL = 0";
					if(overload != null){
						sqlQuery +=  " AND OVERLOAD = '"+escapeSqlLiteral(overload)+"'";
					}

					rs = stmt.executeQuery(sqlQuery + " ORDER BY POSITION");
					while (rs.next()) {
						StoredProcedureParameterInfo parameterInfo = new StoredProcedureParameterInfo();
						parameterInfo.colName = rs.getString("ARGUMENT_NAME");
						parameterInfo.typeName = rs.getString("DATA_TYPE");
						String owner = rs.getString("OWNER");
						// A row for name P owned by SYS ends the loop with gotArg set, so only the
						// parameters gathered before it are returned, and the generic lookup is
						// skipped.
						if(name.toUpperCase().equals("P") && owner.toUpperCase().equals("SYS")){
							gotArg = true;
							break;
						}
						String bType = rs.getString("IN_OUT");
						String pls_type = null;
						try{
							pls_type = rs.getString("PLS_TYPE");
						}catch (Exception exc) {
							if (ctx!=null&&ctx.isTracing()){
								ctx.trace("Inside GetProcInfo : "+ exc.getLocalizedMessage());
							}
						}
						if(bType != null) {
							if(bType.equals("IN")) {
								parameterInfo.colType=DatabaseMetaData.procedureColumnIn;
							}
							else if(bType.equals("OUT")) {
								if(parameterInfo.typeName.equals("REF CURSOR")) {
									parameterInfo.colType =DatabaseMetaData.procedureColumnResult;
								}
								else {
									if (parameterInfo.colName == null) {
										parameterInfo.colType = DatabaseMetaData.procedureColumnReturn;
									} else {
										parameterInfo.colType = DatabaseMetaData.procedureColumnOut;
									}
								}
							}
							else if (bType.equals("IN/OUT")){
								parameterInfo.colType=DatabaseMetaData.procedureColumnInOut;
							}
							else {
								parameterInfo.colType=DatabaseMetaData.procedureColumnUnknown;
							}
						}
						else {
							parameterInfo.colType=DatabaseMetaData.procedureColumnUnknown;
						}
						parameterInfo.dataType = JDBCCommon.oracleToSQLDatatype(parameterInfo.typeName,pls_type);
						boolean isComplex = parameterInfo.typeName.equals("OBJECT") ||
						parameterInfo.typeName.equals("TABLE") ||
						parameterInfo.typeName.equals("VARRAY") ;
						// With these drivers, REF CURSOR and complex parameters are skipped.
						if(isMsOrOracle && (parameterInfo.typeName.equals("REF CURSOR") || isComplex)){
							continue;
						}
						if(isComplex) {
							parameterInfo.typeName = rs.getString("TYPE_NAME");
						}
						exposedItems.add(parameterInfo);
					}
				}
				
				// Any gathered parameter marks the procedure as found for the check below.
				if(exposedItems.size() > 0){
					gotArg = true;
				}	
			}
			if (!gotArg) {

				try {
					// Generic path for every non-Oracle driver, and for Oracle names that the
					// dictionary queries did not find.
					exposedItems.clear();
					metaData = conn.getMetaData();
					if (metaData == null){
						throw  new JDBCPluginException("BW-JDBC-100003");
					}
					rs = metaData.getProcedureColumns(
							(catalog == null ? null
									: (catalog.equals("") ? null : catalog)),
									(schema == null ? null
											: (schema.equals("") ? null : schema)),
											name,
											null);
					while (rs.next()) {
						StoredProcedureParameterInfo parameterInfo = new StoredProcedureParameterInfo();
						parameterInfo.colName = rs.getString("COLUMN_NAME");
						parameterInfo.colType = rs.getShort("COLUMN_TYPE");
						try {
							// If reading DATA_TYPE fails, the value is read from the column named
							// JDBC_00001 instead.
							parameterInfo.dataType = rs.getShort("DATA_TYPE");
						}catch(Exception e){
							parameterInfo.dataType = rs.getShort("JDBC_00001");
						}
						parameterInfo.typeName= rs.getString("TYPE_NAME");
						// SQL Server reports xml parameters as LONGNVARCHAR
						if (parameterInfo.typeName.equalsIgnoreCase("xml") && parameterInfo.dataType==Types.LONGNVARCHAR &&
								dbtype.indexOf("sqlserver")>=0)
							parameterInfo.dataType =Types.SQLXML;
						// When dbType contains sybase, parameters reported as unknown are treated
						// as inputs.
						if (parameterInfo.colType == DatabaseMetaData.procedureColumnUnknown && dbtype.indexOf("sybase") != -1 )
							parameterInfo.colType = DatabaseMetaData.procedureColumnIn;
						exposedItems.add(parameterInfo);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			// The failure is traced when the context allows, then rethrown, so nothing is cached.
			if (ctx!=null&&ctx.isTracing()){
				ctx.trace("Inside GetProcInfo : "+ e.getLocalizedMessage());
			}
			throw e;
		} finally {
			if (rs != null){
				try {
					rs.close();
				} catch (Exception ex) {
					if (ctx!=null&&ctx.isTracing()){
						ctx.trace("Inside GetProcInfo : "+ ex.getLocalizedMessage());
					}
				}
				rs = null;
			}
			if (stmt != null){
				try {
					stmt.close();
				} catch (Exception ex) {
					if (ctx!=null&&ctx.isTracing()){
						ctx.trace("Inside GetProcInfo : "+ ex.getLocalizedMessage());
					}
				}
				stmt = null;
			}
			if (metaData != null){
				metaData = null;
			}
		}
		StoredProcedureParameterInfo retInfo[] = (StoredProcedureParameterInfo[])exposedItems.toArray(new StoredProcedureParameterInfo[exposedItems.size()]);
		// The result is cached even when empty; later calls with this key return it without
		// querying until cleanCache or clearCachedProcedureInfo is used.
		procedureInfoCache.put(cacheKey, retInfo);
		return retInfo;
	}

	/**
	 * Returns the text between the first " (" and the first ")". For "PROC (2)" the indexes are 4
	 * and 7, giving substring(6, 7), which is "2". Returns null when either marker is missing or
	 * the name is null or empty.
	 */
	private String getOverloadName(String name) {
		int braIndex = -1,kketIndex=-1;
		if( name != null && !name.equals("")){
			braIndex = name.indexOf(" (");
			if(braIndex != -1){
				kketIndex = name.indexOf(")");
				if(kketIndex != -1){
					return name.substring(braIndex+2,kketIndex);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the part before the first " (", so "PROC (2)" becomes "PROC"; names without that
	 * marker, null and empty pass through unchanged.
	 */
	public static String getProcName(String name) {
		int braIndex = -1;
		if( name != null && !name.equals("")){
			braIndex = name.indexOf(" (");
			if(braIndex != -1){
				return name.substring(0,braIndex);
			}
		}
		return name;
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeSqlLiteral(String value) {
		// For example, A'B becomes A''B; null stays null, which string concatenation then renders
		// as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
