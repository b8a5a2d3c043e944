/*
 * Holds what is known about one concurrent program: its ids and names, the user and responsibility
 * it runs as, its language settings, its submit parameters and its interface tables. The two lists
 * start empty and only grow through the add methods. The getters hand out those same lists, so a
 * caller that changes a returned list changes this holder's contents.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.datastruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of a concurrent program's settings: the program, its application and class, the user and
 * responsibility it runs as, the language, its submit parameters and its interface tables.
 */
public class ConcurrentProgramInfo {
	/**
	 * The int ids are not set in a constructor, so each reads 0 until its setter is called.
	 */
	private int concurrentProgramId;
	private String concurrentProgramName;
	private int applicationId;
	private String applicationName;
	private int classID;
	private int userId;
	private String userName;
	private int responsibilityId;
	private String responsibilityName;
	/**
	 * Set and read only through getResp_appl_id and setResp_appl_id.
	 */
	private int resp_appl_id;
	private String language;
	private String nls_language;
	private String nls_territory;
	/**
	 * Never null. Each addParamter call appends one Column, so order is kept and duplicate names
	 * are allowed.
	 */
	private List<Column> paramterList = new ArrayList<Column>();
	/**
	 * Never null. Tables are appended in the order given, with no check for duplicates or null.
	 */
	private List<InterfaceTable> interfaceTableList = new ArrayList<InterfaceTable>();

	public int getConcurrentProgramId() {
		return concurrentProgramId;
	}
	public void setConcurrentProgramId(int concurrentProgramId) {
		this.concurrentProgramId = concurrentProgramId;
	}
	public String getConcurrentProgramName() {
		return concurrentProgramName;
	}
	public void setConcurrentProgramName(String concurrentProgramName) {
		this.concurrentProgramName = concurrentProgramName;
	}
	public int getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public int getClassID() {
		return classID;
	}
	public void setClassID(int classID) {
		this.classID = classID;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getResponsibilityId() {
		return responsibilityId;
	}
	public void setResponsibilityId(int responsibilityId) {
		this.responsibilityId = responsibilityId;
	}
	public String getResponsibilityName() {
		return responsibilityName;
	}
	public void setResponsibilityName(String responsibilityName) {
		this.responsibilityName = responsibilityName;
	}
	public int getResp_appl_id() {
		return resp_appl_id;
	}
	public void setResp_appl_id(int respApplId) {
		resp_appl_id = respApplId;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getNls_language() {
		return nls_language;
	}
	public void setNls_language(String nlsLanguage) {
		nls_language = nlsLanguage;
	}
	public String getNls_territory() {
		return nls_territory;
	}
	public void setNls_territory(String nlsTerritory) {
		nls_territory = nlsTerritory;
	}

	/** The submit parameters, in the order they are added. */
	public List<Column> getParamterList() {
		// This is the live list, not a copy, so callers can alter the holder's contents through
		// it.
		return paramterList;
	}
	/**
	 * Builds the Column from the two strings, so the name and type are stored exactly as passed.
	 */
	public void addParamter(String name, String type) {
		paramterList.add(new Column(name, type));
	}

	public List<InterfaceTable> getInterfaceTableList() {
		return interfaceTableList;
	}
	/**
	 * The table is kept by reference, so columns added to it later also show up through this list.
	 */
	public void addInterfaceTable(InterfaceTable interfaceTable) {
		interfaceTableList.add(interfaceTable);
	}
}
