/*
 * Builds the input schema of a JMS send activity from its configuration. The result is an
 * ActivityInput element whose type holds destination and header fields, an optional request
 * timeout and property groups, a Body whose type depends on the permitted message type, and a
 * DynamicProperties list. The constructor stores the configuration and calls buildSchema, which
 * does all the work. Problems found while building are added to the configuration's error list
 * instead of being thrown. The error element array is static, so each construction replaces it for
 * every instance.
 */
package com.tibco.plugin.jms.service;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginExceptionsLoader;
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

public class JMSSenderSchema
  implements JMSDataConstants
{
  protected SmElement inputClass;
  /**
   * Static and shared by all instances; it stays null until the first schema is built, and each
   * later build overwrites it.
   */
  static SmElement[] errorClasses;
  protected JMSSenderConfiguration configuration;

  public SmElement getInputClass()
  {
    return this.inputClass;
  }

  public SmElement getOutputClass()
  {
    // The same empty output class from JMSEventData is returned whatever the configuration.
    return JMSEventData.getAEmptyOutputClass();
  }

  public SmElement[] getErrorClasses()
  {
    return errorClasses;
  }

  public JMSSenderConfiguration getConfiguration()
  {
    return this.configuration;
  }

  /**
   * Adds an optional DynamicProperties element holding repeated property entries, each with
   * required name and value and an optional type, all strings, e.g. a property whose name is "x"
   * and value is "1" with no type.
   */
  public void addDynamicPropertiesElement(MutableType type, MutableSchema schema)
  {
    MutableType dynamicPropertiesType = MutableSupport.createType(schema, "DynamicProperties");
    MutableType elementType = MutableSupport.createType(schema, "property");
    MutableSupport.addRequiredLocalElement(elementType, "name", XSDL.STRING);
    MutableSupport.addRequiredLocalElement(elementType, "value", XSDL.STRING);
    MutableSupport.addOptionalLocalElement(elementType, "type", XSDL.STRING);

    MutableSupport.addRepeatingLocalElement(dynamicPropertiesType, "property", elementType);

    MutableSupport.addOptionalLocalElement(type, "DynamicProperties", dynamicPropertiesType);
  }

  /**
   * When synonymous is true, the destination and reply-to fields are left out of the input.
   */
  private void buildSchema(RepoAgent repo, NamespaceImporter importer, SmNamespaceProvider nsProvider, WsNamespaceProvider wsNsProvider, boolean synonymous)
  {
    SmFactory factory = SmFactory.newInstance();
    MutableSchema schema = factory.createMutableSchema();
    schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/jms");

    MutableType inputType = MutableSupport.createType(schema, "JMSTransmitInputSchema");
    if (!synonymous) {
      // Queue configurations get queue-named fields and all others get topic-named fields, so only
      // one pair ever appears.
      if (this.configuration.isQueue()) {
        MutableSupport.addOptionalLocalElement(inputType, "destinationQueue", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputType, "replyToQueue", XSDL.STRING);
      } else {
        MutableSupport.addOptionalLocalElement(inputType, "destinationTopic", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(inputType, "replyToTopic", XSDL.STRING);
      }
    }
    MutableSupport.addOptionalLocalElement(inputType, "JMSExpiration", XSDL.INT);
    MutableSupport.addOptionalLocalElement(inputType, "JMSPriority", XSDL.INT);
    MutableSupport.addOptionalLocalElement(inputType, "JMSDeliveryMode", XSDL.STRING);
    MutableSupport.addOptionalLocalElement(inputType, "JMSCorrelationID", XSDL.STRING);
    MutableSupport.addOptionalLocalElement(inputType, "JMSType", XSDL.STRING);

    // requestTimeout appears only for request-reply configurations.
    if (this.configuration.isRequestReply()) {
      MutableSupport.addOptionalLocalElement(inputType, "requestTimeout", XSDL.LONG);
    }

    // JMSProperties is added, occurring zero or one time, only if the shared JMS schema defines
    // JmsTransmitProperties.
    SmComponent jmsProperties = JMSEventData.getSchema().getComponent(0, "JmsTransmitProperties");
    if (jmsProperties != null) {
      MutableSupport.addLocalElement(inputType, "JMSProperties", (SmType)jmsProperties, 0, 1);
    }

    try
    {
      // If resolving the custom properties fails, a config error is recorded and the build goes on
      // without OtherProperties.
      SmType customPropsClass = JMSEventData.getCustomPropsClass(this.configuration.getConfigParms(), repo);
      if (customPropsClass != null) {
        MutableSupport.addOptionalLocalElement(inputType, "OtherProperties", customPropsClass);
      }
    } catch (Exception e) {
      this.configuration.getConfigErrors().add(ConfigErrorsHelperBW.createConfigError(1, 
        TraceMessageBW.build("BW-JMS-100050", e), null));
    }

    this.configuration.getMessageType();
    // The permitted-messages value must be present, because equals is called on it; it is matched
    // against exact literal names.
    String messageType = XiChild.getString(this.configuration.getConfigParms(), JMS_PERMITTED_MESSAGES_EN);
    if (messageType.equals("Simple")) {
      // simple messages carry no body element
    }
    else if (messageType.equals("Bytes")) {
      MutableSupport.addRequiredLocalElement(inputType, "Body", XSDL.BASE64_BINARY);
    }
    else if ((messageType.equals("Map")) || (messageType.equals("Stream")) || (messageType.equals("XML Text")))
    {
      // Map, Stream and XML Text bodies need a user-supplied schema, given either as child content
      // of the input-data node or as a non-empty schema reference attribute.
      XiNode inData = XiChild.getChild(this.configuration.getConfigParms(), JMS_INDATA_STRING_EN);
      ConfigError configError = null;

      int schemaInput = 0;
      int hasSchemaRef = 0;

      if (inData != null)
      {
        schemaInput = XiChild.getChildCount(inData);
        Attribute schemaRef = (Attribute)inData.getAttribute(SCHEMA_REF_EN);
        if (schemaRef != null) {
          String schemaRefString = schemaRef.getStringValue();
          if ((schemaRefString != null) && (schemaRefString.length() > 0)) {
            hasSchemaRef = 1;
          }
        }
      }

      SmParticleTerm type = null;
      // A missing input-data node, or one with no children and no usable reference, produces an
      // error without any attempt to resolve a type.
      if ((inData == null) || ((schemaInput == 0) && (hasSchemaRef == 0)))
      {
        configError = ConfigErrorsHelperBW.createConfigError(2, 
          TraceMessageBW.build("BW-JMS-100056"), null);
      } else {
        Exception e = null;
        try {
          // Resolution counts as failed if it throws or returns null; the finally block records an
          // error that includes the serialized input-data node.
          TypeReference typeRef = new TypeReference(inData);
          type = typeRef.resolveTerm(repo, importer, nsProvider, wsNsProvider);
        } catch (Exception ex) {
          e = ex;
        } finally {
          if ((type == null) || (e != null))
          {
            configError = ConfigErrorsHelperBW.createConfigError(2, 
              TraceMessageBW.build("BW-JMS-100051", XiSerializer.serialize(inData), e), null);
          }

        }

      }

      if (configError == null) {
        try {
          // An element term becomes the Body differently by message type: for XML Text the Body
          // wraps the element itself, while Map and Stream use the element's type directly.
          if ((type instanceof SmElement)) {
            if (messageType.equals("XML Text")) {
              MutableType bodyType = MutableSupport.createType(schema, "Body");
              MutableSupport.addParticleTerm(bodyType, type, 1, 1);
              MutableSupport.addOptionalLocalElement(inputType, "Body", bodyType);
            }
            else
            {
              MutableSupport.addOptionalLocalElement(inputType, "Body", 
                ((SmElement)type).getType());
            }

          }
          else if ((type instanceof SmWildcard)) {
            // A wildcard term makes Body accept any type, and a model group becomes the content
            // model of a new Body type.
            MutableSupport.addOptionalLocalElement(inputType, "Body", XSDL.ANY_TYPE);
          } else if ((type instanceof SmModelGroup)) {
            MutableType bodyType = MutableSupport.createType(schema, "Body");
            bodyType.setContentModel((SmModelGroup)type);
            MutableSupport.addOptionalLocalElement(inputType, "Body", bodyType);
          } else {
            configError = ConfigErrorsHelperBW.createConfigError(2, 
              TraceMessageBW.build("BW-JMS-100051", XiSerializer.serialize(inData), null), null);
          }
        } catch (Exception e) {
          configError = ConfigErrorsHelperBW.createConfigError(2, 
            TraceMessageBW.build("BW-JMS-100051", XiSerializer.serialize(inData), e), null);
        }
      }

      // On any error the Body is still added, typed from an error-marker element carrying the
      // error summary, so ActivityInput keeps a Body field.
      if (configError != null) {
        this.configuration.getConfigErrors().add(configError);
        MutableSupport.addOptionalLocalElement(inputType, "Body", 
          ((SmElement)UtilitySchema.createErrorMarkerElement(configError.getSummary())).getType());
      }
    }
    else
    {
      // Object bodies are required base64 bytes, Object Ref bodies are required native object
      // references, and Text bodies are required strings.
      if (messageType.equals("Object")) {
        MutableSupport.addRequiredLocalElement(inputType, "Body", XSDL.BASE64_BINARY);
      } else if (messageType.equals("Object Ref")) {
        MutableSupport.addRequiredLocalElement(inputType, "Body", 
          UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
      }
      else if (messageType.equals("Text")) {
        MutableSupport.addRequiredLocalElement(inputType, "Body", XSDL.STRING);
      }
      else
      {
        // An unrecognised message type records an error and adds no Body at all.
        this.configuration.getConfigErrors().add(ConfigErrorsHelperBW.createConfigError(2, 
          TraceMessageBW.build("BW-JMS-100052", messageType), null));
      }
    }

    // DynamicProperties is added to inputType after ActivityInput is created; both happen before
    // the schema is locked.
    this.inputClass = MutableSupport.createElement(schema, "ActivityInput", inputType);
    addDynamicPropertiesElement(inputType, schema);
    try {
      // A failure while locking the schema is recorded as a config error instead of being thrown.
      schema.lock(new DefaultSchemaErrorHandler());
    } catch (SmException e) {
      this.configuration.getConfigErrors()
        .add(ConfigErrorsHelperBW.createConfigError(2, 
        TraceMessageBW.build("BW-JMS-100053", e), null));
    }

    // Four sender error elements are taken from the shared exceptions loader: invalid input,
    // message create, session create and send.
    errorClasses = new SmElement[4];
    errorClasses[0] = JMSPluginExceptionsLoader.getInstance().getInvalidInputException();
    errorClasses[1] = JMSPluginExceptionsLoader.getInstance().getMessageCreateException();
    errorClasses[2] = JMSPluginExceptionsLoader.getInstance().getSessionCreateException();
    errorClasses[3] = JMSPluginExceptionsLoader.getInstance().getSendException();
  }

  public JMSSenderSchema(JMSSenderConfiguration configuration, RepoAgent repoAgent, NamespaceImporter importer, SmNamespaceProvider nsProvider, WsNamespaceProvider wsProvider, boolean synonymous)
  {
    this.configuration = configuration;
    // This is the only place inputClass is assigned, so it is ready as soon as the constructor
    // returns.
    buildSchema(repoAgent, importer, nsProvider, wsProvider, synonymous);
  }
}
