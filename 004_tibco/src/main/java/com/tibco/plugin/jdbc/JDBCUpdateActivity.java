/*
 * Configures and runs a JDBC activity for UPDATE, INSERT and DELETE statements. setConfigParms
 * checks the statement kind when a statement is set, and checks that the configured parameter rows
 * match its '?' placeholders. It then builds an input schema: the parameters, or in batch mode a
 * repeating Record of them, followed by ServerTimeZone and timeout. It ends in initClasses, which
 * either rebuilds the shared output schema or swaps in empty roots carrying the first config
 * error. Each execute method runs the statement and wraps the affected-row count in a
 * jdbcUpdateActivityOutput document. The two batch methods also sum the per-record counts and fail
 * if any record failed.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

/**
 * Results follow the schema elements built here: getInputClass and getOutputClass expose them, and
 * every execute method names its output root after outputClass.
 */
public class JDBCUpdateActivity extends JDBCStatementActivity {

    /**
     * Both the output and the input schema use no namespace, so element names such as noOfUpdates
     * are unqualified.
     */
    private final static String namespace = NoNamespace.URI;

    private static final boolean disabledFlag = false;
    /**
     * Input element built at the end of a successful setConfigParms; after a configuration error
     * it is the empty placeholder root from initClasses.
     */
    private SmElement inputClass =  null;
    /**
     * Stays null while configuration succeeds; set only by initClasses after an error, and
     * getOutputClass then returns it in place of the shared outputClass.
     */
    private SmElement errorOutputClass = null;
    /**
     * These are static, so every instance shares them. initSchema reassigns them on each
     * configuration pass without an error; an error root goes to errorOutputClass instead.
     */
    static SmElement  outputClass = null;
    static MutableSchema schema = null;

    static {
        // Builds outputClass when the class loads, so it exists before any instance is configured.
        initSchema();
    }

    /**
     * Each call makes a fresh schema and replaces both statics; the output type holds one required
     * int element, noOfUpdates, which the execute methods fill.
     */
    private static void initSchema() {
        schema = (SmFactory.newInstance().createMutableSchema());
        schema.setNamespace(namespace);
        MutableType outputClassType = MutableSupport.createType(schema, "jdbcUpdateActivityOutput");
        outputClass = MutableSupport.createElement(schema, "jdbcUpdateActivityOutput", outputClassType);
        // create the local element in the output type.
        MutableSupport.addRequiredLocalElement(outputClassType, "noOfUpdates", XSDL.INT);
        // Locked after its only element is added; any further output element would have to be
        // added before this call.
        schema.lock();
    }

    /**
     * Validates the configured statement and its parameters and builds the input schema.
     *
     * @param config   The activity configuration.
     * @param callback The repository agent.
     */
    @Override
    public void setConfigParms(XiNode config, RepoAgent callback) throws ActivityException {
        // Declared outside the try so the finally block can lock whatever schema was created, even
        // when a later step throws.
        MutableSchema inputSchema = null;
        try {
            super.setConfigParms(config, callback);
            // An error recorded by the superclass ends the method here; the finally block still
            // runs, so initClasses turns that error into placeholder roots.
            if (configError != null) {
                return;
            }
            // Cleared so a previous pass's input element does not survive; it is set again only
            // after every check below passes.
            inputClass = null;
            if (statement != null) {
                // The kind check is a prefix test on the lowercased text, so "Insert into t ..."
                // passes while "select ..." or text starting with a space throws BW-JDBC-100008.
                String lc = statement.toLowerCase();
                if (!(lc.startsWith("update") || lc.startsWith("insert") || lc.startsWith("delete"))) {
                    throw new JDBCPluginException("BW-JDBC-100008", "It must be an UPDATE/INSERT/DELETE statement");
                }
            }
            inputSchema = (SmFactory.newInstance().createMutableSchema());
            inputSchema.setNamespace(namespace);
            // flag records whether the statement contains any '?' at all; it decides which of the
            // two parameter checks below applies.
            boolean flag = false;
            if (statement != null && statement.indexOf('?') != -1) {
                flag = true;
            }
            XiNode data_params = XiChild.getChild(config, ExpandedName.makeName(getNS(), "Prepared_Param_DataType"));
            if (flag == true) {
                // Check whether parameters are specified
                if (data_params == null) {
                    // With placeholders present, a missing parameter list is an error that reports
                    // the expected count.
                    throw new JDBCPluginException("BW-JDBC-100018", String.valueOf(JDBCCommon.getNoOfParams(statement)));
                }
                // Check whether the no of parameter specified is the same as the no of parameter in the sql statement
                if (JDBCCommon.getNoOfParams(statement) != XiChild.getChildCount(data_params)) {
                    // Counts must match exactly: if getNoOfParams returns 2 and three parameter
                    // rows are configured, BW-JDBC-100019 carries "2" and "3".
                    throw new JDBCPluginException("BW-JDBC-100019", String.valueOf(JDBCCommon.getNoOfParams(statement)), String.valueOf(XiChild.getChildCount(data_params)));
                }
            } else {
                // Check that no parameter must be specified, because there is no ? in the sql statement.
                if (data_params != null && data_params.hasChildNodes()) {
                    // Without any '?', even one parameter row fails, while an absent or empty
                    // parameter list is accepted.
                    throw new JDBCPluginException("BW-JDBC-100020", String.valueOf(XiChild.getChildCount(data_params)));
                }
            }

            // SMType is the top-level input type; input is the type that receives one element per
            // parameter, which is the Record type in batch mode and SMType itself otherwise.
            MutableType SMType = MutableSupport.createType(inputSchema, "jdbcUpdateActivityInput");
            MutableType input = null;
            MutableType rec = null;
            // batchUpdate defaults to false when the configuration lacks it.
            boolean isBatchUpdate = XiChild.getBoolean(config, ExpandedName.makeName(getNS(), "batchUpdate"), false);
            // In batch mode the parameters go into a repeating Record type.
            if (isBatchUpdate == true) {
                rec = MutableSupport.createType(inputSchema, "Record");
                input = rec;
            } else {
                input = SMType;
            }
            if (data_params != null && data_params.hasChildNodes()) {
                // One decision from the statement applies to all parameters: either every
                // parameter element is optional, or every one is required but nillable.
                boolean optional = JDBCCommon.decideOptional(statement);
                // add an element per parameter.
                Iterator params = XiChild.getIterator(data_params);
                while (params.hasNext()) {
                    XiNode data_param = (XiNode) params.next();
                    // Elements are added in configuration order, each named by its parameterName
                    // row; a missing dataType is read as VARCHAR and mapped to a schema type
                    // through its SQL type.
                    String paramName = XiChild.getString(data_param, ExpandedName.makeName(getNS(), "parameterName"), "");
                    SmType datatype = JDBCCommon.sqlTypeToSmType(JDBCCommon.sqlTypeFromString(XiChild.getString(data_param, ExpandedName.makeName(getNS(), "dataType"), "VARCHAR")));
                    if (optional) {
                        MutableSupport.addOptionalLocalElement(input, paramName, datatype);
                    } else {
                        MutableSupport.addRequiredLocalElement(input, paramName, datatype).setNillable(true);
                    }
                }
                // Record is attached as a repeating element only when parameters exist, so a batch
                // configuration with no parameters gets no Record element.
                if (isBatchUpdate == true) {
                    MutableSupport.addRepeatingLocalElement(SMType, "Record", rec);
                }
            }
            // These two optional elements come last in the input type.
            MutableSupport.addOptionalLocalElement(SMType, "ServerTimeZone", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(SMType, "timeout", XSDL.INT);
            // Reached only when every check passed; this is the one place inputClass gets a real
            // element.
            inputClass = MutableSupport.createElement(inputSchema, "jdbcUpdateActivityInput", SMType);
        } catch (JDBCPluginException e) {
            // Plugin exceptions keep their own code; any other exception is reported under
            // BW-JDBC-100017 with its localized message.
            reportConfigError(e);
        } catch (Exception e) {
            reportConfigError(e.getLocalizedMessage(), "BW-JDBC-100017");
        } finally {
            // inputSchema is still null when the superclass reported an error or the statement
            // kind was rejected; otherwise it is locked whether or not building it finished.
            if (inputSchema != null) {
                inputSchema.lock();
            }
            // Runs on every exit, including the early return, so the class elements always match
            // the current error state.
            initClasses();
        }
    }

    /**
     * With no configuration error it clears the error root and rebuilds the shared output schema;
     * otherwise both input and output become emptyRoot elements with the usual names and the
     * summary of the first recorded ConfigError.
     */
    private void initClasses() {
        if (configError == null) {
            errorOutputClass = null;
            initSchema();
        } else {
            ConfigError err = (ConfigError) configError.get(0);
            inputClass = emptyRoot("jdbcUpdateActivityInput", err.getSummary());
            errorOutputClass = emptyRoot("jdbcUpdateActivityOutput", err.getSummary());
        }
    }

    /**
     * Initialization subroutine. This is called once per process instance life-cycle.
     *
     * @param context Context available to a synchronous or asynchronous activity
     */
    @Override
    public void init(ActivityContext context) throws ActivityException {
        super.init(context);
        if (this.context.isTracing()) { this.context.trace("Initialization completed!"); }
        maxRows = 0;
    }

    /**
     * Runs the raw statement text with executeUpdate and returns a document whose
     * jdbcUpdateActivityOutput root holds one noOfUpdates child with the count as text, e.g. 3
     * rows changed gives <noOfUpdates>3</noOfUpdates>. The statement parameter shadows the
     * inherited field of the same name, and input and proc are not read.
     */
    @Override
    @SuppressWarnings("unused")
    XiNode executeStatement(Statement stmt, String statement, ActivityContext cntx, ProcessContext proc, JDBCInputParms input) throws Exception {
        // Declare and initialize the namespace variable.
        String namespace = NoNamespace.URI;
        // t1 is taken before the update so the traced duration covers executeUpdate.
        long t1 = System.currentTimeMillis();

        if (cntx.isTracing()) { cntx.trace("Executing update....."); }
        // Execute the sql statement and trace the time taken.
        int noOfUpdates = stmt.executeUpdate(statement);
        if (cntx.isTracing()) { cntx.trace("Update executed....."); }
        if (cntx.isTracing()) { cntx.trace("execute expanded Update Stmt:  " + (System.currentTimeMillis() - t1) + " ms"); }
        if (cntx.isTracing()) { cntx.trace("No of rows affected = " + noOfUpdates); }
        // create the output xml
        XiFactory xmlFactory = XiFactoryFactory.newInstance();
        // The root's name comes from the static outputClass, so it follows the latest initSchema
        // run.
        XiNode output = xmlFactory.createElement(outputClass.getExpandedName());
        XiNode up = xmlFactory.createElement(ExpandedName.makeName(namespace, "noOfUpdates"));
        up.setStringValue(String.valueOf(noOfUpdates));
        output.appendChild(up);
        // The element is wrapped in a document node, and that document, not the element, is
        // returned.
        XiNode outdoc = xmlFactory.createDocument();
        outdoc.appendChild(output);
        return outdoc;
    }

    /**
     * Gives the same output as executeStatement, but runs pstmt with the parameter values already
     * bound to it, so no SQL text is passed.
     */
    @Override
    @SuppressWarnings("unused")
    XiNode executePreparedStatement(PreparedStatement pstmt, ActivityContext cntx, ProcessContext proc, JDBCInputParms input) throws Exception {
        long t1 = System.currentTimeMillis();
        // Execute the paremeterised sql statement and trace the time taken.
        if (cntx.isTracing()) { cntx.trace("Executing update....."); }
        int noOfUpdates = pstmt.executeUpdate();
        if (cntx.isTracing()) { cntx.trace("Update executed"); }
        if (cntx.isTracing()) { cntx.trace("execute expanded Update Stmt:  " + (System.currentTimeMillis() - t1) + " ms"); }
        if (cntx.isTracing()) { cntx.trace("No of rows affected = " + noOfUpdates); }
        // declare and initialize the namespace variale.
        String namespace = NoNamespace.URI;

        // create output xml.
        XiFactory xmlFactory = XiFactoryFactory.newInstance();
        XiNode output = xmlFactory.createElement(outputClass.getExpandedName());
        XiNode up = xmlFactory.createElement(ExpandedName.makeName(namespace, "noOfUpdates"));
        up.setStringValue(String.valueOf(noOfUpdates));
        output.appendChild(up);
        XiNode outdoc = xmlFactory.createDocument();
        outdoc.appendChild(output);
        return outdoc;
    }

    /**
     * Called once per input record. Until endOfParameters is true it only adds the record's bound
     * values to the batch and returns null, so no output exists yet. On the last record it adds
     * that record too, runs the whole batch and returns the total as executeStatement does.
     */
    @Override
    @SuppressWarnings("unused")
    XiNode executeBatchRecord(PreparedStatement pstmt, ActivityContext cntx, ProcessContext proc, boolean endOfParameters, JDBCInputParms input) throws Exception {
        long t1 = System.currentTimeMillis();
        int noOfUpdates = 0;
        if (cntx.isTracing()) { cntx.trace("Executing update....."); }
        if (endOfParameters == false) {
            pstmt.addBatch();
            if (cntx.isTracing()) { cntx.trace("Update added into batch"); }
            return null;
        }
        pstmt.addBatch();
        // values holds one entry per batched record, in the order the records were added.
        int[] values = pstmt.executeBatch();
        Vector problematicRecordsNo = new Vector();
        // EXECUTE_FAILED entries are collected as 1-based record numbers; SUCCESS_NO_INFO sets the
        // total to that constant and no later count is added. For counts 1, 2, SUCCESS_NO_INFO, 4
        // the total runs 1, 3, then stays at SUCCESS_NO_INFO, which is what is reported.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == Statement.EXECUTE_FAILED) {
                problematicRecordsNo.addElement(String.valueOf(i + 1));
            } else if (values[i] == Statement.SUCCESS_NO_INFO) {
                noOfUpdates = values[i];
            } else {
                if (noOfUpdates != Statement.SUCCESS_NO_INFO) {
                    noOfUpdates = noOfUpdates + values[i];
                }
            }
        }
        // Any failed record aborts with BW-JDBC-100037 listing every failed record number, e.g.
        // entries 2 and 4 failing give "2, 4"; the trace lines and clearBatch below are then
        // skipped.
        if (problematicRecordsNo.size() > 0) {
            String prnos = (String) problematicRecordsNo.elementAt(0);
            for (int j = 1, size = problematicRecordsNo.size(); j < size; j++) {
                prnos = prnos + ", " + (String) problematicRecordsNo.elementAt(j);
            }
            throw new JDBCPluginException("BW-JDBC-100037", prnos);
        }
        if (cntx.isTracing()) { cntx.trace("Update (in batch) executed"); }
        if (cntx.isTracing()) { cntx.trace("execute expanded Update Stmt (in batch):  " + (System.currentTimeMillis() - t1) + " ms"); }
        if (cntx.isTracing()) { cntx.trace("No of rows affected = " + noOfUpdates); }
        // Cleared only after a fully successful batch, emptying pstmt's batch list before it is
        // used again.
        pstmt.clearBatch();
        // declare and initialize the namespace variale.
        String namespace = NoNamespace.URI;

        // create output xml.
        XiFactory xmlFactory = XiFactoryFactory.newInstance();
        XiNode output = xmlFactory.createElement(outputClass.getExpandedName());
        XiNode up = xmlFactory.createElement(ExpandedName.makeName(namespace, "noOfUpdates"));
        up.setStringValue(String.valueOf(noOfUpdates));
        output.appendChild(up);
        XiNode outdoc = xmlFactory.createDocument();
        outdoc.appendChild(output);
        return outdoc;
    }

    /**
     * Runs a batch that the caller has already filled; unlike executeBatchRecord it adds nothing
     * itself, and endOfParameters is not read. Counts and failures are handled exactly as there.
     */
    @Override
    @SuppressWarnings("unused")
    XiNode executeBatchStatement(PreparedStatement pstmt, ActivityContext cntx, boolean endOfParameters) throws Exception {
        long t1 = System.currentTimeMillis();
        if (cntx.isTracing()) { cntx.trace("Executing update....."); }
        int noOfUpdates = 0;
        int[] values = pstmt.executeBatch();
        Vector problematicRecordsNo = new Vector();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == Statement.EXECUTE_FAILED) {
                problematicRecordsNo.addElement(String.valueOf(i + 1));
            } else if (values[i] == Statement.SUCCESS_NO_INFO) {
                noOfUpdates = values[i];
            } else {
                if (noOfUpdates != Statement.SUCCESS_NO_INFO) {
                    noOfUpdates = noOfUpdates + values[i];
                }
            }
        }
        if (problematicRecordsNo.size() > 0) {
            String prnos = (String) problematicRecordsNo.elementAt(0);
            for (int j = 1, size = problematicRecordsNo.size(); j < size; j++) {
                prnos = prnos + ", " + (String) problematicRecordsNo.elementAt(j);
            }
            throw new JDBCPluginException("BW-JDBC-100037", prnos);
        }
        if (cntx.isTracing()) { cntx.trace("Update (in batch) executed"); }
        if (cntx.isTracing()) { cntx.trace("execute expanded Update Stmt (in batch):  " + (System.currentTimeMillis() - t1) + " ms"); }
        if (cntx.isTracing()) { cntx.trace("No of rows affected = " + noOfUpdates); }
        pstmt.clearBatch();
        // declare and initialize the namespace variale.
        String namespace = NoNamespace.URI;

        // create output xml.
        XiFactory xmlFactory = XiFactoryFactory.newInstance();
        XiNode output = xmlFactory.createElement(outputClass.getExpandedName());
        XiNode up = xmlFactory.createElement(ExpandedName.makeName(namespace, "noOfUpdates"));
        up.setStringValue(String.valueOf(noOfUpdates));
        output.appendChild(up);
        XiNode outdoc = xmlFactory.createDocument();
        outdoc.appendChild(output);
        return outdoc;
    }

    /**
     * Null before setConfigParms has run.
     */
    public SmElement getInputClass() { return inputClass; }

    /**
     * Prefers the error placeholder, so after a configuration error callers see the empty root
     * rather than the shared output element.
     */
    public SmElement getOutputClass() { return errorOutputClass != null ? errorOutputClass : outputClass; }

    @Override
    public SmElement[] getErrorClasses() {
        // Declares the seven fault schemas of this activity, fetched from the exceptions loader
        // and placed in a new array on each call.
        SmElement[] classes = {
            JDBCPluginExceptionsLoader.getInstance().getJDBCDriverLoadingException(),
            JDBCPluginExceptionsLoader.getInstance().getInvalidSQLTypeException(),
            JDBCPluginExceptionsLoader.getInstance().getJDBCConnectionNotFoundException(),
            JDBCPluginExceptionsLoader.getInstance().getInvalidTimeZoneException(),
            JDBCPluginExceptionsLoader.getInstance().getJDBCSQLException(),
            JDBCPluginExceptionsLoader.getInstance().getJDBCTimedOutException(),
            JDBCPluginExceptionsLoader.getInstance().getLoginTimedOutException()
        };
        return classes;
    }

}
