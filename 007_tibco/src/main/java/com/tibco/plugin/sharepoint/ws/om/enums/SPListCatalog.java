/*
 * Holds five catalog display names as string constants and gathers them into one array in the
 * order Document Libraries, Picture Libraries, Lists, Discussion Boards, Surveys.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public class SPListCatalog {
	
	public final static String Document_Libraries = "Document Libraries";
	public final static String Picture_Libraries = "Picture Libraries";
	public final static String Lists = "Lists";
	public final static String Discussion_Boards = "Discussion Boards";
	public final static String Surveys = "Surveys";
	
	public final static String[] Catalogs = {
		Document_Libraries,
		Picture_Libraries,
		Lists,
		Discussion_Boards,
		Surveys
	};
}
