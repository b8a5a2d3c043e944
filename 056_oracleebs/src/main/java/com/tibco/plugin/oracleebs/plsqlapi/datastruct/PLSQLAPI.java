/*
 * Groups the procedures behind one PL/SQL API call: the EBS procedure, an optional wrapper
 * procedure with a separate hasWrapper flag, and a list of prerequisite procedures. The list
 * starts empty and mutable. setPrerequisiteAPI replaces it with the caller's own list, and later
 * adds and removes then change that list.
 */
package com.tibco.plugin.oracleebs.plsqlapi.datastruct;

import java.util.ArrayList;
import java.util.List;

public class PLSQLAPI {

	private List<PreProcedure> prerequisiteAPI = new ArrayList<PreProcedure>();

	private Procedure ebsAPI;

	private Procedure wrapperAPI;

	private boolean hasWrapper;

	public List<PreProcedure> getPrerequisiteAPI() {
		return prerequisiteAPI;
	}

	/**
	 * Returns the first entry whose package, procedure and overload are all equal. The owner
	 * argument takes no part in the match, and no match gives null.
	 */
	public PreProcedure getPrerequisiteAPI(String owner, String packageName, String procedureName, String overload) {
		for (PreProcedure p : prerequisiteAPI) {
			if (p.getPackageName().equals(packageName) && p.getProcedureName().equals(procedureName)
					&& p.getOverload().equals(overload)) {
				return p;
			}
		}

		return null;
	}

	public void setPrerequisiteAPI(List<PreProcedure> prerequisiteAPI) {
		this.prerequisiteAPI = prerequisiteAPI;
	}

	public void addPrerequisiteAPI(PreProcedure prerequisiteAPI) {
		this.prerequisiteAPI.add(prerequisiteAPI);
	}

	public void addAllPrerequisiteAPI(List<PreProcedure> prerequisiteAPIList) {
		this.prerequisiteAPI.addAll(prerequisiteAPIList);
	}

	/**
	 * Removal uses PreProcedure.equals. It drops the first entry with the same package, procedure
	 * and overload, even if it is a different instance.
	 */
	public void removePrerequisiteAPI(PreProcedure prerequisiteAPI) {
		this.prerequisiteAPI.remove(prerequisiteAPI);
	}

	public void removeAllPrerequisiteAPI(List<PreProcedure> prerequisiteAPIList) {
		for (PreProcedure p : prerequisiteAPIList) {
			removePrerequisiteAPI(p);
		}
	}

	public Procedure getEbsAPI() {
		return ebsAPI;
	}

	public void setEbsAPI(Procedure ebsAPI) {
		this.ebsAPI = ebsAPI;
	}

	public Procedure getWrapperAPI() {
		return wrapperAPI;
	}

	public void setWrapperAPI(Procedure wrapperAPI) {
		this.wrapperAPI = wrapperAPI;
	}

	/**
	 * This flag is set on its own, and nothing here ties it to whether wrapperAPI is null.
	 */
	public boolean isHasWrapper() {
		return hasWrapper;
	}

	public void setHasWrapper(boolean hasWrapper) {
		this.hasWrapper = hasWrapper;
	}

}
