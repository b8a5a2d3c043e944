/*
 * Fixed English texts for design-time dialogs, titles, alerts and validation messages, plus one
 * numeric value. Unlike MessageCode, these strings are not bundle keys; their values are used
 * directly. Names are grouped by prefix (SCM, SCA, GMT, NTA). Implementing or importing this
 * interface gives access to the constants.
 */
package com.tibco.plugin.sharepoint;

public interface MessageConstants {

    public static final String SCM_ERROR                                                            = "Error";

    /**
     * Plain literal with no placeholders; it is used directly as written.
     */
    public static final String SCM_DT_POP_CONNECTION_NULL                                           = "SPConnection is null";

    public static final String SCM_DT_POP_CONFIGURE_CONNECTION                                      = "Please configure SharePoint connection first!";

    public static final String SCM_DT_POP_CONFIGURE_WEB                                             = "Please select web first!";

    public static final String SCM_DT_POP_CONFIGURE_LIST                                            = "Please select list first!";

    public static final String SCM_DT_POP_CONFIGURE_CTYPE                                           = "Please select content type first!";

    /**
     * A String.format pattern whose %s takes a field label, so String.format(SCM_CAN_NOT_NULL,
     * "URL") gives: The "URL" can't be empty.
     */
    public static final String SCM_CAN_NOT_NULL                                                     = "The \"%s\" can't be empty";

    public static final String SCM_CAN_NOT_NULL_NAME_PWD_RUNTIME                                    = "Please provide correct runtime user name and password!";

    public static final String SCM_CAN_NOT_NULL_NAME_PWD_DESIGN_TIME                                = "Please provide correct design-time user name and password!";

    /**
     * The only member that isn't a String; 30000 has no unit given in this interface, so read the
     * code that uses it before changing it.
     */
    public static final long   TIME_OUT                                                             = 30000;

    /**
     * Texts in this SCA group are complete sentences with no placeholders, so they can be shown
     * without formatting.
     */
    public static final String SCA_POP_FAILED_TO_AUTH                                               = "Failed to authenticate,please confirm your User Name,Password and Permission!";

    public static final String SCA_POP_CONTENT_SUCCESSFULLY                                         = "Connection to Server Succeeded";

    public static final String SCA_POP_CONTENT_JMS_SUCCESSFULLY                                     = "Connection to JMS server established successfully.";

    public static final String SCA_POP_CONTENT_FAILED                                               = "Connection to server failed";

    public static final String SCA_POP_WINDOW_TITLE                                                 = "SharePoint Shared Connection";

    public static final String SCA_POP_CONTENT_ERROR                                                = "Connection to server failed due to an error!";

    public static final String SCA_POP_CONTENT_CLIENTID_EXIST                                       = "The JMS client id already exist!";

    public static final String SCA_POP_CONTENT_CONFIG_EXIST                                         = "The JMS Configuration doesn't exist!";

    public static final String SCA_POP_CONTENT_JMS_PAR                                              = "JMS parameters is not correct";

    public static final String SCA_POP_CONTENT_JMS_PAR_EXCEPTION                                    = "Can't get JMS configuration information";

    /**
     * Each ..._NULL text in this group names a single field, so a check can report exactly which
     * field was empty.
     */
    public static final String SCA_POP_CONTENT_JMS_PAR_JNDI_CONTEXT_URL_NULL                         = "JNDI Context URL is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_JNDI_FAC_NULL                                = "JNDI Context Factory is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_TOPIC_PAC_NULL                               = "Topic Connection Factory is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_QUEUE_PAC_NULL                               = "Queue Connection Factory is null";

    public static final String SCA_POP_GET_JMS_INFO_SUCC                                            = "JMS Configuration was retrieved successfully!";

    public static final String SCA_POP_CONTENT_JMS_PROVIDER_URL_NULL                                = "JMS Provider URL is null";

    /**
     * The value is split across lines only for layout; it is still a single string constant.
     */
    public static final String SCA_POP_GET_EMS_CONFIG_AXISFALUT_EXCEPTION_MSG

    = "Please check whether BASIC or NTLM Authentication Schemes are enabled in the SharePoint Authentication Providers settings.";

    public static final String SCA_POP_CONTENT_JMS_PAR_CONNECTION_FACTORY_TYPE_NULL

    = "The Connection Factory Type can't be empty,please select one of them.";

    public static final String SCA_POP_CONTENT_JMS_PAR_DURABLE_TOPIC_SUBSCRIPTION_NAME_NULL

    = "The Durable Subscription is empty.";

    public static final String SCA_POP_CONTENT_DURABLE_NAME_NULL                                    = "Please provide one durable name";

    public static final String SCA_POP_CONTENT_JMS_PAR_SSL_TRUSTED_CERTS_PATH_NULL                  = "JMS SSL Trusted Certs path is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_SSL_IDENTITY_FILE_NULL

    = "JMS SSL Identity file is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_SSL_IDENTITY_PASSWORD_NULL

    = "JMS SSL Identity password is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_SSL_TARGET_HOST_NAME_NULL

    = "JMS SSL Target Host Name is null";

    public static final String SCA_POP_CONTENT_JMS_PAR_SSL_TRUSTED_CERTS_PATH_ILLEGAL_ARGUMENT     = "Please check the Trusted Certificates Path.";

    /**
     * Like the other texts, this is a constant message; nothing in this interface checks for a
     * null RepoAgent.
     */
    public static final String SCA_POP_CONTENT_REPO_NULL

    = "The RepoAgent is null when the program read the JMS connection information.";

    public static final String GMT_POP_SHAREPOINT_CONNECTION                                        = "SharePoint Connection";

    public static final String GMT_POP_GET_METADATA                                                 = "Get Metadata";

    public static final String GMT_POP_CANCEL                                                       = "Cancel";

    public static final String GMT_POP_CLOSE_DIALOG                                                 = "Close";

    public static final String GMT_POP_VIEW_METADATA

    = "View Metadata";

    public static final String GMT_POP_LOADING_FINISH                                               = "Finished";

    /**
     * Titles (..._TITLE) and body texts are separate constants, so a dialog takes one of each.
     */
    public static final String GMT_POP_SELECT_CONNECTION_ALERT                                      = "Please select a SharePoint Connection!";

    public static final String GMT_POP_ALERT_TITLE                                                  = "Fetch Metadata Alert";

    public static final String GMT_POP_VIEW_ALERT_TITLE                                             = "View Metadata Warnning";

    public static final String GMT_POP_ERROR_TITLE                                                  = "Fetch Metadata Error";

    public static final String GMT_POP_WEB_ERROR_TITLE                                              = "Fetch Web Name Error";

    public static final String GMT_POP_USERNAME_PASSWORD_NULL

    = "Design-time User Name and Design-time Password can't be null!";

    /**
     * A fixed label; code that checks for it must compare against this exact string, dashes
     * included.
     */
    public static final String GMT_POP_SELECT_ALL                                                   = "-------Select All-------";

    /**
     * Ends with a space so that a name can be appended directly, as in "Fetching " + name;
     * GMT_DIALOG_FETCHING_START is the complete form with no name.
     */
    public static final String GMT_DIALOG_FETCHING

    = "Fetching ";

    public static final String GMT_DIALOG_FETCHING_START                                            = "Fetching...";

    /**
     * Split across lines only for layout, like the other multi-line constants here.
     */
    public static final String GMT_POP_CONTENT_DOWNLOAD_METADATA

    = "Please download the website's metadata from SharePoint Server first!";

    public static final String GMT_POP_CONTENT_CHECK_URL

    = "Can't connect the SharePoint Server, please check the URL";

    public static final String GMT_POP_CONTENT_CHECK_NET_CONNECT                                    = "Can't connect the SharePoint Server, please check whether the network is normal";

    public static final String GMT_DIALOG_CONTENT_CANCEL_OPERATION                                  = "The fetch operation has been canceled!";

	  /**
	   * Only the message text; nothing in this interface enforces the character set or the
	   * 200-character limit in the next constant.
	   */
	  public static final String GMT_POP_ILLEGAL_CHARACTERS = "The list name contains illegal characters like:'~#%&*+{}|:\"<>.?/'";

	  public static final String GMT_POP_MAX_LENGTH = "The list name of the maximum length is 200 characters!";
    /**
     * Plain text with no placeholders, like the others in this interface.
     */
    public static final String NTA_POP_GETTOPIC_FAILED                                              = "Can't get JMS destination name";

}
