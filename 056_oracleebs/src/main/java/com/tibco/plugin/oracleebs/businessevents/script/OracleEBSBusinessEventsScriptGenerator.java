/*
 * Builds a pair of SQL*Plus scripts for an event source and writes them to files: a do script that
 * sets up queue and workflow objects, and an undo script that removes them. The constructor copies
 * trimmed settings from the resource's configuration, and every private builder reads those
 * fields. generateScript puts the do script together from two builders and writes it first, then
 * builds and writes the undo script. Placeholders such as &&PLUGIN_USERNAME are SQL*Plus
 * substitution variables that are filled in when the script runs, not by this class. Each script
 * switches connections between the plugin user and the apps user.
 */
package com.tibco.plugin.oracleebs.businessevents.script;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.ui.OracleEBSEventSourceResource;
import com.tibco.plugin.oracleebs.util.OracleEBSFileRelatedUtil;

public class OracleEBSBusinessEventsScriptGenerator {
	
	/**
	 * Configuration snapshot taken from the resource at construction; the name fields below are
	 * copied from it once and not re-read.
	 */
	private OracleEBSConfigurationParameters parameters;
	
	/**
	 * Queue table, subscriber and queue names are inlined between single quotes into PL/SQL
	 * literals declared as VARCHAR2(30).
	 */
	private String aqTableName;
	private String aqsubscriberName;
	/**
	 * Controls whether the queue table is created with multiple consumers, and whether subscriber
	 * declarations and add/remove steps are emitted in both scripts.
	 */
	private boolean multiConsumer;
	
	private String aqName;

	/**
	 * The agent and event names appear in the subscription script, the undo DELETEs, and
	 * (eventName only) the output file name.
	 */
	private String agentName;
	private String eventName;

    /**
     * Kept so that file names can be built from the resource and its parent, and so the undo
     * builder can read the IsSelectedFromDatabase checkbox.
     */
    private OracleEBSEventSourceResource sourceResource;

    /**
     * Extension shared by the do and undo file names.
     */
    private static final String SCRIPTS_POSTFIX = "sql"; //$NON-NLS-1$

    /**
     * The queue table, queue, agent and event names are trimmed without a null check, so each
     * getter must return non-null or construction throws NullPointerException.
     */
    public OracleEBSBusinessEventsScriptGenerator(OracleEBSEventSourceResource resource) {

        sourceResource = resource;

    	parameters = resource.getConfigurationParameters();

    	aqTableName = parameters.getAqTableName().trim();
    	// The subscriber name is the only optional setting; a null value is kept as null instead
    	// of being trimmed.
    	if(parameters.getSubscriberName() != null){
    		aqsubscriberName = parameters.getSubscriberName().trim();
    	}else{
    		aqsubscriberName = null;
    	}
    	multiConsumer = parameters.isMultiConsumer();
    	
    	aqName = parameters.getAqName().trim();
    	
    	agentName = parameters.getAgentName().trim();
    	eventName = parameters.getEventName().trim();

    }
    
    /**
     * The two version strings are only written into the header comment of each script. The do file
     * is written before the undo buffer is even built.
     */
    public void generateScript(String databaseProductVersion, String appVersion){

        // generating do script

    	StringBuffer dobuffer = new StringBuffer();
    	
    	// The header is a SQL block comment, so it has no effect when the script runs.
    	dobuffer.append("/*\n\tDatabase Version: " + databaseProductVersion + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
    	dobuffer.append("\tOracle Application Version: " + appVersion + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
    	dobuffer.append("\tNote: this SQL Script could support any compatible oracle database version.\n*/\n"); //$NON-NLS-1$

    	// Queue objects are created first under the plugin user, then the workflow agent and
    	// subscription under the apps user; the agent message refers to the queue by name.
    	dobuffer.append(getGeneratingAQObjectScripts());
    	dobuffer.append(getGeneratingSubscriptionScripts());

        String doFileName = getDefaultDoFullFileName(sourceResource);
        String doFullFileName = OracleEBSFileRelatedUtil.getFinalFileName(doFileName);
        // When no final file name is returned, the method returns at once, so neither file is
        // written and the undo script is never built.
        if ( null == doFullFileName ) {
            return;
        }
    	OracleEBSFileRelatedUtil.addContentToFile(doFullFileName, dobuffer);

        // generating undo script

    	StringBuffer undobuffer = new StringBuffer();

    	// The undo builder emits its own header, so this buffer starts empty.
    	undobuffer.append(getGeneratingUndoScripts(databaseProductVersion, appVersion));

        String undoFileName = getDefaultUndoFullFileName(sourceResource);
        String undoFullFileName = OracleEBSFileRelatedUtil.getFinalFileName(undoFileName);
        // A null undo name stops only the undo write; the do file has already been written by this
        // point.
        if ( null == undoFullFileName ) {
            return;
        }
    	OracleEBSFileRelatedUtil.addContentToFile(undoFullFileName, undobuffer);

    }

    /**
     * Joins parent name, resource name and event name with underscores; for example parent
     * "Folder", resource "Src" and event "evt" give "Folder_Src_evt", which becomes
     * "Folder_Src_evt.sql" for do and "Folder_Src_evt_undo.sql" for undo.
     */
    private String getDefaultFileName(AEResource resource) {
		String fileName = ""; //$NON-NLS-1$
		fileName = resource.getParent().getName() + "_" + resource.getName() + "_" + eventName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return fileName;
	}

	private String getDefaultDoFullFileName(AEResource resource) {
		return getDefaultFileName(resource) + "." + SCRIPTS_POSTFIX; //$NON-NLS-1$
	}
	
	private String getDefaultUndoFullFileName(AEResource resource) {
		return getDefaultFileName(resource) + "_undo." + SCRIPTS_POSTFIX; //$NON-NLS-1$
	}

	/**
	 * Emits one anonymous PL/SQL block run as the plugin user; its DECLARE section sets up the
	 * variables that getGeneratingAQObjectContent refers to, so the two must stay in step.
	 */
	private StringBuffer getGeneratingAQObjectScripts(){
    	StringBuffer buffer = new StringBuffer();

    	buffer.append("\n\n"); //$NON-NLS-1$
    	buffer.append("CONNECT &&PLUGIN_USERNAME/&&PLUGIN_PASSWORD@&&DB_CONNECTSTRING;"); //$NON-NLS-1$
    	buffer.append("\n\n"); //$NON-NLS-1$
    	buffer.append("DECLARE\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_table_num NUMBER := 0;\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_table_name VARCHAR2(30) := '"); //$NON-NLS-1$
    	buffer.append(aqTableName);
    	buffer.append("';\n"); //$NON-NLS-1$
    	// The subscriber variables are declared only for multi-consumer queues, which matches the
    	// only case in which the body refers to them.
    	if(multiConsumer){
        	buffer.append("tib_queue_subscriber_num NUMBER := 0;\n"); //$NON-NLS-1$
        	buffer.append("tib_queue_subscriber_name VARCHAR2(30) := '"); //$NON-NLS-1$
        	buffer.append(aqsubscriberName);
        	buffer.append("';\n"); //$NON-NLS-1$
    	}
    	buffer.append("tib_queue_num NUMBER := 0;\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_name VARCHAR2(30) := '"); //$NON-NLS-1$
    	buffer.append(aqName);
    	buffer.append("';\n"); //$NON-NLS-1$
    	// The apps schema name is needed here because the queue payload type lives in that schema.
    	buffer.append("tib_apps_username VARCHAR2(30) := '&&APPS_USERNAME';\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$
    	buffer.append("BEGIN\n"); //$NON-NLS-1$

    	// Appends the CREATE statements straight into this buffer between BEGIN and END.
    	getGeneratingAQObjectContent(buffer);

    	buffer.append("END;\n"); //$NON-NLS-1$
    	// In SQL*Plus a lone slash runs the PL/SQL block buffered above it.
    	buffer.append("/\n"); //$NON-NLS-1$
    	buffer.append("COMMIT;\n"); //$NON-NLS-1$
    	// The session is closed because the next section connects as a different user.
    	buffer.append("DISCONNECT;\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$
    	return buffer;
    }

    /**
     * Every object is created only when its dictionary count is not 1, so running the script again
     * skips objects that already exist.
     */
    private void getGeneratingAQObjectContent(StringBuffer buffer){
    	//qtable
    	buffer.append("\n"); //$NON-NLS-1$
    	buffer.append("\t--create queue table\n"); //$NON-NLS-1$
    	buffer.append("\tSELECT COUNT(*) INTO tib_queue_table_num FROM USER_TABLES WHERE TABLE_NAME = tib_queue_table_name;\n"); //$NON-NLS-1$
    	buffer.append("\tIF(tib_queue_table_num <> 1 ) THEN\n"); //$NON-NLS-1$
    	buffer.append("\t\tSYS.DBMS_AQADM.CREATE_QUEUE_TABLE(\n"); //$NON-NLS-1$
    	buffer.append("\t\t\tqueue_table => tib_queue_table_name,\n"); //$NON-NLS-1$
    	if(multiConsumer){
        	buffer.append("\t\t\tmultiple_consumers => true,\n"); //$NON-NLS-1$
    	}else{
        	buffer.append("\t\t\tmultiple_consumers => false,\n"); //$NON-NLS-1$
    	}
    	// The payload type is built at run time from the apps username, e.g. APPS||'.WF_EVENT_T'
    	// gives APPS.WF_EVENT_T.
    	buffer.append("\t\t\tqueue_payload_type => tib_apps_username||'.WF_EVENT_T');\n"); //$NON-NLS-1$
    	buffer.append("\tEND IF;\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$
    	//queue
    	buffer.append("\t--create advanced queue\n"); //$NON-NLS-1$
    	buffer.append("\tSELECT COUNT(*) INTO tib_queue_num FROM USER_QUEUES WHERE NAME = tib_queue_name;\n"); //$NON-NLS-1$
    	buffer.append("\tIF(tib_queue_num <> 1 ) THEN\n"); //$NON-NLS-1$
    	// retention_time is in seconds, so 86400 keeps dequeued messages for one day (24 * 60 *
    	// 60).
    	buffer.append("\t\tSYS.DBMS_AQADM.CREATE_QUEUE(queue_name => tib_queue_name, queue_table => tib_queue_table_name, retention_time => 86400);\n"); //$NON-NLS-1$
        // A new queue is started straight after creation; an existing queue is left as it is.
        buffer.append("\t\tSYS.DBMS_AQADM.START_QUEUE(tib_queue_name);\n");        
        buffer.append("\tEND IF;\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$
    	//subscriber
    	if(multiConsumer){
    		buffer.append("\t--add subscriber\n"); //$NON-NLS-1$
        	buffer.append("\tSELECT COUNT(*) INTO tib_queue_subscriber_num FROM USER_QUEUE_SUBSCRIBERS WHERE QUEUE_NAME = tib_queue_name AND QUEUE_TABLE = tib_queue_table_name AND CONSUMER_NAME = tib_queue_subscriber_name;\n"); //$NON-NLS-1$
        	buffer.append("\tIF(tib_queue_subscriber_num <> 1 ) THEN\n"); //$NON-NLS-1$
        	buffer.append("\t\tDBMS_AQADM.ADD_SUBSCRIBER ( QUEUE_NAME => tib_queue_name, SUBSCRIBER => SYS.AQ$_AGENT(tib_queue_subscriber_name, NULL, NULL));\n"); //$NON-NLS-1$
        	buffer.append("\tEND IF;\n"); //$NON-NLS-1$
    	}


    }

    /**
     * Emits a PL/SQL block run as the apps user that registers an outbound workflow agent for the
     * queue and then subscribes it to the configured event.
     */
    private StringBuffer getGeneratingSubscriptionScripts(){
    	StringBuffer buffer = new StringBuffer();

    	buffer.append("\n"); //$NON-NLS-1$
    	buffer.append("CONNECT &&APPS_USERNAME/&&APPS_PASSWORD@&&DB_CONNECTSTRING;"); //$NON-NLS-1$
    	buffer.append("\n\n"); //$NON-NLS-1$
    	buffer.append("DECLARE\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_subscription_num NUMBER := 0;\n"); //$NON-NLS-1$
    	buffer.append("tib_creation_subscription_msg VARCHAR2(4000);\n"); //$NON-NLS-1$
    	buffer.append("agent_guid varchar2(32);\n"); //$NON-NLS-1$
    	buffer.append("event_guid varchar2(4000);\n"); //$NON-NLS-1$
    	// 50 is the fallback phase used when the event has no subscriptions yet; see the phase
    	// calculation further down.
    	buffer.append("phase_val NUMBER := 50;\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_name VARCHAR2(30) := '"); //$NON-NLS-1$
    	buffer.append(aqName);
    	buffer.append("';\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_agent_num NUMBER := 0;\n"); //$NON-NLS-1$
    	buffer.append("tib_queue_agent_name VARCHAR2(30) := '"); //$NON-NLS-1$
    	buffer.append(agentName);
    	buffer.append("';\n"); //$NON-NLS-1$
    	buffer.append("tib_creation_agent_msg VARCHAR2(4000);\n"); //$NON-NLS-1$
    	// The plugin username qualifies the queue in the agent's address and queue name, since the
    	// queue was created in that schema.
    	buffer.append("tib_plugin_username VARCHAR2(30) := '&&PLUGIN_USERNAME';\n"); //$NON-NLS-1$
    	
    	buffer.append("\n"); //$NON-NLS-1$    	
    	buffer.append("BEGIN\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$    	
    	buffer.append("\t--create agent\n"); //$NON-NLS-1$
    	// In SQL*Plus a period ends a substitution variable name, so the double dot leaves a
    	// single dot between the schema and WF_AGENTS.
    	buffer.append("\tSELECT COUNT(*) INTO tib_queue_agent_num FROM &&APPS_USERNAME..WF_AGENTS WHERE NAME = tib_queue_agent_name;\n"); //$NON-NLS-1$
    	buffer.append("\tIF(tib_queue_agent_num <> 1 ) \n"); //$NON-NLS-1$
    	buffer.append("\tTHEN\n"); //$NON-NLS-1$
    	// The agent definition is an XML document built by concatenating PL/SQL variables into
    	// quoted fragments, then passed to WF_AGENTS_PKG.RECEIVE.
    	buffer.append("\t\ttib_creation_agent_msg := '\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t<WF_TABLE_DATA>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<WF_AGENTS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<VERSION>1.0</VERSION>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<GUID>#NEW</GUID>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<NAME>'||tib_queue_agent_name||'</NAME>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<SYSTEM_GUID>#LOCAL</SYSTEM_GUID>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<PROTOCOL>SQLNET</PROTOCOL>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<ADDRESS>'||tib_plugin_username||'.'||tib_queue_agent_name||'@#SID</ADDRESS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<QUEUE_HANDLER>WF_EVENT_QH</QUEUE_HANDLER>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<QUEUE_NAME>'||tib_plugin_username||'.'||tib_queue_name||'</QUEUE_NAME>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<DIRECTION>OUT</DIRECTION>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<STATUS>ENABLED</STATUS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<DISPLAY_NAME>'||tib_queue_name||'</DISPLAY_NAME>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t\t<DESCRIPTION>Agent for '||tib_queue_name||'</DESCRIPTION>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t</WF_AGENTS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t</WF_TABLE_DATA>';\n"); //$NON-NLS-1$
    	buffer.append("\t\tWF_AGENTS_PKG.RECEIVE(tib_creation_agent_msg);\n"); //$NON-NLS-1$
    	buffer.append("\tEND IF;\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$    	
    	// These lookups come after the agent creation so the agent GUID can be found; SELECT INTO
    	// raises NO_DATA_FOUND if the event name does not exist in WF_EVENTS.
    	buffer.append("\tSELECT GUID INTO agent_guid FROM APPS.WF_AGENTS WHERE NAME = tib_queue_agent_name;\n"); //$NON-NLS-1$
    	buffer.append("\tSELECT GUID INTO event_guid FROM APPS.WF_EVENTS WHERE NAME = '"); //$NON-NLS-1$
    	buffer.append(eventName);
    	buffer.append("';\n"); //$NON-NLS-1$
    	// A subscription already linking this event to this agent is detected here, so running the
    	// script again does not add a duplicate.
    	buffer.append("\tSELECT COUNT(*) INTO tib_queue_subscription_num FROM APPS.WF_EVENT_SUBSCRIPTIONS WHERE EVENT_FILTER_GUID = event_guid AND OUT_AGENT_GUID = agent_guid;\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$    	
    	buffer.append("\tIF ( tib_queue_subscription_num <> 1 ) THEN\n"); //$NON-NLS-1$
    	// The new subscription gets a phase one above the highest existing phase for this event.
    	// For example, if the maximum is 100, the phase is 101. If the event has no subscriptions,
    	// MAX returns NULL and NVL falls back so the phase keeps the default of 50.
    	buffer.append("\t\tSELECT NVL(MAX(PHASE), phase_val - 1) INTO phase_val FROM APPS.WF_EVENT_SUBSCRIPTIONS WHERE EVENT_FILTER_GUID = event_guid;\n"); //$NON-NLS-1$
    	buffer.append("\t\tphase_val := phase_val + 1;\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$    	
    	// The subscription XML carries the looked-up event and agent GUIDs and the computed phase,
    	// and is passed to WF_EVENT_SUBSCRIPTIONS_PKG.RECEIVE.
    	buffer.append("\t\ttib_creation_subscription_msg := \n"); //$NON-NLS-1$
    	buffer.append("\t\t'<WF_TABLE_DATA>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t<WF_EVENT_SUBSCRIPTIONS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<VERSION>1.0</VERSION>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<GUID>#NEW</GUID>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<SYSTEM_GUID>#LOCAL</SYSTEM_GUID>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<SOURCE_TYPE>LOCAL</SOURCE_TYPE>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<SOURCE_AGENT_GUID/>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<EVENT_FILTER_GUID>'||event_guid||'</EVENT_FILTER_GUID>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<PHASE>'||phase_val||'</PHASE>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<STATUS>ENABLED</STATUS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<RULE_DATA>MESSAGE</RULE_DATA>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<OUT_AGENT_GUID>'||agent_guid||'</OUT_AGENT_GUID>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<TO_AGENT_GUID/>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<PRIORITY>50</PRIORITY>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<RULE_FUNCTION>WF_RULE.DEFAULT_RULE</RULE_FUNCTION>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<WF_PROCESS_TYPE/>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<WF_PROCESS_NAME/>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<PARAMETERS/>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<OWNER_NAME>FND</OWNER_NAME>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<OWNER_TAG>FND</OWNER_TAG>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<CUSTOMIZATION_LEVEL>U</CUSTOMIZATION_LEVEL>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<LICENSED_FLAG>Y</LICENSED_FLAG>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<DESCRIPTION>Subscription for enqueuing event in '||tib_queue_name||'</DESCRIPTION>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t\t<EXPRESSION/>\n"); //$NON-NLS-1$
    	buffer.append("\t\t\t</WF_EVENT_SUBSCRIPTIONS>\n"); //$NON-NLS-1$
    	buffer.append("\t\t</WF_TABLE_DATA>';\n"); //$NON-NLS-1$ 
    	buffer.append("\t\tWF_EVENT_SUBSCRIPTIONS_PKG.RECEIVE(tib_creation_subscription_msg);\n"); //$NON-NLS-1$
    	buffer.append("\tEND IF;\n"); //$NON-NLS-1$
    	
    	buffer.append("END;\n"); //$NON-NLS-1$
    	buffer.append("/\n"); //$NON-NLS-1$
    	buffer.append("COMMIT;\n"); //$NON-NLS-1$
    	buffer.append("DISCONNECT;\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$
    	
    	return buffer;
    }

    /**
     * Emits a script that first deletes the event subscription as the apps user, then removes
     * further objects depending on the checkbox and the consumer mode.
     */
    private StringBuffer getGeneratingUndoScripts(String databaseProductVersion, String appVersion){
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append("/*\n\tDatabase Version: " + databaseProductVersion + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
    	buffer.append("\tOracle Application Version: " + appVersion + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
    	buffer.append("\tNote: this SQL Script could support any compatible oracle database version.\n*/\n"); //$NON-NLS-1$

    	buffer.append("\n\n"); //$NON-NLS-1$
    	buffer.append("CONNECT &&APPS_USERNAME/&&APPS_PASSWORD@&&DB_CONNECTSTRING;"); //$NON-NLS-1$
    	buffer.append("\n\n"); //$NON-NLS-1$
    	// Removes only subscriptions that match both the event name and the agent name; other
    	// subscriptions for the event are left in place.
    	buffer.append("DELETE FROM WF_EVENT_SUBSCRIPTIONS WHERE \n"); //$NON-NLS-1$
    	buffer.append("\tEVENT_FILTER_GUID IN ("); //$NON-NLS-1$
    	buffer.append("\tSELECT GUID FROM WF_EVENTS WHERE NAME = '"); //$NON-NLS-1$
    	buffer.append(eventName);
    	buffer.append("')\n"); //$NON-NLS-1$
    	buffer.append("\tAND OUT_AGENT_GUID IN ( SELECT GUID FROM WF_AGENTS WHERE NAME = '"); //$NON-NLS-1$
    	buffer.append(agentName);
    	buffer.append("');\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$

    	// The field is cast to CheckBoxFormField, so the resource must hold a checkbox under this
    	// key. When unchecked, the agent, queue and queue table are all removed; when checked,
    	// they are left and only a multi-consumer subscriber is removed.
    	boolean isSelected = ((CheckBoxFormField)sourceResource.getField("IsSelectedFromDatabase")).isSelected(); //$NON-NLS-1$
    	if (!isSelected) {  // AE create new Queue

    	// The agent row is deleted after the subscriptions that point at its GUID.
    	buffer.append("DELETE FROM WF_AGENTS WHERE NAME = '"); //$NON-NLS-1$
    	buffer.append(agentName);
    	buffer.append("';\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$
    	// The apps session is committed and closed before the script reconnects as the plugin
    	// user, who owns the queue objects.
    	buffer.append("COMMIT;\n"); //$NON-NLS-1$
    	buffer.append("DISCONNECT;\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$


    	
    	buffer.append("CONNECT &&PLUGIN_USERNAME/&&PLUGIN_PASSWORD@&&DB_CONNECTSTRING;"); //$NON-NLS-1$
    	buffer.append("\n\n"); //$NON-NLS-1$
    	buffer.append("DECLARE\n"); //$NON-NLS-1$
    	buffer.append(" tib_queue_table_num NUMBER := 0;\n"); //$NON-NLS-1$
    	// UPPER makes the name match the upper-case form in which the dictionary views store
    	// unquoted object names.
    	buffer.append(" tib_queue_table_name VARCHAR2(30) := UPPER('"); //$NON-NLS-1$
    	buffer.append(aqTableName);
    	buffer.append("');\n"); //$NON-NLS-1$
    	buffer.append(" tib_queue_num NUMBER := 0;\n"); //$NON-NLS-1$
    	buffer.append(" tib_queue_name VARCHAR2(30) := UPPER('"); //$NON-NLS-1$
    	buffer.append(aqName);
    	buffer.append("');\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$

    	buffer.append("BEGIN\n"); //$NON-NLS-1$

    	// The queue is stopped and dropped before its table is dropped, because a queue table
    	// cannot be dropped while it still holds a queue.
    	buffer.append("\tSELECT COUNT(*) INTO tib_queue_num FROM USER_QUEUES WHERE NAME = tib_queue_name;\n"); //$NON-NLS-1$
    	// Each drop runs only if the object exists, so the undo script can be run again without
    	// error.
    	buffer.append("\tIF(tib_queue_num <> 0 ) THEN\n"); //$NON-NLS-1$
    	buffer.append("\t\tSYS.DBMS_AQADM.stop_queue(QUEUE_NAME => tib_queue_name);\n"); //$NON-NLS-1$
    	buffer.append("\t\tSYS.DBMS_AQADM.drop_queue(QUEUE_NAME => tib_queue_name);\n"); //$NON-NLS-1$
    	buffer.append(" END IF;\n"); //$NON-NLS-1$

    	buffer.append("\n"); //$NON-NLS-1$
    	buffer.append("\tSELECT COUNT(*) INTO tib_queue_table_num FROM USER_TABLES WHERE TABLE_NAME = tib_queue_table_name;\n"); //$NON-NLS-1$
    	buffer.append("\tIF(tib_queue_table_num <> 0 ) THEN\n"); //$NON-NLS-1$
    	buffer.append("\t\tSYS.DBMS_AQADM.drop_queue_table(QUEUE_TABLE => tib_queue_table_name);\n"); //$NON-NLS-1$
    	buffer.append("\tEND IF;\n"); //$NON-NLS-1$

    	buffer.append("END;\n"); //$NON-NLS-1$
    	buffer.append("/\n"); //$NON-NLS-1$

    	}else{
	    	// In the checked, single-consumer case nothing else is emitted, and the COMMIT and
	    	// DISCONNECT below close the apps session opened at the top.
	    	if(multiConsumer){
    	    	buffer.append("CONNECT &&PLUGIN_USERNAME/&&PLUGIN_PASSWORD@&&DB_CONNECTSTRING;"); //$NON-NLS-1$
    	    	buffer.append("\n\n"); //$NON-NLS-1$
    	    	buffer.append("DECLARE\n"); //$NON-NLS-1$
    	    	buffer.append(" tib_queue_table_num NUMBER := 0;\n"); //$NON-NLS-1$
    	    	buffer.append(" tib_queue_table_name VARCHAR2(30) := UPPER('"); //$NON-NLS-1$
    	    	buffer.append(aqTableName);
    	    	buffer.append("');\n"); //$NON-NLS-1$
    	    	buffer.append(" tib_queue_num NUMBER := 0;\n"); //$NON-NLS-1$
    	    	buffer.append(" tib_queue_name VARCHAR2(30) := UPPER('"); //$NON-NLS-1$
    	    	buffer.append(aqName);
    	    	buffer.append("');\n"); //$NON-NLS-1$
    	    	buffer.append(" tib_queue_subscriber_num NUMBER := 0;\n"); //$NON-NLS-1$
    	    	buffer.append(" tib_queue_subscriber_name VARCHAR2(30) := UPPER('"); //$NON-NLS-1$
    	    	buffer.append(aqsubscriberName);
    	    	buffer.append("');\n"); //$NON-NLS-1$
    	    	buffer.append("\n"); //$NON-NLS-1$
    	    	buffer.append("BEGIN\n"); //$NON-NLS-1$
    	    	// The count is filtered by queue, queue table and consumer name, so only this
    	    	// configuration's subscriber is removed.
    	    	buffer.append(" SELECT COUNT(*) INTO tib_queue_subscriber_num FROM USER_QUEUE_SUBSCRIBERS WHERE QUEUE_NAME = tib_queue_name AND QUEUE_TABLE = tib_queue_table_name AND CONSUMER_NAME = tib_queue_subscriber_name;\n"); //$NON-NLS-1$
    	    	buffer.append(" IF(tib_queue_subscriber_num <> 0 ) THEN\n"); //$NON-NLS-1$
    	    	buffer.append("\t\tSYS.DBMS_AQADM.remove_subscriber(QUEUE_NAME => tib_queue_name, SUBSCRIBER => SYS.AQ$_AGENT(tib_queue_subscriber_name, NULL, NULL));\n"); //$NON-NLS-1$
    	    	buffer.append(" END IF;\n"); //$NON-NLS-1$
    	    	buffer.append("\n"); //$NON-NLS-1$
    	    	buffer.append("END;\n"); //$NON-NLS-1$
    	    	buffer.append("/\n"); //$NON-NLS-1$
        	}

    	}

    	// Shared by every branch: it closes whichever session is open at this point, the plugin
    	// user's or the apps user's.
    	buffer.append("COMMIT;\n"); //$NON-NLS-1$
    	buffer.append("DISCONNECT;\n"); //$NON-NLS-1$
    	buffer.append("\n"); //$NON-NLS-1$
    	
    	return buffer;

    }

}
