/*
 * Wraps the ActivityInput element of a send activity's input and exposes its headers, properties
 * and body. It uses the sender configuration for element names and default values. Most header
 * getters read lazily and cache the result; a getter whose value comes back null reads again on
 * later calls. User properties come from static input children, and dynamic properties from
 * name/value/type entries. Dynamic properties are type-checked against the user properties only
 * when getUserProperties has already run. isEmpty reports whether the input held an ActivityInput
 * element.
 */
package com.tibco.plugin.jms.service;

import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jms.JMSException;

public class JMSSenderRequestMessage implements JMSDataConstants,
		SenderRequestMessage {
	private ExpandedName activityInputName;
	private JMSSenderConfiguration senderConfig;
	private XiNode messageNode;
	private XiNode propertiesNode;
	private JMSUserProperty[] userProperties;

	/**
	 * Builds the array once from each child of the user properties element, taking name, schema
	 * type and string value. If the element is absent the array is empty, and it stays null only
	 * when there is no message.
	 */
	@Override
	public JMSUserProperty[] getUserProperties() {
		if (this.userProperties == null) {
			if (this.messageNode != null) {
				ArrayList props = new ArrayList(10);
				XiNode uProps = XiChild.getChild(this.messageNode,
						JMS_USER_PROPERTIES_EN);

				if (uProps != null) {
					Iterator it = XiChild.getIterator(uProps);
					while (it.hasNext()) {
						XiNode uProp = (XiNode) it.next();
						ExpandedName name = uProp.getName();
						SmType type = uProp.getType();
						String val = uProp.getStringValue();
						props.add(new JMSUserProperty(name, type, val));
					}
				}

				this.userProperties = ((JMSUserProperty[]) props
						.toArray(new JMSUserProperty[props.size()]));
			}
		}
		return this.userProperties;
	}

	private JMSUserProperty[] dynamicProperties;

	/**
	 * Rebuilt on each call; when the input has no dynamic properties element, it returns the array
	 * from an earlier call, which is null if none was built.
	 */
	public JMSUserProperty[] getDynamicProperties() throws JMSPluginException {
		ArrayList props = new ArrayList(10);
		XiNode dProps = XiChild.getChild(this.messageNode,
				JMS_DYNAMIC_PROPERTIES_EN);
		if (dProps != null) {
			Iterator it = XiChild.getIterator(dProps);
			while (it.hasNext()) {
				XiNode dProp = (XiNode) it.next();
				XiNode pName = XiChild.getChild(dProp, JMS_DYNA_PROP_NAME_EN);
				XiNode pVal = XiChild.getChild(dProp, JMS_DYNA_PROP_VALUE_EN);
				XiNode pType = XiChild.getChild(dProp, JMS_DYNA_PROP_TYPE_EN);
				// A missing type element leaves the property typed as string.
				SmType type = XSDL.STRING;
				if (pType != null) {
					type = toSchemaType(pType.getStringValue());
				}
				ExpandedName name = ExpandedName.makeName(pName
						.getStringValue());
				JMSUserProperty prop = new JMSUserProperty(name, type,
						pVal.getStringValue());

				// Type checking happens only after getUserProperties has cached the static
				// properties; otherwise every entry is kept.
				if (this.userProperties != null) {
					if (checkPropertyType(prop)) {
						props.add(prop);
					} else
						;
				} else {
					props.add(prop);
				}
			}
			this.dynamicProperties = ((JMSUserProperty[]) props
					.toArray(new JMSUserProperty[props.size()]));
		}
		return this.dynamicProperties;
	}

	/**
	 * Throws BW-JMS-100068 for a dynamic property whose name matches a static user property but
	 * whose schema type differs; for example, static "priority" typed int against a dynamic
	 * "priority" typed "string".
	 */
	private boolean checkPropertyType(JMSUserProperty prop)
			throws JMSPluginException {
		JMSUserProperty staticProp = findUserProperty(prop.getName());

		if (staticProp != null) {
			if (!(staticProp.getType().equals(prop.getType()))) {
				throw new JMSPluginException("BW-JMS-100068",
						staticProp.getName(), staticProp.getType().getName(),
						prop.getType().getName());
			}
			return true;
		}

		return true;
	}

	/**
	 * Names are compared by their string form, so both namespace and local name must match, and
	 * the first match wins.
	 */
	private JMSUserProperty findUserProperty(ExpandedName name) {
		String qName = name.toString();
		for (JMSUserProperty prop : this.userProperties) {
			if (prop.getName().toString().equals(qName)) {
				return prop;
			}
		}
		return null;
	}

	/**
	 * Matching ignores case, so "INT" and "int" both give the int type, and any unlisted name
	 * gives untypedAtomic.
	 */
	private SmType toSchemaType(String objType) {
		if (objType.equalsIgnoreCase("string")) {
			return XSDL.STRING;
		}

		if (objType.equalsIgnoreCase("boolean")) {
			return XSDL.BOOLEAN;
		}

		if (objType.equalsIgnoreCase("short")) {
			return XSDL.SHORT;
		}

		if (objType.equalsIgnoreCase("int")) {
			return XSDL.INT;
		}

		if (objType.equalsIgnoreCase("long")) {
			return XSDL.LONG;
		}

		if (objType.equalsIgnoreCase("float")) {
			return XSDL.FLOAT;
		}

		if (objType.equalsIgnoreCase("double")) {
			return XSDL.DOUBLE;
		}

		if (objType.equalsIgnoreCase("byte")) {
			return XSDL.BYTE;
		}

		return XSDL.UNTYPED_ATOMIC;
	}

	private String replyToName;

	/**
	 * The element read depends on the configuration's queue or topic flag, through
	 * getReplyToKeyEN.
	 */
	public String getReplyToName() {
		if (this.replyToName == null) {
			if (this.messageNode != null) {
				this.replyToName = XiChild.getString(this.messageNode,
						this.senderConfig.getReplyToKeyEN());
			}
		}

		return this.replyToName;
	}

	private String type;

	public String getType() {
		if (this.type == null) {
			this.type = JMSHeaders.getType(this.messageNode,
					this.senderConfig.getTypeHeader());
		}
		return this.type;
	}

	private String corelationId;

	public String getCorelationId() throws JMSException {
		if (this.corelationId == null) {
			this.corelationId = JMSHeaders.getCorId(this.messageNode);
		}
		return this.corelationId;
	}

	
	private String destinationName;

	public String getDestinationName() {
		if (this.destinationName == null) {
			if (this.messageNode != null) {
				this.destinationName = XiChild.getString(this.messageNode,
						this.senderConfig.getDestinationKeyEN());
			}
		}

		return this.destinationName;
	}

	private Integer deliveryModeValue;

	/**
	 * The configured delivery mode is passed as the fallback, so a header in the message overrides
	 * it; the result is cached for later calls.
	 */
	public int getDeliveryMode() {
		if (this.deliveryModeValue == null) {
			this.deliveryModeValue = new Integer(JMSHeaders.getDeliveryMode(
					this.messageNode, this.senderConfig.getDeliveryMode()));
		}

		return this.deliveryModeValue.intValue();
	}

	private Integer priorityValue;

	public int getPriority() {
		if (this.priorityValue == null) {
			this.priorityValue = new Integer(JMSHeaders.getPriority(
					this.messageNode, this.senderConfig.getPriority()));
		}

		return this.priorityValue.intValue();
	}

	private Long timeToLiveValue;

	public long getTimeToLive() {
		if (this.timeToLiveValue == null) {
			this.timeToLiveValue = new Long(JMSHeaders.getTimeToLive(
					this.messageNode, this.senderConfig.getTimeToLive()));
		}

		return this.timeToLiveValue.longValue();
	}

	/**
	 * Not cached: read on each call, with 0 as the fallback.
	 */
	public long getRequestTimeout() {
		Long value = new Long(JMSHeaders.getRequestTimeout(this.messageNode, 0L));

		return value.longValue();
	}
	/**
	 * The properties element is looked up once and kept in propertiesNode, which getIntProperty
	 * shares.
	 */
	public String getStringProperty(ExpandedName name) {
		String result = null;

		if ((this.propertiesNode == null) && (this.messageNode != null)) {
			this.propertiesNode = XiChild.getChild(this.messageNode,
					JMS_PROPERTIES_EN);
		}

		if (this.propertiesNode != null) {
			result = XiChild.getString(this.propertiesNode, name);
		}

		return result;
	}

	public int getIntProperty(ExpandedName name, int defaultValue) {
		int result = defaultValue;

		if ((this.propertiesNode == null) && (this.messageNode != null)) {
			this.propertiesNode = XiChild.getChild(this.messageNode,
					JMS_PROPERTIES_EN);
		}

		if (this.propertiesNode != null) {
			result = XiChild.getInt(this.propertiesNode, name, defaultValue);
		}

		return result;
	}

	/**
	 * getMessageBody, getMessageBodyAsString and getMessageBodyAsBytes all read the same body
	 * element, as a node, a string or bytes.
	 */
	@Override
	public XiNode getMessageBody() {
		XiNode result = null;

		if (this.messageNode != null) {
			result = XiChild.getChild(this.messageNode, JMS_MESSAGE_BODY_EN);
		}

		return result;
	}

	public String getMessageBodyAsString() {
		String result = null;

		if (this.messageNode != null) {
			result = XiChild.getString(this.messageNode, JMS_MESSAGE_BODY_EN);
		}

		return result;
	}

	public byte[] getMessageBodyAsBytes() throws IOException,
			XmlAtomicValueCastException {
		byte[] result = null;

		if (this.messageNode != null) {
			result = XiChild.getBytes(this.messageNode, JMS_MESSAGE_BODY_EN);
		}

		return result;
	}

	public boolean isEmpty() {
		return this.messageNode == null;
	}

	/**
	 * The ActivityInput name is fixed in the JMS plugin namespace; when source is null or lacks
	 * that child, messageNode stays null and isEmpty returns true.
	 */
	public JMSSenderRequestMessage(JMSSenderConfiguration config, XiNode source) {
		this.activityInputName = ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/jms",
				"ActivityInput");
		this.senderConfig = config;
		if (source != null) {
			this.messageNode = XiChild.getChild(source, this.activityInputName);
		}
	}
}
