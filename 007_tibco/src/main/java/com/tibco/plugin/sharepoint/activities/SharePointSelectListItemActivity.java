/*
 * Queries a SharePoint list and returns the matching items. At configuration time, setConfigParms
 * fetches the list's metadata and builds the input and output schema classes from it. At run time,
 * eval builds a CAML query from one of three sources: a configured template filled from input
 * values, field-value terms, or raw CAML taken from the input. It then asks for every list field
 * as a view field, calls getListItems on the Lists web service and turns the result into the
 * output node. Both paths get list metadata through one per-instance cache keyed by connection URL
 * and list title.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.activities.crud.SPFormType;
import com.tibco.plugin.sharepoint.constants.QueryActivityProperties;
import com.tibco.plugin.sharepoint.constants.SelectListItemActivityProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.exceptions.SharePointRemoteException;
import com.tibco.plugin.sharepoint.ws.SPListsWS;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.enums.SPViewScope;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListItemCollection;
import com.tibco.plugin.sharepoint.ws.parameters.SPQueryOptions;
import com.tibco.plugin.sharepoint.ws.parameters.SPViewFields;
import com.tibco.plugin.sharepoint.ws.parameters.query.CAML;
import com.tibco.plugin.sharepoint.ws.parameters.query.CAMLSupport;
import com.tibco.plugin.sharepoint.ws.parameters.query.Query;
import com.tibco.plugin.sharepoint.ws.parameters.query.Where;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.axis2.AxisFault;

public class SharePointSelectListItemActivity extends AbstractSPActivity implements
		SelectListItemActivityProperties {

	private static final long serialVersionUID = -3817853438944626753L;

	/**
	 * Reads the configured timeout in seconds and converts it to milliseconds, for example 120
	 * becomes 120000. A missing, unreadable, zero or negative value makes this throw a
	 * RuntimeException.
	 */
	@Override
	protected long getSeparatedThreadTimeoutInMilliSec() {
		int seconds;
		try {
			seconds = XiChild.getInt(configParms, PRO_Field_Timeout_EN);
			if (seconds <= 0) {
				throw new RuntimeException("Invalid timeout value.");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		long timeout = seconds * 1000;
		return timeout;
	}

	/**
	 * Caches list metadata under the key "<connection URL>$<list title>". It is filled by
	 * getListCached from both setConfigParms and eval, and at run time an entry is reused for the
	 * life of this activity instance.
	 */
	private Map<String, SPList> ListsCache = new HashMap<String, SPList>();
	private SharePointSelectListItemActivityUtils activityUtils = new SharePointSelectListItemActivityUtils(
			this);

	/**
	 * @see com.tibco.plugin.sharepoint.activities.AbstractSPActivity#eval(
	 *      com.tibco.pe.plugin.ProcessContext, com.tibco.xml.datamodel.XiNode)
	 */
	@Override
	public XiNode eval(ProcessContext processContext, XiNode input)
			throws ActivityException {
		super.eval(processContext, input);
		LogUtil.infoTrace("BW-SharePoint-131001", "");

		// A null input is rejected before any configuration is read or any server call is made.
		if (input == null) {

			throw new SharePointPluginException("BW-SharePoint-140002",
					"eval parameter <input> is null");
		}

		// Log trace
		String inputInfo = XiSerializer.serialize(input);
		LogUtil.debugTrace("BW-SharePoint-121001", inputInfo);

		// Get the input root node
		XiNode InputRoot = XiChild.getChild(input,
				QueryActivityProperties.INPUT_ROOT_NODE_NAME_EN);

		// Get config parameters
		String listTitle = XiChild.getString(configParms, PRO_Field_ListName_EN);
		String queryCAMLSource = XiChild.getString(configParms,
				PRO_Field_CAMLSource_EN);
		String pageSize = XiChild.getString(configParms, PRO_Field_PageSize_EN);
		// An unset page size becomes "0" so that Integer.valueOf below gets a number. Text that is
		// not a number still throws NumberFormatException here, before the service try block.
		pageSize = isNullOrEmptyString(pageSize) ? "0" : pageSize;

		// The page value from the input is passed through setPaging as the paging token for this
		// request.
		String page = XiChild.getString(InputRoot, INPUT_NODE_PAGE_EN);
		String viewName = "";
		String camlQuery = "";
		String camlviewFields = "";
		int itemCount = Integer.valueOf(pageSize);
		String webID = null;

		SPQueryOptions queryOptions = new SPQueryOptions();
		// RecursiveAll makes the query return items from all folders of the list, not only the
		// root.
		queryOptions.setViewAttributesScope(SPViewScope.RecursiveAll);
		queryOptions.setPaging(page);

		SPList list = getListCached(listTitle);

		// For a Custom source, each child of the input root becomes a named parameter (local name
		// to string value) substituted into the configured CAML template. If two children share a
		// name, the later one wins because map.put overwrites.
		if ("Custom".equalsIgnoreCase(queryCAMLSource)) {
			String camlText = XiChild.getString(configParms,
					PRO_Field_QueryCAML_EN);
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<?> it = InputRoot.getChildren(); it.hasNext();) {
				XiNode cNode = (XiNode) it.next();
				String paraName = cNode.getName().localName;
				String value = cNode.getStringValue();
				map.put(paraName, value);
			}

			camlQuery = CAMLSupport.fillFormalParametersInCAML(camlText, map);
		} else if ("Simple".equalsIgnoreCase(queryCAMLSource)) {
			camlQuery = generateQueryCAML(InputRoot, list);
		} else {
			camlQuery = XiChild.getString(InputRoot, INPUT_NODE_CAML_EN);
		}

		// The same viewFields object is passed to the output generator so that the output is built
		// from exactly the fields that were requested.
		SPViewFields viewFields = generateViewFields(list);
		camlviewFields = viewFields.getAsXmlString();

		activityContext.trace("");

		// Build the input parameters
		SPConnection info = getSPConnection();
		WsFactory factory = new WsFactory(info);
		SPListsWS ws = factory.getSPListsService();

		// Invoke the web service.
		try {
			String traceInfo = String
					.format("listTitle=[%s];viewName=[%s];camlQuery=[%s];camlviewFields=[%s];itemCount=[%s];queryOptions=[%s];webID=[%s]",
							listTitle, viewName, camlQuery, camlviewFields,
							itemCount, queryOptions.getAsXmlString(), webID);
			LogUtil.debugTrace("BW-SharePoint-121000",
					"Before excute method: getListItems");
			LogUtil.debugTrace("BW-SharePoint-121000", "paramters:"
					+ traceInfo);
			SPListItemCollection results = ws.getListItems(listTitle, viewName,
					camlQuery, camlviewFields, itemCount, queryOptions, webID);
			XiNode output = activityUtils.generateActivityOutput(results,
					viewFields, queryCAMLSource);

			// Output log info
			LogUtil.debugTrace("BW-SharePoint-121002",
					XiSerializer.serialize(output));
			return output;

		} catch (RemoteException e) {
			LogUtil.errorTrace("BW-SharePoint-140003", e.toString());
			if (e instanceof AxisFault) {
				throw new SharePointRemoteException(e,
						"BW-SharePoint-140003",
						((AxisFault) e).getDetail());
			} else {
				throw new SharePointRemoteException(e,
						"BW-SharePoint-140003", e.toString());
			}
		} catch (Exception ex) {
			LogUtil.errorTrace("BW-SharePoint-140004", ex.toString());
			throw new SharePointPluginException(ex,
					"BW-SharePoint-140004", ex.toString());
		} finally {
			LogUtil.infoTrace("BW-SharePoint-131002", "");
		}
	}

	/**
	 * @see com.tibco.plugin.sharepoint.activities.AbstractSPActivity#setConfigParms
	 *      (com.tibco.xml.datamodel.XiNode,
	 *      com.tibco.bw.store.RepoAgent)
	 */
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		// The base configuration is applied first. With no list title the method returns early and
		// leaves inputClass and outputClass as they were.
		super.setConfigParms(configNode, repoAgent);
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();

		String listTitle = XiChild.getString(configNode, PRO_Field_ListName_EN);
		String CAMLSource = XiChild.getString(configNode,
				PRO_Field_CAMLSource_EN);
		String CAMLText = XiChild.getString(configNode,
				PRO_Field_QueryCAML_EN);
		if (listTitle == null || listTitle.length() == 0) {
			return;
		}

		try {
			// Both schema classes are generated into one schema instance from the same list
			// metadata. At design time this lookup always goes back to the server.
			SPList list = getListCached(listTitle);
			inputClass = activityUtils.generateInputClass(schema, list,
					CAMLSource, CAMLText);
			outputClass = activityUtils.generateOutputClass(schema, list);
		} catch (Exception ex) {
			LogUtil.errorTrace("BW-SharePoint-140004", ex.toString());
			throw new SharePointPluginException(ex,
					"BW-SharePoint-140004", ex.toString());
		}
	}

	/**
	 * Builds the query CAML from the query field values of the input.
	 * 
	 * @param InputRoot
	 * @param list
	 * @return
	 * @throws ActivityException
	 */
	private String generateQueryCAML(XiNode InputRoot, SPList list)
			throws ActivityException {

		// With no list, this returns an empty "<Query />", so every item matches. Otherwise each
		// child of the query field values node is matched to a list field by its BW display name.
		// Unmatched names and empty values are skipped, and the remaining terms are joined with
		// AND. For example, Title="abc" and ID="5" give Contains(Title, abc) AND Eq(ID, 5).
		if (list == null) {
			return "<Query />";
		}
		SPFieldCollection fields = list.getFields();
		// Build the where clause.
		Where where = CAML.where();
		XiNode queryterms = XiChild.getChild(InputRoot,
				INPUT_NODE_QUERY_FIELDVALUES_EN);
		if (queryterms != null) {
			for (Iterator<?> it = queryterms.getChildren(); it.hasNext();) {
				XiNode cNode = (XiNode) it.next();
				String fieldDisplayName = cNode.getName().localName;
				SPField f = fields.getFieldByBWDisplayName(fieldDisplayName);
				if (f != null) {
					String value = SPFieldTypeMapper.getInputFieldValue(cNode,
							f, SPFormType.QueryForm);
					if (value != null && value.length() > 0) {
						SPFieldType fieldType = f.getType();
						String fieldtypeName = fieldType.name();
						// for Text, Note and others, contains is good,
						// it is more flexible
						// for numbers and date, contains can't work, it only
						// works for text. So we use 'equal'.
						if (fieldType.equals(SPFieldType.Text)
								|| fieldType.equals(SPFieldType.Note)
								|| fieldType.equals(SPFieldType.URL)
								|| fieldType.equals(SPFieldType.Choice)
								|| fieldType.equals(SPFieldType.MultiChoice)
								|| fieldType.equals(SPFieldType.File)) {
							where.and(CAML.contains(f.getName(), fieldtypeName,
									value));
						} else {
							where.and(CAML.eq(f.getName(), fieldtypeName, value));
						}
					}
				}

			}
		}

		Query query = new Query();
		query.setWhere(where);
		return query.toString();
	}

	/**
	 * Calls sort() on the list's field collection and then adds every field to the view fields in
	 * that order.
	 */
	SPViewFields generateViewFields(SPList list) throws ActivityException {
		SPFieldCollection fields = list.getFields();
		fields.sort();

		SPViewFields viewFields = new SPViewFields();
		for (SPField field : fields) {
			viewFields.add(field);
		}
		return viewFields;
	}

	/**
	 * At run time a cached list is reused. At design time, or on a cache miss, the list is fetched
	 * through the metadata repository and overwrites the cache entry.
	 */
	private SPList getListCached(String listId) throws ActivityException {
		SPConnection info = getSPConnection();
		String key = info.getURL() + "$" + listId;
		SPList list = ListsCache.get(key);
		boolean isDesignTime = !repoAgent.isRuntime();
		// In design time, we always fetch the list from SP server to make sure
		// we always have latest version
		if (isDesignTime || list == null) {
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo(repoAgent);
			list = metaDataRepo.getList(info, listId);
			ListsCache.put(key, list);
		}
		return list;
	}

	/**
	 * Resolves the connection from the shared-resource reference together with the configured
	 * sub-web URL.
	 */
	private SPConnection getSPConnection() throws ActivityException {
		return super.getSPConnection(SHAREDRESOURCE_REFERENCE_NAME_EN,
				PRO_Field_SubWebUrl_EN);
	}
}
