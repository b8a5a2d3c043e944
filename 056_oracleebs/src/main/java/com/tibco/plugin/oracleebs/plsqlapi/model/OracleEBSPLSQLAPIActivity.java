/*
 * Describes an Oracle PL/SQL call in configuration, builds the activity's XML input and output
 * schemas from that description, and runs the call once for each input document. setConfigParms
 * turns the argument descriptions (prerequisite procedures, then either the wrapper or the main
 * API arguments) into input and output schemas. init parses the same configuration into a PLSQLAPI
 * model through getAPIInfo, then resolves the shared connection resource into a connection pool
 * and reads the call timeout. eval relies on the plsqlAPI, connectionPool,
 * sharedResourceConfigXiNode and callProcTimeout fields set there, so it only works after init. On
 * each call it borrows a connection, has OracleEBSPLSQLAPIUtil build and bind the call, copies the
 * out values into the output document, commits or rolls back, writes a log record and frees the
 * connection.
 */
package com.tibco.plugin.oracleebs.plsqlapi.model;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginExceptionsLoader;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginSQLException;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginTimeoutException;
import com.tibco.plugin.oracleebs.log.OracleEBSLogRecord;
import com.tibco.plugin.oracleebs.log.OracleEBSLogTable;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PLSQLAPI;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Type;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.TypeAttribute;
import com.tibco.plugin.oracleebs.plsqlapi.util.OracleEBSPLSQLAPIUtil;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolManager;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Connects to the Oracle DB and executes the PL/SQL API, takes
 * input, runs API and returns the output/errors.
 */
public class OracleEBSPLSQLAPIActivity extends Activity implements
		OracleEBSDataConstants {

	// Input & Output class type for activity
	private SmElement outputClass = null;
	private SmElement inputClass = null;
	/**
	 * Obtained from the pool manager in initConnection using the shared connection's URL,
	 * credentials, retry settings and limits. eval borrows one connection from it per call and
	 * always frees it in its finally block.
	 */
	private OracleEBSConnectionPool connectionPool;
	// The plugin user name, for OracleEBS plugin.
	protected String user = null;
	// The password of the plugin user, for OracleEBS plugin.
	protected String password = null;
	/**
	 * Taken from the SharedConnection setting with surrounding spaces trimmed, and turned into a
	 * repository URI to load the shared resource document.
	 */
	private String sharedResourceName;
	private XiNode sharedResourceXiNode;
	/**
	 * The config child of the shared resource after global variables are resolved. initConnection
	 * reads the database settings from it, getUserNameAndPassword reads the credentials, and each
	 * eval reads APPSUser from it again.
	 */
	protected XiNode sharedResourceConfigXiNode;

	/**
	 * Rebuilt at the start of every eval from the wrapper flag and the upper-cased APPS user, so
	 * each call sees the current model.
	 */
	private OracleEBSPLSQLAPIUtil util;
	/**
	 * The parsed call model built by getAPIInfo during init: prerequisite procedures, the main
	 * API, and a wrapper procedure when HasWrapper is true.
	 */
	protected PLSQLAPI plsqlAPI;
	/**
	 * Overwritten on every eval with the statement text the util builds. It is kept only between
	 * building the call and preparing it.
	 */
	private String callSQL = "";
	/**
	 * Passed to setQueryTimeout, so JDBC takes it as seconds. It is parsed from
	 * CallProcedureTimeout in init.
	 */
	private int callProcTimeout;

	/**
	 * Only drops this activity's reference to the pool. It does not close the pool or any
	 * connection in it.
	 */
	public void destroy() throws Exception {
		connectionPool = null;
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * Declares the four fault schemas the activity can raise, in a fixed order, each fetched from
	 * the shared exceptions loader.
	 */
	public SmElement[] getErrorClasses() {
		SmElement[] errors = new SmElement[4];
		errors[0] = OracleEBSPluginExceptionsLoader.getInstance()
				.getOracleEBSPluginAQConnectionException();
		errors[1] = OracleEBSPluginExceptionsLoader.getInstance()
				.getOracleEBSPluginConnectionNotFoundException();
		errors[2] = OracleEBSPluginExceptionsLoader.getInstance()
				.getOracleEBSPluginSQLException();
		errors[3] = OracleEBSPluginExceptionsLoader.getInstance()
				.getOracleEBSPluginTimeoutException();
		return errors;
	}

	/**
	 * The model must be built before the connection is set up, and both read configParms. A
	 * CallProcedureTimeout value that is not an integer makes parseInt throw NumberFormatException
	 * instead of an ActivityException.
	 */
	public void init(ActivityContext activityContext)
			throws ActivityException {
		plsqlAPI = getAPIInfo();
		initConnection();
		XiNode apiCallProcTimeoutXiNode = XiChild.getChild(configParms,
				ExpandedName.makeName("CallProcedureTimeout"));
		callProcTimeout = Integer.parseInt(apiCallProcTimeoutXiNode
				.getStringValue());
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200001");
	}

	/**
	 * Loads the shared connection resource from the repository, resolves its global variables,
	 * reads the credentials and connection settings, and fetches a pool that matches them.
	 */
	private void initConnection() throws OracleEBSPluginException {
		ObjectProvider objectProvider = repoAgent.getObjectProvider();
		sharedResourceName = XiChild.getString(configParms,
				ExpandedName.makeName("SharedConnection")).trim();
		try {
			// The factory lets the object provider load sharedoracleebs resources as XiNode
			// documents. Registration is attempted on every init, so a second attempt ending in
			// NotAllowedException is expected.
			objectProvider.registerFactory(
					"sharedoracleebs", XiNode.class
							.getName(), new SharedResourceObjectFactory(),
					false);
		} catch (NotAllowedException e) {
			// ignore if factory is already registered
		}
		try {
			// Any failure to load the resource is logged and rethrown as a plugin exception with
			// code BW-ORACLEEBS-100013, which stops init.
			sharedResourceXiNode = (XiNode) objectProvider
					.getObject(repoAgent.getRepoURI(sharedResourceName),
							XiNode.class, false);
		} catch (Exception e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e
					.getMessage());
			throw new OracleEBSPluginException(
					"BW-ORACLEEBS-100013", e);
		}
		sharedResourceConfigXiNode = XiChild.getChild(sharedResourceXiNode,
				ExpandedName.makeName("config"));
		String projectId = objectProvider.getProjectId(repoAgent
				.getVFileFactory());

		// Global variables are resolved before any value is read, so every setting below, and the
		// credentials, use the substituted values.
		sharedResourceConfigXiNode = GlobalVariablesUtils
				.resolveGlobalVariables(sharedResourceConfigXiNode,
						objectProvider, projectId);
		// Must run after the resolution above, because it reads user and password from the
		// resolved config node.
		getUserNameAndPassword();
		String dataUrl = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("DatabaseURL"));
		// Each numeric setting is parsed with Integer.valueOf, so an empty or non-numeric value
		// throws NumberFormatException out of init.
		int reTryCount = Integer.valueOf(XiChild.getString(
				sharedResourceConfigXiNode, ExpandedName
						.makeName("ReTryCount"))).intValue();
		int timeInterval = Integer.valueOf(XiChild.getString(
				sharedResourceConfigXiNode, ExpandedName
						.makeName("TimeInterval"))).intValue();
		int maxConnection = Integer.valueOf(XiChild.getString(
				sharedResourceConfigXiNode, ExpandedName
						.makeName("MaxConnection")))
				.intValue();
		int loginTimeout = Integer
				.valueOf(
						XiChild
								.getString(
										sharedResourceConfigXiNode,
										ExpandedName
												.makeName("LoginTimeout")))
				.intValue();
		connectionPool = OracleEBSConnectionPoolManager.getInstance()
				.getConnectionPool(dataUrl, user, password, reTryCount,
						timeInterval, maxConnection, loginTimeout);
	}

	/**
	 * Assigns the field and also returns it, so init's assignment stores the same object.
	 * Prerequisite procedures come first, then the main API, then the optional wrapper. Every
	 * parse or model-building failure in the prerequisite block becomes an
	 * OracleEBSPluginException with code BW-ORACLEEBS-100013 that carries only the message.
	 */
	private PLSQLAPI getAPIInfo() throws OracleEBSPluginException {
		plsqlAPI = new PLSQLAPI();
		try {
			// set prerequisite's API info
			XiNode preTable = XiChild.getChild(configParms, ExpandedName
					.makeName("Prerequisite"));
			if (preTable != null) {
				List<PreProcedure> list = new ArrayList<PreProcedure>();
				// Each child of Prerequisite is one table row. Its PrerequisiteArguments column
				// holds the argument description as XML text rather than as child nodes.
				Iterator<XiNode> it = preTable.getChildren();
				while (it.hasNext()) {
					XiNode oneRow = it.next();
					PreProcedure p = null;
					Iterator<XiNode> columnIterator = oneRow.getChildren();
					while (columnIterator.hasNext()) {
						XiNode oneColumn = columnIterator.next();
						if (oneColumn.getName().toString().equals(
								"PrerequisiteArguments")) {
							String argumentsText = oneColumn.getStringValue();
							StringReader reader = new StringReader(
									argumentsText);
							InputSource source = new InputSource(reader);
							// The text is parsed into a document, and its first child is the root
							// whose children are the arguments.
							XiNode arguments = XiParserFactory.newInstance()
									.parse(source).getFirstChild();
							// The util builds the PreProcedure from that root. Its arguments and
							// return value are then filled with the same helpers the main API
							// uses.
							p = OracleEBSPLSQLAPIUtil.getProcedureAt(arguments);
							p.setArgumentList(getArguments(arguments));
							p.setReturnArgument(getReturnArgument(arguments));
						}
					}
					list.add(p);
				}
				plsqlAPI.setPrerequisiteAPI(list);
			}
		} catch (SAXException e) {
			e.printStackTrace();
			throw new OracleEBSPluginException("BW-ORACLEEBS-100013", e
					.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new OracleEBSPluginException("BW-ORACLEEBS-100013", e
					.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new OracleEBSPluginException("BW-ORACLEEBS-100013", e
					.getMessage());
		}
		// The Procedure is attached to the model before it is filled. The setters below change the
		// same object the model already holds.
		Procedure ebsProcedure = new Procedure();
		plsqlAPI.setEbsAPI(ebsProcedure);
		XiNode apiPackageNameXiNode = XiChild.getChild(configParms,
				ExpandedName.makeName("APIPackageName"));
		XiNode apiProcedureNameXiNode = XiChild.getChild(configParms,
				ExpandedName.makeName("APIProcedureName"));
		ebsProcedure.setPackageName(apiPackageNameXiNode.getStringValue());
		ebsProcedure.setProcedureName(apiProcedureNameXiNode.getStringValue());
		// get ebs api's arguments
		XiNode apiNode = XiChild.getChild(configParms, ExpandedName
				.makeName("APIArguments"));
		// APIArguments is read once for the ordered argument list and once more for the return
		// value. Each read builds its own Argument objects.
		List<Argument> apiArguments = this.getArguments(apiNode);
		ebsProcedure.setArgumentList(apiArguments);
		ebsProcedure.setReturnArgument(getReturnArgument(apiNode));
		// if there is wrapper API
		XiNode hasWraper = XiChild.getChild(configParms, ExpandedName
				.makeName("HasWrapper"));
		// A wrapper is used only when a HasWrapper node exists and its text equals true in any
		// case. If the node is missing, the model has no wrapper.
		if (hasWraper != null && "true".equalsIgnoreCase(hasWraper.getStringValue())) {
			plsqlAPI.setHasWrapper(true);
			Procedure wrapperProcedure = new Procedure();
			plsqlAPI.setWrapperAPI(wrapperProcedure);
			XiNode wrapperPackageName = XiChild.getChild(configParms,
					ExpandedName.makeName("WrapperPackageName"));
			XiNode wrapperProcedureName = XiChild.getChild(configParms,
					ExpandedName.makeName("WrapperProcedureName"));
			wrapperProcedure.setPackageName(wrapperPackageName
					.getStringValue());
			wrapperProcedure.setProcedureName(wrapperProcedureName
					.getStringValue());
			// get wrapper api's arguments
			XiNode wrapperNode = XiChild.getChild(configParms, ExpandedName
					.makeName("WrapperArgumens"));
			List<Argument> wrapperArgumentList = this.getArguments(wrapperNode);
			wrapperProcedure.setArgumentList(wrapperArgumentList);
			wrapperProcedure.setReturnArgument(getReturnArgument(wrapperNode));
		} else {
			plsqlAPI.setHasWrapper(false);
		}
		return plsqlAPI;
	}

	/**
	 * Drops the function return pseudo-argument (sequence 0 named RETURN in any case) and sorts
	 * the rest using Argument's own compareTo. For example, children RETURN (0), P_B and P_A leave
	 * only P_B and P_A, reordered by that comparison. A node with no children gives an empty list.
	 */
	private List<Argument> getArguments(XiNode node) {
		List<Argument> argumentList = new ArrayList<Argument>();
		List<Argument> arguments = buildArguments(node);
		Iterator<Argument> iterator = arguments.iterator();
		while (iterator.hasNext()) {
			Argument argument = iterator.next();
			// Function Argument Sequence 0 is for return value
			if ((argument.getSequence() == 0)
					&& (argument.getName().equalsIgnoreCase("RETURN"))) {
				continue;
			} else {
				argumentList.add(argument);
			}
		}
		Collections.sort(argumentList);
		return argumentList;
	}

	/**
	 * Gives the first argument with sequence 0 and the name RETURN, or null when there is none, as
	 * for a procedure with no return value.
	 */
	private Argument getReturnArgument(XiNode node) {
		List<Argument> arguments = buildArguments(node);
		Iterator<Argument> iterator = arguments.iterator();
		while (iterator.hasNext()) {
			Argument argument = iterator.next();
			// Function Argument Sequence 0 is for return value
			if ((argument.getSequence() == 0)
					&& (argument.getName().equalsIgnoreCase("RETURN"))) {
				return argument;
			}
		}
		return null;
	}

	/**
	 * Turns each child of the node into an Argument, using the attributes name, typeName,
	 * DATA_TYPE, IN_OUT and sequeue. The sequeue value is parsed as an integer, so a missing or
	 * non-numeric value throws NumberFormatException.
	 */
	private List<Argument> buildArguments(XiNode node) {
		List<Argument> argumentList = new ArrayList<Argument>();
		if (node.hasChildNodes()) {
			Iterator children = XiChild.getIterator(node);
			while (children.hasNext()) {
				XiNode child = (XiNode) children.next();
				String name = child.getAttributeStringValue(ExpandedName
						.makeName("name"));
				String typeName = child.getAttributeStringValue(ExpandedName
						.makeName("typeName"));
				String dataType = child.getAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"));
				String direction = child.getAttributeStringValue(ExpandedName
						.makeName("IN_OUT"));
				String sequence = child.getAttributeStringValue(ExpandedName
						.makeName("sequeue"));
				Argument argument = new Argument();
				argument.setName(name);
				argument.setInOut(Argument.IN_OUT.getInOutByName(direction));
				// DATA_TYPE is set here first. The base-type branch below may then replace it with
				// the type derived from typeName.
				argument.setSequence(Integer.valueOf(sequence).intValue());
				argument.setDataType(Argument.DATA_TYPE
						.getDataTypeByName(dataType));
				argument.setTypeName(typeName);
				// The base-type check comes first, so a base typeName wins over any DATA_TYPE.
				// Record and table types get a Type tree built by recursion. Any other DATA_TYPE
				// keeps only the mapped data type and has no type details.
				if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
					argument.setDataType(Argument.DATA_TYPE
							.getDataTypeByName(typeName));
				} else if (dataType.equalsIgnoreCase("PL/SQL RECORD")
						|| dataType.equalsIgnoreCase("OBJECT")) {
					Type typeDetails = new Type();
					typeDetails.setName(typeName);
					argument.setTypeDetails(typeDetails);
					this.handleObjectType(child, typeDetails);
				} else if (dataType.equalsIgnoreCase("PL/SQL TABLE")
						|| dataType.equalsIgnoreCase("TABLE")) {
					Type typeDetails = new Type();
					typeDetails.setName(typeName);
					argument.setTypeDetails(typeDetails);
					this.handleTableType(child, typeDetails);
				}
				argumentList.add(argument);
			}
		}
		return argumentList;
	}

	/**
	 * Marks the type as a collection and numbers it from the node's sequeue attribute. The node's
	 * first child names the element type (stored as the referenced name), and that child's
	 * children become the attributes. With no first child the node itself is examined; it has no
	 * children, so the attribute list stays empty.
	 */
	private void handleTableType(XiNode xiNode, Type type) {
		List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
		type.setAttributeList(attributeList);
		type.setTypeCode(Type.TYPECODE.COLLECTION);
		String typeSequence = xiNode.getAttributeStringValue(ExpandedName
				.makeName("sequeue"));
		type.setAttributeNumber(Integer.valueOf(typeSequence).intValue());
		XiNode subNode = xiNode.getFirstChild();
		if (subNode != null) {
			type.setReferencedName(subNode.getName().localName);
		} else {
			subNode = xiNode;
		}
		if (subNode.hasChildNodes()) {
			Iterator children = subNode.getChildren();
			while (children.hasNext()) {
				XiNode child = (XiNode) children.next();
				String name = child.getAttributeStringValue(ExpandedName
						.makeName("name"));
				String typeName = child.getAttributeStringValue(ExpandedName
						.makeName("typeName"));
				String dataType = child.getAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"));
				String sequence = child.getAttributeStringValue(ExpandedName
						.makeName("sequeue"));
				// The attribute is added to the list before its type is filled. An attribute whose
				// type is neither base, record nor table keeps only its name and number.
				TypeAttribute typeAttributes = new TypeAttribute();
				typeAttributes.setAttributeName(name);
				typeAttributes.setAttributeNo(Integer.valueOf(sequence)
						.intValue());
				attributeList.add(typeAttributes);
				if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE
							.getDataTypeByName(typeName));
					typeAttributes.setAttributeTypeName(typeName);
				} else if (dataType.equalsIgnoreCase("PL/SQL RECORD")
						|| dataType.equalsIgnoreCase("OBJECT")) {
					// Both PL/SQL RECORD and OBJECT are stored as PLSQL_RECORD, and the nested
					// Type is filled by recursing into the child.
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE.PLSQL_RECORD);
					typeAttributes.setAttributeTypeName(typeName);
					Type attributeType = new Type();
					attributeType.setName(typeName);
					typeAttributes.setType(attributeType);
					this.handleObjectType(child, attributeType);
				} else if (dataType.equalsIgnoreCase("PL/SQL TABLE")
						|| dataType.equalsIgnoreCase("TABLE")) {
					// Both PL/SQL TABLE and TABLE are stored as PLSQL_TABLE, and the nested
					// collection recurses through this same method.
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE.PLSQL_TABLE);
					typeAttributes.setAttributeTypeName(typeName);
					Type attributeType = new Type();
					attributeType.setName(typeName);
					typeAttributes.setType(attributeType);
					this.handleTableType(child, attributeType);
				}
			}
		}
	}

	/**
	 * Builds the attributes of a record or object type directly from the node's own children. This
	 * differs from handleTableType, which first steps into one element-type child. Nested records
	 * and tables recurse, so the depth of the Type tree follows the depth of the XML.
	 */
	private void handleObjectType(XiNode xiNode, Type type) {
		List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
		type.setAttributeList(attributeList);
		type.setTypeCode(Type.TYPECODE.OBJECT);
		String typeSequence = xiNode.getAttributeStringValue(ExpandedName
				.makeName("sequeue"));
		type.setAttributeNumber(Integer.valueOf(typeSequence).intValue());
		if (xiNode.hasChildNodes()) {
			Iterator children = xiNode.getChildren();
			while (children.hasNext()) {
				XiNode child = (XiNode) children.next();
				String name = child.getAttributeStringValue(ExpandedName
						.makeName("name"));
				String typeName = child.getAttributeStringValue(ExpandedName
						.makeName("typeName"));
				String dataType = child.getAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"));
				String sequence = child.getAttributeStringValue(ExpandedName
						.makeName("sequeue"));
				TypeAttribute typeAttributes = new TypeAttribute();
				typeAttributes.setAttributeName(name);
				typeAttributes.setAttributeNo(Integer.valueOf(sequence)
						.intValue());
				attributeList.add(typeAttributes);
				if (OracleEBSPLSQLAPIUtil.isBaseType(typeName)) {
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE
							.getDataTypeByName(typeName));
					typeAttributes.setAttributeTypeName(typeName);
				} else if (dataType.equalsIgnoreCase("PL/SQL RECORD")
						|| dataType.equalsIgnoreCase("OBJECT")) {
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE.PLSQL_RECORD);
					typeAttributes.setAttributeTypeName(typeName);
					Type attributeType = new Type();
					attributeType.setName(typeName);
					typeAttributes.setType(attributeType);
					this.handleObjectType(child, attributeType);
				} else if (dataType.equalsIgnoreCase("PL/SQL TABLE")
						|| dataType.equalsIgnoreCase("TABLE")) {
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE.PLSQL_TABLE);
					typeAttributes.setAttributeTypeName(typeName);
					Type attributeType = new Type();
					attributeType.setName(typeName);
					typeAttributes.setType(attributeType);
					this.handleTableType(child, attributeType);
				}
			}
		}
	}

	/**
	 * Rebuilds both schemas from scratch every time it is called. The input PLSQLAPI element holds
	 * the arguments directly, while the output PLSQLAPI element nests them under Arguments,
	 * followed by Error_Messages. For example, an IN/OUT P_ID becomes PLSQLAPI/P_ID in the input
	 * and PLSQLAPI/Arguments/P_ID in the output.
	 */
	public void setConfigParms(XiNode xiNode, RepoAgent repoAgent,
			ProcessDefinitionContext processDefinitionContext)
			throws ActivityException {
		super.setConfigParms(xiNode, repoAgent);

		outputClass = null;
		inputClass = null;
		// WrapperArgumens takes precedence whenever that node exists, whatever HasWrapper says.
		// getAPIInfo, by contrast, uses the HasWrapper flag.
		XiNode parametersNode = XiChild.getChild(configParms, ExpandedName
				.makeName("WrapperArgumens"));
		if (parametersNode == null) {
			parametersNode = XiChild.getChild(configParms, ExpandedName
					.makeName("APIArguments"));
		}
		MutableSchema outMutableschema = SmFactory.newInstance()
				.createMutableSchema();

		MutableType outMutabletype = MutableSupport.createType(
				outMutableschema, "PLSQLAPI");
		outputClass = MutableSupport.createElement(outMutableschema, "PLSQLAPI",
				outMutabletype);

		MutableType outputMutaType = MutableSupport.createType(
				outMutableschema, "Arguments");
		MutableSupport
				.addOptionalLocalElement(outMutabletype, "Arguments", outputMutaType);

		MutableSchema inMutableschema = SmFactory.newInstance()
				.createMutableSchema();
		MutableType inMutabletype = MutableSupport.createType(inMutableschema,
				"PLSQLAPI");
		inputClass = MutableSupport.createElement(inMutableschema, "PLSQLAPI",
				inMutabletype);

		// Each prerequisite gets its own child element named after its root's name attribute, both
		// under the output Arguments and directly under the input PLSQLAPI. Its parameters are
		// placed inside that child, so they cannot clash with the main API's parameter names.
		XiNode preTable = XiChild.getChild(xiNode, ExpandedName
				.makeName("Prerequisite"));
		if (preTable != null) {
			Iterator<XiNode> it = preTable.getChildren();
			while (it.hasNext()) {
				XiNode child = it.next();
				Iterator<XiNode> columnIterator = child.getChildren();
				while (columnIterator.hasNext()) {
					XiNode column = columnIterator.next();
					if (column.getName().toString().equals("PrerequisiteArguments")) {
						String argumentsText = column.getStringValue();
						StringReader reader = new StringReader(argumentsText);
						InputSource source = new InputSource(reader);
						try {
							XiNode arguments = XiParserFactory.newInstance()
									.parse(source).getFirstChild();
							String plsqlName = arguments
									.getAttributeStringValue(ExpandedName
											.makeName("name"));
							MutableType outputItemType = MutableSupport
									.createType(outMutableschema, plsqlName);
							MutableSupport.addOptionalLocalElement(
									outputMutaType, plsqlName, outputItemType);
							MutableType inItemType = MutableSupport
									.createType(inMutableschema, plsqlName);
							MutableSupport.addOptionalLocalElement(
									inMutabletype, plsqlName, inItemType);
							setPLSQLAPIParms(arguments, inMutableschema,
									inItemType, outMutableschema,
									outputItemType);
						} catch (SAXException e) {
						} catch (IOException e) {
							e.printStackTrace();
							OracleEBSLogUtil.trace(
									"BW-ORACLEEBS-300001",
									e.getMessage());
						}
					}
				}
			}
		}

		// The main parameters are appended after all prerequisite groups. A missing node or one
		// with no children adds nothing.
		if (parametersNode != null && parametersNode.hasChildNodes()) {
			setPLSQLAPIParms(parametersNode, inMutableschema, inMutabletype,
					outMutableschema, outputMutaType);
		}

		// Error_Messages is always added last, as an optional element holding any number of string
		// item entries.
		MutableType errMutaType = MutableSupport.createType(outMutableschema,
				"Error_Messages");
		MutableSupport
				.addOptionalLocalElement(outMutabletype,
						"Error_Messages",
						errMutaType);
		MutableSupport.addRepeatingLocalElement(errMutaType,
				"item", XSDL.STRING);
	}

	/**
	 * Sorts each argument into the input type, the output type, or both, by IN_OUT. IN goes to
	 * input, OUT to output, IN/OUT to both, and any other direction to neither. Record arguments
	 * become a nested type whose fields go through addElement. Table arguments become a nested
	 * type with a repeating item. All other arguments are mapped as scalars.
	 */
	protected void setPLSQLAPIParms(XiNode parametersNode,
			MutableSchema inMutableschema, MutableType inMutabletype,
			MutableSchema outMutableschema, MutableType outputMutaType)
			throws OracleEBSPluginException {
		Iterator<XiNode> children = parametersNode.getChildren();
		while (children.hasNext()) {
			XiNode childNode = children.next();
			String name = childNode.getAttributeStringValue(ExpandedName
					.makeName("name"));
			String dataType = childNode.getAttributeStringValue(ExpandedName
					.makeName("DATA_TYPE"));
			String typeName = childNode.getAttributeStringValue(ExpandedName
					.makeName("typeName"));
			String direction = childNode.getAttributeStringValue(ExpandedName
					.makeName("IN_OUT"));
			// When DATA_TYPE is absent, typeName is used in its place. For example, typeName
			// VARCHAR2 with no DATA_TYPE is mapped as a VARCHAR2 scalar.
			if (dataType == null && typeName != null)
				dataType = typeName;
			if ("OBJECT".equalsIgnoreCase(dataType)
					|| "PL/SQL RECORD".equalsIgnoreCase(dataType)) {
				if ("IN".equalsIgnoreCase(direction)
						|| "IN/OUT".equalsIgnoreCase(direction)) {
					MutableType inTempType = MutableSupport.createType(
							inMutableschema, name);
					MutableSupport.addOptionalLocalElement(inMutabletype, name,
							inTempType);
					if (childNode.hasChildNodes()) {
						Iterator tmpIterator = childNode.getChildren();
						while (tmpIterator.hasNext()) {
							XiNode tmpNode = (XiNode) tmpIterator.next();
							String childName = tmpNode
									.getAttributeStringValue(ExpandedName
											.makeName("name"));
							String childType = tmpNode
									.getAttributeStringValue(ExpandedName
											.makeName("DATA_TYPE"));
							addElement(tmpNode, inTempType, childName, childType);
						}
					}
				}
				if ("OUT".equalsIgnoreCase(direction)
						|| "IN/OUT".equalsIgnoreCase(direction)) {
					MutableType outTempType = MutableSupport.createType(
							outMutableschema, name);
					MutableSupport.addOptionalLocalElement(outputMutaType,
							name, outTempType);
					if (childNode.hasChildNodes()) {
						Iterator tmpIterator = childNode.getChildren();
						while (tmpIterator.hasNext()) {
							XiNode tmpNode = (XiNode) tmpIterator.next();
							String childName = tmpNode
									.getAttributeStringValue(ExpandedName
											.makeName("name"));
							String childType = tmpNode
									.getAttributeStringValue(ExpandedName
											.makeName("DATA_TYPE"));
							addElement(tmpNode, outTempType, childName,
									childType);
						}
					}
				}
			} else if ("TABLE".equalsIgnoreCase(dataType)
					|| "PL/SQL TABLE".equalsIgnoreCase(dataType)) {
				if ("IN".equalsIgnoreCase(direction)
						|| "IN/OUT".equalsIgnoreCase(direction)) {
					MutableType inTempType = MutableSupport.createType(
							inMutableschema, name);
					MutableSupport.addOptionalLocalElement(inMutabletype, name,
							inTempType);
					if (childNode.hasChildNodes()) {
						Iterator tmpIterator = childNode.getChildren();
						// Only the first child decides the item shape. A first child whose name is
						// null is skipped once, and the next one is used instead.
						XiNode typeNode = (XiNode) tmpIterator.next();
						if (typeNode.getName() == null) {
							typeNode = (XiNode) tmpIterator.next();
						}
						String typeNodeName = typeNode.getName().localName;
						// An attribute child means a table of one scalar column. It becomes a
						// single repeating element named by that attribute, for example a
						// repeating double for a NUMBER column.
						if (typeNodeName.equalsIgnoreCase("attribute")) {
							String childName = typeNode
									.getAttributeStringValue(ExpandedName
											.makeName("name"));
							String childType = typeNode
									.getAttributeStringValue(ExpandedName
											.makeName("DATA_TYPE"));
							addRepeatingElement(typeNode, inTempType,
									childName, childType);
						} else {
							// Any other child names a record row type. It becomes a repeating
							// element of that name whose fields are the row's children, for
							// example T/ITEM_REC repeated, each with its own fields.
							MutableType itemTempType = MutableSupport
									.createType(inMutableschema, typeNodeName);
							MutableSupport.addRepeatingLocalElement(inTempType,
									typeNodeName, itemTempType);
							Iterator itemIterator = typeNode.getChildren();
							while (itemIterator.hasNext()) {
								XiNode tmpNode = (XiNode) itemIterator.next();
								String childName = tmpNode
										.getAttributeStringValue(ExpandedName
												.makeName("name"));
								String childType = tmpNode
										.getAttributeStringValue(ExpandedName
												.makeName("DATA_TYPE"));
								addElement(tmpNode, itemTempType, childName,
										childType);
							}
						}
					}
				}
				if ("OUT".equalsIgnoreCase(direction)
						|| "IN/OUT".equalsIgnoreCase(direction)) {
					MutableType outTempType = MutableSupport.createType(
							outMutableschema, name);
					MutableSupport.addOptionalLocalElement(outputMutaType,
							name, outTempType);
					if (childNode.hasChildNodes()) {
						Iterator tmpIterator = childNode.getChildren();
						XiNode typeNode = (XiNode) tmpIterator.next();
						if (typeNode.getName() == null) {
							typeNode = (XiNode) tmpIterator.next();
						}
						String typeNodeName = typeNode.getName().localName;
						if (typeNodeName.equalsIgnoreCase("attribute")) {
							String childName = typeNode
									.getAttributeStringValue(ExpandedName
											.makeName("name"));
							String childType = typeNode
									.getAttributeStringValue(ExpandedName
											.makeName("DATA_TYPE"));
							addRepeatingElement(typeNode, outTempType,
									childName, childType);
						} else {
							MutableType itemTempType = MutableSupport
									.createType(outMutableschema, typeNodeName);
							MutableSupport.addRepeatingLocalElement(
									outTempType, typeNodeName, itemTempType);
							Iterator itemIterator = typeNode.getChildren();
							while (itemIterator.hasNext()) {
								XiNode tmpNode = (XiNode) itemIterator.next();
								String childName = tmpNode
										.getAttributeStringValue(ExpandedName
												.makeName("name"));
								String childType = tmpNode
										.getAttributeStringValue(ExpandedName
												.makeName("DATA_TYPE"));
								addElement(tmpNode, itemTempType, childName,
										childType);
							}
						}
					}
				}
			} else {
				// Only non-record and non-table types reach this branch, so addElement takes its
				// scalar paths and never reads the null node passed here.
				if ("IN".equalsIgnoreCase(direction)
						|| "IN/OUT".equalsIgnoreCase(direction)) {
					addElement(null, inMutabletype, name, dataType);
				}
				if ("OUT".equalsIgnoreCase(direction)
						|| "IN/OUT".equalsIgnoreCase(direction)) {
					addElement(null, outputMutaType, name, dataType);
				}
			}
		}
	}

	/**
	 * Adds one optional element to the given type. VARCHAR2 and CHAR map to string, NUMBER to
	 * double, and DATE to dateTime. Records and tables recurse. Any other type name, such as
	 * INTEGER, adds nothing at all.
	 */
	private void addElement(XiNode childNode, MutableType mutabletype,
			String name, String type) throws OracleEBSPluginException {
		if ("VARCHAR2".equalsIgnoreCase(type) || "CHAR".equalsIgnoreCase(type)) {
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					XSDL.STRING);
		} else if ("NUMBER".equalsIgnoreCase(type)) {
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					XSDL.DOUBLE);
		} else if ("DATE".equalsIgnoreCase(type)) {
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					XSDL.DATETIME);
		} else if ("OBJECT".equalsIgnoreCase(type)
				|| "PL/SQL RECORD".equalsIgnoreCase(type)) {
			// Nested record and table types are created in a new schema for each element, not in
			// the schema of the caller's type.
			MutableSchema inMutableschema = SmFactory.newInstance()
					.createMutableSchema();
			MutableType inTempType = MutableSupport.createType(
					inMutableschema, name);
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					inTempType);
			if (childNode.hasChildNodes()) {
				Iterator tmpIterator = childNode.getChildren();
				while (tmpIterator.hasNext()) {
					XiNode tmpNode = (XiNode) tmpIterator.next();
					String childName = tmpNode
							.getAttributeStringValue(ExpandedName
									.makeName("name"));
					String childType = tmpNode
							.getAttributeStringValue(ExpandedName
									.makeName("DATA_TYPE"));
					addElement(tmpNode, inTempType, childName, childType);
				}
			}
		} else if ("TABLE".equalsIgnoreCase(type)
				|| "PL/SQL TABLE".equalsIgnoreCase(type)) {
			MutableSchema inMutableschema = SmFactory.newInstance()
					.createMutableSchema();
			MutableType inTempType = MutableSupport.createType(
					inMutableschema, name);
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					inTempType);
			// The table item shape is chosen the same way as in setPLSQLAPIParms: a leading child
			// with a null name is skipped once, and an attribute child means a scalar column.
			if (childNode.hasChildNodes()) {
				Iterator tmpIterator = childNode.getChildren();
				XiNode typeNode = (XiNode) tmpIterator.next();
				if (typeNode.getName() == null) {
					typeNode = (XiNode) tmpIterator.next();
				}
				String typeNodeName = typeNode.getName().localName;
				if (typeNodeName.equalsIgnoreCase("attribute")) {
					String childName = typeNode
							.getAttributeStringValue(ExpandedName
									.makeName("name"));
					String childType = typeNode
							.getAttributeStringValue(ExpandedName
									.makeName("DATA_TYPE"));
					addRepeatingElement(typeNode, inTempType, childName,
							childType);
				} else {
					MutableType itemTempType = MutableSupport.createType(
							inMutableschema, typeNodeName);
					MutableSupport.addRepeatingLocalElement(inTempType,
							typeNodeName, itemTempType);
					Iterator itemIterator = typeNode.getChildren();
					while (itemIterator.hasNext()) {
						XiNode tmpNode = (XiNode) itemIterator.next();
						String childName = tmpNode
								.getAttributeStringValue(ExpandedName
										.makeName("name"));
						String childType = tmpNode
								.getAttributeStringValue(ExpandedName
										.makeName("DATA_TYPE"));
						addElement(tmpNode, itemTempType, childName, childType);
					}
				}
			}
		}
	}

	/**
	 * Works like addElement, but scalars are added as repeating elements. A record or table is
	 * added once as an optional element, and its record fields are added through this method, so
	 * each field repeats inside it.
	 */
	private void addRepeatingElement(XiNode childNode,
			MutableType mutabletype, String name, String type)
			throws OracleEBSPluginException {
		if ("VARCHAR2".equalsIgnoreCase(type) || "CHAR".equalsIgnoreCase(type)) {
			MutableSupport.addRepeatingLocalElement(mutabletype, name,
					XSDL.STRING);
		} else if ("NUMBER".equalsIgnoreCase(type)) {
			MutableSupport.addRepeatingLocalElement(mutabletype, name,
					XSDL.DOUBLE);
		} else if ("DATE".equalsIgnoreCase(type)) {
			MutableSupport.addRepeatingLocalElement(mutabletype, name,
					XSDL.DATETIME);
		} else if ("OBJECT".equalsIgnoreCase(type)
				|| "PL/SQL RECORD".equalsIgnoreCase(type)) {
			MutableSchema inMutableschema = SmFactory.newInstance()
					.createMutableSchema();
			MutableType inTempType = MutableSupport.createType(
					inMutableschema, name);
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					inTempType);
			if (childNode.hasChildNodes()) {
				Iterator tmpIterator = childNode.getChildren();
				while (tmpIterator.hasNext()) {
					XiNode tmpNode = (XiNode) tmpIterator.next();
					String childName = tmpNode
							.getAttributeStringValue(ExpandedName
									.makeName("name"));
					String childType = tmpNode
							.getAttributeStringValue(ExpandedName
									.makeName("DATA_TYPE"));
					addRepeatingElement(tmpNode, inTempType, childName,
							childType);
				}
			}
		} else if ("TABLE".equalsIgnoreCase(type)
				|| "PL/SQL TABLE".equalsIgnoreCase(type)) {
			MutableSchema inMutableschema = SmFactory.newInstance()
					.createMutableSchema();
			MutableType inTempType = MutableSupport.createType(
					inMutableschema, name);
			MutableSupport.addOptionalLocalElement(mutabletype, name,
					inTempType);
			if (childNode.hasChildNodes()) {
				Iterator tmpIterator = childNode.getChildren();
				XiNode typeNode = (XiNode) tmpIterator.next();
				if (typeNode.getName() == null) {
					typeNode = (XiNode) tmpIterator.next();
				}
				String typeNodeName = typeNode.getName().localName;
				if (typeNodeName.equalsIgnoreCase("attribute")) {
					String childName = typeNode
							.getAttributeStringValue(ExpandedName
									.makeName("name"));
					String childType = typeNode
							.getAttributeStringValue(ExpandedName
									.makeName("DATA_TYPE"));
					// A single scalar column of a nested table is added as one repeating element,
					// while record rows below go back through addElement.
					addRepeatingElement(typeNode, inTempType, childName,
							childType);
				} else {
					MutableType itemTempType = MutableSupport.createType(
							inMutableschema, typeNodeName);
					MutableSupport.addRepeatingLocalElement(inTempType,
							typeNodeName, itemTempType);
					Iterator itemIterator = typeNode.getChildren();
					while (itemIterator.hasNext()) {
						XiNode tmpNode = (XiNode) itemIterator.next();
						String childName = tmpNode
								.getAttributeStringValue(ExpandedName
										.makeName("name"));
						String childType = tmpNode
								.getAttributeStringValue(ExpandedName
										.makeName("DATA_TYPE"));
						addElement(tmpNode, itemTempType, childName, childType);
					}
				}
			}
		}
	}

	/**
	 * eval stores this value in each log record it writes.
	 */
	public String getLogType() {
		return OracleEBSLogRecord.TYPE_PLSQLAPI;
	}

	/**
	 * Implements the abstract method interface to process input and
	 * output(error).
	 * 
	 * @param processContext
	 * @param inputData
	 * @return XiNode - output document structure
	 * @throws com.tibco.pe.plugin.ActivityException
	 */
	public XiNode eval(ProcessContext processContext, XiNode inputData)
			throws ActivityException {
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200002",
				"PLSQL API");
		// The APPS user is upper-cased before it is handed to the util together with the wrapper
		// flag. The util is created again on every call.
		String appSchema = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName
						.makeName("APPSUser"));
		util = new OracleEBSPLSQLAPIUtil(this.plsqlAPI.isHasWrapper(),
				appSchema.toUpperCase());
		XiFactory factory = XiFactoryFactory.newInstance();
		// The result is a document whose single root is an element named after the output schema
		// element. setOutputParameters fills that root.
		XiNode returnData = factory.createDocument();
		XiNode outputData = factory.createElement(outputClass
				.getExpandedName());
		returnData.appendChild(outputData);

		OracleEBSLogRecord logRecord = new OracleEBSLogRecord();
		logRecord.setProcessId(processContext.getId());
		// The log name is always the main API's package.procedure, even when the wrapper is what
		// gets called.
		logRecord.setName(this.plsqlAPI.getEbsAPI().getPackageName() + "."
				+ this.plsqlAPI.getEbsAPI().getProcedureName());
		logRecord.setType(getLogType());

		Connection connection = null;
		boolean commitFlag = false;
		boolean committed = false;
		// If no connection can be borrowed, the call fails before any statement exists, so there
		// is nothing to roll back or free.
		try {
			connection = connectionPool.getConnection();
		} catch (SQLException e1) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100010", e1
					.getMessage());
			throw new OracleEBSPluginSQLException(
					e1,
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.getConnectionFailed"),
					e1.getMessage());
		}

		// The statement text comes from the model, the procedure actually called (the wrapper when
		// there is one), and the fixed package name from getPackageName.
		callSQL = util.getCallableSQL(plsqlAPI, this.getProcedureName(),
				this.getPackageName());
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200003");
		OracleCallableStatement statement = null;
		try {

			// The original autocommit setting is saved so the finally block can restore it.
			// Turning autocommit off lets one commit or rollback cover the whole call.
			commitFlag = connection.getAutoCommit();
			connection.setAutoCommit(false);
			statement = (OracleCallableStatement) connection
					.prepareCall(callSQL);

			OracleEBSLogUtil.trace("BW-ORACLEEBS-200004",
					callSQL);
			// Input values are bound before the timeout is set and the statement runs.
			util.setInputParameters(connection, statement, plsqlAPI, inputData);
			statement.setQueryTimeout(callProcTimeout);
			statement.execute();
			OracleEBSLogUtil.trace("BW-ORACLEEBS-200005");
			StringBuffer logBuffer = new StringBuffer();
			// The util copies the out values into the output root and appends a text trace of them
			// to logBuffer.
			util.setOutputParameters(statement, plsqlAPI, outputData, factory,
					logBuffer);
			// The stored description is cut to its first 3999 characters. A 5000-character buffer
			// keeps 3999 characters, and a 3999-character buffer is kept as it is.
			if (logBuffer.length() >= 4000) {
				logRecord.setDescription(logBuffer.substring(0, 3999));
			} else {
				logRecord.setDescription(logBuffer.toString());
			}
			connection.commit();
			// Set only after a successful commit. The finally block uses it to decide whether to
			// roll back.
			committed = true;
			logRecord.setStatus(OracleEBSLogRecord.STATUS_SUCCESS);
		} catch (SQLException e) {
			try {
				connection.rollback();
			} catch (Exception ex) {
				// A failed rollback is logged together with the stack trace of the original SQL
				// failure, and the original failure is still thrown below.
				OracleEBSLogUtil.trace("BW-ORACLEEBS-100010",
						ex.getMessage()
								+ "\n"
								+ OracleEBSPLSQLAPIUtil.stackTraceToString(e));
			}

			logRecord.setStatus(OracleEBSLogRecord.STATUS_ERROR);
			logRecord.setDescription(e.getMessage());
			OracleEBSLogUtil.debug("BW-ORACLEEBS-300001",
					"the input node is \n" + XiSerializer.serialize(inputData));
			if (outputData != null) {
				OracleEBSLogUtil.debug("BW-ORACLEEBS-300001",
						"the output node is \n"
								+ XiSerializer.serialize(outputData));
			}
			// Error code 1013 is reported as a timeout fault. Every other SQL error becomes the
			// generic SQL fault with code BW-ORACLEEBS-100010.
			if (e.getErrorCode() == 1013) {
				throw new OracleEBSPluginTimeoutException(
						e,
						AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.sqlStateExecutePhaseError"),
						AEResourceUtils
								.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.callPLSQLAPITimeout"));
			}
			OracleEBSLogUtil.debug("BW-ORACLEEBS-300001",
					e.getMessage() + "\n"
							+ OracleEBSPLSQLAPIUtil.stackTraceToString(e));
			throw new OracleEBSPluginSQLException(e,
					"BW-ORACLEEBS-100010", e.getMessage());
		} finally {

			// Runs on every path. Anything not committed is rolled back, which also covers a
			// second rollback after the catch block's own.
			if (!committed) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					OracleEBSLogUtil.trace("BW-ORACLEEBS-100013",
							e1.getMessage());
				}
			}
			// The log record goes through the same connection after the commit or rollback, while
			// autocommit is still off.
			OracleEBSLogTable logTable = new OracleEBSLogTable(connection);
			logTable.addLogRecord(logRecord);
			try {
				// Restoring the saved autocommit setting hands the connection back to the pool as
				// it was borrowed. A failure is only logged.
				connection.setAutoCommit(commitFlag);
			} catch (SQLException e1) {
				OracleEBSLogUtil.trace("BW-ORACLEEBS-100013",
						e1.getMessage());
			}
			try {
				// A failure to close the statement is only logged and does not replace the call's
				// result or its exception.
				if (statement != null) {
					statement.close();
					statement = null;
				}
			} catch (SQLException e) {
				statement = null;
				OracleEBSLogUtil.trace("BW-ORACLEEBS-100013",
						e.getMessage());
			} catch (Exception e) {
				statement = null;
				OracleEBSLogUtil.trace("BW-ORACLEEBS-100013",
						e.getMessage());
			}
			// Every connection borrowed above goes back to the pool, on success and on failure
			// alike.
			connectionPool.free(connection);
		}
		OracleEBSLogUtil.trace("BW-ORACLEEBS-200006");
		return returnData;
	}

	/**
	 * Gives package.procedure of the wrapper when the model has one, otherwise of the main API,
	 * for example PKG.PROC. eval passes this name to getCallableSQL.
	 */
	public String getProcedureName() {
		String name = "";
		if (this.plsqlAPI.isHasWrapper()) {
			Procedure procedure = this.plsqlAPI.getWrapperAPI();
			name = procedure.getPackageName() + "."
					+ procedure.getProcedureName();
		} else {
			Procedure procedure = this.plsqlAPI.getEbsAPI();
			name = procedure.getPackageName() + "."
					+ procedure.getProcedureName();
		}
		return name;
	}

	/**
	 * Reads PluginUser and PluginPassword from the resolved config. A password carrying the
	 * library's encryption prefix is decrypted, and any other value is used as it is. If
	 * decryption fails, the error is logged and password keeps its earlier value, which is null on
	 * the first call.
	 */
	public void getUserNameAndPassword() {
		user = XiChild.getString(sharedResourceConfigXiNode, ExpandedName
				.makeName("PluginUser"));
		String appspwd = XiChild.getString(sharedResourceConfigXiNode,
				ExpandedName.makeName("PluginPassword"));
		try {
			if (ObfuscationEngine.hasEncryptionPrefix(appspwd)) {
				password = new String(ObfuscationEngine.decrypt(appspwd));
			} else {
				password = appspwd;
			}
		} catch (AXSecurityException e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e
					.getMessage());
		}
	}

	/**
	 * Fixed package name that eval passes to getCallableSQL for every call.
	 */
	public String getPackageName() {
		return "TIB_BW_EBS_PKG";
	}
}
