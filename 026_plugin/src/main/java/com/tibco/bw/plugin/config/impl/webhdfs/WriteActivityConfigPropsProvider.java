/*
 * Maps numeric property ids for a write activity to string values taken from the activity's
 * configuration XML. It covers the shared connection reference and the append, write-type and
 * override settings. Every other id goes to the inherited provider.
 */
package com.tibco.bw.plugin.config.impl.webhdfs;

import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.config.webhdfs.WriteActivityConfigProps;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.bw.plugin.webhdfs.util.WebHDFSExpandedNameConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class WriteActivityConfigPropsProvider extends DefaultConfigPropsProvider implements WriteActivityConfigProps, WebHDFSExpandedNameConstants {

	public WriteActivityConfigPropsProvider(
			ActivityDescriptor activityDescriptor) {
		super(activityDescriptor);
	}

	@Override
	public String getPropertyValueAsString(byte propId) {
		// The node is fetched on every call, so edits to the activity are seen without any
		// caching.
		XiNode configParms = actReport.getActivity().getConfigParms();

		// Ids 11 to 14 are local; for example, id 10 or 15 goes to the superclass.
		switch(propId){
		case 11: return XiChild.getString(configParms, HDFS_SHARED_REF_EN, null);
		case 12: return XiChild.getString(configParms, APPEND_EN, null);
		case 13: return XiChild.getString(configParms, WRITE_TYPE_EN, null);
		case 14: return XiChild.getString(configParms, OVERRIDE_EN, null);
		default:
			return super.getPropertyValueAsString(propId);
		}

	}	
}
