/*
 * Maps numeric property ids for a list-file-status activity to string values read from the
 * activity's configuration XML. The shared connection reference is the only one resolved locally,
 * and every other id goes to the inherited provider.
 */
package com.tibco.bw.plugin.config.impl.webhdfs;

import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.config.webhdfs.ListFileStatusActivityConfigProps;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.bw.plugin.webhdfs.util.WebHDFSExpandedNameConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class ListFileStatusActivityConfigPropsProvider extends DefaultConfigPropsProvider implements ListFileStatusActivityConfigProps, WebHDFSExpandedNameConstants {

	public ListFileStatusActivityConfigPropsProvider(
			ActivityDescriptor activityDescriptor) {
		super(activityDescriptor);
	}

	@Override
	public String getPropertyValueAsString(byte propId) {
		// The config node is re-read on each call rather than cached.
		XiNode configParms = actReport.getActivity().getConfigParms();

		// Only id 11 is handled here; for example, id 12 reaches the superclass.
		switch(propId){
		case 11: return XiChild.getString(configParms, HDFS_SHARED_REF_EN, null);
		default:
			return super.getPropertyValueAsString(propId);
		}

	}	
}
