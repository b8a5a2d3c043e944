/*
 * Builds a metaspace resource from stored XML data. The data is first converted to the latest
 * format, then set as the model, and then its spaces are added. Any exception is printed and the
 * resource is still returned, possibly only partly filled.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.objectfactories.XiNodeObjectFactory;
import com.tibco.plugin.helper.MigrationUtils;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.xml.datamodel.XiNode;

public class MetaspaceObjectFactory extends XiNodeObjectFactory implements ASDataConstants
{
	public Object createObjectForData(XiNode data) {
		MetaspaceResource ms = new MetaspaceResource(false);

		try {
			data = MigrationUtils.checkAndConvertToLatestVersion(data);
		    

			ms.setModel(data);
			Utils.addSpaces(ms, data);

		}catch (Exception e) {
			e.printStackTrace();
		}

		return ms;
	}

	public boolean usesDesignerNode() {
		return true;
	}
}
