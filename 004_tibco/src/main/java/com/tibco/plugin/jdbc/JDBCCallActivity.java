/*
 * Builds the input and output XML schemas of a stored-procedure call activity from its
 * configuration, then runs the call through JDBC and turns its results into an XML document.
 * setConfigParms reads the configured parameter list and the cached result-set columns into the
 * "inputs" and "resultSet" elements. init then reads the same parameter list into procInfo and
 * flattens the output element tree into list. At run time performDatabaseOperation builds the call
 * text, and evalCall binds inputs and registers outputs in procInfo order, executes, gathers
 * result sets and update counts, and reads output parameters, pairing each one with the next entry
 * of list. setConfigParms must therefore run before init, and init before any call.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;
import com.tibco.xml.xdata.XMLNameUtilities;

import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Fields such as configError, configParms, context, jdbcDriver, useCancelForTimeout, emptyStrAsNil
 * and sharedConfigName are used here without being declared in this class, so they come from
 * JDBCActivity or its ancestors.
 */
public class JDBCCallActivity extends JDBCActivity {
	private static final String defaultNamespace = NoNamespace.URI;
	/**
	 * Root "resultSet" element built by setConfigParms and swapped for a placeholder on a config
	 * error; evalCall names its output root after it, and init walks its type to fill list.
	 */
	SmElement outputClass = null;
	/**
	 * Root "inputs" element built by setConfigParms, or the placeholder set by
	 * resetClassesOnError.
	 */
	SmElement inputClass = null;
	private Hashtable outputSchema = new Hashtable();
	protected String procName;
	private String paramCatalog, paramSchema;
	/**
	 * One entry per configured parameter, in configuration order; entry i is always bound or read
	 * as JDBC parameter index i + 1.
	 */
	private StoredProcedureParameterInfo[] procInfo;
	/**
	 * True only when the configuration asks for it and cached ResultSets are present; it decides
	 * between typed Resultsets output and a single serialized UnresolvedResultsets string.
	 */
	private boolean useSchema;
	/**
	 * Key looked up in Engine.props by evalCall; when it is missing or unreadable, nil output
	 * stays enabled.
	 */
	static String outputUseNil = "Config.JDBC.CallProcedure.OutputUseNil";

	/**
	 * System property key; only the value "true" (any case) makes input parameters and the
	 * inputSet element optional.
	 */
	static String inputOptional = "Config.JDBC.CallProcedure.InputOptional";
	private static final boolean disabled = false;
	/** Constructor */

	public JDBCCallActivity() {
	}

	/**
	 * Called when the activity is initialized (static initialization in a
	 * process)
	 * 
	 * @param config
	 */
	@Override
	public void setConfigParms(final XiNode config, final RepoAgent repoAgent) throws ActivityException {
		MutableSchema schema = null;
		MutableType outsetType;
		Connection schemaExtractionCon = null;

		try {
			// Base configuration runs first; any errors it records in configError are checked
			// below, once the procedure name has been read.
			super.setConfigParms(config, repoAgent);
			SmFactory smFactory = SmFactory.newInstance();
			schema = smFactory.createMutableSchema();
			schema.setNamespace(defaultNamespace);
			Hashtable localTypeNameToSmTypes = new Hashtable();
			Hashtable tableTypeNameToSmTypes = new Hashtable();

			localTypeNameToSmTypes.clear();
			tableTypeNameToSmTypes.clear();

			// May swap in a refreshed configuration when cached type names carry another schema
			// prefix; every read below uses configToPopulate, not config.
			final XiNode configToPopulate = resolveConfigForSchema(config, repoAgent);

			// Fills two maps from type name to schema type, one for object types and one for table
			// types, used below to type object and table parameters.
			JDBCCommon.populateTypeNameToSmTypesMap(configToPopulate, localTypeNameToSmTypes,
					tableTypeNameToSmTypes);
			procName = XiChild.getString(configToPopulate, ExpandedName.makeName(getNS(), "ProcedureName"), null);

			// The exception thrown here is caught below and reported with its code; the finally
			// block still locks the schema and installs placeholders.
			if (procName == null) {
				throw new JDBCPluginException("BW-JDBC-100028");
			} else {
				procName = procName.trim();
			}
			// Returning inside the try still runs the finally block, so an earlier config error
			// leaves placeholder input and output elements.
			if (configError != null) { // If there are errors in setting the
										// connectionName or procedureName next
										// wont be executed
				return;
			}

			outputClass = null;

			inputClass = null;
			// Create procedure Parameter Type schema
			paramCatalog = XiChild.getString(configToPopulate,
					ExpandedName.makeName(getNS(), "catalog"), null);
			paramSchema = XiChild.getString(configToPopulate,
					ExpandedName.makeName(getNS(), "schema"), null);
			XiNode parameterTypes = XiChild.getChild(configToPopulate, ExpandedName.makeName(getNS(), "parameterTypes"));

			// inputSet holds IN and INOUT parameters, outputSet holds INOUT, OUT and RETURN
			// parameters, and jdbcCallActivityOutput wraps outputSet plus the result-set part.
			MutableType inSetType = MutableSupport.createType(schema, "inputSet");
			MutableType outputCommonType = MutableSupport.createType(schema, "jdbcCallActivityOutput");
			outputClass = MutableSupport.createElement(schema, "resultSet", outputCommonType);
			outsetType = MutableSupport.createType(schema, "outputSet");

			// inputSet
			int addedElements = 0;
			boolean inIsOptional = false;
			try {
				inIsOptional = Boolean.valueOf(System.getProperty(inputOptional, "false"));
			} catch (Exception e) {
			}
			if (parameterTypes != null && parameterTypes.hasChildNodes()) {
				Iterator i = XiChild.getIterator(parameterTypes);
				while (i.hasNext()) {
					final XiNode parameter = (XiNode) i.next();
					// Missing entries default to a column named RETURN_VALUE of return kind, data
					// type VARCHAR and type name VARCHAR2.
					String colName = XiChild.getString(parameter,
							ExpandedName.makeName(getNS(), "colName"), "RETURN_VALUE");
					final int colType = XiChild.getInt(parameter, ExpandedName.makeName(getNS(), "colType"),
							DatabaseMetaData.procedureColumnReturn);
					final int dataType = XiChild.getInt(parameter, ExpandedName.makeName(getNS(), "dataType"),
							Types.VARCHAR);
					String typeName = XiChild.getString(parameter, ExpandedName.makeName(getNS(), "typeName"),
							"VARCHAR2");
					// Schema HR and type ADDR_T give HR.ADDR_T, and that qualified name is the key
					// looked up in the two type maps below.
					if (paramSchema != null && !paramSchema.isEmpty()) {
						typeName = paramSchema + "." + typeName;
					}
					if (colName == null) {
						colName = "RETURN_VALUE";
					}
					// Turns the database column name into a legal XML name so it can serve as the
					// element name.
					colName = XMLNameUtilities.makeValidName(colName);

					// -37 marks object types, -35 marks table types
					SmType smType = null;
					// Object types come from the object map and table types from the table map; a
					// name absent from its map leaves smType null.
					if (dataType == JDBCPluginConstants.ORACLE_OBJECT
							|| (JDBCCommon.isOldOracleObjectType(dataType, typeName))) {
						smType = (SmType) localTypeNameToSmTypes.get(typeName);
					} else if (dataType == JDBCPluginConstants.ORACLE_TABLE
							|| (JDBCCommon.isOldOracleTableType(dataType, typeName))) {
						smType = (SmType) tableTypeNameToSmTypes.get(typeName);
					} else {
						smType = JDBCCommon.sqlTypeToSmType(dataType);
					}
					// Scalar parameters become nillable elements; object and table parameters do
					// not.
					boolean isObject = (dataType == JDBCPluginConstants.ORACLE_OBJECT)
							|| (dataType == JDBCPluginConstants.ORACLE_TABLE || (JDBCCommon.isOldOracleObjectType(dataType,
									typeName)) || (JDBCCommon.isOldOracleTableType(dataType, typeName)));

					MutableElement mutable;
					// INOUT parameters appear in both sets; OUT and RETURN appear only in
					// outputSet and are always optional; any other column kind is left out of
					// both.
					switch (colType) {
					case DatabaseMetaData.procedureColumnIn:
						mutable = inIsOptional ? MutableSupport.addOptionalLocalElement(inSetType,
								colName, smType) : MutableSupport.addRequiredLocalElement(inSetType,
								colName, smType);
						if (!isObject) {
							mutable.setNillable(true);
						}
						addedElements++;
						break;
					case DatabaseMetaData.procedureColumnInOut:
						mutable = inIsOptional ? MutableSupport.addOptionalLocalElement(inSetType,
								colName, smType) : MutableSupport.addRequiredLocalElement(inSetType,
								colName, smType);
						if (!isObject) {
							mutable.setNillable(true);
						}
						addedElements++;
						mutable = MutableSupport.addOptionalLocalElement(outsetType, colName, smType);

						if (!isObject) {
							mutable.setNillable(true);
						}
						break;
					case DatabaseMetaData.procedureColumnReturn:
					case DatabaseMetaData.procedureColumnOut:
						mutable = MutableSupport.addOptionalLocalElement(outsetType, colName, smType);
						if (!isObject) {
							mutable.setNillable(true);
						}
						break;
					}
				}
			}
			// create class for inputs
			MutableType inpType = MutableSupport.createType(schema, "jdbcCallActivityInput");

			inputClass = MutableSupport.createElement(schema, "inputs", inpType);
			// The inputSet wrapper follows the same required/optional rule as its members.
			if (addedElements > 0) {
				if (!inIsOptional)
					MutableSupport.addRequiredLocalElement(inpType, "inputSet", inSetType);
				else
					MutableSupport.addOptionalLocalElement(inpType, "inputSet", inSetType);
			}
			// These three optional elements are always present, even when the procedure has no
			// inputs.
			MutableSupport.addOptionalLocalElement(inpType, "ServerTimeZone", XSDL.STRING);
			MutableSupport.addOptionalLocalElement(inpType, "timeout", XSDL.INT);
			MutableSupport.addOptionalLocalElement(inpType, "maxRows", XSDL.INT);

			MutableSupport.addOptionalLocalElement(outputCommonType, "outputSet", outsetType);

			// The flag is forced off below when no cached result-set description exists, because
			// typed output needs those columns.
			useSchema = XiChild.getBoolean(configToPopulate, ExpandedName.makeName(getNS(), "useSchema"),
					false);
			XiNode child = XiChild.getChild(configToPopulate, ExpandedName.makeName("ResultSets"));
			if (child == null || !child.hasChildNodes()) {
				useSchema = false;
			}
			// Without cached columns, the output carries all result sets as one XML string.
			if (!useSchema) {
				MutableSupport.addOptionalLocalElement(outputCommonType, "UnresolvedResultsets",
						XSDL.STRING);
			} else {
				MutableType resultsSetsElementType = MutableSupport
						.createType(schema, "Resultsets", false);
				// component kind 3 is a model group, compositor 1 a sequence
				MutableModelGroup allComp = (MutableModelGroup) MutableSupport.createComponent(
						schema.getComponentFactory(), 3);
				allComp.setCompositor(1);
				allComp.setSchema(schema);
				// The sequence may repeat from zero to unbounded times inside Resultsets.
				MutableSupport.addParticleTerm(resultsSetsElementType, allComp, 0, Integer.MAX_VALUE);

				Iterator iter = XiChild.getIterator(child);
				// Cached sets are numbered from 1: the first gives element ResultSet1 with
				// repeating Record1 rows, the second ResultSet2 with Record2, and so on.
				int recordNumber = 1;
				while (iter.hasNext()) {
					final XiNode nexNode = (XiNode) iter.next();

					MutableType recordsElementType = MutableSupport.createType(schema, "ResultSet"
							+ recordNumber);
					MutableElement recordsElement = MutableSupport.createElement(schema, "ResultSet"
							+ recordNumber, recordsElementType);
					MutableType recordElementType = MutableSupport.createType(schema, "Record"
							+ recordNumber);
					String[] columnNames = null;
					int[] dataTypes = null;
					String[] columnStatuses = null;

					// The three lists are parallel, so index j of each one describes the same
					// column: its name, its SQL type code and its status.
					Object[] columnNamesObj = getStringNodeValues(nexNode,
							"QueryOutputCachedSchemaColumns");
					Object[] dataTypesStrObj = getStringNodeValues(nexNode,
							"QueryOutputCachedSchemaDataTypes");
					Object[] columnStatusesObj = getStringNodeValues(nexNode,
							"QueryOutputCachedSchemaStatus");
					if (columnNamesObj != null) {
						columnNames = new String[columnNamesObj.length];
						dataTypes = new int[columnNamesObj.length];
						columnStatuses = new String[columnNamesObj.length];

						for (int j = 0; j < columnNamesObj.length; j++) {
							columnNames[j] = (String) columnNamesObj[j];
							dataTypes[j] = Integer.parseInt((String) dataTypesStrObj[j]);
							columnStatuses[j] = (String) columnStatusesObj[j];
						}
						for (int k = 0; k < columnNames.length; k++) {
							// RequiredElement gives a required child, NillableElement a required
							// but nillable one, and any other status an optional one.
							if (columnStatuses[k].equals("RequiredElement")) {
								MutableSupport.addRequiredLocalElement(recordElementType,
										columnNames[k], JDBCCommon.sqlTypeToSmType(dataTypes[k]));
							} else if (columnStatuses[k].equals("NillableElement")) {
								MutableSupport.addRequiredLocalElement(recordElementType,
										columnNames[k], JDBCCommon.sqlTypeToSmType(dataTypes[k]))
										.setNillable(true);
							} else {
								MutableSupport.addOptionalLocalElement(recordElementType,
										columnNames[k], JDBCCommon.sqlTypeToSmType(dataTypes[k]));
							}
						}
						// A cached set with no columns still gets its ResultSetN element, but with
						// no Record child.
						if (columnNames.length >= 1) {
							MutableSupport.addRepeatingLocalElement(recordsElementType, "Record"
									+ recordNumber, recordElementType);
						}
					}

					// Each ResultSetN may occur zero or more times in the sequence, so the actual
					// sets returned need not match the cache count.
					MutableSupport.addParticleTerm(allComp, recordsElement, 0, Integer.MAX_VALUE);
					recordNumber++;

				}
				// An int-typed UpdateCount element is added to the same sequence after all
				// result-set elements, to carry update counts returned by the call.
				MutableSupport.addParticleTerm(
						allComp,
						MutableSupport.createElement(schema, "UpdateCount",
								MutableSupport.createType(schema, "UpdateCount", XSDL.INT)), 0,
						Integer.MAX_VALUE);

				MutableSupport
						.addOptionalLocalElement(outputCommonType, "Resultsets", resultsSetsElementType);
			}

		} catch (JDBCPluginException e) {
			// Plugin exceptions are reported with their own code; any other exception is reported
			// under BW-JDBC-100017 with its message.
			reportConfigError(e);
			return;
		} catch (Exception e) {
			reportConfigError(e.getLocalizedMessage(), "BW-JDBC-100017");
			return;
		} finally {
			if (schemaExtractionCon != null) {
				try {
					schemaExtractionCon.close();
				} catch (Exception e) {
				}
				schemaExtractionCon = null;
			}
			// The schema is locked whatever the outcome, so the elements built so far are frozen
			// before use.
			if (schema != null) {
				schema.lock();
			}
			// Runs after locking; it does nothing unless an error was recorded.
			resetClassesOnError();
		}
	}

	/**
	 * Returns a refreshed configuration when the schema prefix of a cached
	 * object or table type differs from the configured schema; otherwise
	 * returns the given configuration.
	 * 
	 * @param config
	 * @param repoAgent
	 * @return
	 * @throws Exception
	 * 
	 */
	private XiNode resolveConfigForSchema(final XiNode config, final RepoAgent repoAgent)
			throws Exception {
		// Child names of oraObjects and oraTables are qualified type names; the part before the
		// first dot is compared, ignoring case, with the configured schema.
		XiNode oraObjects = XiChild.getChild(config, ExpandedName.makeName("oraObjects"));
		XiNode oraTables = XiChild.getChild(config, ExpandedName.makeName("oraTables"));
		String newSchemaName = XiChild.getString(config, ExpandedName.makeName(getNS(), "schema"));
		boolean schemasValidated = false;
		// The first mismatch returns a refreshed configuration from JDBCConfigRefresh; object
		// types are checked before table types.
		if (oraObjects != null && oraObjects.hasChildNodes() && !schemasValidated) {
			Iterator iter = XiChild.getIterator(oraObjects);
			while (iter.hasNext()) {
				XiNode tmpVal = (XiNode) iter.next();
				String qualifiedNameStr = tmpVal.getName().castAsString();
				if (qualifiedNameStr != null) {
					int indexof = qualifiedNameStr.indexOf(".");
					// A name with no dot, or one starting with a dot, has no schema prefix and is
					// skipped.
					if (indexof > 0) {
						String schemaName = qualifiedNameStr.substring(0, indexof).trim();
						// A missing or empty configured schema never triggers a refresh.
						if (newSchemaName != null && !newSchemaName.isEmpty()) {
							if (!schemaName.equalsIgnoreCase(newSchemaName)) {
								// schemas differ, so fetch the refreshed config
								JDBCConfigRefresh callRef = new JDBCConfigRefresh();
								XiNode newConfigNode = callRef.getNewConfig(config, repoAgent);
								schemasValidated = true;
								return newConfigNode;
							}
						}
					}
				}
			}
		}
		if (oraTables != null && oraTables.hasChildNodes() && !schemasValidated) {
			Iterator iter = XiChild.getIterator(oraTables);
			while (iter.hasNext()) {
				XiNode tmpVal = (XiNode) iter.next();
				String qualifiedNameStr = tmpVal.getName().castAsString();
				if (qualifiedNameStr != null) {
					int indexof = qualifiedNameStr.indexOf(".");
					if (indexof > 0) {
						String schemaName = qualifiedNameStr.substring(0, indexof).trim();
						if (newSchemaName != null && !newSchemaName.isEmpty()) {
							if (!schemaName.equalsIgnoreCase(newSchemaName)) {
								// schemas differ, so fetch the refreshed config
								JDBCConfigRefresh callRef = new JDBCConfigRefresh();
								XiNode newConfigNode = callRef.getNewConfig(config, repoAgent);
								schemasValidated = true;
								return newConfigNode;
							}
						}
					}
				}
			}
		}
		// No mismatch found: the configuration is used as given.
		return config;
	}

	/**
	 * Call text built by the latest performDatabaseOperation and overwritten on every run.
	 */
	private String statement;

	/**
	 * Flattens the element tree under the output type into list. outputSet and
	 * UnresolvedResultsets are treated as transparent, so their children are walked as top level
	 * under header "none". Simple-typed elements become leaf columns, added to the column on top
	 * of the stack or to list. Complex ones are pushed, their children collected, then popped and
	 * attached to their parent or to list. For example, an outputSet with P1 (int) and P2 (string)
	 * yields list [P1, P2], so the k-th output parameter later pairs with list entry k.
	 */
	private void collectColumnModels(final Iterator iter, final String parentmsgHeader,
			final Stack outputColumnStack) {
		while (iter.hasNext()) {
			SmElement el = (SmElement) iter.next();
			String name = el.getName();
			String type = el.getType().getValueType();
			SmType smType = el.getType();
			if ("outputSet".equalsIgnoreCase(name)
					|| "UnresolvedResultsets".equalsIgnoreCase(name)) {
				collectColumnModels(SmElementsInContextBuilder.getElements(el.getType()),
						"none", outputColumnStack);
			} else {
				ResultSetColumnModel column = new ResultSetColumnModel(name, type, smType);
				// At top level, any column still pending on the stack is moved to list before the
				// next sibling is handled.
				if ((!outputColumnStack.empty()) && ("none".equalsIgnoreCase(parentmsgHeader))) {
					list.add(outputColumnStack.pop());
				}
				// A null value type marks a complex type, whose children must be gathered before
				// the column is attached.
				if (type == null) {
					// complex type: collect its children first
					outputColumnStack.push(column);
					collectColumnModels(
							SmElementsInContextBuilder.getElements(el.getType()), name,
							outputColumnStack);
					column = (ResultSetColumnModel) outputColumnStack.pop();
					if (!outputColumnStack.empty()) {
						ResultSetColumnModel parentColumn = (ResultSetColumnModel) outputColumnStack
								.peek();
						parentColumn.add(column);
					} else {
						list.add(column);
					}
				} else {
					if (!outputColumnStack.empty()) {
						((ResultSetColumnModel) outputColumnStack.peek()).add(column);
					} else {
						list.add(column);
					}
				}
			}
		}
	}

	/**
	 * With recorded errors, both root elements are replaced by empty placeholders carrying the
	 * first error's summary, so the getters never return a half-built schema.
	 */
	private void resetClassesOnError() {
		if (configError == null) {
			return;
		}
		ConfigError errorSet = (ConfigError) configError.get(0);
		inputClass = emptyRoot("inputs",
				errorSet.getSummary());
		outputClass = emptyRoot("resultSet",
				errorSet.getSummary());
	}

	/** Initialization **/
	@Override
	public void init(final ActivityContext ctx) throws ActivityException {
		super.init(ctx);
		if (context.isTracing()) {
			context.trace("Initialization completed!");
		}
		// Rebuilt from configParms on every init, so it follows the configuration in the same
		// order as the schema.
		procInfo = this.getProcInfoFromConfig();
		// Clearing first keeps a repeated init from appending a second copy of the columns.
		list.clear();
		// Needs outputClass already set by setConfigParms; the walk starts at its type.
		collectColumnModels(SmElementsInContextBuilder.getElements(outputClass.getType()), "none",
				new Stack());
	}

	/**
	 * Column models in output order; setOutputParmsAndReturnValue relies on this order matching
	 * the output parameters in procInfo.
	 */
	private ArrayList list = new ArrayList();

	@Override
	protected XiNode performDatabaseOperation(final ActivityContext theDefaultContext,
			final JDBCConnectionEntry jdbcCE, final XiNode inputData, final ProcessContext pc,
			final JDBCInputParms jip) throws Exception {
		// The first child of inputData is passed on as the node under which evalCall looks for
		// inputSet.
		XiNode inputSet = (inputData != null) ? inputData.getFirstChild() : null;
		// prepare the SQL statements to invoke the stored procedure
		statement = JDBCCommon.buildCallStatement(procName, paramCatalog, paramSchema,
				jdbcCE.getConnection(), theDefaultContext, sharedConfigName, jdbcDriver, procInfo);
		if (theDefaultContext.isTracing()) {
			theDefaultContext.trace("Preparing the stored procedure call");
			theDefaultContext.trace("Call statement prepared : " + statement);
		}
		// evaluate the SQL statement to fetch the resultset(s) from the stored
		// procedure

		XiNode resultSetTree = evalCall(theDefaultContext, jdbcCE.getConnection(), statement, inputSet, jip, pc);
		if (resultSetTree != null) {
			if (theDefaultContext.isTracing()) {
				theDefaultContext.trace("Done with stored procedure call");
			}
			return resultSetTree;
		} else {
			if (theDefaultContext.isTracing()) {
				theDefaultContext.trace("No results returned from the stored procedure");
			}
			return null;
		}
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * Evaluates the call statement with arguments (in) in the activityContext.
	 * It creates a stored procedure call and returns the output resultset
	 * 
	 * @return document node holding the output element
	 */
	protected XiNode evalCall(final ActivityContext ctx, final Connection con, final String call,
			final XiNode input, final JDBCInputParms jip, final ProcessContext pc) throws Exception {
		if (ctx.isTracing()) {
			ctx.trace("Preparing call using statement " + call);
		}

		// The statement is closed in the finally block below, on success and on failure alike.
		CallableStatement cs = con.prepareCall(call);
		if (ctx.isTracing()) {
			ctx.trace("Call prepared");
		}
		JDBCTimeout tObj = null;
		// Nil output stays enabled unless Engine.props holds a readable false.
		boolean doNil = true;
		try {
			doNil = Engine.props.getBoolean(outputUseNil, true);
		} catch (Exception e) {
		}
		try {
			// A positive timeout either arms a JDBCTimeout watcher, cancelled in finally, or sets
			// a query timeout rounded up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2
			// s, and 1 ms gives 1 s.
			if (jip.timeoutMillis > 0) {
				if (useCancelForTimeout) {
					tObj = new JDBCTimeout(ctx, cs, jip.timeoutMillis, getName());
				} else {
					cs.setQueryTimeout((jip.timeoutMillis + 999) / 1000);
				}
			}
			try {
				// A driver rejecting the value leaves its default row limit in place.
				cs.setMaxRows(jip.maxRows);
			} catch (Exception ignored) {
			}
			if (ctx.isTracing()) {
				ctx.trace("Setting input values and registering output parameters");
			}
			XiNode inputSetEl = null;
			if (input != null) {
				inputSetEl = XiChild.getChild(input, ExpandedName.makeName(getNS(), "inputSet"));
			}
			// Inputs must be bound and outputs registered before execute.
			setInputValuesAndRegisterOutParams(con, cs, inputSetEl, ctx, jip, pc);
			if (ctx.isTracing()) {
				ctx.trace("Done - Setting input values and registering output parameters");
			}

			if (ctx.isTracing()) {
				ctx.trace("Finally executing stored procedure");
			}
			// True when the first result is a result set, false when it is an update count or
			// there are no results.
			boolean hasRS = cs.execute();
			if (ctx.isTracing()) {
				ctx.trace("Stored procedure execution completed!");
			}

			if (!hasRS && ctx.isTracing()) {
				ctx.trace("No recordset returned");
			}
			final String msgHeader = defaultNamespace;
			XiFactory xiFactory = XiFactoryFactory.newInstance();
			XiNode node = xiFactory.createElement(outputClass.getExpandedName());
			// collect the result sets and update counts returned by the call

			Vector resultsSet = new Vector();
			int count = 0;
			// Walks every result in turn: result sets are converted and counted from 1, and update
			// counts are stored; the loop ends at a null result set or an update count of -1.
			OUTER: for (;;) {
				if (hasRS) {
					ResultSet rs = cs.getResultSet();
					if (rs == null) {
						break OUTER;
					}
					if (ctx.isTracing()) {
						ctx.trace("Preparing resultSet");
					}
					count++;
					TempResultSet rsObj = JDBCCommon.createAndPopulateResultSet(rs, null,
							count, jip.timeZone, defaultNamespace, jdbcDriver, doNil);
					resultsSet.add(rsObj);
					hasRS = cs.getMoreResults();
				} else {
					// An update count of -1 while not on a result set means no results are left.
					int uc = cs.getUpdateCount();
					if (uc == -1) {
						break;
					}
					if (ctx.isTracing()) {
						ctx.trace("Preparing update");
					}
					TempResultSet rsTmp = new TempResultSet();
					rsTmp.resultSet = false;
					rsTmp.recordName = "UpdateCount";
					rsTmp.noOfUpdates = uc;
					resultsSet.add(rsTmp);
					hasRS = cs.getMoreResults();
				}
			}

			// After the implicit results, REF CURSOR parameters of result kind are read by index;
			// their sets are appended after the others, and numbering continues from count.
			StoredProcedureParameterInfo[] procInfo = this.procInfo;
			for (int cnt = 0; cnt < procInfo.length; cnt++) {
				StoredProcedureParameterInfo ppi = procInfo[cnt];
				String colName = ppi.colName;
				String paramName = (colName != null) ? XMLNameUtilities.makeValidName(colName)
						: "RETURN_VALUE";
				int colType = ppi.colType;
				int dataType = ppi.dataType;
				String typeName = ppi.typeName;

				SmType smType = JDBCCommon.sqlTypeToSmType(dataType);
				switch (colType) {
				case DatabaseMetaData.procedureColumnResult:
					// -10 is a REF CURSOR
					if (dataType == JDBCPluginConstants.ORACLE_REFCURSOR) {
						if (ctx.isTracing()) {
							ctx.trace("Preparing oracle REFCURSOR resultset");
						}
						ResultSet rs = (ResultSet) cs.getObject(cnt + 1);
						if (rs != null) {
							count++;
							TempResultSet rsObj = JDBCCommon.createAndPopulateResultSet(rs,
									null, count, jip.timeZone, defaultNamespace, jdbcDriver,
									doNil);
							resultsSet.add(rsObj);
						}
					}
					break;
				}
			}
			// Results keep their execution order: result sets add their prebuilt node, and update
			// counts become UpdateCount elements holding the count as an int.
			XiNode resultsets = xiFactory
					.createElement(ExpandedName.makeName(msgHeader, "Resultsets"));
			for (int ix = 0; ix < resultsSet.size(); ix++) {
				TempResultSet tRS = (TempResultSet) resultsSet.elementAt(ix);
				if (tRS.resultSet) {
					resultsets.appendChild(tRS.rsNode);
				} else {
					XiNode riNode = xiFactory.createElement(ExpandedName.makeName(msgHeader,
							tRS.recordName));
					XiNode updatesPerformed = riNode;
					updatesPerformed.setTypedValue(new XsInt(tRS.noOfUpdates));
					resultsets.appendChild(riNode);
				}
			}
			// Output parameters are read only after all results are consumed, as JDBC advises for
			// callable statements.
			XiNode outputSetEl = xiFactory.createElement(ExpandedName.makeName(msgHeader, "outputSet"));
			setOutputParmsAndReturnValue(con, cs, outputSetEl, ctx, doNil, jip);
			node.appendChild(outputSetEl);
			// Matches the choice made in setConfigParms: untyped output holds the Resultsets XML
			// as a string, typed output holds the element itself.
			if (!useSchema) {
				XiNode tmpNode = xiFactory.createElement(ExpandedName.makeName(msgHeader, "UnresolvedResultsets"));
				tmpNode.setStringValue(serializeToString(resultsets));
				node.appendChild(tmpNode);
			} else {
				node.appendChild(resultsets);
			}
			if (ctx.isTracing()) {
				ctx.trace("Returning output");
			}
			// The output element is wrapped in a document node before being returned.
			XiNode rs = xiFactory.createDocument();
			rs.appendChild(node);
			return rs;
		} catch (Exception e) {
			// Errors propagate unchanged; the finally block still cancels the timer and closes the
			// statement.
			throw e;
		} finally {
			if (tObj != null) {
				tObj.reminder.cancel();
			}
			cs.close();
		}
	}

	/**
	 * Serializes the node to its XML representation.
	 * 
	 * @param node
	 *            (usually resultset)
	 * @return XML Representation of the node, or null for a null node
	 */
	@Override
	protected String serializeToString(final XiNode node) throws Exception {
		// A null node yields null rather than an empty string.
		if (node == null) {
			return null;
		} else {
			StringWriter sWriter = new StringWriter();
			XiSerializer.serialize(node, sWriter);
			return sWriter.toString();
		}
	}

	/**
	 * Reads the parameter list from configParms with the same defaults as setConfigParms; the type
	 * name is left unqualified here and is qualified with paramSchema at bind time.
	 */
	protected StoredProcedureParameterInfo[] getProcInfoFromConfig() {
		XiNode parameterTypes = XiChild.getChild(configParms, ExpandedName.makeName(getNS(), "parameterTypes"));
		Vector params = new Vector();
		if (parameterTypes != null && parameterTypes.hasChildNodes()) {
			Iterator i = XiChild.getIterator(parameterTypes);
			while (i.hasNext()) {
				final XiNode parameter = (XiNode) i.next();
				String colName = XiChild.getString(parameter, ExpandedName.makeName(getNS(), "colName"),
						"RETURN_VALUE");
				final int colType = XiChild.getInt(parameter, ExpandedName.makeName(getNS(), "colType"),
						DatabaseMetaData.procedureColumnReturn);
				final int dataType = XiChild.getInt(parameter, ExpandedName.makeName(getNS(), "dataType"),
						Types.VARCHAR);
				String typeName = XiChild.getString(parameter, ExpandedName.makeName(getNS(), "typeName"),
						"VARCHAR2");

				if (colName == null) {
					colName = "RETURN_VALUE";
				}
				colName = XMLNameUtilities.makeValidName(colName);
				StoredProcedureParameterInfo parm = new StoredProcedureParameterInfo(colName,
						colType, dataType, typeName);
				params.add(parm);
			}
		}
		// Array order equals configuration order, which is the JDBC parameter order minus one.
		return (StoredProcedureParameterInfo[]) params
				.toArray(new StoredProcedureParameterInfo[params.size()]);
	}

	/**
	 * Set input parameters.
	 * 
	 * @param aCallableStatement
	 * @param aInputSetElement
	 * @param aActivtyCtx
	 * @throws Exception
	 */
	protected void setInputValuesAndRegisterOutParams(final Connection con,
			final CallableStatement aCallableStatement, final XiNode aInputSetElement,
			final ActivityContext aActivtyCtx, final JDBCInputParms jip, final ProcessContext pc)
			throws Exception {
		// Each parameter is handled by its column kind: inputs are bound, outputs registered, both
		// for INOUT.
		StoredProcedureParameterInfo[] procInfo = this.procInfo;
		for (int cnt = 0; cnt < procInfo.length; cnt++) {
			StoredProcedureParameterInfo ppi = procInfo[cnt];
			String colName = ppi.colName;
			String paramName = (colName != null) ? XMLNameUtilities.makeValidName(colName)
					: "RETURN_VALUE";
			int colType = ppi.colType;
			int dataType = ppi.dataType;
			// Object and table types are registered under the schema-qualified name, as in the
			// schema built by setConfigParms.
			final String typeName = (paramSchema != null && !paramSchema.isEmpty()) ? (paramSchema
					+ "." + ppi.typeName) : ppi.typeName;
			SmType smType = JDBCCommon.sqlTypeToSmType(dataType);
			switch (colType) {
			case DatabaseMetaData.procedureColumnIn:
				// A failure to set an IN value is traced and rethrown, so the call never runs with
				// that parameter left unset.
				try {
					// IN parameters get a copy of the configuration, while the INOUT branch below
					// passes the configuration itself.
					JDBCCommon.setCallableStatementParameter(aCallableStatement, aInputSetElement,
							cnt + 1, paramName, smType, dataType, true, jip.timeZone,
							emptyStrAsNil, con, typeName, getConfigParms().copy(), pc);
				} catch (Exception ex) {
					if (aActivtyCtx.isTracing()) {
						aActivtyCtx.trace(ex.getLocalizedMessage());
					}
					throw ex;
				}
				break;
			case DatabaseMetaData.procedureColumnInOut:
				try {
					JDBCCommon
							.setCallableStatementParameter(aCallableStatement, aInputSetElement,
									cnt + 1, paramName, smType, dataType, true, jip.timeZone,
									emptyStrAsNil, con, typeName, getConfigParms(), pc);
				} catch (Exception ex) {

					if (aActivtyCtx.isTracing()) {
						aActivtyCtx.trace(ex.getLocalizedMessage());
					}
					throw ex;
				}
				// Object types register as STRUCT and table types as ARRAY, both with their type
				// name; other types register with their own SQL type code.
				if (dataType == JDBCPluginConstants.ORACLE_OBJECT) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.STRUCT, typeName);
				} else if (dataType == JDBCPluginConstants.ORACLE_TABLE) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.ARRAY, typeName);
				} else {
					aCallableStatement.registerOutParameter(cnt + 1, dataType);
				}
				break;
			case DatabaseMetaData.procedureColumnResult:
				// Only REF CURSOR result columns are registered; evalCall later reads them by the
				// same index.
				if (dataType == JDBCPluginConstants.ORACLE_REFCURSOR) {
					aCallableStatement.registerOutParameter(cnt + 1, dataType);
				}
				break;
			case DatabaseMetaData.procedureColumnOut:
				// An OUT REF CURSOR is registered as VARCHAR, unlike the result-kind cursor above.
				if (dataType == JDBCPluginConstants.ORACLE_REFCURSOR) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.VARCHAR);
				} else if (dataType == JDBCPluginConstants.ORACLE_OBJECT) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.STRUCT, typeName);
				} else if (dataType == JDBCPluginConstants.ORACLE_TABLE) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.ARRAY, typeName);
				} else {
					aCallableStatement.registerOutParameter(cnt + 1, dataType);
				}
				break;
			case DatabaseMetaData.procedureColumnReturn:
				if (dataType == JDBCPluginConstants.ORACLE_OBJECT) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.STRUCT, typeName);
				} else if (dataType == JDBCPluginConstants.ORACLE_TABLE) {
					aCallableStatement.registerOutParameter(cnt + 1, Types.ARRAY, typeName);
				} else {
					aCallableStatement.registerOutParameter(cnt + 1, dataType);
				}
				break;
			}
		}
	}

	/**
	 * Set output parameters and return value.
	 * 
	 * @param aCallableStatement
	 * @param aOutputSetElement
	 * @param aActivtyCtx
	 * @throws Exception
	 */
	protected void setOutputParmsAndReturnValue(final Connection con,
			final CallableStatement aCallableStatement, final XiNode aOutputSetElement,
			final ActivityContext aActivtyCtx, final boolean doNil, final JDBCInputParms jip)
			throws Exception {
		final String msgHeader = defaultNamespace;
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		StoredProcedureParameterInfo[] procInfo = this.procInfo;
		// Position in list of the next output column; it advances once per OUT, RETURN or INOUT
		// parameter, so list must follow procInfo order.
		int currIndex = 0;
		for (int cnt = 0; cnt < procInfo.length; cnt++) {
			StoredProcedureParameterInfo ppi = procInfo[cnt];
			String colName = ppi.colName;
			String paramName = (colName != null) ? XMLNameUtilities.makeValidName(colName)
					: "RETURN_VALUE";
			int colType = ppi.colType;
			int dataType = ppi.dataType;
			boolean mustBeNull = false;
			String typeName = ppi.typeName;
			ResultSetColumnModel column = null;
			SmType smType = JDBCCommon.sqlTypeToSmType(dataType);
			switch (colType) {
			case DatabaseMetaData.procedureColumnOut:
				XiNode col = xiFactory.createElement(ExpandedName.makeName(msgHeader, paramName));
				// With an empty list, column stays null and setColumnValue works from the SQL type
				// alone.
				if (!list.isEmpty()) {
					column = (ResultSetColumnModel) list.get(currIndex);
					currIndex++;
				}
				// The element is appended only when setColumnValue returns true; RETURN below is
				// always appended and always passes true for the nil flag.
				if (JDBCCommon.setColumnValue(column, smType, col, paramName, null,
						aCallableStatement, cnt + 1, paramName, false, jip.timeZone, mustBeNull,
						doNil, typeName, dataType, con)) {
					aOutputSetElement.appendChild(col);
				}
				break;
			case DatabaseMetaData.procedureColumnReturn:
				{
					XiNode col0 = xiFactory.createElement(ExpandedName.makeName(msgHeader, paramName));
					if (!list.isEmpty()) {
						column = (ResultSetColumnModel) list.get(currIndex);
						currIndex++;
					}
					JDBCCommon.setColumnValue(column, smType, col0, paramName, null, aCallableStatement, cnt
							+ 1, paramName, false, jip.timeZone, mustBeNull, true, typeName,
							dataType, con);
					aOutputSetElement.appendChild(col0);
				}
				break;
			case DatabaseMetaData.procedureColumnInOut:
				col = xiFactory.createElement(ExpandedName.makeName(msgHeader, paramName));
				if (!list.isEmpty()) {
					column = (ResultSetColumnModel) list.get(currIndex);
					currIndex++;
				}
				if (JDBCCommon.setColumnValue(column, smType, col, paramName, null,
						aCallableStatement, cnt + 1, paramName, false, jip.timeZone, mustBeNull,
						doNil, typeName, dataType, con)) {
					aOutputSetElement.appendChild(col);
				}
				break;
			}
		}
	}
}
