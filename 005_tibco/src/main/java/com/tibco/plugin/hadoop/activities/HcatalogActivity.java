/*
 * Base class for HCatalog runtime activities. `init` resolves the configured HCatalog connection
 * shared resource and keeps its URL and user. When that resource references an HDFS resource,
 * `init` also keeps the WebHDFS URL and user read from that resource's `config` child. The
 * remaining methods serve subclasses at evaluation time. Arguments come from the input when
 * present and otherwise from the configuration. "Defines" name/value pairs are read from the
 * configuration table and from the input, and input entries override configuration entries. The
 * schema helpers `addDefinesType` and `addArguments` declare exactly the element names these
 * readers look for.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.BigDataPluginExceptionLoader;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;

public class HcatalogActivity extends BigdataActivity {
	private static final long	serialVersionUID	= 1L;
	protected String				hcatalogURL			= null;
	protected String				userName			= null;
	protected String				hdfsUrl				= null;
	protected String				hdfsUserName		= null;

	@Override
	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
		String hcatalogConnectionUrl = XiChild.getString(configParms,
				HCATALOG_REFERENCE_NAME_EN);
		// With no connection reference configured, the activity cannot start and fails with
		// "BW-BigData-100001".
		if (Utils.isEmpty(hcatalogConnectionUrl)) {
			throw new BigDataPluginException("BW-BigData-100001");
		}
		XiNode hcatalogConnectionNode = null;
		try {
			hcatalogConnectionNode = Utils
					.getHcatalogConnectionSharedResourceConfigNode(
							hcatalogConnectionUrl, repoAgent);
		} catch (ObjectRepoException e) {
			throw new ActivityException(e.toString());
		}
		hcatalogURL = XiChild.getString(hcatalogConnectionNode, HCATALOG_URL_EN);
		// The HCatalog URL is mandatory. The user name that follows may be empty.
		if (Utils.isEmpty(hcatalogURL)) {
			throw new BigDataPluginException("BW-BigData-100004");
		}
		userName = XiChild.getString(hcatalogConnectionNode,
				BigDataConstants.USER_NAME_EN);
		String hdfsRerference = XiChild.getString(hcatalogConnectionNode,
				ExpandedName.makeName("hdfsReference"));
		// The HDFS link is optional. When it is absent, `hdfsUrl` and `hdfsUserName` stay null.
		if (Utils.isNotEmpty(hdfsRerference)) {
			XiNode hdfsResourceNode=null;
			try {
				hdfsResourceNode = Utils
						.getHcatalogConnectionSharedResourceConfigNode(
								hdfsRerference, repoAgent);
			} catch (ObjectRepoException e) {
				throw new HDFSPluginException(e.getLocalizedMessage());
			}
			// The HDFS values sit under a "config" child, whereas the HCatalog values are read
			// directly from the connection node.
			XiNode hdfsConfigNode = XiChild.getChild(hdfsResourceNode,
					ExpandedName.makeName("config"));
			hdfsUrl = XiChild.getString(hdfsConfigNode,
					BigDataConstants.WEBHDFS_URL_EN);
			hdfsUserName = XiChild.getString(hdfsConfigNode,
					BigDataConstants.USER_NAME_EN);
		}

	}

	public String getActivityName() {
		return this.context.getName();
	}

	/**
	 * Declares Defines > Define* > Name?, Value? as strings. These are the same names
	 * `getDefinesFromInputNode` reads back.
	 */
	public void addDefinesType(MutableType parentType) {
		MutableType definesType = addOptionalLocalElement(parentType, "Defines");
		MutableType pairType = addRepeatingLocalElement(definesType, "Define");
		addOptionalLocalElement(pairType, "Name", XSDL.STRING);
		addOptionalLocalElement(pairType, "Value", XSDL.STRING);

	}

	/**
	 * A null node means the input carried no Arguments element, so the configuration table is used
	 * instead. Otherwise the string value of each child is taken in order, and null and empty
	 * entries are dropped.
	 */
	public List<String> getArguments(XiNode argumentInputNode) {
		if (argumentInputNode == null) {
			// Get arguments from the UI Configuration
			return getArgumentsFromConfiguration();
		}
		List<String> inputArguments = new ArrayList<String>();
		XiNode[] argumentsNode = XiNodeUtilities.getChildren(argumentInputNode);
		for (XiNode argumentNode : argumentsNode) {
			if (argumentNode == null) {
				continue;
			}
			String argument = argumentNode.getStringValue();
			if (Utils.isNotEmpty(argument)) {
				inputArguments.add(argument);
			}
		}
		return inputArguments;
	}

	/**
	 * Reads the "row" entries under `propertyName`. Rows with an empty name are traced and
	 * skipped. When two rows share a name, the later row's value replaces the earlier one. A
	 * missing property yields an empty map.
	 */
	public Map<String, String> getDefines(XiNode configParms, String propertyName)
			throws BigDataPluginException {
		Map<String, String> rowMap = new HashMap<String, String>();
		XiNode defineNodes = XiChild.getChild(configParms,
				ExpandedName.makeName(propertyName));
		if (defineNodes != null) {
			Iterator<XiNode> rowIterator = XiChild.getIterator(defineNodes,
					ExpandedName.makeName("row"));
			while (rowIterator.hasNext()) {
				XiNode rowNode = rowIterator.next();
				String name = XiChild.getString(rowNode,
						ExpandedName.makeName("name"));
				String value = XiChild.getString(rowNode,
						ExpandedName.makeName("value"));
				if (Utils.isEmpty(name)) {
					LogUtil.trace("BW-BigData-200009","");
					continue;
				}
				rowMap.put(name, value);
			}
		}
		return rowMap;
	}

	/**
	 * Returns an empty map for a null node, so that callers can merge the result without a null
	 * check.
	 */
	public Map<String, String> getDefinesFromInputNode(XiNode definesNode)
			throws BigDataPluginException {
		Map<String, String> defineMap = new HashMap<String, String>();
		if (definesNode == null) {
			return defineMap;
		}
		XiNode[] defineNodes = XiNodeUtilities.getChildren(definesNode);
		for (XiNode defineNode : defineNodes) {
			if (defineNode == null) {
				continue;
			}
			String key = XiChild.getString(defineNode,
					ExpandedName.makeName("Name"));
			if (Utils.isEmpty(key)) {
				LogUtil.trace("BW-BigData-200009","");
				continue;
			}
			String value = XiChild.getString(defineNode,
					ExpandedName.makeName("Value"));
			defineMap.put(key, value);
		}
		return defineMap;
	}

	/**
	 * Copies every input entry into `configMap`, changing it in place, so input values win on
	 * equal keys. For example, config {a=1, b=2} merged with input {b=3} becomes {a=1, b=3}.
	 */
	public void mergerDefineMaps(Map<String, String> configMap,
			Map<String, String> inputMap) {
		if (inputMap != null && inputMap.size() > 0) {
			Iterator<String> keyIter = inputMap.keySet().iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				configMap.put(key, inputMap.get(key));
			}
		}
	}

	/**
	 * The configuration defines are read first and then overlaid with the input's "Defines"
	 * element, giving input precedence.
	 */
	public Map<String, String> getDefines(XiNode inputNode)
			throws BigDataPluginException {
		Map<String, String> defines = getDefines(configParms, "define");
		Map<String, String> inputDefines = getDefinesFromInputNode(XiChild
				.getChild(inputNode, ExpandedName.makeName("Defines")));
		mergerDefineMaps(defines, inputDefines);
		return defines;
	}

	/**
	 * Unlike the input path, this adds each row's "name" unfiltered, so an empty or missing name
	 * still becomes a list entry.
	 */
	public List<String> getArgumentsFromConfiguration() {
		List<String> arguments = new ArrayList<String>();
		XiNode argumentNode = XiChild.getChild(configParms, UI_ARG_EN);
		if (argumentNode != null) {
			Iterator<XiNode> rowIterator = XiChild.getIterator(argumentNode,
					ExpandedName.makeName("row"));
			while (rowIterator.hasNext()) {
				XiNode rowNode = rowIterator.next();
				arguments.add(XiChild.getString(rowNode,
						ExpandedName.makeName("name")));
			}
		}
		return arguments;
	}

	public void addArguments(MutableType parentType) {
		MutableType type = addOptionalLocalElement(parentType, "Arguments");
		addRepeatingLocalElement(type, "Argument", XSDL.STRING);
	}

	/**
	 * Returns the input value when it is non-empty and the configured value otherwise. For
	 * example, config "x" with input "" gives "x", and config "x" with input "y" gives "y".
	 */
	public String getProrityValue(String UiPropertyName,
			String inputPropertyName, XiNode parentNode) {
		String configValue = XiChild.getString(configParms,
				ExpandedName.makeName(UiPropertyName));
		String inputValue = XiChild.getString(parentNode,
				ExpandedName.makeName(inputPropertyName));
		if (Utils.isNotEmpty(inputValue)) {
			configValue = inputValue;
		}
		return configValue;
	}

	public SmElement[] getErrorClasses() {
		SmElement[] errorClasses = new SmElement[] { BigDataPluginExceptionLoader
				.getInstance().getHadoopPluginException() };
		return errorClasses;
	}

	/**
	 * Checks a raw response with `Utils.hasRemoteError`. On error, it raises "BW-BigData-100002"
	 * carrying the remote exception object parsed from the response.
	 */
	public void throwExceptionIFhasError(String responseString)
			throws BigDataPluginException, JSONException {
		if (Utils.hasRemoteError(responseString)) {
			throw new BigDataPluginException("BW-BigData-100002",
					new String[] { "read activity" },
					Utils.getExceptionObject(responseString));
		}
	}
}
