/*
 * Names the column data types a list field can report. The constants carry no values, so only
 * their names and declaration order tell them apart, and Unknown is declared last.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public enum SPFieldType {

	AllDayEvent,                                /* Boolean */
	Attachments,                                /* Boolean */
	Boolean, // True/False
	Calculated,
	Choice,
	Computed,
	ContentTypeId,
	Counter,
	CrossProjectLink,                          /* Boolean  */
	Currency,
	DateTime,
	Error,
	File,
	GridChoice,
	Guid,
	Integer,
	Invalid,
	Lookup,
	MaxItems,
	ModStat,
	MultiChoice,
	Note,
	Number,
	PageSeparator,
	Recurrence,                                /* Boolean */
	Text, // String
	ThreadIndex,
	Threading,
	URL,
	User,
	WorkflowEventType,
	WorkflowStatus,
	Whereabout,                                /* BooleanField */
	LookupMulti,
	MultiColumn,
	UserMulti,
	
	Unknown
}
