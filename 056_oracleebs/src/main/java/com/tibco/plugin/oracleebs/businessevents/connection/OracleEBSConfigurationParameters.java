/*
 * Carries the settings for one event listener: the database URL, two sets of credentials, the AQ
 * names, the subscriber, the retry policy and the shared resource they came from.
 * setParametersByResource fills the values from a shared resource. The DAO's agent lookup later
 * adjusts the queue name, owner, table and multi-consumer flag. From these values the class builds
 * a JDBC data source for each user and picks the AQ connection type: a topic connection when
 * multiConsumer is set, a queue connection otherwise.
 */
package com.tibco.plugin.oracleebs.businessevents.connection;

import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;

import java.io.Serializable;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleDataSource;

public class OracleEBSConfigurationParameters implements OracleEBSDataConstants, Serializable{

	private String agentName;
	private String aqName;
	private String aqUserName;
	private String aqTableName;
	private String appsUserName;
	private boolean multiConsumer;
	private String subscriberName;
	private String eventName;
	private String aqUserPassword;
	private String appsUserPassword;
	private String url;
	/**
	 * A count below zero means retry without end. Zero means reConnection makes no attempt at all
	 * and returns false.
	 */
	private int reTryCount = 0;
	/**
	 * The pause in milliseconds before each reconnect attempt; zero or less means no pause.
	 */
	private int timeInterval = 0;
	private OracleEBSSharedResource sharedResource = null;

	/**
	 * Fields are read in order, and the first exception stops the rest. For example, a non-numeric
	 * ReTryCount leaves timeInterval at its old value and sharedResource unset, and the error is
	 * only printed.
	 */
	public void setParametersByResource(OracleEBSSharedResource sharedResource){
		try{
			url = OracleEBSFieldValueUtil.getGlobalFieldValue(
				"DatabaseURL",
				sharedResource);
			appsUserName = OracleEBSFieldValueUtil.getGlobalFieldValue(
				"APPSUser", 
				sharedResource);
			appsUserPassword = OracleEBSFieldValueUtil.getPasswordValue(
				"APPSPassword",
				sharedResource);
			aqUserName = OracleEBSFieldValueUtil.getGlobalFieldValue(
				"PluginUser",
				sharedResource);
			aqUserPassword = OracleEBSFieldValueUtil.getPasswordValue(
				"PluginPassword",
				sharedResource);
			// Both numbers must be plain decimal integers: "3" gives three attempts, while "3s"
			// throws NumberFormatException and ends the method here.
			reTryCount = Integer.valueOf(OracleEBSFieldValueUtil
				.getGlobalFieldValue(
					"ReTryCount", 
					sharedResource));
			timeInterval = Integer.valueOf(OracleEBSFieldValueUtil
				.getGlobalFieldValue(
					"TimeInterval", 
					sharedResource));
			this.sharedResource = sharedResource;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A new data source is built on every call. If the constructor throws, null is returned; if a
	 * later setter throws, the partly configured object is returned.
	 */
	public OracleDataSource getAppsUserOracleDataSource(){
		OracleDataSource dataSource = null;
		try{
			dataSource = new OracleDataSource();
			dataSource.setURL(url);
			dataSource.setUser(appsUserName);
			dataSource.setPassword(appsUserPassword);

		}catch(SQLException e){
			e.printStackTrace();
		}
		return dataSource;

	}

	/**
	 * Same as the APPS variant but with the AQ user's credentials. Both AQ connection classes
	 * build their JMS factories from this one.
	 */
	public OracleDataSource getPluginUserOracleDataSource(){
		OracleDataSource dataSource = null;
		try{
			dataSource = new OracleDataSource();
			dataSource.setURL(url);
			dataSource.setUser(aqUserName);
			dataSource.setPassword(aqUserPassword);
		}catch(SQLException e){
			e.printStackTrace();
		}
		return dataSource;
	}


	/**
	 * Only links these parameters to a new connection; the caller must call initialize before
	 * using it. The type follows whatever loadAgentDetails or setMultiConsumer last stored in
	 * multiConsumer.
	 */
	public OracleEBSAQConnection getAQConnection(){
		
		OracleEBSAQConnection connection;
		
		if(this.multiConsumer)
			connection = new OracleEBSAQTopicConnection();
		else
			connection = new OracleEBSAQQueueConnection();
		
		connection.setParameters(this);
		return connection;
	}
	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAqName() {
		return aqName;
	}

	public void setAqName(String aqName) {
		this.aqName = aqName;
	}

	public String getAqUserName() {
		return aqUserName;
	}

	public void setAqUserName(String aqUserName) {
		this.aqUserName = aqUserName;
	}

	public String getAqTableName() {
		return aqTableName;
	}

	public void setAqTableName(String aqTableName) {
		this.aqTableName = aqTableName;
	}

	public boolean isMultiConsumer() {
		return multiConsumer;
	}

	public void setMultiConsumer(boolean multiConsumer) {
		this.multiConsumer = multiConsumer;
	}

	public String getSubscriberName() {
		return subscriberName;
	}

	public void setSubscriberName(String subscriberName) {
		this.subscriberName = subscriberName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}


	public int getReTryCount() {
		return reTryCount;
	}

	public void setReTryCount(int reTryCount) {
		this.reTryCount = reTryCount;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}


	public String getAppsUserName() {
		return appsUserName;
	}

	public void setAppsUserName(String appsUserName) {
		this.appsUserName = appsUserName;
	}

	public String getAqUserPassword() {
		return aqUserPassword;
	}

	public void setAqUserPassword(String aqUserPassword) {
		this.aqUserPassword = aqUserPassword;
	}

	public String getAppsUserPassword() {
		return appsUserPassword;
	}

	public void setAppsUserPassword(String appsUserPassword) {
		this.appsUserPassword = appsUserPassword;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public OracleEBSSharedResource getSharedResource() {
		return sharedResource;
	}

	public void setSharedResource(OracleEBSSharedResource sharedResource) {
		this.sharedResource = sharedResource;
	}
}
