/*
 * Builds the unqualified config element for JMS queue send, queue and topic signal-in,
 * request-reply, reply and event-source activities from a repository property set. Every public
 * converter creates the element and delegates to populateConfig. Its isInput flag picks
 * InDataxsdString or OutDataxsdString as the default schema root: send, request-reply and reply
 * pass true, and the others pass false. The signal-in converters first copy signal-in settings
 * from the outer set, then read the rest from a nested config-class association. Connection and
 * application-property references are tagged with the suffixes of JMSConnectionRepoMapper and
 * JMSAppPropRepoMapper.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

public class JMSActivitiesRepoMapper {

  /**
   * Send activity: isInput is true, so a generic DataxsdString typedef is rooted at
   * InDataxsdString.
   */
  public static XiNode convertQueueSendActivity(XiFactory factory, MapperContext errorReporter, NamespaceImporter nsImporter, ImportRegistry importRegistry, Assoc propertySet)
  {
    XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

    populateConfig(propertySet, config, factory, errorReporter, nsImporter,
    		importRegistry, true);

    return config;
  }

  public static XiNode convertQueueSignalInActivity(XiFactory factory, MapperContext errorReporter, NamespaceImporter nsImporter,
      ImportRegistry importRegistry, Assoc propertySet) {

    XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
    
    // Signal-in settings come from the outer property set, while populateConfig below reads from
    // the nested esQueueConfigClass association.
    BWMigrationAssocUtils.copySignalIn(propertySet, config);

    // fill in everything else
    Assoc classAssoc = BWMigrationAssocUtils.getAssocAssoc(
        propertySet, "esQueueConfigClass");

    populateConfig(classAssoc, config, factory, errorReporter, nsImporter,
    		importRegistry, false);

    return config;
  }

  public static XiNode convertTopicSignalInActivity(XiFactory factory, MapperContext errorReporter,
      NamespaceImporter nsImporter, ImportRegistry importRegistry, Assoc propertySet) {


    XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
    
    // Same split as the queue case, but the nested association is esTopicConfigClass.
    BWMigrationAssocUtils.copySignalIn(propertySet, config);

    // fill in everything else
    Assoc classAssoc = BWMigrationAssocUtils.getAssocAssoc(
        propertySet, "esTopicConfigClass");

    populateConfig(classAssoc, config, factory, errorReporter, nsImporter,
    		importRegistry, false);

    return config;
  }

  public static XiNode convertQueueRequestReplyActivity(XiFactory factory, MapperContext errorReporter, NamespaceImporter nsImporter, ImportRegistry importRegistry, Assoc propertySet)
  {
    XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

    populateConfig(propertySet, config, factory, errorReporter, nsImporter,
    		importRegistry, true);

    return config;
  }

  public static XiNode convertReplyActivity(XiFactory factory, MapperContext errorReporter, NamespaceImporter nsImporter, ImportRegistry importRegistry, Assoc propertySet)
  {
    XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));

    populateConfig(propertySet, config, factory, errorReporter, nsImporter,
    		importRegistry, true);

    return config;
  }

  /**
   * Takes propertySet before errorReporter, unlike the other converters, and passes isInput false.
   */
  public static XiNode convertJMSEventSource(XiFactory factory, Assoc propertySet, MapperContext errorReporter, NamespaceImporter nsImporter, ImportRegistry importRegistry)
  {
    XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
    
    populateConfig(propertySet, config, factory, errorReporter, nsImporter,
    		importRegistry, false);

    return config;
  }

  /**
   * Appends children in a fixed order: PermittedMessageType, ConnectionReference,
   * SessionAttributes, the header-derived type references and ConfigurableHeaders, then the
   * DataxsdString, InDataxsdString and OutDataxsdString type references, and last
   * ApplicationProperties. Values are read from propertySet or from its nested SessionAttributes
   * and ConfigurableHeaders associations.
   */
  private static void populateConfig(Assoc propertySet, XiNode config, 
        XiFactory factory, MapperContext errorReporter, 
        NamespaceImporter nsImporter, ImportRegistry importRegistry,
        boolean isInput) {


    // Root name for the generic DataxsdString typedef, and for a TNT reference when no RR
    // reference exists.
    ExpandedName rootName = null;
    if (isInput) {
      rootName = ExpandedName.makeName("InDataxsdString");
    } else {
      rootName = ExpandedName.makeName("OutDataxsdString");
    }

    // permitted message type
    BWMigrationAssocUtils.copyAssocString(propertySet, config,"PermittedMessageType");

    // connection reference From SR
    BWMigrationAssocUtils.copyAssocReference(propertySet, config,
        "ConnectionReference", JMSConnectionRepoMapper.SUFFIX);

    // Session attributes
    Assoc sessionAssoc =
      BWMigrationAssocUtils.getAssocAssoc(propertySet, "SessionAttributes");
    // SessionAttributes is appended even when the association is missing, which leaves an empty
    // element in that case.
    XiNode sessionConfig = config.appendElement(ExpandedName.makeName(
        "SessionAttributes"));

    if (sessionAssoc != null) {
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "acknowledgeMode");
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "transacted");
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "destination");
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "selector");
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "durable");
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "subscriptionName");
      BWMigrationAssocUtils.copyAssocString(sessionAssoc, sessionConfig,
          "noLocal");
    }

    // Configurable headers
    Assoc hdrAssoc = BWMigrationAssocUtils.getAssocAssoc(
        propertySet, "ConfigurableHeaders");

    // Without a ConfigurableHeaders association, neither header-derived type reference nor the
    // ConfigurableHeaders element is written.
    if (hdrAssoc != null) {
   
      // RR_incoming_schema_reference, RR_incoming_root_element
      boolean isReply = false;

      {
	      String rrReference = BWMigrationAssocUtils.getAssocString(
	    	        hdrAssoc, "RR_incoming_schema_reference");
	      String rrElement = BWMigrationAssocUtils.getAssocString(
	    	        hdrAssoc, "RR_incoming_root_element");
	      // Both the schema reference and the root element must be present; either one alone is
	      // ignored and isReply stays false.
	      if ((rrReference != null) && (rrElement != null)) {
	      	isReply = true;
	
	        TypeReference rr = SchemaRefMigrationUtils
	            .convertElementTypeReference(factory, errorReporter, nsImporter,
	            		importRegistry, rrReference, rrElement,
	            		ExpandedName.makeName("InDataxsdString"));
	        // The type reference node goes directly under config, ahead of the ConfigurableHeaders
	        // element appended later.
	        config.appendChild(rr.getNode());
	      }
      }
      // TIBCO_TNT_schema_reference, TIBCO_TNT_root_element
      {
	      String tntReference = BWMigrationAssocUtils.getAssocString(
	    	        hdrAssoc, "TIBCO_TNT_schema_reference");
	      String tntElement = BWMigrationAssocUtils.getAssocString(
	    	        hdrAssoc, "TIBCO_TNT_root_element");
	      if ((tntReference != null) && (tntElement != null)) {
	    	TypeReference tnt = null;
	      	// When an RR reference has already claimed InDataxsdString, the TNT reference is
	      	// rooted at OutDataxsdString whatever isInput says. For a send activity (isInput true)
	      	// with both pairs, RR becomes InDataxsdString and TNT becomes OutDataxsdString; with
	      	// only the TNT pair, TNT becomes InDataxsdString.
	      	if (isReply) {
		        tnt = SchemaRefMigrationUtils
		            .convertElementTypeReference(factory, errorReporter, nsImporter,
		            		importRegistry, tntReference, tntElement,
		            		ExpandedName.makeName("OutDataxsdString"));
	      	} else {
		        tnt = SchemaRefMigrationUtils
		            .convertElementTypeReference(factory, errorReporter, nsImporter,
		            		importRegistry, tntReference, tntElement, rootName);
	      	}
	        config.appendChild(tnt.getNode());
	      }
      }

      // Appended after the type references, so the header values follow them in the output.
      XiNode hdrConfig = config.appendElement(ExpandedName.makeName(
          "ConfigurableHeaders"));

      BWMigrationAssocUtils.copyAssocString(hdrAssoc, hdrConfig, "JMSReplyTo");
      BWMigrationAssocUtils.copyAssocString(hdrAssoc, hdrConfig, "JMSDeliveryMode");
      BWMigrationAssocUtils.copyAssocString(hdrAssoc, hdrConfig, "JMSExpiration");
      BWMigrationAssocUtils.copyAssocString(hdrAssoc, hdrConfig, "JMSPriority");
      BWMigrationAssocUtils.copyAssocString(hdrAssoc, hdrConfig, "JMS_TIBCO_COMPRESS");
      BWMigrationAssocUtils.copyAssocString(hdrAssoc, hdrConfig, "EventSource");
    }

    // Typedefs
    String str = BWMigrationAssocUtils.getAssocString(propertySet,
        "DataxsdString");
    // Empty strings are skipped like null, so no type reference is produced for them.
    if ((str != null) && (str.length() > 0)) {

      TypeReference ref = SchemaRefMigrationUtils.convertTypeReference(factory,
      		errorReporter, nsImporter, importRegistry, str, rootName);

      config.appendChild(ref.getNode());
    }

    str = BWMigrationAssocUtils.getAssocString(propertySet,
        "InDataxsdString");
    // Unlike DataxsdString, this one is always rooted at InDataxsdString regardless of isInput;
    // the OutDataxsdString block below mirrors it.
    if ((str != null) && (str.length() > 0)) {

      TypeReference ref = SchemaRefMigrationUtils.convertTypeReference(factory,
      		errorReporter, nsImporter, importRegistry, str,
      		ExpandedName.makeName("InDataxsdString"));

      config.appendChild(ref.getNode());
    }

    str = BWMigrationAssocUtils.getAssocString(propertySet,
        "OutDataxsdString");
    if ((str != null) && (str.length() > 0)) {

      TypeReference ref = SchemaRefMigrationUtils.convertTypeReference(factory,
      		errorReporter, nsImporter, importRegistry, str,
      		ExpandedName.makeName("OutDataxsdString"));

      config.appendChild(ref.getNode());
    }

    // app properties
    BWMigrationAssocUtils.copyAssocReference(propertySet, config,
        "ApplicationProperties", JMSAppPropRepoMapper.SUFFIX);
  }
}
