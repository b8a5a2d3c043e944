/*
 * Bridges the plugin's XML data model and JDBC. It builds and unlocks connections, caches password
 * encryption results, maps SQL type codes and names to XML schema types, binds XML input elements
 * to statement parameters, and turns result sets, callable-statement outputs and Oracle STRUCT or
 * ARRAY values back into XML nodes. Oracle object and collection types are described by a config
 * node with "oraObjects" and "oraTables" sections: buildObjectTypeInfo and buildTableTypeInfo fill
 * those sections, oraObjectXiNodeToSmType and oraTableXiNodeToSmType turn them into schema types,
 * and oraObjectXiNodeToArray and oraTableXiNodeToArray use them to convert input XML into nested
 * Object arrays. Date and time values pass through getTimeDefaultTZ and getTimeZoneOffset in both
 * directions, so a configured time zone shifts bound values one way and read values the other. All
 * members are static; the shared state is the two password caches and one JDBCMetadata instance.
 */
package com.tibco.plugin.jdbc;

import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.util.InputStreamHelper;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.XMLNameUtilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Holds only static members, so every method is called on the class without an instance.
 */
public class JDBCCommon {
    private static final boolean debugEnabled = false;
    /**
     * Key passed to the driver extension's unlock(String) method in merantUnlock, which is the
     * only place this field is read.
     */
    private static String unlockPassword = "UNLOCK_KEY_PLACEHOLDER";
    /**
     * Single JDBCMetadata instance handed out by getMetadata; the Oracle helpers in this class
     * call JDBCMetadata's static methods instead of using it.
     */
    private static JDBCMetadata metadata = new JDBCMetadata();
    /**
     * Name of the system property read in buildCallStatement; when it is "true", checkforDB2Driver
     * accepts the driver and both a package and a database name are given, the call name becomes
     * package.database.procedure.
     */
    static String mainframeCallProcedureProperty = "Config.JDBC.DB2.CallProcedure.Mainframe";
    /**
     * Maps stored password text to its decrypted text. Entries are added by decryptPassword, and
     * no method in this class removes them, so it grows by one entry per distinct input.
     */
    static Hashtable decryptedPasswords = new Hashtable();
    /**
     * Maps plain password text to its encrypted form. Entries are added by encryptPassword, and no
     * method in this class removes them.
     */
    static Hashtable encryptedPasswords = new Hashtable();

    /**
     * Builds a new array on every call, so a caller may change the returned array without
     * affecting later callers.
     */
    public static String[] getSqlTypes() {
        return new String[] { "ARRAY", "BIGINT", "BINARY", "BIT", "BLOB", "CHAR", "CLOB", "DATE", "DECIMAL", "DISTINCT", "DOUBLE",
                "FLOAT", "INTEGER", "JAVA_OBJECT", "LONGVARBINARY", "LONGNVARCHAR",
                "LONGVARCHAR", "NCHAR", "NCLOB", "NULL", "NUMERIC", "NVARCHAR", "OTHER", "REAL", "REF",
                "SMALLINT", "SQLXML", "STRUCT", "TIME", "TIMESTAMP", "TINYINT", "VARBINARY", "VARCHAR" };
    }

    /**
     * Returns null for null input, then answers from decryptedPasswords when the same text was
     * decrypted before. Otherwise the text is decrypted by the security library and the result is
     * cached under the stored text. If decryption throws, the input itself is returned and nothing
     * is cached, so text that is not in stored form passes through unchanged.
     */
    public static String decryptPassword(String p) throws JDBCPluginException {
        if (p == null)
            return p;
        // The cache is checked before any library call, so a repeated stored password is decrypted
        // only once while it remains cached.
        String dp = (String) decryptedPasswords.get(p);
        if (dp != null)
            return dp;

        try {
            char[] out = ObfuscationEngine.decrypt(p);
            String pass = new String(out);
            decryptedPasswords.put(p, pass);
            return pass;
        } catch (Exception e) {
            return p;
        }
    }

    /**
     * Follows the same pattern as decryptPassword: null passes through, earlier results come from
     * encryptedPasswords, and a new result is cached under the plain text. Unlike decryption, a
     * failure is not swallowed; it is rethrown as JDBCPluginException with code BW-JDBC-100025 and
     * the cause's localized message.
     */
    public static String encryptPassword(String p) throws JDBCPluginException {
        if (p == null)
            return p;
        String cp = (String) encryptedPasswords.get(p);
        if (cp != null)
            return cp;

        try {
            // The library's encrypt call takes a char array, so the string's characters are first
            // copied into an array of the same length.
            char[] orig = new char[p.length()];
            p.getChars(0, orig.length, orig, 0);
            String pass = ObfuscationEngine.encrypt(orig);
            encryptedPasswords.put(p, pass);
            return pass;
        } catch (Exception e) {
            throw new JDBCPluginException("BW-JDBC-100025", e.getLocalizedMessage());
        }
    }

    /**
     * Returns null without touching the driver manager when either driver or url is null. Loading
     * the driver class by name lets it register with DriverManager, and any failure there becomes
     * a JDBCDriverLoadingException that names the class. The connection is then opened with the
     * given credentials and passed to merantUnlock, which acts only for the bundled driver names
     * it lists.
     */
    public static Connection buildConnection(String driver, String userName, String password, String url) throws Exception {
        if (driver == null || url == null)
            return null;
        try {
            Class.forName(driver);
        } catch (Exception e) {
            throw new JDBCDriverLoadingException(driver);
        }
        
        Connection con = DriverManager.getConnection(url, userName, password);
        if (con != null)
            merantUnlock(con, driver);
        
        return con;
    }

    /**
     * Returns the shared instance, not a new one for each call.
     */
    public static JDBCMetadata getMetadata() {
        return metadata;
    }

    /**
     * return SQL Type from SQL Type String.
     */
    public static int sqlTypeFromString(String p) throws Exception {
        // Matching is exact and case-sensitive: "VARCHAR" gives Types.VARCHAR, but "varchar" falls
        // through to InvalidSQLTypeException. JAVA_OBJECT is reached through the text "OBJECT",
        // and a null argument fails on the first equals call.
        if (p.equals("ARRAY"))
            return java.sql.Types.ARRAY;
        if (p.equals("BIGINT"))
            return java.sql.Types.BIGINT;
        if (p.equals("BINARY"))
            return java.sql.Types.BINARY;
        if (p.equals("BIT"))
            return java.sql.Types.BIT;
        if (p.equals("BLOB"))
            return java.sql.Types.BLOB;
        if (p.equals("CHAR"))
            return java.sql.Types.CHAR;
        if (p.equals("CLOB"))
            return java.sql.Types.CLOB;
        if (p.equals("DATE"))
            return java.sql.Types.DATE;
        if (p.equals("DECIMAL"))
            return java.sql.Types.DECIMAL;
        if (p.equals("DISTINCT"))
            return java.sql.Types.DISTINCT;
        if (p.equals("DOUBLE"))
            return java.sql.Types.DOUBLE;
        if (p.equals("FLOAT"))
            return java.sql.Types.FLOAT;
        if (p.equals("INTEGER"))
            return java.sql.Types.INTEGER;
        if (p.equals("OBJECT"))
            return java.sql.Types.JAVA_OBJECT;
        if (p.equals("LONGVARBINARY"))
            return java.sql.Types.LONGVARBINARY;
        if (p.equals("LONGVARCHAR"))
            return java.sql.Types.LONGVARCHAR;
        if (p.equals("NCHAR"))
            return java.sql.Types.NCHAR;
        if (p.equals("NCLOB"))
            return java.sql.Types.NCLOB;
        if (p.equals("NULL"))
            return java.sql.Types.NULL;
        if (p.equals("NUMERIC"))
            return java.sql.Types.NUMERIC;
        if (p.equals("NVARCHAR"))
            return java.sql.Types.NVARCHAR;
        if (p.equals("OTHER"))
            return java.sql.Types.OTHER;
        if (p.equals("REAL"))
            return java.sql.Types.REAL;
        if (p.equals("REF"))
            return java.sql.Types.REF;
        if (p.equals("SMALLINT"))
            return java.sql.Types.SMALLINT;
        if (p.equals("SQLXML"))
            return java.sql.Types.SQLXML;
        if (p.equals("STRUCT"))
            return java.sql.Types.STRUCT;
        if (p.equals("TIME"))
            return java.sql.Types.TIME;
        if (p.equals("TIMESTAMP"))
            return java.sql.Types.TIMESTAMP;
        if (p.equals("TINYINT"))
            return java.sql.Types.TINYINT;
        if (p.equals("VARBINARY"))
            return java.sql.Types.VARBINARY;
        if (p.equals("VARCHAR"))
            return java.sql.Types.VARCHAR;
        if (p.equals("LONGNVARCHAR"))
            return java.sql.Types.LONGNVARCHAR;
        // An alias that does not appear in getSqlTypes' list; it maps to the same code as VARCHAR.
        if (p.equals("STRING"))
            return java.sql.Types.VARCHAR;
        throw new InvalidSQLTypeException(p);
    }

    /**
     * Shorthand for the non-Sybase path with no driver name, so FLOAT columns are typed from their
     * JDBC code and NUMBER columns still by precision and scale.
     */
    public static SmType sqlTypeToSmType(ResultSetMetaData metaData, int index) throws Exception {
        return sqlTypeToSmType(metaData, index, false, null);
    }

    /**
     * Same as the four-argument form without a driver name. Passing sybase as true skips the
     * column-type-name checks entirely.
     */
    public static SmType sqlTypeToSmType(ResultSetMetaData metaData, int index, boolean sybase) throws Exception {
        return sqlTypeToSmType(metaData, index, sybase, null);
    }

    /**
     * Refines the mapping using the column's type name before it falls back to the JDBC code. A
     * NUMBER column, or a FLOAT column when the driver name contains "oracle" in any case, is
     * typed by precision and scale. A column whose type name is DATE becomes xs:dateTime without
     * going through the code mapping. All name comparisons are made in upper case.
     */
    public static SmType sqlTypeToSmType(ResultSetMetaData metaData, int index, boolean sybase, String driverName)
            throws Exception {
        if (!sybase) {
            String type = metaData.getColumnTypeName(index);
            if (type.toUpperCase().equals("NUMBER")
                    || (type.toUpperCase().equals("FLOAT") && driverName != null
                            && driverName.toLowerCase().indexOf("oracle") != -1)) {
                int precision = metaData.getPrecision(index);
                int scale = metaData.getScale(index);

                // Worked cases: scale 0 with precision 8 gives xs:integer, and precision 10 still
                // does. Scale 0 with precision 11 gives xs:decimal. Precision and scale both 0
                // give xs:decimal, as do a negative scale such as -127 and any positive scale.
                if (scale < 0) {
                    return XSDL.DECIMAL;
                } else if (scale == 0 && precision == 0) {
                    return XSDL.DECIMAL;
                } else if (scale <= 0 && precision <= 10) {
                    return XSDL.INTEGER;
                } else
                    return XSDL.DECIMAL;
            } else if (type.toUpperCase().equals("DATE")) {
                return XSDL.DATETIME;
            }
        }
        return sqlTypeToSmType(metaData.getColumnType(index));
    }

    /**
     * Maps a java.sql.Types code, or one of the plugin's Oracle codes, to the schema type of the
     * XML element. BIGINT maps to the unbounded xs:integer but INTEGER maps to xs:int, SMALLINT
     * and TINYINT map to xs:short, REAL maps to xs:float, and FLOAT and DOUBLE both map to
     * xs:double. LOB and SQLXML codes map to plugin types that the binding and reading code test
     * for by identity. Any other code throws InvalidSQLTypeException carrying the number as text.
     */
    public static SmType sqlTypeToSmType(int sqlType) throws Exception {
        // ARRAY and STRUCT both become xs:NMTOKENS here, which setCallableStatementParameter binds
        // as a plain string.
        if (sqlType == java.sql.Types.ARRAY)
            return XSDL.NMTOKENS;
        if (sqlType == java.sql.Types.BIGINT)
            return XSDL.INTEGER;
        if (sqlType == java.sql.Types.BINARY)
            return XSDL.BASE64_BINARY;
        if (sqlType == java.sql.Types.BIT)
            return XSDL.BOOLEAN;
        if (sqlType == java.sql.Types.BLOB)
            return JDBCPluginConstants.BlobType;
        if (sqlType == java.sql.Types.CHAR)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.CLOB)
            return JDBCPluginConstants.ClobType;

        if (sqlType == java.sql.Types.DATE)
            return XSDL.DATE;
        if (sqlType == java.sql.Types.DECIMAL)
            return XSDL.DECIMAL;
        if (sqlType == java.sql.Types.DISTINCT)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.DOUBLE)
            return XSDL.DOUBLE;
        if (sqlType == java.sql.Types.FLOAT)
            return XSDL.DOUBLE;
        if (sqlType == java.sql.Types.INTEGER)
            return XSDL.INT;
        // JAVA_OBJECT and REF become xs:IDREF. setColumnValue reads such a column as untyped text,
        // and setCallableStatementParameter binds nothing for it.
        if (sqlType == java.sql.Types.JAVA_OBJECT)
            return XSDL.IDREF;
        if (sqlType == java.sql.Types.LONGVARBINARY)
            return XSDL.BASE64_BINARY;

        if (sqlType == java.sql.Types.LONGVARCHAR)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.NCHAR)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.NCLOB)
            return JDBCPluginConstants.NclobType;
        if (sqlType == java.sql.Types.NULL)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.NUMERIC)
            return XSDL.DECIMAL;
        if (sqlType == java.sql.Types.NVARCHAR)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.OTHER)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.REAL)
            return XSDL.FLOAT;
        if (sqlType == java.sql.Types.REF)
            return XSDL.IDREF;
        if (sqlType == java.sql.Types.SMALLINT)
            return XSDL.SHORT;
        if (sqlType == java.sql.Types.SQLXML)
            return JDBCPluginConstants.SQLXMLType;
        if (sqlType == java.sql.Types.STRUCT)
            return XSDL.NMTOKENS;
        if (sqlType == java.sql.Types.TIME)
            return XSDL.TIME;
        if (sqlType == java.sql.Types.TIMESTAMP)
            return XSDL.DATETIME;
        if (sqlType == java.sql.Types.TINYINT)
            return XSDL.SHORT;
        if (sqlType == java.sql.Types.VARBINARY)
            return XSDL.BASE64_BINARY;
        if (sqlType == java.sql.Types.VARCHAR || sqlType == java.sql.Types.NCHAR || sqlType == java.sql.Types.NCHAR)
            return XSDL.STRING;
        if (sqlType == java.sql.Types.LONGNVARCHAR)
            return XSDL.STRING;

        // The plugin-defined codes are tested only after every standard code above, so each one is
        // reached only if it differs from all of those values.
        if (sqlType == JDBCPluginConstants.ORACLE_REFCURSOR) // PL/SQL REF Cursor/RECORD
            return JDBCPluginConstants.OracleREFCursor;
        if (sqlType == JDBCPluginConstants.ORACLE_PLSQL_RECORD) // PL/SQL RECORD
            return JDBCPluginConstants.OraclePLSQLRecord;
        if (sqlType == JDBCPluginConstants.ORACLE_ROW_ID) // ROWID
            return JDBCPluginConstants.OracleRowId;
        if (sqlType == JDBCPluginConstants.ORACLE_TABLE) // VARRAY/TABLE
            return JDBCPluginConstants.OracleTable;
        if (sqlType == JDBCPluginConstants.ORACLE_OBJECT) // OBJECT
            return JDBCPluginConstants.OracleObject;

        throw new InvalidSQLTypeException(new Integer(sqlType).toString());
    }

    /**
     * Counts every '?' in the text, including any inside string literals or comments, because no
     * SQL parsing is done. For example, "update t set a=? where b=?" gives 2, while null or text
     * without a '?' gives 0.
     */
    public static int getNoOfParams(String p) {
        if (p == null || p.indexOf('?') == -1)
            return 0;
        int nc = 1;
        int loc = p.indexOf('?');
        while (true) {
            int newloc = p.indexOf('?', loc + 1);
            if (newloc == -1)
                break;
            nc++;
            loc = newloc;
        }
        return nc;
    }

    /**
     * @return -1 if not found.
     */
    public static int indexOfOccurance(String p, int occ) {
        // Returns the character index of the occ-th '?', counting occurrences from 1. For "x=?
        // y=?", occ 1 gives 2, occ 2 gives 6 and occ 3 gives -1. An occ of 0 or below never equals
        // the counter, which reaches 2 on the first loop pass, so the search runs to the end and
        // returns -1.
        if (p == null || p.indexOf('?') == -1)
            return -1;
        int nc = 1;
        int loc = p.indexOf('?');

        if (occ == 1)
            return loc;
        while (true) {
            int newloc = p.indexOf('?', loc + 1);
            if (newloc == -1)
                return -1;

            nc++;
            loc = newloc;
            if (nc == occ)
                return loc;
        }
    }

    /**
     * A time that carries its own zone is converted by the value itself. A zoneless time is read
     * as a wall-clock time in the JVM default zone on the cleared calendar's epoch date, and
     * fractional seconds are dropped by intValue. Example: 10:30:00 with a default zone of
     * UTC+01:00 gives 09:30 UTC, which is 34200000 ms.
     */
    public static long getTimeDefaultTZ(XsTime xmlTime) throws Exception {

        if (xmlTime.getTimeZone() != null) { return xmlTime.getTime().longValue(); }

        // Execute in local time zone
        TimeZone defaultTZ = TimeZone.getDefault();
        GregorianCalendar c = new GregorianCalendar();
        // clear() wipes the current date and time that new GregorianCalendar() starts with, so
        // every field not set below falls back to the epoch default rather than to today.
        c.clear();
        c.setTimeZone(defaultTZ); // Time zone must be set before setting any
        // time fields
        c.set(Calendar.HOUR_OF_DAY, xmlTime.getHourOfDay());
        c.set(Calendar.MINUTE, xmlTime.getMinutes());
        c.set(Calendar.SECOND, xmlTime.getSeconds().intValue());
        return c.getTime().getTime();
    }

    /**
     * A date with a GMT offset is converted by the value itself; otherwise the method returns
     * midnight of that date in the JVM default zone. XML months run from 1 to 12 while Calendar
     * months run from 0 to 11, which is why one is subtracted.
     */
    public static long getTimeDefaultTZ(XsDate xmlDate) throws Exception {

        if (xmlDate.getGmtOffset() != null) { return xmlDate.getTime().longValue(); }

        // Execute in local time zone
        TimeZone defaultTZ = TimeZone.getDefault();
        GregorianCalendar c = new GregorianCalendar();
        c.clear();
        c.setTimeZone(defaultTZ); // Time zone must be set before setting any
        // time fields
        c.set(Calendar.YEAR, xmlDate.getYear());
        c.set(Calendar.MONTH, xmlDate.getMonth() - 1);
        c.set(Calendar.DAY_OF_MONTH, xmlDate.getDayOfMonth());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Works like the date form but also keeps the hour, the minute and the whole seconds. The
     * fractional seconds of a zoneless value are not carried over.
     */
    public static long getTimeDefaultTZ(XsDateTime xmlDateTime) throws Exception {

        if (xmlDateTime.getGmtOffset() != null) { return xmlDateTime.getTime().longValue(); }

        // Execute in local time zone
        TimeZone defaultTZ = TimeZone.getDefault();
        GregorianCalendar c = new GregorianCalendar();
        c.clear();
        c.setTimeZone(defaultTZ); // Time zone must be set before setting any
        // time fields
        c.set(Calendar.YEAR, xmlDateTime.getYear());
        c.set(Calendar.MONTH, xmlDateTime.getMonth() - 1);
        c.set(Calendar.DAY_OF_MONTH, xmlDateTime.getDayOfMonth());
        c.set(Calendar.HOUR_OF_DAY, xmlDateTime.getHourOfDay());
        c.set(Calendar.MINUTE, xmlDateTime.getMinutes());
        c.set(Calendar.SECOND, xmlDateTime.getSeconds().intValue());

        return c.getTime().getTime();
    }

    /**
     * Turns the XML for one Oracle object into the attribute array that
     * JDBCMetadata.getOracleSTRUCT receives. Child elements are matched to typeSchema's entries by
     * position, so the children must follow the config's attribute order. A child whose entry says
     * ARRAY opens a run, and following siblings with the same name join it. The run becomes one
     * nested array when a differently named child or the end arrives. Other children become
     * scalars through xmlNodeToJdbcValue or nested arrays through recursion. Null, childless or
     * empty input gives null.
     */
    public static Object[] oraObjectXiNodeToArray(XiNode xiNode, final Connection conn, XiNode typeSchema, final String timeZone, XiNode schemaNode) {
        List arrList = new ArrayList();
        List tableList = new ArrayList();
        XiNode lastChild = null;

        if (xiNode == null || !xiNode.hasChildNodes())
            return null;

        Iterator it = XiChild.getIterator(xiNode);
        Iterator itTypeSchema = null;
        if (typeSchema != null)
            itTypeSchema = XiChild.getIterator(typeSchema);

        XiNode typeSchemaNode = null;
        while (it.hasNext()) {
            XiNode child = (XiNode) it.next();
            // Only a child with the same name as the last ARRAY child joins the pending run.
            // lastChild is set only for ARRAY children, so repeated scalar siblings are each
            // handled on their own.
            if (lastChild != null && lastChild.getName().equals(child.getName())) {
                tableList.add(child);
            } else {
                // A differently named child closes the pending run before that child is processed.
                // typeSchemaNode still holds the ARRAY child's entry at this point, because the
                // iterator has not yet advanced. The run is first converted as a list of STRUCT or
                // ARRAY elements. If the table's element type is scalar, that attempt throws
                // ExtraContainerException, and a run of exactly one node is retried as a wrapper
                // whose children are the elements. A longer run with a scalar element type adds a
                // null entry.
                if (tableList.size() > 0) {
                    // Attempt to guess the tablelist from the "tables" section.
                    XiNode tableTypeSchema = getOracleTableConfigXiNode(schemaNode, XiChild.getString(typeSchemaNode, ExpandedName
                            .makeName("attributeName")));
                    Object[] oo = null;
                    try {
                        oo = oraTableXiNodeToArray(null, conn, tableTypeSchema, timeZone, schemaNode, tableList, true);
                    } catch (ExtraContainerException e) {
                        if (tableList.size() == 1) {
                            XiNode table = (XiNode) tableList.get(0);
                            try {
                                oo = oraTableXiNodeToArray(table, conn, tableTypeSchema, timeZone, schemaNode, null, false);
                            } catch (ExtraContainerException e1) {
                            }
                        }
                    }
                    arrList.add(oo);
                    tableList.clear();
                }
                // Advancing only after the flush keeps the flush on the ARRAY entry and gives the
                // current child its own entry. If typeSchema runs out of entries before the XML
                // runs out of children, the last entry is reused.
                if (itTypeSchema != null && itTypeSchema.hasNext())
                    typeSchemaNode = (XiNode) itTypeSchema.next();

                int nc = XiChild.getChildCount(child);
                int currentType = 0;
                // getSQLType returns 0 for a missing entry or an unreadable attributeType, which
                // sends a childless element down the scalar path as plain string text.
                try {
                    currentType = getSQLType(typeSchemaNode, null);
                } catch (Exception e) {

                }
                if ((nc == 0) && ((currentType != java.sql.Types.STRUCT) || (currentType != java.sql.Types.ARRAY))) { // Scalar
                    // nil
                    // or
                    // node
                    // containing
                    // value
                    arrList.add(xmlNodeToJdbcValue(conn, child, currentType, timeZone));
                } else if (nc > 0 || (currentType == java.sql.Types.ARRAY) || (currentType == java.sql.Types.STRUCT)) {
                    // An ARRAY child starts a run and is not converted yet. A child of any other
                    // type is taken as an object and converted recursively, with its own config
                    // entry serving as its type schema.
                    if (currentType == java.sql.Types.ARRAY) {
                        tableList.add(child);
                        lastChild = child;
                    } else
                        arrList.add(oraObjectXiNodeToArray(child, conn, typeSchemaNode, timeZone, schemaNode));
                }
            }
        }
        // Flushes a run that lasts up to the final child, using the same two-step conversion as
        // above.
        if (tableList.size() > 0) {
            // Attempt to guess the tablelist from the "tables" section.
            XiNode tableTypeSchema = getOracleTableConfigXiNode(schemaNode, XiChild.getString(typeSchemaNode, ExpandedName
                    .makeName("attributeName")));
            Object[] oo = null;
            try {
                oo = oraTableXiNodeToArray(null, conn, tableTypeSchema, timeZone, schemaNode, tableList, true);
            } catch (ExtraContainerException e) {
                if (tableList.size() == 1) {
                    XiNode table = (XiNode) tableList.get(0);
                    try {
                        oo = oraTableXiNodeToArray(table, conn, tableTypeSchema, timeZone, schemaNode, null, false);
                    } catch (ExtraContainerException e1) {
                    }
                }
            }
            arrList.add(oo);
            tableList.clear();
        }

        // An object that produces no values gives null rather than an empty array.
        if (arrList.isEmpty())
            return null;
        return arrList.toArray();
    }

    /**
     * Turns the elements of an Oracle collection into an Object[] for
     * JDBCMetadata.getOracleArrayTypeObject. Elements come from tableList when tableRootNode is
     * null, and otherwise from tableRootNode's children. In typeSchema, the table's config entry,
     * attributeType gives the element type and attributeName gives the element type's own config
     * name. STRUCT elements recurse through oraObjectXiNodeToArray, ARRAY elements recurse with
     * the nested table config, and the rest go through xmlNodeToJdbcValue. Returns null when there
     * is nothing to iterate.
     */
    public static Object[] oraTableXiNodeToArray(XiNode tableRootNode, final Connection conn, XiNode typeSchema,
            final String timeZone, final XiNode schemaNode, List tableList, boolean shouldBeArrayStruct)
            throws ExtraContainerException {

        List valList = new ArrayList();

        if ((tableRootNode == null || !tableRootNode.hasChildNodes()) && (tableList == null || tableList.isEmpty()))
            return null;

        Iterator it = null;
        if (tableRootNode == null)
            it = tableList.iterator();
        else
            it = XiChild.getIterator(tableRootNode);

        int currentType = 0;
        try {
            currentType = getSQLType(typeSchema, null);
        } catch (Exception e) {

        }

        String attrName = XiChild.getString(typeSchema, ExpandedName.makeName("attributeName"));
        while (it.hasNext()) {
            XiNode child = (XiNode) it.next();
            Object val = null;

            // With shouldBeArrayStruct set, a scalar element type aborts on the first element with
            // ExtraContainerException, so the caller can retry the run as a single wrapper node.
            // An empty source never reaches this check and yields null instead.
            if (shouldBeArrayStruct && (currentType != java.sql.Types.STRUCT) && (currentType != java.sql.Types.ARRAY)) {
                throw new ExtraContainerException();
            }

            if (currentType == java.sql.Types.STRUCT) {
                val = oraObjectXiNodeToArray(child, conn, getOracleObjectConfigXiNode(schemaNode, attrName), timeZone,
                        schemaNode);
            } else if (currentType == java.sql.Types.ARRAY) {
                // The flag is passed down, so nested collections inside a struct-or-array run are
                // held to the same rule.
                val = oraTableXiNodeToArray(child, conn, getOracleTableConfigXiNode(schemaNode, attrName), timeZone, schemaNode,
                        null, shouldBeArrayStruct);
            } else {
                val = xmlNodeToJdbcValue(conn, child, currentType, timeZone);

            }
            valList.add(val);
        }
        if (valList.isEmpty())
            return null;

        return valList.toArray();
    }

    /**
     * Converts one leaf element into the Java value placed inside a STRUCT or ARRAY, and an
     * xsi:nil="true" element gives null. CLOB and BLOB go through JDBCMetadata's Oracle helpers,
     * and NCLOB and SQLXML through the connection's factory methods. DATE and TIMESTAMP go through
     * getTimeDefaultTZ plus the configured zone's offset, FLOAT becomes a float, and DOUBLE or
     * REAL become a double. Every other code passes the element's string value. A failed
     * conversion is printed and leaves null rather than the string fallback, because bHandled is
     * already set.
     */
    private static Object xmlNodeToJdbcValue(final Connection conn, XiNode child, int currentType, final String timeZone) {
        XmlTypedValue xmlTV = child.getAttributeTypedValue(XSDL.ENAME_ATTR_NIL);
        Object val = null;
        if (xmlTV == null || !xmlTV.toString().equals(XsBoolean.TRUE.toString())) {
            boolean bHandled = false;

            if (currentType == java.sql.Types.CLOB) {
                bHandled = true;
                try {
                    val = JDBCMetadata.getOracleCLOB(child.getStringValue(), conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.BLOB) {
                bHandled = true;
                try {
                    // The BLOB content is the base64 decoding of the element's first atom.
                    val = JDBCMetadata.getOracleBLOB(child.getTypedValue().getAtom(0).castAsBase64Binary(), conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.NCLOB) {
                bHandled = true;
                try {
                    NClob nclob = conn.createNClob();
                    nclob.setString(1, child.getTypedValue().getAtom(0).castAsString());
                    val = nclob;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.SQLXML) {
                bHandled = true;
                try {
                    SQLXML sqlxml = conn.createSQLXML();
                    sqlxml.setString(child.getTypedValue().getAtom(0).castAsString());
                    val = sqlxml;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.DATE) {
                bHandled = true;
                try {
                    long val_l = getTimeDefaultTZ(child.getTypedValue().getAtom(0).castAsDate());
                    // Example: with timeZone "GMT" and a JVM zone of UTC+01:00 outside daylight
                    // time, the offset is -3600000, so the midnight instant from getTimeDefaultTZ
                    // moves one hour earlier.
                    if (timeZone != null) val_l += getTimeZoneOffset(timeZone, val_l, false);
                    val = new java.sql.Date(val_l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.TIMESTAMP) {
                bHandled = true;
                try {
                    long val_l = getTimeDefaultTZ(child.getTypedValue().getAtom(0).castAsDateTime());
                    if (timeZone != null) val_l += getTimeZoneOffset(timeZone, val_l, false);

                    val = new java.sql.Timestamp(val_l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.FLOAT) {
                bHandled = true;
                try {
                    val = child.getTypedValue().getAtom(0).castAsFloat();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentType == java.sql.Types.DOUBLE || currentType == java.sql.Types.REAL) {
                bHandled = true;
                try {
                    val = child.getTypedValue().getAtom(0).castAsDouble();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!bHandled)
                val = child.getStringValue();

        }
        return val;
    }

    /**
     * Returns true when the driver name contains "oracle" in any case but is neither of the two
     * bundled driver class names tested first.
     */
    public static boolean isNonMerantOracle(String driverName) {
        boolean tibco = false, merant = false;

        boolean retVal = false;
        if (driverName != null) {
            String buf = "tibcosoftwareinc.jdbc.oracle.OracleDriver";
            if ((driverName.equals(buf))) {
                tibco = true;
            } else if ((driverName.equals("com.merant.datadirect.jdbc.oracle.OracleDriver"))) {
                merant = true;
            }
        }
        if ((!tibco && !merant) && driverName.toLowerCase().indexOf("oracle") != -1) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Records an Oracle collection type in schemaNode's "oraTables" section, taking the element
     * type code and name from JDBCMetadata. An element type that is itself a collection or an
     * object is registered first when getOracleObjectConfigXiNode finds no entry for its name, so
     * nested entries are appended before the outer one. The new entry is named after oraTableType
     * and holds attributeType (the element code as decimal text) and attributeName (the element
     * type name), which the array and schema builders read back.
     */
    public static void buildTableTypeInfo(Connection conn, String oraTableType, XiNode schemaNode) throws Exception {

        OracleArrayInfo arrInfo = JDBCMetadata.getOracleArrayInfo(oraTableType, conn);
        int baseType = arrInfo.getBaseType();
        String baseName = arrInfo.getBaseTypeName();

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        // Looked up before any recursion, so nested and outer entries are appended to the same
        // section node; schemaNode must already contain this section.
        XiNode tableRoot = XiChild.getChild(schemaNode, ExpandedName.makeName("oraTables"));

        if (baseType == java.sql.Types.ARRAY) {
            if (schemaNode != null && getOracleObjectConfigXiNode(schemaNode, baseName) == null) {
                buildTableTypeInfo(conn, baseName, schemaNode);
            }
        } else if (baseType == java.sql.Types.STRUCT) {
            if (schemaNode != null && getOracleObjectConfigXiNode(schemaNode, baseName) == null) {
                buildObjectTypeInfo(conn, baseName, null, schemaNode);
            }
        }

        XiNode arrSchemaNode = xiFactory.createElement(ExpandedName.makeName(oraTableType));
        XiChild.appendString(arrSchemaNode, ExpandedName.makeName("attributeType"), String.valueOf(baseType));
        XiChild.appendString(arrSchemaNode, ExpandedName.makeName("attributeName"), baseName);
        tableRoot.appendChild(arrSchemaNode);
    }

    /**
     * If objRootNode is null, a new object node is created and added under
     * the "oraObjects" section of the schema node.
     */
    public static void buildObjectTypeInfo(Connection conn, String oraObjType, XiNode objRootNode, XiNode schemaNode)
            throws Exception {
        // Reads the object type's attribute metadata through JDBCMetadata's reflective
        // struct-descriptor calls. Each attribute becomes a child entry holding attributeType and
        // attributeName. A STRUCT attribute instead becomes a child named after its type, which
        // recursion fills with that type's own attributes, so nested objects are stored inline
        // rather than under "oraObjects". A collection attribute also makes sure the collection
        // has an "oraTables" entry.
        Object objDescriptor = JDBCMetadata.getOracleStructDescriptor(oraObjType, conn);
        ResultSetMetaData rMeta = (ResultSetMetaData) JDBCMetadata.invokeOracleStructDescriptorMethod("getMetaData", objDescriptor);

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode objRoot = XiChild.getChild(schemaNode, ExpandedName.makeName("oraObjects"));

        XiNode objRootObject = null;
        if (objRootNode == null) {
            objRootObject = xiFactory.createElement(ExpandedName.makeName(oraObjType));
        } else {
            objRootObject = objRootNode;
        }
        int noCols = ((Integer) JDBCMetadata.invokeOracleStructDescriptorMethod("getLength", objDescriptor)).intValue();

        // getLength supplies the attribute count, and the metadata columns are 1-based, hence i +
        // 1.
        for (int i = 0; i < noCols; i++) {
            XiNode curSchemaObject = null;

            final String oraColName = rMeta.getColumnName(i + 1);
            final int colCode = rMeta.getColumnType(i + 1);

            if (colCode == java.sql.Types.STRUCT) {
                String colTypeName = rMeta.getColumnTypeName(i + 1);
                XiNode structNode = xiFactory.createElement(ExpandedName.makeName(colTypeName));
                buildObjectTypeInfo(conn, colTypeName, structNode, schemaNode);
                objRootObject.appendChild(structNode);
            } else if (colCode == java.sql.Types.ARRAY) {
                String colTypeName = rMeta.getColumnTypeName(i + 1);
                if (getOracleTableConfigXiNode(schemaNode, colTypeName) == null) {
                    buildTableTypeInfo(conn, colTypeName, schemaNode);
                }
                curSchemaObject = xiFactory.createElement(ExpandedName.makeName(oraColName));
                XiChild.appendString(curSchemaObject, ExpandedName.makeName("attributeType"), String.valueOf(colCode));
                // For a collection, attributeName holds the collection type name, while a scalar
                // entry holds the column name; readers use this value to find the table config.
                XiChild.appendString(curSchemaObject, ExpandedName.makeName("attributeName"), colTypeName);
                objRootObject.appendChild(curSchemaObject);

            } else {
                curSchemaObject = xiFactory.createElement(ExpandedName.makeName(oraColName));
                XiChild.appendString(curSchemaObject, ExpandedName.makeName("attributeType"), String.valueOf(colCode));
                XiChild.appendString(curSchemaObject, ExpandedName.makeName("attributeName"), oraColName);
                objRootObject.appendChild(curSchemaObject);
            }
        }

        // Only a node created here is attached to "oraObjects". A node supplied by the caller is
        // filled in place, and the caller places it.
        if (objRootNode == null)
            objRoot.appendChild(objRootObject);
    }

    /**
     * Builds a schema type named after one config object entry, with one nillable element for each
     * attribute entry. Scalars become required elements typed through sqlTypeToSmType, with
     * xs:date widened to xs:dateTime. Collections become repeating elements typed by
     * oraTableXiNodeToSmType. An entry without attributeType but with children is treated as an
     * inline object and recursed. When usedRecursively is set, the result is cached in objHash
     * under the entry's name so table conversions can reuse it.
     */
    public static MutableType oraObjectXiNodeToSmType(XiNode typeSchema, boolean usedRecursively, Hashtable objHash,
            Hashtable oraTableHash, XiNode schemaNode) throws Exception {
        MutableSchema sm = SmFactory.newInstance().createMutableSchema();
        sm.setNamespace(NoNamespace.URI);

        String objType = typeSchema.getName().castAsString();
        int counterClashes = 0;
        MutableType smType = MutableSupport.createType(sm, objType);

        if (typeSchema != null && typeSchema.hasChildNodes()) {
            Iterator it = XiChild.getIterator(typeSchema);
            while (it.hasNext()) {
                final XiNode child = (XiNode) it.next();
                final int childNodes = XiChild.getChildCount(child);
                final int type = XiChild.getInt(child, ExpandedName.makeName(getNS(), "attributeType"), -1);
                final String cName = XiChild.getString(child, ExpandedName.makeName(getNS(), "attributeName"), null);

                if (type == java.sql.Types.ARRAY) {
                    XiNode tableNode = null;
                    tableNode = getOracleTableConfigXiNode(schemaNode, cName);

                    // Example: the first collection attribute is named Parameter and the second
                    // Parameter1, because the counter is appended only once it is non-zero. The
                    // attribute's own name is not used.
                    String fieldName = "Parameter";
                    if (counterClashes != 0)
                        fieldName += counterClashes;
                    counterClashes++;
                    // Recursively create schema object from table.
                    MutableSupport.addRepeatingLocalElement(
                            smType,
                            fieldName,
                            oraTableXiNodeToSmType(tableNode, false, objHash, oraTableHash, schemaNode, fieldName))
                            .setNillable(true);

                } else if (type > -1) {
                    SmType useThis = sqlTypeToSmType(type);
                    if (useThis == XSDL.DATE)
                        useThis = XSDL.DATETIME;
                    MutableSupport.addRequiredLocalElement(smType, cName, useThis).setNillable(true);

                } else if (type == -1) { // Undetermined sql
                    // type or if value is
                    // nil.
                    if (childNodes > 0) {
                        MutableSupport.addRequiredLocalElement(smType, child.getName().castAsString(),
                                oraObjectXiNodeToSmType(child, false, objHash, oraTableHash, schemaNode)).setNillable(true);
                    }
                }
            }
        }
        if (usedRecursively) {
            objHash.put(objType, smType);
        }
        return smType;
    }

    /**
     * Builds the schema type for one config table entry as a wrapper named after the table. A
     * STRUCT element type is taken from objHash or built and cached, a nested collection is taken
     * from oraTableHash or built, and a scalar is typed through sqlTypeToSmType. Each becomes a
     * repeating nillable element, named preferName when given and "Parameter" otherwise; nested
     * collections always use "Parameter". For STRUCT elements the object type itself is returned
     * unless usedRecursively is set; all other cases return the wrapper.
     */
    public static MutableType oraTableXiNodeToSmType(XiNode typeSchema, boolean usedRecursively, Hashtable objHash,
            Hashtable oraTableHash, XiNode schemaNode, String preferName) throws Exception {
        MutableSchema sm = SmFactory.newInstance().createMutableSchema();
        sm.setNamespace(NoNamespace.URI);
        MutableType smType = null;
        MutableType toReturn = null;

        String objType = typeSchema.getName().castAsString();

        if (typeSchema != null && typeSchema.hasChildNodes()) {
            final int type = XiChild.getInt(typeSchema, ExpandedName.makeName(getNS(), "attributeType"), -1);
            final String cName = XiChild.getString(typeSchema, ExpandedName.makeName(getNS(), "attributeName"), null);
            smType = MutableSupport.createType(sm, objType);

            if (type == java.sql.Types.STRUCT) {
                SmType obj = (SmType) objHash.get(cName);
                if (obj == null)
                    obj = (SmType) oraObjectXiNodeToSmType(getOracleObjectConfigXiNode(schemaNode, cName), true, objHash,
                            oraTableHash, schemaNode);
                if (preferName != null)
                    MutableSupport.addRepeatingLocalElement(smType, preferName, obj).setNillable(true);
                else
                    MutableSupport.addRepeatingLocalElement(smType, "Parameter", obj).setNillable(true);
                if (!usedRecursively)
                    toReturn = (MutableType) obj;
                else
                    toReturn = smType;

            } else if (type == java.sql.Types.ARRAY) {
                SmType obj = (SmType) oraTableHash.get(cName);
                if (obj == null)
                    obj = (SmType) oraTableXiNodeToSmType(getOracleTableConfigXiNode(schemaNode, cName), false, objHash,
                            oraTableHash, schemaNode, null);

                MutableSupport.addRepeatingLocalElement(smType, "Parameter", obj).setNillable(true);
                toReturn = smType;

            } else {

                SmType obj = sqlTypeToSmType(type);
                if (preferName == null)
                    preferName = "Parameter";

                MutableSupport.addRepeatingLocalElement(smType, preferName, obj).setNillable(true);
                toReturn = smType;

            }
        }

        // The wrapper is cached under the table's own name, which is what the ARRAY branch above
        // looks up for nested collections.
        oraTableHash.put(objType, smType);
        return toReturn;
    }

    /**
     * Binds one input parameter. The two Oracle composite codes are handled here, and every other
     * code goes to the ten-argument overload. An ORACLE_OBJECT parameter is converted by
     * oraObjectXiNodeToArray with the "oraObjects" entry for fullRootName and bound as the STRUCT
     * that JDBCMetadata builds. An ORACLE_TABLE parameter is converted by oraTableXiNodeToArray
     * with its "oraTables" entry and bound as the driver's array object. A missing parameter
     * element reaches both converters as null, and they return null.
     */
    public static void setCallableStatementParameter(PreparedStatement cs, XiNode incomingData, int counter, String paramName,
            SmType oType, int sqlType, boolean fillBlankWithNulls, String timeZone, boolean omitNulls, Connection conn,
            String fullRootName, XiNode schemaNode, ProcessContext context) throws Exception {

        XiNode datastring = (XiNode) XiChild.getChild(incomingData, ExpandedName.makeName(NoNamespace.URI, paramName));
        XiNode currentStringToSet = null;
        currentStringToSet = datastring;

        XiChild.getChild(schemaNode, ExpandedName.makeName("oraObjects"));

        if (sqlType == JDBCPluginConstants.ORACLE_OBJECT) { // ORACLE object type.
            Object objDescriptor = JDBCMetadata.getOracleStructDescriptor(fullRootName, conn);
            Object[] objForDecomposition = oraObjectXiNodeToArray(currentStringToSet, conn,
                    getOracleObjectConfigXiNode(schemaNode, fullRootName), timeZone, schemaNode);

            // The stack trace is printed and the same exception rethrown, so the failure still
            // reaches the caller.
            try {
                cs.setObject(counter, JDBCMetadata.getOracleSTRUCT(objDescriptor, conn, objForDecomposition));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else if (sqlType == JDBCPluginConstants.ORACLE_TABLE) { // ORACLE table/varray type.
            cs.setObject(
                    counter,
                    JDBCMetadata.getOracleArrayTypeObject(
                            fullRootName,
                            conn,
                            oraTableXiNodeToArray(currentStringToSet, conn, getOracleTableConfigXiNode(schemaNode, fullRootName),
                                    timeZone, schemaNode, null, false)));
        } else {
            setCallableStatementParameter(cs, incomingData, counter, paramName, oType, sqlType, fillBlankWithNulls, timeZone,
                    omitNulls, context);
        }
    }

    /**
     * Binds one parameter element according to its schema type oType, using sqlType only for
     * setNull. Checks run in order: no incoming data binds nothing. A missing element binds a null
     * string only when fillBlankWithNulls is set and oType is xs:string, and otherwise binds
     * nothing. xsi:nil="true" binds SQL NULL. An empty value binds NULL under omitNulls and ""
     * otherwise. Any other value is cast from its first atom to the Java type that oType names.
     * xs:IDREF and unlisted types leave the parameter unbound.
     */
    public static void setCallableStatementParameter(
            PreparedStatement cs,
            XiNode incomingData, // Outer container xml =
            // parameters ( .... )
            int counter,
            String paramName, // parameter name e.g p1
            SmType oType, // data type e.g int, decimal,
            // varchar
            int sqlType,
            boolean fillBlankWithNulls,
            String timeZone,
            boolean omitNulls,
            ProcessContext context)
            throws Exception {
        if (incomingData == null)
            return;

        XiNode datastring = (XiNode) XiChild.getChild(incomingData, ExpandedName.makeName(NoNamespace.URI, paramName));

        if (datastring == null) {
            if (fillBlankWithNulls) {
                if ((oType != null) && (oType == XSDL.STRING))
                    cs.setString(counter, null);
            }
            return;
        }

        XmlTypedValue xmlTV = datastring.getAttributeTypedValue(XSDL.ENAME_ATTR_NIL);
        if (xmlTV != null) {
            if (xmlTV.toString().equals(XsBoolean.TRUE.toString())) {
                cs.setNull(counter, sqlType);
                return;
            }
        }

        // Example: an empty p1 element binds the empty string when omitNulls is false, and SQL
        // NULL of sqlType when it is true.
        if (datastring.getTypedValue().isEmpty()) {
            if (omitNulls) {
                cs.setNull(counter, sqlType);
            } else {
                cs.setString(counter, "");
            }
            return;
        }

        // Only the first atom is used. The statement's connection is needed below to create LOB
        // objects and to detect the driver.
        XmlAtomicValue em = datastring.getTypedValue().getAtom(0);
        Connection conn = cs.getConnection();

        // NMTOKENS covers the ARRAY and STRUCT codes as mapped by sqlTypeToSmType. The text is
        // bound as a string, and empty text becomes NULL only under omitNulls.
        if (oType == XSDL.NMTOKENS) { // Nmtokens
            String temp = em.castAsString();
            if (temp.equals("") && omitNulls) {
                cs.setNull(counter, sqlType);
            } else {
                cs.setString(counter, temp);
            }
        } else if (oType == XSDL.INTEGER) {
            // xs:integer is unbounded, so the value is bound through a BigDecimal built from its
            // decimal text rather than as an int or long.
            cs.setBigDecimal(counter, new BigDecimal(em.castAsInteger().toString()));
        } else if (oType == XSDL.INT) {
            cs.setInt(counter, em.castAsInt());
        } else if (oType == XSDL.BASE64_BINARY) {
            // The decoded bytes are wrapped in a stream and bound together with their exact
            // length.
            byte[] byteValue = em.castAsBase64Binary();
            cs.setBinaryStream(counter, new ByteArrayInputStream(byteValue), byteValue.length);
        } else if (oType == XSDL.BOOLEAN) {
            cs.setBoolean(counter, em.castAsBoolean());
        } else if (oType == XSDL.STRING) {
            String temp = em.castAsString();

            if (temp.equals("") && omitNulls) {
                cs.setNull(counter, sqlType);
            } else {
                cs.setString(counter, temp);
            }
        } else if (oType == XSDL.DATE) {
            // getTimeDefaultTZ fixes the instant. The optional offset then moves it by the gap
            // between the configured zone and the JVM zone.
            long val_l = getTimeDefaultTZ(em.castAsDate());

            // Only adjust the time if the user specifies
            // a timezone in the config.
            if (timeZone != null)
                val_l += getTimeZoneOffset(timeZone, val_l, false);
            cs.setDate(counter, new java.sql.Date(val_l));
        } else if (oType == XSDL.DECIMAL) {
            cs.setBigDecimal(counter, em.castAsDecimal());
        } else if (oType == XSDL.DOUBLE) {
            cs.setDouble(counter, em.castAsDouble());
        } else if (oType == XSDL.FLOAT) {
            cs.setFloat(counter, em.castAsFloat());
        } else if (oType == XSDL.IDREF) {
            // IDREF values are not bound.
        } else if (oType == XSDL.SHORT) {
            cs.setShort(counter, em.castAsShort());
        } else if (oType == XSDL.TIME) {
            long val_l = getTimeDefaultTZ(em.castAsTime());
            // Only adjust the time if the user specifies a timezone in the config.
            if (timeZone != null)
                val_l += getTimeZoneOffset(timeZone, val_l, false);
            cs.setTime(counter, new Time(val_l));
        } else if (oType == XSDL.DATETIME) {
            long val_l = getTimeDefaultTZ(em.castAsDateTime());

            if (timeZone != null) {
                // The plugin property bw.plugin.jdbc.handleTimezoneOffset, which defaults to true,
                // chooses between adding the millisecond offset and re-reading the wall-clock
                // fields in the JVM zone through adjustTimeForZone.
                if (PluginProperties.getBoolean("bw.plugin.jdbc.handleTimezoneOffset", true)) {
                    val_l += getTimeZoneOffset(timeZone, val_l, false);
                } else {
                    val_l = adjustTimeForZone(timeZone, val_l, false);
                }
            }
            cs.setTimestamp(counter, new java.sql.Timestamp(val_l));
        } else if (oType == JDBCPluginConstants.SQLTimeStamp) {
            long val_l = getTimeDefaultTZ(em.castAsDateTime());
            if (timeZone != null)
                val_l += getTimeZoneOffset(timeZone, val_l, false);
            cs.setTimestamp(counter, new java.sql.Timestamp(val_l));
        } else if (oType == JDBCPluginConstants.BlobType || oType == JDBCPluginConstants.ClobType
                || oType == JDBCPluginConstants.NclobType || oType == JDBCPluginConstants.SQLXMLType) {
            // LOB handling depends on the driver, detected from the connection's class name.
            // Oracle connections get a driver LOB from JDBCMetadata, which is also registered with
            // the JDBCProcessResource held under the invocation name plus JDBC_LOB_FREE. A class
            // name containing "mysql" gets the raw bytes, and any other driver gets the plugin's
            // ByteArrayBlob. The context must hold that resource whenever an Oracle LOB, an NCLOB
            // or an SQLXML value is bound, because the looked-up resource is used without a null
            // check.
            if (oType == JDBCPluginConstants.BlobType) {
                byte[] byteValue = em.castAsBase64Binary();
                if ("oracle.jdbc.driver.OracleConnection".equals(conn.getClass().getName())
                        || conn.getClass().getName().contains("oracle.jdbc")) {
                    Object blobObj = JDBCMetadata.getOracleBLOB(byteValue, conn);
                    ((JDBCProcessResource) context.getHeldResource(context.getInvocationName() + JDBCProcessResource.JDBC_LOB_FREE))
                            .addBlobList(blobObj);
                    cs.setBlob(counter, (Blob) blobObj);
                } else if (conn.getClass().getName().contains("mysql"))
                    cs.setBytes(counter, byteValue);
                else
                    cs.setBlob(counter, new ByteArrayBlob(byteValue));
            } else if (oType == JDBCPluginConstants.ClobType) {
                String stringValue = em.castAsString();
                if ("oracle.jdbc.driver.OracleConnection".equals(conn.getClass().getName())
                        || conn.getClass().getName().contains("oracle.jdbc")) {
                    Object clobObj = JDBCMetadata.getOracleCLOB(stringValue, conn);
                    ((JDBCProcessResource) context.getHeldResource(context.getInvocationName() + JDBCProcessResource.JDBC_LOB_FREE))
                            .addClobList(clobObj);
                    cs.setClob(counter, (Clob) clobObj);
                } else {
                    cs.setClob(counter, new StringClob(stringValue));
                }
            } else if (oType == JDBCPluginConstants.NclobType) {
                String stringValue = em.castAsString();
                // NCLOB and SQLXML values are created by the connection for every driver, and each
                // is also registered with the held resource after binding.
                NClob nclob = conn.createNClob();
                nclob.setString(1, stringValue);
                cs.setNClob(counter, nclob);
                ((JDBCProcessResource) context.getHeldResource(context.getInvocationName() + JDBCProcessResource.JDBC_LOB_FREE))
                        .addNclobList(nclob);
            } else if (oType == JDBCPluginConstants.SQLXMLType) {
                String stringValue = em.castAsString();
                SQLXML sqlxml = conn.createSQLXML();
                sqlxml.setString(stringValue);
                cs.setSQLXML(counter, sqlxml);
                ((JDBCProcessResource) context.getHeldResource(context.getInvocationName() + JDBCProcessResource.JDBC_LOB_FREE))
                        .addSqlXmlList(sqlxml);
            }
        }
    }

    /**
     * Does nothing unless driverName is one of the eight bundled driver or data-source class
     * names. For those, the driver's extension connection class must be loadable, or
     * JDBCPluginException BW-JDBC-100007 is thrown. If the connection is an instance of that
     * class, its unlock(String) method is called reflectively with unlockPassword. Because of the
     * reflection, this class has no compile-time reference to the extension.
     */
    public static void merantUnlock(Connection c, String driverName) throws ActivityException, Exception {
        if (driverName != null
                && (driverName.equals("tibcosoftwareinc.jdbc.sqlserver.SQLServerDriver")
                        || driverName.equals("tibcosoftwareinc.jdbc.oracle.OracleDriver")
                        || driverName.equals("tibcosoftwareinc.jdbc.sybase.SybaseDriver")
                        || driverName.equals("tibcosoftwareinc.jdbc.db2.DB2Driver")
                        || driverName.equals("tibcosoftwareinc.jdbcx.sqlserver.SQLServerDataSource")
                        || driverName.equals("tibcosoftwareinc.jdbcx.oracle.OracleDataSource")
                        || driverName.equals("tibcosoftwareinc.jdbcx.sybase.SybaseDataSource") || driverName
                            .equals("tibcosoftwareinc.jdbcx.db2.DB2DataSource"))) {
            Object extConnection = null;
            Class c2;
            try {
                c2 = Class.forName("com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection");
            } catch (ClassNotFoundException e) {
                throw new JDBCPluginException("BW-JDBC-100007");
            }

            if (c2.isInstance(c)) {
                extConnection = c2.cast(c);

                c2.getMethod("unlock", new Class[] { java.lang.String.class }).invoke(extConnection,
                        new Object[] { unlockPassword });
            }
        }
    }

    /**
     * Maps an Oracle type name, compared in upper case, to a java.sql.Types code or one of the
     * plugin's Oracle codes. DATE and TIMESTAMP both map to TIMESTAMP, NUMBER and FLOAT both map
     * to NUMERIC, PL/SQL BOOLEAN maps to BIT, and TABLE or VARRAY map to ORACLE_TABLE. An unknown
     * name throws InvalidSQLTypeException carrying the original text.
     */
    public static int oracleToSQLDatatype(String type, String typeName) throws Exception {
        String type1 = type.toUpperCase();
        String typeName1 = (typeName == null) ? null : typeName.toUpperCase();
        if (type1.equals("CHAR"))
            return java.sql.Types.CHAR;
        if (type1.equals("VARCHAR2"))
            return java.sql.Types.VARCHAR;
        if (type1.equals("LONG"))
            return java.sql.Types.LONGVARCHAR;
        if (type1.equals("NUMBER"))
            return java.sql.Types.NUMERIC;
        if (type1.equals("NCHAR"))
            return java.sql.Types.NCHAR;
        if (type1.equals("NVARCHAR") || type1.equals("NVARCHAR2"))
            return java.sql.Types.NVARCHAR;
        if (type1.equals("RAW"))
            return java.sql.Types.BINARY;
        if (type1.equals("LONGRAW"))
            return java.sql.Types.LONGVARBINARY;
        if (type1.equals("DATE"))
            return java.sql.Types.TIMESTAMP;
        if (type1.equals("BLOB"))
            return java.sql.Types.BLOB;
        if (type1.equals("CLOB"))
            return java.sql.Types.CLOB;
        if (type1.equals("NCLOB"))
            return java.sql.Types.NCLOB;
        if (type1.equals("SQLXML"))
            return java.sql.Types.SQLXML;
        if (type1.equals("FLOAT"))
            return java.sql.Types.NUMERIC;
        if (type1.equals("REF CURSOR"))
            return JDBCPluginConstants.ORACLE_REFCURSOR; // Oracle specific.
        if (type1.equals("PL/SQL RECORD"))
            return JDBCPluginConstants.ORACLE_PLSQL_RECORD; // Oracle specific.
        if (type1.equals("PL/SQL BOOLEAN"))
            return java.sql.Types.BIT;
        if (type1.equals("ROWID"))
            return JDBCPluginConstants.ORACLE_ROW_ID;
        if (type1.equals("TIMESTAMP"))
            return java.sql.Types.TIMESTAMP;
        if (type1.equals("OBJECT"))
            return JDBCPluginConstants.ORACLE_OBJECT;
        if (type1.equals("TABLE") || type1.equals("VARRAY"))
            return JDBCPluginConstants.ORACLE_TABLE;
        if (type1.equals("BINARY_INTEGER"))
            return java.sql.Types.INTEGER;
        throw new InvalidSQLTypeException(type);
    }

    /**
     * Returns false when the name-normalized lower-case text starts with insert, delete, update or
     * select, and also for any text with at most one '?'; otherwise it returns true. The '?' test
     * runs on the original text. Example: a procedure call text with two '?' returns true, and the
     * same text with one '?' returns false.
     */
    public static boolean decideOptional(String key) {
        String query = key;
        key = XMLNameUtilities.makeValidName(key.toLowerCase());
        if (key.startsWith("insert") || key.startsWith("delete") || key.startsWith("update") || key.startsWith("select"))
            return false;
        else if (query.indexOf('?') == query.lastIndexOf('?'))
            return false;
        return true;
    }

    /**
     * Builds the JDBC escape text for a stored procedure call. Each IN, INOUT, OUT and result
     * parameter adds one '?' to a single comma list, while a return parameter adds the leading "?
     * =" instead of a slot. Example: parameters RETURN, IN and OUT for procedure P, package K and
     * database D, on a driver not excluded below, give "{ ? = call D.K.P(?,?)}". With no counted
     * parameters, the text ends in "}" without parentheses.
     */
    public static String buildCallStatement(final String callName, final String packageName, final String databaseName,
            Connection c, ActivityContext context, final String schemaFromQuery, String driverName,
            StoredProcedureParameterInfo[] params) throws Exception {
        int paramCount = 0;
        boolean hasReturn = false;
        // Return parameters are tracked separately, and any other column kind, such as
        // procedureColumnUnknown, is ignored.
        for (int i = 0; i < params.length; i++) {
            final int type = params[i].colType;
            switch (type) {
            case DatabaseMetaData.procedureColumnIn:
                paramCount++;
                break;
            case DatabaseMetaData.procedureColumnInOut:
                paramCount++;
                break;
            case DatabaseMetaData.procedureColumnResult:
                paramCount++;
                break;
            case DatabaseMetaData.procedureColumnOut:
                paramCount++;
                break;
            case DatabaseMetaData.procedureColumnReturn:
                hasReturn = true;
                break;
            }
        }
        final String rootProcName = JDBCMetadata.getProcName(callName);
        String fullProcName = rootProcName;

        // The package prefix is skipped for the three driver names listed, and the database prefix
        // is skipped only for one of them.
        if (packageName != null && !packageName.equals("") && !driverName.equals("com.sybase.jdbc2.jdbc.SybDriver")
                && !driverName.equals("tibcosoftwareinc.jdbc.sybase.SybaseDriver")
                && !driverName.equals("tibcosoftwareinc.jdbc.sqlserver.SQLServerDriver"))
            fullProcName = packageName + "." + fullProcName;
        if (databaseName != null && !databaseName.equals("") && !driverName.equals("tibcosoftwareinc.jdbc.sybase.SybaseDriver"))
            fullProcName = databaseName + "." + fullProcName;

        boolean useFullName = false;
        final boolean checkforDB2Driver = checkforDB2Driver(driverName);
        // Any exception while reading the property leaves useFullName false.
        try {
            useFullName = Boolean.valueOf(System.getProperty(mainframeCallProcedureProperty, "false")).booleanValue();
        } catch (Exception e) {

        }
        boolean useDatabaseName = (databaseName != null && !databaseName.equals(""));
        // With the property set, checkforDB2Driver accepting the driver and both names present,
        // the order becomes package.database.procedure. For example, package K and database D give
        // K.D.P.
        if (useDatabaseName && packageName != null && !packageName.equals("") && useFullName && checkforDB2Driver) {
            fullProcName = packageName + "." + databaseName + "." + rootProcName;
        }
        String prep = hasReturn ? "{ ? = call " + fullProcName : "{ call " + fullProcName;

        if (paramCount == 0)
            return prep + "}";
        prep += "(?";
        for (int i = 1; i < paramCount; i++)
            prep = prep + ",?";
        return prep + ")}";
    }

    /**
     * Tests the lower-cased driver name for "db2" first appearing at index 2 or later. For
     * example, "x.db2.Driver" has it at index 2 and returns true.
     */
    public static boolean checkforDB2Driver(String driverName) {
        if (driverName.toLowerCase().indexOf("db2") > 1) {
            return true;
        }
        return false;
    }

    /**
     * Binds a placeholder for one parameter. The two Oracle composite codes get a typed SQL NULL
     * with the STRUCT or ARRAY code and currentFullRootName as the user-defined type name. Every
     * other code goes to the three-argument form.
     */
    public static void setDummyValue(PreparedStatement pstmt, int paramNumber, int type, String currentFullRootName)
            throws Exception {
        if (type == JDBCPluginConstants.ORACLE_OBJECT) {
            pstmt.setNull(paramNumber, java.sql.Types.STRUCT, currentFullRootName);
        } else if (type == JDBCPluginConstants.ORACLE_TABLE) {
            pstmt.setNull(paramNumber, java.sql.Types.ARRAY, currentFullRootName);
        } else {
            setDummyValue(pstmt, paramNumber, type);
        }

    }

    /**
     * Binds a placeholder of the right kind for each code. Numeric codes get zero, BIT gets false,
     * and character codes and STRUCT get an empty string. Binary codes and BLOB get a one-byte
     * array, CLOB, NCLOB and SQLXML get a single space, and DATE, TIME and TIMESTAMP get a
     * java.sql.Date. JAVA_OBJECT and OTHER get a new Object, NULL gets setNull, and ARRAY and REF
     * bind null. Unlisted codes throw InvalidSQLTypeException.
     */
    public static void setDummyValue(PreparedStatement pstmt, int paramNumber, int type) throws Exception {
        if (type == java.sql.Types.ARRAY) {
            pstmt.setArray(paramNumber, null);
        } else if (type == java.sql.Types.BIGINT) {
            pstmt.setBigDecimal(paramNumber, new BigDecimal(0));
        } else if (type == java.sql.Types.BINARY) {
            pstmt.setBytes(paramNumber, new byte[1]);
        } else if (type == java.sql.Types.BIT) {
            pstmt.setBoolean(paramNumber, false);
        } else if (type == java.sql.Types.BLOB) {
            pstmt.setBytes(paramNumber, new byte[1]);
        } else if (type == java.sql.Types.CHAR) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.CLOB) {
            pstmt.setClob(paramNumber, new StringClob(" "));
        } else if (type == java.sql.Types.DATE) {
            Calendar c = Calendar.getInstance();
            c.set(1970, 0, 01);
            pstmt.setDate(paramNumber, new java.sql.Date(c.getTime().getTime()));
        } else if (type == java.sql.Types.DECIMAL) {
            pstmt.setBigDecimal(paramNumber, new BigDecimal(0));
        } else if (type == java.sql.Types.DISTINCT) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.DOUBLE) {
            pstmt.setDouble(paramNumber, 0);
        } else if (type == java.sql.Types.FLOAT) {
            pstmt.setFloat(paramNumber, 0);
        } else if (type == java.sql.Types.INTEGER) {
            pstmt.setInt(paramNumber, 0);
        } else if (type == java.sql.Types.JAVA_OBJECT) {
            pstmt.setObject(paramNumber, new Object());
        } else if (type == java.sql.Types.LONGVARBINARY) {
            pstmt.setBytes(paramNumber, new byte[1]);

        } else if (type == java.sql.Types.LONGVARCHAR) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.LONGNVARCHAR) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.NCHAR) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.NCLOB) {
            NClob nclob = pstmt.getConnection().createNClob();
            nclob.setString(1, " ");
            pstmt.setNClob(paramNumber, nclob);
        } else if (type == java.sql.Types.NULL) {
            pstmt.setNull(paramNumber, type);
        } else if (type == java.sql.Types.NUMERIC) {
            pstmt.setBigDecimal(paramNumber, new BigDecimal(0));
        } else if (type == java.sql.Types.NVARCHAR) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.OTHER) {
            pstmt.setObject(paramNumber, new Object());
        } else if (type == java.sql.Types.REAL) {
            pstmt.setFloat(paramNumber, 0);
        } else if (type == java.sql.Types.REF) {
            pstmt.setRef(paramNumber, null);
        } else if (type == java.sql.Types.SMALLINT) {
            pstmt.setShort(paramNumber, (short) 0);
        } else if (type == java.sql.Types.SQLXML) {
            SQLXML sqlxml = pstmt.getConnection().createSQLXML();
            sqlxml.setString(" ");
            pstmt.setSQLXML(paramNumber, sqlxml);
        } else if (type == java.sql.Types.STRUCT) {
            pstmt.setString(paramNumber, "");
        } else if (type == java.sql.Types.TIME) {
            Calendar c = Calendar.getInstance();
            c.set(1970, 0, 01);
            pstmt.setDate(paramNumber, new java.sql.Date(c.getTime().getTime()));
        } else if (type == java.sql.Types.TIMESTAMP) {
            Calendar c = Calendar.getInstance();
            c.set(1970, 0, 01);
            pstmt.setDate(paramNumber, new java.sql.Date(c.getTime().getTime()));
        } else if (type == java.sql.Types.TINYINT) {
            pstmt.setShort(paramNumber, (short) 0);
        } else if (type == java.sql.Types.VARBINARY) {
            pstmt.setBytes(paramNumber, new byte[1]);
        } else if (type == java.sql.Types.VARCHAR || type == java.sql.Types.NCHAR) {
            pstmt.setString(paramNumber, "");
        } else
            throw new InvalidSQLTypeException(new Integer(type).toString());
    }

    /**
     * Returns the offset in milliseconds between the desired time zone and
     * the default time zone at the given time, including daylight saving time.
     */
    private static int getTimeZoneOffset(String desiredTimeZone, long dateTime, boolean isreturningOutParam) {
        // Example: a desired zone with a raw offset of +02:00 and a JVM zone of -05:00 start at
        // 25200000 ms. If only the JVM zone is in daylight time, its 3600000 ms saving is
        // subtracted, giving 21600000. For "GMT" or "UTC" that saving is kept unless
        // isreturningOutParam is set. TimeZone.getTimeZone resolves an unknown ID to GMT.
        if (desiredTimeZone == null)
            return 0;

        TimeZone tz = TimeZone.getTimeZone(desiredTimeZone);
        TimeZone defTZ = TimeZone.getDefault();
        int deltaRawOffset = tz.getRawOffset() - defTZ.getRawOffset();
        int dstSavings1 = 3600000, dstSavings2 = 3600000;

        // Both zones' savings come from getDSTSavings called reflectively. If the method is
        // missing, the zones are cast to SimpleTimeZone instead, and any other failure keeps the
        // one-hour defaults.
        try {
            // getDSTSavings is looked up reflectively; SimpleTimeZone is the fallback.
            Class timeZoneClass = Class.forName("java.util.TimeZone");
            Method getDSTSavings = timeZoneClass.getMethod("getDSTSavings", null);
            dstSavings1 = ((Integer) getDSTSavings.invoke(tz, null)).intValue();
            dstSavings2 = ((Integer) getDSTSavings.invoke(defTZ, null)).intValue();
        } catch (NoSuchMethodException e) {
            dstSavings1 = ((SimpleTimeZone) tz).getDSTSavings();
            dstSavings2 = ((SimpleTimeZone) defTZ).getDSTSavings();
        } catch (Exception e) { // Other exception 
        }

        // The local DST part is kept for GMT/UTC unless an output parameter is read.
        if (defTZ.inDaylightTime(new Date(dateTime))) {

            if (!(desiredTimeZone.equals("GMT") || desiredTimeZone.equals("UTC")) || isreturningOutParam) {
                deltaRawOffset -= dstSavings2;
            }
        }
        // The desired zone's saving is added whenever that zone is in daylight time at the
        // instant, whatever the GMT/UTC rule above decided.
        if (tz.inDaylightTime(new Date(dateTime)))
            deltaRawOffset += dstSavings1;

        return deltaRawOffset;
    }

    /**
     * Moves an instant by re-reading its wall-clock fields in another zone. For input binding, the
     * fields read in the configured zone are reapplied in the JVM zone; for out parameters the
     * direction is reversed.
     */
    private static long adjustTimeForZone(String timeZone, long val_l, boolean calledFromOutParam) {
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        TimeZone defTZ = TimeZone.getDefault();
        long newTime = 0;
        if (calledFromOutParam)
            newTime = shiftTimeBetweenZones(defTZ, tz, val_l);
        else
            newTime = shiftTimeBetweenZones(tz, defTZ, val_l);
        return newTime;
    }

    /**
     * Reads the fields from year down to millisecond of origTime in origTZ and returns the instant
     * at which newTZ shows those same fields. Example: an instant that reads 12:00 in a UTC+02:00
     * zone becomes the instant that reads 12:00 in UTC-05:00, seven hours later.
     */
    private static long shiftTimeBetweenZones(TimeZone origTZ, TimeZone newTZ, long origTime) {
        Calendar calOrigTZ = Calendar.getInstance(origTZ);
        calOrigTZ.setTimeInMillis(origTime);

        int year = calOrigTZ.get(Calendar.YEAR);
        int month = calOrigTZ.get(Calendar.MONTH);
        int date = calOrigTZ.get(Calendar.DATE);
        int hourOfDay = calOrigTZ.get(Calendar.HOUR_OF_DAY);
        int minute = calOrigTZ.get(Calendar.MINUTE);
        int second = calOrigTZ.get(Calendar.SECOND);
        int millSecs = calOrigTZ.get(Calendar.MILLISECOND);

        Calendar calNewZone = Calendar.getInstance(newTZ);
        calNewZone.set(year, month, date, hourOfDay, minute, second);
        // The six-field set leaves the millisecond that getInstance captured, so the millisecond
        // has to be set separately.
        calNewZone.set(Calendar.MILLISECOND, millSecs);
        return calNewZone.getTimeInMillis();
    }

    /**
     * Reads a whole ResultSet into XML and builds a matching schema. The types are named ResultSet
     * and Record followed by parIndex, for example ResultSet2 with a repeating Record2. Each
     * column becomes one element, required for columnNoNulls and optional otherwise, typed through
     * sqlTypeToSmType. When inputType is given, an optional any-type element of the same ResultSet
     * name is added to it and returned as rsOriginalElement. Each row becomes a record under
     * rsNode, and the result set is closed after the last row.
     */
    public static TempResultSet createAndPopulateResultSet(ResultSet rset, MutableType inputType, int parIndex, String timeZone,
            final String queryName, final String driverName, boolean state) throws Exception {
        boolean isSybase = false;
        // isSybase is set only for an exact match on one driver class name, and it turns off the
        // type-name refinements in sqlTypeToSmType.
        if (driverName.equals("com.sybase.jdbc2.jdbc.SybDriver"))
            isSybase = true;

        ResultSetMetaData metaData = rset.getMetaData();
        int columnCount = metaData.getColumnCount();

        String rsString = "ResultSet" + parIndex;
        String recordString = "Record" + parIndex;

        MutableElement originalElementToRegister = null;
        if (inputType != null) {
            originalElementToRegister = MutableSupport.addOptionalLocalElement(inputType, rsString, XSDL.ANY_TYPE);
        }

        // create schema
        MutableSchema sm = SmFactory.newInstance().createMutableSchema();
        sm.setFlavor(DTDFlavor.FLAVOR);
        MutableType rsType = (MutableType) MutableSupport.createType(sm, rsString);
        MutableType recordType = (MutableType) MutableSupport.createType(sm, recordString);
        MutableElement rootType = (MutableElement) MutableSupport.createElement(sm, "ROOT", rsType);

        int extraColumns = 0;
        // Iterate through the columns to fill in information
        for (int rColumn = 1; rColumn <= columnCount; rColumn++) {
            String currentColumnName = metaData.getColumnName(rColumn);
            String currentColumn;
            // Empty column names get generated names, OutputColumn1, OutputColumn2 and so on in
            // column order, while other names are converted into valid XML names.
            if (currentColumnName != null && currentColumnName.equals(""))
                currentColumn = "OutputColumn" + ++extraColumns;
            else
                currentColumn = XMLNameUtilities.makeValidName(currentColumnName);

            boolean rCanBeNull = false;

            final int isNullable = metaData.isNullable(rColumn);
            switch (isNullable) {
            case ResultSetMetaData.columnNoNulls:
                rCanBeNull = false;
                break;
            case ResultSetMetaData.columnNullable:
                rCanBeNull = true;
                break;
            case ResultSetMetaData.columnNullableUnknown:
                rCanBeNull = true;
                break;
            default:
                rCanBeNull = true;
            }

            if (!rCanBeNull) {
                MutableSupport.addRequiredLocalElement(recordType, currentColumn, sqlTypeToSmType(metaData, rColumn, isSybase,
                        driverName));
            } else {
                MutableSupport.addOptionalLocalElement(recordType, currentColumn, sqlTypeToSmType(metaData, rColumn, isSybase,
                        driverName));
            }

        } // for

        MutableElement rsElement = (MutableElement) MutableSupport.addRepeatingLocalElement(rsType, recordString, recordType);
        sm.lock();

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode rsNode = xiFactory.createElement(ExpandedName.makeName(NoNamespace.URI, rsString));
        Vector vector = new Vector();

        while (rset.next()) {
            XiNode recordNode = xiFactory.createElement(ExpandedName.makeName(NoNamespace.URI, recordString));
            // The counter restarts for every row, so the generated names match those used in the
            // schema.
            extraColumns = 0;

            for (int i = 1; i <= columnCount; i++) {

                final String currentColumnName = metaData.getColumnName(i);
                String currentColumn;
                final String originalColName = currentColumnName;
                if (currentColumnName != null && currentColumnName.equals(""))
                    currentColumn = "OutputColumn" + ++extraColumns;
                else
                    currentColumn = XMLNameUtilities.makeValidName(currentColumnName);

                XiNode aNewNode = xiFactory.createElement(ExpandedName.makeName(NoNamespace.URI, currentColumn));
                // setColumnValue returns false for a value it leaves out, and such a column is
                // simply absent from that record.
                if (setColumnValue(sqlTypeToSmType(metaData, i, isSybase, driverName), aNewNode, originalColName, rset,
                        (CallableStatement) null, -1, currentColumn, false, timeZone, false, state))
                    recordNode.appendChild(aNewNode);
            }

            rsNode.appendChild(recordNode);
            vector.add(recordNode);
        }
        rset.close();

        // arr holds the same record nodes that were appended under rsNode, in row order.
        XiNode[] arr = new XiNode[vector.size()];
        for (int j = 0; j < vector.size(); j++)
            arr[j] = (XiNode) vector.elementAt(j);

        TempResultSet p = new TempResultSet();
        p.resultSet = true;
        p.recordName = recordString;
        p.rsName = rsString;
        p.arr = arr;
        p.rsType = rsType;
        p.rsOriginalElement = originalElementToRegister;
        p.rsNode = rsNode;

        return p;
    } // createAndPopulateResultSet

    /**
     * @param fetchAmount -- how many rows to fetch before returning, 0
     * means fetch all rows. If the resultset has not actually
     * returned the requested number of rows, the ResultSet will
     * be closed.
     */
    public static XiNode resultSetToXiNode(ArrayList columnModels, ResultSetInfo rsInfo, SmElement inputElement, String tagName,
            String timeZone, boolean state, final String driverName, int fetchAmount, boolean closeCursorOnEnd) throws Exception {
        // Reads rows into a document whose root element is named after inputElement, with one
        // Record child per row. Column types come from columnModels, except that a model with
        // children takes the live type code and name from the metadata. With fetchAmount N above
        // zero, at most N rows are read and a lastSubset element reports whether the end was
        // reached. When exactly N rows remain, it reports false, and the next call reports true
        // with no records. A negative fetchAmount reads nothing and reports false.
        boolean isSybase = false;
        if (driverName.equals("com.sybase.jdbc2.jdbc.SybDriver"))
            isSybase = true;

        // Record and column elements are created in no namespace.
        String rsString = NoNamespace.URI;
        final XiFactory xiFactory = XiFactoryFactory.newInstance();
        final XiNode rsNode = xiFactory.createElement(inputElement.getExpandedName());

        final ResultSet rset = rsInfo.getResultSet();

        final ResultSetMetaData metaData = rset.getMetaData();
        final int columnCount = metaData.getColumnCount();

        final String[] strs = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            final String col = metaData.getColumnName(i + 1);
            strs[i] = col;

        }

        if (fetchAmount != 0) {
            boolean fullyReadResultSet = false;
            for (int j = 0; j < fetchAmount; j++) {
                // Running out of rows closes rsInfo at once, passing closeCursorOnEnd through.
                if (!rset.next()) {
                    fullyReadResultSet = true;
                    rsInfo.close(closeCursorOnEnd);
                    break;
                }
                final XiNode recordNode = xiFactory.createElement(ExpandedName.makeName(rsString, "Record"));
                int extraColumns = 0;
                for (int i = 0; i < columnCount; i++) {
                    final ResultSetColumnModel model = (ResultSetColumnModel) columnModels.get(i);
                    // In this paged branch, column names come from the models, while the read-all
                    // branch below uses the metadata names collected in strs.
                    final String origColName = model.getName();
                    int type = model.getTypeAsInt();
                    String typeName = model.getTypeAsString();

                    if (model.hasChildren()) {
                        type = metaData.getColumnType(i + 1);
                        typeName = metaData.getColumnTypeName(i + 1);
                    }

                    String currentColumn = null;
                    String originalColName = origColName;
                    if (origColName != null && origColName.equals(""))
                        currentColumn = "OutputColumn" + ++extraColumns;
                    else
                        currentColumn = XMLNameUtilities.makeValidName(origColName);
                                
                    final XiNode aNewNode = xiFactory.createElement(ExpandedName.makeName(rsString,currentColumn));
                    if (setColumnValue(model, inputElement, sqlTypeToSmType(metaData, i + 1, isSybase, driverName), aNewNode,
                            originalColName, rset, (CallableStatement) null, -1, currentColumn, false, timeZone, state, type, typeName))
                        recordNode.appendChild(aNewNode);
                }
                rsNode.appendChild(recordNode);
            }

            final XiNode lastSubsetNode = xiFactory.createElement(ExpandedName.makeName(rsString, "lastSubset"));
            if (fullyReadResultSet)// must have reached the end
                lastSubsetNode.setStringValue("true");
            else
                lastSubsetNode.setStringValue("false");

            rsNode.appendChild(lastSubsetNode);

        } else {
            // The read-all branch takes every remaining row and then closes rsInfo; it writes no
            // lastSubset element.
            while (rset.next()) {
                final XiNode recordNode = xiFactory.createElement(ExpandedName.makeName(rsString, "Record"));
                int extraColumns = 0;
                for (int i = 0; i < columnCount; i++) {

                    final ResultSetColumnModel model = (ResultSetColumnModel) columnModels.get(i);
                    final String origColName = strs[i];
                    int type = model.getTypeAsInt();
                    String typeName = model.getTypeAsString();

                    if (model.hasChildren()) {
                        type = metaData.getColumnType(i + 1);
                        typeName = metaData.getColumnTypeName(i + 1);
                    }

                    String currentColumn = null;
                    String originalColName = origColName;
                    if (origColName != null && origColName.equals(""))
                        currentColumn = "OutputColumn" + ++extraColumns;
                    else
                        currentColumn = XMLNameUtilities.makeValidName(origColName);

                    final XiNode aNewNode = xiFactory.createElement(ExpandedName.makeName(rsString,currentColumn));
                    if (setColumnValue(model, inputElement, sqlTypeToSmType(metaData, i + 1, isSybase, driverName), aNewNode,
                            originalColName, rset, (CallableStatement) null, -1, currentColumn, false, timeZone, state, type, typeName))
                        recordNode.appendChild(aNewNode);
                }
                rsNode.appendChild(recordNode);
            }
            rsInfo.close(closeCursorOnEnd);
        }

        // The root element is placed in a new document node, and that document node is what the
        // method returns.
        final XiNode root = xiFactory.createDocument();
        root.appendChild(rsNode);
        return root;
    } // resultSetToXiNode

    public static void echoXiNode(XiNode node) throws Exception {
        echoXiNode(node, 0);
    }

    /**
     * Prints the tree to standard output, indented two spaces per level, and skips text nodes.
     * Both children and following siblings are reached by recursion, so call depth grows with the
     * number of siblings as well as with nesting depth.
     */
    public static void echoXiNode(XiNode node, int indent) throws Exception {
        if (node == null)
            return;
        if (node.getNodeKind().toString().equals("text"))
            return;

        final String name = (node.getName() == null) ? null : node.getName().toString();
        final String value = node.getStringValue();

        for (int i = 0; i < indent; i++)
            System.out.print("  ");
        System.out.println(name + " = " + value + " (" + node.getNodeKind() + ")");
        if (node.hasChildNodes())
            echoXiNode(node.getFirstChild(), indent + 1);
        if (node.hasNextSibling())
            echoXiNode(node.getNextSibling(), indent);
    }

    /**
     * Retrieves a value from rset, casts it as the type described by sqlType,
     * and sets the value of node.
     */
    public static void setColumnValue(final SmType sqlType, XiNode node, String colName, ResultSet rset,
            CallableStatement cstm, int colNum, String originalRemoveSpace, boolean state, String timeZone) throws Exception {
        // Reads with omitNulls off and determineNull on and discards the result, so a NULL read
        // where setColumnValue reports NULLs becomes xsi:nil="true".
        setColumnValue(sqlType, node, colName, rset, cstm, colNum, originalRemoveSpace, state, timeZone, false, true);
    }

    public static boolean setColumnValue(ResultSetColumnModel columnModel, SmElement inputElement, final SmType sqlType,
            XiNode node, String colName, ResultSet rset, CallableStatement cstm, int colNum, String originalRemoveSpace,
            boolean state, String timeZone, boolean omitNulls, int sqlTypeEnum, String typeName) throws Exception {

        rset.getStatement().getConnection();

        // STRUCT and ARRAY codes go to the object and collection readers. An exception there is
        // printed, and the column is reported as absent.
        if (sqlTypeEnum == java.sql.Types.STRUCT) {
            try {
                return oraObjectToXiNode(columnModel, colName, rset, cstm, colNum, node, timeZone);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
        if (sqlTypeEnum == java.sql.Types.ARRAY) {
            try {
                oraTableToXiNode(columnModel, colName, rset, cstm, colNum, node, timeZone);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        return setColumnValue(sqlType, node, colName, rset, cstm, colNum, originalRemoveSpace, state, timeZone, omitNulls, true);

    }

    public static boolean setColumnValue(ResultSetColumnModel columnModel, final SmType sqlType, XiNode node, String colName,
            ResultSet rset, CallableStatement cstm, int colNum, String originalRemoveSpace, boolean state, String timeZone,
            boolean omitNulls, boolean determineNull, String typeName, int sqlTypeEnum, Connection conn) throws Exception {

        // Uses the same dispatch as the fourteen-argument form but on the plugin's Oracle codes,
        // and exceptions propagate. A table column always reports true, even when nothing was
        // added.
        if (sqlTypeEnum == JDBCPluginConstants.ORACLE_OBJECT) {
            return oraObjectToXiNode(columnModel, colName, rset, cstm, colNum, node, timeZone);
        }
        if (sqlTypeEnum == JDBCPluginConstants.ORACLE_TABLE) {
            oraTableToXiNode(columnModel, colName, rset, cstm, colNum, node, timeZone);
        } else {
            setColumnValue(sqlType, node, colName, rset, cstm, colNum, originalRemoveSpace, state, timeZone, omitNulls,
                    determineNull);
        }
        return true;

    }

    public static boolean oraObjectToXiNode(ResultSetColumnModel columnModel, String columnName, ResultSet rset,
            CallableStatement callStatement, int colNum, XiNode node, String timeZone) throws SQLException,
            XmlAtomicValueParseException, XmlAtomicValueCastException {
        // Returns true only if node ends up with at least one child, so a SQL NULL reports false.
        Object structSTRUCT = getColumnObject(rset, columnName, callStatement, colNum);

        if (structSTRUCT != null) {
            structToXiNode((Struct) structSTRUCT, columnModel, timeZone, node, null);
        }

        if (node.hasChildNodes()) {
            return true;
        } else {
            return false;
        }
    }

    public static void oraTableToXiNode(ResultSetColumnModel columnModel, String columnName, ResultSet rset,
            CallableStatement callStatement, int colNum, XiNode node, String timeZone) throws SQLException,
            XmlAtomicValueParseException, XmlAtomicValueCastException {
        // A SQL NULL array leaves node untouched. Both nesting flags are false, so arrayToXiNode
        // does not throw ExtraContainerException here.
        Object structARRAY = getColumnObject(rset, columnName, callStatement, colNum);

        if (structARRAY != null) {
            final Array array = (Array) structARRAY;
            try {
                arrayToXiNode(array, columnModel, timeZone, node, null, false, false);
            } catch (ExtraContainerException e) {
                // Should never get here because throwExceptionIfNested
                // is set to false.
            }
        }
    }

    /**
     * @param rset pass in null if you want to pull an object from a
     *        callablestatement with a colNum
     * @param callStatement pass in null if you want to pull an object from the
     *        resultset.
     * @param colNum -1 if you want to pull by column name.
     */
    private static Object getColumnObject(ResultSet rset, String columnName, CallableStatement callStatement, int colNum)
            throws SQLException {
        // colNum above zero reads by index, and colNum -1 together with a name reads by name; any
        // other combination returns null. When both sources are given, the result set is
        // preferred.
        Object value = null;

        if (colNum > 0) {
            if (rset != null) {
                value = rset.getObject(colNum);
            } else if (callStatement != null) {
                value = callStatement.getObject(colNum);
            }
        } else if ((colNum == -1) && (columnName != null)) {
            if (rset != null) {
                value = rset.getObject(columnName);
            } else if (callStatement != null) {
                value = callStatement.getObject(columnName);
            }
        }
        return value;
    }

    /**
     * If no node is passed in then one is created.
     */
    private static XiNode arrayToXiNode(Array value, ResultSetColumnModel columnModel, String timeZone, XiNode node,
            XiFactory xiFactory, boolean autoFlatten, boolean throwExceptionIfNesting) throws XmlAtomicValueParseException,
            SQLException, XmlAtomicValueCastException, ExtraContainerException {
        // Writes each array element as a child of node, or of a new element named after
        // columnModel when node is null, in which case xiFactory must be supplied. The element
        // model is columnModel's first child; without one, the container is returned empty. If
        // autoFlatten or throwExceptionIfNesting is set, a scalar element type throws
        // ExtraContainerException before any child is added. Null elements become xsi:nil
        // elements, STRUCT and ARRAY elements recurse, and scalars go through valueToXiNode.
        XiNode newNode = null;
        XiFactory xf = null;
        XiNode arrayNode = null;

        if (node != null) {
            xf = XiFactoryFactory.newInstance();
            arrayNode = node;
        } else {
            xf = xiFactory;
            arrayNode = xf.createElement(ExpandedName.makeName(columnModel.getName()));
        }

        Enumeration enumPath = columnModel.children();

        if (enumPath.hasMoreElements()) {
            ResultSetColumnModel model = (ResultSetColumnModel) enumPath.nextElement();
            Object[] objs = (Object[]) value.getArray();

            int arrayType = value.getBaseType();

            if ((autoFlatten || throwExceptionIfNesting)
                    && ((arrayType != java.sql.Types.STRUCT) && (arrayType != java.sql.Types.ARRAY))) {
                throw new ExtraContainerException();
            }

            for (Object obj : objs) {
                if (obj == null) {
                    newNode = xf.createElement(ExpandedName.makeName(model.getName()));
                    newNode.setAttributeTypedValue(XSDL.ENAME_ATTR_NIL, XsBoolean.TRUE);

                } else if (arrayType == java.sql.Types.STRUCT) {
                    // When flattening, each struct element uses columnModel itself instead of the
                    // element model.
                    if (autoFlatten)
                        model = columnModel;

                    newNode = structToXiNode((Struct) obj, model, timeZone, null, xf);

                } else if (arrayType == java.sql.Types.ARRAY) {
                    if (autoFlatten)
                        model = columnModel;

                    // Inner arrays are never flattened, but they inherit the nesting check, so an
                    // inner array of scalars aborts a flattening attempt.
                    newNode = arrayToXiNode((Array) obj, model, timeZone, null, xf, false, autoFlatten
                            || throwExceptionIfNesting);
                } else {
                    newNode = valueToXiNode(model.getSmType(), obj, model, timeZone);
                }
                arrayNode.appendChild(newNode);
            }

            return arrayNode;
        } else {
            return arrayNode;
        }
    }

    /**
     * If no node is passed in then one is created.
     */
    private static XiNode structToXiNode(Struct value, ResultSetColumnModel columnModel, String timeZone, XiNode node,
            XiFactory xiFactory) throws SQLException, XmlAtomicValueParseException, XmlAtomicValueCastException {
        // Writes a struct's attributes as children of node, or of a new element named after
        // columnModel. Attributes pair with columnModel's child models by position. Pairing stops
        // at the shorter list, surplus attributes are ignored, and leftover models become xsi:nil
        // elements. A null attribute array returns the container with no children, not even nil
        // elements.
        XiNode newNode = null;
        XiNode structNode = null;
        XiFactory xf = null;

        if (node != null) {
            xf = XiFactoryFactory.newInstance();
            structNode = node;
        } else {
            xf = xiFactory;
            structNode = xf.createElement(ExpandedName.makeName(columnModel.getName()));
        }

        Object[] objs = value.getAttributes();
        Enumeration enumPath = columnModel.children();

        if (objs == null)
            return structNode;

        for (int counter = 0; counter < objs.length && enumPath.hasMoreElements(); counter++) {
            newNode = null;

            final ResultSetColumnModel model = (ResultSetColumnModel) enumPath.nextElement();

            // A SQL NULL attribute becomes an empty element with xsi:nil set to true.
            if (objs[counter] == null) {
                newNode = xf.createElement(ExpandedName.makeName(model.getName()));
                newNode.setAttributeTypedValue(XSDL.ENAME_ATTR_NIL, XsBoolean.TRUE);
                structNode.appendChild(newNode);
            } else if (model.hasChildren()) {
                if (objs[counter] instanceof Struct) {
                    newNode = structToXiNode((Struct) objs[counter], model, timeZone, null, xf);
                    structNode.appendChild(newNode);
                } else if (objs[counter] instanceof Array) {
                    // An array column inside a struct: its elements are
                    // placed directly under the struct node.
                    Array c = (Array) objs[counter];
                    try {
                        // A collection attribute is first converted with autoFlatten, so its
                        // elements sit directly in the struct. A scalar element type throws
                        // ExtraContainerException, and the array is then kept as a single element
                        // named after the model.
                        newNode = arrayToXiNode(c, model, timeZone, null, xf, true, false);
                        // Take all the
                        // children of
                        // newNode, and place
                        // them here.
                        Iterator children = newNode.getChildren();
                        // The children are copied into a list first, so the removals below do not
                        // happen during the live iteration.
                        List l = new ArrayList();
                        while (children.hasNext())
                            l.add((XiNode) children.next());

                        Iterator kids = l.iterator();
                        while (kids.hasNext()) {
                            XiNode child = (XiNode) kids.next();
                            newNode.removeChild(child);
                            structNode.appendChild(child);
                        }
                    } catch (ExtraContainerException e) {
                        // Capture the ARRAY as a single xml element instead.
                        try {
                            newNode = arrayToXiNode(c, model, timeZone, null, xf, false, false);
                        } catch (ExtraContainerException e1) {
                        }
                        structNode.appendChild(newNode);
                    }
                }

            } else {
                // The CLOB and BLOB checks match on the class name, and each length is cast to int
                // for the substring or byte read.
                if (objs[counter].getClass().toString().contains("oracle.sql.CLOB")) {
                    // oracle.sql.CLOB, matched by class name
                    Clob clob = (Clob) objs[counter];
                    long sLong = clob.length();
                    newNode = xf.createElement(ExpandedName.makeName(model.getName()));
                    newNode.setStringValue(clob.getSubString(1, (int) sLong));
                } else if (objs[counter] instanceof NClob) {
                    NClob clob = (NClob) objs[counter];
                    long sLong = clob.length();
                    newNode = xf.createElement(ExpandedName.makeName(model.getName()));
                    newNode.setStringValue(clob.getSubString(1, (int) sLong));

                } else if (objs[counter] instanceof SQLXML) {
                    SQLXML xml = (SQLXML) objs[counter];
                    newNode = xf.createElement(ExpandedName.makeName(model.getName()));
                    newNode.setStringValue(xml.getString());
                } else if (objs[counter].getClass().toString().contains("oracle.sql.BLOB")) {
                    Blob c = (Blob) objs[counter];
                    newNode = xf.createElement(ExpandedName.makeName(model.getName()));
                    newNode.setTypedValue(new XsBase64Binary(c.getBytes(1, (int) c.length())));
                } else {
                    newNode = valueToXiNode(model.getSmType(), objs[counter], model, timeZone);
                }
                structNode.appendChild(newNode);
            }
        }

        // Remaining attributes without values are set to nil.
        while (enumPath.hasMoreElements()) {
            final ResultSetColumnModel model = (ResultSetColumnModel) enumPath.nextElement();
            XiNode xin = xf.createElement(ExpandedName.makeName(model.getName()));
            xin.setAttributeTypedValue(XSDL.ENAME_ATTR_NIL, XsBoolean.TRUE);
            structNode.appendChild(xin);
        }

        return structNode;
    }

    /**
     * Creates a node named after the model and sets its value.
     */
    private static XiNode valueToXiNode(SmType sqlType, Object obj, ResultSetColumnModel model, String timeZone)
            throws XmlAtomicValueParseException, XmlAtomicValueCastException {
        // Creates an element named after model and types obj by sqlType. Date and date-time values
        // are read as java.sql.Timestamp. Without timeZone, the JVM zone's offset at that instant
        // is attached; with one, the instant is moved back by getTimeZoneOffset and labelled with
        // that zone. Numbers and booleans are parsed from toString, so obj must be non-null for
        // them. Otherwise byte[] becomes base64 and anything else trimmed text, and a null obj
        // leaves the element empty.
        final XiFactory xiFactory = XiFactoryFactory.newInstance();
        final XiNode aNewNode = xiFactory.createElement(ExpandedName.makeName(model.getName()));

        if (sqlType == XSDL.DATE) {
            java.sql.Timestamp val = (Timestamp) obj;
            java.util.Date val1 = new java.util.Date(val.getTime());

            XsDate val2 = new XsDate(val1.getTime(), TimeZone.getDefault());

            if (val1 != null) {
                if (timeZone == null) {
                    XsDayTimeDuration zone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), val1);
                    aNewNode.setTypedValue(new XsDate(val1.getTime(), zone));
                } else {
                    int off = getTimeZoneOffset(timeZone, val1.getTime(), false);
                    aNewNode.setTypedValue(new XsDate(val1.getTime() - off, TimeZone.getTimeZone(timeZone)));
                }
            }
        } else if (sqlType == XSDL.DATETIME) {
            java.sql.Timestamp xx = (Timestamp) obj;
            if (xx != null) {
                if (timeZone == null) {
                    XsDayTimeDuration zone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), new Date(xx.getTime()));
                    aNewNode.setTypedValue(new XsDateTime(xx.getTime(), zone));
                } else {
                    // Example: with timeZone "GMT" and a JVM zone of UTC+01:00 outside daylight
                    // time, the offset is -3600000, so the instant moves one hour later before
                    // being labelled GMT. This undoes the addition the binding code makes for the
                    // same offset.
                    int off = getTimeZoneOffset(timeZone, xx.getTime(), false);
                    aNewNode.setTypedValue(new XsDateTime(new BigDecimal(xx.getTime() - off), TimeZone.getTimeZone(timeZone)));
                }
            }
        } else if (sqlType == XSDL.INTEGER) {
            aNewNode.setTypedValue(XsInteger.compile(obj.toString()));
        } else if (sqlType == XSDL.INT) {
            aNewNode.setTypedValue(new XsInt(Integer.parseInt(obj.toString())));
        } else if (sqlType == XSDL.BOOLEAN) {
            aNewNode.setTypedValue(new XsBoolean((Boolean.parseBoolean(obj.toString()))));
        } else if (sqlType == XSDL.DECIMAL) {
            aNewNode.setTypedValue(new XsDecimal(obj.toString()));
        } else if (sqlType == XSDL.DOUBLE || sqlType == XSDL.FLOAT) {
            aNewNode.setTypedValue(new XsDouble(obj.toString()));
        } else if (sqlType == XSDL.IDREF) {
            aNewNode.setTypedValue(new XmlUntypedAtomicValue(obj.toString()));
        } else if (sqlType == XSDL.SHORT) {
            aNewNode.setTypedValue(new XsShort(obj.toString()));
        } else {
            if (obj instanceof byte[]) {
                aNewNode.setTypedValue(new XsBase64Binary((byte[]) obj));
            } else if (obj != null) {
                aNewNode.setStringValue(obj.toString().trim());
                aNewNode.setType(sqlType);
            }

        }

        return aNewNode;
    }

    /**
     * Retrieves a value from rset (or cstm when rset is null), casts it as
     * the type described by sqlType, and sets the value of node.
     * 
     * Returns false if nothing was set on the node.
     */
    public static boolean setColumnValue(SmType sqlType, XiNode node, String colName, ResultSet rset,
            CallableStatement cstm, int colNum, String originalRemoveSpace, boolean state, String timeZone, boolean omitNulls,
            boolean determineNull) throws Exception {
        // deter marks a context where NULL is reported rather than dropped. It holds when state is
        // set, when the result-set column is columnNullable, and always for callable-statement
        // outputs. Each branch reads by column name from rset or by colNum from cstm, then calls
        // wasNull, which refers to that last read.
        boolean deter = false;
        if (state)
            deter = true;

        if (rset != null) {
            // findColumn needs colName to name a column of rset; an unknown name throws
            // SQLException before any value is read.
            if (rset.getMetaData().isNullable(rset.findColumn(colName)) == ResultSetMetaData.columnNullable)
                deter = true;
        } else
            deter = true; // nullable

        // Only attempt to set the node value if this was not an SQL null.
        boolean isNull = false;
        XmlTypedValue value = null;

        if (sqlType == XSDL.NMTOKENS) {
            if (rset != null) {
                final String sName = rset.getString(colName);
                if (sName != null)
                    value = new XsString(sName);
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                final String sName = cstm.getString(colNum);
                if (sName != null)
                    value = new XsString(sName);
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.INTEGER) {
            if (rset != null) {
                Object temp = rset.getObject(colName);
                if (temp != null)
                    value = XsInteger.compile(temp.toString());
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                Object temp = cstm.getObject(colNum);
                if (temp != null)
                    value = XsInteger.compile(temp.toString());
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.INT) {
            // Primitive getters return 0 or false for NULL. For xs:int, xs:boolean, double, float
            // and short, a value object therefore always exists, and only wasNull marks the NULL.
            if (rset != null) {
                value = new XsInt(rset.getInt(colName));
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                value = new XsInt(cstm.getInt(colNum));
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.BASE64_BINARY) {
            // The binary stream is read fully into memory through InputStreamHelper, while a
            // callable statement's output is read as a Blob instead.
            if (rset != null) {
                final InputStream is = rset.getBinaryStream(colName);
                if (is != null)
                    value = new XsBase64Binary(InputStreamHelper.inputStreamToByteArray(is));
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                final Blob blob = cstm.getBlob(colNum);
                if (blob != null)
                    value = new XsBase64Binary(blob.getBytes(1, (int) blob.length()));
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == JDBCPluginConstants.BlobType) {
            Blob blobValue = null;
            if (rset != null) {
                blobValue = rset.getBlob(colName);

                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                blobValue = cstm.getBlob(colNum);
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }

            // The Blob is read whole into memory, with its length cast to int.
            if (blobValue != null) {
                value = new XsBase64Binary(blobValue.getBytes(1, (int) blobValue.length()));
            }
        } else if (sqlType == JDBCPluginConstants.NclobType) {
            NClob nclobValue = null;

            if (rset != null) {
                nclobValue = rset.getNClob(colName);

                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                nclobValue = cstm.getNClob(colNum);
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }

            // A zero-length NCLOB gives an empty string rather than calling getSubString with a
            // length of zero.
            if (nclobValue != null) {
                long len = nclobValue.length();
                if (len >= 1)
                    value = new XsString(nclobValue.getSubString(1, (int) len));
                else
                    value = new XsString("");
            }
        } else if (sqlType == JDBCPluginConstants.SQLXMLType) {
            SQLXML sqlxmlValue = null;
            if (rset != null) {
                sqlxmlValue = rset.getSQLXML(colName);
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                sqlxmlValue = cstm.getSQLXML(colNum);
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }

            if (sqlxmlValue != null) {
                value = new XsString(sqlxmlValue.getString());
            }
        } else if (sqlType == JDBCPluginConstants.ClobType) {
            Clob clobValue = null;
            if (rset != null) {
                clobValue = rset.getClob(colName);

                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                clobValue = cstm.getClob(colNum);
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }

            if (clobValue != null) {
                long len = clobValue.length();
                if (len >= 1)
                    value = new XsString(clobValue.getSubString(1, (int) len));
                else
                    value = new XsString("");
            }
        } else if (sqlType == XSDL.BOOLEAN) {
            if (rset != null) {
                value = new XsBoolean(rset.getBoolean(colName));
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                value = new XsBoolean(cstm.getBoolean(colNum));
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.STRING) {
            if (rset != null) {
                final String sName = rset.getString(colName);
                if (sName != null)
                    value = new XsString(sName);
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                final String sName = cstm.getString(colNum);
                if (sName != null)
                    value = new XsString(sName);
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.DATE) {
            final java.sql.Date val1 = (rset != null) ? rset.getDate(colName) : cstm.getDate(colNum);
            if (val1 != null) {
                if (timeZone == null) {
                    XsDayTimeDuration zone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), val1);
                    value = new XsDate(val1.getTime(), zone);
                } else {
                    // Reading passes isreturningOutParam as true, so for GMT or UTC the JVM zone's
                    // daylight saving is also removed, unlike on the binding side.
                    int off = getTimeZoneOffset(timeZone, val1.getTime(), true);
                    value = new XsDate(val1.getTime() - off, TimeZone.getTimeZone(timeZone));
                }
            }
            isNull = (rset != null) ? rset.wasNull() : cstm.wasNull();
        } else if (sqlType == XSDL.DECIMAL) {
            if (rset != null) {
                final BigDecimal bD = (rset.getBigDecimal(colName));
                if (bD != null) {
                    // A BigDecimal with scale 0 is written as xs:integer. For example, 42 becomes
                    // an integer value, while 42.50, with scale 2, stays xs:decimal.
                    if (bD.scale() == 0) {
                        value = XsInteger.compile((bD).toString());
                    } else
                        value = new XsDecimal(bD);
                }
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                final BigDecimal bD = (cstm.getBigDecimal(colNum));
                if (bD != null) {
                    if (bD.scale() == 0) {
                        value = XsInteger.compile((bD).toString());
                    } else
                        value = new XsDecimal(bD);
                }

                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.DOUBLE) {
            if (rset != null) {
                value = new XsDouble(rset.getDouble(colName));
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                value = new XsDouble(cstm.getDouble(colNum));

                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.FLOAT) {
            if (rset != null) {
                value = new XsFloat(rset.getFloat(colName));
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                value = new XsFloat(cstm.getFloat(colNum));
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.IDREF) {
            if (rset != null) {
                final Object columnValue = rset.getObject(colName);
                if (columnValue != null)
                    value = new XmlUntypedAtomicValue(columnValue.toString());
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                final Object columnValue = cstm.getObject(colNum);
                if (columnValue != null)
                    value = new XmlUntypedAtomicValue(columnValue.toString());
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.SHORT) {
            if (rset != null) {
                value = new XsShort(rset.getShort(colName));
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                value = new XsShort(cstm.getShort(colNum));
                if (cstm.wasNull()) {
                    isNull = true;
                }
            }
        } else if (sqlType == XSDL.TIME) {
            Time xx = (rset != null) ? rset.getTime(colName) : cstm.getTime(colNum);

            if (xx != null) {
                // Without timeZone, the time is labelled with the JVM default zone.
                if (timeZone == null) {
                    XsDayTimeDuration zone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), new Date(xx.getTime()));
                    value = new XsTime(new BigDecimal(xx.getTime()), TimeZone.getDefault());
                } else {
                    int off = getTimeZoneOffset(timeZone, xx.getTime(), true);
                    value = new XsTime(new BigDecimal(xx.getTime() - off), TimeZone.getTimeZone(timeZone));
                }
            }

            isNull = (rset != null) ? rset.wasNull() : cstm.wasNull();

        } else if (sqlType == JDBCPluginConstants.SQLTimeStamp) {
            java.sql.Timestamp xx;
            if (rset != null) {
                xx = rset.getTimestamp(colName);
            } else {
                xx = cstm.getTimestamp(colNum);
            }

            if (xx != null) {
                if (timeZone == null) {
                    XsDayTimeDuration zone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), new Date(xx.getTime()));
                    value = new XsDateTime(xx.getTime(), zone);
                } else {
                    int off = getTimeZoneOffset(timeZone, xx.getTime(), true);
                    value = new XsDateTime(new BigDecimal(xx.getTime() - off), TimeZone.getTimeZone(timeZone));
                }
            }

            isNull = (rset != null) ? rset.wasNull() : cstm.wasNull();

        } else if (sqlType == XSDL.DATETIME) {
            java.sql.Timestamp xx;
            if (rset != null) {
                xx = rset.getTimestamp(colName);
            } else {
                xx = cstm.getTimestamp(colNum);
            }

            if (xx != null) {
                if (timeZone == null) {
                    XsDayTimeDuration zone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), new Date(xx.getTime()));
                    value = new XsDateTime(xx.getTime(), zone);
                } else {
                    long time1 = xx.getTime();
                    long off_set = 0;

                    // Uses the same bw.plugin.jdbc.handleTimezoneOffset property as binding: it
                    // either subtracts the offset or shifts the wall-clock fields through
                    // adjustTimeForZone in the out-parameter direction.
                    if (PluginProperties.getBoolean("bw.plugin.jdbc.handleTimezoneOffset", true)) {
                        off_set = getTimeZoneOffset(timeZone, time1, true);
                        value = new XsDateTime(new BigDecimal(time1 - off_set), TimeZone.getTimeZone(timeZone));
                    } else {
                        time1 = adjustTimeForZone(timeZone, time1, true);
                        value = new XsDateTime(new BigDecimal(time1), TimeZone.getTimeZone(timeZone));
                    }
                }
            }

            isNull = (rset != null) ? rset.wasNull() : cstm.wasNull();
        } else if (sqlType == JDBCPluginConstants.OracleRowId) {

            if (rset != null) {
                Object obj = rset.getObject(colName);
                if (obj != null) {
                    try {
                        // oracle.sql.ROWID is reached by reflection, and stringValue supplies the
                        // text. If the class or method is missing, the exception is dropped and
                        // value stays null.
                        Class c = Class.forName("oracle.sql.ROWID");
                        Method m = c.getMethod("stringValue", null);
                        String rowID = (String) m.invoke(obj, null);
                        if (rowID != null)
                            value = new XsString(rowID);
                    } catch (Exception e) {
                    }
                }
                if (rset.wasNull()) {
                    isNull = true;
                }
            } else {
                final Object obj = cstm.getObject(colNum);
                if (obj != null) {
                    try {
                        Class c = Class.forName("oracle.sql.ROWID");
                        Method m = c.getMethod("stringValue", null);
                        String rowID = (String) m.invoke(obj, null);
                        if (rowID != null)
                            value = new XsString(rowID);
                    } catch (Exception e) {
                    }
                }

                if (cstm.wasNull()) {
                    isNull = true;
                }
            }

        } else if (sqlType == JDBCPluginConstants.OraclePLSQLRecord) {
            // PL/SQL record columns and any unlisted type produce no value and return false.
            return false;
        } else {
            return false;
        }

        // With deter set, NULL returns false under omitNulls, gets xsi:nil under determineNull,
        // and otherwise returns false; a non-NULL value is set. Without deter, NULL returns false.
        // Example: a nullable column holding NULL, read with omitNulls false and determineNull
        // true, leaves an element with xsi:nil="true" and returns true.
        if (deter) {
            if (isNull) {
                if (omitNulls) {
                    return false;
                }
                if (determineNull)
                    node.setAttributeTypedValue(XSDL.ENAME_ATTR_NIL, XsBoolean.TRUE);
                else
                    return false;
            } else {
                node.setTypedValue(value);
            }
        } else {
            if (isNull) {
                return false;
            }
            node.setTypedValue(value);
        }

        return true;
    }

    /**
     * Namespace used by oraObjectXiNodeToSmType and oraTableXiNodeToSmType when they read
     * attributeType and attributeName.
     */
    public static String getNS() {
        return ProcessModelObjectFactory.getNamespaceURL();
    }

    /**
     * Keeps only the text before the first space, and only when the name starts with one of the
     * two listed Oracle driver class names. Other names, including null and empty ones, are
     * returned unchanged. Example: a driver class name followed by a space and a connection URL
     * reduces to the class name.
     */
    public static String trimDriverString(String name) {
        int pos = -1;

        if ((name == null) || (name.equals("")))
            return name;

        pos = name.indexOf(" ");

        if (pos == -1)
            return name;

        // If the driver name has a space, assume that it is a
        // combination of the driver name and a URL.
        if ((name.startsWith("oracle.jdbc.driver.OracleDriver")) || (name.startsWith("tibcosoftwareinc.jdbc.oracle.OracleDriver"))) {
            return name.substring(0, pos);
        }

        return name;
    }

    /**
     * Reads the attributeType child as an int. A null node, or a value that cannot be cast (its
     * stack trace is printed), gives 0.
     */
    public static int getSQLType(XiNode node, String currentRootName) {
        int type = 0;
        try {
            if (node != null) {
                type = XiChild.getInt(node, ExpandedName.makeName("attributeType"));
            }
        } catch (XmlAtomicValueCastException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * returns detached, cloned xi node... Make changes to the node if need be
     * and set in variable.
     */
    public static XiNode getOracleObjectConfigXiNode(XiNode configNode, String name) {
        // Looks up the entry called name in the "oraObjects" section. If it is absent, the lookup
        // is retried with the part after the first '.', so "HR.ADDR_T" falls back to "ADDR_T"; a
        // name without '.' is retried unchanged. The section itself must exist, because it is
        // copied before the lookup.
        XiNode xiObjNode = XiChild.getChild(configNode, ExpandedName.makeName("oraObjects")).copy();
        XiNode xiNode = XiChild.getChild(xiObjNode, ExpandedName.makeName(name));
        XiNode retval = null;
        if (xiNode == null) {
            // Retry without the schema prefix.
            String newName = name.substring(name.indexOf(".") + 1);
            xiNode = XiChild.getChild(xiObjNode, ExpandedName.makeName(NoNamespace.URI, newName));
        }

        if (xiNode != null)
            retval = xiNode.copy();

        return retval;
    }

    /**
     * returns detached, cloned xi node... Make changes to the node if need be
     * and set in variable.
     */
    public static XiNode getOracleTableConfigXiNode(XiNode configNode, String name) {
        // Performs the same two-step lookup as getOracleObjectConfigXiNode, on the "oraTables"
        // section, which must likewise exist.
        XiNode xiTableNode = XiChild.getChild(configNode, ExpandedName.makeName("oraTables")).copy();
        XiNode xiNode = XiChild.getChild(xiTableNode, ExpandedName.makeName(name));

        if (xiNode == null) {
            // Retry without the schema prefix.
            String newName = name.substring(name.indexOf(".") + 1);
            xiNode = XiChild.getChild(xiTableNode, ExpandedName.makeName(NoNamespace.URI, newName));
        }

        XiNode retval = null;
        if (xiNode != null)
            retval = xiNode.copy();

        return retval;
    }

    /**
     * Fills objHash with a schema type for every "oraObjects" entry, then tableHash for every
     * "oraTables" entry. Objects come first, so table conversions find their element types in
     * objHash instead of rebuilding them. Either section may be missing or empty.
     */
    public static void populateTypeNameToSmTypesMap(XiNode schemaNode, Hashtable objHash, Hashtable tableHash) throws Exception {
        XiNode xiObjNode = XiChild.getChild(schemaNode, ExpandedName.makeName("oraObjects"));
        if (xiObjNode != null && xiObjNode.hasChildNodes()) {
            Iterator it = XiChild.getIterator(xiObjNode);

            while (it.hasNext()) {
                final XiNode child = (XiNode) it.next();
                String objType = child.getName().castAsString();
                oraObjectXiNodeToSmType(child, true, objHash, tableHash, schemaNode);
            }
        }

        XiNode xiTableNode = XiChild.getChild(schemaNode, ExpandedName.makeName("oraTables"));

        if (xiTableNode != null && xiTableNode.hasChildNodes()) {
            Iterator it = XiChild.getIterator(xiTableNode);

            while (it.hasNext()) {
                final XiNode child1 = (XiNode) it.next();
                oraTableXiNodeToSmType(child1, true, objHash, tableHash, schemaNode, null);
            }
        }
    }

    /**
     * Returns true when type is LONGNVARCHAR and name does not contain "ntext" in any case.
     */
    public static boolean isOldOracleObjectType(int type, String name) {
        if (type == java.sql.Types.LONGNVARCHAR && name.toLowerCase().indexOf("ntext") < 0)
            return true;
        return false;
    }

    /**
     * Returns true when type is NCHAR and name does not contain "nchar" in any case.
     */
    public static boolean isOldOracleTableType(int type, String name) {

        if (type == java.sql.Types.NCHAR && name.toLowerCase().indexOf("nchar") < 0)
            return true;

        return false;
    }
}
