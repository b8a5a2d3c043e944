/*
 * Converts a legacy send-response configuration into a SendResponse model object, created and then
 * configured from ConfigProps. Property 11 becomes a dotted resource name registered as a process
 * property. Properties 13 and 14 set the two flags, and property 14 then decides whether property
 * 12 or property 15 is copied.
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
import com.tibco.bw.palette.bc.model.bc.SendResponse;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.bc.model.helper.BCConstants;
import com.tibco.pe.model.ActivityReport;

import org.eclipse.emf.ecore.EObject;

public class SendResponseActivityMigrator implements IBw5xActivityTypeMigrator {
	@Override
	public EObject migrateActivity(final IMigrationContext context, final ConfigProps configProps, final ActivityReport activityReport)
			throws UnSupportedMigrationException {
		final SendResponse sendResponse = createResponse();
		configureResponse(context, sendResponse, configProps);
		return sendResponse;
	}

	/**
	 * Uses the model helper registered for the SendResponse EClass when it is non-null, and
	 * otherwise the BcFactory.
	 */
	private SendResponse createResponse() {
		final BWActivityModelHelper modelHelper = BWActivityModelRegistry.INSTANCE
				.getExtension(BcPackage.eINSTANCE.getSendResponse()).getModelHelper();
		SendResponse sendResponse = null;
		if (modelHelper != null) {
			sendResponse = (SendResponse) modelHelper.createInstance();
		} else {
			sendResponse = BcFactory.eINSTANCE.createSendResponse();
		}
		return sendResponse;
	}

	/**
	 * Nothing here catches exceptions, so a failure in the path parsing or in a property read
	 * propagates out of migrateActivity.
	 */
	private void configureResponse(final IMigrationContext context, final SendResponse sendResponse,
			final ConfigProps configProps) {
		String serverName = configProps.getPropertyValueAsString((byte) 11);
		if (serverName != null) {
			// Build a dotted resource name from the shared resource path, dropping file extensions
			String serverDetails = null;
			String tempServerName[] = serverName.split("/");
			// Paths of three or more segments, such as "/Resources/BC/Server.bcres", yield
			// "Resources.BC.Server". A one-segment path such as "/Server.bcres" takes the else
			// branch and yields "Server", which needs a dot after the last slash.
			if (tempServerName.length > 2) {
				for (int i = 0; i < tempServerName.length; i++) {
					if (!tempServerName[i].equals("")) {
						if (serverDetails == null) {
							serverDetails = tempServerName[i];
						} else {
							if (tempServerName[i].contains(".")) {
								String nameServerName = tempServerName[i].substring(0,
										tempServerName[i].lastIndexOf("."));
								serverDetails += "." + nameServerName;
							} else {
								serverDetails += "." + tempServerName[i];
							}
						}
					}
				}
			} else {
				int lastDotIndex = serverName.lastIndexOf('.');
				serverDetails = serverName.substring(serverName.lastIndexOf('/') + 1, lastDotIndex);
			}
			if (serverDetails == null) {
				serverDetails = "";
			}
			// Stores the name of the new "bcResource" property, whose literal is the NCName form
			// of the derived name.
			sendResponse.setServerDetails(MigrationUtils.createPropertyWithLiteral(context, "bcResource",
					BCConstants.BC_QNAME, NCNameUtils.makeNCName(serverDetails)).getName());
		}
		sendResponse.setParseXmlPayload(configProps.getPropertyValueAsBoolean((byte) 13));
		sendResponse.setCustomRequest(configProps.getPropertyValueAsBoolean((byte) 14));
		// Reads back the flag just set. Custom requests take the operation name from property 12,
		// others take the request name from property 15, and the field that is not chosen is left
		// untouched.
		if (sendResponse.isCustomRequest()) {
			sendResponse.setOperationName(configProps.getPropertyValueAsString((byte) 12));
		} else {
			sendResponse.setRequestName(configProps.getPropertyValueAsString((byte) 15));
		}
	}

}
