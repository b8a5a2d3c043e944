/*
 * Looks up Oracle EBS Business Event metadata over JDBC and browses pending AQ messages to build a
 * sample event tree. The query methods share the connection given at construction and keep the
 * last statement and result set in fields. closeConnetion releases those in each finally block,
 * while the connection itself stays open for the caller. loadAgentDetails spans two connections:
 * it reads the agent row through the shared one, and the queue table and recipients through the
 * plugin user's connection. getEventXMLObject opens its own AQ connection, browses without
 * consuming, parses the matching event's XML payload with DOM and copies its element structure
 * into an XiNode tree.
 */
package com.tibco.plugin.oracleebs.businessevents.dao;

import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSAQConnection;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.datastruct.WF_EVENT_T;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jms.AQjmsAdtMessage;
import oracle.jms.AQjmsQueueBrowser;
import oracle.jms.AQjmsTopicBrowser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class OracleEBSEventDAO {

	/**
	 * Set by the one-argument constructor. Every query method uses it, so the no-argument
	 * constructor suits only getEventXMLObject, the one public method that does not touch this
	 * field.
	 */
	private Connection connection = null;
	/**
	 * Hold the most recent statement and result set so that closeConnetion can close them; each
	 * query overwrites both.
	 */
	private Statement statement = null;
	private ResultSet rs = null;

	public OracleEBSEventDAO(Connection connection) {
		this.connection = connection;
	}

	public OracleEBSEventDAO() {
	}
	
	/**
	 * Matches the text anywhere in the name, ignoring case, keeps only rows of TYPE EVENT, and
	 * sorts by name. For input " po " the pattern is "%PO%", and a row with NAME oracle.apps.po.x
	 * and STATUS ENABLED becomes "oracle.apps.po.x (ENABLED)".
	 */
	public List<String> getEventNameList(String eventName) throws SQLException {

		List<String> eventNameList = new ArrayList<String>();

		try {

			String sql = "SELECT NAME, STATUS" + " FROM WF_EVENTS"
					+ " WHERE UPPER(NAME) LIKE ? "
					+ "AND TYPE = 'EVENT' " + "ORDER BY NAME";

			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, "%" + eventName.toUpperCase().trim() + "%");

			rs = ps.executeQuery();

			while (rs.next()) {
				eventNameList.add(rs.getString(1) + " (" + rs.getString(2)
						+ ")");
			}

		} catch (SQLException e) {
			// The rethrown exception carries only the message text; the original cause and SQL
			// state are not kept.
			throw new SQLException(e.getMessage());
		} finally {
			closeConnetion();
		}
		return eventNameList;
	}

	/**
	 * True only when exactly one row has this name, ignoring case. No match and several
	 * case-variant rows both give false.
	 */
	public boolean validateEventName(String eventName) throws SQLException {
		List<String> eventNameList = new ArrayList<String>();

		try {

			String sql = "SELECT NAME" + " FROM WF_EVENTS"
					+ " WHERE UPPER(NAME) = ?";

			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, eventName.toUpperCase().trim());

			rs = ps.executeQuery();

			while (rs.next()) {
				eventNameList.add(rs.getString(1));
			}

		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		} finally {
			closeConnetion();
		}
		return eventNameList.size() == 1;
	}

	/**
	 * pluginUserName is not read. The check is an exact, case-insensitive match on the agent name
	 * alone.
	 */
	public boolean checkAgentName(String agentName, String pluginUserName)
			throws SQLException {

		String sql = "SELECT NAME" + " FROM WF_AGENTS"
				+ " WHERE UPPER(NAME) = ?";
		String agentValue = agentName.toUpperCase().trim();

		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, agentValue);

			rs = ps.executeQuery();

			if (!rs.next())
				return false;
			else {
				// closeConnetion runs here and again in finally; under JDBC, closing an already
				// closed result set or statement has no effect.
				closeConnetion();
				return true;
			}
		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		} finally {
			closeConnetion();
		}
	}

	/**
	 * Searches only queue tables owned by the connection's user, because USER_QUEUE_TABLES lists
	 * the current schema only.
	 */
	public boolean checkQueueTableName(String queueTableName)
			throws SQLException {
		try {
			String sql = "SELECT QUEUE_TABLE"
					+ " FROM USER_QUEUE_TABLES"
					+ " WHERE UPPER(QUEUE_TABLE) = ?";

			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, queueTableName.toUpperCase().trim());

			rs = ps.executeQuery();

			if (!rs.next())
				return false;
			else {
				closeConnetion();
				return true;
			}
		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		} finally {
			closeConnetion();
		}
	}

	/**
	 * Likewise limited to queues in the connection user's schema. The selected column is not read;
	 * only whether a row exists matters.
	 */
	public boolean checkQueueName(String queueName) throws SQLException {
		try {
			String  sql = "SELECT QUEUE_TABLE"
				+ " FROM USER_QUEUES"
				+ " WHERE UPPER(NAME) = ?";
			
			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, queueName.toUpperCase().trim());
			
			rs = ps.executeQuery();
			
			if(!rs.next())
				return false;
			else{
				closeConnetion();
				return true;
			}
		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		} finally {
			closeConnetion();
		}
	}
	
	/**
	 * Membership is tested case-sensitively against the stored consumer names, even though the
	 * query itself filters on upper-cased queue and table names.
	 */
	public boolean checkSubscriberName(String subscriberName,
			String aqTableName, String aqName) throws SQLException {
		return getSubscriberNames(aqName, aqTableName).contains(subscriberName);
	}

	/**
	 * Returns agents whose queue belongs to the given schema, sorted and free of duplicates by the
	 * TreeSet. For plugin user "PLUGIN" the pattern is "PLUGIN.%".
	 */
	public TreeSet<String> getAgentNames(String pluginUserName)
			throws SQLException {

		TreeSet<String> agentNames = new TreeSet<String>();
		try {
			String sql = "SELECT NAME" + " FROM WF_AGENTS"
					+ " WHERE UPPER(QUEUE_NAME) LIKE ? "
					+ "ORDER BY NAME";
			
			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, pluginUserName.toUpperCase().trim() + ".%");
			
			rs  =  ps.executeQuery();
			
			while(rs.next()){
				agentNames.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		}finally{
			closeConnetion();
		}
		return agentNames;
	}

	/**
	 * Resolves the configured agent to its queue and fills in the parameters' queue name, owner,
	 * table and multiConsumer flag. The first query needs the agent name and AQ user name to be
	 * set already. The other two run on pluginConnection because USER_QUEUES and USER_QUEUE_TABLES
	 * show only that user's objects. When a query finds no row, the matching value stays an empty
	 * string.
	 */
	public void loadAgentDetails(
			OracleEBSConfigurationParameters parameters, 
			Connection pluginConnection)
			throws SQLException {
		try {

			String sql = "SELECT QUEUE_NAME"
						+ " FROM WF_AGENTS"
						+ " WHERE UPPER(NAME) = ?"
						+ " AND "
						+ "UPPER(QUEUE_NAME) LIKE ?";
			
			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, parameters.getAgentName().toUpperCase().trim());
			ps.setString(2, parameters.getAqUserName().toUpperCase().trim() + ".%");

			rs = ps.executeQuery();

			String queueFullName = "", queueName = "", queueOwer = "";

			if (rs.next())
				queueFullName = rs.getString(1);
			
			// Closed here because the fields are reused for the next statement on the other
			// connection; only the last pair is left for the finally block.
			rs.close();
			statement.close();
			
			// a single dot separates the queue owner from the queue name
			if (queueFullName.indexOf('.') != -1
					&& queueFullName.indexOf('.') == queueFullName.lastIndexOf('.')) {
				// For "OWNER.Q1" the owner becomes "OWNER" and the name "Q1". A bare name with no
				// dot goes to the other branch.
				queueOwer = queueFullName.split("\\.")[0].toUpperCase();
				queueName = queueFullName.split("\\.")[1];
			} else {
				// Reached with no dot or with two or more dots; the whole string is then taken as
				// the queue name.
				queueOwer = parameters.getAqUserName();
				queueName = queueFullName;
			}

			String queueTableName = "";
			sql = "SELECT QUEUE_TABLE" + " FROM USER_QUEUES"
					+ " WHERE UPPER(NAME) = ?";

			ps = pluginConnection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, queueName.toUpperCase().trim());

			rs = ps.executeQuery();
			if (rs.next())
				queueTableName = rs.getString(1);
			rs.close();
			statement.close();
			sql = "SELECT RECIPIENTS" + " FROM USER_QUEUE_TABLES"
					+ " WHERE UPPER(QUEUE_TABLE) = ?";

			ps = pluginConnection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, queueTableName.toUpperCase().trim());

			rs = ps.executeQuery();
			boolean multiConsumer = false;

			// Only a RECIPIENTS value of MULTIPLE, in any case, marks the queue as multi-consumer,
			// which later makes getAQConnection choose the topic connection.
			if (rs.next() && "MULTIPLE".equalsIgnoreCase(rs.getString(1))) {
				multiConsumer = true;
			}

			// The parameters change only after all three queries succeed; an exception leaves them
			// as they were.
			parameters.setAqName(queueName);
			parameters.setAqUserName(queueOwer);
			parameters.setAqTableName(queueTableName);
			parameters.setMultiConsumer(multiConsumer);

		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		}finally{
			closeConnetion();
		}
	}

	public TreeSet<String> getSubscriberNames(String aqName, String aqTableName)
			throws SQLException {
		
		TreeSet<String> subscriberNames = new TreeSet<String>();
		
		try {
			String  sql = "SELECT CONSUMER_NAME"
				+ " FROM USER_QUEUE_SUBSCRIBERS"
				+ " WHERE UPPER(QUEUE_NAME) = ?"
				+ " AND "
				+ "UPPER(QUEUE_TABLE) = ?";
			
			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			ps.setString(1, aqName.toUpperCase().trim());
			ps.setString(2, aqTableName.toUpperCase().trim());
			
			rs = ps.executeQuery();
			
			while(rs.next()){
				subscriberNames.add(rs.getString(1));
			}
			
		} catch (SQLException e) {
			throw new SQLException(e.getMessage());
		}finally{
			closeConnetion();
		}
		
		return subscriberNames;
	}

	/**
	 * Closes the last result set and statement but not the connection. The fields are not reset,
	 * so a later call closes the same objects again.
	 */
	public void closeConnetion() throws SQLException {
		if (rs != null)
			rs.close();
		if (statement != null)
			statement.close();
	}

	/**
	 * Opens a browse-only connection and returns the first pending event with this exact name, or
	 * null. The connection, with its session and browser, is closed before it returns.
	 */
	public XiNode getEventXMLObject(
			OracleEBSConfigurationParameters parameters, String eventName)
			throws JMSException, SQLException, SAXParseException {

		XiNode node = null;
		
		// getAQConnection and the cast below both read isMultiConsumer, so the destination is a
		// Topic exactly when the connection is a topic connection.
		OracleEBSAQConnection aqConnect = parameters.getAQConnection();
		
		try {
			// false because only a browser is needed: no consumer is created and the messages stay
			// where they are.
			aqConnect.initialize(false);
			
			if(parameters.isMultiConsumer()){
				// The requested name is trimmed but the payload's event name is not, so the later
				// equals must match the payload exactly.
				node = getXMLObject(aqConnect, (Topic)aqConnect.getDestination(), eventName.trim());
			}else{
				node = getXMLObject(aqConnect, (Queue)aqConnect.getDestination(), eventName.trim());
			}
		} finally {
			aqConnect.closeResource();
		}
		
		return node;
	}

	/**
	 * Walks the subscriber's view of the topic in browse order and returns the tree for the first
	 * payload whose event name equals the request. A parse error stops the search. Any other
	 * failure for one message, such as a null event name, is printed and the next message is
	 * tried. Closing the session in closeResource also closes this browser.
	 */
	private XiNode getXMLObject(
			OracleEBSAQConnection aqConnect,
			Topic topic, String eventName)
			throws JMSException, SQLException, SAXParseException{
		
		AQjmsTopicBrowser browser = (AQjmsTopicBrowser)aqConnect
								.getSession().createBrowser(topic, 
										aqConnect.getParameters().getSubscriberName(), 
										WF_EVENT_T.getFactory());
		
		Enumeration<AQjmsAdtMessage> enumeration = browser.getEnumeration();
		
		while(enumeration.hasMoreElements()){
			AQjmsAdtMessage adtmsg = enumeration.nextElement();
			WF_EVENT_T objectData = (WF_EVENT_T)adtmsg.getAdtPayload();
			try{	
				if(objectData.getEventName().equals(eventName)){
					return getXMLObject(objectData);
				}
			}catch(SAXParseException e){
				throw e;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Queue counterpart of the topic version, with the same matching order and the same error
	 * handling.
	 */
	private XiNode getXMLObject(
			OracleEBSAQConnection aqConnect,
			Queue queue, String eventName) 
			throws JMSException, SQLException, SAXParseException{
		
		
		AQjmsQueueBrowser browser = (AQjmsQueueBrowser)aqConnect
		.getSession().createBrowser(queue, 
				aqConnect.getParameters().getSubscriberName(), 
				WF_EVENT_T.getFactory());
			
		Enumeration<AQjmsAdtMessage> enumeration = browser.getEnumeration();
		
		while(enumeration.hasMoreElements()){
			AQjmsAdtMessage adtmsg = enumeration.nextElement();
			WF_EVENT_T objectData = (WF_EVENT_T)adtmsg.getAdtPayload();
			try{
				if(objectData.getEventName().equals(eventName)){
					return getXMLObject(objectData);
				}
			}catch(SAXParseException e){
				throw e;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Parses the character stream of the event data. The document element becomes the root, and
	 * covertNodeToXiNode copies the nodes beneath it. A malformed payload throws
	 * SAXParseException, which both callers rethrow.
	 */
	private XiNode getXMLObject(WF_EVENT_T objectData) throws Exception{
		XiFactory factory = XiFactoryFactory.newInstance();
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
											.newInstance();
		// do not resolve external entities or DTDs from the event payload
		docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		InputSource inputSource = new InputSource(objectData.getEventData()
								.getCharacterStream());
		Document xmlDocument = docBuilder.parse(inputSource);
		
		Element element = xmlDocument.getDocumentElement();
		
		// Only the node name of the root is copied; its attributes and namespace URI are not
		// carried over.
		XiNode rootXiNode = factory.createElement(ExpandedName
							.makeName(element.getNodeName()));
		 
		covertNodeToXiNode(factory, element, rootXiNode);
		
		return rootXiNode;
	}
	
	/**
	 * Recursively mirrors the child structure by name only. Every child node, including text and
	 * comment nodes, becomes an element named by getNodeName, so the text inside <a> turns into a
	 * child element named #text and its content is dropped.
	 */
	private void covertNodeToXiNode(
			XiFactory factory, 
			Node node, XiNode xiNode){
			
		if(node.hasChildNodes()){
		
			NodeList nodeList = node.getChildNodes();
			for(int i = 0; i < nodeList.getLength(); i++){
				Node tempnode = nodeList.item(i);
				
				XiNode tempXiNode = factory.createElement(ExpandedName
						.makeName(tempnode.getNodeName()));
				
				xiNode.appendChild(tempXiNode);
				
				covertNodeToXiNode(factory, tempnode, tempXiNode);
			}
			
		}
	}
	
	/**
	 * Joins the major and minor version with a dot, so 11 and 2 give "11.2". Any metadata error
	 * yields an empty string.
	 */
	public String getDatabaseProductVersion(){
		try {
			return connection.getMetaData().getDatabaseMajorVersion()+"."+
					connection.getMetaData().getDatabaseMinorVersion();
		} catch (SQLException e) {
			return "";
		}
	}
	
	/**
	 * Reads the first RELEASE_NAME row, or returns an empty string when there is none or the query
	 * fails. It uses its own local statement and result set, so the shared fields used by the
	 * other queries stay untouched. Errors while closing are ignored.
	 */
	public String getAppVersion(){
		Statement st = null;
		ResultSet rs = null;
		try{
			st = connection.createStatement();
			rs = st.executeQuery("SELECT RELEASE_NAME FROM FND_PRODUCT_GROUPS");
			if(rs.next())
				return rs.getString(1);
			else
				return "";
		}catch(SQLException e){
			return "";
		}finally{
			try{
				if(rs != null) rs.close();
				if(st != null) st.close();
			}catch(SQLException e){
			}
		}
	}
}
