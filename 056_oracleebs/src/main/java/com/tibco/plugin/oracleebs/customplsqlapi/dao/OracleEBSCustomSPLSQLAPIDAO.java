/*
 * Runs catalog queries on one JDBC connection to list packages, list a package's procedures with
 * overload and argument count, read a procedure's arguments, and check that names exist. Name
 * inputs are upper-cased and trimmed before binding. getPreAPIProcedure combines these. It
 * confirms the procedure and overload with one query, reads the arguments through getAPIParameter,
 * and turns each into an Argument. Non-base types are resolved through OracleEBSPLSQLAPIDAO.
 */
package com.tibco.plugin.oracleebs.customplsqlapi.dao;

import com.tibco.plugin.oracleebs.plsqlapi.dao.OracleEBSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Type;
import com.tibco.plugin.oracleebs.plsqlapi.util.OracleEBSPLSQLAPIUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleEBSCustomSPLSQLAPIDAO {
	private Connection connection;

	public OracleEBSCustomSPLSQLAPIDAO(Connection connection) {
		this.connection = connection;
	}

	public List<String> getAPIPackageName(String packageName) throws SQLException {
		if (packageName == null) {
			// A null filter becomes empty, so the pattern is "%%" and every package in the current
			// user's objects matches.
			packageName = "";
		}
		List<String> list = new ArrayList();
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				"select OBJECT_NAME from user_objects WHERE OBJECT_TYPE = 'PACKAGE' AND object_name LIKE ?");
		buffer.append(" ORDER BY OBJECT_NAME");
		PreparedStatement statement = this.connection.prepareStatement(buffer.toString());
		// Contains-style match; for example, " gl_api " becomes "%GL_API%".
		statement.setString(1, "%" + packageName.toUpperCase().trim() + "%");
		ResultSet rs = statement.executeQuery();

		while (rs.next()) {
			list.add(rs.getString(1));
		}
		rs.close();
		statement.close();
		return list;
	}

	public List<String> getAPIProcedureName(String packageName, String procedureName) throws SQLException {
		if (procedureName == null) {
			procedureName = "";
		}
		List<String> procedureNameList = new ArrayList();
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				"select A.PROCEDURE$ OBJECT_NAME,A.OVERLOAD# OVERLOAD, COUNT(A.ARGUMENT) PARAMETERS ");
		buffer.append("from SYS.OBJ$ O, SYS.ARGUMENT$ A ");
		buffer.append("where O.OBJ# = A.OBJ# ");
		// userenv('SCHEMAID') limits the rows to objects owned by the connected schema.
		buffer.append("and OWNER# = userenv('SCHEMAID') ");
		buffer.append("and O.NAME = ? ");
		// Only level-0 argument rows count, meaning the procedure's own parameters and not the
		// fields nested inside them.
		buffer.append("and A.LEVEL# = 0 ");
		buffer.append("and a.procedure$ LIKE ? ");
		buffer.append("group by A.PROCEDURE$, A.OVERLOAD# ");
		buffer.append("order by a.procedure$");
		PreparedStatement statement = this.connection.prepareStatement(buffer.toString());
		statement.setString(1, packageName.toUpperCase().trim());
		// A null procedureName was turned into "" above, so the pattern "%%" lists every procedure
		// in the package.
		statement.setString(2, "%" + procedureName.toUpperCase().trim() + "%");
		ResultSet rs1 = statement.executeQuery();
		while (rs1.next()) {
			// Each entry reads "NAME (overload) (count parameter(s))"; for example, PROC with
			// overload 2 and 3 named arguments gives "PROC (2) (3 parameter(s))". COUNT on
			// ARGUMENT skips null names, so an unnamed return row is not counted.
			procedureNameList.add(rs1.getString(1) + " (" + rs1.getInt(2) + ") (" + rs1.getInt(3) + " parameter(s))");
		}
		rs1.close();
		statement.close();
		return procedureNameList;
	}

	/**
	 * Each element is {name, data type, direction, position}, built from the columns
	 * ARGUMENT_NAME, DATA_TYPE, IN_OUT, POSITION, TYPE_NAME and TYPE_SUBNAME, read in that order.
	 */
	public List<String[]> getAPIParameter(String packageName, String procedureName, String overload) throws SQLException {
		List<String[]> parameterName = new ArrayList();
		StringBuffer buffer = new StringBuffer();
		// The SQL decode turns the numeric type column into a type name; charsetform picks the
		// national-character variant, and any unlisted code gives 'UNDEFINED'.
		String typeScript = "decode(a.type#, 0,null,1,decode(a.charsetform, 2, 'NVARCHAR2', 'VARCHAR2'),2,decode(a.scale, -127, 'FLOAT', 'NUMBER'),3,'NATIVE INTEGER',8,'LONG',9,decode(a.charsetform, 2, 'NCHAR VARYING', 'VARCHAR'),11,'ROWID',12,'DATE',23,'RAW',24,'LONG RAW',29,'BINARY_INTEGER',69,'ROWID',96,decode(a.charsetform, 2, 'NCHAR', 'CHAR'),100,'BINARY_FLOAT',101,'BINARY_DOUBLE',102,'REF CURSOR',104,'UROWID',105,'MLSLABEL',106,'MLSLABEL',110,'REF',111,'REF',112,decode(a.charsetform, 2, 'NCLOB', 'CLOB'),113,'BLOB',114,'BFILE',115,'CFILE',121,'OBJECT',122,'TABLE',123,'VARRAY',178,'TIME',179,'TIME WITH TIME ZONE',180,'TIMESTAMP',181,'TIMESTAMP WITH TIME ZONE',231,'TIMESTAMP WITH LOCAL TIME ZONE',182,'INTERVAL YEAR TO MONTH',183,'INTERVAL DAY TO SECOND',250,'PL/SQL RECORD',251,'PL/SQL TABLE',252,'PL/SQL BOOLEAN','UNDEFINED') DATA_TYPE,";
		// A null in_out reads as 'IN', 1 as 'OUT' and 2 as 'IN/OUT'.
		String in_outScript = " decode(in_out, null, 'IN', 1, 'OUT', 2, 'IN/OUT', 'Undefined') IN_OUT,";
		buffer.append("select A.ARGUMENT ARGUMENT_NAME," + typeScript + in_outScript + "a.position# POSITION,a.type_name TYPE_NAME,a.type_subname TYPE_SUBNAME ");
		buffer.append("from sys.obj$ o, sys.argument$ a ");
		buffer.append("where o.obj# = a.obj# ");
		buffer.append("and owner# = userenv('SCHEMAID') ");
		buffer.append("and a.level#=0 ");
		buffer.append("and o.name=? ");
		buffer.append("and a.procedure$=? ");
		buffer.append("and a.overload#=?");
		PreparedStatement statement = this.connection.prepareStatement(buffer.toString());
		statement.setString(1, packageName.toUpperCase().trim());
		statement.setString(2, procedureName.toUpperCase().trim());
		// The overload is bound exactly as passed, without upper-casing or trimming.
		statement.setString(3, overload);
		ResultSet rs1 = statement.executeQuery();

		while (rs1.next()) {
			String argumentName = rs1.getString(1);
			// an unnamed argument at position 0 is the function's return value
			if ((argumentName == null || "".equals(argumentName)) && (rs1.getInt(4) == 0)) {
				argumentName = "RETURN";
			} else if (((argumentName != null) && (!"".equals(argumentName))) || (rs1.getInt(4) != 0)) {
				if (((argumentName == null) || ("".equals(argumentName))) && (rs1.getInt(4) != 0)) {
					continue;
				}
			}
			// Undefined types get Argument.UNDEFINED_TYPE's default type instead of the decoded
			// text.
			if (OracleEBSPLSQLAPIUtil.isUndefinedType(rs1.getString(2))) {
				String dataType = Argument.UNDEFINED_TYPE.getDefaultType();
				String[] parameter = { argumentName, dataType, rs1.getString(3), rs1.getString(4) };
				parameterName.add(parameter);
			} else if (rs1.getString(5) == null) {
				String dataType = rs1.getString(2);
				if (OracleEBSPLSQLAPIUtil.isRawType(dataType)) {
					dataType = Argument.RAW_TYPE.getDataTypeByName(dataType).getRipeName();
				}
				String[] parameter = { argumentName, dataType, rs1.getString(3), rs1.getString(4) };
				parameterName.add(parameter);
			} else if (rs1.getString(6) == null) {
				String[] parameter = { argumentName, rs1.getString(5), rs1.getString(3), rs1.getString(4) };
				parameterName.add(parameter);
			} else {
				String[] parameter = { argumentName, rs1.getString(5) + "." + rs1.getString(6), rs1.getString(3), rs1.getString(4) };
				parameterName.add(parameter);
			}
		}
		rs1.close();
		statement.close();
		return parameterName;
	}

	public boolean validateAPIPackageName(String packageName) throws SQLException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				"select OBJECT_NAME from user_objects WHERE OBJECT_TYPE = 'PACKAGE' AND object_name = ?");
		PreparedStatement statement = this.connection.prepareStatement(buffer.toString());
		statement.setString(1, packageName.toUpperCase().trim());
		ResultSet rs = statement.executeQuery();
		if (rs.next()) {
			rs.close();
			statement.close();
			return true;
		}
		rs.close();
		statement.close();
		return false;
	}

	public boolean validateAPIProceduceName(String packageName, String procedureName) throws SQLException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT COUNT(OBJECT_NAME) from USER_ARGUMENTS WHERE DATA_LEVEL = 0 AND OBJECT_NAME = ?");
		buffer.append(" AND PACKAGE_NAME = ?");
		// Only the presence of a grouped row is read; the count itself is ignored.
		buffer.append(" GROUP BY OBJECT_NAME");
		PreparedStatement statement = this.connection.prepareStatement(buffer.toString());
		statement.setString(1, procedureName.toUpperCase().trim());
		statement.setString(2, packageName.toUpperCase().trim());
		ResultSet rs = statement.executeQuery();
		if (rs.next()) {
			rs.close();
			statement.close();
			return true;
		}
		rs.close();
		statement.close();
		return false;
	}

	public boolean validatePackageAndProcedureInfo(String packageName, String procedureName) throws SQLException {
		StringBuffer buffer = new StringBuffer();
		// Matches the package as OBJECT_NAME and the procedure as PROCEDURE_NAME in the current
		// user's procedures.
		buffer.append("SELECT PROCEDURE_NAME FROM USER_PROCEDURES WHERE OBJECT_NAME = ?");
		buffer.append(" AND PROCEDURE_NAME = ?");
		PreparedStatement statement = this.connection.prepareStatement(buffer.toString());
		statement.setString(1, packageName.toUpperCase().trim());
		statement.setString(2, procedureName.toUpperCase().trim());
		ResultSet rs = statement.executeQuery();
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
	 * Returns null when no row matches the package, procedure and overload; otherwise returns a
	 * PreProcedure with its arguments filled in.
	 */
	public PreProcedure getPreAPIProcedure(String packageName, String procedureName, String overload)
			throws SQLException {
		if ((procedureName == null) || (packageName == null) || (overload == null)) {
			procedureName = null;
		}
		PreparedStatement statement = null;
		ResultSet rs1 = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT A.PROCEDURE$ OBJECT_NAME,A.OVERLOAD# OVERLOAD, COUNT(A.ARGUMENT) ");
		// The join with ALL_USERS matches objects of any owner, whereas getAPIParameter below
		// reads only the current schema.
		buffer.append("FROM SYS.OBJ$ O, SYS.ARGUMENT$ A, ALL_USERS U ");
		buffer.append("WHERE O.OBJ# = A.OBJ# ");
		buffer.append("AND OWNER# = U.USER_ID ");
		buffer.append("AND A.LEVEL# = 0 ");
		buffer.append("AND O.NAME = ? ");
		buffer.append("AND A.PROCEDURE$ = ? ");
		buffer.append("AND A.OVERLOAD# = ? ");
		buffer.append("GROUP BY A.PROCEDURE$, A.OVERLOAD# ");
		buffer.append("ORDER BY A.PROCEDURE$");
		String packageValue = packageName.toUpperCase().trim();
		String procedureValue = procedureName.toUpperCase().trim();
		String overloadValue = overload.toUpperCase().trim();
		PreProcedure p;
		try {
			statement = this.connection.prepareStatement(buffer.toString());
			statement.setString(1, packageValue);
			statement.setString(2, procedureValue);
			statement.setString(3, overloadValue);
			rs1 = statement.executeQuery();

			if (rs1.next()) {
				// The PreProcedure keeps the caller's package and overload strings but takes the
				// procedure name from the row.
				p = new PreProcedure(packageName, rs1.getString(1), overload);
			} else {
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
		// The arguments are read with a second query only after the first statement has closed;
		// the caller's overload is passed unchanged.
		List<String[]> parameters = getAPIParameter(packageName, procedureName, overload);
		OracleEBSPLSQLAPIDAO oracleDao = new OracleEBSPLSQLAPIDAO(this.connection);
		List<Argument> argumentList = new ArrayList();
		for (int i = 0; i < parameters.size(); i++) {
			String typeName = parameters.get(i)[1];
			String direction = parameters.get(i)[2];
			// The letters I, O and B are mapped to enum names; any other value, such as the IN/OUT
			// text from getAPIParameter, reaches getInOutByName unchanged.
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
			String dataType;
			// Base types map straight to DATA_TYPE by name. Other types are classified by
			// isDatabaseType: OBJECT becomes PLSQL_RECORD, COLLECTION becomes PLSQL_TABLE, an
			// empty result becomes OBJECT, and PL/SQL BOOLEAN becomes PLSQL_BOOLEAN. Any other
			// result gets no setDataType call but is still added.
			if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
				argument.setDataType(Argument.DATA_TYPE.getDataTypeByName(typeName));
				argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
				argumentList.add(argument);
			} else {
				dataType = oracleDao.isDatabaseType(typeName);
				if (dataType.equalsIgnoreCase("OBJECT")) {
					argument.setDataType(Argument.DATA_TYPE.PLSQL_RECORD);
					Type typeDetails = new Type();
					typeDetails.setName(typeName);
					argument.setTypeDetails(typeDetails);
					// typeDetails is attached to the argument before handleObjectType fills it;
					// because it is the same object, the filled details show through the argument.
					oracleDao.handleObjectType(typeName, typeDetails);
				} else if (dataType.equalsIgnoreCase("COLLECTION")) {
					argument.setDataType(Argument.DATA_TYPE.PLSQL_TABLE);
					Type typeDetails = new Type();
					typeDetails.setName(typeName);
					argument.setTypeDetails(typeDetails);
					oracleDao.handleTableType(typeName, typeDetails);
				} else if (dataType.equalsIgnoreCase("")) {
					argument.setDataType(Argument.DATA_TYPE.OBJECT);
				} else if (dataType.equalsIgnoreCase("PL/SQL BOOLEAN")) {
					argument.setDataType(Argument.DATA_TYPE.PLSQL_BOOLEAN);
				}
				// The position string from getAPIParameter becomes the sequence, because the list
				// order follows query order, not position.
				argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
				argumentList.add(argument);
			}
		}
		p.setArgumentList(argumentList);
		return p;
	}
}
