/*
 * Turns the stored settings of JDBC activities, held as Assoc trees of name/value pairs, into
 * "config" XiNode elements for the migrated project. Each convert method creates the config
 * element and copies the shared connection reference and plain string settings through
 * BWMigrationAssocUtils. It then calls append helpers for maxRows, prepared parameters, query
 * output columns or procedure parameters, and the order of those calls fixes the order of child
 * elements. When an activity has no cached output schema or procedure parameter info, the helpers
 * first expand %%name%% global variable tokens, then open the database named by the referenced
 * JDBC shared resource and read that info from metadata; any failure is logged as a warning and
 * the config node is still returned without it. The validity checks let callers test a statement's
 * leading keyword before choosing a converter, and the only shared state is the static debug flag.
 */
package com.tibco.objectrepo.mapper;

import static com.tibco.objectrepo.mapper.BWMigrationAssocUtils.getAssocString;
import static com.tibco.xml.data.primitive.ExpandedName.makeName;
import static com.tibco.xml.datamodel.helpers.XiChild.appendString;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.plugin.jdbc.DatabaseColumnInfo;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.JDBCMetadata;
import com.tibco.plugin.jdbc.StoredProcedureParameterInfo;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

/**
 * Converts the configuration of BW 5.x JDBC activities into config nodes.
 *
 */
public class JDBCActivitiesRepoMapper {

    /**
     * When true, each converter prints the activity's keys and the helpers print the serialized
     * parent node to standard output.
     */
    private static boolean debugEnabled = false;
    /**
     * Marks both ends of a global variable token such as %%DbUrl%%; getGlobalVariable skips it
     * with a fixed offset of 2, so that offset must match this string's length.
     */
    private static final String VARIABLE_DELIMITER = "%%";

    /**
     * Assoc JDBCQueryActivity object, is checking if is valid or not
     * 
     * @param assoc
     *            Assoc the Assoc object passed in the parameter
     * @return boolean if it returns true object is valid
     */
    public static boolean isValidQueryActivity(Assoc assoc) {
        // The statement is compared as stored, without global variable expansion or trimming. So "
        // select" with a leading space, or a statement held entirely in a %%name%% token, returns
        // false.
        String statement = BWMigrationAssocUtils.getAssocString(assoc, "statement");
        if (statement != null) {
            String lowerStatement = statement.toLowerCase();
            if (!lowerStatement.startsWith("select")) {
                return false;
            }
        }
        // A missing statement counts as valid, so the check only rejects statements whose first
        // characters are something other than select, in any letter case.
        return true;
    }

    /**
     * Assoc activity object is valid only if its statement is missing or
     * starts with update, insert or delete.
     * 
     * @param assoc
     *            the Assoc object passed in the parameter
     * @return boolean return true if query string starts with update,
     *         insert, delete.
     */
    public static boolean isValidUpdateActivity(Assoc assoc) {
        String statement = BWMigrationAssocUtils.getAssocString(assoc, "statement");
        if (statement != null) {
            // Lower-casing first makes the keyword test case-insensitive: "Insert into t ..."
            // passes, while "merge ..." or " update" with a leading space fails.
            String lowerStatement = statement.toLowerCase();
            if (!lowerStatement.startsWith("update") && !lowerStatement.startsWith("insert")
                    && !lowerStatement.startsWith("delete")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the Assoc JDBCCallProcedureActivity object has no cached
     * procedure parameter info.
     * 
     * @param assoc
     *            the Assoc object passed in the parameter
     * @return boolean return true if no cached parameter info is present
     */
    public static boolean emptyProcedureParams(Assoc assoc) {

        // Scans every pair and returns false on the first cached procedure-output entry. Only
        // Assoc-valued pairs count, so a plain string value under one of these names is ignored,
        // and an Assoc with no pairs yields true.
        for (int i = 0; i < assoc.getCount(); i++) {
            AssocPair pair = assoc.getNth(i);
            String name = pair.getName();

            if (pair.getValue() instanceof Assoc) {
                if (name.equals("CallOutputCachedSchemaColumns")) {
                    return false;
                } else if (name.equals("CallOutputCachedSchemaColumnTypes")) {
                    return false;
                } else if (name
                        .equals("CallOutputCachedSchemaDataTypes")) {
                    return false;
                } else if (name
                        .equals("CallOutputCachedSchemaTypeNames")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the raw statement without expanding %%name%% tokens, unlike the statement used when
     * fetching a query's output schema.
     */
    public static String getStmtFromActivity(Assoc assoc) {

        return BWMigrationAssocUtils.getAssocString(assoc, "statement");
    }

    /**
     * Create the config node for JDBC SQL DIRECT activity.
     * 
     * @param factory
     *            the XiFactory for the xinode objects creation.
     * @param mapperContext
     *            the MapperContext for global variable search.
     * @param impr
     *            the NamespaceImporter for the name space operation.
     * @param ir
     *            the ImportRegistry for the name space operation.
     * @param assoc
     *            the original activity Assoc.
     * @return the XiNode contains the config for the JDBC SQL DIRECT activity.
     */
    public static XiNode convertSQLDirectActivityFrom(XiFactory factory,
            MapperContext mapperContext, NamespaceImporter impr,
            ImportRegistry ir, Assoc assoc) {

        // The config element is created without a namespace, and every helper below appends its
        // children to this node.
        XiNode returnNode = factory.createElement(makeName(null, "config"));

        if (debugEnabled) {
            System.out.println("JDBC SQL DIRECT:");
            BWMigrationAssocUtils.printAssocKeys(assoc);
        }

        // The fetch helpers later resolve the same jdbcSharedConfig value directly from the Assoc,
        // not from the sharedjdbc element written here.
        BWMigrationAssocUtils
                .copyAssocReference(assoc, returnNode, "jdbcSharedConfig",
                        "sharedjdbc");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "timeout");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "commit");
        // Unlike the copied settings, maxRows is always written, with 100 when the activity has
        // none or its value cannot be parsed.
        appendMaxRows(assoc, returnNode);

        return returnNode;
    }

    /**
     * Create the config node for the JDBC query activity.
     * 
     * @param factory
     * @param mapperContext
     * @param impr
     * @param ir
     * @param assoc
     * @param activityName
     * @return
     */
    public static XiNode convertQueryActivity(XiFactory factory,
            MapperContext mapperContext, NamespaceImporter impr,
            ImportRegistry ir, Assoc assoc, String activityName) {

        // Child elements appear in call order: sharedjdbc, statement, timeout, commit, maxRows,
        // optionalOrNillable, Prepared_Param_DataType, then the output schema entries.
        XiNode returnNode = factory.createElement(makeName(null, "config"));

        if (debugEnabled) {
            System.out.println("JDBC QUERY:");
            BWMigrationAssocUtils.printAssocKeys(assoc);
        }

        // 1. extract jdbc config.
        BWMigrationAssocUtils
                .copyAssocReference(assoc, returnNode, "jdbcSharedConfig",
                        "sharedjdbc");
        // String type elements
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "statement");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "timeout");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "commit");
        appendMaxRows(assoc, returnNode);

        // Copied as stored here. The schema fetch reads the same key again and treats only a
        // case-insensitive "true" after variable expansion as set.
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode,
                "optionalOrNillable");

        // Always adds a Prepared_Param_DataType element, left empty if the activity defines no
        // prepared parameters.
        appendPreparedParams(assoc, returnNode);
        // Runs last because it may contact the database. Any failure there is only logged, so the
        // node built so far is still returned.
        appendQueryOutputSchema(assoc, returnNode, mapperContext, activityName);

        return returnNode;
    }

    /**
     * Create the config node for the JDBC update activity.
     * 
     * @param factory
     * @param mapperContext
     * @param impr
     * @param ir
     * @param assoc
     * @return
     */
    public static XiNode convertUpdateActivity(XiFactory factory,
            MapperContext mapperContext, NamespaceImporter impr,
            ImportRegistry ir, Assoc assoc) {

        // An update config carries the same connection, statement, timeout, commit and prepared
        // parameter settings as a query, but no maxRows and no output schema entries.
        XiNode returnNode = factory.createElement(makeName(null, "config"));

        if (debugEnabled) {
            System.out.println("JDBC UPDATE:");
            BWMigrationAssocUtils.printAssocKeys(assoc);
        }

        // 1. extract jdbc config.
        BWMigrationAssocUtils
                .copyAssocReference(assoc, returnNode, "jdbcSharedConfig",
                        "sharedjdbc");
        // String type elements
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "statement");
        
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "timeout");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "commit");

        // The prepared parameter element follows commit directly, because no maxRows is written
        // for updates.
        appendPreparedParams(assoc, returnNode);

        return returnNode;
    }

    /**
     * Create the config node for the JDBC call procedure activity.
     * 
     * @param factory
     * @param mapperContext
     * @param impr
     * @param ir
     * @param assoc
     * @param activityName
     * @return
     */
    public static XiNode convertCallProcedureActivity(XiFactory factory,
            MapperContext mapperContext, NamespaceImporter impr,
            ImportRegistry ir, Assoc assoc, String activityName) {

        // No statement is copied. The procedure is identified by schema, catalog and
        // ProcedureName, which fetchProcedureParams later expands and uses for the metadata
        // lookup.
        XiNode returnNode = factory.createElement(makeName(null, "config"));

        if (debugEnabled) {
            System.out.println("JDBC CALL PROCEDURE:");
            BWMigrationAssocUtils.printAssocKeys(assoc);
        }

        // 1. extract jdbc config.
        BWMigrationAssocUtils
                .copyAssocReference(assoc, returnNode, "jdbcSharedConfig",
                        "sharedjdbc");

        // String type elements
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "schema");
        // Schema, catalog and procedure name are copied with any %%name%% tokens unexpanded; only
        // the fetch resolves them.
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "catalog");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "ProcedureName");
        
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "timeout");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "commit");

        // maxRows is written before parameterTypes, so it precedes the parameter list in the
        // config.
        appendMaxRows(assoc, returnNode);
        // Always appends a parameterTypes element, filled from cached entries or, when there are
        // none, from the database.
        appendCallProcedureParams(assoc, returnNode, mapperContext, activityName);

        return returnNode;
    }

    /**
     * Create the config node for the JDBC SQL DIRECT activity.
     * 
     * @param factory
     * @param mapperContext
     * @param impr
     * @param ir
     * @param assoc
     * @return
     */
    public static XiNode convertSQLDirectActivity(XiFactory factory,
            MapperContext mapperContext, NamespaceImporter impr,
            ImportRegistry ir, Assoc assoc) {

        // Only connection, timeout, commit and maxRows are written; the statement is not copied
        // into this config.
        XiNode returnNode = factory.createElement(makeName(null, "config"));

        if (debugEnabled) {
            System.out.println("JDBC SQL DIRECT:");
            BWMigrationAssocUtils.printAssocKeys(assoc);
        }

        // 1. extract jdbc config.
        BWMigrationAssocUtils
                .copyAssocReference(assoc, returnNode, "jdbcSharedConfig",
                        "sharedjdbc");

        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "timeout");
        BWMigrationAssocUtils.copyAssocString(assoc, returnNode, "commit");
        appendMaxRows(assoc, returnNode);

        return returnNode;
    }

    /**
     * Append the PreparedParams node.
     * 
     * <p>
     * The node is in form of:<br>
     *  &lt;Prepared_Param_DataType&gt;<br>
     *     &lt;parameter&gt;<br>
     *       &lt;parameterName&gt;$p1&lt;/parameterName&gt;<br>
     *       &lt;dataType&gt;INTEGER&lt;/dataType&gt;<br>
     *     &lt;/parameter&gt;<br>
     *  &lt;/Prepared_Param_DataType&gt;
     * </p>
     * 
     * @param assoc
     * @param parent
     */
    private static void appendPreparedParams(Assoc assoc, XiNode parent) {

        // Element names are created with no namespace, matching the unqualified config element.
        ExpandedName rootName = makeName("Prepared_Param_DataType");
        ExpandedName parameterName = makeName("parameter");
        ExpandedName parameterNameName = makeName("parameterName");
        ExpandedName dataTypeName = makeName("dataType");

        // The root is appended before any parameter is found, so an activity without prepared
        // parameters still gets an empty Prepared_Param_DataType element.
        XiNode rootNode = parent.appendElement(rootName);

        // Check by name mangled structure
        boolean useNameMangledStructure = false;
        AssocPair pair;
        // Two stored layouts are handled. If any Prepared_Param_DataName entry holds an Assoc,
        // names and types are stored side by side; otherwise only types exist and names are
        // generated. The first match decides, so the scan breaks early.
        for (int i = 0; i < assoc.getCount(); i++) {
            pair = assoc.getNth(i);
            if (pair.getName().equals("Prepared_Param_DataName")) {
                if (pair.getValue() instanceof Assoc) {
                    useNameMangledStructure = true;
                    break;
                }
            }
        }

        int pPDataNameSize = 0;
        if (useNameMangledStructure) {
            // Both lists keep document order, so the i-th name is paired with the i-th type.
            Vector pPDataNameVec = new Vector();
            Vector pPDataTypeVec = new Vector();

            for (int i = 0; i < assoc.getCount(); i++) {
                pair = assoc.getNth(i);
                if (pair.getName().equals("Prepared_Param_DataName")) {
                    if (pair.getValue() instanceof Assoc) {
                        pPDataNameVec.addElement(getAssocString(
                                (Assoc) pair.getValue(), "text()"));
                    }
                } else if (pair.getName().equals("Prepared_Param_DataType")) {
                    if (pair.getValue() instanceof Assoc) {
                        pPDataTypeVec.addElement(getAssocString(
                                (Assoc) pair.getValue(), "text()"));
                    }
                }
            }

            // The number of output parameters follows the name list. Example: names [$id, $city]
            // with types [INTEGER] give $id/INTEGER and $city/VARCHAR, and a type beyond the last
            // name is dropped.
            int pPDataTypeSize = pPDataTypeVec.size();
            pPDataNameSize = pPDataNameVec.size();

            String pPName, pPDType, pPDTypeValue;

            for (int i = 0; i < pPDataNameSize; i++) {
                pPName = (String) pPDataNameVec.elementAt(i);
                // VARCHAR is the fallback data type for a name with no type at the same position.
                pPDType = "VARCHAR";

                if (i < pPDataTypeSize) {
                    pPDTypeValue = (String) pPDataTypeVec.elementAt(i);
                    pPDType = pPDTypeValue;
                }

                XiNode param = rootNode.appendElement(parameterName);
                appendString(param, parameterNameName, pPName);
                appendString(param, dataTypeName, pPDType);
            }
        } else {
            // Counter for generated names. It grows only for Assoc-valued type entries, so the
            // numbering has no gaps.
            int index = 0;

            for (int i = 0; i < assoc.getCount(); i++) {
                pair = assoc.getNth(i);
                if (pair.getName().equals("Prepared_Param_DataType")) {
                    if (pair.getValue() instanceof Assoc) {
                        Assoc paramDataTypeAssoc = (Assoc) pair.getValue();
                        XiNode param = rootNode.appendElement(parameterName);

                        // Incremented before use, so the first parameter is named
                        // Prepared_Param_1, the second Prepared_Param_2, and so on.
                        index++;
                        appendString(param, parameterNameName, "Prepared_Param_"
                                + index);
                        appendString(param, dataTypeName, getAssocString(
                                paramDataTypeAssoc, "text()"));
                    }
                }
            }
        }

        // Prints the whole parent config node, not just the new root.
        if (debugEnabled) {
            System.out.println("\n\t\tDEBUG: root [" + serializeNode(parent)
                    + "]");
        }
    }

    /**
     * Copies cached query output columns into the config, or fetches them from the database when
     * none are cached. Each entry is appended directly under the config element as its own
     * sibling, in the order the entries appear in the Assoc.
     */
    private static void appendQueryOutputSchema(Assoc assoc, XiNode parent,
            MapperContext mapperContext, String activityName) {
        ExpandedName colElName = makeName("QueryOutputCachedSchemaColumns");
        ExpandedName dataTypeElName = makeName("QueryOutputCachedSchemaDataTypes");
        ExpandedName statusElName = makeName("QueryOutputCachedSchemaStatus");

        // Set by a cached entry of any of the three kinds, so even a single cached status entry
        // suppresses the database fetch.
        boolean hasEl = false;
        
        AssocPair tmpPair;
        String colName;
        Object tmpObj;

        for (int i = 0; i < assoc.getCount(); i++) {
            tmpPair = assoc.getNth(i);
            colName = tmpPair.getName();
            tmpObj = tmpPair.getValue();

            if (colName.equals("QueryOutputCachedSchemaColumns")) {
                if (tmpObj instanceof Assoc) {
                    appendString(parent, colElName,
                            getAssocString((Assoc) tmpObj, "text()"));
                    hasEl = true;
                }
            } else if (colName.equals("QueryOutputCachedSchemaDataTypes")) {
                if (tmpObj instanceof Assoc) {
                    appendString(parent, dataTypeElName,
                            getAssocString((Assoc) tmpObj, "text()"));
                    hasEl = true;
                }
            } else if (colName.equals("QueryOutputCachedSchemaStatus")) {
                if (tmpObj instanceof Assoc) {
                    appendString(parent, statusElName,
                            getAssocString((Assoc) tmpObj, "text()"));
                    hasEl = true;
                }
            }
        }

        // No cached output schema: fetch it from the database.
        if (!hasEl) {
            // The same element names are passed down, so fetched entries look exactly like copied
            // ones.
            fetchQueryOutputSchema(parent, colElName, dataTypeElName,
                    statusElName, mapperContext, assoc, activityName);
        }

        if (debugEnabled) {
            System.out.println("\n\t\tDEBUG: root [" + serializeNode(parent)
                    + "]");
        }
    }

    /**
     * Expands %%name%% tokens one at a time, always taking the first token in the string and
     * rescanning the whole string after each replacement, so text brought in by a value is
     * expanded too. Example: "jdbc:%%Host%%:1521" with Host resolving to "db1" becomes
     * "jdbc:db1:1521". Expansion stops at the first token that is unclosed or whose lookup gives
     * null; that token and any later ones stay as written.
     */
    public static String getGlobalVariable(MapperContext context, String varVal) {

        // A null input is returned as null, which the fetch helpers treat as a missing location or
        // driver.
        if (varVal == null) {
            return null;
        }

        String variable = null;
        int counter = 0;
        boolean keepRecursion = false;
        do {
            keepRecursion = false;
            // Each pass searches from the start, so once a token cannot be resolved the loop ends
            // rather than moving on to a later token.
            counter = varVal.indexOf(VARIABLE_DELIMITER);
            if (counter != -1) {
                // Looks for the closing delimiter after the opening one. For "a%%X%%b", counter is
                // 1 and the search starts at 3, finding the closing delimiter at 4.
                int counter1 = varVal.indexOf(VARIABLE_DELIMITER, counter
                        + VARIABLE_DELIMITER.length());
                if (counter1 == -1) {
                    keepRecursion = false;
                } else {
                    StringBuffer stringbuffer = new StringBuffer(
                            varVal.substring(0, counter));

                    // The name lies between the delimiters, and the +2 offsets equal the delimiter
                    // length. In the "a%%X%%b" example the name is substring(3, 4), "X", and a
                    // value "v" gives "avb".
                    variable = getVarVal(context, varVal.substring(
                            counter + 2, counter1));

                    if (variable != null) {
                        stringbuffer.append(variable);
                        stringbuffer.append(varVal
                                .substring(counter1 + 2));
                        varVal = stringbuffer.toString();
                        keepRecursion = true;
                    } else {
                        // An unresolved name leaves varVal as it was, so the string is returned
                        // with that token intact.
                        keepRecursion = false;
                    }
                }
            }
        } while (keepRecursion);
        return varVal;
    }

    /**
     * A null name returns null without consulting the context; otherwise the lookup is delegated
     * to BWMigrationAssocUtils.
     */
    public static String getVarVal(MapperContext context, String varName) {
        if (varName == null) {
            return null;
        }

        return BWMigrationAssocUtils.getGlobalVariable(context, varName);
    }

    /**
     * Collects the text of every Assoc-valued Prepared_Param_DataType entry in document order, for
     * the metadata query together with the prepared flag. Only types are read, so both layouts
     * handled by appendPreparedParams give the same result.
     */
    private static Object[] getPreparedParamTypes(Assoc assoc) {
        AssocPair pair;
        Object[] preparedParamTypes = null;
        Vector preparedTypes = new Vector();

        for (int i = 0; i < assoc.getCount(); i++) {
            pair = assoc.getNth(i);
            String name = pair.getName();
            if (name.equals("Prepared_Param_DataType")) {
                if (pair.getValue() instanceof Assoc) {
                    preparedTypes.addElement(getAssocString(
                            (Assoc) pair.getValue(), "text()"));
                }
            }
        }

        // toArray with a String array yields String elements at run time, though the declared
        // return type is Object[].
        if (preparedTypes.size() > 0) {
            preparedParamTypes = preparedTypes
                    .toArray(new String[preparedTypes.size()]);
        }

        // Returns null rather than an empty array when the activity has no type entries.
        return preparedParamTypes;
    }

    /**
     * Reads the query's result columns from the database. It resolves the shared JDBC resource,
     * expands the connection settings and the statement, then passes them to
     * JDBCMetadata.buildQueryOutput. Each column yields a column-name, a data-type and a status
     * element in that order, so the three kinds stay aligned by position. Each failure logs a
     * warning and returns without adding elements.
     */
    private static void fetchQueryOutputSchema(XiNode parent,
            ExpandedName colElName, ExpandedName dataTypeElName,
            ExpandedName statusElName, MapperContext mapperContext,
            Assoc jdbcQueryAssoc, String activityName) {

        // The jdbcSharedConfig value serves as a qualified global name for looking up the shared
        // resource Assoc in the mapper context.
        String qualifiedName = getAssocString(jdbcQueryAssoc,
                "jdbcSharedConfig");

        Assoc jdbcConfigAssoc = mapperContext.get(new GlobalName(
                qualifiedName));

        // A null lookup result ends the fetch, and the config keeps no schema elements.
        if (jdbcConfigAssoc == null) {
            BWMigrationAssocUtils.logWarning(
                    "Unable to fetch output schema for JDBCQueryActivity: \"" + activityName + "\". "
                    + "JDBC Connection shared resource is not specified.");
            return;
        }

        // Connection settings sit under the resource's "configuration" entry. Each may hold
        // %%name%% tokens, so all four are expanded before use.
        Assoc configurationAssoc = BWMigrationAssocUtils.getAssocAssoc(
                jdbcConfigAssoc, "configuration");

        String locStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "location"));
        String driverStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "driver"));
        String userStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "user"));
        String passwdStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "password"));

        // User and password may be null; only location and driver are required here.
        if (locStr == null || driverStr == null) {
            BWMigrationAssocUtils.logWarning(
                    "Unable to fetch output schema for JDBCQueryActivity: \""
                            + activityName + "\". "
                            + "Location and/or jdbcDriver can not be null.");
            return;
        }

        try {
            // Class.forName loads the driver class by name; if it cannot be loaded, the fetch ends
            // with a warning before any connection attempt.
            Class.forName(driverStr);
        } catch (Exception e) {
            BWMigrationAssocUtils.logWarning(
                    "Unable to fetch output schema for JDBCQueryActivity: \""
                            + activityName + "\". "
                            + "Failed to load jdbcDriver [" + driverStr + "]. "
                            + "Please manually fetch its output schema in migrated "
                            + "project later or correct the problems and "
                            + "migrate again.");
            return;
        }

        String sqlStatementTmp = BWMigrationAssocUtils.getAssocString(
                jdbcQueryAssoc, "statement");
        // The statement is expanded like the connection settings, so a query held in a global
        // variable is sent in its resolved form.
        String sqlStatementStr = getGlobalVariable(mapperContext,
                sqlStatementTmp);

        boolean preparedStmt = false;
        if (sqlStatementStr != null) {
            // Any '?' marks the statement as prepared, including one inside a string literal such
            // as "where c = '?'".
            if (sqlStatementStr.indexOf('?') != -1) {
                preparedStmt = true;
            }
        }

        Object[] preparedParamTypes = getPreparedParamTypes(jdbcQueryAssoc);

        String optionalOrNillableTmp = BWMigrationAssocUtils.getAssocString(
                jdbcQueryAssoc, "optionalOrNillable");
        String optionalOrNillableStr = getGlobalVariable(mapperContext, optionalOrNillableTmp);

        // Only a case-insensitive "true" sets the flag; null, "false" or an unresolved token all
        // leave it false.
        boolean optionalOrNillable = false;
        if (optionalOrNillableStr != null
                && optionalOrNillableStr.toLowerCase().equals("true")) {
            optionalOrNillable = true;
        }

        try {
            // init the metadata
            JDBCCommon.getMetadata(); 

            // Column info is used only after this call returns, so an exception inside it adds no
            // elements to the config.
            DatabaseColumnInfo[] colInfos = JDBCMetadata.buildQueryOutput(
                    locStr, userStr, passwdStr, driverStr, sqlStatementStr,
                    optionalOrNillable, preparedStmt, preparedParamTypes);

            // For two columns ID and NAME, the node gains ID's name, data type and status
            // elements, then NAME's. The numeric data type is written as its decimal string.
            if (colInfos.length > 0) {
                for (int i = 0; i < colInfos.length; i++) {
                    appendString(parent, colElName, colInfos[i].columnName);
                    appendString(parent, dataTypeElName, String
                            .valueOf(colInfos[i].dataType));
                    appendString(parent, statusElName, colInfos[i].status);
                }
            }
        } catch (Exception e) {
            // The exception's localized message goes into the warning, and the method returns
            // before the debug print.
            BWMigrationAssocUtils.logWarning(
                    "Unable to fetch output schema for JDBCQueryActivity: \""
                    + activityName + "\" - " + e.getLocalizedMessage() + ". "
                    + "Please manually fetch its output schema in "
                    + "migrated project later or correct the "
                    + "problems and migrate again.");
            return;
        }

        if (debugEnabled) {
            System.out.println("\n\t\tDEBUG: root [" + serializeNode(parent)
                    + "]");
        }
    }

    /**
     * Append call procedure params.
     * 
     * <p>
     * The structure is in the form of:
     * <br>
     * &lt;parameterTypes&gt;
     * <br>
     * &lt;parameter&gt;
     * <br>
     * &lt;colName&gt;VAR1&lt;/colName&gt;
     * <br>
     * &lt;colType&gt;1&lt;/colType&gt;
     * <br>
     * &lt;dataType&gt;1&lt;/dataType&gt;
     * <br>
     * &lt;typeName&gt;long&lt;/typeName&gt;
     * <br>
     * &lt;/parameter&gt;
     * <br>
     * &lt;/parameterTypes&gt;
     * </p>
     * 
     * @param assoc
     * @param parent
     * @param mapperContext
     * @param activityName
     */
    private static void appendCallProcedureParams(Assoc assoc, XiNode parent, 
    		MapperContext mapperContext, String activityName) {
        // Builds the parameterTypes element for a procedure call. Cached CallOutputCachedSchema
        // entries are gathered into four parallel lists by kind; if there are none,
        // fetchProcedureParams fills the same lists from database metadata. One parameter element
        // is then written for each entry of the column-name list, taking the value at the same
        // position from each of the other three lists, which must be at least as long.
        AssocPair tmpPair;
        String colName;
        Object tmpObj;

        ExpandedName parameterTypesName = makeName("parameterTypes");
        ExpandedName parameterName = makeName("parameter");

        ExpandedName colNameName = makeName("colName");
        ExpandedName colTypeName = makeName("colType");
        ExpandedName dataTypeName = makeName("dataType");
        ExpandedName typeNameName = makeName("typeName");

        Vector colNameVec = new Vector();
        Vector colTypeVec = new Vector();
        Vector dataTypeVec = new Vector();
        Vector typeNameVec = new Vector();
        
        // Matches emptyProcedureParams: the first Assoc-valued entry of any of the four kinds
        // counts as cached data.
        boolean hasElem = false;

        // Appended before any lookup, so the element exists, possibly empty, even when no info is
        // found.
        XiNode parameterTypes = parent.appendElement(parameterTypesName);
        String colNameStr, colTypeStr, dataTypeStr, typeNameStr;

        for (int i = 0; i < assoc.getCount(); i++) {
            tmpPair = assoc.getNth(i);
            colName = tmpPair.getName();
            tmpObj = tmpPair.getValue();

            if (tmpObj instanceof Assoc) {
                if (colName.equals("CallOutputCachedSchemaColumns")) {
                    colNameVec.addElement(getAssocString((Assoc) tmpObj, "text()"));
                    hasElem = true;
                } else if (colName.equals("CallOutputCachedSchemaColumnTypes")) {
                    colTypeVec.addElement(getAssocString((Assoc) tmpObj, "text()"));
                    hasElem = true;
                } else if (colName.equals("CallOutputCachedSchemaDataTypes")) {
                    dataTypeVec.addElement(getAssocString((Assoc) tmpObj, "text()"));
                    hasElem = true;
                } else if (colName.equals("CallOutputCachedSchemaTypeNames")) {
                    typeNameVec.addElement(getAssocString((Assoc) tmpObj, "text()"));
                    hasElem = true;
                }
            }
        }

        // No cached parameter info: fetch it from the database.
        if (!hasElem) {
            // The lists are filled in place. After a failed fetch they stay empty and
            // parameterTypes has no children.
            fetchProcedureParams(colNameVec, colTypeVec, dataTypeVec,
                typeNameVec, mapperContext, assoc, activityName);
        }

        // Fetched info adds to all four lists together, so iterating by the column-name count
        // reads each list at valid positions.
        int size = colNameVec.size();
        for (int i = 0; i < size; i++) {
            XiNode parameter = parameterTypes.appendElement(parameterName);

            colNameStr = (String) colNameVec.elementAt(i);
            colTypeStr = (String) colTypeVec.elementAt(i);
            dataTypeStr = (String) dataTypeVec.elementAt(i);
            typeNameStr = (String) typeNameVec.elementAt(i);

            appendString(parameter, colNameName, colNameStr);
            appendString(parameter, colTypeName, colTypeStr);
            appendString(parameter, dataTypeName, dataTypeStr);
            appendString(parameter, typeNameName, typeNameStr);
        }

        if (debugEnabled) {
            System.out.println("\n\t\tDEBUG: root [" + serializeNode(parent)
                    + "]");
        }
    }
    
    /**
     * Reads stored procedure parameter metadata over a DriverManager connection and adds one entry
     * per parameter to each of the four caller-owned lists, keeping them the same length.
     * Connection settings, schema, catalog and procedure name are all expanded through
     * getGlobalVariable first. Failures log a warning and return; a missing procedure name returns
     * without a warning.
     */
    private static void fetchProcedureParams(Vector colNameVec,
            Vector colTypeVec, Vector dataTypeVec, Vector typeNameVec,
            MapperContext mapperContext, Assoc jdbcCallProcAssoc,
            String activityName) {

        String qualifiedName = getAssocString(jdbcCallProcAssoc,
                "jdbcSharedConfig");

        // The same lookup as the query fetch: the activity's jdbcSharedConfig value names the
        // shared resource in the mapper context.
        Assoc jdbcConfigAssoc = mapperContext.get(new GlobalName(
                qualifiedName));

        if (jdbcConfigAssoc == null) {
            BWMigrationAssocUtils.logWarning(
                    "Unable to retrieve parameters info for JDBCCallActivity: \""
                            + activityName + "\". "
                            + "JDBC Connection shared resource is "
                            + "not specified.");
            return;
        }

        Assoc configurationAssoc = BWMigrationAssocUtils.getAssocAssoc(
                jdbcConfigAssoc, "configuration");

        String locStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "location"));
        String driverStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "driver"));
        String userStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "user"));
        String passwdStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(configurationAssoc, "password"));

        // User and password may be null and are passed to DriverManager as they are; only location
        // and driver are required.
        if (locStr == null || driverStr == null) {
            BWMigrationAssocUtils.logWarning(
                    "Unable to retrieve parameters info for "
                            + "JDBCCallActivity: \"" + activityName + "\". "
                            + "Location and/or jdbcDriver can not be null.");
            return;
        }

        try {
            Class.forName(driverStr);
        } catch (Exception e) {
            BWMigrationAssocUtils.logWarning(
                    "Unable to retrieve parameters info for "
                            + "JDBCCallActivity: \"" + activityName + "\". "
                            + "Failed to load jdbcDriver [" + driverStr + "]."
                            + " Please make sure to refresh, apply and "
                            + "save parameters info in migrated "
                            + "project later or correct the problems and "
                            + "migrate again.");
            return;
        }

        // Schema and catalog may be null after expansion and are passed to the metadata lookup
        // unchanged.
        String schemaStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(jdbcCallProcAssoc, "schema"));
        String catalogStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(jdbcCallProcAssoc, "catalog"));
        String procNameStr = getGlobalVariable(mapperContext, BWMigrationAssocUtils
                .getAssocString(jdbcCallProcAssoc, "ProcedureName"));

        // A missing or empty name ends the fetch silently, leaving parameterTypes empty. An
        // unresolved token is not empty, so it continues.
        if (procNameStr == null || procNameStr.equals("")) {
            // if null or empty string, do nothing.
            return;
        }

        // Declared outside the try block so the finally block can close it on every path,
        // including the exceptions caught below.
        Connection con = null;
        try {
          con = DriverManager.getConnection(locStr, userStr, passwdStr);
          StoredProcedureParameterInfo[] infos = null;
          // The connection opened here is closed before this method returns.
          if (con != null){
              // Called with the open connection and the driver class name before the metadata
              // lookup.
              JDBCCommon.merantUnlock(con, driverStr);
              
              // Returns the parameter descriptions, one per element, which the loop below copies
              // into the caller's lists.
              infos = JDBCCommon.getMetadata().getProcedureInfo(qualifiedName,
                      driverStr, procNameStr, con, catalogStr, schemaStr, null, false);
          } else {
        	  BWMigrationAssocUtils.logWarning(
        			  "Unable to retrieve parameters info for "
                              + "JDBCCallActivity: \"" + activityName + "\". "
                              + "Failed to make JDBC connection to the database.");
              
        	  return;
          }
            
          // Each info adds exactly one entry to each list, keeping the four lists aligned by
          // index. colType and dataType are numbers stored as decimal strings, so 1 becomes "1".
          for (int i=0; i<infos.length; i++) {
              StoredProcedureParameterInfo tmpProcParamInfo = infos[i];
              String colNameStr = tmpProcParamInfo.colName;
  
              // If column name is null (only for return value), use
              // "RETURN_VALUE" as the column name.
              if (colNameStr == null) {
                  colNameStr = "RETURN_VALUE";
              }
  
              colNameVec.addElement(colNameStr);
              colTypeVec.addElement(String.valueOf(tmpProcParamInfo.colType));
              dataTypeVec.addElement(String.valueOf(tmpProcParamInfo.dataType));
              typeNameVec.addElement(tmpProcParamInfo.typeName);
          }
        } catch (Exception e) {
        	BWMigrationAssocUtils.logWarning(
                    "Unable to retrieve parameters info for "
                            + "JDBCCallActivity: \"" + activityName + "\" - "
                            + e.getLocalizedMessage()
                            + ". Please make sure to refresh, apply "
                            + "and save parameters info in migrated "
                            + "project later or correct the problems "
                            + "and migrate again.");
            return;
        } finally {
            // Runs after success, after a caught exception and after the early return when no
            // connection was made. A failure while closing is ignored, so it cannot replace the
            // method's result.
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    // nothing more can be done here
                }
            }
        }
    }

    /**
     *  Apply the default value for maxRows.
     * 
     * @param assoc
     * @param parent
     */
    private static void appendMaxRows(Assoc assoc, XiNode parent) {
        ExpandedName elementName = makeName("maxRows");

        String str = BWMigrationAssocUtils.getAssocString(assoc, "maxRows");
        // Example: a missing or empty value gives 100, "abc" gives 100 through the
        // NumberFormatException, "-5" gives 0 and "250" gives 250. A %%name%% token is not
        // expanded here, so it also falls back to 100.
        int maxRows = 100;
        if (str != null && !str.equals("")) {
            try {
                maxRows = Integer.parseInt(str);
            } catch (NumberFormatException ee) {
                maxRows = 100;
            }
            if (maxRows < 0) {
                maxRows = 0;
            }
        }

        // Always appended, so every config built with this helper has exactly one maxRows element.
        appendString(parent, elementName, String.valueOf(maxRows));
    }

    /**
     * Used only for debug output. Returns null instead of throwing for a null node or any
     * serialization failure, so printing never interrupts a conversion.
     */
    private static String serializeNode(XiNode node) {
        try {
            if (node == null) {
                return null;
            }

            StringWriter strWriter = new StringWriter();
            XiSerializer.serialize(node, strWriter);
            return strWriter.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
