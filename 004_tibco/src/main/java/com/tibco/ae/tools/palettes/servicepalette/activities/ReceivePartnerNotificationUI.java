/*
 * Configures a process-starter event source whose form offers two required choices: a partner
 * taken from the enclosing process's cached process report, and an operation from that partner's
 * port type, limited to notification-pattern operations. Both choice lists are generated on
 * demand. After inspection the resource listens to the partner field, and a partner change resets
 * the operation choices so they follow the new partner. The listener is removed after close. A
 * partner rename rewrites the stored partner only when it matches the old name, and the reset
 * button clears the parent process's report.
 */
package com.tibco.ae.tools.palettes.servicepalette.activities;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.ui.DynamicChoiceFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.service.PartnerUser;
import com.tibco.bw.service.config.pc.Partner;
import com.tibco.pe.model.ProcessReport;
import com.tibco.plugin.helper.SchemaUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.helpers.mep.MessageExchangePattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceivePartnerNotificationUI extends BasicEventSourceResource implements FieldChangeListener, PartnerUser {

	public static final String TYPE = "service.activity.receivePartnerNotification";

	public ReceivePartnerNotificationUI() {
		super();
	}

	public ReceivePartnerNotificationUI(boolean noDefaultField) {
		super(noDefaultField);
	}

	/**
	 * Return the resource type of a activity
	 */
	public String getResourceType() {
		return TYPE;
	}

	@SuppressWarnings("rawtypes")
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

		DynamicChoiceFormField partnerField = new DynamicChoiceFormField("partner", getPropertyDisplayName("partner")) {
			// Choices may be plain names or Partner objects; a Partner is shown by its local name,
			// and a null one as an empty string.
			protected String getStringValue(Object value) {
				if (value instanceof String) {
					return (String) value;
				} else {
					return getPartnerName((Partner) value);
				}
			};

			@Override
			protected List generateValues() {
				return getPartners(getResource());
			}
		};
		partnerField.setRequired(true);
		form.addField(partnerField);

		DynamicChoiceFormField operationField = new DynamicChoiceFormField("operation", getPropertyDisplayName("operation")) {
			protected List generateValues() {
				return getOperations(getResource(), getCurrentPartner(getResource()));
			}
		};
		operationField.setRequired(true);
		form.addField(operationField);

	}
	
	public void partnerChanged(String oldPartnerName, String newPartnerName) {
		// Only a setting that still names the renamed partner is rewritten; any exception from
		// setValue is discarded.
		if(oldPartnerName.equals(getValue("partner"))) {
			try {
				setValue("partner", newPartnerName);
			} catch (Exception e) {
				// Ignore
			}
		}
	}

	public void afterInspect(DesignerDocument doc) {
		// This registration lets fieldChanged refresh the operation list while the form is open;
		// afterClose removes it.
		PaletteHelper.getForm("Configuration", this).addFieldChangeListener("partner", this);
		super.afterInspect(doc);
	}

	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		// The form may no longer exist at close time, so removal is skipped when it is null.
		if (form != null)
			form.removeFieldChangeListener("partner", this);
	}

	public void fieldChanged(FieldChangeEvent fce) {
		// Changes to other fields leave the operation choices untouched.
		if (fce.getPropertyName().equals("partner")) {
			((DynamicChoiceFormField) PaletteHelper.getFormField("Configuration", "operation", this)).resetChoices();
		}
	}

	public void buttonPressed(ConfigForm form, String buttonName) {
		super.buttonPressed(form, buttonName);
		if ("reset".equals(buttonName)) {
			((ProcessDefinition) getParent()).clearProcessReport();
		}
	}

	@SuppressWarnings("rawtypes")
	public List getPartners(AEResource resource) {
		// The resource's parent must be a ProcessDefinition, or the cast throws
		// ClassCastException.
		ProcessDefinition process = (ProcessDefinition) resource.getParent();
		ProcessReport pr = process.cachedProcessReport();
		return pr.getPartners();
	}

	public String getPartnerName(Partner partner) {
		if (partner == null)
			return "";
		return partner.getName().getLocalName();
	}

	public Partner getCurrentPartner(AEResource resource) {
		ConfigFormField cff = PaletteHelper.getFormField("Configuration", "partner", this);
		// While the form exists, its field holds the live and possibly unsaved selection;
		// otherwise the stored property is read.
		String current = cff != null ? (String) cff.getValue() : getValue("partner");

		return ((ProcessDefinition) resource.getParent()).cachedProcessReport().getPartner(current);
	}

	@SuppressWarnings("rawtypes")
	public List getOperations(AEResource resource, Partner partner) {
		List operations = new ArrayList();
		if (partner != null) {

			WsPortType incomingPortType = partner.getPortType();
			if (incomingPortType != null) {
				ExpandedName pn = incomingPortType.getName();
				ProcessReport report = ((ProcessDefinition) resource.getParent()).cachedProcessReport();
				// The port type is looked up again by name at the partner's interface location,
				// and only the operations of that resolved port type are used.
				WsPortType wspt = SchemaUtilities.getWsPortTypeFromResource(resource.getDesignerDocument(), pn, report
						.getPartnerInterfaceLocation(partner.getLocalName()));
				if (wspt != null) {
					// A null iterator is treated as having no operations.
					for (Iterator i = wspt.getOperations(); i != null && i.hasNext();) {
						WsOperation op = (WsOperation) i.next();
						
						// For example, a port type with one request-response and one notification
						// operation yields a one-name list.
						if (MessageExchangePattern.NOTIFICATION.matchesPattern(op.getPattern())) {
							operations.add(op.getLocalName());
						}
						
					}
				}
			}
		}
		// The list is empty when there is no partner, the partner has no port type, or the port
		// type cannot be resolved.
		return operations;
	}

	public boolean canBeProcessStarter() {
		return true;
	}

	public boolean canBeSignalIn() {
		return false;
	}

}
