package com.tibco.plugin.facebook;

public interface MessageCode {

	/**
	 * BW-FB-100000 to BW-FB-100004
	 */
	public static final String ACTIVITY_SEPERATE = "BW-FB-100000";
	/**
	 * Codes are keys into the message bundle registered by FBPluginException; each code needs a
	 * matching entry there.
	 */
	public static final String START_OF_THE_ACTIVITY = "BW-FB-100001";
	public static final String END_OF_THE_ACTIVITY = "BW-FB-100002";
	/**
	 * Log and debug codes in the 100000 block are shared by all activities.
	 */
	public static final String UNSUPPORTE_DENCODING_EXCEPTION = "BW-FB-100003";
	public static final String FB_DEBUG_INFORMATION = "BW-FB-100004";
	/**
	 * The same codes under the names FBPublishActivity reads them by.
	 */
	public static final String BW_FB_100000 = ACTIVITY_SEPERATE;
	public static final String BW_FB_100001 = START_OF_THE_ACTIVITY;
	public static final String BW_FB_100002 = END_OF_THE_ACTIVITY;
	public static final String BW_FB_100003 = UNSUPPORTE_DENCODING_EXCEPTION;
	public static final String BW_FB_100004 = FB_DEBUG_INFORMATION;

	/**
	 * BW-FB-200000 to BW-FB-299999. Laid out for FB Search activity.
	 */
	public static final String FB_SEARCH_ACTIVITY_ERROR = "BW-FB-200001";

	/**
	 * BW-FB-300000 to BW-FB-399999. Laid out for FB FQL Search activity.
	 */
	public static final String FB_FQL_ACTIVITY_ERROR = "BW-FB-300001";

	/**
	 * BW-FB-400000 to BW-FB-499999. Laid out for FB Publish activity.
	 */
	public static final String FB_PUBLISH_ACTIVITY_ERROR = "BW-FB-400001";
	public static final String FB_PUBLISH_FILE_NOTFOUND = "BW-FB-400002";
	public static final String BW_FB_400001 = FB_PUBLISH_ACTIVITY_ERROR;
	public static final String BW_FB_400002 = FB_PUBLISH_FILE_NOTFOUND;

	/**
	 * BW-FB-500000 to BW-FB-599999. Laid out for FB Delete activity.
	 */
	public static final String FB_DELETE_OBJECT_TYPE = "BW-FB-500001";
	/**
	 * The Delete block spans 500000 to 599999; new delete codes should go in that range.
	 */
	public static final String FB_DELETE_NO_CONN_DEL = "BW-FB-500002";
	public static final String FB_DELETE_START_OBJ_DEL = "BW-FB-500003";
	public static final String FB_DELETE_START_CONN_DEL = "BW-FB-500004";
	public static final String DELETE_OPERATION_FAILED = "BW-FB-500005";
	public static final String FB_DELETE_REQUQEST_URL = "BW-FB-500006";
	public static final String EXECUTE_OPERATION_FAIELD = "BW-FB-500007";

	/**
	 * BW-FB-600000 to BW-FB-699999. Laid out for FB Graph activity.
	 */
	public static final String FB_GRAPH_ACTIVITY_ERROR = "BW-FB-600001";
	/**
	 * Graph codes stay within 600000 to 699999 so that codes from different activities do not
	 * clash.
	 */
	public static final String FB_GRAPH_NO_CONN = "BW-FB-600002";

	/**
	 * BW-FB-700000 to BW-FB-799999. Laid out for FB RTL activity.
	 */
	public static final String FB_RTL_ACTIVITY_ERROR = "BW-FB-700001";

}
