/*
 * A prerequisite procedure identified by package name, procedure name and overload. It keeps its
 * own fields for these and for the arguments and return value, and the overridden Procedure
 * accessors read and write them. A display name is derived from the procedure name and rebuilt
 * whenever that name is set. Equality and hashing use only the three identifying fields, treating
 * nulls as equal, which PLSQLAPI's lookup-by-equality removal relies on.
 */
package com.tibco.plugin.oracleebs.plsqlapi.datastruct;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreProcedure extends Procedure {

	private String packageName;

	private String procedureName;

	private String displayName;

	private List<Argument> argumentList;

	private Argument returnArgument;

	private String overload;

	@Override
	public Argument getReturnArgument() {
		return returnArgument;
	}

	@Override
	public void setReturnArgument(Argument returnArgument) {
		this.returnArgument = returnArgument;
	}

	public PreProcedure() {
	}

	public PreProcedure(String packageName, String procedureName, String overload) {
		this.packageName = packageName;
		this.procedureName = procedureName;
		// A null procedure name yields an empty display name instead of failing in the regex.
		this.displayName = constructDisplayName(null == this.procedureName ? "" : this.procedureName);
		this.overload = overload;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String getProcedureName() {
		return procedureName;
	}

	@Override
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
		this.displayName = constructDisplayName(null == this.procedureName ? "" : this.procedureName);
	}

	/**
	 * Replaces each character that is not a letter, digit or underscore with an underscore. For
	 * example, "GET$ITEM.V2" becomes "GET_ITEM_V2".
	 */
	private String constructDisplayName(String name) {
		Pattern p = Pattern.compile("[^a-zA-Z0-9_]");
		Matcher m = p.matcher(name);
		return m.replaceAll("_");
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * A display name set here lasts only until the next setProcedureName, which rebuilds it.
	 */
	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public List<Argument> getArgumentList() {
		return argumentList;
	}

	@Override
	public void setArgumentList(List<Argument> argumentList) {
		this.argumentList = argumentList;
	}

	public String getOverload() {
		return overload;
	}

	public void setOverload(String overload) {
		this.overload = overload;
	}

	/**
	 * Each of the three fields matches when both values are null or when they are equal strings.
	 * The argument list and the return argument are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PreProcedure))
			return false;
		PreProcedure p = (PreProcedure) obj;

		return (packageName == p.getPackageName() || (packageName != null && packageName.equals(p.getPackageName())))
				&& (procedureName == p.getProcedureName()
						|| (procedureName != null && procedureName.equals(p.getProcedureName())))
				&& (overload == p.getOverload() || (overload != null && overload.equals(p.getOverload())));
	}

	/**
	 * Combines the same three fields as equals using 17 and 31, with 0 for a null field. Equal
	 * objects therefore always hash alike.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (null == packageName ? 0 : packageName.hashCode());
		result = 31 * result + (null == procedureName ? 0 : procedureName.hashCode());
		result = 31 * result + (null == overload ? 0 : overload.hashCode());
		return result;
	}
}
