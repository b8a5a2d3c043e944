/*
 * Static helpers used by the JMS activity editors in the designer. They gather and rename the
 * resource references that an activity holds. They keep form fields and schema editor tabs in step
 * with the chosen message type, acknowledge mode, durable flag and connection. They also read
 * settings from the referenced JMS connection resource, expanding "%%" global variables, to decide
 * whether destination browsing works and which URL to use. afterInspect registers the activity as
 * a listener on certain fields and sets their first state; fieldChanged then routes each change to
 * a matching process method; afterClose removes the same listeners.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedViewGroup;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.Iterator;
import java.util.List;

/**
 * Implementing JMSDataConstants lets the methods use constants such as JMS_CONNECTION_REFERENCE
 * without qualifying them. The only state is the static filter array; every other value is read
 * from the activity or its forms on each call.
 */
public class JMSCommonUI implements JMSDataConstants {

	/**
	 * Restricts the transaction manager reference picker to resources of the XATM shared
	 * configuration type; processPreCreateTransaction sets it when the field is shown.
	 */
	private static ResourceTypeTreeFilter[] sharedConfigFilters = new ResourceTypeTreeFilter[] { new ResourceTypeTreeFilter(
			"ae.shared.XATMSharedConfiguration") };

	public static boolean isGVar(String str) {
		return ((str != null) && (str.indexOf("%%") >= 0));
	}

	/**
	 * The variables are resolved against the designer document that owns the resource, so the
	 * result depends on that document's global variable settings.
	 */
	public static String expandGVar(DesignerResource bwa, String str) {
		return GlobalVariableUtilities.safeExpand(bwa.getDesignerDocument(),
				str);
	}
	/**
	 * Only direct children of the node are checked. Each child whose text holds "%%" is
	 * overwritten in place with its expanded value, under the same element name.
	 */
	public static void expandGVars(DesignerResource bwa, XiNode node) {
		if (node == null) return;
		Iterator iter = XiChild.getIterator(node);
		while (iter.hasNext()) {
			Element element = (Element) iter.next();
			String value = element.getTypedValue().toString();
			if (isGVar(value)) {
				String nval = expandGVar(bwa, value);
				XiChild.setString(node, element.getName(), nval);
			}
		}
	}

	/**
	 * The found references are appended to the given list, and that same list is returned. The
	 * connection and application properties references are always checked. The two schema
	 * references are checked only when a header config value is present. A value that resolves
	 * becomes a reference parented to the activity. A non-empty value that does not resolve is
	 * still added as a raw reference. An empty value adds nothing.
	 */
	public static List getHiddenReferences(BWActivityResource bwa, List list) {
		String refString = bwa.getValue(JMS_CONNECTION_REFERENCE
				.getLocalName());
		if (refString != null) {
			DesignerResourceReference ref = resolveReference(bwa, refString);
			if (ref != null)
				list.add(ref);
			else {
				// This must be a GVar expression or something
				if (refString != null && !refString.equals(""))
					list.add(new DesignerResourceReference(refString));
			}
		}
		refString = bwa.getValue(JMS_APPLICATION_PROPERTIES.getLocalName());
		if (refString != null) {
			DesignerResourceReference ref = resolveReference(bwa, refString);
      if (ref != null) {
        list.add(ref);
      }
      else {
			// This must be a GVar expression or something
			if (refString!=null && !refString.equals(""))
				list.add(new DesignerResourceReference(refString));
      }
		}
		if (bwa.getValue(JMS_CONFIG_HEADERS.getLocalName()) != null) {
			// This is a Header Editor
			refString = bwa.getValue(TIBCO_PROPERTY_SCHEMA_REF.getLocalName());
			if (refString != null) {
				DesignerResourceReference ref = resolveReference(bwa, refString);
        if (ref != null) {
          list.add(ref);
        }
				else {
					// This must be a GVar expression or something
					if (refString!=null && !refString.equals(""))
						list.add(new DesignerResourceReference(refString));
				}
			}
			refString = bwa.getValue(TIBCO_RR_SCHEMA_REF.getLocalName());
			if (refString != null && refString.length() > 0) {
				DesignerResourceReference ref = resolveReference(bwa, refString);
        if (ref != null) {
          list.add(ref);
        }
				else {
					// This must be a GVar expression or something
					if (refString!=null && !refString.equals(""))
						list.add(new DesignerResourceReference(refString));
				}
			}
		}
		return list;
	}

	/**
	 * Resolution goes through the activity's designer document with the flag set to false. The
	 * result is null when ref is null or no resource is found.
	 */
	private static DesignerResourceReference resolveReference(
			BWActivityResource bwa, String ref) {
		DesignerResourceReference designerResRef = null;
		if (ref != null) {
			AEResource res = AEResourceOperations
					.resolveResourceReferenceFor(ref, bwa
							.getDesignerDocument(), false);
			if (res != null) {
				designerResRef = new DesignerResourceReference(res.getURI());
				designerResRef.setParent(bwa);
			}
		}
		return designerResRef;
	}

	/**
	 * Fields are compared in a fixed order. Only the first field whose value equals oldReference
	 * is rewritten to newDocId and marked dirty, so later fields holding the same value stay
	 * unchanged. The transaction group manager field is checked only when there is no header
	 * config value. The method returns true only when a field was rewritten, and a
	 * ContentException yields false.
	 */
	public static boolean referenceChanged(BWActivityResource bwa,
			String oldReference, String newDocId) {
		boolean b = false;
		try {
			String str = bwa.getValue(JMS_CONNECTION_REFERENCE.getLocalName());
			if (oldReference.equals(str)) {
				bwa.setValue(JMS_CONNECTION_REFERENCE.getLocalName(), newDocId);
				bwa.setDirty(true);
				b = true;
			} else {
				str = bwa.getValue(JMS_APPLICATION_PROPERTIES.getLocalName());
				if (oldReference.equals(str)) {
					bwa.setValue(JMS_APPLICATION_PROPERTIES.getLocalName(),
							newDocId);
					bwa.setDirty(true);
					b = true;
				} else {
					if (bwa.getValue(JMS_CONFIG_HEADERS.getLocalName()) != null) {
						// This is a Header Editor
						str = bwa
								.getValue(TIBCO_PROPERTY_SCHEMA_REF
										.getLocalName());
						if (oldReference.equals(str)) {
							bwa.setValue(TIBCO_PROPERTY_SCHEMA_REF
									.getLocalName(), newDocId);
							bwa.setDirty(true);
							b = true;
						} else {
							str = bwa.getValue(TIBCO_RR_SCHEMA_REF
									.getLocalName());
							if (oldReference.equals(str)) {
								bwa.setValue(TIBCO_RR_SCHEMA_REF.getLocalName(),
										newDocId);
								bwa.setDirty(true);
								b = true;
							} else {
								b = false;
							}
						}
					} else {
						str = bwa
								.getValue(TRANSACTION_GROUP_MANAGER_EN
										.getLocalName());
						if (oldReference.equals(str)) {
							bwa
									.setValue(TRANSACTION_GROUP_MANAGER_EN
											.getLocalName(), newDocId);
							bwa.setDirty(true);
							b = true;
						} else {
							b = false;
						}
					}
				}
			}
		} catch (ContentException ce) {
			b = false;
		}
		return b;
	}

	/**
	 * The cast requires the activity to implement FieldChangeListener. A listener is attached only
	 * to fields that exist on the form. The process calls at the end set the first visibility and
	 * enabled state even if the user never changes a field.
	 */
	public static void afterInspect(BWActivityResource bwa) {
		ConfigForm cf = PaletteHelper.getForm("Configuration", bwa);
		if (cf != null) {

			if (PaletteHelper.getFormField("Configuration",
					"SessionAttributes/acknowledgeMode", bwa) != null)
				cf.addFieldChangeListener(
						"SessionAttributes/acknowledgeMode",
						(FieldChangeListener) bwa);

			if (PaletteHelper.getFormField("Configuration",
					"PermittedMessageType", bwa) != null)
				cf.addFieldChangeListener("PermittedMessageType",
						(FieldChangeListener) bwa);

			if (PaletteHelper.getFormField("Configuration",
					"SessionAttributes/durable", bwa) != null)
				cf.addFieldChangeListener("SessionAttributes/durable",
						(FieldChangeListener) bwa);

			if (PaletteHelper.getFormField("Configuration",
					JMS_CONNECTION_REFERENCE.getLocalName(), bwa) != null)
				cf.addFieldChangeListener(JMS_CONNECTION_REFERENCE
						.getLocalName(), (FieldChangeListener) bwa);

			// Calling processPreCreateTransaction right away makes the transaction manager field
			// match the stored checkbox before any change event arrives.
			ConfigForm advanced = PaletteHelper.getForm("Advanced", bwa);
			if (PaletteHelper.getFormField("Advanced",
					JMS_EVENTSOURCE_PRECREATETRANS_EN.getLocalName(), bwa) != null) {
				advanced.addFieldChangeListener(
						JMS_EVENTSOURCE_PRECREATETRANS_EN.getLocalName(),
						(FieldChangeListener) bwa);
				// Set the visibility on the transaction manager so that if the
				// user does not change fields, it gets updated.
				processPreCreateTransaction(bwa);
			}

		}

		// These run even when the Configuration form is missing; each one checks for its own
		// fields.
		processMsgTypeField(bwa);
		processAckModeField(bwa);
		processDurableField(bwa);
		processBrowseButton(bwa);
	}

	/**
	 * Removes exactly the listeners that afterInspect adds. Keep both lists the same, or a closed
	 * editor may keep receiving events.
	 */
	public static void afterClose(BWActivityResource bwa) {
		ConfigForm cf = PaletteHelper.getForm("Configuration", bwa);
		if (cf != null) {

			if (PaletteHelper.getFormField("Configuration",
					"SessionAttributes/acknowledgeMode", bwa) != null)
				cf.removeFieldChangeListener(
						"SessionAttributes/acknowledgeMode",
						(FieldChangeListener) bwa);

			if (PaletteHelper.getFormField("Configuration",
					"PermittedMessageType", bwa) != null)
				cf.removeFieldChangeListener("PermittedMessageType",
						(FieldChangeListener) bwa);

			if (PaletteHelper.getFormField("Configuration",
					"SessionAttributes/durable", bwa) != null)
				cf.removeFieldChangeListener("SessionAttributes/durable",
						(FieldChangeListener) bwa);

			if (PaletteHelper.getFormField("Configuration",
					JMS_CONNECTION_REFERENCE.getLocalName(), bwa) != null)
				cf.removeFieldChangeListener(JMS_CONNECTION_REFERENCE
						.getLocalName(), (FieldChangeListener) bwa);

			ConfigForm af = PaletteHelper.getForm("Advanced", bwa);
			if (PaletteHelper.getFormField("Advanced",
					JMS_EVENTSOURCE_PRECREATETRANS_EN.getLocalName(), bwa) != null) {
				af.removeFieldChangeListener(
						JMS_EVENTSOURCE_PRECREATETRANS_EN.getLocalName(),
						(FieldChangeListener) bwa);
			}

		}
	}

	/**
	 * Each property name is sent to the method that recomputes the fields depending on it.
	 */
	public static void fieldChanged(BWActivityResource bwa,
			FieldChangeEvent event) {
		String propertyName = event.getPropertyName();

		// Detect events on appropriate fields of the configuraton page
		if (("PermittedMessageType").equals(propertyName)) {
			try {
				// The activity model is written only when its stored message type differs from the
				// new form value. This avoids a redundant set when the two already agree.
				if (!bwa.getValue("PermittedMessageType").equals(
						(String) event.getNewValue()))
					bwa.getActivityModel().setValue("PermittedMessageType",
							(String) event.getNewValue());
			} catch (ContentException ce) {
				ce.printStackTrace();
			}
			processMsgTypeField(bwa);
		} else if (("SessionAttributes/acknowledgeMode".equals(propertyName))) {
			processAckModeField(bwa);
		} else if (("SessionAttributes/durable".equals(propertyName))) {
			processDurableField(bwa);
		} else if (((JMS_CONNECTION_REFERENCE.getLocalName())
				.equals(propertyName))) {
			processBrowseButton(bwa);
		} else if (("PrecreateTransaction".equals(propertyName))) {
			processPreCreateTransaction(bwa);
		}
	}

	/**
	 * Only "Map", "Stream" and "XML Text" keep the schema editors. Any other value, such as
	 * "Text", hides them and returns true.
	 */
	public static boolean hideEditorView(BWActivityResource bwa) {
		String msgType = (String) PaletteHelper.getFormField("Configuration",
				"PermittedMessageType", bwa).getValue();

		if ("Map".equals(msgType) || "Stream".equals(msgType)
				|| "XML Text".equals(msgType))
			return false;
		else
			// NONE option
			return true;
	}

	/**
	 * The input and output schema tabs are enabled or disabled within the config view group.
	 * Attributes are allowed in the tree editor only for "XML Text". If the message type field is
	 * absent, nothing changes.
	 */
	public static void processMsgTypeField(BWActivityResource bwa) {

		ConfigFormField permittedMsgTypeField = PaletteHelper.getFormField(
				"Configuration", "PermittedMessageType", bwa);
		if (permittedMsgTypeField == null) {
			return;
		}
		String msgType = (String) permittedMsgTypeField.getValue();
		boolean hideEditorView = hideEditorView(bwa);

		// detect if we should disable the schema views:
		final NamedViewGroup root = bwa.getDesignerDocument().getWindowManager()
				.getConfigViewGroup();

		InlineTreeEditorNamedView le = InlineTreeEditorNamedView.findView(bwa, bwa.getInputSchemaEditorPropertyName());
		if (le != null) {
			int index = root.getIndexOf(le);
			if (index >= 0) {
				root.setEnabledAt(index, !hideEditorView);
			}

			if (!hideEditorView) {
				boolean canEditAttribs = false;
				if ("XML Text".equals(msgType))
					canEditAttribs = true;
				//else, don't allow attributes
				le.getParameterEditor().setAllowsAttributes(canEditAttribs);
			}
		}

		le = InlineTreeEditorNamedView.findView(bwa, bwa.getOutputSchemaEditorPropertyName());
		if (le != null) {
			int index = root.getIndexOf(le);
			if (index >= 0) {
				root.setEnabledAt(index, !hideEditorView);
			}

			if (!hideEditorView) {
				boolean canEditAttribs = false;
				if ("XML Text".equals(msgType))
					canEditAttribs = true;
				//else, don't allow attributes
				le.getParameterEditor().setAllowsAttributes(canEditAttribs);
			}
		}

		ConfigFormField f = null;
		// The option appears only for the "Map" message type when the system property
		// bw.plugin.jms.ui.mapMessageToXml parses as true. Boolean(String) accepts "true" in any
		// case and treats null as false.
		boolean val = new Boolean(System
				.getProperty("bw.plugin.jms.ui.mapMessageToXml"))
				.booleanValue();
		if ((f = PaletteHelper.getFormField("Advanced", "mapmsgtoxmlstring",
				bwa)) != null) {
			if ("Map".equals(msgType) && val)
				f.setVisible(true);
			else
				f.setVisible(false);
		}
	}

	/**
	 * Nothing happens unless a maxSessions field exists, so activities without that field skip
	 * this logic entirely.
	 */
	public static void processAckModeField(BWActivityResource bwa) {

		// detect if we should disable the maxSessions and precreate transaction:
		ConfigFormField maxSessionsField = PaletteHelper.getFormField(
				"Configuration", "SessionAttributes/maxSessions", bwa);
		if (maxSessionsField != null) {

			ConfigFormField acknowledgeModeField = PaletteHelper
					.getFormField("Configuration",
							"SessionAttributes/acknowledgeMode", bwa);
			if (acknowledgeModeField == null)
				return;
			String ackMode = (String) acknowledgeModeField.getValue();

			// maxSessions is shown for the mode values "2", "4" and "5", or for any "%%"
			// expression, since its value cannot be known at design time. Any other value, such as
			// "1", hides it.
			if (String.valueOf(2).equals(ackMode)
					|| String.valueOf(4).equals(ackMode)
					|| isGVar(ackMode)
					|| String.valueOf(5).equals(ackMode)) {
				maxSessionsField.setVisible(true);
			} else {
				maxSessionsField.setVisible(false);
			}

			ConfigFormField precreateTransactionField = PaletteHelper
					.getFormField("Advanced", "PrecreateTransaction", bwa);

			// The precreate transaction option is shown only when the mode value is exactly "4".
			if (String.valueOf(4).equals(ackMode)) {
				PaletteHelper.getFormField("Advanced", "transactionMgr", bwa);
				precreateTransactionField.setVisible(true);
			} else {
				precreateTransactionField.setVisible(false);
			}

			// The transaction manager field depends on both the acknowledge mode and the checkbox,
			// so it is recomputed after every mode change.
			processPreCreateTransaction(bwa);
		}
	}
	
	
	/**
	 * A subscription name can be edited only when durable is the literal "true" or a "%%"
	 * expression. "false" or an empty value disables it.
	 */
	public static void processDurableField(BWActivityResource bwa) {

		ConfigFormField subscriptionNameField = PaletteHelper.getFormField(
				"Configuration", "SessionAttributes/subscriptionName", bwa);

		if (subscriptionNameField != null) {
			ConfigFormField durableField = PaletteHelper.getFormField(
					"Configuration", "SessionAttributes/durable", bwa);

			if (durableField == null)
				return;
			String durable = (String) durableField.getValue();

			if ("true".equals(durable) || isGVar(durable)) {
				subscriptionNameField.setEnabled(true);
			} else {
				subscriptionNameField.setEnabled(false);
			}
		}
	}

	/**
	 * The browse button on both the destination field and the reply-to field is enabled only when
	 * a connection is chosen and isBrowseSupported accepts it. Each field is updated only if it
	 * exists on its form.
	 */
	public static void processBrowseButton(BWActivityResource bwa) {
		DestinationFormField dest = (DestinationFormField) PaletteHelper
				.getFormField("Configuration",
						"SessionAttributes/destination", bwa);
		DestinationFormField replyTo = (DestinationFormField) PaletteHelper
			.getFormField("Advanced", 
						JMS_CONFIG_HEADERS + "/" + "JMSReplyTo", bwa);

		String cxnRef = getCxnRefField(bwa);
		if (cxnRef == null) {
			if (dest != null)
				dest.setButtonEnabled(false);
			if (replyTo != null)
				replyTo.setButtonEnabled(false);
		} else {
			if (isBrowseSupported(bwa, cxnRef)) {
				if (dest != null)
					dest.setButtonEnabled(true);
				if (replyTo != null)
					replyTo.setButtonEnabled(true);
			} else {
				if (dest != null)
					dest.setButtonEnabled(false);
				if (replyTo != null)
					replyTo.setButtonEnabled(false);
			}
		}
	}

	/**
	 * An absent field and an empty value both return null, so callers test only for null.
	 */
	public static String getCxnRefField(BWActivityResource bwa) {
		ReferenceURIFormField ref = (ReferenceURIFormField) PaletteHelper
				.getFormField("Configuration", JMS_CONNECTION_REFERENCE
						.getLocalName(), bwa);
		if (ref == null)
			return null;
		String value = (String) ref.getValue();
		if (value == null || value.length() == 0)
			return null;
		return value;
	}

	/**
	 * The transaction manager field is enabled, shown and filtered to shared XATM configurations
	 * only when the checkbox is true and the acknowledge mode value is "4". Otherwise it is
	 * disabled and hidden.
	 */
	public static void processPreCreateTransaction(BWActivityResource bwa) {
		ConfigFormField precreateTransactionField = PaletteHelper
				.getFormField("Advanced", "PrecreateTransaction", bwa);
		boolean doit = precreateTransactionField.getValueAsBoolean();

		ConfigFormField transactionMgrField = PaletteHelper.getFormField(
				"Advanced", "transactionMgr", bwa);

		ConfigFormField acknowledgeModeField = PaletteHelper.getFormField(
				"Configuration", "SessionAttributes/acknowledgeMode", bwa);
		if (acknowledgeModeField == null)
			return;
		String ackMode = (String) acknowledgeModeField.getValue();

		if (doit && precreateTransactionField != null
				&& String.valueOf(4).equals(ackMode)) {
			transactionMgrField.setEnabled(true);
			transactionMgrField.setVisible(true);
			((ReferenceURIFormField) transactionMgrField)
					.setFilters(sharedConfigFilters);
		} else {
			transactionMgrField.setEnabled(false);
			transactionMgrField.setVisible(false);
		}
	}

	/**
	 * The connection reference is resolved in the activity's document, and the named field's value
	 * is expanded for global variables. If the reference does not resolve, the result is null.
	 */
	public static String getCxnFieldValue(BWActivityResource bwa,
			String cxnRef, String fieldName) {
		JMSConnectionKeyUI jck = (JMSConnectionKeyUI) AEResourceOperations
				.resolveResourceReferenceFor(cxnRef, bwa.getDesignerDocument(),
						false);
		if (jck == null)
			return null;
		String value = jck.getValue(fieldName);
		value = expandGVar(bwa, value);
		if (value != null && value.length() == 0)
			return null; // Blanks are nulls.
		return value;
	}

	/**
	 * SSL is checked first and always wins. With JNDI, the factory name must contain "Tibjms"
	 * after its first character. For example,
	 * "com.tibco.tibjms.naming.TibjmsInitialContextFactory" passes, while a name beginning with
	 * "Tibjms" gives index 0 and returns false. Without SSL or JNDI, browsing is allowed.
	 */
	public static boolean isBrowseSupported(BWActivityResource bwa,
			String cxnRef) {
		// Browsing is not supported over SSL, and with JNDI only when a
		// Tibjms initial context factory is configured.
		if ("true".equals(getCxnFieldValue(bwa, cxnRef, "useSsl")))
			return false;
		if ("true".equals(getCxnFieldValue(bwa, cxnRef,
				"NamingEnvironment/UseJNDI"))) {
			String s = getCxnFieldValue(bwa, cxnRef,
					"NamingEnvironment/NamingInitialContextFactory");
			if (s != null && s.indexOf("Tibjms") > 0)
				return true;
			else
				return false;
		}
		return true;
	}

	/**
	 * Retrieves the URL Value for a JMS Connection Resource. Figures out if
	 * JNDI is in use, and how to obtain the URL in that case.
	 * 
	 * @param cxnRef
	 *            <code>String</code> containing the AE Document URI for a JMS
	 *            Connection Resource.
	 * @return <code>String</code> representing a functional URL value, or
	 *         <tt>null</tt> if none can be derived.
	 */
	public static String getUrl(BWActivityResource bwa, String cxnRef) {
		if ("true".equals(getCxnFieldValue(bwa, cxnRef,
				"NamingEnvironment/UseJNDI"))) {
			String urlEnvP = getCxnFieldValue(bwa, cxnRef,
					"NamingEnvironment/NamingURL");
			if (urlEnvP != null && urlEnvP.startsWith("tibjmsnaming")) {
				// construct a useful prefix
				return "tcp" + urlEnvP.substring(12);
			} else if (urlEnvP != null && urlEnvP.startsWith("tcp")) {
        return urlEnvP;
      } else {
				return null;
			}
		} else {
			// Without JNDI, the provider URL is returned directly. An empty value comes back as
			// null.
			String s = getCxnFieldValue(bwa, cxnRef,
					"NamingEnvironment/ProviderURL");
			if(s != null && s.length() == 0) s = null;
			return s;
		}
	}

}
