/*
 * Shared constant names for the SharePoint plugin's configuration and design-time UI: property
 * keys, UI field and command names, event type values, JMS transport settings and the element
 * names of output schemas. As an interface extending SharedResourceProperties, every constant here
 * is implicitly public static final, and any type implementing it sees both sets of keys. Each
 * ExpandedName constant is derived from a string constant in this interface, so each pair always
 * names the same property.
 */
package com.tibco.plugin.sharepoint.constants;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * desc	:	Control field information.
 */
public interface UIProperties extends SharedResourceProperties {
	public static final String PRO_SHAREPOINT_CONNECTION = "SharePointConnectionConfig";

	public static final ExpandedName PRO_SHAREPOINT_CONNECTION_EN = ExpandedName.makeName(PRO_SHAREPOINT_CONNECTION);

	/**
	 * Ends with a dot, so a key appended to it needs no separator of its own; appending one of the
	 * keys below that begin with a dot would give two dots in a row.
	 */
	public static final String UIDISPLAY_TYPE = "sharepoint.activities.SharepointDisplayProperties.";

	public static final String TOOL_NAME = "ToolName";

	public static final String PRO_BROWSE = "Browse";

	public static final String PRO_SUB_WEB_NM = "SubWebName";

	public static final String PRO_CONTENT_TYPE_TITLE = "ContentTypeTitle";

	public static final String URL = "http://www.vendor.example/xmlns/plugin/BWSharepoint/2012";

	/**
	 * Lower bound of the port range; with the maximum below it spans 0 to 65535, every value a
	 * 16-bit port number can take.
	 */
	public final static int MIN_PORT_NUMBER = 0;

	public final static int MAX_PORT_NUMBER = 65535;

	/**
	 * Five characters, the digit count of the largest port 65535, so every port in range fits in
	 * the field.
	 */
	public static final int WIDTH_OF_PORT_NUMBER_FIELD = 5;

	public static final String SP_PUB_ADVANCED_ADVANCED_ENDPOINT_ADDR = ".Advanced.EndPointAddress";

	public static final String SP_PUB_ADVANCED_ADVANCED_ENDPOINT_ADDR_TXT_NM = "advancedEndPointAddressTxtField";

	public static final String SP_PUB_ADVANCED_ADVANCED_PORT = ".Advanced.Port";

	public static final String SP_PUB_ADVANCED_ADVANCED_PORT_TXT_NM = "advancedPortTxtField";

	public static final String SP_PUB_CONFIG_PUBLISH_ON = "Config.PublishOn";

	/**
	 * Value meaning all event types, kept beside the four single item event values that follow.
	 */
	public static final String SP_PUB_CONFIG_PUBLISH_SELECT_ALL = "AllEventType";

	public static final String SP_PUB_CONFIG_PUBLISH_ADDED = "ItemAdded";

	public static final String SP_PUB_CONFIG_PUBLISH_UPDATED = "ItemUpdated";

	public static final String SP_PUB_CONFIG_PUBLISH_DELETING = "ItemDeleting";

	public static final String SP_PUB_CONFIG_PUBLISH_DELETED = "ItemDeleted";

	public static final String SP_NOTIFICATION_TYPE = "NotificationType";

	public static final String SP_NOTIFICATION_TYPE_EVENT_HANDLER = "EventHandler";

	public static final String SP_NOTIFICATION_TYPE_REFRESH_DATA = "RefreshData";

	public static final String SP_REFRESH_DATA_MESSAGE_FLAG = "Tibco.SharePoint.FreshData.Command";

	public static final String SP_EMS_PRCC_SPLIT_STRING = "@@TIBCO##";

	public static final String JMS_TOPIC_NAME_UI = "jmsTopicNameUI";

	public static final String JMS_TOPIC_NAME_BUTTON_UI = "jmsTopicNameButtonUI";

	public static final String PRO_JMS_CONNECTION_FACTORY_TYPE = "jmsConnectionFactoryType";
	public static final String PRO_JMS_IS_USED_DURABLE_TOPIC = "isUsedDurableTopic";
	public static final String PRO_DURABLE_TOPIC_SUBSCRIPTION_NAME = "druableTopicSubscriptionName";

	public static final String JMS_CONNECTION_FACTORY_TYPE_TOPIC = "Topic";
	public static final String JMS_CONNECTION_FACTORY_TYPE_QUEUE = "Queue";

	public static final String PRO_PUB_FILED_WEB_NM = "Pub_Web_Name_Property";

	public static final ExpandedName PRO_PUB_FILED_WEB_NM_EXPAND = ExpandedName.makeName(PRO_PUB_FILED_WEB_NM);

	public static final String PRO_PUB_FILED_LIST_NM = "Pub_List_Name_Property";

	public static final ExpandedName PRO_PUB_FILED_LIST_NM_EXPAND = ExpandedName.makeName(PRO_PUB_FILED_LIST_NM);

	public static final String SP_PRCC_OUTPUT_SCHEMA_PARENT_NODE_NAME = "RefreshedListInfo";

	/**
	 * Eight child element names; CurrentUserID and ListID differ in case from CurrentUserId and
	 * ListId in the event handler list below, and XML element names are case-sensitive, so the two
	 * arrays cannot be swapped.
	 */
	public static final String[] SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES = { "EventType", "TriggerDateTime",
			"CurrentUserID", "CurrentUserName", "WebSiteID", "WebSiteURL", "ListID", "ListTitle" };

	public static final String SP_EVENT_HANDLER_SCHEMA_PARENT_NODE_NAME = "SharePointEventHandler";

	/**
	 * Nine names, one more than the refresh list above: ListItemId.
	 */
	public static final String[] SP_EVENT_HANDLER_SCHEMA_COMMON_CHILD_NODE_NAMES = { "EventType", "TriggerDateTime",
			"CurrentUserId", "CurrentUserName", "WebSiteID", "WebSiteURL", "ListId", "ListTitle", "ListItemId" };

	/**
	 * Two more names that, added to the nine common ones, give eleven elements.
	 */
	public static final String[] SP_EVENT_HANDLER_SCHEMA_CHILD_NODE_NAMES_4_NON_DELETED = { "ListItemDisplayName",
			"ListItemData" };

	public static final String SP_PUB_TRANSPORT_TAB_NM = "Transport";

	public static final String SP_PUB_TRANSPORT_JMS_CONN_TYPE = "Transport.ConnectionType";

	public static final String SP_PUB_TRANSPORT_JMS_DELIVERY_MODE = "Transport.DeliveryMode";

	public static final String SP_PUB_TRANSPORT_JMS_WIRED_FORMAT = "Transport.WiredFormat";

	public static final String SP_PUB_TRANSPORT_JMS_DESTINATION = "Transport.Destination";

	public static final String SP_PUB_TRANSPORT_JMS_DESTINATION_TXT_NM = "transportDestinationTxtField";

	/**
	 * Begins with a dot like the Advanced keys, unlike the other Transport keys.
	 */
	public static final String SP_PUB_TRANSPORT_JMS_ENDPOINT_REFERNECE = ".Transport.EndPointReference";

	public static final String SP_PUB_TRANSPORT_JMS_ENDPOINT_REFERNECE_TXT_NM = "transportEndPointReferenceTxtFiled";

	public static final String SP_PUB_TRANSPORT_JMS_SERVER = "transportJmsServerTxtField";

	public static final String SP_PUB_TRANSPORT_JMS_SERVER_USERNAME = "transportJmsServerUserNameTxtField";

	public static final String SP_PUB_TRANSPORT_JMS_SERVER_PWD = "transportJmsServerPasswordTxtField";

	public static final String CMD_GET_TOPIC_NAME_FILED_BUTTON_ACTION = "GetTopicNameButtonActionCommand";

	public static final String CMD_WEB_NAME_FILED_BUTTON_ACTION = "WebNameButtonActionCommand";

	public static final String CMD_LIST_NAME_FILED_BUTTON_ACTION = "ListNameButtonActionCommand";
}
