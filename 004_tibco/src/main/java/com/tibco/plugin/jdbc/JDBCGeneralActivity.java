/*
 * Runs any SQL text given in the input through a plain JDBC Statement and returns every update
 * count and result set it yields as XML. A static schema, built when the class loads and rebuilt
 * by resetSchemas, describes an input with statement, ServerTimeZone, timeout and maxRows, and an
 * output of repeating noOfUpdates and unknownResultset elements whose rows hold name/value
 * columns. setConfigParms lets the parent configure, then resetSchemas either rebuilds that schema
 * or sets per-instance placeholder roots that the getters return instead. performDatabaseOperation
 * checks the statement and hands it to evalGeneralStatement, which walks all results and wraps
 * them in a document.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.JDBCConnectionEntry;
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
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.XMLNameUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

/**
 * The implementation of the JDBC General Activity
 * This allows one to run any arbitrary SQL statement
 */

public class JDBCGeneralActivity extends JDBCActivity {
    private static final String NAMESPACE = NoNamespace.URI;

    private static final boolean  enabled = false;

    /**
     * Errors are reported rather than thrown: plugin exceptions as they are, anything else by its
     * localized message under BW-JDBC-100017; in every path the finally block calls resetSchemas,
     * so the exposed schemas match the outcome.
     */
    public void setConfigParms(XiNode configParms, RepoAgent repoAgent) throws ActivityException {
        try {
            super.setConfigParms(configParms, repoAgent);
            // This early return still passes through the finally block, so a configuration that
            // failed in the parent also gets placeholder schemas.
            if (configError != null) {
                return;
            }
        } catch (JDBCPluginException re) {
            reportConfigError(re);
        } catch (Exception e) {
            reportConfigError(e.getLocalizedMessage(),
                    "BW-JDBC-100017");
        } finally {
            resetSchemas();
        }
    }

    /*
     * If configuration failed, build trivial schemas carrying the
     * error message of the first configError.
     */
    private void resetSchemas() {
        // With no configuration error the full schema is rebuilt, and any placeholder roots
        // left by an earlier failed configuration are dropped.
        if (configError == null) {
            errorInputClass = null;
            errorOutputClass = null;
            // buildSchema replaces the static schema, inputClass and outputClass, so every
            // instance sees the rebuilt elements, not only this one.
            buildSchema();
            return;
        }
        // Only the first entry of configError is used, even when several errors were reported.
        ConfigError ce = (ConfigError) configError.get(0);
        // The placeholder roots are held per instance, so the shared schema of other instances
        // is left untouched.
        errorInputClass =  emptyRoot("jdbcGeneralActivityInput", ce.getSummary());
        errorOutputClass = emptyRoot("jdbcGeneralActivityOutput", ce.getSummary());

    }

    /**
     * The placeholder roots take precedence while set; they are cleared only when a later
     * configuration succeeds.
     */
    public SmElement getInputClass() {
        return errorInputClass != null ? errorInputClass : inputClass;
    }

    public SmElement getOutputClass() {
        return errorOutputClass != null ? errorOutputClass : outputClass;
    }

    public void init(ActivityContext ac) throws ActivityException {
        super.init(ac);

        if (context.isTracing()) {
            context.trace("Initialization completed!");
        }
    }

    /**
     * Shared by all instances and replaced each time buildSchema runs.
     */
    static SmElement inputClass;

    static SmElement outputClass;

    /**
     * Set only while configuration is failing; null otherwise, which makes getInputClass fall back
     * to the shared element.
     */
    private SmElement errorInputClass;

    private SmElement errorOutputClass;

    static MutableSchema schema;


    static {
        buildSchema();
    }

    /**
     * Each call starts from a fresh schema and locks it once all types are added. The output type
     * declares noOfUpdates before unknownResultset, which is the order evalGeneralStatement
     * appends them in.
     */
    static private void buildSchema() {

        schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(NAMESPACE);
        MutableType inputType = MutableSupport.createType(schema,
                "jdbcGeneralActivityInput");
        inputClass = MutableSupport.createElement(schema,
                "jdbcGeneralActivityInput", inputType);
        MutableSupport.addRequiredLocalElement(inputType, "statement",
                XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputType, "ServerTimeZone",
                XSDL.STRING);
        MutableSupport
                .addOptionalLocalElement(inputType, "timeout", XSDL.INT);
        MutableSupport
                .addOptionalLocalElement(inputType, "maxRows", XSDL.INT);


        MutableType outputType = MutableSupport.createType(schema,
                "jdbcGeneralActivityOutput");
        outputClass = MutableSupport.createElement(schema,
                "jdbcGeneralActivityOutput", outputType);
        MutableSupport.addRepeatingLocalElement(outputType, "noOfUpdates",
                XSDL.INT);

        MutableType column = MutableSupport.createType(schema, "column");
        MutableSupport.addRequiredLocalElement(column, "name", XSDL.STRING);
        // The value accepts any type and is nillable, because a column's type is only known from
        // the result set metadata at run time.
        MutableSupport.addRequiredLocalElement(
                column, "value",
                XSDL.ANY_TYPE).setNillable(true);

        MutableType row = MutableSupport.createType(schema, "row");
        MutableSupport.addRepeatingLocalElement(row, "column", column);

        MutableType unknownResultset = MutableSupport.createType(schema,
                "unknownResultset");
        MutableSupport
                .addRepeatingLocalElement(unknownResultset, "row", row);
        MutableSupport.addRepeatingLocalElement(outputType,
                "unknownResultset", unknownResultset);


        schema.lock();
    }

    /**
     * Reads the first child of the input, trims its statement and keeps it in the statement field;
     * a missing input passes without error, while a null or blank statement such as "   " fails
     * with BW-JDBC-100001.
     */
    public void verifyInputData(XiNode inputData) throws Exception {
        XiNode item = inputData != null ? XiChild
                .getFirstChild(inputData) : null;
        if (item == null)
            return;
        statement = XiChild.getString(item, ExpandedName.makeName(getNS(),
                "statement"), null);

        if (statement != null) {
            statement = statement.trim();
        }
        if ((statement == null) || statement.equals("")) {
            throw new JDBCPluginException("BW-JDBC-100001");
        }
    }

    /**
     * Repeats the same check on its own input rather than using the statement field, then runs the
     * text on the entry's connection; a null input, or one with no child, yields null instead of a
     * result.
     */
    protected XiNode performDatabaseOperation(ActivityContext ac,
            JDBCConnectionEntry jdbcConnection, XiNode inputData,
            ProcessContext pc, JDBCInputParms jdbcInputParms) throws Exception {
        XiNode item = inputData != null ? XiChild
                .getFirstChild(inputData) : null;
        if (item == null)
            return null;
        String stmt = XiChild.getString(item, ExpandedName.makeName(getNS(),
                "statement"), null);

        if (stmt != null) {
            stmt = stmt.trim();
        }
        if ((stmt == null) || stmt.equals("")) {
            throw new JDBCPluginException("BW-JDBC-100001");
        }
        return evalGeneralStatement(ac, jdbcConnection.getConnection(), stmt,
                jdbcInputParms);
    }

	/**
	 * Evaluation of a JDBC general statement. These statements can be either
	 * UPDATE, or DELETE, or return a ResultSet, or a combination of these.
	 * The statement is run with Statement.execute, and all update counts and
	 * result sets it produces are collected into the output.
	 */
	protected XiNode evalGeneralStatement(ActivityContext ac,
			Connection conn, String query, JDBCInputParms jdbcInputParms)
			throws Exception {
		// rs tracks whether the current result is a result set, as reported first by execute and
		// then by getMoreResults.
		boolean rs = false;
		boolean isSybase = false;

		if (jdbcDriver.equals("com.sybase.jdbc2.jdbc.SybDriver")) {
			// the Sybase flag is used when mapping SQL types to schema types
			isSybase = true;
		}
		Statement stmt = conn.createStatement();
		JDBCTimeout th = null;
		String namespace = NAMESPACE;

		XiFactory f = XiFactoryFactory.newInstance();
		XiNode queryResultNode = null;
		XiNode topNode = null;
		
		try {
			if (jdbcInputParms.timeoutMillis > 0) {
				// With useCancelForTimeout a JDBCTimeout watches the statement instead, and its
				// reminder is cancelled in the finally block; otherwise, for example, 1500 ms
				// becomes (1500 + 999) / 1000 = 2 seconds.
				if (useCancelForTimeout) {
					th = new JDBCTimeout(ac, stmt,
							jdbcInputParms.timeoutMillis,
							getName());
				} else {
					// round query timeout up to next second (min 1)
                    stmt.setQueryTimeout((jdbcInputParms.timeoutMillis + 999) / 1000);
				}
			}
			try {
				// A failure to set maxRows is ignored so the statement still runs; in JDBC a value
				// of 0 means no row limit.
				stmt.setMaxRows(jdbcInputParms.maxRows);
			} catch (Exception e) {
				// no probs
			}
			long start = System.currentTimeMillis();
			if (ac.isTracing()) {
				ac.trace("Executing : " + query);
			}
			// Run the query
			rs = stmt.execute(query);

			if (ac.isTracing()) {
				ac.trace("Execution completed in : "
						+ (System.currentTimeMillis() - start) + " ms");
			}
			// The output root is created only after execute returns; if execute throws, the
			// exception propagates once the finally block has closed the statement.
			queryResultNode = f.createElement(outputClass.getExpandedName());
			if (!rs) {
				if (ac.isTracing()) {
					ac.trace("No resultSet returned");
				}
			}
			boolean done = false;
			int count;
			final String ROW = "row";
			Vector<XiNode> updateVector = new Vector<XiNode>();
			Vector<XiNode> allresultSet = new Vector<XiNode>();
			// Following JDBC, results are exhausted only when the current result is not a result
			// set and getUpdateCount returns -1; for "UPDATE t ...; SELECT * FROM t" the loop
			// records the update count, then reads the rows, then stops.
			do {
				if (rs) {
					ResultSet result = null;
					result = stmt.getResultSet();
					if (result != null) {
						// build an unknownResultset node for this result set
						XiNode actElem = f
								.createElement(ExpandedName.makeName(namespace,
										"unknownResultset"));

						ResultSetMetaData meta = result.getMetaData();
						int hi = meta.getColumnCount();

						Vector types = new Vector();
						while (result.next()) {
							// rsTuple represents the actual row
							XiNode rsTuple = f
									.createElement(ExpandedName.makeName(
											namespace, ROW));
							for (int j = 1; j <= hi; j++) {
								XiNode col = f.createElement(ExpandedName
										.makeName(namespace, "column"));
								String columnName = meta.getColumnName(j);
								// jdbcName keeps the driver's column name for reading the value,
								// while columnName becomes the XML-safe label; an empty name is
								// labelled OutputColumn instead.
								String jdbcName = columnName;
								if (columnName != null
										&& columnName.equals("")) {
									columnName = ("OutputColumn");
								} else {
									columnName = XMLNameUtilities
											.makeValidName(columnName);
								}
								XiNode nameNode = f.createElement(ExpandedName
										.makeName(namespace, "name"));
								nameNode.setStringValue(columnName);
								XiNode valueNode = f.createElement(ExpandedName
										.makeName(namespace, "value"));

								int jdbcType = meta.getColumnType(j);

								// map the SQL type to a schema type and fill in the value
								JDBCCommon.setColumnValue(
										JDBCCommon.sqlTypeToSmType(meta, j,
												isSybase, jdbcDriver),
										valueNode, jdbcName, result,
										null, -1, "value", true,
										jdbcInputParms.timeZone);

								col.appendChild(nameNode);
								col.appendChild(valueNode);
								rsTuple.appendChild(col);
							}
							actElem.appendChild(rsTuple);
						}

						allresultSet.add(actElem);
					}

				} else {
					if ((count = stmt.getUpdateCount()) == -1) {
						done = true;
						// no more results.
					} else {
						// Zero counts are dropped, so a statement that changed no rows adds no
						// noOfUpdates element.
						if (count > 0) {
							// number of rows modified.
							XiNode nameNode = f
									.createElement(ExpandedName.makeName(
											namespace, "noOfUpdates"));
							nameNode.setStringValue(String.valueOf(count));
							updateVector.add(nameNode);
						}
					}
				}
				// getMoreResults also closes the current result set before moving to the next
				// result.
				if (!done) {
					rs = stmt.getMoreResults();
				}
			} while (!done);

			// All update counts go in before all result sets, whatever order the database returned
			// them in, matching the element order of the output type.
			for (int i = 0; i < updateVector.size(); i++) {
				queryResultNode.appendChild(updateVector.get(i));
			}

			for (int i = 0; i < allresultSet.size(); i++) {
				queryResultNode.appendChild(allresultSet.get(i));
			}

		} finally {
			// The timer and the statement are released even when execution or reading the results
			// throws.
			if (th != null) {
				th.reminder.cancel();
			}
			stmt.close();
		}
		if (queryResultNode != null) {
			topNode = f.createDocument();
			topNode.appendChild(queryResultNode);
		}
		return topNode;
	}

	// Contains the SQL statement to be run
	String statement;

}
