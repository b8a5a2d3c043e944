/*
 * Holds the string keys and values for the context tuple ASRouter sends to the receiver: field
 * names such as ActionType, OperationType and SpaceName, and the action labels stored under
 * ActionType.
 */
package com.tibco.plugin.as.router;

public class RouterConstant {

	public final static String ActionResult = "ActionResult";
	public final static String ActionType = "ActionType";
	public final static String OperationType = "OperationType";
	public final static String MetaspaceName = "MetaspaceName";
	public final static String SpaceName = "SpaceName";
	public final static String FullSpaceDef = "FullSpaceDef";
	public final static String SpaceDef = "SpaceDef";
	
	public final static String OldSpaceDef = "OldSpaceDef";
	public final static String NewSpaceDef = "NewSpaceDef";

	public final static String Context = "Context";
	public final static String Tuple = "Tuple";
	public final static String TupleDef = "TupleDef";
	public final static String FieldDef = "FieldDef";
	public final static String Field = "Field";
	public final static String IndexDefs = "IndexDefs";
	public final static String IndexDef = "IndexDef";
	public final static String KeyDef = "KeyDef";
		
	/**
	 * ASRouter stores ON_OPEN, ON_CLOSE, ON_ALTER or ON_WRITE under ActionType; each equals
	 * getName of the like-named RouterActionType constant.
	 */
	public static final String ON_OPEN = "onOpen";
	public static final String ON_LOAD = "onLoad";
	public static final String ON_CLOSE = "onClose";

	public static final String ON_READ = "onRead";
	public static final String ON_ALTER = "onAlter";
	public static final String ON_WRITE = "onWrite";
	
}
