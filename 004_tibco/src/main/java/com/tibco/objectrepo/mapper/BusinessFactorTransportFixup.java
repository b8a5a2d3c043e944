/*
 * Migrates BF plugin activities and their shared model files in two passes that share state
 * through xformContext. scanProcessModel walks each process model, finds the SOAP, JMS or RV
 * transport process called after each BF activity, and records it under the activity's
 * sharedBFModelConfig path; it also flags whether the TBF schema is imported. fixupSharedModels
 * then writes transport settings into each shared model, splitting it into one suffixed copy per
 * transport when several share it. fixupProcessModel repoints activities to those copies, removes
 * the transport calls from the transition graph and renames outputs, so it needs the map the scan
 * stored.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.ae.tools.designer.vfile.VFileUtilities;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.core.CallProcessActivity;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.TransitionDefinition;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.ImportRegistrySupport;
import com.tibco.xml.xdata.bind.OutputBindingRunner;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

public class BusinessFactorTransportFixup {

	/**
	 * These values are written into the transport element, used as file-name suffixes, and
	 * returned by transportForProcessPath.
	 */
	private static final String SOAP_TRANSPORT = "SOAP";
	private static final String JMS_TRANSPORT = "JMS";
	private static final String RV_TRANSPORT = "RV";
	private static final String NONE_TRANSPORT = "NONE";
	
	/**
	 * Property element on selector activities; fixupGroupActivities reads it, removes it and uses
	 * it to rename the output.
	 */
	static final ExpandedName OLD_OBJECT_TYPE_NAME = ExpandedName.makeName("OldObjectType");
	
	/**
	 * xformContext key for a Map from shared model path to the Set of transport names seen for it.
	 */
	private static final String TRANSPORTS_KEY = "bf.shared.migration.transports";
	/**
	 * Set to TRUE once any scanned process imports the TBF schema; it is never cleared here.
	 */
	static final String SCHEMA_USED_KEY = "bf.shared.migration.schemaUsed";
	
	public static void scanProcessModel(VFileFactory factory, ProcessModel pm, Map xformContext) throws ObjectRepoException {
						
		// Created lazily so that repeated scans over several process models add to the same map.
		Map transports = (Map) xformContext.get(TRANSPORTS_KEY);
		if (transports == null) {
			transports = new HashMap();
			xformContext.put(TRANSPORTS_KEY, transports);
		}
		
		// Look at the schema import registry to see if this file uses the TBF schema
		String[] schemaNs = ImportRegistrySupport.getNamespaceURIsForLocation(pm.getSchemaImportRegistry(),"/CommonResources/TBF Schema.xsd");
		// Any namespace bound to that schema location means the process imports the TBF schema.
		if (schemaNs.length > 0) {
			xformContext.put(SCHEMA_USED_KEY, Boolean.TRUE);
		}
		
		// Now scan for shared BF models attached to activities
		collectSharedTransports(factory, pm, transports);
	}

	/**
	 * True only for the five exact class names handled in activityTypeToNamespace.
	 */
	public static boolean isBFActivityType(String fqcn) {
		return (activityTypeToNamespace(fqcn) != null);
	}
	
	private static String activityTypeToNamespace(String fqcn) {
		if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFDbObjectCreateUpdateActivity")) {
			return BF_CREATEUPDATE_DB_NS;
		}
		if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFDeleteDbObjectActivity")) {
			return BF_DELETE_DB_NS;
		}
		if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFSelectorActivity")) {
			return BF_SELECTOR_NS;
		}
		if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFCreateDeleteTaxonomyActivity")) {
			return BF_CREATEDELETETAXONOMY_NS;
		}
		if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFW3QueryActivity")) {
			return BF_QUERY_NS;
		}

		return null;
		
	}
	/**
	 * Nested groups are searched recursively; a BF activity's transport is looked for only among
	 * the transitions of the group that holds it.
	 */
	private static void collectSharedTransports(VFileFactory factory, GroupDefinition gd, Map transports) throws ObjectRepoException {
		
		ActivityDefinition[] activities = gd.getActivities();
		for (int i = 0; i < activities.length; i++) {
			ActivityDefinition activity = activities[i];
			String fqcn = activity.getClassName();
			
			if (activity instanceof GroupDefinition) {
				collectSharedTransports(factory,(GroupDefinition)activity, transports);				
			} 
			else if (isBFActivityType(fqcn)) {
				
				// Look for a transport process call following the activity
				String transport = lookupTransport(gd, activity);
				// An activity with no transport call after it records nothing, so its model falls
				// back to NONE unless another activity records a transport.
				if (transport != null) 
					recordSharedTransport(activity,transport,transports);

			}
		}
		
	}

	/**
	 * Reads the transports map stored by scanProcessModel and does not create one.
	 */
	public static void fixupProcessModel(VFileFactory factory, ProcessModel pm, Map xformContext) throws ObjectRepoException {
		fixupGroupActivities(factory, pm, pm, (Map) xformContext.get(TRANSPORTS_KEY));
	}

	public static void fixupSharedModels(VFileStream sbfModel, Map xformContext) throws Exception {
		
		Map transports = (Map) xformContext.get(TRANSPORTS_KEY);
		
		// The URI gets a leading slash so the key matches the sharedBFModelConfig values recorded
		// during the scan.
		String uri = "/" + sbfModel.getURI();
		
		Set sharingTransports = (Set) transports.get(uri);
		// A model that no scanned activity referenced gets an empty set, which leads to the NONE
		// transport below.
		if (sharingTransports == null) {
			sharingTransports = new HashSet();
			transports.put(uri,sharingTransports);
		}

		// With zero or one transport the model file is updated in place and activity references
		// stay unchanged.
		if (sharingTransports.size() <= 1) {
			
			// No need to rename anything; just stuff the right transport in
			String transport;
			if (sharingTransports.size() == 0) {
				transport = NONE_TRANSPORT;
			} else {
				transport = (String) sharingTransports.iterator().next();
			}
			
			writeTransportConfig(sbfModel, transport);

		}
		else {
			// We need to split the model into separate variants 
			Iterator i = sharingTransports.iterator();
			while (i.hasNext()) {
				String transport = (String) i.next();
				String suffixedName = suffixedProjectName(sbfModel.getURI(), transport);
				VFileStream newModel = (VFileStream) sbfModel.getFactory().create(suffixedName,false);
				VFileUtilities.copy(sbfModel,newModel);
				writeTransportConfig(newModel, transport);
			}
		}
		
	}
	
	private static void writeTransportConfig(VFileStream sbfModel, String transport) throws Exception {
		String transportConfig;
		// The file is parsed, and a transport element and a transportConfig element are appended
		// under the config child of its first element. It is then serialized back as UTF-8.
		XiNode configRoot = XiParserFactory.newInstance().parse(new InputSource(sbfModel.getInputStream()));
		XiNode configElt = XiChild.getChild(XiChild.getFirstChild(configRoot),ExpandedName.makeName("config"));
		XiChild.appendString(configElt, ExpandedName.makeName("transport"), transport);
		// SOAP and NONE get an empty transportConfig, JMS gets the JMS connection resource, and
		// any other value, in practice RV, gets the Rendezvous transport resource.
		if (transport.equals(SOAP_TRANSPORT) || transport.equals(NONE_TRANSPORT)) {
			transportConfig = "";
		} else if (transport.equals(JMS_TRANSPORT)) {
			transportConfig = "/CommonResources/TBF JMS Connection.sharedjmscon";
		} else {
			transportConfig = "/CommonResources/Rendezvous Transport.rvtransport";
		}
		
		XiChild.appendString(configElt, ExpandedName.makeName("transportConfig"), transportConfig);

		sbfModel.update(new ByteArrayInputStream(XiSerializer.serialize(configRoot).getBytes("UTF-8")));
	}
	
	/**
	 * Walks the same way as collectSharedTransports, but with bypass on, so each transport call
	 * found is removed from the graph.
	 */
	private static void fixupGroupActivities(VFileFactory factory, ProcessModel pm, GroupDefinition gd, Map transports) throws ObjectRepoException {
		
		ActivityDefinition[] activities = gd.getActivities();
		for (int i = 0; i < activities.length; i++) {
			ActivityDefinition activity = activities[i];
			String fqcn = activity.getClassName();
			
			if (activity instanceof GroupDefinition) {
				fixupGroupActivities(factory, pm, (GroupDefinition)activity, transports);				
			} 
			else if (isBFActivityType(fqcn)) {
				
				boolean gotSelector = fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFSelectorActivity");
				String activityNamespace = activityTypeToNamespace(fqcn);
				
				// Resolving also removes the transport call, so the activity's successors are
				// rewired from the call's predecessors.
				String transport = resolveTransport(gd, activity);
				if (transport != null) {
					updateSharedModelConfig(activity, transport, transports);
				}
				
				// Update outputs to include debugXmlString, plus set the debug flag
				
				boolean gotQuery = fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFW3QueryActivity");
				// Output bindings refer to activities by this mangled name.
				String activityName = OutputBindingRunner.mangleActivityName(activity.getName());

				// Renames target this root element in the activity's namespace. For example,
				// suffix "/debugXmlString" produces local name "root/debugXmlString".
				ExpandedName defaultOutputElement = ExpandedName.makeName(activityNamespace,"root");
							
				// Selector and query activities never get the debug output or the debug flag.
				boolean noDebugFlag = false;
				if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFSelectorActivity"))
					noDebugFlag = true;
				else if (fqcn.equals("com.tibco.bf.messaging.bw5.plugin.BFW3QueryActivity"))
					noDebugFlag = true;
				
				// debugEnabled is appended only when the rename reports it changed a binding.
				if (!noDebugFlag && renameSingleOutput(pm,activityName,defaultOutputElement,"/debugXmlString")) {
					
					// Set the debug flag
					XiChild.appendString(activity.getProperties(),ExpandedName.makeName("debugEnabled"),"true");
					
				}

				if (gotSelector) {
					// Synonymous renames of the single output
					String oot = XiChild.getString(activity.getProperties(), OLD_OBJECT_TYPE_NAME);
					// The property is removed whether or not the rename below succeeds.
					if (oot != null) {

						XiNode oldObjectNode = XiChild.getChild(activity.getProperties(), OLD_OBJECT_TYPE_NAME);
						activity.getProperties().removeChild(oldObjectNode);
		
						// Handle capitalization variants 
						if (oot.equals("eventCategories")) oot = "EventCategories";
						if (oot.equals("entityCategories")) oot = "EntityCategories";
						if (oot.equals("location")) oot = "Locations";
		
						renameSingleOutput(pm,activityName,defaultOutputElement,"/"+oot);

					}
				}

				if (gotQuery) {
					// An empty suffix keeps the target local name as plain "root".
					renameSingleOutput(pm,activityName,defaultOutputElement,"");
				} 
				
			}
		}

	}

		private static boolean renameSingleOutput(ProcessModel pm, String activityName, ExpandedName defaultOutputElement, String replacementOutput) {
		// The local name and suffix are joined with no separator, so "root" plus "/Locations"
		// gives "root/Locations".
		return AEMetadataMigrationUtils.singleOutputRename(pm,activityName,defaultOutputElement.getNamespaceURI(),defaultOutputElement.getLocalName()+replacementOutput);
	}

	private static void recordSharedTransport(ActivityDefinition activity, String transport,Map transports) {

		XiNode config = activity.getProperties();
		// Activities without a sharedBFModelConfig property contribute nothing. Duplicate
		// transports collapse in the set.
		String sharedBF = XiChild.getString(config, ExpandedName.makeName("sharedBFModelConfig"));

		if (sharedBF != null) {
			
			Set sharingTransports = (Set) transports.get(sharedBF);
			if (sharingTransports == null) {
				sharingTransports = new HashSet();
				transports.put(sharedBF,sharingTransports);
			}
			
			sharingTransports.add(transport);
		}
		
	}

	private static void updateSharedModelConfig(ActivityDefinition activity, String transport, Map transports) {
		
		XiNode config = activity.getProperties();
		String sharedBF = XiChild.getString(config, ExpandedName.makeName("sharedBFModelConfig"));

		if (sharedBF != null) {

			Set sharingTransports = (Set) transports.get(sharedBF);

			// This must mirror the split test in fixupSharedModels, and the suffixed name must
			// come from the same suffixedProjectName call, so the reference matches the copy
			// created there.
			if (sharingTransports.size() <= 1) {
				// Keep reference unchanged; source project has not been split
				return;
			} else {
				// Migrate the activity binding to a suffixed name
				String suffixedName = suffixedProjectName(sharedBF,transport);
				XiChild.setString(config,ExpandedName.makeName("sharedBFModelConfig"), suffixedName);
			}
		}
		
	}
	
	private static String suffixedProjectName(String sharedBF, String transport) {
		// Replaces every occurrence of the extension. For example,
		// "/Models/Orders.sharedbfproject" with "JMS" gives "/Models/Orders_JMS.sharedbfproject".
		return StringUtilities.replace(sharedBF, 
				".sharedbfproject", 
				"_" + transport + "." + "sharedbfproject");
	}
	
	private static void bypassTransportActivity(GroupDefinition gd, ActivityDefinition activity) {		
		// Get any transition into the activity and save its source
		String from = null;
		// With incoming A->T and B->T and outgoing T->C, the result is A->C and B->C. Each new
		// transition keeps the expression and descriptions of T->C.
		TransitionDefinition[] inputs = gd.getTransitionsTo(activity.getName());
		if (inputs != null && inputs.length > 0) {
			// Every outgoing transition is rewired from each incoming transition's source.
			from = inputs[0].getFromActivity();
			for (int i = 0; i < inputs.length; i++) {
				gd.removeTransition(inputs[i]);
			}
		}
		
		// Get each transition out of the activity, make a replacement from each incoming source
		TransitionDefinition[] outputs = gd.getTransitionsFrom(activity.getName());
		for (int i = 0; i < outputs.length; i++) {
			TransitionDefinition output = outputs[i];
			gd.removeTransition(output);
			// If the activity has no incoming transitions, its outgoing transitions are simply
			// removed. Here from serves only as a flag.
			if (from != null ) 
				for (int j = 0; j < inputs.length; j++)
					gd.addTransition("", inputs[j].getFromActivity(), output.getToActivity(), output.getExpression(), output.getDescription(), output.getXPathDescription());
		}

		// Finally remove the activity from its group
		gd.removeActivity(activity.getName());
		
	}
	
	private static String lookupTransport(GroupDefinition gd, ActivityDefinition activity) {
		return findTransportInGroup(gd, activity, false);
	}
	
	private static String resolveTransport(GroupDefinition gd, ActivityDefinition activity) {
		return findTransportInGroup(gd, activity, true);
	}
	
	private static String findTransportInGroup(GroupDefinition gd, ActivityDefinition activity, boolean bypass) {
		
		// These are the transitions leaving the activity, despite the variable name.
		TransitionDefinition[] inputs = gd.getTransitionsFrom(activity.getName());
		if (inputs != null) {

			// First scan for processes that directly follow the activity
			for (int i = 0; i < inputs.length; i++) {
				ActivityDefinition input = gd.getActivity(inputs[i].getToActivity());
				if (input != null) {
					if (input.getClassName().equals(CallProcessActivity.class.getName())) {
						String invokedName = XiChild.getString(input.getProperties(),ExpandedName.makeName("processName"));
						if (invokedName != null) {
							String transport = transportForProcessPath(invokedName);
							if (transport != null) {
								
								// When bypassing, remove the transport call from the group
								if (bypass)
									bypassTransportActivity(gd, input);
								
								return transport;
							}
						}
					}
				}
			}
			
			// Else recurse looking for a successor with a transport reference
			for (int i = 0; i < inputs.length; i++) {
				ActivityDefinition input = gd.getActivity(inputs[i].getToActivity());
				if (input != null) {
					String transport = findTransportInGroup(gd, input, bypass);
					if (transport != null) return transport;
				}
			}
		}
		
		return null;
	}
	
	private static String transportForProcessPath(String processPath) {
		// Exact path matches only; any other called process yields null and the search goes on.
		if (processPath.equals("/BusinessFactor Operations/Transports/SOAP.process")) {
			return SOAP_TRANSPORT;
		} 
		else if (processPath.equals("/BusinessFactor Operations/Transports/JMS.process")) {
			return JMS_TRANSPORT;
		} 
		else if (processPath.equals("/BusinessFactor Operations/Transports/RV.process")) {
			return RV_TRANSPORT;
		}
		
		return null;
	}
	
	/**
	 * Activity namespaces; activityTypeToNamespace uses them to build each activity's default root
	 * output element.
	 */
	public static final String BF_CREATEUPDATE_DB_NS = "http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFDbObjectCreateUpdateActivity";
	public static final String BF_DELETE_DB_NS = "http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFDeleteDbObjectActivity";
	public static final String BF_SELECTOR_NS = "http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFSelectorActivity";
	public static final String BF_CREATEDELETETAXONOMY_NS = "http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFCreateDeleteTaxonomyActivity";
	public static final String BF_QUERY_NS = "http://www.tibco.com/schema/bf/messaging/bw5/plugin/BFW3QueryActivity";

}
