/*
 * Builds the output schema of a JMS receive activity from its configuration, at construction time.
 * The constructor stores the JMSReceiverConfiguration and calls buildSchema. buildSchema assembles
 * a type with header, property, body and dynamic-property elements, wraps it in an ActivityOutput
 * element and locks the schema. Problems found while building are appended to the configuration's
 * error list instead of being thrown, so some getters may return null afterwards. The getters only
 * expose fields set during that single build.
 */
package com.tibco.plugin.jms.service;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.ReceiverSchema;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginExceptionsLoader;
import com.tibco.plugin.share.jms.service.DynamicPropertiesUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.nodes.Attribute;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.UtilitySchema;

public class JMSReceiverSchema implements JMSDataConstants, ReceiverSchema {

	/**
	 * Supplies the config parameters and message type, and holds the error list that buildSchema
	 * appends to.
	 */
	protected JMSReceiverConfiguration configuration;

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * ActivityOutput element wrapping the whole receive type; it stays null when the message type
	 * is null, because buildSchema returns before creating it.
	 */
	protected SmElement outputClass;

	public SmElement getOutputDataClass() {
		return outputDataClass;
	}

	/**
	 * Element describing the resolved message body; set only on the Map, Stream and XML Text path
	 * when a schema term resolves to an element, wildcard or model group.
	 */
	protected SmElement outputDataClass;

	public SmElement getPropClass() {
		return propClass;
	}

	protected SmElement propClass;

	public SmElement getUserPropClass() {
		return userPropClass;
	}

	/**
	 * OtherProperties element built from the custom property types; null when none are configured
	 * or their lookup throws.
	 */
	protected SmElement userPropClass;

	public ReceiverConfiguration getConfiguration() {
		return configuration;
	}

	public SmElement[] getErrorClasses() {
		return errorClasses;
	}

	/**
	 * Static, so all instances share one array, and each construction that reaches the end of
	 * buildSchema replaces it with a new two-entry array.
	 */
	static SmElement[] errorClasses;

	private void buildSchema(RepoAgent repoAgent,
			NamespaceImporter namespaceImporter,
			SmNamespaceProvider schemaNamespaceProvider,
			WsNamespaceProvider wsdlNamespaceProvider) {
		MutableSchema s = SmFactory.newInstance().createMutableSchema();
		s.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/jms");

		// Every element below is added to this one type in turn, so the order of the calls is the
		// order of the output's children.
		MutableType mType = MutableSupport.createType(s, "JMSReceiveSchema");

		MutableSupport
				.addLocalElement(
						mType,
						"JMSHeaders",
						(SmType) JMSEventData.getSchema().getComponent(0,
								"JmsHeaders"), 1, 1);

		// The properties element is added only when the shared JMS event schema defines
		// JmsProperties.
		SmComponent sProps = JMSEventData.getSchema().getComponent(0,
				"JmsProperties");

		if (sProps != null) {
			this.propClass = MutableSupport.addLocalElement(mType,
					"JMSProperties", (SmType) sProps, 1, 1);
		}

		// A failure to read the custom property types is recorded as a config error, and building
		// continues without OtherProperties.
		try {
			SmType customPropsClass = JMSEventData.getCustomPropsClass(
					this.configuration.getConfigParms(), repoAgent);

			if (customPropsClass != null) {
				this.userPropClass = MutableSupport.addOptionalLocalElement(
						mType, "OtherProperties", customPropsClass);
			}
		} catch (Exception e) {
			this.configuration.getConfigErrors().add(
					ConfigErrorsHelperBW.createConfigError(1,
							TraceMessageBW.build("BW-JMS-100050", e), null));
		}

		String messageType = this.configuration.getMessageType();

		// With no message type the method returns here, so dynamic properties, ActivityOutput, the
		// schema lock and errorClasses are all skipped.
		if (messageType == null)
			return;
		// Simple messages carry no body, so no Body element is added.
		if (messageType.equals("Simple"))
			;
		else if (messageType.equals("Bytes"))
			MutableSupport.addRequiredLocalElement(mType, "Body",
					XSDL.BASE64_BINARY);
		else if ((messageType.equals("Map"))
				|| (messageType.equals("Stream"))
				|| (messageType
						.equals("XML Text"))) {
			// A Map configured to map to an XML string gets a plain string Body and skips schema
			// resolution.
			if ((this.configuration.getMessageType().equals("Map"))
					&& (this.configuration.isMapToXMLString())) {
				MutableSupport.addRequiredLocalElement(mType, "Body",
						XSDL.STRING);
			} else {
				// Otherwise the body layout comes from the output-data config node, which must
				// have child content or a non-empty schema reference attribute; for example, a
				// node with no children and a schemaRef of "" yields error BW-JMS-100056.
				XiNode outNode = XiChild.getChild(
						this.configuration.getConfigParms(),
						JMS_OUTDATA_STRING_EN);
				ConfigError ce = null;
				Attribute schemaRef;

				if (outNode != null) {
					int n = XiChild.getChildCount(outNode);
					schemaRef = (Attribute) outNode.getAttribute(SCHEMA_REF_EN);
					boolean ra;
					if (schemaRef != null) {
						String sch = schemaRef.getStringValue();
						ra = (sch != null) && (sch.length() > 0);
					} else {
						ra = false;
					}

					if ((outNode == null) || ((n == 0) && (!ra)))
						ce = ConfigErrorsHelperBW
								.createConfigError(
										2,
										TraceMessageBW
												.build("BW-JMS-100056"), null);
				} else {
					ce = ConfigErrorsHelperBW.createConfigError(2,
							TraceMessageBW.build("BW-JMS-100056"), null);
				}

				// The term is resolved only when the config passed the check above; a thrown
				// exception or a null term both become error BW-JMS-100051, which carries the
				// serialized config node.
				SmParticleTerm term = null;
				if (ce == null) {
					Exception resolveException = null;
					try {
						TypeReference tr = new TypeReference(outNode);
						term = tr.resolveTerm(repoAgent, namespaceImporter,
								schemaNamespaceProvider,
								wsdlNamespaceProvider);
					} catch (Exception ex) {
						resolveException = ex;
					} finally {
						if ((term == null) || (resolveException != null)) {
							ce = ConfigErrorsHelperBW
									.createConfigError(
											2,
											TraceMessageBW
													.build(
															"BW-JMS-100051",
															XiSerializer
																	.serialize(
																			outNode),
															resolveException),
											null);
						}
					}
				}

				if (ce == null) {
					try {
						// Each kind of resolved term gives Body a different type: XML Text keeps
						// the element itself inside a new Body type, while Map and Stream take
						// only the element's type.
						if ((term instanceof SmElement)) {
							if (messageType.equals("XML Text")) {
								MutableType type = MutableSupport.createType(s,
										"Body");

								MutableSupport.addParticleTerm(type, term, 1, 1);
								MutableSupport.addOptionalLocalElement(mType,
										"Body", type);

								this.outputDataClass = ((SmElement) term);
							} else {
								this.outputDataClass = MutableSupport
										.addOptionalLocalElement(mType, "Body",
												((SmElement) term).getType());
							}

						} else if ((term instanceof SmWildcard)) {
							// A wildcard term maps to anyType, so any content is accepted as the
							// body.
							this.outputDataClass = MutableSupport
									.addOptionalLocalElement(mType, "Body",
											XSDL.ANY_TYPE);
						} else if ((term instanceof SmModelGroup)) {
							// A model group becomes the content model of a new Body type.
							MutableType type = MutableSupport.createType(s,
									"Body");
							type
									.setContentModel((SmModelGroup) term);

							this.outputDataClass = MutableSupport
									.addOptionalLocalElement(mType, "Body",
											type);
						} else {
							ce = ConfigErrorsHelperBW
									.createConfigError(
											2,
											TraceMessageBW
													.build(
															"BW-JMS-100051",
															XiSerializer
																	.serialize(
																			outNode),
															null), null);
						}
					} catch (Exception ex) {
						ce = ConfigErrorsHelperBW.createConfigError(2,
								TraceMessageBW.build("BW-JMS-100051",
										XiSerializer.serialize(outNode),
										ex), null);
					}

				}

				// On any error, an optional Body typed by an error-marker element carrying the
				// error summary is still added, so the output always has a Body on this path.
				if (ce != null) {
					this.configuration.getConfigErrors().add(ce);

					SmElement errml = (SmElement) UtilitySchema
							.createErrorMarkerElement(ce.getSummary());
					MutableSupport.addOptionalLocalElement(mType, "Body",
							errml.getType());
				}
			}
		} else if (messageType.equals("Object")) {
			MutableSupport.addRequiredLocalElement(mType, "Body",
					XSDL.BASE64_BINARY);
		}
		else if (messageType.equals("Object Ref")) {
			MutableSupport.addRequiredLocalElement(mType, "Body",
					UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
		}
		else if (messageType.equals("Text")) {
			MutableSupport.addRequiredLocalElement(mType, "Body",
					XSDL.STRING);
		} else {
			this.configuration.getConfigErrors().add(
					ConfigErrorsHelperBW.createConfigError(2,
							TraceMessageBW.build("BW-JMS-100052", messageType),
							null));
		}

		// Dynamic properties are appended after Body for every non-null message type, including
		// unknown ones.
		DynamicPropertiesUtils.addDynamicPropertiesElement(mType, s);

		this.outputClass = MutableSupport.createElement(s, "ActivityOutput",
				mType);
		try {
			// Locking ends schema building; a lock failure is recorded as BW-JMS-100053 rather
			// than thrown.
			s.lock(new DefaultSchemaErrorHandler());
		} catch (SmException e) {
			this.configuration.getConfigErrors().add(
					ConfigErrorsHelperBW.createConfigError(2,
							TraceMessageBW.build("BW-JMS-100053", e), null));
		}

		// Error schema: the receive exception at index 0 and the activity timeout at index 1.
		errorClasses = new SmElement[2];
		errorClasses[0] = JMSPluginExceptionsLoader.getInstance()
				.getReceiveException();
		errorClasses[1] = ActivityExceptionsLoader.getActivityTimedOutException();
	}

	/**
	 * The schema is built eagerly here, so the configuration must already be read, and the getters
	 * return meaningful values only after this returns.
	 */
	public JMSReceiverSchema(JMSReceiverConfiguration configuration,
			RepoAgent repoAgent, NamespaceImporter namespaceImporter,
			SmNamespaceProvider schemaNamespaceProvider,
			WsNamespaceProvider wsdlNamespaceProvider) {
		this.configuration = configuration;
		buildSchema(repoAgent, namespaceImporter, schemaNamespaceProvider,
				wsdlNamespaceProvider);
	}
}
