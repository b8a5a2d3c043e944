/*
 * Maps numeric property ids for an HDFS-operation activity to string values read from the
 * activity's configuration XML. Any other id is handed to the inherited provider. The matching
 * factory in the factories package builds one of these for each activity descriptor.
 */
package com.tibco.bw.plugin.config.impl.webhdfs;

import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.config.webhdfs.HDFSOperationActivityConfigProps;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.bw.plugin.webhdfs.util.WebHDFSExpandedNameConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class HDFSOperationActivityConfigPropsProvider extends DefaultConfigPropsProvider implements HDFSOperationActivityConfigProps, WebHDFSExpandedNameConstants {

	public HDFSOperationActivityConfigPropsProvider(
			ActivityDescriptor activityDescriptor) {
		super(activityDescriptor);
	}

	@Override
	public String getPropertyValueAsString(byte propId) {
		// The config node is read again on every call, so no value is cached between lookups.
		XiNode configParms = actReport.getActivity().getConfigParms();

		// Ids 11 and 12 are resolved here; for example, id 13 falls through to the superclass.
		switch(propId){
		case 11: return XiChild.getString(configParms, HDFS_SHARED_REF_EN, null);
		case 12: return XiChild.getString(configParms, HDFS_OPERATIONS_EN, null);
		default:
			return super.getPropertyValueAsString(propId);
		}

	}	
}
