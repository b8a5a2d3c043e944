/*
 * Answers property lookups for a WebHDFS connection shared resource from its XML node. Name and
 * description come from the top-level node, while the URL and user name come from its config
 * child, which is located once in the constructor. Only string lookups are supported, and every
 * other typed getter throws IllegalArgumentException.
 */
package com.tibco.bw.plugin.config.impl.webhdfs.sharedresource;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.impl.CommonConstants;
import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.webhdfs.sharedresource.WebHDFSConnectionResourceConfigProps;
import com.tibco.bw.plugin.webhdfs.util.WebHDFSExpandedNameConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.List;

public class WebHDFSConnectionResourceConfigPropsProvider implements ConfigPropsProvider, WebHDFSConnectionResourceConfigProps, CommonConstants, WebHDFSExpandedNameConstants {
	
	private XiNode sharedConfig;
	private XiNode configNode;
	
	public WebHDFSConnectionResourceConfigPropsProvider(XiNode sharedConfig) {
		this.sharedConfig = sharedConfig;
		// The child is cached at construction, so ids 11 and 12 read it without searching for it
		// again.
		configNode = XiChild.getChild(sharedConfig, CONFIG_EN);
	}

	@Override
	public String getPropertyValueAsString(byte propId) {
		String proValue ;

		// Ids 0 and 1 read the root node, and ids 11 and 12 read configNode. Any other id, for
		// example 2, throws instead of returning null.
		switch(propId){
		case 0:
			proValue = XiChild.getString(sharedConfig, NAME_EN);
			break;
		case 1:
			proValue = XiChild.getString(sharedConfig, DESCRIPTION_EN);
			break;
		case 11:
			proValue = XiChild.getString(configNode, WEBHDFS_URL_EN);
			break;
		case 12:
			proValue = XiChild.getString(configNode, USER_NAME_EN);
			break;	
		default: throw new IllegalArgumentException("The property["+propId+"] is not defined for type string");
		}
		return proValue;
	}

	@Override
	public boolean getPropertyValueAsBoolean(byte propId) {
		// No boolean, nested or list properties are defined, so these getters reject every id.
		throw new IllegalArgumentException("The property["+propId+"] is not defined for type boolean");
	}

	@Override
	public ConfigProps getPropertyValueAsConfigProps(byte propId) {
		throw new IllegalArgumentException("The property["+propId+"] is not defined for type ConfigProps");
	}

	@Override
	public List<ConfigProps> getPropertyValueAsConfigPropsList(byte propId) {
		throw new IllegalArgumentException("The property["+propId+"] is not defined for type List<ConfigProps>");
	}

	@Override
	public List<Param> getPropertyValueAsParamList(byte propId) {
		throw new IllegalArgumentException("The property["+propId+"] is not defined for type List<Param>");
	}

}
