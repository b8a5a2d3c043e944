/*
 * Runs a configured FQL query against Facebook and maps the XML reply into an activity output
 * shaped by the FQL schema. setConfigParms reads the FROM, SELECT and FQL_WHERE settings into
 * fields, then builds an input schema (optional whereClause, required token) and an output schema
 * whose repeating row holds one element per selected column. eval collects input values through
 * getFromInputNode, makes a fixed call or builds a URL-encoded SELECT ... FROM ... WHERE query,
 * and hands the reply to createNewOutputNode. Parsing turns the reply into a DOM, throws on an
 * error_response, then walks each row element and copies the selected columns, using the schema
 * particles to rebuild nested elements and attributes recursively. Schema building, query building
 * and parsing all read the fields set at configuration, so setConfigParms must run before eval.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.facebook.FBOauthException;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.api.FQLCustomQuery;
import com.tibco.plugin.facebook.schema.FBXsdParser;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds the configuration read once in setConfigParms; eval only reads these fields, so every call
 * uses the same table, column list and default filter.
 */
public class FBQueryActivity extends FBBaseActivity implements MessageCode {
	/**
	 * Collection served by a fixed public-info call in eval instead of a built query; its rows are
	 * parsed under the stream_post row name, like the stream table.
	 */
	private static final String PUBLIC_INFORMATION = "public_information";
	/**
	 * Name of the optional input element and also the key of the caller's filter in the map built
	 * by getFromInputNode.
	 */
	private static final String DYNA_WHERE_CLAUSE = "whereClause";
	/**
	 * Root element name of an error reply and the child holding its message; the root name is
	 * compared case-insensitively.
	 */
	private static final String FB_ERROR_RESPONSE = "error_response";
	private static final String FB_ERROR_MSG = "error_msg";
	/**
	 * Charset passed to URLEncoder when building the query string.
	 */
	private static final String URL_ENCODING = "UTF-8";
	/**
	 * Java charset alias used to turn the reply string into bytes for the DOM parser.
	 */
	private static final String STRING_BYTE_ENCODING = "UTF8";
	/**
	 * Table named by the FROM setting; also the element looked up in the FQL schema and the
	 * selector for the special cases in eval.
	 */
	private String collectionName;
	/**
	 * Comma-separated SELECT list; tokenized the same way when building the output schema and when
	 * parsing, so output column order follows it.
	 */
	private String selectClause;
	/**
	 * Default WHERE text, used when the input supplies no filter longer than five characters.
	 */
	private String whereClause;

	private static final long serialVersionUID = -2539032106012973229L;

	/**
	 * Declares Input with an optional whereClause string and a required token string;
	 * getFromInputNode reads these two under the same names, storing token as accessToken.
	 */
	private void createInputType(XiNode configParams,
			MutableSchema inputSchema) {
		MutableType inputType = MutableSupport
				.createType(inputSchema, "Input");

		MutableSupport.addOptionalLocalElement(inputType, DYNA_WHERE_CLAUSE,
				XSDL.STRING);

		MutableSupport.addRequiredLocalElement(inputType, "token",
				XSDL.STRING);
		// Stored in the inherited inputType field, which defines what callers must map into the
		// activity.
		this.inputType = MutableSupport.createElement(inputSchema,
				"Input", inputType);
	}

	private void createOutputType(XiNode configParams,
			MutableSchema outputSchema) {
		// Builds Output as a repeating row element whose children are the selected columns in
		// SELECT order; columns known to the FQL schema reuse its element declaration, others
		// become optional strings. Example: SELECT 'name, foo' where only name is in the schema
		// gives a row with the schema's name element followed by an optional string foo.
		MutableType outPutRootType = MutableSupport.createType(outputSchema,
				"Output");
		MutableType rowType = MutableSupport.createType(outputSchema,
				collectionName);
		FBXsdParser parser = FBXsdParser.getInstance();
		// component type 1 = element
		SmElement fqlxsdEle = (SmElement) parser.getFQLMutableSchema()
				.getComponent(1, collectionName);
		// Content model of the table's element; when it is null the row type is left with no
		// children.
		SmModelGroup sequence = fqlxsdEle.getType().getContentModel();

		String typeName = collectionName;
		// stream rows (public_information is a stream query) are named stream_post and friend rows friend_info;
		// parseOutputAccordingToSchema applies the same mapping and both must stay in step.
		if("stream".equalsIgnoreCase(collectionName) || PUBLIC_INFORMATION.equals(collectionName)){
			typeName = "stream_post";
		}else if("friend".equalsIgnoreCase(collectionName)){
			typeName = "friend_info";
		}
		
		MutableSupport.addRepeatingLocalElement(outPutRootType, typeName,
				rowType);

		if (sequence != null) {
			// put all available FQL columns in the FB xsd
			// into a list
			ArrayList<SmParticle> childParticleList = iteratorToList(sequence
					.getParticles());

			// StringTokenizer skips empty tokens, so 'a,,b' yields only a and b; each token is
			// trimmed before matching.
			StringTokenizer commaSeparatedST = new StringTokenizer(
					selectClause, ",");

			while (commaSeparatedST.hasMoreElements()) // check each selected
														// column
			{
				String columnName = ((String) commaSeparatedST.nextElement())
						.trim();
				boolean bColumnFound = false;

				for (int i = 0; i < childParticleList.size(); i++) {
					SmParticle childParticle = childParticleList
							.get(i);
					SmParticleTerm term = childParticle.getTerm();

					// Only element particles (component type 1) are matched; the first one with an
					// equal name wins and the search stops.
					if (term.getComponentType() == 1
							&& columnName.equals(term.getName())) {
						MutableSupport.addOptionalElement(rowType,
								(SmElement) term);

						bColumnFound = true;
						break;
					}
				}

				// Unknown columns are still declared so parsing can fill them from the reply as
				// plain text.
				if (!bColumnFound)
				// then go for the unknown attibute/element type as string..
				{
					MutableSupport.addOptionalLocalElement(rowType, columnName,
							XSDL.STRING);
				}
			}
		}
		// Stored in the inherited outputType, the shape that parsing has to produce.
		outputType = MutableSupport.createElement(outputSchema, "Output",
				outPutRootType);
	}

	/* this is not the old version, old one is used as backup */
	private XiNode parseOutputAccordingToSchema(String facebookOutputContent,
			String tableName, boolean bKeepEmptyNode) throws FBPluginException {
		// Builds a detached Output element; each row found under the row name becomes one child
		// with its columns in SELECT order. Throws when the reply is an error, when the table's
		// schema element has no content model, or through parseXmlString when the reply is null or
		// not well-formed.
		XiFactory xiFactory = XiFactoryFactory.newInstance();

		XiNode content = xiFactory.createElement(ExpandedName.makeName("Output"));

		Document dom = parseXmlString(facebookOutputContent);

		// get the facebookElement
		Element docEle = dom.getDocumentElement();
		String sNodeName = docEle.getNodeName();
		// An error_response root with a non-blank error_msg ends the call with an exception; one
		// with a blank message falls through and is parsed like data.
		if (FB_ERROR_RESPONSE.equalsIgnoreCase(sNodeName)) {
			// getNodeValue searches all descendants, so error_msg may sit at any depth under the
			// error root.
			String sErrorMessage = getNodeValue(
					docEle, FB_ERROR_MSG);
			if (sErrorMessage != null && sErrorMessage.trim().length() > 0) {
				Exception e = new Exception(sErrorMessage);
				LogUtil.error("BW-FB-300001", e.getMessage());
				throw new FBPluginException("BW-FB-300001", "FQL Exception: "
						+ sErrorMessage + e.getMessage());
			}
		}

		StringTokenizer commaSeparatedST = new StringTokenizer(selectClause,
				",");

		// Tokenized again here with the same delimiter and trim as createOutputType, which keeps
		// the parsed row children aligned with the declared row type.
		List<String> columnNames = new ArrayList<String>();
		while (commaSeparatedST.hasMoreElements()) // get selected list
		{
			String field = ((String) commaSeparatedST.nextElement()).trim();
			columnNames.add(field);
		}

		int numColumns = columnNames.size();

		FBXsdParser parser = FBXsdParser.getInstance();
		// Same schema lookup as createOutputType; unlike there, a missing content model is treated
		// as an error here.
		SmElement fqlxsdEle = (SmElement) parser.getFQLMutableSchema()
				.getComponent(1, tableName);
		SmModelGroup sequence = fqlxsdEle.getType().getContentModel();
		
		// The element name for a row differs from the table name for stream (and public_information) and friend; this
		// mapping must match the one in createOutputType, or the parsed rows will not fit the
		// declared output schema.
		String typeName = tableName;
		if ("stream".equalsIgnoreCase(tableName) || PUBLIC_INFORMATION.equals(tableName)) {
			typeName = "stream_post";
		} else if ("friend".equalsIgnoreCase(tableName)) {
			typeName = "friend_info";
		}

		if (sequence == null) {
			Exception e = new Exception("Null Schema Node found!");
			LogUtil.error("BW-FB-300001", e.getMessage());
			throw new FBPluginException("BW-FB-300001",
					"Null Schema Node Exception" + e.getMessage());
		}

		// put all available FQL columns in the FB xsd into a list
		ArrayList<SmParticle> childParticleList = iteratorToList(sequence
				.getParticles());

		// put all available Columns within plural collocation node into a list,
		// then loop each of these nodes
		String eleName = typeName;
		// getElementsByTagName matches row elements at any depth in document order, so every
		// element with the row name becomes one output row.
		NodeList nl = docEle.getElementsByTagName(eleName);
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {

				// get the collocation element (plural) element el
				Element list_element = (Element) nl.item(i);
				// iterate each of columns in selected columns

				// record root element, but not its children
				XiNode xnElement = xiFactory.createElement(ExpandedName
						.makeName(eleName));
				// Each selected column is first copied with its schema structure; if the schema
				// does not define it, the text of the first descendant with that tag is used.
				for (int j = 0; j < numColumns; j++) {
					// go through each "selected" column to find out
					// if it is really in the xxx_info place holder
					String columnName = columnNames.get(j).trim();

					// lookup each column from the SELECT FQL list
					// within childParticles
					boolean bColumnFound = lookupForSchemaDefinition(
							columnName, childParticleList, xnElement,
							list_element, xiFactory, bKeepEmptyNode);

					if (!bColumnFound) { // can not find this column in
											// Schema Node
						String fieldValue = getNodeValue(list_element,
								columnName);
						LogUtil.debug("BW-FB-100004", new String[] {
								"Parsing Columns not in Schema as string: "
										+ columnName });

						// && binds tighter than ||, so with bKeepEmptyNode set an element is added
						// even when the value is null or blank; otherwise only non-blank values
						// are kept.
						if (bKeepEmptyNode || fieldValue != null
								&& fieldValue.trim().length() != 0) {
							XiNode currentBasicNode = xiFactory.createElement(
									ExpandedName.makeName(columnName),
									fieldValue);
							xnElement.appendChild(currentBasicNode);
						}
					}

				} // end of Row

				// add each element
				content.appendChild(xnElement);
			}
		} // nl

		// An Output with no children is returned when the reply holds no row elements.
		return content;
	}

	/**
	 * Looks up the selected column in the schema particles and appends the
	 * matching value(s) from the DOM row to the output row node.
	 * 
	 * @return true if the column is defined in the schema
	 */
	private boolean lookupForSchemaDefinition(String columnName,
			ArrayList<SmParticle> childParticleList, XiNode xnTopLevelEle,
			Element list_element, XiFactory xiFactory, boolean bKeepEmptyNode) {
		// Becomes true as soon as a matching element particle is found, even if nothing is
		// appended, so the caller does not add the same column again as plain text.
		boolean bColumnFound = false;
		for (int k = 0; k < childParticleList.size(); k++) {
			SmParticle childParticle = childParticleList.get(k);
			SmParticleTerm term = childParticle.getTerm();
			term.getName();

			if (term.getComponentType() == 1) { // node
				// lookup Element list from SELECT list
				if (columnName.equals(term.getName())) {
					// nested element
					SmModelGroup subGroup = ((SmElement) term).getType()
							.getContentModel();

					// First descendant with the column name, possibly null; createSubGroup then
					// copies nothing for it and returns false.
					Element curDomElement = getNamedChild(list_element,
							columnName);
					XiNode currentComplexNode;
					if (subGroup != null) {
						currentComplexNode = xiFactory.createElement(ExpandedName
								.makeName(columnName));
						// The wrapper is appended only if at least one nested element or attribute
						// was copied, so complex columns with no data drop out of the row.
						if (createSubGroup(subGroup, currentComplexNode,
								curDomElement, xiFactory, bKeepEmptyNode)) // not
																			// null
							xnTopLevelEle.appendChild(currentComplexNode);
					} else {
						// Leaf column: only the text of the first child of the first matching
						// descendant is used.
						String fieldValue = getNodeValue(list_element,
								columnName);
						if (bKeepEmptyNode || fieldValue != null
								&& fieldValue.trim().length() != 0) {
							currentComplexNode = xiFactory.createElement(
									ExpandedName.makeName(columnName),
									fieldValue);
							xnTopLevelEle.appendChild(currentComplexNode);
						}
					} // else
					bColumnFound = true;
					break;
				}
			} else if (term.getComponentType() == 2) {
			}
		}

		return bColumnFound;
	}

	/* recursively copies nested elements and attributes into upperLevelNode */
	private boolean createSubGroup(SmModelGroup subGroup,
			XiNode upperLevelNode, Element curDomElement, XiFactory xiFactory,
			boolean bKeepEmptyNode) {
		// Element particles are matched against direct children of curDomElement and every match
		// is copied, so repeating children keep their count and order; attribute particles
		// (component type 2) are read with getAttribute. The returned flag tells the caller
		// whether anything was appended, which decides whether a wrapper is kept.
		boolean bSubNodeAdded = false;
		ArrayList<SmParticle> subChildParticleList = iteratorToList(subGroup
				.getParticles());

		for (int m = 0; m < subChildParticleList.size(); m++) {
			SmParticle childParticle_sub = subChildParticleList
					.get(m);
			SmParticleTerm term_sub = childParticle_sub.getTerm();
			String fieldName = term_sub.getName(); // ->name

			if (term_sub.getComponentType() == 1) { // nested
				// element
				SmModelGroup childSubGroup = ((SmElement) term_sub).getType()
						.getContentModel();

				// With no DOM element, nothing is copied for element particles at this level.
				if (curDomElement != null) {
					NodeList nl = curDomElement.getChildNodes();
					int count = 0;
					Node n = null;
					Element result = null;
					if (nl != null && nl.getLength() > 0) {
						// iterate each of columns in node
						for (int i = 0; i < nl.getLength(); i++) {
							n = nl.item(i);
							// Child names are compared exactly with the particle name, so tags
							// with another prefix or case are not matched.
							if (fieldName.equals(n.getNodeName())) {
								count++;
								/* deep in */
								if (childSubGroup != null
										&& curDomElement != null) {
									Element subCurDomElement = (Element) n;
									XiNode currentComplexNode = xiFactory
											.createElement(ExpandedName
													.makeName(fieldName));
									// Recurses one schema level deeper with the matching child as
									// the new DOM context; the new node is kept only if the
									// recursion added something.
									if (createSubGroup(childSubGroup,
											currentComplexNode,
											subCurDomElement, xiFactory,
											bKeepEmptyNode)) // not
																// null
									{
										upperLevelNode
												.appendChild(currentComplexNode);
										bSubNodeAdded = true;
									}
								} else if (curDomElement == null) {
									System.out
											.println("\n [[EMPTY]]  curDomTree empty: Directly adding node here, definedButMissingDom fieldName="
													+ fieldName);
									XiNode currentComplexNode = xiFactory
											.createElement(ExpandedName
													.makeName(fieldName));
									if (bKeepEmptyNode) {
										upperLevelNode
												.appendChild(currentComplexNode);
										bSubNodeAdded = true;
									}
								} else {
									// Uses only the first child node; a child whose first node is
									// an element rather than text gives a null value.
									Node valueNode = n.getFirstChild();
									String fieldValue = valueNode != null ? valueNode
											.getNodeValue() : null;
									if (bKeepEmptyNode || fieldValue != null
											&& fieldValue.trim().length() != 0) {
										XiNode subNode = xiFactory
												.createElement(ExpandedName
														.makeName(fieldName),
														fieldValue);
										upperLevelNode.appendChild(subNode);
										bSubNodeAdded = true;
									}
								}
							}
						}
					} // end of nl
				} // curDomElement

			} else if (term_sub.getComponentType() == 2) {
				if (curDomElement != null) {
					// DOM getAttribute returns an empty string for a missing attribute, so the
					// attribute is skipped unless bKeepEmptyNode is set, in which case an empty
					// attribute is added.
					String fieldValue = curDomElement.getAttribute(fieldName);

					if (bKeepEmptyNode || fieldValue != null
							&& fieldValue.trim().length() != 0) {
						XiNode attrNode = xiFactory.createAttribute(
								ExpandedName.makeName(fieldName), fieldValue);
						upperLevelNode.appendChild(attrNode);

						bSubNodeAdded = true;
					}
				}
			}
		}
		return bSubNodeAdded;
	}

	@Override
	public void setConfigParms(XiNode configParms, RepoAgent agent)
			throws ActivityException {
		// Base configuration runs first; the three fields are then read before the schema
		// builders, because createOutputType depends on collectionName and selectClause.
		super.setConfigParms(configParms, agent);

		MutableSchema inputSchema = SmFactory.newInstance()
				.createMutableSchema();
		MutableSchema outputSchema = SmFactory.newInstance()
				.createMutableSchema();
		// Only the input schema gets the plugin namespace, the same one getInputNode uses to find
		// the Input element.
		inputSchema
				.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/facebook");

		collectionName = XiChild.getString(configParms, ExpandedName
				.makeName("FROM"));
		selectClause = XiChild.getString(configParms, ExpandedName
				.makeName("SELECT"));
		whereClause = XiChild.getString(configParms, ExpandedName
				.makeName("FQL_WHERE"));

		createInputType(configParms, inputSchema);
		createOutputType(configParms, outputSchema);

		createErrorOutput(inputSchema);
		// see the special getFromInputNode
	}

	/**
	 * Builds and runs one query per call and returns a document wrapping Output; encoding and
	 * parsing failures surface as FBPluginException.
	 */
	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {
		LogUtil.debug("BW-FB-100000", new String[0]);

		LogUtil.debug("BW-FB-100001", new String[] { "FQLQuery",
				String.valueOf(context.getId()), context.getName() });
		XiNode output = null;

		// Reads whereClause, token and the empty-node flag from the Input element in the plugin
		// namespace.
		Map<String, String> inputParamsMap = getFromInputNode(getInputNode(input));
		/* API Part */
		FQLCustomQuery fcq = new FQLCustomQuery();
		fcq.setID("me()");
		// accessToken holds the value of the token input element, not the accessToken child
		// collected under access_token.
		fcq.setAccessToken(inputParamsMap.get("accessToken"));

		String resultXML = null;
		// query_friend and public_information use fixed calls and ignore the SELECT and WHERE
		// settings for the request, although their reply is still parsed with the configured
		// SELECT list.
		if (collectionName.equals("query_friend")) {
			resultXML = fcq.isFriend();
		} else if (collectionName.equals(PUBLIC_INFORMATION)) {
			resultXML = fcq.getPublicInfo();
		} else {
			try {
				// use selectClause, collectionName, whereClause
				String encodedQueryString = inputParamsMap
						.get(DYNA_WHERE_CLAUSE);
				// An input filter longer than five characters replaces the configured WHERE; a
				// shorter or missing one falls back to it. Example: 'uid=1' has five characters,
				// so the configured whereClause is used.
				if (encodedQueryString != null
						&& encodedQueryString.length() > 5)
				{
					// Keywords and separators are pre-encoded, the column list and filter are
					// URL-encoded, and the table name is inserted as is. Example: SELECT 'name,
					// uid' with filter 'uid = me()' on table user gives
					// SELECT%20name%2C+uid%20FROM%20user%20WHERE%20uid+%3D+me%28%29%20.
					encodedQueryString = "SELECT%20"
							+ URLEncoder.encode(selectClause, URL_ENCODING)
							+ "%20" + "FROM%20" + collectionName + "%20WHERE%20"
							+ URLEncoder.encode(encodedQueryString, URL_ENCODING)
							+ "%20";
				} else {
					encodedQueryString = "SELECT%20"
							+ URLEncoder.encode(selectClause, URL_ENCODING)
							+ "%20" + "FROM%20" + collectionName + "%20WHERE%20"
							+ URLEncoder.encode(whereClause, URL_ENCODING) + "%20";
				}

				fcq.setQuery(encodedQueryString);
			} catch (UnsupportedEncodingException e) {
				LogUtil.error("BW-FB-300001", e.getMessage());
				throw new FBPluginException("BW-FB-100003", e.getMessage());
			}
			resultXML = fcq.getXMLResult();
		}

		/* Parsing the output */
		boolean bKeepEmptyNodes = false;
		String KeepEmptyNodeFlag = inputParamsMap
				.get("keepFacebookEmptyNodes");

		// Only 'true' in any case or '1' turns on keeping empty nodes; any other value, including
		// a missing one, keeps only non-blank values.
		if (KeepEmptyNodeFlag != null && KeepEmptyNodeFlag.length() > 0
				&& ("true".equalsIgnoreCase(KeepEmptyNodeFlag)
				|| "1".equals(KeepEmptyNodeFlag))) {
			bKeepEmptyNodes = true;
		} else {
			bKeepEmptyNodes = false;
		}

		// Parsing follows the configured SELECT list rather than the columns present in the reply,
		// so columns absent from the reply are skipped unless empty nodes are kept.
		output = createNewOutputNode(resultXML, bKeepEmptyNodes);

		LogUtil.debug("BW-FB-100002", new String[] { "FQLQuery" });
		LogUtil.debug("BW-FB-100000", new String[0]);

		return output;
	}

	private XiNode evalFQL() {
		XiParser xp = new DefaultXiParser();
		try {
			InputSource inputXML = new InputSource(new FileInputStream(
					"D:/fql.xml"));
			XiNode node = xp.parse(inputXML);
			XiFactory xiFactory = XiFactoryFactory.newInstance();
			XiNode newActivityOutputNode = xiFactory
					.createElement(ExpandedName.makeName("Output"));
			newActivityOutputNode.appendChild(node.getFirstChild());

			XiNode document = xiFactory.createDocument();

			document.appendChild(newActivityOutputNode);

			System.out.println("return xml: \n" + XiSerializer.serialize(document));
			return document;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/* public information now is processed like stream column or other fql */
	private XiNode createNewOutputNode(String outputContent, boolean bKeepEmptyNodes) throws FBPluginException {
		// Stream, public_information and every other table all go through the same schema-driven
		// parser; its Output element is then wrapped in a new document.
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		/* get the XML back */
		XiNode content = xiFactory.createElement(ExpandedName
				.makeName("Output"));
		if (collectionName.equals(PUBLIC_INFORMATION)
				|| collectionName.equalsIgnoreCase("stream")) {
			content = parseOutputAccordingToSchema(outputContent,
					this.collectionName, bKeepEmptyNodes);
		} else {
			content = parseOutputAccordingToSchema(outputContent,
					this.collectionName, bKeepEmptyNodes);
		}

		XiNode newOutputNode = xiFactory.createDocument();
		newOutputNode.appendChild(content);

		return newOutputNode;
	}

	/* old version, use parseOutputAccordingToSchema instead */
	private void parseDocAndTransform(Document dom, XiNode content,
			XiFactory xiFactory, String eleName) throws FBPluginException {
		// get the facebookElement element el
		Element docEle = dom.getDocumentElement();
		String sNodeName = docEle.getNodeName();
		System.out.println("docEle=" + docEle.getNodeName());
		if (FB_ERROR_RESPONSE.equalsIgnoreCase(sNodeName)) {
			String sErrorMessage = getNodeValue(
					docEle, FB_ERROR_MSG);
			if (sErrorMessage != null && sErrorMessage.trim().length() > 0) {
				Exception e = new Exception(sErrorMessage);
				throw new FBPluginException("FQL Exception: " + sErrorMessage,
						e);
			}
		}

		StringTokenizer commaSeparatedST = new StringTokenizer(selectClause,
				",");

		List<String> columnNames = new ArrayList<String>();
		while (commaSeparatedST.hasMoreElements()) {
			String field = ((String) commaSeparatedST.nextElement()).trim();
			columnNames.add(field);
		}

		int numColumns = columnNames.size();

		/* deep in the subcollection node */
		NodeList nl = docEle.getElementsByTagName(eleName);
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				Element list_element = (Element) nl.item(i);

				// record root element, but not its children
				XiNode xnElement = xiFactory.createElement(ExpandedName
						.makeName(eleName)); // link
				for (int j = 0; j < numColumns; j++) // each field
				{
					String fieldName = columnNames.get(j);

					String fieldValue = getNodeValue(list_element,
							fieldName);
					XiNode subNode = xiFactory.createElement(ExpandedName
							.makeName(fieldName), fieldValue);
					xnElement.appendChild(subNode);
				}

				content.appendChild(xnElement);
			}
		} // nl
	}

	/**
	 * Flattens the input into a string map: connection holds the table name; access_token and each
	 * child of a parameters element come from the first child of the root; whereClause,
	 * accessToken and keepFacebookEmptyNodes are read directly under the root. eval uses only
	 * these last three.
	 */
	protected Map<String, String> getFromInputNode(
			XiNode inputRootNode) {
		Map<String, String> inputParams = new HashMap<String, String>();
		List<String> set = FBPublishActivityUI.paramMap.get(this.collectionName);

		XiNode currentNode = XiChild.getChild(inputRootNode, ExpandedName
				.makeName(this.collectionName)); // friend/links/...
		LogUtil.debug("BW-FB-100004", new String[] { "\n ** collection Name="
				+ this.collectionName + ",input_set:" + set + " , \n currNode="
				+ currentNode });
		inputParams.put("connection", this.collectionName);

		/* check token section */
		XiNode paramtersNode = null;
		// The root's first child must exist; its children are scanned for parameters and
		// accessToken by local name only, ignoring the namespace.
		XiNode childNode0 = inputRootNode.getFirstChild();// <tns:Input>
		Iterator it = childNode0.getChildren(); // <tns:whereClause>null</tns:whereClause>
		XiNode childNode = null;
		while (it != null && it.hasNext()) {
			childNode = (XiNode) it.next();
			if (childNode != null && childNode.getName() != null) {
				// collect params and access token
				String nodeName = childNode.getName().localName;
				if ("parameters".equals(nodeName)) {
					paramtersNode = childNode;
				}

				if ("accessToken".equals(nodeName)) {
					String accessToken = childNode.getStringValue();
					inputParams.put("access_token", accessToken);
				}
			}
		}

		// assign the Parameters
		if (paramtersNode != null) {
			// Each child of parameters becomes an entry keyed by its local name, and a later
			// duplicate name overwrites an earlier one; parameters must have at least one child.
			XiNode siblingNode = paramtersNode.getFirstChild(); // check
																// first
			// attribute
			String paramNameFChild = siblingNode.getName().localName; // attribute1
			inputParams.put(paramNameFChild, siblingNode.getStringValue()); // attribute

			while (siblingNode.hasNextSibling()) {
				siblingNode = siblingNode.getNextSibling();
				String paramName = siblingNode.getName().localName;
				LogUtil.debug("BW-FB-100004", new String[] { "Node Name=" + paramName
						+ ", siblingNode.getStringValue()="
								+ siblingNode.getStringValue() });
				inputParams.put(paramName, siblingNode.getStringValue());
			}
		}

		// Written last, so these keys replace any same-named entries taken from parameters.
		inputParams.put(DYNA_WHERE_CLAUSE, XiChild.getString(inputRootNode,
				ExpandedName.makeName(DYNA_WHERE_CLAUSE)));
		inputParams.put("accessToken", XiChild.getString(inputRootNode,
				ExpandedName.makeName("token")));
		inputParams.put("keepFacebookEmptyNodes", XiChild.getString(
				inputRootNode, ExpandedName.makeName("keepFacebookEmptyNodes"))); // return
		// either
		// 1
		// or
		// true

		return (inputParams);
	}

	/**
	 * Looks up Input in the plugin namespace, the one set on the input schema in setConfigParms.
	 */
	private XiNode getInputNode(XiNode input) {
		return XiChild.getChild(input, ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/facebook", "Input"));
	}

	/**
	 * Parses the XML string returned by Facebook into a DOM document.
	 * 
	 * @param xmlString
	 * @return the parsed document, or null if no parser could be built
	 */
	private Document parseXmlString(String xmlString) throws FBPluginException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// A null reply is reported as an access or connection problem rather than being parsed.
		if (xmlString == null) {
			throw new FBOauthException("BW-FB-300001", "Facebook return null. Please check permission/connection.");
		}

		Document dom = null;
		try {
			// do not resolve external entities or DTDs from the response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			try {
				// The reply string is re-encoded as UTF-8 bytes for the parser; parse and I/O
				// errors are logged and rethrown as FBPluginException carrying the parser message.
				InputStream is_UTF8 = new ByteArrayInputStream(
						xmlString.getBytes(STRING_BYTE_ENCODING));
				dom = db.parse(is_UTF8);
			} catch (SAXException se) {
				LogUtil.error("BW-FB-300001", se.getMessage());
				throw new FBPluginException("BW-FB-300001",
						"XML Parser SAX Exception. ", se.getMessage());
			} catch (IOException ioe) {
				LogUtil.error("BW-FB-300001", ioe.getMessage());
				throw new FBPluginException("BW-FB-300001", "IO Exception. ",
						ioe.getMessage());
			}
		} catch (ParserConfigurationException pce) {
			/*
			 * Parser with specified options can't be built
			 */}

		return dom;
	}

	/**
	 * Returns the text of the first descendant element with the given tag
	 * name, or null if there is none.
	 */
	private String getNodeValue(Element ele, String tagName) {
		String nodeVal = null;

		// Get the node text
		NodeList nl = ele.getElementsByTagName(tagName);
		// Searches all descendants, not only direct children, and an element whose first child is
		// not text yields null. Example: for <row><a><b>x</b></a></row>, getNodeValue(row, 'a')
		// returns null and getNodeValue(row, 'b') returns x.
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			Node n = el.getFirstChild();
			if (n != null) {
				nodeVal = n.getNodeValue();
			}
		}

		return nodeVal;
	}

	/**
	 * Returns the first descendant element with the tag in document order, or null; like
	 * getNodeValue it is not limited to direct children.
	 */
	private Element getNamedChild(Element ele, String tagName) {
		NodeList nl = ele.getElementsByTagName(tagName);
		
		Element result = null;
		if (nl != null && nl.getLength() > 0) {
			return (Element) nl.item(0);
		}

		return result;
	}

	/**
	 * Drains the iterator into a list so the particles can be scanned many times; every item must
	 * be an SmParticle or the cast fails.
	 */
	private ArrayList<SmParticle> iteratorToList(Iterator itor) {
		ArrayList<SmParticle> particleList = new ArrayList<SmParticle>();
		while (itor.hasNext()) {
			SmParticle tempPart = (SmParticle) itor.next();
			particleList.add(tempPart);
		}
		return particleList;
	}
}
