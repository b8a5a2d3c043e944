/*
 * Pairs each list template with its numeric template code and finds a constant from a code. Lookup
 * falls back to Unknown when no code matches, where SPBaseType throws instead.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public enum SPListTemplateType {

	InvalidType(-1),
	NoListTemplate(0),
	GenericList(100),
	DocumentLibrary(101),
	Survey(102),
	Links(103),
	Announcements(104),
	Contacts(105),
	Events(106),
	Tasks(107),
	DiscussionBoard(108),
	PictureLibrary(109),
	DataSources(110),
	WebTemplateCatalog(111),
	UserInformation(112),
	WebPartCatalog(113),
	ListTemplateCatalog(114),
	XMLForm(115),
	MasterPageCatalog(116),
	NoCodeWorkflows(117),
	WorkflowProcess(118),
	WebPageLibrary(119),
	CustomGrid(120),
	SolutionCatalog(121),
	NoCodePublic(122),
	ThemeCatalog(123),
	DataConnectionLibrary(130),
	WorkflowHistory(140),
	GanttTasks(150),
	Meetings(200),
	Agenda(201),
	MeetingUser(202),
	Decision(204),
	MeetingObjective(207),
	TextBox(210),
	ThingsToBring(211),
	HomePageLibrary(212),
	Posts(301),
	Comments(302),
	Categories(303),
	Facility(402),
	Whereabouts(403),
	CallTrack(404),
	Circulation(405),
	Timecard(420),
	Holidays(421),
	IMEDic(499),
	ExternalList(600),
	
	
	/**
	 * After ExternalList the codes are no longer in ascending order. Lookup scans every constant,
	 * so declaration order does not change any result, and each code appears only once.
	 */
	HelpLibrary(151),
	AccessRequest(160),
	TasksWithTimelineAndHierarchy(171),
	MaintenanceLogs(175),
	
	MySiteDocumentLibrary(700),
	
	DeveloperSiteDraftApps(1230),
	
	IssueTracking(1100),
	
	AdminTasks(1200),
	HealthRules(1220),
	HealthReports(1221),
	Unknown(99999);

	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int index) {
		this.value = index;
	}

	SPListTemplateType(int val) {
		this.value = val;
	}

	/**
	 * Returns the constant whose code equals val: 107 gives Tasks, 1230 gives
	 * DeveloperSiteDraftApps and 42 gives Unknown. Unknown's own code, 99999, also resolves to
	 * Unknown through the loop.
	 */
	public static SPListTemplateType getSPListTemplateType(int val) {
		for (SPListTemplateType type : SPListTemplateType.values()) {
			if (type.getValue() == val)
				return type;
		}
		return Unknown;
	}
}
