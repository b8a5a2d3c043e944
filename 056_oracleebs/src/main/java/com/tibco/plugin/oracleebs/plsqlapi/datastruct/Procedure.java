/*
 * Describes one PL/SQL routine by package, name, arguments and return argument. No field has an
 * initializer, so each stays null until its setter is called.
 */
package com.tibco.plugin.oracleebs.plsqlapi.datastruct;

import java.util.List;

/**
 * A PL/SQL procedure or function: its package, its name, its arguments and, for a function, the
 * return argument.
 */
public class Procedure {

	private String packageName;

	private String procedureName;

	/**
	 * Null until set, not an empty list, so readers must allow for null.
	 */
	private List<Argument> argumentList;

	/**
	 * Null until set, and not set at all when there is no return value.
	 */
	private Argument returnArgument;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	public List<Argument> getArgumentList() {
		return argumentList;
	}

	public void setArgumentList(List<Argument> argumentList) {
		this.argumentList = argumentList;
	}

	public Argument getReturnArgument() {
		return returnArgument;
	}

	public void setReturnArgument(Argument returnArgument) {
		this.returnArgument = returnArgument;
	}
}
