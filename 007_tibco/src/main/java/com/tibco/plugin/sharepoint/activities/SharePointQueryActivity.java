/*
 * Runs a CAML query against one SharePoint list through the site-data web service and returns the
 * matching rows as XML. At configuration time, setConfigParms fetches the list metadata and builds
 * input and output schemas. The input schema depends on the CAML source: "Custom" declares the
 * formal parameters parsed from the configured CAML, "Input" declares a single CAMLText element,
 * and any other value declares an optional FieldValues tree. At run time, eval reads the same
 * configuration and builds the Webs, Lists, ViewFields and Where fragments. It then calls
 * querySiteDataEx and converts the returned table into the ActivityOutput element. Both phases
 * share list metadata through a per-instance cache.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.activities.crud.SPFormType;
import com.tibco.plugin.sharepoint.constants.QueryActivityProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import com.tibco.plugin.sharepoint.ui.QueryViewFieldsGeneratorJFrame;
import com.tibco.plugin.sharepoint.ws.CusListManagementWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.enums.SPListTemplateType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.query.CAML;
import com.tibco.plugin.sharepoint.ws.parameters.query.CAMLSupport;
import com.tibco.plugin.sharepoint.ws.parameters.query.Where;
import com.tibco.plugin.sharepoint.ws.result.DataColumn;
import com.tibco.plugin.sharepoint.ws.result.DataRow;
import com.tibco.plugin.sharepoint.ws.result.DataTable;
import com.tibco.plugin.sharepoint.ws.result.SPQuerySiteDataResult;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;

/**
 * Sharepoint Query activity.
 */

public class SharePointQueryActivity extends AbstractSPActivity implements
		QueryActivityProperties {

	private static final long serialVersionUID = -7050870160860368415L;


	/**
	 * Input element that carries complete CAML text. eval reads it when the CAML source is neither
	 * "Custom" nor "Simple".
	 */
	private static final String INPUT_NODE_CAML = "CAMLText";
	private static final ExpandedName INPUT_NODE_CAML_EN = ExpandedName
			.makeName(INPUT_NODE_CAML);

	/**
	 * Optional input wrapper whose children are named by field display names. generateQueryCAML
	 * turns each child with a value into one Where condition.
	 */
	private static final String INPUT_NODE_QUERY_TERMS = "FieldValues";
	private static final ExpandedName INPUT_NODE_QUERY_TERMS_EN = ExpandedName
			.makeName(INPUT_NODE_QUERY_TERMS);

	private static final String OUTPUT_NODE_RESULTCOUNT = "ResultCount";
	private static final ExpandedName OUTPUT_NODE_RESULTCOUNT_EN = ExpandedName
			.makeName(OUTPUT_NODE_RESULTCOUNT);

	private static final String OUTPUT_NODE_RESULTS = "Results";
	private static final ExpandedName OUTPUT_NODE_RESULTS_EN = ExpandedName
			.makeName(OUTPUT_NODE_RESULTS);

	private static final String OUTPUT_NODE_RESULTITEM = "Item";
	private static final ExpandedName OUTPUT_NODE_RESULTITEM_EN = ExpandedName
			.makeName(OUTPUT_NODE_RESULTITEM);

	private static final String OUTPUT_NODE_QueryScope = "QueryScope";
	private static final ExpandedName OUTPUT_NODE_QueryScope_EN = ExpandedName
			.makeName(OUTPUT_NODE_QueryScope);

	private static final String OUTPUT_NODE_QueryMode = "QueryMode";
	private static final ExpandedName OUTPUT_NODE_QueryMode_EN = ExpandedName
			.makeName(OUTPUT_NODE_QueryMode);

	/**
	 * Column names that eval gives the returned WebId and ListId columns. The same names are
	 * declared on the Item output type, so output elements and schema line up.
	 */
	private static final String OUTPUT_NODE_RESULTWEBID = "WebID";
	private static final String OUTPUT_NODE_RESULTLISTID = "ListID";
	private static final String OUTPUT_NODE_RESULTID = "ID";


	/**
	 * Maps "siteUrl$listName" to list metadata. At run time each key is fetched once for this
	 * activity instance. At design time it is overwritten on every lookup.
	 */
	private Map<String, SPList> listsCache = new HashMap<String, SPList>();



	/**
	 * Converts the configured timeout from seconds to milliseconds, for example 30 to 30000. A
	 * zero or negative value, or a failure reading the value, surfaces as a RuntimeException that
	 * wraps the cause.
	 */
	protected long getSeparatedThreadTimeoutInMilliSec() {
		long timeout;
		try {
			int seconds = XiChild.getInt(configParms,
					PRO_Field_Timeout_EN);
			if (seconds <= 0) {
				throw new RuntimeException("Invalid timeout value.");
			}
			timeout = (seconds * 1000);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return timeout;
	}

	/**
	 * Builds the input and output schemas from the configured list and CAML source. When either
	 * the list name or the source is empty, both schema classes are set to null and the activity
	 * exposes no input or output. Any failure while fetching metadata or building types is logged
	 * and rethrown as SharePointPluginException with code 140004.
	 */
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		// A fresh schema is made for each configuration change; both the input and output types
		// are built into it.
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		String CAMLSource = XiChild.getString(configNode,
				PRO_Field_QueryCAMLBehavior_EN);
		String listName = XiChild.getString(configNode,
				PRO_Field_ListName_EN);
		String CAMLText = XiChild.getString(configNode,
				PRO_Field_QueryCAML_EN);
		if (SPStringUtils.IsNullOrEmpty(listName)
				|| SPStringUtils.IsNullOrEmpty(CAMLSource)) {
			inputClass = null;
			outputClass = null;
			return;
		}
		try {
			// At design time this always re-reads metadata, so the schemas reflect the list as it
			// currently is on the server.
			SPList ctypes = getListCached(listName);
			generateInputClass(schema, ctypes, CAMLSource, CAMLText);
			generateOutputClass(schema, ctypes);
		} catch (Exception ex) {
			LogUtil.errorTrace("BW-SharePoint-140004", ex.toString());
			throw new SharePointPluginException(ex,
					"BW-SharePoint-140004", ex.toString());
		}
	}

	/**
	 * Executes the query. Configuration is re-read on every call, and the Where clause comes from
	 * one of three paths chosen by the CAML source setting. The returned table is renamed and
	 * converted to the output XML. Remote failures become SharePointRemoteException; any other
	 * failure inside the web-service block becomes SharePointPluginException.
	 */
	public XiNode eval(ProcessContext processContext, XiNode input)
			throws ActivityException {
		super.eval(processContext, input);
		LogUtil.infoTrace("BW-SharePoint-131001", "");
		if (input == null) {
			throw new SharePointPluginException(
					"BW-SharePoint-140002",
					"eval parameter <input> is null");
		}

		LogUtil.infoTrace("BW-SharePoint-121001",
				XiSerializer.serialize(input));

		String queryScope = XiChild.getString(configParms,
				PRO_Field_QueryScope_EN);
		String queryCAMLSource = XiChild.getString(configParms,
				PRO_Field_QueryCAMLBehavior_EN);
		String listName = XiChild.getString(configParms,
				PRO_Field_ListName_EN);
		String maxResultSize = XiChild.getString(configParms,
				PRO_Field_MaxResultSize_EN);
		// An empty list name would give a meaningless cache key and metadata lookup, so eval fails
		// early instead.
		if (SPStringUtils.IsNullOrEmpty(listName)) {
			throw new SharePointPluginException(
					"BW-SharePoint-140002", "list name is empty");
		}
		SPList spList = getListCached(listName);

		// Webs and Lists restrict the query to the chosen scope and to lists that share this
		// list's server template.
		String camlWebs = generateScopeProperty(queryScope);
		String camlLists = generateListProperty(spList.getServerTemplate());

		String camlQuery = "";
		String camlviewFields = "";
		// A missing or non-numeric maximum result size throws NumberFormatException here. Because
		// this happens before the try block, that exception is not wrapped in a plugin exception.
		int iMaxResultSize = Integer.valueOf(maxResultSize);

		// generate viewFields
		camlviewFields = QueryViewFieldsGeneratorJFrame.MultiQueryViewFields.generateViewFieldsXML(spList);

		// generate CAMLQuery
		XiNode InputRoot = XiChild.getChild(input,
				QueryActivityProperties.INPUT_ROOT_NODE_NAME_EN);
		// Custom mode: each direct child of the input root becomes a name-to-value entry keyed by
		// its local name, and a later duplicate name overwrites an earlier one. The map then fills
		// the formal parameters in the configured CAML text. These children correspond to the
		// required elements that generateInputClass declares for the same text.
		if ("Custom".equalsIgnoreCase(queryCAMLSource)) {
			// Get CAML from configuration
			String camlText = XiChild.getString(configParms,
					PRO_Field_QueryCAML_EN);
			Map<String, String> map = new HashMap<String, String>();
			String paraName, value;
			Iterator<?> it = InputRoot.getChildren();
			XiNode cNode;
			while (it.hasNext()) {
				cNode = (XiNode) it.next();
				paraName = cNode.getName().localName;
				value = cNode.getStringValue();
				map.put(paraName, value);
			}
			camlQuery = CAMLSupport.fillFormalParametersInCAML(camlText,
					map);
		} else if ("Simple".equalsIgnoreCase(queryCAMLSource)) {
			// Generate by dynamic Fields tree in activity input
			camlQuery = generateQueryCAML(InputRoot, spList);
		} else
			// queryCAMLSource=Input in xml
			camlQuery = XiChild.getString(InputRoot, INPUT_NODE_CAML_EN);
		activityContext.trace("");

		// Invoke WS
		SPConnection info = getSPConnection();
		// Each execution builds its own factory and service client from the resolved connection.
		WsFactory factory = new WsFactory(info);
		CusListManagementWS ws = factory.getListManagementService();
		try {

			// Collects every query fragment into one debug line, so a failing query can be
			// reproduced from the logs.
			String traceInfo = String
					.format("camlWebs=[%s];camlLists=[%s];camlviewFields=[%s];camlQuery=[%s];maxResultSize=[%s]",
							camlWebs, camlLists, camlviewFields,
							camlQuery, iMaxResultSize);
			LogUtil.debugTrace("BW-SharePoint-121000",
					"Before excute method: querySiteDataEx");
			LogUtil.debugTrace("BW-SharePoint-121000",
					"querySiteDataEx Paramters:" + traceInfo);

			SPQuerySiteDataResult result = ws.querySiteDataEx(camlWebs,
					camlLists, camlviewFields, camlQuery, iMaxResultSize);

			// Rename the "WebId" and "ListId" columns to "WebID" and "ListID"
			DataTable table = result.getTable();
			// Both columns are renamed only when both exist, so the Item elements match the
			// schema's WebID and ListID names. If either column is missing, neither is renamed.
			DataColumn column1 = table.getColumn("WebId");
			DataColumn column2 = table.getColumn("ListId");
			if (column1 != null && column2 != null) {
				column1.setName(OUTPUT_NODE_RESULTWEBID);
				column2.setName(OUTPUT_NODE_RESULTLISTID);
			}
			// Convert to outputXiNode
			XiNode output = generateActivityOutput(spList, table,
					queryScope, queryCAMLSource);
			LogUtil.debugTrace("BW-SharePoint-121002",
					XiSerializer.serialize(output));
			return output;
		} catch (RemoteException e) {
			LogUtil.errorTrace("BW-SharePoint-140003", e.toString());
			if (e instanceof AxisFault) {
				throw new SharePointRemoteException(e,
						"BW-SharePoint-140003",
						((AxisFault) e).getDetail());
			}
			throw new SharePointRemoteException(e,
					"BW-SharePoint-140003", e.toString());
		} catch (Exception ex) {
			LogUtil.errorTrace("BW-SharePoint-140000", ex.toString());
			throw new SharePointPluginException(ex,
					"BW-SharePoint-140004", ex.toString());
		} finally {
			// Logs the end trace whether the call returned or threw.
			LogUtil.infoTrace("BW-SharePoint-131002", "");
		}
	}

	/**
	 * Builds the output document in schema order: ResultCount, QueryScope, QueryMode, then
	 * Results. The count node is appended first and filled after the table is read, so its
	 * position stays ahead of the other nodes.
	 */
	private XiNode generateActivityOutput(SPList spList, DataTable table,
			String queryScope, String queryMode) {
		LogUtil.infoTrace("BW-SharePoint-131003", "");
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		XiNode output = xiFactory.createDocument();
		XiNode outputNode = xiFactory
				.createElement(OUTPUT_ROOT_NODE_NAME_EN);
		output.appendChild(outputNode);

		// ResultCount
		XiNode oResultCountNode = xiFactory
				.createElement(OUTPUT_NODE_RESULTCOUNT_EN);
		outputNode.appendChild(oResultCountNode);

		// QueryScope
		XiNode queryScopeNode = xiFactory
				.createElement(OUTPUT_NODE_QueryScope_EN);
		queryScopeNode
				.setStringValue(convertScopePropertyToDisplayName(queryScope));
		outputNode.appendChild(queryScopeNode);

		// QueryMode
		XiNode qQueryModeNode = xiFactory
				.createElement(OUTPUT_NODE_QueryMode_EN);
		qQueryModeNode
				.setStringValue(convertQueryTypePropertyToDisplayName(queryMode));
		outputNode.appendChild(qQueryModeNode);

		// Output Results
		int ResultCount = table.getRowCount();
		oResultCountNode.setStringValue(String.valueOf(ResultCount));
		generateOutputData(xiFactory, outputNode, table, spList);
		LogUtil.infoTrace("BW-SharePoint-131004", "");
		return output;
	}

	/**
	 * Declares the input element. Custom mode declares one required string element per formal
	 * parameter, or no children if the CAML has none. Input mode declares a single required
	 * CAMLText string. Any other mode declares an optional FieldValues element containing one
	 * optional, nillable element for each field that can appear in the query form.
	 */
	private void generateInputClass(MutableSchema schema, SPList spList,
			String CAMLSource, String camlText) {
		String parentClassName = "ActivityInput";
		MutableType inputType = MutableSupport.createType(schema,
				parentClassName);
		inputClass = MutableSupport.createElement(schema,
				parentClassName, inputType);

		if ("Custom".equalsIgnoreCase(CAMLSource)) {
			List<String> list = CAMLSupport
					.getFormalParametersFromCAML(camlText);
			if (list.size() > 0) {
				for (String paraName : list) {
					MutableSupport.addRequiredLocalElement(inputType,
							paraName, XSDL.STRING);
				}
			}
		} else if ("Input".equalsIgnoreCase(CAMLSource)) {
			MutableSupport.addRequiredLocalElement(inputType,
					INPUT_NODE_CAML, XSDL.STRING);
		} else {
			// TermClass
			String childClassName = INPUT_NODE_QUERY_TERMS;
			MutableType TermType = MutableSupport.createType(schema,
					childClassName);

			MutableSupport.addOptionalLocalElement(inputType,
					INPUT_NODE_QUERY_TERMS, TermType);
			// Add Term to TermClass
			SPFieldCollection fields = spList.getFields();
			// The collection is sorted first so that the generated elements follow its sorted
			// order.
			fields.sort();
			for (SPField f : fields) {
				if (f.canShowInQueryForm()) {
					SmType ft = SPFieldTypeMapper
							.mapToInputClassXmlType(schema, f,
									SPFormType.QueryForm);
					// Elements are named by the BW display name, which is the same name
					// generateQueryCAML uses at run time to find the field.
					String name = f.getBWDisplayName();
					MutableElement el = MutableSupport
							.addOptionalLocalElement(TermType, name, ft);
					el.setNillable(true);
				}
			}
		}
	}

	/**
	 * Declares the output element: a required int ResultCount, optional QueryScope and QueryMode
	 * strings, and an optional Results element holding repeating Item elements. Each Item has
	 * ListID, WebID and ID, then one element per view field.
	 */
	private void generateOutputClass(MutableSchema schema, SPList spList)
			throws ActivityException {
		String parentClassName = "ActivityOutput";
		MutableType outputType = MutableSupport.createType(schema,
				parentClassName);
		outputClass = MutableSupport.createElement(schema,
				parentClassName, outputType);
		// Add ResultCount Field
		MutableSupport.addRequiredLocalElement(outputType,
				OUTPUT_NODE_RESULTCOUNT, XSDL.INT);

		// Add QueryScope Field
		MutableSupport.addOptionalLocalElement(outputType,
				OUTPUT_NODE_QueryScope, XSDL.STRING);
		// Add QueryMode Field
		MutableSupport.addOptionalLocalElement(outputType,
				OUTPUT_NODE_QueryMode, XSDL.STRING);

		// Add Results Class and Field
		String ResultsClassName = OUTPUT_NODE_RESULTS;
		MutableType ResultsType = MutableSupport.createType(schema,
				ResultsClassName);
		MutableSupport.addOptionalLocalElement(outputType,
				OUTPUT_NODE_RESULTS, ResultsType);
		// Add Item Class
		String ItemClassName = OUTPUT_NODE_RESULTITEM;
		MutableType ItemType = MutableSupport.createType(schema,
				ItemClassName);
		MutableSupport.addRepeatingLocalElement(ResultsType,
				OUTPUT_NODE_RESULTITEM, ItemType);

		// Add ID, WebID and ListID to ItemClass
		MutableSupport.addOptionalLocalElement(ItemType,
				OUTPUT_NODE_RESULTLISTID, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(ItemType,
				OUTPUT_NODE_RESULTWEBID, XSDL.STRING);
		MutableSupport.addOptionalLocalElement(ItemType,
				OUTPUT_NODE_RESULTID, XSDL.INT);
		// View fields come from the same generator that eval uses, so the declared Item children
		// match the columns requested at run time. Every view field is declared as a nillable
		// string whatever its SharePoint type. A name without a matching field keeps its raw name.
		// Any Throwable is wrapped with code 140001.
		try {
			QueryViewFieldsGeneratorJFrame.MultiQueryViewFields fieldModel = QueryViewFieldsGeneratorJFrame.MultiQueryViewFields
					.generateViewFields(spList);
			List<String> fieldNames = fieldModel.getFieldsAsList();
			SPFieldCollection collection = spList.getFields();
			collection.sort();
			for (String fname : fieldNames) {
				String displayName = fname;

				SPField field = collection.getField(fname);
				SmType type = XSDL.STRING;

				if (field != null) {
					displayName = field.getBWDisplayName();
				}
				MutableElement el = MutableSupport
						.addOptionalLocalElement(ItemType, displayName,
								type);
				el.setNillable(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new SharePointPluginException(e,
					"BW-SharePoint-140001", "can't parse viewFields:"
							+ e.toString());
		}
	}

	/**
	 * Appends a Results element with one Item per row. Each Item has one child per table column,
	 * in column order. A child is named by the field's BW display name, or by the raw column name
	 * when the list has no display name for it, as with the renamed WebID and ListID columns.
	 */
	private void generateOutputData(XiFactory xiFactory,
			XiNode upperNode, DataTable table, SPList spList) {
		XiNode ResultDataNode = xiFactory
				.createElement(OUTPUT_NODE_RESULTS_EN);
		upperNode.appendChild(ResultDataNode);
		for (DataRow row : table.getRows()) {
			XiNode ItemNode = xiFactory
					.createElement(OUTPUT_NODE_RESULTITEM_EN);
			ResultDataNode.appendChild(ItemNode);
			SPFieldCollection collection = spList.getFields();
			for (DataColumn col : table.getColumns()) {
				String fieldName = col.getName();
				String value = row.getValueString(fieldName);
				String displayName = collection
						.getBWDisplayNameByFieldName(fieldName);
				if (displayName == null || displayName.length() == 0)
					displayName = fieldName;
				XiNode fieldNode = xiFactory.createElement(ExpandedName
						.makeName(displayName));
				fieldNode.setStringValue(value);
				ItemNode.appendChild(fieldNode);
			}
		}
	}

	/**
	 * Builds a Where clause from the FieldValues children and joins every condition with And. A
	 * child whose name matches no field, or whose value is null or empty, adds nothing. Text-like
	 * types (Text, Note, URL, Choice, MultiChoice and File) use Contains; every other type uses
	 * Eq. For example, a Text field "Title" with value "abc" adds Contains on Title. With no
	 * FieldValues element, the clause has no conditions.
	 */
	private String generateQueryCAML(XiNode InputRoot, SPList spList)
			throws ActivityException {
		if (spList == null)
			return "<Where />";
		SPFieldCollection fields = spList.getFields();
		Where where = CAML.where();

		XiNode queryterms = XiChild.getChild(InputRoot,
				INPUT_NODE_QUERY_TERMS_EN);
		String fieldDisplayName;
		if (queryterms != null) {
			Iterator<?> it = queryterms.getChildren();
			XiNode cNode;
			while (it.hasNext()) {
				cNode = (XiNode) it.next();
				fieldDisplayName = cNode.getName().localName;
				SPField f = fields
						.getFieldByBWDisplayName(fieldDisplayName);
				if (f != null) {
					String value = SPFieldTypeMapper.getInputFieldValue(
							cNode, f, SPFormType.QueryForm);
					if (value != null && value.length() > 0) {
						SPFieldType fieldType = f.getType();
						String fieldtypeName = fieldType.name();
						if (fieldType.equals(SPFieldType.Text)
								|| fieldType.equals(SPFieldType.Note)
								|| fieldType.equals(SPFieldType.URL)
								|| fieldType.equals(SPFieldType.Choice)
								|| fieldType
										.equals(SPFieldType.MultiChoice)
								|| fieldType.equals(SPFieldType.File))
							where.and(CAML.contains(f.getName(),
									fieldtypeName, value));
						else
							where.and(CAML.eq(f.getName(),
									fieldtypeName, value));
					}

				}
			}
		}
		return where.toString();
	}

	/**
	 * The cache key joins the connection URL and the list name with '$'. At design time, when the
	 * repo agent is not in runtime mode, metadata is always re-fetched and overwrites the cache.
	 * At run time it is fetched only on a miss. A null result is stored, but the next lookup sees
	 * null and fetches again.
	 */
	private SPList getListCached(String listName) throws ActivityException {
		SPConnection info = getSPConnection();
		String key = info.getURL() + '$' + listName;
		SPList list = listsCache.get(key);
		boolean isDesignTime = !repoAgent.isRuntime();
		if (isDesignTime || list == null) {
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo(repoAgent);
			list = metaDataRepo.getList(info, listName);
			listsCache.put(key, list);
		}
		return list;
	}




	/**
	 * Produces a Lists element filtered by the template's value; a value of 100 gives "<Lists
	 * ServerTemplate='100'></Lists>".
	 */
	private String generateListProperty(SPListTemplateType type) {
		StringBuffer listProp = new StringBuffer();
		listProp.append("<Lists ");
		listProp.append(" ServerTemplate='" + type.getValue() + "'");
		listProp.append(">");
		listProp.append("</Lists>");
		return listProp.toString();
	}

	/**
	 * "Recursive", matched without regard to case, keeps that scope. Anything else, including
	 * null, becomes SiteCollection.
	 */
	private String generateScopeProperty(String Scope) {
		if (Scope != null && Scope.equalsIgnoreCase("Recursive"))
			return "<Webs Scope=\"" + "Recursive" + "\">";
		return "<Webs Scope=\"" + "SiteCollection" + "\">";
	}

	/**
	 * Applies the same test as generateScopeProperty, so the reported scope always agrees with the
	 * scope that was queried.
	 */
	private String convertScopePropertyToDisplayName(String scope) {
		return "Recursive".equalsIgnoreCase(scope) ? "SubWebs" : "AllWebs";
	}

	/**
	 * Matched without regard to case; any value other than Simple or Custom, including null, is
	 * reported as "Input CAML".
	 */
	private String convertQueryTypePropertyToDisplayName(String type) {
		if ("Simple".equalsIgnoreCase(type))
			return "Simple CAML";
		if ("Custom".equalsIgnoreCase(type))
			return "Custom CAML";
		return "Input CAML";
	}

	/**
	 * Resolves the connection from the shared-resource reference and the configured sub-web URL.
	 * Both eval and getListCached use it, so the cache key and the queried site come from the same
	 * connection.
	 */
	private SPConnection getSPConnection() throws ActivityException {
		return super.getSPConnection(SHAREDRESOURCE_REFERENCE_NAME_EN,
				PRO_Field_SubWebUrl_EN);
	}

}
