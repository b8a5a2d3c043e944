/*
 * Converts a legacy send-miscellaneous-message configuration into a SendMiscMsg model object.
 * migrateActivity creates an empty instance and then fills it from ConfigProps. Property 11 is
 * turned into a dotted resource name that is registered as a process property, and property 12
 * becomes the message name.
 */
package com.tibco.bw.tools.migrator.v6.palette.bc.activities;

import com.tibco.bw.core.design.registry.model.BWActivityModelRegistry;
import com.tibco.bw.design.api.BWActivityModelHelper;
import com.tibco.bw.migration.IBw5xActivityTypeMigrator;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.migration.util.NCNameUtils;
import com.tibco.bw.palette.bc.model.bc.BcFactory;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.bc.model.helper.BCConstants;
import com.tibco.pe.model.ActivityReport;

import org.eclipse.emf.ecore.EObject;

public class SendMiscMsgActivityMigrator implements IBw5xActivityTypeMigrator {
	@Override
	public EObject migrateActivity(final IMigrationContext context, final ConfigProps configProps, final ActivityReport activityReport)
			throws UnSupportedMigrationException {
		System.out.println("migrateActivity");
		final SendMiscMsg sendMiscMsg = createActivity();
		configureActivity(context, sendMiscMsg, configProps);
		return sendMiscMsg;
	}

	/**
	 * Lets the model helper that the activity registry holds for the SendMiscMsg EClass create the
	 * instance, and uses the plain BcFactory only when that helper is null.
	 */
	private SendMiscMsg createActivity() {
		System.out.println("createActivity");
		final BWActivityModelHelper modelHelper = BWActivityModelRegistry.INSTANCE
				.getExtension(BcPackage.eINSTANCE.getSendMiscMsg()).getModelHelper();
		SendMiscMsg sendMsg = null;
		if (modelHelper != null) {
			sendMsg = (SendMiscMsg) modelHelper.createInstance();
		} else {
			sendMsg = BcFactory.eINSTANCE.createSendMiscMsg();
		}
		return sendMsg;
	}

	private void configureActivity(final IMigrationContext context, final SendMiscMsg sendMiscMsg,
			final ConfigProps configProps) {
		// Any exception below is printed and swallowed, so a failure while deriving the server
		// name skips the message name and still returns the partly configured activity.
		try {
			System.out.println("configureActivity");
			String serverName= configProps.getPropertyValueAsString((byte) 11);
			if(serverName!=null){
				// Build a dotted resource name from the shared resource path, dropping file extensions
				String serverDetails=null;
				String tempServerName[] = serverName.split("/");
				// A path such as "/Resources/BC/Server.bcres" splits into "", "Resources", "BC"
				// and "Server.bcres", and gives "Resources.BC.Server". Empty segments are skipped,
				// the first kept segment is used whole, and later segments lose their text from
				// the last dot.
				if(tempServerName.length>2){
					for (int i = 0; i < tempServerName.length; i++) {
						if (!tempServerName[i].equals("")) {
							if (serverDetails == null) {
								serverDetails = tempServerName[i];
							} else {
								if(tempServerName[i].contains(".")){
									String nameServerName=tempServerName[i].substring(0, tempServerName[i].lastIndexOf("."));
									serverDetails += "." + nameServerName;
								} else {
									serverDetails += "." + tempServerName[i];
								}
							}
						}
					}
				} else {	
					// A short path such as "/Server.bcres" keeps only the text between the last
					// slash and the last dot, here "Server".
					int lastDotIndex = serverName.lastIndexOf('.');
					serverDetails = serverName.substring(serverName.lastIndexOf('/') + 1, lastDotIndex);
				}
				if (serverDetails == null) {
					serverDetails = "";
				}
				// The derived name is made NCName-safe as the literal of a new "bcResource"
				// property, and the activity stores that property's name rather than the path.
				sendMiscMsg.setServerDetails(MigrationUtils.createPropertyWithLiteral(context, "bcResource", BCConstants.BC_QNAME, NCNameUtils.makeNCName(serverDetails)).getName());
			}
			sendMiscMsg.setMessageName(configProps.getPropertyValueAsString((byte) 12));
	} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
