/*
 * Reads PL/SQL package, procedure, parameter and type metadata from an Oracle database over one
 * JDBC connection, using two sources: the FND repository tables (FND_IREP_CLASSES,
 * FND_FORM_FUNCTIONS, FND_IREP_FUNCTION_FLAVORS, FND_PARAMETERS) and the data dictionary
 * (SYS.OBJ$, SYS.ARGUMENT$ and the USER_, ALL_ and DBA_ views). Every query is built by string
 * concatenation, and every caller value goes through escapeLiteral; most names are also
 * upper-cased and trimmed first. getPreAPIProcedure finds a procedure and gets its parameters
 * through getPreAPIParameter. For each non-base type it asks isDatabaseType, then fills a Type
 * tree with handleObjectType and handleTableType, which recurse through getWrapperObjectArguments
 * and getWrapperTableArguments. Each method opens and closes its own Statement on the shared
 * connection and leaves the connection open.
 */
package com.tibco.plugin.oracleebs.plsqlapi.dao;

import com.tibco.plugin.oracleebs.customplsqlapi.dao.OracleEBSCustomSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Type;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.TypeAttribute;
import com.tibco.plugin.oracleebs.plsqlapi.util.OracleEBSPLSQLAPIUtil;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no state but the connection, so one instance can serve any number of sequential calls.
 * Each call builds fresh result lists, and nothing is cached between calls.
 */
public class OracleEBSPLSQLAPIDAO {
    /**
     * The connection every query runs on. The DAO creates Statements on it but never closes or
     * commits it, so the caller owns its lifetime.
     */
    private Connection connection = null;

    /**
     * constructor
     * 
     * @param connection
     */
    public OracleEBSPLSQLAPIDAO(Connection connection) {
        // Stored as given, with no null check; a null connection fails only later, with a
        // NullPointerException at the first createStatement call.
        this.connection = connection;
    }

    /**
     * Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeLiteral(String value) {
        // Example: O'NEIL becomes O''NEIL, which reads back as O'NEIL inside a quoted literal.
        // Null passes through as null, and string concatenation then writes the four letters null
        // into the SQL text.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Get the procedure names of the package that are like the procedureName
     * 
     * @param packageName
     * @param procedureName
     * @return a list of procedure descriptions.
     * @throws SQLException
     */
    public List<String> getAPIProcedureName(String packageName, String procedureName)
            throws SQLException {
        // A null filter becomes empty, so the LIKE pattern below turns into '%%' and matches every
        // method name of the class.
        if (procedureName == null) {
            procedureName = "";
        }

        List<String> procedureNameList = new ArrayList<String>();
        // First resolves the package to its repository CLASS_ID. The name is upper-cased and
        // trimmed, so " my_pkg " and "MY_PKG" select the same row.
        String sql = "SELECT CLASS_ID FROM FND_IREP_CLASSES WHERE UPPER(IREP_NAME) = '"
                + escapeLiteral(packageName.toUpperCase().trim()) + "'";
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(sql);
        // Stays -1 when no class row matches, and that -1 is then written into the IREP_CLASS_ID
        // condition of the second query.
        int class_id = -1;
        if (rs.next()) {
            class_id = rs.getInt(1);
        }
        // Closed before the same Statement is reused for the second query.
        rs.close();
        StringBuffer buffer = new StringBuffer();
        // Counts the top-level parameters that have a type (INNERTYPE_SEQUENCE = 0, PARAMETER_TYPE
        // not null), grouped by method name and overload sequence. Functions join to flavors on
        // FUNCTION_ID, and flavors join to parameters on the overload sequence.
        buffer.append("SELECT A.IREP_METHOD_NAME, C.FN_OVERLOAD_SEQUENCE, COUNT(C.PARAM_NAME) FROM ");
        buffer.append("FND_FORM_FUNCTIONS A, ");
        buffer.append("FND_IREP_FUNCTION_FLAVORS B, ");
        buffer.append("FND_PARAMETERS C WHERE A.FUNCTION_ID = B.FUNCTION_ID AND B.FUNCTION_ID = C.FUNCTION_ID ");
        buffer.append("AND B.OVERLOAD_SEQ = C.FN_OVERLOAD_SEQUENCE AND C.PARAMETER_TYPE IS NOT NULL AND C.INNERTYPE_SEQUENCE = 0 AND A.IREP_CLASS_ID = ");
        buffer.append(class_id);
        buffer.append(" AND UPPER(A.IREP_METHOD_NAME) LIKE '%");
        buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
        buffer.append("%' GROUP BY A.IREP_METHOD_NAME, C.FN_OVERLOAD_SEQUENCE ORDER BY C.FN_OVERLOAD_SEQUENCE");

        ResultSet rs1 = statement.executeQuery(buffer.toString());
        while (rs1.next()) {
            // Formats each group as name, overload and count. Example: method PROCESS_ITEM with
            // overload 2 and 5 parameters gives "PROCESS_ITEM (2) (5 parameter(s))".
            procedureNameList.add(rs1.getString(1) + " (" + rs1.getInt(2) + ") (" + rs1.getInt(3)
                    + " parameter(s))");
        }
        rs1.close();
        statement.close();

        return procedureNameList;
    }

    /**
     * Builds a PreProcedure with a typed argument list for one package, procedure and overload, or
     * returns null when the dictionary has no top-level argument row for that combination. The
     * procedure name comes from the query row, while the package and overload are the caller's
     * values.
     */
    public PreProcedure getPreAPIProcedure(String packageName, String procedureName, String overload)
            throws SQLException {

        if ((procedureName == null) || (packageName == null) || (overload == null)) {
            procedureName = null;
        }

        Statement statement = null;
        ResultSet rs1 = null;
        StringBuffer buffer = new StringBuffer();
        // Looks up the procedure in SYS.OBJ$ and SYS.ARGUMENT$ for every owner listed in
        // ALL_USERS. Only LEVEL# 0 rows are kept, so attributes nested inside record or table
        // arguments are not counted. The overload is compared as a quoted string.
        buffer.append("SELECT A.PROCEDURE$ OBJECT_NAME,A.OVERLOAD# OVERLOAD, COUNT(A.ARGUMENT) ");
        buffer.append("FROM SYS.OBJ$ O, SYS.ARGUMENT$ A, ALL_USERS U ");
        buffer.append("WHERE O.OBJ# = A.OBJ# ");
        buffer.append("AND OWNER# = U.USER_ID ");
        buffer.append("AND A.LEVEL# = 0 ");
        buffer.append("AND O.NAME = '" + escapeLiteral(packageName.toUpperCase().trim()) + "' ");
        buffer.append("AND A.PROCEDURE$ = '" + escapeLiteral(procedureName.toUpperCase().trim()) + "' ");
        buffer.append("AND A.OVERLOAD# = '" + escapeLiteral(overload.toUpperCase().trim()) + "' ");
        buffer.append("GROUP BY A.PROCEDURE$, A.OVERLOAD# ");
        buffer.append("ORDER BY A.PROCEDURE$");

        PreProcedure p;
        try {
            statement = this.connection.createStatement();
            rs1 = statement.executeQuery(buffer.toString());
            // The GROUP BY on procedure and overload, both fixed by equality, yields at most one
            // row, so only the first row is read.
            if (rs1.next()) {
                p = new PreProcedure(packageName, rs1.getString(1), overload);
            }

            else {
                return null;
            }

        } finally {
            if (rs1 != null) {
                rs1.close();
            }
            if (statement != null) {
                statement.close();
            }
        }

        // Each entry is read by position: [0] name, [1] type name, [2] direction code, [3]
        // sequence.
        List<String[]> parameters = getPreAPIParameter(packageName, procedureName, overload);

        List<Argument> argumentList = new ArrayList<Argument>();
        for (int i = 0; i < parameters.size(); i++) {
            String typeName = parameters.get(i)[1];
            String direction = parameters.get(i)[2];
            // The one-letter direction codes I, O and B become the names of IN, OUT and INOUT; any
            // other value goes unchanged to getInOutByName.
            if ("I".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.IN.getName();

            } else if ("O".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.OUT.getName();

            } else if ("B".equalsIgnoreCase(direction)) {
                direction = Argument.IN_OUT.INOUT.getName();

            }
            Argument argument = new Argument();
            argument.setName(parameters.get(i)[0]);
            argument.setInOut(Argument.IN_OUT.getInOutByName(direction));
            argument.setTypeName(typeName);

            // Base types take their data type straight from the type name. Every other name is
            // classified by isDatabaseType, whose TYPECODE picks record, table, plain object or
            // boolean handling.
            if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
                argument.setDataType(Argument.DATA_TYPE.getDataTypeByName(typeName));
                // The sequence arrives as text, and Integer.valueOf throws NumberFormatException
                // if it is not numeric.
                argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
                argumentList.add(argument);
            }

            else {
                String dataType = isDatabaseType(typeName);
                // An OBJECT type becomes a PL/SQL record argument. Its Type is attached first and
                // then filled in place by handleObjectType, which works because the argument and
                // the handler share the same reference.
                if (dataType.equalsIgnoreCase("OBJECT")) {
                    argument.setDataType(Argument.DATA_TYPE.PLSQL_RECORD);
                    Type typeDetails = new Type();
                    typeDetails.setName(typeName);
                    argument.setTypeDetails(typeDetails);
                    handleObjectType(typeName, typeDetails);

                }

                else if (dataType.equalsIgnoreCase("COLLECTION")) {
                    // A COLLECTION type becomes a PL/SQL table argument, and handleTableType fills
                    // its Type recursively.
                    argument.setDataType(Argument.DATA_TYPE.PLSQL_TABLE);

                    Type typeDetails = new Type();
                    typeDetails.setName(typeName);
                    argument.setTypeDetails(typeDetails);
                    handleTableType(typeName, typeDetails);
                }

                else if (dataType.equalsIgnoreCase("")) {
                    argument.setDataType(Argument.DATA_TYPE.OBJECT);
                }

                else if (dataType.equalsIgnoreCase("PL/SQL BOOLEAN")) {
                    argument.setDataType(Argument.DATA_TYPE.PLSQL_BOOLEAN);
                }
                // Every non-base argument gets its sequence and is added, including one whose
                // TYPECODE matches none of the branches above; no data type is set here for that
                // one.
                argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
                argumentList.add(argument);
            }
        }
        p.setArgumentList(argumentList);
        return p;

    }

    /**
     * Picks the overload number to ask for, then hands the parameter query to
     * OracleEBSCustomSPLSQLAPIDAO.getAPIParameter on the same connection. The caller's overload is
     * kept unless one of the checks below replaces it with "0".
     */
    public List<String[]> getPreAPIParameter(String packageName, String procedureName,
            String overload) throws SQLException {
        Statement statement = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;

        // -----------------------------------------
        // get the min overload number
        // -----------------------------------------
        try {
            // Package and procedure names are upper-cased and trimmed, as in the other queries.
            String sql = "SELECT MIN(A.OVERLOAD) FROM USER_PROCEDURES A " + " WHERE A.OBJECT_NAME = "
                    + "'" + escapeLiteral(packageName.toUpperCase().trim()) + "' AND A.PROCEDURE_NAME =" + " " + "'"
                    + escapeLiteral(procedureName.toUpperCase().trim()) + "' GROUP BY A.PROCEDURE_NAME";
            statement = this.connection.createStatement();
            rs = statement.executeQuery(sql);
            // The GROUP BY gives no row when the procedure is not in the current schema; the
            // repository check in the else branch below then decides.
            if (rs.next()) {
                String min = rs.getString(1);
                // A null MIN means the procedure is not overloaded in the current schema.
                // Overload "0" is then used.
                if (min == null || min.trim().equals("")) {
                    overload = "0";
                }

            }

            else {
                // Fallback to the repository: resolves the class id, then groups the method's
                // typed top-level parameters by overload sequence.
                sql = "SELECT CLASS_ID FROM FND_IREP_CLASSES WHERE UPPER(IREP_NAME) = '"
                        + escapeLiteral(packageName.toUpperCase().trim()) + "'";
                // Running a new query on the same Statement closes the previous ResultSet under
                // JDBC, so rs, rs1 and rs2 are never open together. Closing them again in the
                // finally block has no effect.
                rs1 = statement.executeQuery(sql);
                int class_id = -1;
                if (rs1.next()) {
                    class_id = rs1.getInt(1);
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append("SELECT A.IREP_METHOD_NAME, C.FN_OVERLOAD_SEQUENCE, COUNT(C.PARAM_NAME) FROM ");
                buffer.append("FND_FORM_FUNCTIONS A, ");
                buffer.append("FND_IREP_FUNCTION_FLAVORS B, ");
                buffer.append("FND_PARAMETERS C WHERE A.FUNCTION_ID = B.FUNCTION_ID AND B.FUNCTION_ID = C.FUNCTION_ID ");
                buffer.append("AND B.OVERLOAD_SEQ = C.FN_OVERLOAD_SEQUENCE AND C.PARAMETER_TYPE IS NOT NULL AND C.INNERTYPE_SEQUENCE = 0 AND A.IREP_CLASS_ID = ");
                buffer.append(class_id);
                buffer.append(" AND UPPER(A.IREP_METHOD_NAME) = '");
                buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
                buffer
                        .append("' GROUP BY A.IREP_METHOD_NAME, C.FN_OVERLOAD_SEQUENCE ORDER BY C.FN_OVERLOAD_SEQUENCE");

                rs2 = statement.executeQuery(buffer.toString());

                int row = 0;
                while (rs2.next()) {
                    row++;
                }
                // Exactly one overload group means the method is not overloaded, so "0" is used;
                // with zero or several groups the caller's overload stays. Example: groups for
                // overloads 1 and 2 leave row at 2, and the overload is kept as passed.
                if (row == 1) {
                    overload = "0";
                }
            }

        } finally {
            if (rs != null) {
                rs.close();
            }

            if (rs1 != null) {
                rs1.close();
            }

            if (rs2 != null) {
                rs2.close();
            }
            statement.close();
        }

        // Runs after the finally block, so the Statement used above is already closed when the
        // delegate queries.
        return new OracleEBSCustomSPLSQLAPIDAO(this.connection).getAPIParameter(packageName,
                procedureName, overload);

    }

    /**
     * Fills the given Type as a COLLECTION from getWrapperTableArguments: either one scalar
     * element, or one attribute per field of the element object type, each resolved recursively.
     * The attribute list is attached to the Type before it is appended to, so the Type sees each
     * entry as it is added.
     */
    public void handleTableType(String typename, Type type) throws SQLException {

        List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
        type.setAttributeList(attributeList);
        type.setTypeCode(Type.TYPECODE.COLLECTION);
        List<Object[]> tableArgumnetList = getWrapperTableArguments(typename, "");
        // Set from the raw row count, so a scalar collection reports 1 and an object-element
        // collection reports its field count.
        type.setAttributeNumber(tableArgumnetList.size());

        // The one-element form comes back when the element type is a base, undefined or raw type.
        // The single attribute then uses that type name as both its name and type name, and
        // getDataTypeByName maps it to a data type.
        if (tableArgumnetList.size() == 1 && tableArgumnetList.get(0).length == 1) {
            String subType = tableArgumnetList.get(0)[0].toString();
            TypeAttribute typeAttributes = new TypeAttribute();
            typeAttributes.setAttributeName(subType);
            typeAttributes.setAttributeTypeName(subType);
            typeAttributes.setAttributeDataType(Argument.DATA_TYPE.getDataTypeByName(subType));
            attributeList.add(typeAttributes);

        }

        else {
            if (tableArgumnetList.size() != 0) {
                // Field rows repeat the element type name at index 3, so the first row supplies
                // it. An empty list leaves the referenced name unset and the attribute list empty.
                type.setReferencedName(tableArgumnetList.get(0)[3].toString());
            }
            for (int j = 0; j < tableArgumnetList.size(); j++) {
                Object[] tmp = tableArgumnetList.get(j);
                String attributeName = tmp[0].toString();
                String attributeTypename = tmp[1].toString();
                // Index 2 is ATTR_NO read as a string; Integer.valueOf turns it back into a
                // number.
                String attributeSequeue = tmp[2].toString();

                TypeAttribute typeAttributes = new TypeAttribute();
                typeAttributes.setAttributeName(attributeName);
                typeAttributes.setAttributeNo(Integer.valueOf(attributeSequeue));
                // Added before its type is resolved; the branches below only set fields on the
                // same object.
                attributeList.add(typeAttributes);
                if (OracleEBSPLSQLAPIUtil.isBaseType(attributeTypename)) {
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName(attributeTypename));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                } else if ("INTEGER".equalsIgnoreCase(attributeTypename)) {
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE.NUMBER);
                    typeAttributes.setAttributeTypeName(Argument.DATA_TYPE.NUMBER.getName());
                }

                else {
                    // Other names go to isDatabaseType. OBJECT and COLLECTION recurse into
                    // handleObjectType and handleTableType, so the nesting depth follows the type
                    // definitions in the database.
                    String attributeDataType = isDatabaseType(attributeTypename);

                    if (attributeDataType.equalsIgnoreCase("OBJECT")) {
                        typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                                .getDataTypeByName("PL/SQL RECORD"));
                        typeAttributes.setAttributeTypeName(attributeTypename);
                        Type arrtibuteType = new Type();
                        arrtibuteType.setName(attributeTypename);
                        typeAttributes.setType(arrtibuteType);
                        handleObjectType(attributeTypename, arrtibuteType);
                    }

                    else if (attributeDataType.equalsIgnoreCase("COLLECTION")) {
                        typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                                .getDataTypeByName("PL/SQL TABLE"));
                        typeAttributes.setAttributeTypeName(attributeTypename);
                        Type arrtibuteType = new Type();
                        arrtibuteType.setName(attributeTypename);
                        typeAttributes.setType(arrtibuteType);
                        handleTableType(attributeTypename, arrtibuteType);
                    }

                    else if (attributeDataType.equalsIgnoreCase("")) {

                    }
                }
            }

        }
    }

    /**
     * Fills the given Type as an OBJECT from the rows of getWrapperObjectArguments, in ATTR_NO
     * order. Each attribute is resolved the same way as the field rows in handleTableType.
     */
    public void handleObjectType(String typename, Type type) throws SQLException {

        List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
        type.setAttributeList(attributeList);
        type.setTypeCode(Type.TYPECODE.OBJECT);
        List<Object[]> objArgumnetList = getWrapperObjectArguments(typename);
        // Equals the number of attribute rows, which is zero when the type is in neither
        // user_type_attrs nor dba_type_attrs.
        type.setAttributeNumber(objArgumnetList.size());

        for (int j = 0; j < objArgumnetList.size(); j++) {

            Object[] tmp = objArgumnetList.get(j);
            String attributeName = tmp[0].toString();
            // Each row holds the name at index 0, the type name at 1 and ATTR_NO as a string at 2.
            String attributeSequeue = tmp[2].toString();
            String attributeTypename = tmp[1].toString();

            TypeAttribute typeAttributes = new TypeAttribute();
            typeAttributes.setAttributeName(attributeName);
            typeAttributes.setAttributeNo(Integer.valueOf(attributeSequeue));
            attributeList.add(typeAttributes);
            if (OracleEBSPLSQLAPIUtil.isBaseType(attributeTypename)) {
                typeAttributes
                        .setAttributeDataType(Argument.DATA_TYPE.getDataTypeByName(attributeTypename));
                typeAttributes.setAttributeTypeName(attributeTypename);
            } else if ("INTEGER".equalsIgnoreCase(attributeTypename)) {
                typeAttributes.setAttributeDataType(Argument.DATA_TYPE.NUMBER);
                typeAttributes.setAttributeTypeName(Argument.DATA_TYPE.NUMBER.getName());
            }

            else {
                // A nested OBJECT or COLLECTION attribute gets a new Type, attached to the
                // attribute before the recursive call fills it.
                String attributeDataType = isDatabaseType(attributeTypename);

                if (attributeDataType.equalsIgnoreCase("OBJECT")) {
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL RECORD"));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                    Type arrtibuteType = new Type();
                    arrtibuteType.setName(attributeTypename);
                    typeAttributes.setType(arrtibuteType);
                    handleObjectType(attributeTypename, arrtibuteType);
                }

                else if (attributeDataType.equalsIgnoreCase("COLLECTION")) {
                    typeAttributes.setAttributeDataType(Argument.DATA_TYPE
                            .getDataTypeByName("PL/SQL TABLE"));
                    typeAttributes.setAttributeTypeName(attributeTypename);
                    Type arrtibuteType = new Type();
                    arrtibuteType.setName(attributeTypename);
                    typeAttributes.setType(arrtibuteType);
                    handleTableType(attributeTypename, arrtibuteType);
                }

                else if (attributeDataType.equalsIgnoreCase("")) {

                }

            }

        }
    }

    /**
     * Get the Procedure name list;
     * 
     * @param packageName
     * @param procedureName
     * @return a list of procedure descriptions.
     * @throws SQLException
     */
    public List<String> getPreProcedureName(String packageName, String procedureName)
            throws SQLException {
        // Lists a package's procedures from SYS.ARGUMENT$ for all owners in ALL_USERS, in the same
        // "name (overload) (count parameter(s))" format as getAPIProcedureName.
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT A.PROCEDURE$ OBJECT_NAME,A.OVERLOAD# OVERLOAD, COUNT(A.ARGUMENT) ");
        buffer.append("FROM SYS.OBJ$ O, SYS.ARGUMENT$ A, ALL_USERS U ");
        buffer.append("WHERE O.OBJ# = A.OBJ# ");
        buffer.append("AND OWNER# = U.USER_ID ");
        buffer.append(" AND A.LEVEL# = 0 ");
        buffer.append("AND O.NAME = '" + escapeLiteral(packageName.toUpperCase().trim()) + "' ");
        // The % on both sides makes a substring match, so filter ITEM matches PROCESS_ITEM and
        // ITEM_ATTR. Only the filter is upper-cased; PROCEDURE$ is compared as stored.
        buffer.append("AND A.PROCEDURE$ LIKE '%" + escapeLiteral(procedureName.toUpperCase().trim()) + "%' ");
        buffer.append("GROUP BY A.PROCEDURE$, A.OVERLOAD# ");
        buffer.append("ORDER BY A.PROCEDURE$");

        Statement statement = null;
        ResultSet rs = null;
        List<String> list = new ArrayList<String>();
        try {
            statement = this.connection.createStatement();
            rs = statement.executeQuery(buffer.toString());
            while (rs.next()) {
                // COUNT(A.ARGUMENT) skips rows whose argument name is null, so an unnamed argument
                // row adds nothing to the count.
                list.add(rs.getString(1) + " (" + rs.getInt(2) + ") (" + rs.getInt(3)
                        + " parameter(s))");
            }

        } finally {
            rs.close();
            statement.close();
        }

        return list;

    }

    /**
     * Get the parameter list by procedureName
     * 
     * @param packageName
     * @param procedureName
     * @param overload
     * @return a list. each one represents one parameter, include name/type/direction/sequence.
     * @throws SQLException
     */
    public List<String[]> getAPIParameter(String packageName, String procedureName, String overload)
            throws SQLException {

        // Returns the parameters of one repository method overload, each as {name, type,
        // direction, sequence, ""}, ordered by PARAM_SEQUENCE.
        List<String[]> parameterName = new ArrayList<String[]>();
        String sql = "SELECT CLASS_ID FROM FND_IREP_CLASSES WHERE UPPER(IREP_NAME) = '"
                + escapeLiteral(packageName.toUpperCase().trim()) + "'";
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(sql);
        int class_id = -1;
        if (rs.next()) {
            class_id = rs.getInt(1);
        }
        rs.close();
        // Unlike the names, the overload is neither trimmed nor upper-cased, and it is compared as
        // a quoted string with FN_OVERLOAD_SEQUENCE.
        sql = "select C.PARAM_NAME, C.PARAMETER_TYPE, C.PARAM_DIRECTION, C.PARAM_SEQUENCE from FND_FORM_FUNCTIONS A, FND_IREP_FUNCTION_FLAVORS B, FND_PARAMETERS C where A.FUNCTION_ID = B.FUNCTION_ID AND B.FUNCTION_ID = C.FUNCTION_ID AND B.OVERLOAD_SEQ = C.FN_OVERLOAD_SEQUENCE AND C.INNERTYPE_SEQUENCE = 0 " //$NON-NLS-1$
                + "AND C.PARAMETER_TYPE IS NOT NULL AND A.IREP_CLASS_ID = "
                + class_id
                + " AND UPPER(A.IREP_METHOD_NAME) = '"
                + escapeLiteral(procedureName.toUpperCase().trim())
                + "' AND C.FN_OVERLOAD_SEQUENCE = '"
                + escapeLiteral(overload)
                + "' ORDER BY C.PARAM_SEQUENCE"; //$NON-NLS-1$ //$NON-NLS-2$
        ResultSet rs1 = statement.executeQuery(sql);
        while (rs1.next()) {
            String paraType = rs1.getString(2);
            // Type names are normalised: an undefined type takes the default from
            // Argument.UNDEFINED_TYPE, a raw type is replaced by its getRipeName form, and any
            // other name passes through.
            if (OracleEBSPLSQLAPIUtil.isUndefinedType(paraType)) {
                paraType = Argument.UNDEFINED_TYPE.getDefaultType();
            } else if (OracleEBSPLSQLAPIUtil.isRawType(paraType)) {
                paraType = Argument.RAW_TYPE.getDataTypeByName(paraType).getRipeName();

            }
            // In this method the fifth slot is always the empty string.
            String[] parameter = { rs1.getString(1), paraType, rs1.getString(3),
                    rs1.getString(4), "" };
            parameterName.add(parameter);
        }
        rs1.close();
        statement.close();

        return parameterName;
    }

    /**
     * Get the package name list;
     * 
     * @param str
     * @return a list of package names.
     * @throws SQLException
     */
    public List<String> getAPIPackageName(String str) throws SQLException {
        // A null filter becomes empty, so LIKE '%%' lists every PLSQL class in the repository.
        if (str == null) {
            str = "";
        }
        List<String> list = new ArrayList<String>();

        StringBuffer buffer = new StringBuffer();
        // Only classes with CLASS_TYPE 'PLSQL' are listed, sorted by name.
        buffer
                .append("select IREP_NAME from FND_IREP_CLASSES WHERE CLASS_TYPE = 'PLSQL' AND UPPER(IREP_NAME) LIKE '%");
        buffer.append(escapeLiteral(str.toUpperCase().trim()));
        buffer.append("%' ORDER BY IREP_NAME");
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        while (rs.next()) {
            list.add(rs.getString(1));
        }

        rs.close();
        statement.close();

        return list;
    }

    /**
     * Lists packages of one schema from ALL_OBJECTS. The owner is escaped but not upper-cased or
     * trimmed, so it must match OWNER exactly as stored; OBJECT_NAME is compared with the
     * upper-cased filter.
     */
    public List<String> getAPIPackageName(String str, String owner) throws SQLException {
        if (str == null) {
            str = "";
        }

        List<String> list = new ArrayList<String>();
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OBJECT_TYPE = 'PACKAGE' AND " //$NON-NLS-1$
                + "OBJECT_NAME LIKE '%"); //$NON-NLS-1$
        buffer.append(escapeLiteral(str.toUpperCase().trim()));
        buffer.append("%'" + " AND OWNER = '" + escapeLiteral(owner) + "'" + " ORDER BY OBJECT_NAME"); //$NON-NLS-1$ //$NON-NLS-2$

        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = this.connection.createStatement();
            rs = statement.executeQuery(buffer.toString());
            while (rs.next()) {
                list.add(rs.getString(1));
            }
        } finally {
            rs.close();
            statement.close();
        }

        return list;
    }

    /**
     * Get the overload list by packageName & methodName
     * 
     * @param packageName
     * @param methodName
     * @return a list of {overload, parameter count} pairs.
     * @throws SQLException
     */
    public List<int[]> getAPIOverload(String packageName, String methodName) throws SQLException {

        // Returns one {overload sequence, parameter count} pair per overload, in overload order.
        // Example: overloads 1 and 2 with 3 and 5 typed top-level parameters give [{1,3},{2,5}].
        List<int[]> list = new ArrayList<int[]>();
        String sql = "SELECT CLASS_ID FROM FND_IREP_CLASSES WHERE UPPER(IREP_NAME) = '"
                + escapeLiteral(packageName.toUpperCase().trim()) + "'";
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(sql);
        int class_id = -1;
        if (rs.next()) {
            class_id = rs.getInt(1);
        }
        rs.close();
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT C.FN_OVERLOAD_SEQUENCE, COUNT(C.PARAM_NAME) FROM ");
        buffer.append("FND_FORM_FUNCTIONS A, ");
        buffer.append("FND_IREP_FUNCTION_FLAVORS B, ");
        buffer.append("FND_PARAMETERS C WHERE A.FUNCTION_ID = B.FUNCTION_ID AND B.FUNCTION_ID = C.FUNCTION_ID AND B.OVERLOAD_SEQ = C.FN_OVERLOAD_SEQUENCE AND C.PARAMETER_TYPE IS NOT NULL AND C.INNERTYPE_SEQUENCE = 0 AND A.IREP_CLASS_ID = ");
        buffer.append(class_id);
        buffer.append(" AND UPPER(A.IREP_METHOD_NAME) = '");
        buffer.append(escapeLiteral(methodName.toUpperCase().trim()));
        buffer.append("' GROUP BY C.FN_OVERLOAD_SEQUENCE ORDER BY C.FN_OVERLOAD_SEQUENCE");
        ResultSet rs1 = statement.executeQuery(buffer.toString());

        while (rs1.next()) {
            int[] obj = { rs1.getInt(1), rs1.getInt(2) };
            list.add(obj);
        }
        rs1.close();
        statement.close();

        return list;
    }

    /**
     * True when at least one PLSQL class in the repository has the name, compared
     * case-insensitively after trimming.
     */
    public boolean validateAPIPackageName(String packageName) throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer
                .append("select IREP_NAME from FND_IREP_CLASSES WHERE CLASS_TYPE = 'PLSQL' AND UPPER(IREP_NAME) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("'");
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        // Only the existence of a row matters; its value is not read.
        if (rs.next()) {
            rs.close();
            statement.close();
            return true;
        }
        rs.close();
        statement.close();
        return false;

    }

    /**
     * True when the repository has a function with that method name linked through IREP_CLASS_ID
     * to a class with that package name. Unlike validateAPIPackageName, it does not filter on
     * CLASS_TYPE.
     */
    public boolean validateAPIProceduceName(String packageName, String procedureName)
            throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select IREP_METHOD_NAME from FND_FORM_FUNCTIONS A, FND_IREP_CLASSES B ");
        buffer.append("WHERE UPPER(IREP_METHOD_NAME) = '");
        buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
        buffer.append("' AND A.IREP_CLASS_ID = B.CLASS_ID AND UPPER(IREP_NAME) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("'");
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        if (rs.next()) {
            rs.close();
            statement.close();
            return true;
        }
        rs.close();
        statement.close();
        return false;
    }

    /**
     * Get the arguments list by procedureName. including "RETURN" parameter.
     * 
     * @param packageName
     * @param procedureName
     * @param overload
     * @return a list. each one represents one parameter, include name/type/direction
     * @throws SQLException
     */
    public List<Object[]> getWrapperArgumentByName(String packageName, String procedureName,
            String overload) throws SQLException {
        // Returns the top-level arguments of one overload of a procedure in the current schema,
        // ordered by position. Each row is {name, overload, IN_OUT text, data type name,
        // TYPE_NAME, position}.
        StringBuffer buffer = new StringBuffer();

        // The decode turns the numeric type# into a type name. charsetform picks the
        // national-character variant, and a scale of -127 picks FLOAT. Codes not listed give
        // 'UNDEFINED', and code 0 gives null.
        String typeScript = "decode(a.type#, 0,null,1,decode(a.charsetform, 2, 'NVARCHAR2', 'VARCHAR2'),2,decode(a.scale, -127, 'FLOAT', 'NUMBER'),3,'NATIVE INTEGER',8,'LONG',9,decode(a.charsetform, 2, 'NCHAR VARYING', 'VARCHAR'),11,'ROWID',12,'DATE',23,'RAW',24,'LONG RAW',29,'BINARY_INTEGER',69,'ROWID',96,decode(a.charsetform, 2, 'NCHAR', 'CHAR'),100,'BINARY_FLOAT',101,'BINARY_DOUBLE',102,'REF CURSOR',104,'UROWID',105,'MLSLABEL',106,'MLSLABEL',110,'REF',111,'REF',112,decode(a.charsetform, 2, 'NCLOB', 'CLOB'),113,'BLOB',114,'BFILE',115,'CFILE',121,'OBJECT',122,'TABLE',123,'VARRAY',178,'TIME',179,'TIME WITH TIME ZONE',180,'TIMESTAMP',181,'TIMESTAMP WITH TIME ZONE',231,'TIMESTAMP WITH LOCAL TIME ZONE',182,'INTERVAL YEAR TO MONTH',183,'INTERVAL DAY TO SECOND',250,'PL/SQL RECORD',251,'PL/SQL TABLE',252,'PL/SQL BOOLEAN','UNDEFINED') DATA_TYPE,"; //$NON-NLS-1$ //$NON-NLS-2$
        // A null in_out reads as IN, 1 as OUT and 2 as IN/OUT; any other value gives 'Undefined'.
        String in_outScript = " decode(in_out, null, 'IN', 1, 'OUT', 2, 'IN/OUT', 'Undefined') IN_OUT,";
        buffer.append("SELECT a.argument ARGUMENT_NAME, a.overload# OVERLOAD," + in_outScript //$NON-NLS-1$
                + typeScript + " a.type_name TYPE_NAME, a.position# POSITION "); //$NON-NLS-1$
        buffer.append("from sys.obj$ o, sys.argument$ a "); //$NON-NLS-1$
        buffer.append("where o.obj# = a.obj# "); //$NON-NLS-1$
        // userenv('SCHEMAID') keeps only objects owned by the session's current schema.
        buffer.append("and owner# = userenv('SCHEMAID') "); //$NON-NLS-1$
        buffer.append("and A.LEVEL# = 0 "); //$NON-NLS-1$
        buffer
                .append("and ((a.argument IS NULL AND a.position# = 0) OR (a.argument IS NOT NULL AND a.position# != 0)) "); //$NON-NLS-1$
        buffer.append("and a.overload# ='");
        buffer.append(escapeLiteral(overload));
        buffer.append("'");
        buffer.append(" AND UPPER(o.name) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("' AND UPPER(a.procedure$) = '");
        buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
        buffer.append("' ORDER BY a.position#");
        List<Object[]> list = new ArrayList<Object[]>();
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        while (rs.next()) {
            // an unnamed argument at position 0 is the function's return value
            String ArgumentName = rs.getString(1);
            // A position-0 row with no name is reported as "RETURN". An unnamed row at any other
            // position is skipped, although the SQL filter above already excludes such rows.
            if ((ArgumentName == null || "".equals(ArgumentName)) && rs.getInt(6) == 0) {
                ArgumentName = "RETURN"; //$NON-NLS-1$
            } else if ((ArgumentName == null || "".equals(ArgumentName)) && rs.getInt(6) != 0) {
                continue;
            }

            String dataType = rs.getString(4);
            if (OracleEBSPLSQLAPIUtil.isUndefinedType(dataType)) {
                dataType = Argument.UNDEFINED_TYPE.getDefaultType();
            } else if (OracleEBSPLSQLAPIUtil.isRawType(dataType)) {
                dataType = Argument.RAW_TYPE.getDataTypeByName(dataType).getRipeName();
            }

            // Overload and position are read with getInt, so they sit in the array as Integers;
            // direction and TYPE_NAME stay strings.
            Object[] obj = { ArgumentName, rs.getInt(2), rs.getString(3), dataType,
                    rs.getString(5), rs.getInt(6) };
            list.add(obj);
        }
        rs.close();
        statement.close();

        return list;
    }

    /**
     * Get the attribute list of an object type
     * 
     * @param typeName
     * @return a list. each one represents one attribute, include name/type/number.
     * @throws SQLException
     */
    public List<Object[]> getWrapperObjectArguments(String typeName) throws SQLException {
        // Returns {ATTR_NAME, normalised type name, ATTR_NO as string} for each attribute of an
        // object type. It reads user_type_attrs first, and dba_type_attrs only when the user view
        // has no rows.
        List<Object[]> list = new ArrayList<Object[]>();
        StringBuffer buffer = new StringBuffer();
        buffer
                .append("select ATTR_NAME, ATTR_TYPE_NAME, ATTR_NO from user_type_attrs where UPPER(TYPE_NAME) = '");
        buffer.append(escapeLiteral(typeName.toUpperCase().trim()));
        buffer.append("' ORDER BY ATTR_NO");

        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        // The do-while processes the row that the if test already fetched before moving on, so the
        // first attribute is not skipped.
        if (rs.next()) {
            do {
                String attrType = rs.getString(2);
                if (OracleEBSPLSQLAPIUtil.isUndefinedType(attrType)) {
                    attrType = Argument.UNDEFINED_TYPE.getDefaultType();
                } else if (OracleEBSPLSQLAPIUtil.isRawType(attrType)) {
                    attrType = Argument.RAW_TYPE.getDataTypeByName(attrType).getRipeName();
                }
                Object[] obj = { rs.getString(1), attrType, rs.getString(3) };
                list.add(obj);
            } while (rs.next());
        }

        else {

            // Any SQLException from the fallback is swallowed, so a query failure here returns
            // whatever the list holds, usually empty, instead of an error.
            try {
                buffer = new StringBuffer();
                buffer
                        .append("select ATTR_NAME, ATTR_TYPE_NAME, ATTR_NO from dba_type_attrs where UPPER(TYPE_NAME) = '");
                buffer.append(escapeLiteral(typeName.toUpperCase().trim()));
                buffer.append("' ORDER BY ATTR_NO");

                // Running this on the same Statement closes rs under JDBC, so the later rs.close()
                // has no effect.
                ResultSet rs1 = statement.executeQuery(buffer.toString());
                while (rs1.next()) {
                    String attrType = rs1.getString(2);
                    if (OracleEBSPLSQLAPIUtil.isUndefinedType(attrType)) {
                        attrType = Argument.UNDEFINED_TYPE.getDefaultType();
                    } else if (OracleEBSPLSQLAPIUtil.isRawType(attrType)) {
                        attrType = Argument.RAW_TYPE.getDataTypeByName(attrType).getRipeName();
                    }
                    Object[] obj = { rs1.getString(1), attrType, rs1.getString(3) };
                    list.add(obj);
                }
                rs1.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
        rs.close();
        statement.close();

        return list;
    }

    /**
     * Get the element attribute list of a collection type
     * 
     * @param typeName
     * @param userName
     * @return a list. either a single element type name, or one entry per attribute of the
     *         element type, include name/type/number/element type name.
     * @throws SQLException
     */
    public List<Object[]> getWrapperTableArguments(String typeName, String userName)
            throws SQLException {
        // Looks up a collection's element type in user_coll_types, else in dba_coll_types. A base,
        // undefined or raw element gives one single-element row; any other element gives
        // {ATTR_NAME, type name, ATTR_NO, element type name} per attribute row; a type found in
        // neither view gives an empty list.
        List<Object[]> list = new ArrayList<Object[]>();
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT ELEM_TYPE_NAME FROM user_coll_types WHERE ");
        buffer.append("TYPE_NAME = '");
        // TYPE_NAME is matched without UPPER here, unlike the attribute queries, so only a stored
        // name in upper case matches the upper-cased argument.
        buffer.append(escapeLiteral(typeName.toUpperCase().trim()));
        buffer.append("'");

        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        if (rs.next()) {
            String referenced_name = rs.getString(1);
            if (OracleEBSPLSQLAPIUtil.isBaseType(referenced_name)) {
                // These early returns close rs and the Statement before returning.
                list.add(new Object[] { referenced_name });
                rs.close();
                statement.close();
                return list;
            }

            else if (OracleEBSPLSQLAPIUtil.isUndefinedType(referenced_name)) {
                list.add(new Object[] { Argument.UNDEFINED_TYPE.getDefaultType() });
                rs.close();
                statement.close();
                return list;
            }

            else if (OracleEBSPLSQLAPIUtil.isRawType(referenced_name)) {
                list.add(new Object[] { Argument.RAW_TYPE.getDataTypeByName(referenced_name)
                        .getRipeName() });
                rs.close();
                statement.close();
                return list;
            }
            // Otherwise the element name is looked up as an object type in user_type_attrs. A name
            // with no rows there leaves the list empty, and this branch has no dba fallback.
            buffer = new StringBuffer();
            buffer
                    .append("select ATTR_NAME, ATTR_TYPE_NAME, ATTR_NO from user_type_attrs where UPPER(TYPE_NAME) = '");
            buffer.append(escapeLiteral(referenced_name.toUpperCase().trim()));
            buffer.append("' ORDER BY ATTR_NO");
            ResultSet rs1 = statement.executeQuery(buffer.toString());
            while (rs1.next()) {
                String attrType = rs1.getString(2);
                if (OracleEBSPLSQLAPIUtil.isUndefinedType(attrType)) {
                    attrType = Argument.UNDEFINED_TYPE.getDefaultType();
                } else if (OracleEBSPLSQLAPIUtil.isRawType(attrType)) {
                    attrType = Argument.RAW_TYPE.getDataTypeByName(attrType).getRipeName();
                }
                // Index 3 repeats the element type name on every row; handleTableType reads it
                // from the first row as the referenced name.
                Object[] obj = { rs1.getString(1), attrType, rs1.getString(3), referenced_name };
                list.add(obj);
            }

            rs1.close();

        }

        else {

            // The dba_coll_types fallback mirrors the branch above. Any SQLException inside it is
            // swallowed, and the list built so far is returned.
            try {

                StringBuffer buffer11 = new StringBuffer();
                buffer11.append("SELECT ELEM_TYPE_NAME FROM dba_coll_types WHERE ");
                buffer11.append("TYPE_NAME = '");
                buffer11.append(escapeLiteral(typeName.toUpperCase().trim()));
                buffer11.append("'");
                ResultSet rs1 = statement.executeQuery(buffer11.toString());
                if (rs1.next()) {
                    String referenced_name = rs1.getString(1);
                    if (OracleEBSPLSQLAPIUtil.isBaseType(referenced_name)) {
                        list.add(new Object[] { referenced_name });
                        rs1.close();
                        rs.close();
                        statement.close();
                        return list;
                    }

                    else if (OracleEBSPLSQLAPIUtil.isUndefinedType(referenced_name)) {
                        list.add(new Object[] { Argument.UNDEFINED_TYPE.getDefaultType() });
                        rs1.close();
                        rs.close();
                        statement.close();
                        return list;
                    }

                    else if (OracleEBSPLSQLAPIUtil.isRawType(referenced_name)) {
                        list.add(new Object[] { Argument.RAW_TYPE.getDataTypeByName(referenced_name)
                                .getRipeName() });
                        rs1.close();
                        rs.close();
                        statement.close();
                        return list;
                    }
                    buffer = new StringBuffer();
                    buffer
                            .append("select ATTR_NAME, ATTR_TYPE_NAME, ATTR_NO from dba_type_attrs where UPPER(TYPE_NAME) = '");
                    buffer.append(escapeLiteral(referenced_name.toUpperCase().trim()));
                    buffer.append("' ORDER BY ATTR_NO");
                    ResultSet rs2 = statement.executeQuery(buffer.toString());
                    while (rs2.next()) {
                        String attrType = rs2.getString(2);
                        if (OracleEBSPLSQLAPIUtil.isUndefinedType(attrType)) {
                            attrType = Argument.UNDEFINED_TYPE.getDefaultType();
                        } else if (OracleEBSPLSQLAPIUtil.isRawType(attrType)) {
                            attrType = Argument.RAW_TYPE.getDataTypeByName(attrType).getRipeName();
                        }
                        Object[] obj = { rs2.getString(1), attrType, rs2.getString(3),
                                referenced_name };
                        list.add(obj);
                    }

                    rs2.close();

                }
                rs1.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
        rs.close();
        statement.close();

        return list;
    }

    /**
     * Get the package name list;
     * 
     * @param wrapperPackageName
     * @param apiPackageName
     * @return a list of wrapper package names.
     * @throws SQLException
     */
    public List<String> getWrapperPackageName(String wrapperPackageName, String apiPackageName)
            throws SQLException {
        // Lists package bodies in the current schema whose name contains the filter and that, per
        // USER_DEPENDENCIES, depend on the named API package.
        if (wrapperPackageName == null) {
            wrapperPackageName = "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT NAME, REFERENCED_OWNER, REFERENCED_NAME ");
        buffer
                .append("FROM USER_DEPENDENCIES WHERE REFERENCED_TYPE = 'PACKAGE' AND TYPE = 'PACKAGE BODY' ");
        buffer.append("AND UPPER(NAME) LIKE '%");
        buffer.append(escapeLiteral(wrapperPackageName.toUpperCase().trim()));
        buffer.append("%' AND REFERENCED_NAME ='");
        buffer.append(escapeLiteral(apiPackageName.toUpperCase().trim()));
        buffer.append("' ORDER BY NAME");
        List<String> list = new ArrayList<String>();
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        while (rs.next()) {
            // skip the API package's own body when it belongs to the current user
            if (this.connection.getMetaData().getUserName().equals(rs.getString("REFERENCED_OWNER"))
                    && rs.getString(1).equals(rs.getString(3))) {
                continue;
            }
            list.add(rs.getString(1));
        }

        rs.close();
        statement.close();

        return list;
    }

    /**
     * Works like getWrapperPackageName but reads ALL_DEPENDENCIES, so bodies in every schema
     * visible to the session are listed. Only NAME is returned, so equal names from different
     * owners appear as separate entries.
     */
    public List<String> getPreWrapperPackageName(String wrapperPackageName, String apiPackageName)
            throws SQLException {
        if (wrapperPackageName == null) {
            wrapperPackageName = "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT NAME, REFERENCED_OWNER, REFERENCED_NAME ");
        buffer
                .append("FROM ALL_DEPENDENCIES WHERE REFERENCED_TYPE = 'PACKAGE' AND TYPE = 'PACKAGE BODY' ");
        buffer.append("AND UPPER(NAME) LIKE '%");
        buffer.append(escapeLiteral(wrapperPackageName.toUpperCase().trim()));
        buffer.append("%' AND REFERENCED_NAME ='");
        buffer.append(escapeLiteral(apiPackageName.toUpperCase().trim()));
        buffer.append("' ORDER BY NAME");

        Statement statement = null;
        ResultSet rs = null;
        List<String> list = new ArrayList<String>();
        try {
            statement = this.connection.createStatement();
            rs = statement.executeQuery(buffer.toString());
            while (rs.next()) {
                // skip the API package's own body when it belongs to the current user
                if (this.connection.getMetaData().getUserName().equals(
                        rs.getString("REFERENCED_OWNER"))
                        && rs.getString(1).equals(rs.getString(3))) {
                    continue;
                }
                list.add(rs.getString(1));
            }
        } finally {
            rs.close();
            statement.close();
        }

        return list;
    }

    /**
     * Get the Procedure name list that NOT has "record/table" parameter;
     * 
     * @param packageName
     * @param procedureName
     * @return a list of procedure descriptions.
     * @throws SQLException
     */
    public List<String> getWrapperProcedureName(String packageName, String procedureName)
            throws SQLException {
        // Lists procedures of a current-schema package whose name contains the filter. It leaves
        // out each procedure and overload that has a top-level argument with a non-null
        // type_subname or with type# 252.
        if (packageName == null) {
            packageName = "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer
                .append("SELECT a.procedure$ OBJECT_NAME, a.overload# OVERLOAD, COUNT(a.argument) "); //$NON-NLS-1$
        buffer.append("FROM sys.obj$ o, sys.argument$ a "); //$NON-NLS-1$
        buffer.append("WHERE o.obj# = a.obj# "); //$NON-NLS-1$
        buffer.append("AND owner# = userenv('SCHEMAID') "); //$NON-NLS-1$
        buffer.append("AND a.level# = 0 "); //$NON-NLS-1$
        buffer
                .append("AND ((a.argument IS NULL AND a.position# = 0) OR (a.argument IS NOT NULL AND a.position# != 0)) "); //$NON-NLS-1$
        buffer.append("AND UPPER(o.name) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("' AND UPPER(a.procedure$) LIKE '%");
        buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
        buffer.append("%' ");
        // procedure$ || overload# forms one key, so NOT IN excludes exact procedure and overload
        // pairs; overload 1 of DO_IT becomes DO_IT1.
        buffer.append("AND a.procedure$ || a.overload# NOT IN ");
        buffer.append("(SELECT DISTINCT a.procedure$ || a.overload# ");//$NON-NLS-1$
        buffer.append("FROM sys.obj$ o, sys.argument$ a "); //$NON-NLS-1$
        buffer.append("WHERE o.obj# = a.obj# "); //$NON-NLS-1$
        buffer.append("AND owner# = userenv('SCHEMAID') "); //$NON-NLS-1$
        buffer.append("AND a.level# = 0 "); //$NON-NLS-1$
        buffer
                .append("AND ((a.argument IS NULL AND a.position# = 0) OR (a.argument IS NOT NULL AND a.position# != 0)) "); //$NON-NLS-1$
        buffer.append("AND UPPER(o.name) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("' AND UPPER(a.procedure$) LIKE '%");
        buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
        // Type# 252 is the code that the decode in getWrapperArgumentByName names 'PL/SQL
        // BOOLEAN'.
        buffer
                .append("%' AND (a.type_subname IS NOT null OR a.type# = 252))"); //$NON-NLS-1$
        buffer.append("GROUP BY a.procedure$, a.overload# ORDER BY a.procedure$"); //$NON-NLS-1$
        List<String> list = new ArrayList<String>();

        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        // Each row is formatted like the other listings. The count comes from COUNT(a.argument),
        // which skips the null name of a position-0 row, so a function's result is not counted as
        // a parameter.
        while (rs.next()) {
            String ArgumentName = rs.getString(1);
            if ((ArgumentName == null || "".equals(ArgumentName)) && rs.getInt(6) != 0) {
                list.add(rs.getString(1) + " (" + rs.getInt(2) + ") (" //$NON-NLS-1$ //$NON-NLS-2$
                        + (rs.getInt(3) - 1) + " parameter(s))"); //$NON-NLS-1$
            } else {

                list
                        .add(rs.getString(1) + " (" + rs.getInt(2) + ") (" + rs.getInt(3) + " parameter(s))"); //$NON-NLS-1$ //$NON-NLS-2$
            }

        }
        rs.close();
        statement.close();

        return list;
    }

    /**
     * Get the Procedure name list;
     * 
     * @param packageName
     * @return a list. each one holds name/overload/argument count.
     * @throws SQLException
     */
    public List<Object[]> getWrapperProcedureName(String packageName) throws SQLException {
        // Returns every procedure and overload of a current-schema package as {name, overload,
        // count}. COUNT(a.procedure$) counts all kept rows, including an unnamed position-0 row,
        // so a function with two named arguments counts 3 here.
        if (packageName == null) {
            packageName = "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT a.procedure$ OBJECT_NAME, a.overload# OVERLOAD, COUNT(a.procedure$)"); //$NON-NLS-1$
        buffer.append("FROM sys.obj$ o, sys.argument$ a "); //$NON-NLS-1$
        buffer.append("WHERE o.obj# = a.obj# "); //$NON-NLS-1$
        buffer.append("AND owner# = userenv('SCHEMAID') "); //$NON-NLS-1$
        buffer.append("and A.LEVEL# = 0 "); //$NON-NLS-1$
        buffer
                .append("AND ((a.argument IS NULL AND a.position# = 0) OR (a.argument IS NOT NULL AND a.position# != 0))"); //$NON-NLS-1$
        buffer.append(" AND UPPER(o.name) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("' GROUP BY a.procedure$, a.overload# ORDER BY a.procedure$"); //$NON-NLS-1$
        List<Object[]> list = new ArrayList<Object[]>();
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        while (rs.next()) {
            Object[] obj = { rs.getString(1), rs.getInt(2), rs.getInt(3) };
            list.add(obj);
        }
        rs.close();
        statement.close();

        return list;
    }

    /**
     * Verify the wrapper package name is created in database or not
     * 
     * @param packageName
     * @return a boolean identify whether the package is created.
     * @throws SQLException
     */
    public boolean validateWrapperPackageName(String packageName) throws SQLException {
        // True when the current schema owns an object of that name whose OBJECT_TYPE is exactly
        // 'PACKAGE'; rows of type 'PACKAGE BODY' do not match.
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT OBJECT_NAME ");
        buffer.append("FROM USER_OBJECTS WHERE ");
        buffer.append("UPPER(OBJECT_NAME) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("' AND OBJECT_TYPE ='PACKAGE'");
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        if (rs.next()) {
            rs.close();
            statement.close();
            return true;
        }
        rs.close();
        statement.close();
        return false;
    }

    /**
     * Verify the wrapper procedure name is created in database or not
     * 
     * @param packageName
     * @param procedureName
     * @return a boolean identify whether the procedure is created.
     * @throws SQLException
     */
    public boolean validateWrapperProcedureName(String packageName, String procedureName)
            throws SQLException {
        // True when USER_PROCEDURES lists the name in that package. An overloaded procedure can
        // give several rows, but only existence is checked.
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT PROCEDURE_NAME"); //$NON-NLS-1$
        buffer.append(" FROM USER_PROCEDURES WHERE ");
        buffer.append("UPPER(OBJECT_NAME) = '");
        buffer.append(escapeLiteral(packageName.toUpperCase().trim()));
        buffer.append("' AND UPPER(PROCEDURE_NAME) = '");
        buffer.append(escapeLiteral(procedureName.toUpperCase().trim()));
        buffer.append("'");
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(buffer.toString());
        if (rs.next()) {
            rs.close();
            statement.close();
            return true;
        }
        rs.close();
        statement.close();
        return false;
    }

    /**
     * check the typeName is database known
     * 
     * @param typeName
     * @return a zero-length string identify this type is not database known.
     * @throws SQLException
     */
    public String isDatabaseType(String typeName) throws SQLException {
        // Returns the TYPECODE from user_types, else from dba_types, else the empty string.
        // Callers compare the result with OBJECT, COLLECTION, "" and PL/SQL BOOLEAN, so any other
        // value falls through all their branches.
        String sql = "Select TYPECODE from user_types where UPPER(TYPE_NAME) = '"
                + escapeLiteral(typeName.toUpperCase().trim()) + "'";
        Statement statement = this.connection.createStatement();
        ResultSet rs = statement.executeQuery(sql);
        if (rs.next()) {
            String dataType = rs.getString(1);
            rs.close();
            statement.close();
            return dataType;
        }

        sql = "Select TYPECODE from dba_types where UPPER(TYPE_NAME) = '"
                + escapeLiteral(typeName.toUpperCase().trim()) + "'";
        // The same Statement is reused, which closes rs under JDBC. A failing dba_types query is
        // not caught here and reaches the caller as an SQLException.
        ResultSet rs1 = statement.executeQuery(sql);
        if (rs1.next()) {
            String dataType = rs1.getString(1);
            rs1.close();
            statement.close();
            return dataType;
        }
        rs1.close();
        rs.close();
        statement.close();
        return "";

    }

    /*
     * Get database Version
     */
    public String getDatabaseProductVersion() {
        // Builds major.minor from the connection metadata, so major 19 and minor 3 give "19.3";
        // any SQLException gives "".
        try {
            return connection.getMetaData().getDatabaseMajorVersion() + "."
                    + connection.getMetaData().getDatabaseMinorVersion();
        } catch (SQLException e) {
            return "";
        }
    }

    /*
     * Get Application Version
     */
    public String getAppVersion() {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            // Returns the first RELEASE_NAME row. No rows or any SQLException gives "", and the
            // finally block runs even on the early return, closing both and ignoring close
            // failures.
            rs = st.executeQuery("SELECT RELEASE_NAME FROM FND_PRODUCT_GROUPS");
            if (rs.next())
                return rs.getString(1);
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

    /*
     * Get owner's name based on input 'like'
     */
    public List<String> getAPIOwnerName(String like) throws SQLException {
        StringBuffer buffer = new StringBuffer();
        // The fragment is escaped but not upper-cased, so it must match USERNAME as stored.
        buffer.append("SELECT USERNAME FROM ALL_USERS WHERE USERNAME LIKE '%" + escapeLiteral(like) + "%'");
        List<String> list = new ArrayList<String>();
        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = this.connection.createStatement();
            rs = statement.executeQuery(buffer.toString());
            while (rs.next()) {
                list.add(rs.getString(1));
            }

        } finally {
            rs.close();
            statement.close();
        }
        return list;
    }

    /*
     * Prints the parameters of a sample API procedure
     */
    public static void main(String[] args) throws SQLException {
        // Opens a connection from OracleEBSConnectionPool with fixed arguments; the numeric
        // arguments go to the pool constructor unchanged.
        Connection connection = new OracleEBSConnectionPool(
                "jdbc:oracle:thin:@203.0.113.10:1521:VIS", "apps", "<password>", 10, 1L, 2, 1)
                .getConnection();
        // Fetches the matching procedure list, then reads overload 2 of the same method through
        // getAPIParameter and prints the count followed by each parameter name.
        List<String> list = new OracleEBSPLSQLAPIDAO(connection).getAPIProcedureName("EGO_ITEM_PUB", "PROCESS_ITEM");
        if (list == null) {
            System.out.println("list is null");
            return;
        }
        // A second DAO wraps the same connection. Since the DAO holds no other state, this behaves
        // the same as reusing the first instance.
        List<String[]> params = new OracleEBSPLSQLAPIDAO(connection)
                .getAPIParameter("EGO_ITEM_PUB", "PROCESS_ITEM", "2");
        System.out.println(params.size());
        String name;
        String param[];
        Iterator<String[]> iter1 = params.iterator();
        while (iter1.hasNext()) {
            param = iter1.next();
            name = param[0];
            System.out.println(name);
        }

    }

}
