/*
 * Shared string constants for the Facebook plugin: the XML namespace for activity schemas, names
 * of input, output and configuration nodes, and the keys of configuration fields for the search,
 * graph, delete and listener activities. Activities implement the interface to use these names
 * unqualified, so a value here must match the field name stored in the activity configuration and
 * the element names built into runtime schemas.
 */
package com.tibco.plugin.facebook;

/**
 * This interface stores the constants that plugin uses.
 */

public interface FBDataConstant {

    /**
     * Namespace given to the runtime input and output schemas and to the root output element built
     * at runtime; changing it breaks mappings to those elements.
     */
    public static final String FB_XML_NS = "http://www.tibco.com/namespaces/tnt/plugins/facebook";

    // common
    public static final String FB_ACTIVITY_INPUT = "Input";
    public static final String FB_ACTIVITY_OUTPUT = "Output";
    public static final String CONFIGURATION = "Configuration";
    /**
     * Name of the required access-token element in activity inputs, also used as the key under
     * which the token is kept in the delete activity's parameter map.
     */
    public static final String TOKEN = "token";
    public static final String KEEP_FB_EMPTY_NODES = "keepFacebookEmptyNodes";
    /**
     * FQL Search and Delete-This accesses configuration dialog config fields
     */
    public static final String FACEBOOK_CONN = "FacebookConn";
    public static final String QUERY_ID = "QueryID";
    public static final String ME = "Me";
    public static final String USER_NAME = "UserName";
    public static final String PAGE_NAME = "PageName";
    public static final String OBJECT_ID = "ObjectId";
    public static final String VALUE = "Value";
    public static final String CONNECTION = "Connection";
    /**
     * FQL Search
     */
    public static final String FQL_WHERE = "FQL_WHERE";
    /**
     * Holds the FQL FROM keyword, paired with SELECT for the column list below.
     */
    public static final String FQL_TABLE = "FROM";
    public static final String FQL_COLUMNS = "SELECT";
    public static final String SELECTION_FIELDS = "Fields";
    /**
     * Graph Search
     */
    public static final String SEARCH_TYPE = "SearchType";
    public static final String GRAPH_QUERY_CONNECTION = "GraphQueryConnection";
    public static final String OBJECT = "Object";
    /**
     * Name of the required object-ID element in the delete activity input; it is declared there
     * ahead of the token.
     */
    public static final String GRAPH_OBJECT_ID = "graphObjectID";
    public static final String PARENT_OBJECT_ID = "parentObjectID";
    /**
     * Field name for the page-count limit; the stored name differs from the constant's name, so
     * search by value when tracing it.
     */
    public static final String PAGING_LIMIT = "maxNumOfPages";
    public static final String PAGE_SIZE = "pageSize";
    public static final String LIMIT = "limit";
    public static final String RECORD_OFFSET = "recordOffset";
    public static final String UNTIL = "until";
    public static final String SINCE = "since";

    // Listener Values
    public static final String LISTENER_USER_OBJECT = "User";
    public static final String LISTENER_PAGE_OBJECT = "Page";
    public static final String LISTENER_PERMISSIONS_OBJECT = "Permissions";
    // Listener config.
    public static final String LISTENER_APPID = "fbAppID";
    public static final String LISTENER_FB_ACCESS_TOKEN = "fbAccessToken";
    public static final String LISTENER_BW_IP_ADDRESS = "bwIPAddress";
    public static final String LISTENER_BW_PORT = "bwPort";
    public static final String LISTENER_OBJECT_TYPE = "listenerObjectType";
    public static final String LISTENER_FIELDS = "listenerFields";
    public static final String LISTENER_PICK_FIELDS_BUTTON = "Pick Fields";
    public static final String LISTENER_PICK_FIELDS_BUTTON_CMD = "Pick_Fields_CMD";
    public static final String LISTENER_PICK_CONNECTION_BUTTION = "Pick Connections";
    public static final String LISTENER_CONNECTION_FIELD = "listenerConnections";
    public static final String LISTENER_PICK_CONNECTION_BUTTON = "Pick Connections";
    public static final String LISTENER_PICK_CONNECTION_BUTTON_CMD = "Pick_Connection_CMD";
    public static final String LISTENER_JSON_OUTPUT = "chkJsonOutput";

    // Listener configuration HTTPS support.
    public static final String LISTENER_ENABLE_SSL = "enableSSL";
    public static final String PARAM_KEYSTORE_FILE = "listenerKeyStoreFile";
    public static final String PARAM_KEYSTORE_PASS = "listenerKeyStorePwd";

    public static final String DEFAULT_HOSTNAME = "localhost";
    public static final String DEFAULT_LOOPBACK_IP = "127.0.0.1";

    /**
     * Page Access Type
     */
    public static final String FRIENDS = "Friends";

    /**
     * FQL Table Tab names:
     */
    public static final String[] FQL_TAB_NAMES = new String[] { SELECTION_FIELDS };

    /**
     * Tab names for the user and page listener forms, in display order; the second tab reuses the
     * field-selection name.
     */
    public static final String[] LISTENER_TABNAME_USER_PAGE = new String[] { "Connections", SELECTION_FIELDS };

    /**
     * Listener permission
     */
    public static final String LISTENER_PERMISSIONS_Graph_USER = "Graph_User";
    public static final String LISTENER_PERMISSIONS_Graph_FRIEND = "Graph_Friends";

    /**
     * Permission tab names in order: user, friend, extended, the two Graph permission groups, then
     * page; three reuse the listener constants above so tab and value stay in step.
     */
    public static final String[] LISTENER_TAB_PERMISSIONS = new String[] { LISTENER_USER_OBJECT, "Friend", "Extended",
            LISTENER_PERMISSIONS_Graph_USER, LISTENER_PERMISSIONS_Graph_FRIEND, LISTENER_PAGE_OBJECT };

}
