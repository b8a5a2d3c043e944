/*
 * Builds the XML input and output schemas for a concurrent-program activity from its design-time
 * configuration, then at run time inserts rows into interface tables and, when configured, submits
 * a concurrent request through OracleEBSConcurrentProgramDao. setConfigParms must run first: it
 * reads the response flags, builds outputClass and inputClass, and fills the concurrentProgramInfo
 * template. init then resolves the shared connection resource and obtains a connection pool. Each
 * eval borrows a connection, works on its own copy of the template, writes one OracleEBSLogRecord
 * whatever the outcome, and returns the ConcurrentProgram element. destroy clears GlobalResources
 * and drops the pool reference.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.model;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.bw.service.serviceAgent.GlobalResources;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.concurrentprogram.dao.OracleEBSConcurrentProgramDao;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.InterfaceTable;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.TableValues;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginExceptionsLoader;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginSQLException;
import com.tibco.plugin.oracleebs.log.OracleEBSLogRecord;
import com.tibco.plugin.oracleebs.log.OracleEBSLogTable;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolManager;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;

public class OracleEBSConcurrentProgramActivity extends Activity implements
		OracleEBSDataConstants {

	/**
	 * Config element of the shared connection resource, set by init after global variables are
	 * resolved; every connection setting in init is read from it.
	 */
	protected XiNode sharedResourceConfigXiNode;

	/**
	 * Template built by createCPInfo during setConfigParms; eval reads it only through copyOf, so
	 * per-call changes to responsibility or user never reach it.
	 */
	protected ConcurrentProgramInfo concurrentProgramInfo;

	/**
	 * Read from SynchronousResponse; when true, the output schema gains PHASE, STATUS and MESSAGE
	 * and eval fills them from the submit result.
	 */
	protected boolean waitForRequqest = false;

	/**
	 * Read from IntervalTime with a default of 15 and handed unchanged to callSubmitRequest
	 * together with waitTime.
	 */
	protected int interval;

	protected int waitTime;

	/**
	 * The initializer is overwritten in setConfigParms, where ConcurrentResponse defaults to
	 * false; when false, eval only inserts interface-table rows and submits nothing.
	 */
	protected boolean concurrentRequqest = true;

	protected SmElement inputClass;

	protected SmElement outputClass;

	private ThreadPool threadPool;

	private OracleEBSConnectionPool connectionPool;

	/**
	 * Output is built before input, and the final concurrentRequqest value decides which entries
	 * initInputClass puts into the input schema.
	 */
	public void setConfigParms(XiNode config, RepoAgent repoAgent,
			ProcessDefinitionContext processDefinitionContext)
			throws ActivityException {
		super.setConfigParms(config, repoAgent);

		waitForRequqest = XiChild.getBoolean(config, ExpandedName
				.makeName("SynchronousResponse"), false);
		interval = XiChild.getInt(config, ExpandedName
				.makeName("IntervalTime"), 15);
		waitTime = XiChild.getInt(config, ExpandedName
				.makeName("WaitForRequestTime"), 0);
		concurrentRequqest = XiChild.getBoolean(config, ExpandedName
				.makeName("ConcurrentResponse"), false);
		// generate the output class
		if (concurrentRequqest)
			initOutputClass(config, repoAgent, processDefinitionContext,
					waitForRequqest);
		else {
			// Without submission the output element gets an empty type, and eval then returns an
			// empty ConcurrentProgram element.
			MutableSchema schema = SmFactory.newInstance().createMutableSchema();
			schema
					.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/oracleebs");
			
			MutableType type = MutableSupport.createType(schema,
					"ConcurrentProgram");

			outputClass = MutableSupport.createElement(schema,
					"ConcurrentProgram", type);
		}
		// generate the input class
		initInputClass(config, repoAgent, processDefinitionContext,
				concurrentRequqest);
	}

	/**
	 * Output is ConcurrentProgram with a required integer REQUEST_ID, plus optional string PHASE,
	 * STATUS and MESSAGE only when the request is awaited.
	 */
	private void initOutputClass(XiNode config, RepoAgent repoAgent,
			ProcessDefinitionContext processDefinitionContext,
			boolean waitForRequqest) {
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/oracleebs");
		MutableType type = MutableSupport
				.createType(schema, "ConcurrentProgram");

		outputClass = MutableSupport
				.createElement(schema, "ConcurrentProgram", type);
		// add the request_id to output
		MutableSupport.addRequiredLocalElement(type, "REQUEST_ID",
				XSDL.INTEGER);

		if (waitForRequqest) {
			MutableSupport.addOptionalLocalElement(type, "PHASE",
					XSDL.STRING);

			MutableSupport.addOptionalLocalElement(type, "STATUS",
					XSDL.STRING);

			MutableSupport.addOptionalLocalElement(type, "MESSAGE",
					XSDL.STRING);
		}
		// lock the schema
		try {
			// A lock failure is only traced; outputClass has already been assigned, so the
			// activity keeps running with that element.
			schema.lock(new DefaultSchemaErrorHandler());
		} catch (SmException e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
		}
	}

	private void initInputClass(XiNode config, RepoAgent repoAgent, ProcessDefinitionContext processDefinitionContext, boolean concurrentRequqest) {

		// createCPInfo reads the same config and must run here, because eval needs
		// concurrentProgramInfo to exist before its first call.
		createCPInfo(config);

		XiNode cpRoot = XiChild.getChild(config, ExpandedName
				.makeName("ConcurrentProgramDetails"));
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/oracleebs");
		MutableType type = MutableSupport.createType(schema,"ConcurrentProgram");
		
		inputClass = MutableSupport.createElement(schema,"ConcurrentProgram", type);
				
		// With no ConcurrentProgramDetails children, the input element keeps an empty type.
		if (cpRoot != null && cpRoot.hasChildNodes()) {

			for (Iterator topIt = cpRoot.getChildren(); topIt.hasNext();) {
				XiNode item = (XiNode) topIt.next();
				// Entries fall into three kinds by their name attribute: submit-request arguments,
				// runtime options, and everything else treated as an interface table.
				if ("FND_REQUEST.SUBMIT_REQUEST".equals(item.getAttributeStringValue(ExpandedName
						.makeName("name"))))
				{
					// When nothing is submitted, the submit arguments are left out of the input
					// schema entirely.
					if(!concurrentRequqest)
						continue;
					MutableType childType = MutableSupport.createType(schema,item.getAttributeStringValue(ExpandedName
							.makeName("name")));

					for (Iterator childIt = item.getChildren(); childIt
							.hasNext();) {
						XiNode column = (XiNode) childIt.next();
						// These five arguments are skipped here and in createCPInfo alike; for
						// example, columns application, program and argument1 leave only argument1
						// as an input field.
						if(column.getAttributeStringValue(ExpandedName.makeName("name")).equals("application") || column.getAttributeStringValue(ExpandedName.makeName("name")).equals("program")  || column.getAttributeStringValue(ExpandedName.makeName("name")).equals("description")  ||column.getAttributeStringValue(ExpandedName.makeName("name")).equals("start_time") || column.getAttributeStringValue(ExpandedName.makeName("name")).equals("sub_request"))
							continue;
						
						addOptionalLocalElement(childType, column
								.getAttributeStringValue(ExpandedName
										.makeName("name")), column
								.getAttributeStringValue(ExpandedName
										.makeName("type")));
							}
					MutableSupport.addOptionalLocalElement(type, item
							.getAttributeStringValue(ExpandedName
									.makeName("name")), childType);
				} else if ("FND_REQUEST.OPTIONS".equals(item.getAttributeStringValue(ExpandedName
						.makeName("name")))) {
					// The options entry exposes its columns, such as ResponsibilityName and
					// UserName, which eval reads to override the configured responsibility and
					// user.
					if(!concurrentRequqest)
						continue;
					MutableType childType = MutableSupport.createType(schema,item.getAttributeStringValue(ExpandedName
							.makeName("name")));
							for (Iterator childIt = item.getChildren(); childIt
									.hasNext();) {
								XiNode column = (XiNode) childIt.next();
								addOptionalLocalElement(childType, column
										.getAttributeStringValue(ExpandedName.makeName("name")), column
										.getAttributeStringValue(ExpandedName.makeName("type")));
							}
					MutableSupport.addOptionalLocalElement(type, item
							.getAttributeStringValue(ExpandedName
									.makeName("name")), childType);
				} else {
					// A table entry becomes an element named after the table holding repeating
					// Item rows; for example, a table with NUMBER column A and DATE column B
					// yields an Item type with a double A and a dateTime B.
					MutableType childType = MutableSupport.createType(schema,item.getAttributeStringValue(ExpandedName
							.makeName("name")));
					MutableType itemType = MutableSupport.createType(schema,"Item");
							for (Iterator childIt = item.getChildren(); childIt
									.hasNext();) {
								XiNode column = (XiNode) childIt.next();
								addOptionalLocalElement(itemType, column
										.getAttributeStringValue(ExpandedName.makeName("name")), column
										.getAttributeStringValue(ExpandedName.makeName("type")));
							}
					MutableSupport.addRepeatingLocalElement(childType, "Item", itemType);
					MutableSupport.addOptionalLocalElement(type, item
							.getAttributeStringValue(ExpandedName
									.makeName("name")), childType);
				}
			}
		}
	}

	/**
	 * Requires setConfigParms to have stored configParms; reads SharedConnection, loads that
	 * resource, and builds the connection pool from its settings.
	 */
	public void init(ActivityContext activityContext) throws ActivityException {
		super.init(activityContext);
		ObjectProvider objectProvider = repoAgent.getObjectProvider();
		String sharedResourceName = XiChild.getString(configParms,
				ExpandedName.makeName("SharedConnection")).trim();
		try {
			// NotAllowedException from the registration is swallowed, so init carries on to the
			// lookup.
			objectProvider.registerFactory(
					"sharedoracleebs",
					XiNode.class.getName(), new SharedResourceObjectFactory(),
					false);
		} catch (NotAllowedException e) {
		}
		XiNode sharedResourceXiNode = null;
		try {
			// Any failure to load the shared resource is traced and rethrown as
			// OracleEBSPluginException, which stops init.
			sharedResourceXiNode = (XiNode) objectProvider.getObject(
					repoAgent.getRepoURI(sharedResourceName), XiNode.class,
					false);
		} catch (Exception e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
			throw new OracleEBSPluginException("BW-ORACLEEBS-100013", e);
		}
		sharedResourceConfigXiNode = XiChild.getChild(sharedResourceXiNode,
				ExpandedName.makeName("config"));
		// resolve global variables
		String projectId = objectProvider.getProjectId(repoAgent
				.getVFileFactory());
		// Global variables are substituted before any value below is read, so user, URL and the
		// numeric settings see resolved text.
		sharedResourceConfigXiNode = GlobalVariablesUtils
				.resolveGlobalVariables(sharedResourceConfigXiNode,
						objectProvider, projectId);
		GlobalResources.init(repoAgent);
		String user = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("PluginUser"));
		String pwd = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("PluginPassword"));
		XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("APPSUser"));
		String appsPwd = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("APPSPassword"));
		String password = "";
		try {
			// A value with the encryption prefix is decrypted; if decryption throws, password
			// stays the empty string it was initialized to, and only a trace is written.
			if (ObfuscationEngine.hasEncryptionPrefix(pwd)) {
				password = new String(ObfuscationEngine.decrypt(pwd));
			} else {
				password = pwd;
			}
		} catch (AXSecurityException e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
		}
		try {
			if (ObfuscationEngine.hasEncryptionPrefix(appsPwd)) {
				appsPwd = new String(ObfuscationEngine.decrypt(appsPwd));
			}
		} catch (AXSecurityException e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
		}

		String dataUrl = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("DatabaseURL"));
		// These four numbers are parsed without a catch, so a missing or non-numeric value throws
		// NumberFormatException out of init.
		int reTryCount = Integer.valueOf(XiChild.getString(
				sharedResourceConfigXiNode,
				ExpandedName.makeName("ReTryCount"))).intValue();
		int timeInterval = Integer.valueOf(
				XiChild.getString(sharedResourceConfigXiNode,
						ExpandedName.makeName("TimeInterval"))).intValue();
		int maxConnection = Integer.valueOf(
				XiChild.getString(sharedResourceConfigXiNode,
						ExpandedName.makeName("MaxConnection"))).intValue();
		int loginTimeout = Integer.valueOf(
				XiChild.getString(sharedResourceConfigXiNode,
						ExpandedName.makeName("LoginTimeout"))).intValue();
		// The pool is obtained from the manager using these settings, and eval later borrows from
		// it and frees connections back to it.
		connectionPool = OracleEBSConnectionPoolManager.getInstance().getConnectionPool(
				dataUrl, user, password, reTryCount, timeInterval,
				maxConnection, loginTimeout);
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200001");
	}

	/**
	 * threadPool is destroyed only when set; the pool is not shut down here, only dereferenced.
	 */
	public void destroy() throws Exception {
		if (this.threadPool != null) {
			this.threadPool.destroy();
		}
		com.tibco.bw.service.serviceAgent.GlobalResources.clear();
		this.connectionPool = null;
	}

	public String getLogType() {
		return OracleEBSLogRecord.TYPE_CP;
	}

	/**
	 * Borrows one connection, applies the input in document order, commits, optionally submits,
	 * and always records a log row before returning the connection.
	 */
	public XiNode eval(ProcessContext processContext, XiNode input)
			throws ActivityException {
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200002", "Concurrent Program");
		
		Connection connection = null;
		boolean commitFlag = false;
		try {
			connection = this.connectionPool.getConnection();
			
			// The original auto-commit mode is kept so the finally block can restore it;
			// auto-commit is switched off so that all inserts commit together.
			commitFlag = connection.getAutoCommit();
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100010", e.getMessage());
			throw new OracleEBSPluginSQLException(e, AEResourceUtils
					.getDisplayNameForProperty("ae.activities.getConnectionFailed"),
					e.getMessage());
		}
		OracleEBSConcurrentProgramDao dao = new OracleEBSConcurrentProgramDao(connection);
		OracleEBSLogRecord logRecord = new OracleEBSLogRecord();
		logRecord.setProcessId(processContext.getId());
		logRecord.setName(concurrentProgramInfo.getConcurrentProgramName());
		logRecord.setType(getLogType());
		// A missing ConcurrentProgram root leaves inputNode null; the loop below then fails inside
		// the try, which rolls back and throws OracleEBSPluginException.
		XiNode inputNode = XiChild.getChild(input, ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/oracleebs", "ConcurrentProgram"));

		HashMap<String, String> params = null;
		HashMap<String, String> result = null;
		// Runtime responsibility and user are set on this evaluation's own copy, so other jobs
		// and later evaluations keep the configured ones.
		ConcurrentProgramInfo concurrentProgramInfo = copyOf(this.concurrentProgramInfo);
		try {
			params = new HashMap<String, String>();
			// Children are handled in document order, yet submission waits until after the loop,
			// so the options entry affects the submit no matter where it appears.
			for (Iterator inputIt = inputNode.getChildren(); inputIt.hasNext();) {

				XiNode child = (XiNode) inputIt.next();
				if (child.getName().equals(
						ExpandedName.makeName("FND_REQUEST.SUBMIT_REQUEST"))) {
					for (Iterator grandIt = child.getChildren(); grandIt
							.hasNext();) {
						XiNode grandchild = (XiNode) grandIt.next();
						// Arguments are keyed by local name, so a repeated name ends up as one map
						// entry.
						params.put(grandchild.getName().localName,
								XiChild.getString(child, grandchild.getName()));
					}
				} else if (child.getName().equals(
						ExpandedName.makeName("FND_REQUEST.OPTIONS"))) {
					String responsibility = null;
					String userName = null;
					for (Iterator optIt = child.getChildren(); optIt.hasNext();) {
						XiNode node = (XiNode) optIt.next();
						// Values are trimmed; an empty result counts as not given in
						// modifyRespAndUserDynamically.
						if (node.getName().localName.equals("ResponsibilityName")) {
							responsibility = node.getStringValue().trim();
						} else if (node.getName().localName.equals("UserName")) {
							userName = node.getStringValue().trim();
						}
					}
					// Runtime responsibility and user override the configured ones for this
					// evaluation only.
					modifyRespAndUserDynamically(responsibility, userName, dao, concurrentProgramInfo);
				} else {
					// Any other child is an interface table: each row becomes one TableValues and
					// one insert.
					String tableName = child.getName().localName;
					for (Iterator rowIt = child.getChildren(); rowIt.hasNext();) {
						XiNode row = (XiNode) rowIt.next();
						TableValues tableValues = new TableValues(tableName);
						for (Iterator cellIt = row.getChildren(); cellIt
								.hasNext();) {
							XiNode cell = (XiNode) cellIt.next();
							// The column type comes from the configured table columns held by this
							// evaluation's copy of the info.
							String colmType = tableValues.getType(concurrentProgramInfo, child.getName().localName, cell.getName().localName);
							// DATE cells are stored as epoch milliseconds in text form, for
							// example the long from getTimeDefaultTZ concatenated to an empty
							// string.
							if (colmType.equals("DATE")) {
								tableValues.addColumn(cell.getName().localName, colmType, ""
										+ getTimeDefaultTZ(cell.getTypedValue().getAtom(0).castAsDateTime()));
							} else {
								tableValues.addColumn(cell.getName().localName, colmType,XiChild.getString(row, cell.getName()));
							}
						}
						// only insert rows that carry at least one column
						if (tableValues.getColumnList().size() > 0) {
							dao.insertInterfaceTable(tableValues);
						}
					}
				}
			}
			// here commit
			connection.commit();
			// The inserts are already committed at this point, so a later failure in submission
			// cannot undo them.
			if(concurrentRequqest)
			{
				OracleEBSLogUtil.trace("BW-ORACLEEBS-200009");
				OracleEBSLogUtil.trace("BW-ORACLEEBS-200007", concurrentProgramInfo.getResponsibilityName(), concurrentProgramInfo.getUserName());
				// REQUEST_ID must be in the result map and numeric; otherwise Long.valueOf throws,
				// and the general catch logs and rethrows.
				result = dao.callSubmitRequest(concurrentProgramInfo, params,
						waitForRequqest, interval, waitTime,
						getSubmitRequestFunctionName());
				// A second commit makes the submitted request durable independently of the
				// inserts.
				connection.commit();
				logRecord.setRequestId(Long
						.valueOf(result.get("REQUEST_ID")));
				logRecord.setDescription(result.toString());
			}
			else {
				logRecord.setDescription("No Submit Request.");					
			}
			
			logRecord.setStatus(OracleEBSLogRecord.STATUS_SUCCESS);
		} catch (SQLException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			logRecord.setStatus(OracleEBSLogRecord.STATUS_ERROR);
			logRecord.setDescription(e.getMessage());
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100018", e.getMessage());
			throw new OracleEBSPluginSQLException(
					"BW-ORACLEEBS-100013", e.getMessage());
		} catch(Exception e)
 		{
			try {
				connection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			logRecord.setStatus(OracleEBSLogRecord.STATUS_ERROR);
			logRecord.setDescription(e.getMessage());
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100018", e.getMessage());
			throw new OracleEBSPluginException(
					"BW-ORACLEEBS-100013", e);
		}
		finally {
			// The log record is written on the same connection in every outcome, before
			// auto-commit is restored and the connection is handed back.
			new OracleEBSLogTable(connection).addLogRecord(logRecord);
			try {
				connection.setAutoCommit(commitFlag);
				connection.close();
			} catch (SQLException e1) {
				 e1.printStackTrace();
			}
			this.connectionPool.free(connection);

		}

		// Reached only after success; result is non-null whenever concurrentRequqest is true.
		XiNode document = XiFactoryFactory.newInstance().createDocument();
		XiNode element = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/oracleebs", "ConcurrentProgram"));
		if(concurrentRequqest)
		{
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200010");
	
	    XiChild.appendLong(element, 
			          ExpandedName.makeName("REQUEST_ID"), Long.parseLong(result.get("REQUEST_ID")));
	
	    if(this.waitForRequqest){
	      // Missing values become empty strings, so all three elements are present whenever the
	      // request was awaited.
	      if(result.get("PHASE")!=null)
	    	  XiChild.appendString( element, ExpandedName.makeName("PHASE"), result.get("PHASE"));
	      else
	    	  XiChild.appendString( element, ExpandedName.makeName("PHASE"), "");
	      
	      if(result.get("STATUS")!=null)
       	      XiChild.appendString( element, ExpandedName.makeName("STATUS"), result.get("STATUS"));
	      else
		  	  XiChild.appendString( element, ExpandedName.makeName("STATUS"), "");

	      if(result.get("MESSAGE")!=null)
		      XiChild.appendString( element, ExpandedName.makeName("MESSAGE"), result.get("MESSAGE"));
          else
    	      XiChild.appendString( element, ExpandedName.makeName("MESSAGE"), "");
	    }
	   OracleEBSLogUtil.trace("BW-ORACLEEBS-200006");
	
		}
	
		document.appendChild(element);
		return document;
	}

	/**
	 * Overrides the configured responsibility and/or user with the values
	 * given at runtime, after checking them against the database.
	 */
	private void modifyRespAndUserDynamically(String responsibility, String userName,
			OracleEBSConcurrentProgramDao dao, ConcurrentProgramInfo concurrentProgramInfo) throws Exception {
		// Three cases: a responsibility is given (with or without a user), only a user is given,
		// or neither is given, in which case the configured values stay.
		if (responsibility != null && !responsibility.equals("")) {
			// The map is keyed by responsibility name, and the lookup uses the trimmed runtime
			// text exactly as given.
			TreeMap<String, ConcurrentProgramInfo> cpMap = dao
					.getResponsibility(responsibility,concurrentProgramInfo
							.getConcurrentProgramId(), concurrentProgramInfo.getLanguage());
			ConcurrentProgramInfo cp = cpMap.get(responsibility);
			if (cp == null) {
				throw new Exception(AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ResponsibilityError"));
			} else {

				concurrentProgramInfo.setResponsibilityId(cp
						.getResponsibilityId());
				concurrentProgramInfo.setResponsibilityName(cp
						.getResponsibilityName());
				concurrentProgramInfo.setResp_appl_id(cp
						.getResp_appl_id());
				// After a responsibility change, the user, whether given or configured, is checked
				// against the new responsibility id.
				if (userName != null && !userName.equals("")) {					
					cpMap = dao.getUsers(userName,concurrentProgramInfo
							.getResponsibilityId());
					cp = cpMap.get(userName);
					if (cp == null) {
						throw new Exception(AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NotMatch")
								+ "(Responsibility: " + responsibility
								+ " User: " + userName + ")");
					} else {
						concurrentProgramInfo.setUserId(cp.getUserId());
						concurrentProgramInfo.setUserName(cp.getUserName());
					}
				} else {
					// No user was given, so the configured user must still belong to the new
					// responsibility, or the call fails.
					cpMap = dao.getUsers(concurrentProgramInfo.getUserName(),
							concurrentProgramInfo.getResponsibilityId());
					cp = cpMap.get(concurrentProgramInfo.getUserName());
					if (cp == null) {
						throw new Exception(AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NotMatch")
								+ "(Responsibility: "
								+ concurrentProgramInfo.getResponsibilityName()
								+ " User: "
								+ concurrentProgramInfo.getUserName() + ")");
					} else {
						concurrentProgramInfo.setUserId(cp.getUserId());
						concurrentProgramInfo.setUserName(cp.getUserName());
					}
				}

			}

		} else if (userName != null && !userName.equals("")) {
			TreeMap<String, ConcurrentProgramInfo> cpMap = dao.getUsers(userName,
					concurrentProgramInfo.getResponsibilityId());
			ConcurrentProgramInfo cp = cpMap.get(userName);
			if (cp == null) {
				throw new Exception(AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NotMatch")
						+ "(Responsibility: "
						+ concurrentProgramInfo.getResponsibilityName()
						+ " User: "
						+ userName + ")");
			} else {
				concurrentProgramInfo.setUserId(cp.getUserId());
				concurrentProgramInfo.setUserName(cp.getUserName());
			}
		}
	}

	/**
	 * Scalar fields are copied one by one; the lists of the new object receive the same element
	 * references, so later setter calls on the copy leave the template unchanged.
	 */
	private static ConcurrentProgramInfo copyOf(ConcurrentProgramInfo from) {
		ConcurrentProgramInfo to = new ConcurrentProgramInfo();
		to.setConcurrentProgramId(from.getConcurrentProgramId());
		to.setConcurrentProgramName(from.getConcurrentProgramName());
		to.setApplicationId(from.getApplicationId());
		to.setApplicationName(from.getApplicationName());
		to.setClassID(from.getClassID());
		to.setUserId(from.getUserId());
		to.setUserName(from.getUserName());
		to.setResponsibilityId(from.getResponsibilityId());
		to.setResponsibilityName(from.getResponsibilityName());
		to.setResp_appl_id(from.getResp_appl_id());
		to.setLanguage(from.getLanguage());
		to.setNls_language(from.getNls_language());
		to.setNls_territory(from.getNls_territory());
		to.getParamterList().addAll(from.getParamterList());
		to.getInterfaceTableList().addAll(from.getInterfaceTableList());
		return to;
	}

	public String getSubmitRequestFunctionName() {
		return "TIB_BW_EBS_PKG.SUBMIT_REQUEST";
	}

	/**
	 * Returns epoch milliseconds; a value carrying its own offset is converted directly, while one
	 * without an offset is read as local time in the JVM default zone.
	 */
	public static long getTimeDefaultTZ(XsDateTime dateTime) throws Exception {
		if (dateTime.getGmtOffset() != null) 
			// not refer to default timezone, get the time directly
			return dateTime.getTime().longValue();

		// get default timezone
		TimeZone defaultTZ = TimeZone.getDefault();
		// get gregorian calendar of default timezone
		GregorianCalendar calendar = new GregorianCalendar();
		// clear resets every field, so milliseconds stay zero and only the fields set below count.
		calendar.clear();
		calendar.setTimeZone(defaultTZ);

		calendar.set(Calendar.YEAR, dateTime.getYear());
		// calendar months start with 0, xmlschema months with 1
		calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
		calendar.set(Calendar.DATE, dateTime.getDayOfMonth());
		calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
		calendar.set(Calendar.MINUTE, dateTime.getMinutes());
		// intValue keeps the whole seconds only, so a value of 7.5 seconds becomes 7.
		calendar.set(Calendar.SECOND, dateTime.getSeconds().intValue());

		return calendar.getTime().getTime(); // get time in milliseconds
	}

	/**
	 * Maps an Oracle column type to an optional schema element: BOOLEAN to boolean, NUMBER to
	 * double, DATE to dateTime; every other type, known or not, becomes string.
	 */
	private void addOptionalLocalElement(MutableType type, String name,
			String oraType) {
		// "BOOLEAN","VARCHAR2","NUMBER","DATE","CHAR","CLOB","LONG"
		if (oraType.equals("BOOLEAN"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.BOOLEAN);
		else if (oraType.equals("VARCHAR2"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.STRING);
		else if (oraType.equals("NUMBER"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.DOUBLE);
		else if (oraType.equals("DATE"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.DATETIME);
		else if (oraType.equals("CHAR"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.STRING);
		else if (oraType.equals("CLOB"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.STRING);
		else if (oraType.equals("LONG"))
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.STRING);
		else
			MutableSupport.addOptionalLocalElement(type, name,
					XSDL.STRING);

	}
	
	public SmElement getConfigClass() {
		return null;
	}

	public SmElement getInputClass() {

		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * Declares three fault types; the loader's getInstance is called before each static getter.
	 */
	public SmElement[] getErrorClasses() {
		SmElement[] errors = new SmElement[3];

		OracleEBSPluginExceptionsLoader.getInstance();
		errors[0] = OracleEBSPluginExceptionsLoader
				.getOracleEBSPluginAQConnectionException();
		OracleEBSPluginExceptionsLoader.getInstance();
		errors[1] = OracleEBSPluginExceptionsLoader
				.getOracleEBSPluginConnectionNotFoundException();
		OracleEBSPluginExceptionsLoader.getInstance();
		errors[2] = OracleEBSPluginExceptionsLoader
				.getOracleEBSPluginSQLException();
		return errors;
	}

	public ConfigError[] getConfigErrors() {
		return null;
	}
	
	/**
	 * Rebuilds the template from scratch on each call, taking parameters from the submit entry,
	 * table columns from InterfaceTable elements, and scalar settings from
	 * ConcurrentProgramConfiguration.
	 */
	private void createCPInfo(XiNode config) {

		this.concurrentProgramInfo = new ConcurrentProgramInfo();
		for (Iterator topIt = config.getChildren(); topIt.hasNext();) {
			XiNode xiNode = (XiNode) topIt.next();
			if (xiNode.getName().equals(
					ExpandedName.makeName("ConcurrentProgramDetails"))) {

				for (Iterator nodeIt = xiNode.getChildren(); nodeIt.hasNext();) {

					XiNode node = (XiNode) nodeIt.next();

					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("FND_REQUEST.SUBMIT_REQUEST")) {
						for (Iterator childIt = node.getChildren(); childIt
								.hasNext();) {
							XiNode child = (XiNode) childIt.next();
							if(child.getAttributeStringValue(ExpandedName.makeName("name")).equals("application") || child.getAttributeStringValue(ExpandedName.makeName("name")).equals("program")  || child.getAttributeStringValue(ExpandedName.makeName("name")).equals("description")  ||child.getAttributeStringValue(ExpandedName.makeName("name")).equals("start_time") || child.getAttributeStringValue(ExpandedName.makeName("name")).equals("sub_request"))
								continue;
							concurrentProgramInfo
							.addParamter(
									child 	.getAttributeStringValue(ExpandedName
													.makeName("name")),
									child
											.getAttributeStringValue(ExpandedName
													.makeName("type")));
						}
					} else if (node.getName().equals(
							ExpandedName.makeName("InterfaceTable"))) {
						InterfaceTable interfaceTable = new InterfaceTable(node
								.getAttributeStringValue(ExpandedName
										.makeName("name")));

						for (Iterator childIt = node.getChildren(); childIt
								.hasNext();) {
							XiNode child = (XiNode) childIt.next();
							interfaceTable
									.addColumn(
											child
													.getAttributeStringValue(ExpandedName
															.makeName("name")),
											child
													.getAttributeStringValue(ExpandedName
															.makeName("type")));
						}
						concurrentProgramInfo
								.addInterfaceTable(interfaceTable);
					}
				}

			}
			// Configuration entries are name and value attribute pairs; numeric ones go through
			// Integer.parseInt, so a bad value throws out of setConfigParms.
			if (xiNode.getName().equals(
					ExpandedName.makeName("ConcurrentProgramConfiguration"))) {
				for (Iterator nodeIt = xiNode.getChildren(); nodeIt.hasNext();) {
					XiNode node = (XiNode) nodeIt.next();
					// setting pre-setups.
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ConcurrentProgramId")) {
						this.concurrentProgramInfo.setConcurrentProgramId(Integer
								.parseInt(node.getAttributeStringValue(ExpandedName
										.makeName("value"))));
					}
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ConcurrentProgramName")) {
						this.concurrentProgramInfo
								.setConcurrentProgramName(node
										.getAttributeStringValue(ExpandedName
												.makeName("value")));
					}

					// setting pre-setups.
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("UserId")) {
						this.concurrentProgramInfo
								.setUserId(Integer.parseInt(node.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("UserName")) {
						this.concurrentProgramInfo
								.setUserName(node.getAttributeStringValue(ExpandedName.makeName("value")));
					}
					
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ApplicationId")) {
						this.concurrentProgramInfo
								.setApplicationId(Integer.parseInt(node.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ApplicationName")) {
						this.concurrentProgramInfo
								.setApplicationName(node.getAttributeStringValue(ExpandedName.makeName("value")));
					}
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("Language")) {
						this.concurrentProgramInfo
								.setLanguage(node.getAttributeStringValue(ExpandedName.makeName("value")));
					}
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("Nls_language")) {
						this.concurrentProgramInfo
								.setNls_language(node.getAttributeStringValue(ExpandedName.makeName("value")));
					}

					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("Nls_territory")) {
						this.concurrentProgramInfo
								.setNls_territory(node.getAttributeStringValue(ExpandedName.makeName("value")));
					}
					
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ResponsibilityName")) {
						this.concurrentProgramInfo
								.setResponsibilityName(node.getAttributeStringValue(ExpandedName.makeName("value")));
					}
					
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ResponsibilityId")) {
						this.concurrentProgramInfo
								.setResponsibilityId(Integer.parseInt(node.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ClassId")) {
						this.concurrentProgramInfo
								.setClassID(Integer.parseInt(node.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					
					if (node.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ResponsibilityApplicationId")) {
						this.concurrentProgramInfo
								.setResp_appl_id(Integer.parseInt(node.getAttributeStringValue(ExpandedName.makeName("value"))));
					}				
				}
			}

		}
	}

}
