/*
 * Turns a deployment assoc into two outputs: an archive XML returned as a UTF-8 stream, and a
 * deployment migration XML file written to the working directory as a side effect. mapAssoc walks
 * the references that follow the deploymentHistory entry. For each deployment node it finds,
 * collectDescriptions resolves the node's references into ComponentDescriptions, sending machine
 * types to createMonitor and service types to createComponent. Components, their per-node bindings
 * and their events build up through componentCache, which all calls on one mapper instance share,
 * so a component deployed on several nodes collects one binding per node. The static append
 * helpers then assemble the archive XML from the adapter and process-engine descriptions.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.pof.upgrade.ComponentDescription;
import com.tibco.pof.upgrade.data.AdapterBinding;
import com.tibco.pof.upgrade.data.AlertAction;
import com.tibco.pof.upgrade.data.BWBinding;
import com.tibco.pof.upgrade.data.CPUMonitor;
import com.tibco.pof.upgrade.data.Component;
import com.tibco.pof.upgrade.data.ComponentEvent;
import com.tibco.pof.upgrade.data.CustomAction;
import com.tibco.pof.upgrade.data.DiskMonitor;
import com.tibco.pof.upgrade.data.EmailAction;
import com.tibco.pof.upgrade.data.FailureEvent;
import com.tibco.pof.upgrade.data.LogEvent;
import com.tibco.pof.upgrade.data.MachineBinding;
import com.tibco.pof.upgrade.data.Monitor;
import com.tibco.pof.upgrade.data.MonitorAction;
import com.tibco.pof.upgrade.data.ProcessMonitor;
import com.tibco.pof.upgrade.data.RestartAction;
import com.tibco.pof.upgrade.data.SuspendProcessEvent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeploymentRepoMapper extends BWBasicRepoMapper {
	/**
	 * Names of reference pairs that addEvents skips, so these references never reach
	 * createComponentEvent.
	 */
	static ArrayList ignoredOptionKeys = new ArrayList();
	static{
		ignoredOptionKeys.add("adapterOptions");
		ignoredOptionKeys.add("customOptions");
		ignoredOptionKeys.add("processModels");		
	}
	
	/**
	 * Component objects keyed by component name, kept for the lifetime of this mapper.
	 * getOrCreateComponent reuses an entry, so every binding for the same name lands on one
	 * Component, across nodes and across mapAssoc calls.
	 */
	Map componentCache = new HashMap();
	
	public DeploymentRepoMapper() {
		super("archive");
	}
	

	/**
	 * Builds the archive XML for one deployment and, as a side effect, writes
	 * repoID.deployment.xml. The archive name is the repoID value, or the name value when repoID
	 * is absent. For example, repoID Orders gives the artifact Orders.ear and the file
	 * Orders.deployment.xml.
	 */
	@Override
	public InputStream mapAssoc(Assoc assoc, MapperContext context) {

		String repoID = (String) assoc.get("repoID");
		if (null == repoID) {
			repoID = (String) assoc.get("name");
		}
		String description = (String) assoc.get("description");
		Assoc config = null;
		GlobalName ref = null;

		ArrayList componentDescriptions = new ArrayList();

		String artifactName = repoID + ".ear";
		ArrayList components = new ArrayList();
		ArrayList monitors =new ArrayList();
		// Do migration of deployment configuration
		
		boolean deployHistoryfound=false;
		// Pairs are read in order. Everything up to and including the deploymentHistory pair is
		// skipped, and each later pair whose value is a GlobalName is resolved as a deployment
		// node configuration. With no deploymentHistory pair, nothing is collected and both
		// outputs are built from empty lists.
		for(int i=0;i<assoc.size();i++){
			if(!deployHistoryfound){
				AssocPair historyPair = assoc.getNth(i);
				String historyPairName = historyPair.getName();
				if(historyPairName.equals("deploymentHistory")){
					deployHistoryfound=true;
				}
			} else{
				AssocPair componentPair =assoc.getNth(i);
				Object val = componentPair.getValue();
				if (val instanceof GlobalName) {

					ref = (GlobalName) val;
					config = context.get(ref);					
					// Fills components and monitors in place and returns only the adapter and
					// process-engine descriptions, which feed the archive XML.
					ArrayList typeDescriptions = collectDescriptions(config,context,components,monitors);
					
					componentDescriptions.addAll(typeDescriptions);
					
				}
			}
			
		}
		
		
		// The migration file is written after the whole scan, so it holds monitors first and then
		// components inside one deploymentMigration element. An IOException is swallowed, so a
		// failed write does not stop the archive stream from being returned.
		try{
			// dump deployment config
			File deployMigrate = new File(repoID+".deployment.xml");
			OutputStream output = new BufferedOutputStream(new FileOutputStream(deployMigrate));
			writeHeader(output, repoID,description);
			writeMonitors(monitors, output);
			writeComponents(components, output);
			// Closes the deploymentMigration element that writeHeader opened.
			output.write(" </deploymentMigration>".getBytes("UTF-8"));
			output.close();
		} catch(IOException e){
			
		}
		
		// Fixed arguments: empty shared contents and author, version 1, and the repoID reused as
		// the project ID.
		StringBuffer buffer = buildArchiveXml(repoID, "", description, "",
				"1", repoID, artifactName, componentDescriptions);
		// The Java platform always supports UTF-8, so the null return is not reached in practice.
		try {
			byte[] bytes = buffer.toString().getBytes("UTF-8");
			return new ByteArrayInputStream(bytes);
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
	}
	
	
	/**
	 * Writes the XML declaration and opens deploymentMigration with the name and description as
	 * attributes, inserted as given.
	 */
	private void writeHeader(OutputStream output,String name, String description) throws IOException{
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
				"<deploymentMigration name=\""+name+"\" description=\""+description+"\">\n";
		output.write(header.getBytes("UTF-8"));
	}
	
	/**
	 * Each Monitor serializes itself through toXML, in the order collectDescriptions added them.
	 */
	private void writeMonitors(ArrayList monitors,OutputStream output) throws IOException{
		for(Iterator i = monitors.iterator(); i.hasNext(); ){
			Monitor monitor = (Monitor) i.next();
			output.write(monitor.toXML().getBytes("UTF-8"));
		}
	}
	
	/**
	 * Each Component writes itself, including the bindings and events gathered across all nodes.
	 */
	private void writeComponents(ArrayList components,OutputStream output) throws IOException{
		for(Iterator i = components.iterator(); i.hasNext();){
			Component component = (Component) i.next();
			output.write(component.toXML().getBytes("UTF-8"));
		}
		
	}
	
	/**
	 * Resolves every GlobalName-valued pair of one deployment node and sorts the results. A null
	 * type, or one not starting with service, becomes a monitor; anything else becomes a component
	 * with a binding for this node. Only service.Adapter and service.ProcessEngine descriptions
	 * are returned, and the list and moniters arguments are appended to in place.
	 */
	private ArrayList collectDescriptions(Assoc config, MapperContext mapper, ArrayList list, ArrayList moniters) {
		ArrayList ads = new ArrayList();
		// The node's name becomes the node of every monitor and binding created below.
		String deploymentNode = (String) config.get("name");

		for (int j = 0; j < config.getCount(); j++) {
			AssocPair pair = config.getNth(j);
			if (pair.getValue() instanceof GlobalName) {
				GlobalName gn = (GlobalName) pair.getValue();
				Assoc assoc = mapper.get(gn);
				ComponentDescription ar = ComponentDescription.create(assoc, mapper);
				// Exact type match here, while createComponent matches by suffix; only these two
				// types reach the archive XML.
				if("service.Adapter".equals(ar.getType()) || "service.ProcessEngine".equals(ar.getType())){
					ads.add(ar);
				}
				// Only NotAllowedException is caught, so a service type ending in neither
				// .ProcessEngine nor .Adapter is skipped. An IllegalArgumentException from an
				// unrecognized monitor or event type propagates out of mapAssoc.
				try{
					// A null type goes to createMonitor, which returns null; that null is not
					// added to the monitor list.
					if(ar.getType() == null || !ar.getType().startsWith("service")){
						Monitor monitor = createMonitor(assoc,mapper,ar,deploymentNode);
						if(null != monitor){
							moniters.add(monitor);
						}
					} else{
						Component component = createComponent(assoc, mapper,ar,deploymentNode);
						// A repeated name returns the same cached Component, so this check keeps
						// each component once in the list even when it is bound on several nodes.
						if(!list.contains(component)){
							list.add(component);
						}
					}
				} catch(NotAllowedException e){
					//component is not allowed in migration
				}
				
			}
		}
		return ads;
	}

	/**
	 * Returns the Assoc the named key refers to, or null when the key is missing or its value is
	 * not a GlobalName.
	 */
	private static Assoc lookupReference(Assoc config, String node,
			MapperContext mapper) {

		Assoc ret = null;

		Object val = config.get(node);
		if (null != val && val instanceof GlobalName) {
			ret = mapper.get((GlobalName) val);
		}
		return ret;
	}


	/**
	 * Keeps, in assoc order, the pairs whose type is AssocPair.globalNameName and whose name is
	 * not in ignoredKeys. For a component with references adapterOptions and restartEvent, only
	 * restartEvent is kept.
	 */
	private static ArrayList filterReferences(Assoc assoc,
	    ArrayList ignoredKeys) {
		ArrayList references = new ArrayList();
		for (int i = 0; i < assoc.size(); i++) {
			AssocPair pair = assoc.getNth(i);
			if (pair.getType().equals(AssocPair.globalNameName)) {
				if (!ignoredKeys.contains(pair.getName())) {
					references.add(pair);
				}
			}
		}
		return references;
	}


	/**
	 * Maps an action assoc to a MonitorAction by its exact resourceType. A missing type throws
	 * IllegalArgumentException, while an unmatched type returns null. Restart actions carry only
	 * name and description; the other three also take performPolicy and their own fields.
	 */
	private MonitorAction createMonitorAction(Assoc actionAssoc,
			MapperContext mapper) {
		String type = (String) actionAssoc.get("resourceType");
		MonitorAction action = null;
		if (null == type) {
			throw new IllegalArgumentException(
			    "Monitor action must have type");
		}

		String name = (String) actionAssoc.get("name");
		String description = (String) actionAssoc.get("description");
		String policy = (String) actionAssoc.get("performPolicy");

		if (type.equals("service.failalert")) {
			String alertLevel = (String) actionAssoc.get("level");
			String alertMsg = (String) actionAssoc.get("message");
			action = new AlertAction(name, alertMsg, alertLevel, policy, description);
		} else if (type.equals("service.failemail")) {
			String emailSub = (String) actionAssoc.get("suject");
			String message = (String) actionAssoc.get("message");
			String cc = (String) actionAssoc.get("cc");
			String emailServer = (String) actionAssoc.get("server");
			String to = (String) actionAssoc.get("to");
			action = new EmailAction(name, description, policy, cc,message, emailServer,emailSub, to);
		} else if (type.equals("service.failcustom")) {
			String command = (String) actionAssoc.get("command");
			String arguments = (String) actionAssoc.get("arguments");
			action = new CustomAction(name, description, policy, arguments, command);
		} else if (type.equals("service.failrestart")) {
			action = new RestartAction(name, description);
		}
		return action;
	}

	/**
	 * Chooses the event class by resourceType suffix and throws IllegalArgumentException for a
	 * null or unmatched type. For example, a type ending in Failure gives a FailureEvent that also
	 * carries the failure value. It then attaches actions from the event's references: names that
	 * do not resolve are skipped silently, and actions of unknown type, which come back null, are
	 * left out.
	 */
	private ComponentEvent createComponentEvent(Assoc eventAssoc,
			MapperContext mapper) {
		ComponentEvent event = null;
		String name = (String) eventAssoc.get("name");
		String eventType = (String) eventAssoc.get("resourceType");
		if (null == eventType) {
			throw new IllegalArgumentException("null type not allowed");
		}

		if(eventType.endsWith("Failure")){
			event = new FailureEvent(name,eventType);
			((FailureEvent)event).setFailure((String) eventAssoc.get("failure"));
		} else if(eventType.endsWith("logMonitor")){
			String pattern = (String) eventAssoc.get("contains");
			event = new LogEvent(name,pattern);			
		} else if(eventType.endsWith("suspendProcess")){
			event = new SuspendProcessEvent(name);
		}else{
			throw new IllegalArgumentException("Unrecognized component type: "+eventType);
		}
				
		ArrayList machineActions = new ArrayList();
		Iterator references = eventAssoc.getReferences();
		while(references.hasNext()){
			AssocPair pair = (AssocPair)references.next();
			// The cast assumes getReferences yields only pairs that hold GlobalName values.
			GlobalName gn = (GlobalName) pair.getValue();
			Assoc action = mapper.get(gn);
			if(null == action){
				continue;
			}
			MonitorAction monitorAction = createMonitorAction(action,mapper);
			if(null != monitorAction){
				machineActions.add(monitorAction);
			}			
		}
		event.setActions(machineActions);
	    return event;
    }
	
	/**
	 * Builds a CPU, process or disk monitor for the given node, with the trigger value taken from
	 * cpuUsage, processCount or diskUsage. A null type returns null, and any other type throws
	 * IllegalArgumentException. Numeric fields are parsed as int, so a missing or non-numeric
	 * processor or usage value throws NumberFormatException, which collectDescriptions does not
	 * catch.
	 */
	private Monitor createMonitor(Assoc monitorAssoc, MapperContext mapper, ComponentDescription cd, String node) throws NotAllowedException{
		if(cd.getType()== null){
			return null;
		}
		Monitor fm = null;
		String maxUsage = null;
		if(cd.getType().equals("machine.cpu.monitor")){
			fm = new CPUMonitor(cd.getName(),node);
			Integer processor = new Integer((String)monitorAssoc.get("processor"));
			((CPUMonitor)fm).setProcessor(processor);
			maxUsage = (String) monitorAssoc.get("cpuUsage");
		}else if(cd.getType().equals("machine.process.monitor")){
			fm = new ProcessMonitor(cd.getName(),node);
			maxUsage = (String) monitorAssoc.get("processCount");
			
		}else if(cd.getType().equals("machine.disk.monitor")){
			fm = new DiskMonitor(cd.getName(),node);
			((DiskMonitor)fm).setLogicalDisk((String)monitorAssoc.get("logicalDisk"));
			maxUsage = (String) monitorAssoc.get("diskUsage");			
		}else {
			throw new IllegalArgumentException("Unrecognized monitor type: "+cd.getType());
		}
		
		// The monitor's description comes from the action value, not from the
		// ComponentDescription.
		fm.setDescription((String) monitorAssoc.get("action"));
		fm.setTriggerVal(Integer.parseInt(maxUsage));
		String op = (String) monitorAssoc.get("operator");
		// setOperator is called only when an operator value is present.
		if(op!=null){
			fm.setOperator(op);
		}
		

			
		ArrayList machineActions = new ArrayList();
		Iterator references = monitorAssoc.getReferences();
		while(references.hasNext()){
			AssocPair pair = (AssocPair)references.next();
			GlobalName gn = (GlobalName) pair.getValue();
			Assoc action = mapper.get(gn);
			// An unresolved action name is logged as a warning and skipped.
			if(null == action){
				BWMigrationAssocUtils.logWarning("Invalid action configuration.  Can not find: "+gn);
				continue;
			}
			MonitorAction monitorAction = createMonitorAction(action,mapper);
			machineActions.add(monitorAction);			
		}
		fm.setActions(machineActions);
		return fm;
	}

	/**
	 * Gets the shared Component for this description, binds it to the node through a
	 * process-engine or adapter binding chosen by type suffix, and attaches the binding's events.
	 * A service type with neither suffix throws NotAllowedException after the component is already
	 * in componentCache. A null type returns null.
	 */
	private Component createComponent(Assoc componentAssoc, MapperContext mapper,
	    ComponentDescription ar, String node) throws NotAllowedException {
		if(ar.getType()== null){
			return null;
		}
		Component result=null;
		if(ar.getType().startsWith("service")){
			MachineBinding bwBinding = null;
			Component component = getOrCreateComponent(ar);
			// Only a present javaAdapter value changes the flag, and Boolean.parseBoolean gives
			// true only for true in any letter case.
			String javaAdapter = (String) componentAssoc.get("javaAdapter");
			if(null != javaAdapter){
				component.setJava(Boolean.parseBoolean(javaAdapter));
			}
			if(ar.getType().endsWith(".ProcessEngine")){
				bwBinding = createProcessBinding(componentAssoc, mapper,node,component);
			} else if(ar.getType().endsWith(".Adapter")){
				bwBinding = createAdapterBinding(componentAssoc, mapper,node,component);
			}else{
				throw new NotAllowedException("Unrecognized type of service");
			}
			component.addBinding(bwBinding);
			addEvents(componentAssoc, bwBinding, mapper);
			result = component;
		}
		return result;
	}

	/**
	 * Returns the cached Component for the description's name if one exists, ignoring this
	 * description's other fields. Otherwise it builds one, using type bwengine for
	 * service.ProcessEngine and the software type for anything else, and caches it. The first
	 * description seen for a name therefore fixes the component's description, type, version and
	 * URL path.
	 */
	private Component getOrCreateComponent(ComponentDescription ar) {
		Component component = (Component) componentCache.get(ar.getName());
		if(null != component){
			return component;
		}
	    component = new Component(ar.getName());
		component.setDescription(ar.getDescription());
		if(ar.getType().equals("service.ProcessEngine")){
			component.setType("bwengine");
		} else{
			component.setType(ar.getSwType());
		}
		
		component.setVersion(ar.getVersion());
		component.setUrlPath(ar.getComponentReference());
		componentCache.put(ar.getName(), component);
		return component;
    }

	/**
	 * Turns each reference that is not ignored into a ComponentEvent on the binding. References
	 * that do not resolve, or whose target lacks a resourceType, are skipped; an unrecognized
	 * resourceType throws from createComponentEvent.
	 */
	private void addEvents(Assoc componentAssoc, MachineBinding binding, MapperContext mapper) {
		ArrayList references = filterReferences(componentAssoc, ignoredOptionKeys);
		for(Iterator i = references.iterator();i.hasNext();){
			AssocPair pair = (AssocPair) i.next();
			Assoc serviceEvent = mapper.get((GlobalName)pair.getValue());
			if(null==serviceEvent){
				continue;
			}
			if(null == serviceEvent.get("resourceType")){
				continue;
			}
			ComponentEvent componentEvent = createComponentEvent(serviceEvent,mapper);
			binding.addEvent(componentEvent);
		}
		
    }

	/**
	 * Creates a BWBinding named after the component assoc for the given deployment node and hands
	 * the assoc and context to its processAssoc.
	 */
	private MachineBinding createProcessBinding(Assoc node, MapperContext mapper,String deploymentConfig, Component bwComponent) {

		lookupReference(node, "adapterOptions", mapper);
		lookupReference(node, "customOptions", mapper);

		String name = (String) node.get("name");
		BWBinding machineBinding = new BWBinding(name,deploymentConfig,bwComponent);
		machineBinding.processAssoc(node, mapper);
		
		return machineBinding;
	}
	
	/**
	 * Same steps as createProcessBinding, but produces an AdapterBinding.
	 */
	private MachineBinding createAdapterBinding(Assoc node, MapperContext mapper,String deploymentConfig, Component component) {

		lookupReference(node, "adapterOptions", mapper);
		lookupReference(node, "customOptions", mapper);

		String name = (String) node.get("name");
		AdapterBinding adapterBinding = new AdapterBinding(name,deploymentConfig,component);
		adapterBinding.processAssoc(node, mapper);
		return adapterBinding;
	}

	/**
	 * Assembles the archive XML in document order: header, shared archive, one element per adapter
	 * or process-engine description, then the closing enterpriseArchive and repository tags.
	 * Values are placed into the markup as given.
	 */
	private static StringBuffer buildArchiveXml(String archiveName,
	    String sharedContents, String description, String author,
	    String version, String projectID, String artifactName,
	    ArrayList componentDescriptions) {
		StringBuffer buf = new StringBuffer(1000);
		appendArchiveHeader(buf, archiveName, description, author, version, projectID, artifactName);
		appendSharedArchive(buf, sharedContents);
		appendComponents(buf, componentDescriptions);
		buf.append("    </enterpriseArchive>\n");
		buf.append("</Repository:repository>\n");

		return buf;
	}

	/**
	 * A null list adds nothing, and descriptions of any type other than service.Adapter or
	 * service.ProcessEngine are skipped.
	 */
	private static void appendComponents(StringBuffer buf,
	    ArrayList componentDescriptions) {
		if (null ==componentDescriptions) {
			return;
		}
		for (Iterator iterator = componentDescriptions.iterator(); iterator.hasNext();) {
			ComponentDescription ad = (ComponentDescription) iterator.next();
			if(ad.getType().equals("service.Adapter")){
				appendAdapterArchive(buf, ad);
			}else if(ad.getType().equals("service.ProcessEngine")){
				appendProcessArchive(buf,ad);
			}
		}

	}

	/**
	 * A null author becomes an empty authorProperty; the component reference is written as
	 * processProperty, and the archive type is fixed.
	 */
	private static void appendProcessArchive(StringBuffer buf,
	    ComponentDescription ad) {
		String artifact = ad.getAuthor();
		if(null == artifact){
			artifact = "";
		}
		buf.append( "        <processArchive name=\""+
		                    ad.getName()+"\">\n");
		buf.append( "            <resourceType>process.archive.resource</resourceType>\n");
		buf.append( "            <authorProperty>"+artifact+"</authorProperty>\n");
		buf.append( "            <description>"+ad.getDescription()+"</description>\n");
		buf.append( "            <versionProperty>"+ad.getVersion()+"</versionProperty>\n");
		buf.append( "            <processProperty>"+ad.getComponentReference()+"</processProperty>\n");
		buf.append( "            <archiveTypeProperty>Process Definition</archiveTypeProperty>\n");
		buf.append( "        </processArchive>\n");
		
	}

	/**
	 * Like appendProcessArchive, but for adapters: it adds the software type and fixed SDK version
	 * settings and writes the component reference as adapterReference.
	 */
	private static void appendAdapterArchive(StringBuffer buf, ComponentDescription ad) {
		String artifact = ad.getAuthor();
		if(null == artifact){
			artifact = "";
		}
		buf.append("        <adapterArchive name=\""+
		        ad.getName()+"\">\n");
		buf.append("            <resourceType>adapter.archive.resource</resourceType>\n");
		buf.append("            <description>"+ad.getDescription()+"</description>\n");
		buf.append("            <authorProperty>"+artifact+"</authorProperty>\n");
		buf.append("            <versionProperty>"+ad.getVersion()+"</versionProperty>\n");
		buf.append("            <adapterReference>"+ad.getComponentReference()+"</adapterReference>\n");
		buf.append("            <softwareTypeProperty>"+ad.getSwType()+"</softwareTypeProperty>\n");
		buf.append("            <sdkVersion>4.0</sdkVersion>\n");
		buf.append("            <wantsManualSdkVersionUpdates>true</wantsManualSdkVersionUpdates>\n");
		buf.append("        </adapterArchive>\n");
		
		
	}

	/**
	 * A null or empty sharedContents gives a self-closing sharedResources element; mapAssoc always
	 * passes an empty string, so that is the form it produces.
	 */
	private static void appendSharedArchive(StringBuffer buf,
	    String sharedContents) {
		buf.append("        <sharedArchive>\n");
		buf.append("            <resourceType>shared.archive.resource</resourceType>\n");
		buf.append("            <name>Shared Archive</name>\n");
		if (null == sharedContents || sharedContents.equals("") ) {
			buf.append("            <sharedResources/>\n");
		} else {
			buf.append("            <sharedResources>");
			buf.append(sharedContents);
			buf.append("</sharedResources>\n");
		}
		buf.append("            <sharedFiles/>\n");
		buf.append("            <description>Miscellaneous shared stuff</description>\n");
		buf.append("        </sharedArchive>\n");
	}

	/**
	 * Writes the XML declaration, opens the repository root and enterpriseArchive, and adds the
	 * name, an empty designer block and the description, author, version, project ID and file
	 * location properties. buildArchiveXml supplies the two closing tags.
	 */
	private static void appendArchiveHeader(StringBuffer buf,
	    String archiveName, String description, String author,
	    String version, String projectID, String artifactName) {
		String elem = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		buf.append(elem);
		elem = "<Repository:repository xmlns:Repository=\"http://www.tibco.com/xmlns/repo/types/2002\">\n";
		buf.append(elem);
		buf.append("    <enterpriseArchive>\n");
		buf.append("        <name>");
		buf.append(archiveName);
		buf.append("</name>\n");
		buf.append("        <designer>\n");
		buf.append("            <lockedProperties/>\n");
		buf.append("            <fixedChildren/>\n");
		buf.append("            <resourceDescriptions/>\n");
		buf.append("        </designer>\n");
		buf
		    .append("        <description>" + description + "</description>\n");
		buf.append("        <authorProperty>" + author + "</authorProperty>\n");
		buf.append("        <versionProperty>" + version
		    + "</versionProperty>\n");
		buf.append("        <projectIdProperty>" + projectID
		    + "</projectIdProperty>\n");
		buf.append("        <fileLocationProperty>" + artifactName
		    + "</fileLocationProperty>\n");
	}

}
