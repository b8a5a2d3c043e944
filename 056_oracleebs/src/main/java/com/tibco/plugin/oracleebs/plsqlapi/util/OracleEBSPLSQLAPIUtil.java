/*
 * Builds an anonymous PL/SQL block for one API call, binds XML input values to its placeholders on
 * an Oracle callable statement, and after the caller runs the statement turns its output
 * parameters back into XML and a text log. getCallableSQL fixes the placeholder order: the
 * Initialize call, then each prerequisite procedure's return and arguments, then the main
 * procedure's return and arguments, and last one Get_Message placeholder. setInputParameters and
 * setOutputParameters walk the same procedures in that same order, and the shared currentSequence
 * counter turns each position into a JDBC index. Object and table values become STRUCT and ARRAY
 * instances, built recursively from type metadata and cached by schema-qualified type name for the
 * life of the instance. Calls on one instance must not interleave, since they share the counter
 * and the caches.
 */
package com.tibco.plugin.oracleebs.plsqlapi.util;

import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument.DATA_TYPE;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument.IN_OUT;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument.RAW_TYPE;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PLSQLAPI;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Type;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.TypeAttribute;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CHAR;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class OracleEBSPLSQLAPIUtil implements OracleEBSDataConstants {
	private boolean isWrapped;
	/**
	 * Schema name that modifyTypeByIsWrapped puts in front of every non-base type name before it
	 * is used to register or build STRUCT and ARRAY values.
	 */
	private String appSchema;

	public OracleEBSPLSQLAPIUtil(boolean isWrapped, String appSchema) {
		this.isWrapped = isWrapped;
		this.appSchema = appSchema;
	}

	/**
	 * Returns the block text with one "?" per bound value. For example, with packageName "PKG",
	 * one prerequisite P.A with two arguments and no return, and procedureName "X.Y" with a return
	 * and three arguments, the result is "BEGIN PKG.Initialize;P.A(?, ?);  ? := X.Y (?, ?,
	 * ?);PKG.Get_Message(?);END;". The wrapper procedure is used when the API has one, but only
	 * its return and argument count are read; the called name comes from procedureName.
	 */
	public String getCallableSQL(PLSQLAPI plsqlAPI, String procedureName,
			String packageName) {
		// If the API has a wrapper, call the wrapper procedure,
		// otherwise call the ebs procedure
		Procedure procedure;
		if (plsqlAPI.isHasWrapper()) {
			procedure = plsqlAPI.getWrapperAPI();
		} else {
			procedure = plsqlAPI.getEbsAPI();
		}
		StringBuffer buffer = new StringBuffer();
		// Initialize is always the first statement and takes no placeholders, so the first bound
		// index belongs to the first prerequisite.
		buffer.append("BEGIN " + packageName + ".Initialize;");
		// Add Prerequisite Procedure
		List<PreProcedure> list = plsqlAPI.getPrerequisiteAPI();
		// For each prerequisite, a return placeholder comes before its name and then one "?" per
		// argument, comma-separated by checking whether another argument follows. This gives the
		// same order in which setPLSQLAPIParametrs registers the return and then the arguments.
		for (PreProcedure p : list) {
			if (null != p.getReturnArgument()) {
				buffer.append(" ? := ");
			}
			buffer.append(p.getPackageName() + "." + p.getProcedureName());
			buffer.append("(");
			for (Iterator<Argument> it = p.getArgumentList().iterator(); it
					.hasNext();) {
				it.next();
				buffer.append("?");
				if (it.hasNext()) {
					buffer.append(", ");
				}
			}
			buffer.append("); ");
		}
		// Add Perform Procedure
		if (null != procedure.getReturnArgument()) {
			// The return placeholder comes before the call, so it takes the first index of this
			// procedure, matching the return-first order used when binding and when reading
			// outputs.
			buffer.append(" ? := ");
		}
		// The name written into the block comes from the procedureName parameter, not from the
		// procedure object chosen above.
		buffer.append(procedureName);
		buffer.append(" (");
		if (procedure.getArgumentList() != null) {
			for (Argument argument : procedure.getArgumentList()) {
				buffer.append("?, ");
			}
		}
		// Each argument adds "?, ", so the trailing separator is removed before the closing
		// parenthesis. With no arguments the buffer ends in " (" and is left alone, which gives
		// "X.Y ();".
		if (buffer.lastIndexOf(", ") == buffer.length() - 2) {
			buffer = buffer.delete(buffer.length() - 2, buffer.length());
		}
		// After the call is closed, Get_Message(?) is appended, so its placeholder always has the
		// highest index. setInputParameters registers it last and setOutputParameters reads it
		// last.
		buffer.append(");");
		// Add Error Procedure
		buffer.append(packageName + ".Get_Message(?);");
		buffer.append("END;");
		return buffer.toString();
	}

	/**
	 * Gives "Package.Procedure". The same text names a prerequisite's element in the input XML and
	 * in the output Arguments element.
	 */
	public String getDisplayNameOfPLSQLAPI(Procedure p) {
		return p.getPackageName() + "." + p.getProcedureName();
	}

	/**
	 * STRUCT descriptors keyed by the exact type name string used to create them. An entry is
	 * created on first use with the connection passed at that moment, and is then reused for later
	 * calls on this instance.
	 */
	private Map<String, StructDescriptor> structDescriptorMap = new HashMap<String, StructDescriptor>();
	/**
	 * ARRAY descriptors, cached the same way as structDescriptorMap.
	 */
	private Map<String, ArrayDescriptor> arrayDescriptorMap = new HashMap<String, ArrayDescriptor>();

	/**
	 * The last JDBC parameter index used. Each bind or read step pre-increments it, so the first
	 * index is 1. It is reset to 0 at the start of both setInputParameters and
	 * setOutputParameters, so that both passes number the placeholders the same way.
	 */
	private int currentSequence = 0;

	/**
	 * Binds every placeholder produced by getCallableSQL for the same API. inputData's first child
	 * is the root of the input. Each prerequisite's values sit under a child element named
	 * "Package.Procedure", while the main procedure's arguments are direct children of that root.
	 */
	public void setInputParameters(Connection connection,
			OracleCallableStatement statement, PLSQLAPI plsqlAPI,
			XiNode inputData) throws SQLException {
		// Starts numbering again so that a reused instance begins at index 1 for every statement.
		currentSequence = 0;
		// First set prerequisite API input parameters
		for (PreProcedure preProcedure : plsqlAPI.getPrerequisiteAPI()) {
			// ProcedureNode value format is like:
			// <Package.Procedure>......</Package.Procedure>
			String procedureName = getDisplayNameOfPLSQLAPI(preProcedure);
			// If no element with the prerequisite's name exists, currentNode is null and all of
			// that procedure's IN values are bound as null.
			XiNode currentNode = XiChild.getChild(inputData.getFirstChild(),
					ExpandedName.makeName(procedureName));
			setPLSQLAPIParametrs(connection, statement, currentNode,
					preProcedure);
		}
		Procedure procedure;
		if (plsqlAPI.isHasWrapper()) {
			procedure = plsqlAPI.getWrapperAPI();
		} else {
			procedure = plsqlAPI.getEbsAPI();
		}
		// The main procedure is bound after all prerequisites, because its placeholders follow
		// theirs in the block text.
		setPLSQLAPIParametrs(connection, statement, inputData.getFirstChild(),
				procedure);
		// for error msg
		try {
			// The Get_Message placeholder is the last index and is only read, so it is registered
			// as a VARCHAR output.
			statement.registerOutParameter(++currentSequence, Types.VARCHAR);
		} catch (SQLException e) {
			OracleEBSLogUtil.debug("BW-ORACLEEBS-100010",
					"Regist Error Msg parameter error with sequence: "
							+ currentSequence);
			throw e;
		}

	}

	/**
	 * Binds one procedure's placeholders, starting at currentSequence + 1: first its return value,
	 * then each argument in list order. Every argument advances the counter once, whatever its
	 * direction, which keeps the numbering in step with getCallableSQL.
	 */
	private void setPLSQLAPIParametrs(Connection connection,
			OracleCallableStatement statement, XiNode procedureNode,
			Procedure procedure) throws SQLException {
		// register return parameter
		if (procedure.getReturnArgument() != null) {
			Argument returnArgument = procedure.getReturnArgument();
			DATA_TYPE dataType = returnArgument.getDataType();
			try {
				// A return of NUMBER is registered as NUMERIC, while OUT arguments of NUMBER use
				// DOUBLE in registerOut. A data type that matches none of these branches still
				// uses up its index, but nothing is registered for it.
				if (DATA_TYPE.VARCHAR2 == dataType) {
					statement.registerOutParameter(++currentSequence,
							Types.VARCHAR);
				} else if (DATA_TYPE.NUMBER == dataType) {
					statement.registerOutParameter(++currentSequence,
							Types.NUMERIC);
				} else if (DATA_TYPE.DATE == dataType) {
					statement.registerOutParameter(++currentSequence,
							Types.TIMESTAMP);
				} else if (DATA_TYPE.OBJECT == dataType
						|| DATA_TYPE.PLSQL_RECORD == dataType) {
					// Object and table types are registered with the schema-qualified type name,
					// for example "APPS_SCHEMA.T" for type "T" when appSchema is "APPS_SCHEMA".
					statement.registerOutParameter(++currentSequence,
							Types.STRUCT, modifyTypeByIsWrapped(returnArgument
									.getTypeName()));
				} else if (DATA_TYPE.TABLE == dataType
						|| DATA_TYPE.PLSQL_TABLE == dataType) {
					statement.registerOutParameter(++currentSequence,
							Types.ARRAY, modifyTypeByIsWrapped(returnArgument
									.getTypeName()));
				}
			} catch (SQLException e) {
				OracleEBSLogUtil.debug("BW-ORACLEEBS-100010",
						"Regist Return Parameter Error: " + returnArgument);
				throw e;
			}
		}
		// register and set in or out parameter
		if (procedure.getArgumentList() != null) {
			for (int i = 0; i < procedure.getArgumentList().size(); i++) {
				Argument argument = procedure.getArgumentList().get(i);
				DATA_TYPE dataType = argument.getDataType();
				String argumentName = argument.getName();
				XiNode node;
				// With no procedure element, each argument is treated as absent, and setIn binds
				// SQL NULL for scalar types.
				if (procedureNode == null) {
					node = null;
				} else {
					node = XiChild.getChild(procedureNode, ExpandedName
							.makeName(argumentName));
				}
				try {
					// OUT arguments are only registered. IN arguments are only set. INOUT
					// arguments get both on one index.
					if (argument.getInOut() == IN_OUT.OUT) {
						registerOut(statement, procedure, argument, dataType,
								++currentSequence);
					} else if (argument.getInOut() == IN_OUT.IN) {
						setIn(connection, statement, procedure, argument,
								dataType, node, ++currentSequence);
					} else if (argument.getInOut() == IN_OUT.INOUT) {
						// The index is taken once and used for both calls. A second pre-increment
						// here would move every later placeholder by one position.
						int sequence = ++currentSequence;
						setIn(connection, statement, procedure, argument,
								dataType, node, sequence);
						// Note: the variable of "sequence" must
						// the same as the former "setIn" function call.
						// At the same time, the "setIn" must be
						// located in front of the "registerOut".
						registerOut(statement, procedure, argument, dataType,
								sequence);
					}
				} catch (SQLException e) {
					OracleEBSLogUtil.debug("BW-ORACLEEBS-100010",
							"get output parameter error: " + argument);
					throw e;
				}
			}
		}
	}

	/**
	 * Registers an output on an index that is already chosen. Scalars map to VARCHAR, DOUBLE or
	 * TIMESTAMP. Object and record types map to STRUCT, and table types map to ARRAY, under the
	 * qualified type name. Any other data type registers nothing.
	 */
	private void registerOut(OracleCallableStatement statement,
			Procedure procedure, Argument argument, DATA_TYPE dataType,
			int sequence) throws SQLException {
		if (DATA_TYPE.VARCHAR2 == dataType) {
			statement.registerOutParameter(sequence, Types.VARCHAR);
		} else if (DATA_TYPE.NUMBER == dataType) {
			statement.registerOutParameter(sequence, Types.DOUBLE);
		} else if (DATA_TYPE.DATE == dataType) {
			statement.registerOutParameter(sequence, Types.TIMESTAMP);
		} else if (DATA_TYPE.OBJECT == dataType
				|| DATA_TYPE.PLSQL_RECORD == dataType) {
			statement.registerOutParameter(sequence, Types.STRUCT,
					modifyTypeByIsWrapped(argument.getTypeName()));
		} else if (DATA_TYPE.TABLE == dataType
				|| DATA_TYPE.PLSQL_TABLE == dataType) {
			statement.registerOutParameter(sequence, Types.ARRAY,
					modifyTypeByIsWrapped(argument.getTypeName()));
		}
	}

	/**
	 * Sets an input value on an index that is already chosen. A missing node gives SQL NULL for
	 * scalar types. Object and table types are passed to builders that make a STRUCT or ARRAY even
	 * when the node is missing.
	 */
	private void setIn(Connection connection,
			OracleCallableStatement statement, Procedure procedure,
			Argument argument, DATA_TYPE dataType, XiNode node, int sequence)
			throws SQLException {
		if (DATA_TYPE.VARCHAR2 == dataType) {
			if (null == node) {
				statement.setNull(sequence, Types.VARCHAR);
			} else {
				statement.setString(sequence, node.getStringValue());
			}
		} else if (DATA_TYPE.NUMBER == dataType) {
			if (null == node) {
				statement.setNull(sequence, Types.NUMERIC);
			} else {
				// The node text is parsed with Double.valueOf. Text that is not a number throws
				// NumberFormatException, which is not a SQLException, so the caller's catch does
				// not log it.
				statement.setDouble(sequence, Double.valueOf(node
						.getStringValue()));
			}
		} else if (DATA_TYPE.DATE == dataType) {
			if (null == node) {
				statement.setNull(sequence, Types.TIMESTAMP);
			} else {
				// The XML dateTime is turned into epoch milliseconds by getTimeDefaultTZ. Any
				// exception on the way is printed to standard error and is not rethrown, and in
				// that case this index gets no value.
				try {
					statement.setTimestamp(sequence, new Timestamp(Long
							.parseLong(""
									+ OracleEBSPLSQLAPIUtil
											.getTimeDefaultTZ(node
													.getTypedValue().getAtom(0)
													.castAsDateTime()))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (DATA_TYPE.OBJECT == dataType
				|| DATA_TYPE.PLSQL_RECORD == dataType) {
			setObjectTypeValue(connection, statement, argument, node, sequence);
		} else if (DATA_TYPE.TABLE == dataType
				|| DATA_TYPE.PLSQL_TABLE == dataType) {
			setTableTypeValue(connection, statement, argument, node, sequence);
		}
	}

	/**
	 * Converts an XML dateTime to epoch milliseconds. A value with a GMT offset already marks a
	 * point in time and is used as it is. A value without an offset is read as wall-clock time in
	 * the JVM's default time zone.
	 */
	private static long getTimeDefaultTZ(XsDateTime dateTime) throws Exception {
		if (dateTime.getGmtOffset() != null) {
			return dateTime.getTime().longValue();
		} else {

			TimeZone defaultTZ = TimeZone.getDefault();
			GregorianCalendar calendar = new GregorianCalendar();
			// clear() sets every calendar field to its base value first, so the milliseconds stay
			// 0 and no part of the current time is left behind.
			calendar.clear();
			calendar.setTimeZone(defaultTZ);
			calendar.set(GregorianCalendar.YEAR, dateTime.getYear());
			// XML months run from 1 to 12, while Calendar months start at 0, so month 3 in the
			// input becomes Calendar month 2.
			calendar.set(GregorianCalendar.MONTH, dateTime.getMonth() - 1);
			calendar.set(GregorianCalendar.DAY_OF_MONTH, dateTime
					.getDayOfMonth());
			calendar
					.set(GregorianCalendar.HOUR_OF_DAY, dateTime.getHourOfDay());
			calendar.set(GregorianCalendar.MINUTE, dateTime.getMinutes());
			// intValue() drops the fraction of the seconds, so 12.75 seconds become 12 and the
			// millisecond part is lost for values without an offset.
			calendar.set(GregorianCalendar.SECOND, dateTime.getSeconds()
					.intValue());
			return calendar.getTime().getTime();
		}
	}

	/**
	 * Binds an object or record argument as a STRUCT of the qualified type. When there is no input
	 * node, every attribute gets a placeholder from handleNull, so nested objects and tables are
	 * still present. Otherwise the STRUCT is filled from the node's children by
	 * handleObjectTypeValue.
	 */
	@SuppressWarnings("unchecked")
	private void setObjectTypeValue(Connection connection,
			OracleCallableStatement statement, Argument argument,
			XiNode procedureNode, int sequence) throws SQLException {
		Object[] tmp;
		String typeName = argument.getTypeName();
		typeName = modifyTypeByIsWrapped(typeName);
		Type typeDetails = argument.getTypeDetails();
		List<TypeAttribute> attributesList = typeDetails.getAttributeList();
		// The descriptor is cached here for the null-input branch. handleObjectTypeValue checks
		// the cache again under the same qualified name.
		if (!structDescriptorMap.containsKey(typeName)) {
			StructDescriptor descriptor = StructDescriptor.createDescriptor(
					typeName, connection);
			structDescriptorMap.put(typeName, descriptor);
		}
		if (procedureNode == null) {
			tmp = new Object[attributesList.size()];
			for (int i = 0; i < attributesList.size(); i++) {
				tmp[i] = handleNull(connection, attributesList.get(i));
			}
			StructDescriptor structDescriptor = structDescriptorMap
					.get(typeName);
			STRUCT structOjbect = new STRUCT(structDescriptor, connection, tmp);
			statement.setSTRUCT(sequence, structOjbect);
		} else {
			STRUCT structOjbect = handleObjectTypeValue(connection,
					procedureNode, attributesList, typeName);
			statement.setSTRUCT(sequence, structOjbect);
		}

	}

	/**
	 * Returns appSchema + "." + typeName. For example, "T" with appSchema "S" becomes "S.T". The
	 * result is used both as the cache key and as the name given to the Oracle descriptor
	 * factories.
	 */
	private String modifyTypeByIsWrapped(String typeName) {
		typeName = appSchema + "." + typeName;
		return typeName;
	}

	/**
	 * Builds a STRUCT from procedureNode. Each attribute, taken in the order of attributesList, is
	 * looked up as a child element with the attribute's name and converted by its declared data
	 * type. Nested objects and tables are built by recursion. typeName must already be
	 * schema-qualified.
	 */
	private STRUCT handleObjectTypeValue(Connection connection,
			XiNode procedureNode, List<TypeAttribute> attributesList,
			String typeName) throws SQLException {
		Object[] tmp = new Object[attributesList.size()];
		for (int i = 0; i < attributesList.size(); i++) {
			TypeAttribute attribute = attributesList.get(i);
			XiNode childNode = XiChild.getChild(procedureNode, ExpandedName
					.makeName(attribute.getAttributeName()));
			// A missing child element gives a null attribute. Data types that match no branch
			// below also leave the slot null.
			if (null == childNode) {
				tmp[i] = null;
			} else {
				String value = childNode.getStringValue();
				try {
					String attributeDataType = attribute.getAttributeDataType()
							.getName();
					// Data type names are compared without regard to case, so "varchar2" and
					// "VARCHAR2" are handled the same way.
					if (DATA_TYPE.VARCHAR2.getName().equalsIgnoreCase(
							attributeDataType)) {
						tmp[i] = value;
					} else if (DATA_TYPE.NUMBER.getName().equalsIgnoreCase(
							attributeDataType)) {
						tmp[i] = Double.valueOf(value);
					} else if (DATA_TYPE.DATE.getName().equalsIgnoreCase(
							attributeDataType)) {
						tmp[i] = new Timestamp(Long.parseLong(""
								+ OracleEBSPLSQLAPIUtil
										.getTimeDefaultTZ(childNode
												.getTypedValue().getAtom(0)
												.castAsDateTime())));
					} else if (DATA_TYPE.OBJECT.getName().equalsIgnoreCase(
							attributeDataType)
							|| DATA_TYPE.PLSQL_RECORD.getName()
									.equalsIgnoreCase(attributeDataType)) {
						// A nested object attribute uses its own Type metadata and qualified name,
						// and its child element becomes the procedureNode of the recursive call.
						Type type = attribute.getType();
						String subTypeName = type.getName();
						subTypeName = modifyTypeByIsWrapped(subTypeName);
						List<TypeAttribute> subAttributesList = type
								.getAttributeList();
						tmp[i] = handleObjectTypeValue(connection, childNode,
								subAttributesList, subTypeName);
					} else if (DATA_TYPE.PLSQL_TABLE.getName()
							.equalsIgnoreCase(attributeDataType)
							|| DATA_TYPE.TABLE.getName().equalsIgnoreCase(
									attributeDataType)) {
						// A nested table attribute is built by handleTableTypeValue from the child
						// element's children.
						Type type = attribute.getType();
						String subTypename = type.getName();
						subTypename = modifyTypeByIsWrapped(subTypename);
						List<TypeAttribute> subAttributesList = type
								.getAttributeList();
						tmp[i] = handleTableTypeValue(connection, childNode,
								subTypename, subAttributesList);
					}
				} catch (Exception e) {
					// SQLExceptions pass through unchanged. Other failures, such as
					// NumberFormatException from bad number text, are logged with their stack
					// trace and wrapped in a SQLException, so callers only have to handle
					// SQLException.
					if (e instanceof SQLException) {
						throw ((SQLException) e);
					} else {
						OracleEBSLogUtil.debug("BW-ORACLEEBS-100013", e
								.getMessage()
								+ "\n" + stackTraceToString(e));
						throw new SQLException(e.getMessage(), e);
					}
				}
			}
		}
		// The descriptor for this struct is looked up or created only after all attributes are
		// built, so nested descriptors are created first.
		if (!structDescriptorMap.containsKey(typeName)) {
			StructDescriptor descriptor = StructDescriptor.createDescriptor(
					typeName, connection);
			structDescriptorMap.put(typeName, descriptor);
		}
		StructDescriptor structDescriptor = structDescriptorMap.get(typeName);
		return new STRUCT(structDescriptor, connection, tmp);
	}

	/**
	 * Binds a table argument as an ARRAY. A missing input node or one with no children gives an
	 * empty array. Otherwise the array elements are built from the node's children.
	 */
	private void setTableTypeValue(Connection connection,
			OracleCallableStatement statement, Argument argument,
			XiNode procedureNode, int sequence) throws SQLException {
		String typeName = argument.getTypeName();
		List<TypeAttribute> attributesList = argument.getTypeDetails()
				.getAttributeList();
		// Names other than the base scalars are qualified inside this branch. Because typeName is
		// reassigned here, the later get uses the same key that put stored.
		if (!arrayDescriptorMap.containsKey(typeName)) {
			// Non-base types are qualified with the application schema
			if (!isBaseType(typeName)) {
				typeName = modifyTypeByIsWrapped(typeName);
			}
			ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor(
					typeName, connection);
			arrayDescriptorMap.put(typeName, descriptor);
		}
		// The empty list gives a zero-length ARRAY, so the procedure receives an empty collection
		// and not SQL NULL.
		if (procedureNode == null || !procedureNode.hasChildNodes()) {
			// no input rows: pass an empty array
			List<Serializable> list = new ArrayList<Serializable>();
			ArrayDescriptor arrayDescriptor = arrayDescriptorMap.get(typeName);
			ARRAY arrayOjbect = new ARRAY(arrayDescriptor, connection, list
					.toArray());
			statement.setArray(sequence, arrayOjbect);
		} else {
			if (procedureNode.hasChildNodes()) {
				ARRAY arrayOjbect = handleTableTypeValue(connection,
						procedureNode, typeName, attributesList);
				statement.setArray(sequence, arrayOjbect);
			}
		}
	}

	/**
	 * Builds the value for an attribute that has no input. Scalar data types give null. Objects
	 * and records give a STRUCT whose attributes are filled by the same method, recursively.
	 * Tables give either an ARRAY or a plain Object array, as described below. Any other data type
	 * gives null.
	 */
	private Object handleNull(Connection connection, TypeAttribute typeAttribute)
			throws SQLException {
		Object o = null;
		String typeStr = typeAttribute.getAttributeDataType().getName();
		Object[] objs;
		String typeName = typeAttribute.getAttributeTypeName();
		// typeName is the attribute's type name, while typeStr is its data type category. Only
		// non-base type names get the schema prefix.
		if (!isBaseType(typeName)) {
			typeName = modifyTypeByIsWrapped(typeName);
		}
		if (isBaseType(typeStr)) {
			o = null;
		} else if (typeStr.equalsIgnoreCase(DATA_TYPE.PLSQL_RECORD.getName())
				|| typeStr.equalsIgnoreCase(DATA_TYPE.OBJECT.getName())) {
			if (!structDescriptorMap.containsKey(typeName)) {
				StructDescriptor descriptor = StructDescriptor
						.createDescriptor(typeName, connection);
				structDescriptorMap.put(typeName, descriptor);
			}
			// The STRUCT gets one slot per attribute of the nested type, and each slot is filled
			// by recursion, so deep records are built in full with nulls at the leaves.
			objs = new Object[typeAttribute.getType()
					.getAttributeList().size()];
			for (int i = 0; i < typeAttribute.getType()
					.getAttributeList().size(); i++) {
				objs[i] = handleNull(connection, typeAttribute.getType()
						.getAttributeList().get(i));
			}
			StructDescriptor structDescriptor = structDescriptorMap
					.get(typeName);
			STRUCT structOjbect = new STRUCT(structDescriptor, connection, objs);
			o = structOjbect;
		} else if (typeStr.equalsIgnoreCase(DATA_TYPE.TABLE.getName())
				|| typeStr.equalsIgnoreCase(DATA_TYPE.PLSQL_TABLE.getName())) {
			if (!arrayDescriptorMap.containsKey(typeName)) {
				ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor(
						typeName, connection);
				arrayDescriptorMap.put(typeName, descriptor);
			}
			ArrayDescriptor arrayDescriptor = arrayDescriptorMap.get(typeName);
			// When the table's element type lists no attributes, the value is an ARRAY holding a
			// single null element, for example a VARCHAR2 table with one null entry.
			if (typeAttribute.getType()
					.getAttributeList().size() == 0) {
				o = new ARRAY(arrayDescriptor, connection, new Object[1]);
			} else {
				objs = new Object[typeAttribute.getType()
						.getAttributeList().size()];
				for (int i = 0; i < typeAttribute.getType()
						.getAttributeList().size(); i++) {
					objs[i] = handleNull(connection, typeAttribute.getType()
							.getAttributeList().get(i));
				}
				// Otherwise the result is a one-element Object array that wraps the attribute
				// placeholders, not an ARRAY object.
				o = new Object[] { objs };
			}
		}
		return o;
	}

	/**
	 * Builds an ARRAY from procedureNode's children, one element per child. A child named
	 * VARCHAR2, NUMBER or DATE, with any letter case, adds a scalar from its text. Any other child
	 * name is taken as the element's object type, for example <ROW_T> gives a STRUCT of type
	 * appSchema.ROW_T. So <VARCHAR2>a</VARCHAR2><VARCHAR2>b</VARCHAR2> gives the array ["a", "b"].
	 */
	private ARRAY handleTableTypeValue(Connection connection,
			XiNode procedureNode, String typeName,
			List<TypeAttribute> attributesList) throws SQLException {
		Object[] tmp;
		List<Serializable> list = new ArrayList<Serializable>();
		for (@SuppressWarnings("unchecked")
		Iterator<XiNode> children = procedureNode.getChildren(); children
				.hasNext();) {
			XiNode child = children.next();
			String childName = child.getName().localName;
			// Scalar children are converted by name. The same names are produced for scalar
			// elements by handleTableOutput, so scalar collections keep their shape when read
			// back.
			if (isDatabaseType(childName)) {
				String value = child.getStringValue();
				if (childName.equalsIgnoreCase("VARCHAR2")) {
					list.add(value);
				} else if (childName.equalsIgnoreCase("NUMBER")) {
					list.add(Double.valueOf(value));
				} else if (childName.equalsIgnoreCase("DATE")) {
					try {
						list
								.add(new Timestamp(Long.parseLong(""
										+ OracleEBSPLSQLAPIUtil
												.getTimeDefaultTZ(child
														.getTypedValue()
														.getAtom(0)
														.castAsDateTime()))));
					} catch (Exception e) {
						// A failed date conversion is printed and then rethrown as a SQLException,
						// so here, unlike in setIn, no element is skipped without an error.
						e.printStackTrace();
						throw new SQLException(e.getMessage(), e);
					}
				}
			} else {
				// The child's element name, once qualified, names the STRUCT type of this row.
				// Every row is filled by position from the same attributesList.
				childName = modifyTypeByIsWrapped(childName);
				tmp = new Object[attributesList.size()];
				// Each attribute is converted in the same way as in handleObjectTypeValue: a
				// missing child gives null, and nested objects and tables use recursion.
				for (int i = 0; i < attributesList.size(); i++) {
					TypeAttribute attribute = attributesList.get(i);
					XiNode childNode = XiChild.getChild(child, ExpandedName
							.makeName(attribute.getAttributeName()));
					if (null == childNode) {
						tmp[i] = null;
					} else {
						String value = childNode.getStringValue();
						try {
							String attributeDataType = attribute
									.getAttributeDataType().getName();
							if (DATA_TYPE.VARCHAR2.getName().equalsIgnoreCase(
									attributeDataType)) {
								tmp[i] = value;
							} else if (DATA_TYPE.NUMBER.getName()
									.equalsIgnoreCase(attributeDataType)) {
								tmp[i] = Double.valueOf(value);
							} else if (DATA_TYPE.DATE.getName()
									.equalsIgnoreCase(attributeDataType)) {
								tmp[i] = new Timestamp(Long
										.parseLong(""
												+ OracleEBSPLSQLAPIUtil
														.getTimeDefaultTZ(childNode
																.getTypedValue()
																.getAtom(0)
																.castAsDateTime())));
							} else if (DATA_TYPE.OBJECT.getName()
									.equalsIgnoreCase(attributeDataType)
									|| DATA_TYPE.PLSQL_RECORD.getName()
											.equalsIgnoreCase(attributeDataType)) {
								Type type = attribute.getType();
								String subTypeName = type.getName();
								subTypeName = modifyTypeByIsWrapped(subTypeName);
								List<TypeAttribute> subAttributesList = type
										.getAttributeList();
								tmp[i] = handleObjectTypeValue(connection,
										childNode, subAttributesList,
										subTypeName);
							} else if (DATA_TYPE.PLSQL_TABLE.getName()
									.equalsIgnoreCase(attributeDataType)
									|| DATA_TYPE.TABLE.getName()
											.equalsIgnoreCase(attributeDataType)) {
								Type type = attribute.getType();
								String subTypename = type.getName();
								List<TypeAttribute> subAttributesList = type
										.getAttributeList();
								tmp[i] = handleTableTypeValue(connection, childNode,
										modifyTypeByIsWrapped(subTypename),
										subAttributesList);
							}
						} catch (Exception e) {
							if (e instanceof SQLException) {
								throw ((SQLException) e);
							} else {
								OracleEBSLogUtil.debug("BW-ORACLEEBS-100013", e
										.getMessage()
										+ "\n" + stackTraceToString(e));
								throw new SQLException(e.getMessage(), e);
							}
						}
					}
				}
				// Row descriptors are cached under the qualified child name, so repeated rows of
				// one type create the descriptor only once.
				if (!structDescriptorMap.containsKey(childName)) {
					StructDescriptor descriptor = StructDescriptor
							.createDescriptor(childName, connection);
					structDescriptorMap.put(childName, descriptor);
				}
				StructDescriptor structDescriptor = structDescriptorMap
						.get(childName);
				STRUCT structOjbect = new STRUCT(structDescriptor, connection,
						tmp);
				list.add(structOjbect);
			}
		}

		// typeName must already be qualified here when it is not a base type. setTableTypeValue
		// and the recursive callers qualify it first.
		if (!arrayDescriptorMap.containsKey(typeName)) {
			ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor(
					typeName, connection);
			arrayDescriptorMap.put(typeName, descriptor);
		}
		ArrayDescriptor arrayDescriptor = arrayDescriptorMap.get(typeName);
		ARRAY arrayOjbect = new ARRAY(arrayDescriptor, connection, list
				.toArray());
		return arrayOjbect;
	}

	/**
	 * Reads every placeholder after execution, in the order used by setInputParameters. Two
	 * elements are appended under outNode: "Arguments", which receives the output values, and
	 * "Error_Messages", which receives one "item" per message. A text form of every value read is
	 * appended to logBuffer.
	 */
	public void setOutputParameters(OracleCallableStatement statement,
			PLSQLAPI  plsqlAPI, XiNode outNode, XiFactory factory,
			StringBuffer logBuffer) throws SQLException {
		// The counter restarts at 0 so that each procedure's indexes here match the indexes bound
		// in setInputParameters.
		currentSequence = 0;
		// Add the Argument Parameters
		XiNode argsNode = factory.createElement(ExpandedName
				.makeName("Arguments"));
		argsNode.setType(XSDL.ANY_TYPE);
		outNode.appendChild(argsNode);
		// Add Error Message
		XiNode errNode = factory.createElement(ExpandedName
				.makeName("Error_Messages"));
		errNode.setType(XSDL.ANY_TYPE);
		outNode.appendChild(errNode);

		for (PreProcedure preProcedure : plsqlAPI
				.getPrerequisiteAPI()) {
			// Each prerequisite gets its own child element of Arguments, named
			// "Package.Procedure", which matches the element it was read from on input.
			XiNode currentNode = factory.createElement(ExpandedName
					.makeName(getDisplayNameOfPLSQLAPI(preProcedure)));
			argsNode.setType(XSDL.ANY_TYPE);
			argsNode.appendChild(currentNode);
			setOutputPLSQLAPIParams(statement, currentNode, factory, logBuffer, preProcedure);
		}
		Procedure procedure;
		if (plsqlAPI.isHasWrapper()) {
			procedure = plsqlAPI.getWrapperAPI();
		} else {
			procedure = plsqlAPI.getEbsAPI();
		}

		// The main procedure's output values are added directly to Arguments, after any
		// prerequisite elements.
		setOutputPLSQLAPIParams(statement, argsNode, factory, logBuffer, procedure);
		// Get error message
		int lastIndex = ++currentSequence;
		try {
			// The message text is split on ";", so "E1;E2" gives two item elements. A message that
			// is null still gives one item, created from that null value.
			if (statement.getString(lastIndex) != null) {
				String[] errorList = statement.getString(lastIndex).split(";");
				for (int i=0;i< errorList.length;i++) {
					setErrorOutputValue(errorList[i], errNode, factory, logBuffer);
				}
			} else {
				setErrorOutputValue(statement.getString(lastIndex), errNode, factory, logBuffer);
			}

		} catch (SQLException e) {
			OracleEBSLogUtil.debug("BW-ORACLEEBS-100010",
					"get error message parameter with sequence: "
							+ currentSequence);
			throw e;
		}
	}
	
	/**
	 * Reads one procedure's outputs starting at currentSequence + 1: first the return, then each
	 * argument. The counter is advanced for IN arguments too, even though setOutputValue reads
	 * nothing for them, because they still use up an index.
	 */
	private void setOutputPLSQLAPIParams(OracleCallableStatement statement,
			XiNode argsNode, XiFactory factory, StringBuffer logBuffer,
			Procedure procedure) throws SQLException {
		// Return parameter
		if (procedure.getReturnArgument() != null) {
			Argument argument = procedure.getReturnArgument();
			try {
				setOutputValue(statement, argsNode, factory, logBuffer,
						argument, ++currentSequence);
			} catch (SQLException e) {
				OracleEBSLogUtil.debug("BW-ORACLEEBS-100010",
						"get output parameter error: " + argument);
				throw e;
			}
		}
		if (procedure.getArgumentList() != null) {
			for (int i = 0; i < procedure.getArgumentList().size(); i++) {
				Argument argument = procedure.getArgumentList().get(i);
				try {
					setOutputValue(statement, argsNode, factory, logBuffer,
							argument, ++currentSequence);
				} catch (SQLException e) {
					OracleEBSLogUtil.debug("BW-ORACLEEBS-100010",
							"get output parameter error: " + argument);
					throw e;
				}
			}
		}
	}

	/**
	 * Appends one "item" string element under errNode and logs it as "item=value; ".
	 */
	private void setErrorOutputValue(String value, XiNode errNode,
			XiFactory factory, StringBuffer logBuffer) {
		XiNode node;
		node = factory.createElement(ExpandedName
		.makeName("item"));
		node.setStringValue(value);
		node.setType(XSDL.STRING);
		errNode.appendChild(node);
		logBuffer.append("item" + "=" + value
		+ "; ");
	}

	/**
	 * Reads the value at sequence for one OUT or INOUT argument and appends an element named after
	 * the argument. Scalars are read straight from the statement. STRUCT and ARRAY values are
	 * turned into nested elements by handleObjectOutput and handleTableOutput, using the
	 * argument's type metadata.
	 */
	private void setOutputValue(OracleCallableStatement statement,
			XiNode outNode, XiFactory factory, StringBuffer logBuffer,
			Argument argument, int sequence)
			throws SQLException {
		XiNode node;
		DATA_TYPE dataType = argument.getDataType();
		// Note:Only Inout or Out parameters can be set output value
		if (argument.getInOut() != IN_OUT.IN) {
			// The variable holds the argument's name, not its type name, and that name is used for
			// both the element and the log key.
			String typeName = argument.getName();
			if (DATA_TYPE.VARCHAR2 == dataType) {
				node = factory.createElement(ExpandedName.makeName(typeName));
				// The VARCHAR2 element is appended even when the value is null. For NUMBER, DATE,
				// object and table, a null value is only logged as "name=; " and no element is
				// added.
				String outPutValue = statement.getString(sequence);
				node.setStringValue(outPutValue);
				node.setType(XSDL.STRING);
				outNode.appendChild(node);
				logBuffer.append(typeName + "=" + outPutValue + "; ");
			} else if (DATA_TYPE.NUMBER == dataType) {
				node = factory.createElement(ExpandedName.makeName(typeName));
				// The value is read as an Oracle NUMBER and parsed from its string form. If
				// parsing fails, the stack trace is printed and the element is not appended.
				NUMBER outPutValue = statement.getNUMBER(sequence);
				if (outPutValue != null) {
					try {
						node.setTypedValue(XsNumber.parseNumber(outPutValue
								.stringValue()));
						node.setType(XSDL.DOUBLE);
						outNode.appendChild(node);
						logBuffer.append(typeName + "="
								+ outPutValue.stringValue() + "; ");
					} catch (XmlAtomicValueParseException e) {
						e.printStackTrace();
					}
				} else {
					logBuffer.append(typeName + "=; ");
				}
			} else if (DATA_TYPE.DATE == dataType) {
				node = factory.createElement(ExpandedName.makeName(typeName));
				// The timestamp is written as an XML dateTime whose offset is the default zone's
				// offset at that instant, so daylight-saving changes are reflected in the offset.
				Timestamp outPutValue = statement.getTimestamp(sequence);
				if (outPutValue != null) {
					Date date = new Date(outPutValue.getTime());
					XsDayTimeDuration offset = TimeZoneSupport
							.getDayTimeDuration(TimeZone.getDefault(), date);
					node.setTypedValue(new XsDateTime(date.getTime(), offset));
					node.setType(XSDL.DATETIME);
					logBuffer.append(typeName + "=" + outPutValue.toString()
							+ "; ");
					outNode.appendChild(node);
				} else {
					logBuffer.append(typeName + "=; ");
				}
			} else if (DATA_TYPE.OBJECT == dataType
					|| DATA_TYPE.PLSQL_RECORD == dataType) {
				XiNode parentNode = factory.createElement(ExpandedName
						.makeName(typeName));
				// The STRUCT's attributes are passed to handleObjectOutput, which writes the
				// opening "name={" in the log. The closing brace is appended after it returns.
				STRUCT struct = statement.getSTRUCT(sequence);
				if (struct != null) {
					Datum attributeValues[] = struct.getOracleAttributes();
					Type typeDetails = argument.getTypeDetails();
					handleObjectOutput(factory, logBuffer, typeName,
							parentNode, attributeValues, typeDetails);
					outNode.appendChild(parentNode);
					logBuffer.append("}; ");
				} else {
					logBuffer.append(typeName + "=; ");
				}
			} else if (DATA_TYPE.TABLE == dataType
					|| DATA_TYPE.PLSQL_TABLE == dataType) {
				// handle Array value to insert into XML doc
				XiNode parentNode = factory.createElement(ExpandedName
						.makeName(typeName));
				// A table result is expanded element by element by handleTableOutput, and all
				// elements go under one parent element named after the argument.
				ARRAY array = statement.getARRAY(sequence);
				if (array != null) {
					Type typeDetails = argument.getTypeDetails();
					handleTableOutput(factory, logBuffer, typeName, parentNode,
							array, typeDetails);
					outNode.appendChild(parentNode);
					logBuffer.append("}; ");
				} else {
					logBuffer.append(typeName + "=; ");
				}
			}
		}
	}

	/**
	 * Writes each array element as a child of parentNode. STRUCT elements become an element named
	 * after their type, with one child per attribute matched by position against typeDetails.
	 * CHAR, NUMBER and DATE elements become elements named VARCHAR2, NUMBER and DATE, which are
	 * the names handleTableTypeValue accepts on input. Elements of other Datum classes add nothing
	 * except the closing brace in the log.
	 */
	private void handleTableOutput(XiFactory factory, StringBuffer logBuffer,
			String typeName, XiNode parentNode, ARRAY array, Type typeDetails)
			throws SQLException {
		Datum[] itemStructs = array.getOracleArray();
		List<TypeAttribute> typeAttributeList = typeDetails.getAttributeList();
		logBuffer.append(typeName + "={");
		for (Datum itemStruct : itemStructs) {
			if (itemStruct instanceof STRUCT) {
				STRUCT struct = (STRUCT) itemStruct;
				// set itemNode name
				String name = struct.getDescriptor().getName();
				// The schema prefix is removed up to the first dot, so a descriptor named
				// "S.ROW_T" gives the element name "ROW_T".
				if (name.indexOf(".") != -1) {
					name = name.substring(name.indexOf(".") + 1, name.length());
				}
				XiNode itemNode = factory.createElement(ExpandedName
						.makeName(name));
				parentNode.appendChild(itemNode);

				Datum attributeValues[] = ((STRUCT) itemStruct)
						.getOracleAttributes();
				XiNode childNode;
				logBuffer.append(itemNode.getName() + "={");
				// Attribute j is described by typeAttributeList.get(j), so the metadata order must
				// match the order of the attributes in the database type.
				for (int j = 0; j < attributeValues.length; j++) {
					// set child name
					childNode = factory
							.createElement(ExpandedName
									.makeName(typeAttributeList.get(j)
											.getAttributeName()));
					String attributeDataType = typeAttributeList.get(j)
							.getAttributeDataType().getName();
					if (DATA_TYPE.VARCHAR2.getName().equalsIgnoreCase(
							attributeDataType)) {
						// Null attributes are only logged and get no child element. The same
						// pattern is used for every type below.
						if (attributeValues[j] == null) {
							logBuffer.append(childNode.getName() + "=; ");
						} else {
							childNode.setStringValue(attributeValues[j]
									.stringValue());
							itemNode.appendChild(childNode);
							logBuffer.append(childNode.getName() + "="
									+ attributeValues[j].stringValue() + "; ");
						}

						childNode.setType(XSDL.STRING);
					} else if (DATA_TYPE.NUMBER.getName().equalsIgnoreCase(
							attributeDataType)) {
						try {
							if (attributeValues[j] == null) {
								logBuffer.append(childNode.getName() + "=; ");
							} else {
								childNode.setTypedValue(XsNumber
										.parseNumber(attributeValues[j]
												.stringValue()));
								itemNode.appendChild(childNode);
								logBuffer
										.append(childNode.getName()
												+ "="
												+ attributeValues[j]
														.stringValue() + "; ");
							}
						} catch (XmlAtomicValueParseException e) {
							e.printStackTrace();
						}
						childNode.setType(XSDL.DOUBLE);
					} else if (DATA_TYPE.DATE.getName().equalsIgnoreCase(
							attributeDataType)) {
						if (attributeValues[j] == null) {
							logBuffer.append(childNode.getName() + "=; ");
						} else {
							Timestamp date = attributeValues[j].timestampValue();
							Date date1 = new Date(date.getTime());
							XsDayTimeDuration offset = TimeZoneSupport
									.getDayTimeDuration(TimeZone.getDefault(),
											date1);
							childNode.setTypedValue(new XsDateTime(date1.getTime(),
									offset));
							itemNode.appendChild(childNode);
							logBuffer.append(childNode.getName() + "="
									+ date1.toString() + "; ");
						}
						childNode.setType(XSDL.DATETIME);
					} else if (DATA_TYPE.OBJECT.getName().equalsIgnoreCase(
							attributeDataType)
							|| DATA_TYPE.PLSQL_RECORD.getName()
									.equalsIgnoreCase(attributeDataType)) {
						TypeAttribute typeAttribute = typeAttributeList.get(j);
						Type type = typeAttribute.getType();
						STRUCT subStruct = (STRUCT) attributeValues[j];
						if (subStruct == null) {
							logBuffer.append(childNode.getName() + "=; ");
						} else {
							Datum[] subStructValues = subStruct
									.getOracleAttributes();
							handleObjectOutput(factory, logBuffer, type
									.getName(), childNode, subStructValues,
									type);
							itemNode.appendChild(childNode);
						}
					} else if (DATA_TYPE.TABLE.getName().equalsIgnoreCase(
							attributeDataType)
							|| DATA_TYPE.PLSQL_TABLE.getName()
									.equalsIgnoreCase(attributeDataType)) {
						TypeAttribute typeAttribute = typeAttributeList.get(j);
						Type type = typeAttribute.getType();
						ARRAY subArray = (ARRAY) attributeValues[j];
						if (subArray == null) {
							logBuffer.append(childNode.getName() + "=; ");
						} else {
							handleTableOutput(factory, logBuffer,
									type.getName(), childNode,
									subArray, type);
							itemNode.appendChild(childNode);
						}

					}
				}
			} else if (itemStruct instanceof CHAR) {
				// Character elements become "VARCHAR2" elements, which handleTableTypeValue reads
				// back as string elements.
				XiNode itemNode = factory
						.createElement(ExpandedName
								.makeName("VARCHAR2"));
				itemNode.setStringValue(itemStruct.stringValue());
				logBuffer.append(itemNode.getName() + "="
						+ itemStruct.stringValue() + "; ");
				itemNode.setType(XSDL.STRING);
				parentNode.appendChild(itemNode);
			} else if (itemStruct instanceof NUMBER) {
				XiNode itemNode = factory
						.createElement(ExpandedName
								.makeName("NUMBER"));
				try {
					itemNode.setTypedValue(XsNumber.parseNumber(itemStruct
							.stringValue()));
				} catch (XmlAtomicValueParseException e) {
					e.printStackTrace();
				}
				logBuffer.append(itemNode.getName() + "="
						+ itemStruct.doubleValue() + "; ");
				itemNode.setType(XSDL.DOUBLE);
				parentNode.appendChild(itemNode);
			} else if (itemStruct instanceof DATE) {
				XiNode itemNode = factory
						.createElement(ExpandedName
								.makeName("DATE"));
				DATE oracle_date = (DATE) itemStruct;
				Date date = new Date(oracle_date.timestampValue().getTime());
				XsDayTimeDuration offset = TimeZoneSupport
						.getDayTimeDuration(TimeZone.getDefault(), date);
				itemNode.setTypedValue(new XsDateTime(date, offset));
				logBuffer.append(itemNode.getName() + "=" + date.toString()
						+ "; ");
				itemNode.setType(XSDL.DATETIME);
				parentNode.appendChild(itemNode);
			}
			// A closing brace is appended after every element, whether it is a struct or a scalar,
			// and the caller then appends "}; ".
			logBuffer.append("}");
		}
	}

	/**
	 * Writes a STRUCT's attributes as children of parentNode. Attribute j is matched by position
	 * with typeDetails' attribute j. Nested objects and tables use recursion. Null attributes are
	 * logged but not appended.
	 */
	private void handleObjectOutput(XiFactory factory, StringBuffer logBuffer,
			String typeName, XiNode parentNode, Datum[] attributeValues,
			Type typeDetails) throws SQLException {
		List<TypeAttribute> typeAttributeList = typeDetails.getAttributeList();
		// This opens "typeName={" in the log but does not close it. setOutputValue appends the
		// closing brace after the top-level call.
		logBuffer.append(typeName + "={");
		for (int j = 0; j < attributeValues.length; j++) {
			// set child name
			XiNode childNode = factory.createElement(ExpandedName
					.makeName(typeAttributeList.get(j).getAttributeName()));
			String attributeDataType = typeAttributeList.get(j)
					.getAttributeDataType().getName();
			if (DATA_TYPE.VARCHAR2.getName().equalsIgnoreCase(
					attributeDataType)) {
				if (attributeValues[j] == null) {
					logBuffer.append(childNode.getName() + "=; ");
				} else {
					childNode.setStringValue(attributeValues[j].stringValue());
					parentNode.appendChild(childNode);
					logBuffer.append(childNode.getName() + "="
							+ attributeValues[j].stringValue() + "; ");
				}
				childNode.setType(XSDL.STRING);
			} else if (DATA_TYPE.NUMBER.getName().equalsIgnoreCase(
					attributeDataType)) {
				try {
					if (attributeValues[j] == null) {
						logBuffer.append(childNode.getName() + "=; ");
					} else {
						childNode.setTypedValue(XsNumber
								.parseNumber(attributeValues[j].stringValue()));
						parentNode.appendChild(childNode);
						logBuffer.append(childNode.getName() + "="
								+ attributeValues[j].stringValue() + "; ");
					}
				} catch (XmlAtomicValueParseException e) {
					e.printStackTrace();
				}
				childNode.setType(XSDL.DOUBLE);
			} else if (DATA_TYPE.DATE.getName().equalsIgnoreCase(
					attributeDataType)) {
				if (attributeValues[j] == null) {
					logBuffer.append(childNode.getName() + "=; ");
				} else {
					Timestamp date = attributeValues[j].timestampValue();
					Date date1 = new Date(date.getTime());
					XsDayTimeDuration offset = TimeZoneSupport
							.getDayTimeDuration(TimeZone.getDefault(), date1);
					childNode
							.setTypedValue(new XsDateTime(date1.getTime(), offset));
					parentNode.appendChild(childNode);
					logBuffer.append(childNode.getName() + "="
							+ date1.toString() + "; ");
				}
				childNode.setType(XSDL.DATETIME);
			} else if (DATA_TYPE.OBJECT.getName().equalsIgnoreCase(
					attributeDataType)
					|| DATA_TYPE.PLSQL_RECORD.getName().equalsIgnoreCase(
							attributeDataType)) {
				TypeAttribute typeAttribute = typeAttributeList.get(j);
				Type type = typeAttribute.getType();
				// The cast relies on the type metadata. The attribute must really be a STRUCT when
				// its declared data type is object or record.
				STRUCT subStruct = (STRUCT) attributeValues[j];
				if (subStruct == null) {
					logBuffer.append(childNode.getName() + "=; ");
				} else {
					Datum[] subStructValues = subStruct.getOracleAttributes();
					handleObjectOutput(factory, logBuffer, type.getName(),
							childNode, subStructValues, type);
					parentNode.appendChild(childNode);
				}
			} else if (DATA_TYPE.TABLE.getName().equalsIgnoreCase(
					attributeDataType)
					|| DATA_TYPE.PLSQL_TABLE.getName().equalsIgnoreCase(
							attributeDataType)) {
				TypeAttribute typeAttribute = typeAttributeList.get(j);
				Type type = typeAttribute.getType();
				ARRAY subArray = (ARRAY) attributeValues[j];
				if (subArray == null) {
					logBuffer.append(childNode.getName() + "=; ");
				} else {
					handleTableOutput(factory, logBuffer, type.getName(),
							childNode, subArray, type);
					parentNode.appendChild(childNode);
				}
			}
		}
	}

	/**
	 * The scalar element names that handleTableTypeValue accepts as array elements.
	 */
	private final static String[] DATABASE_TYPE = { "VARCHAR2", "NUMBER",
			"DATE" };

	/**
	 * Case-insensitive match against DATABASE_TYPE, so "Number" returns true. A null argument
	 * throws NullPointerException when toUpperCase is called.
	 */
	public static boolean isDatabaseType(String Type) {
		for (int i = 0; i < DATABASE_TYPE.length; i++) {
			if (Type.toUpperCase().equals(DATABASE_TYPE[i].toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same three names as DATABASE_TYPE. This list decides which type names are passed on without
	 * the schema prefix.
	 */
	private final static String[] BASE_TYPE = { "VARCHAR2", "NUMBER", "DATE" };

	/**
	 * Case-insensitive, like isDatabaseType. For example, "date" returns true and "ROW_T" returns
	 * false.
	 */
	public static boolean isBaseType(String Type) {
		for (int i = 0; i < BASE_TYPE.length; i++) {
			if (Type.toUpperCase().equals(BASE_TYPE[i].toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the checks above, this one is case-sensitive and compares with each RAW_TYPE
	 * constant's name exactly.
	 */
	public static boolean isRawType(String name) {
		for (RAW_TYPE type : RAW_TYPE.values()) {
			if (type.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Case-insensitive check for the literal "UNDEFINED".
	 */
	public static boolean isUndefinedType(String name) {
		if (name.equalsIgnoreCase("UNDEFINED")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the full printed stack trace as a String, used in the debug messages when non-SQL
	 * exceptions are wrapped.
	 */
	public static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Shows the trailing-separator trim used in getCallableSQL. The sample has length 29 and its
	 * last ", " starts at 27, which equals 29 - 2, so it is trimmed to "asdfsdf(?, ?, ?, ?, ?, ?,
	 * ?".
	 */
	public static void main(String[] args) {
		StringBuffer s = new StringBuffer("asdfsdf(?, ?, ?, ?, ?, ?, ?, ");
		System.out.println(s.length());
		System.out.println(s.lastIndexOf(", "));
		if (s.lastIndexOf(", ") == s.length() - 2) {
			s = s.delete(s.length() - 2, s.length());
			System.out.println(s.toString());
		}

	}

	/**
	 * Returns true as soon as any argument is of data type OBJECT or PLSQL_BOOLEAN. An empty
	 * argument list returns false.
	 */
	public static boolean needWrap(PreProcedure procedure) {
		List<Argument> argumentList = procedure.getArgumentList();
		for (int i = 0; i < argumentList.size(); i++) {
			Argument argument = argumentList.get(i);
			// an OBJECT or PL/SQL BOOLEAN argument requires a wrapper
			if (argument.getDataType() == DATA_TYPE.OBJECT
					|| argument.getDataType() == DATA_TYPE.PLSQL_BOOLEAN) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits the node's "name" attribute at the first dot, so "PKG.PROC" gives package "PKG" and
	 * procedure "PROC". A name with no dot makes substring throw StringIndexOutOfBoundsException.
	 * The "overload" attribute is passed through unchanged.
	 */
	public static PreProcedure getProcedureAt(XiNode node) {
		String name = node.getAttributeStringValue(ExpandedName.makeName("name"));
		String packageName = name.substring(0, name.indexOf('.'));
		String procedureName = name.substring(name.indexOf('.') + 1);
		String overload = node.getAttributeStringValue(ExpandedName.makeName("overload"));

		return new PreProcedure(packageName, procedureName, overload);
	}
}
