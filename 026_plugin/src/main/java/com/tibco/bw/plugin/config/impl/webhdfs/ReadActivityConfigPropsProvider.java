/*
 * Maps numeric property ids for a read activity to string values taken from the activity's
 * configuration XML. It resolves the shared connection reference and the read-as setting, and
 * every other id goes to the inherited provider.
 */
package com.tibco.bw.plugin.config.impl.webhdfs;

import com.tibco.bw.plugin.config.impl.DefaultConfigPropsProvider;
import com.tibco.bw.plugin.config.webhdfs.ReadActivityConfigProps;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.bw.plugin.webhdfs.util.WebHDFSExpandedNameConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class ReadActivityConfigPropsProvider extends DefaultConfigPropsProvider implements ReadActivityConfigProps, WebHDFSExpandedNameConstants {

	public ReadActivityConfigPropsProvider(
			ActivityDescriptor activityDescriptor) {
		super(activityDescriptor);
	}

	@Override
	public String getPropertyValueAsString(byte propId) {
		// The node is fetched afresh on each lookup.
		XiNode configParms = actReport.getActivity().getConfigParms();

		// Ids 11 and 12 are answered here; for example, id 14 goes to the superclass branch.
		switch(propId){
		case 11: return XiChild.getString(configParms, HDFS_SHARED_REF_EN, null);		
		case 12: return XiChild.getString(configParms, READ_AS_EN, null);
		default:
			return super.getPropertyValueAsString(propId);
		}

	}	
}
