/*
 * Turns a repository Assoc tree for a cross-reference ER model into a serialized XML document.
 * mapAssoc builds a repository/erModel skeleton and passes the root Assoc to dispatchResource,
 * which calls one mapper chosen by resourceType. The folder, application and relationship mappers
 * call mapChildren, which resolves each GlobalName-valued pair through the MapperContext and
 * dispatches again, so the tree is walked depth first. The schema folder mapper also adds a
 * storage element, an optional service found by id anywhere under the project Assoc, and fixed
 * designer metadata. Each mapper appends to the XiNode it is given, so output order follows Assoc
 * pair order.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Has no instance fields of its own, so each mapAssoc call builds an independent document.
 */
public class SmartMapperERModelRepoMapper extends BWBasicRepoMapper {
	public static final String SUFFIX = "smartmapperermodel";
	
	/**
	 * Default constructor
	 */
	public SmartMapperERModelRepoMapper() {
		super(SUFFIX);
	}

	/**
	 * Builds the whole output in memory, and only the erModel element is passed down, so every
	 * mapper writes beneath it. Serialization exceptions are printed and swallowed, and the
	 * returned stream then holds whatever bytes were written before the failure.
	 */
	@Override
	public InputStream mapAssoc(Assoc resourceAssoc, MapperContext context) {
		XiNode document = XiFactoryFactory.newInstance().createDocument();
		XiNode erModel = document.appendElement(ExpandedName.makeName("http://www.tibco.com/xmlns/repo/types/2002","repository"))
								.appendElement(ExpandedName.makeName("erModel"));
		dispatchResource(resourceAssoc, erModel, context);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			XiSerializer.serialize(document, baos, "UTF-8", true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Decides which type of resource the given Assoc represents and calls the
	 * appropriate mapping method.
	 * 
	 * @param resourceAssoc the Assoc representing the resource
	 * @param parent the parent XML Node for the mapped resource
	 * @param context the MapperContext
	 */
	private void dispatchResource(Assoc resourceAssoc, XiNode parent, MapperContext context) {
		
		// A missing resourceType gives null, which matches no branch, so untyped or unknown Assocs
		// are skipped together with their whole subtree.
		String resourceType = (String) resourceAssoc.get("resourceType");
		
		/* -- folder stuff -- */
		if ("xref.schemafolder".equals(resourceType)) {
			mapSchemaFolder(resourceAssoc, parent, context);
		}
		else if ("xref.application".equals(resourceType)) {
			mapApplication(resourceAssoc, parent, context);
		}
		else if ("xref.entity".equals(resourceType)) {
			mapEntity(resourceAssoc, parent, context);
		}
		else if ("xref.relationship".equals(resourceType)) {
			mapRelationship(resourceAssoc, parent, context);
		}
		else if ("xref.participant".equals(resourceType)) {
			mapParticipant(resourceAssoc, parent, context);
		}
		else if ("xref.applicationrootfolder".equals(resourceType)) {
			// The four folder types share mapFolder and differ only in the element name written;
			// for example, an xref.applicationfolder Assoc named X becomes an applicationFolder
			// element with name attribute X and its children nested inside.
			mapFolder(resourceAssoc, parent, context, "applications");
		}
		else if ("xref.applicationfolder".equals(resourceType)) {
			mapFolder(resourceAssoc, parent, context, "applicationFolder");
		}
		else if ("xref.relationshiprootfolder".equals(resourceType)) {
			mapFolder(resourceAssoc, parent, context, "relationships");
		}
		else if ("xref.relationshipfolder".equals(resourceType)) {
			mapFolder(resourceAssoc, parent, context, "relationshiopFolder");
		}
	}
	
	/**
	 * Maps Assoc properties pointing at children to folder XML nodes.
	 * 
	 * @param resourceAssoc the Assoc representing the parent resource
	 * @param folder the parent XML node
	 * @param context the MapperContext
	 */
	private void mapChildren(Assoc resourceAssoc,XiNode folder, MapperContext context) {
		// Only pairs whose value is a GlobalName count as children, and other values are
		// properties and are skipped. Children are visited in pair index order, which fixes their
		// order in the output.
		for (int i = 0; i < resourceAssoc.getCount(); i++) {
			AssocPair pair = resourceAssoc.getNth(i);
			Object value = pair.getValue();
			if (value instanceof GlobalName) {
				// this is a child assoc
				// do recursion to dispatch to the right mapper
				// based upon the resourceType attribute of this Assoc
				dispatchResource(context.get((GlobalName) value), folder, context);
			}
		}
	}

	/**
	 * Writes straight into the node passed in, which is the erModel element, without a wrapper, in
	 * a fixed order: autoIdClass, mapped children, storage, then designer.
	 */
	private void mapSchemaFolder(Assoc resourceAssoc, XiNode folder, MapperContext context) {
		// first, get back our autoid class - define it
		String autoIdClass = (String) resourceAssoc.get("autoIdGeneratorClass");
		folder.appendElement(ExpandedName.makeName("autoIdClass"),autoIdClass);

		// then, do the regular children
		mapChildren(resourceAssoc,folder,context);
		
		// add the storage resources
		XiNode storage = folder.appendElement(ExpandedName.makeName("storage"));
		// Storage is created with the fixed name Storage even when no service follows, and the
		// name matches the /Storage lock and the fixed children list below.
		storage.setAttributeStringValue(ExpandedName.makeName("name"),"Storage");
		
		// finally, need to handle the old cache service....if there was one
		String cacheId = (String) resourceAssoc.get("XRefServiceId");
		// Only schema folders carrying XRefServiceId get a service, and it goes inside storage,
		// not the folder.
		if (cacheId != null) {
			mapService(resourceAssoc,storage,cacheId,context);
		}
		
		// last thing, need to add designer properties
		XiNode designer = folder.appendElement(ExpandedName.makeName("designer"));
		// Each locked entry pairs a resource path with a comma-separated property list; the three
		// paths match the three fixed children declared after them.
		XiNode lockedProperties = designer.appendElement(ExpandedName.makeName("lockedProperties"));
		
		// first locked property = /Applications
		XiNode applications = lockedProperties.appendElement(ExpandedName.makeName("locked"));
		applications.appendElement(ExpandedName.makeName("resource"),"/Applications");
		applications.appendElement(ExpandedName.makeName("properties"),"description,name");
		
		XiNode relationships = lockedProperties.appendElement(ExpandedName.makeName("locked"));
		relationships.appendElement(ExpandedName.makeName("resource"),"/Relationships");
		relationships.appendElement(ExpandedName.makeName("properties"),"description,name");
		
		XiNode storageLocked = lockedProperties.appendElement(ExpandedName.makeName("locked"));
		storageLocked.appendElement(ExpandedName.makeName("resource"),"/Storage");
		storageLocked.appendElement(ExpandedName.makeName("properties"),"description,name");
		
		// now add info on the fixed children
		XiNode fixedChildren = designer.appendElement(ExpandedName.makeName("fixedChildren"));
		XiNode fixed = fixedChildren.appendElement(ExpandedName.makeName("fixed"));
		fixed.appendElement(ExpandedName.makeName("children"),"Applications,Relationships,Storage");
	}
		
	/**
	 * Writes one of jdbcService, fileService or adapterService, chosen by the found service's
	 * resourceType; any other type, or no match, adds nothing. Any exception, including a parse
	 * error in xrefConfig, is printed and ends the method, so an element already appended stays in
	 * the output with only some of its fields.
	 */
	private void mapService(Assoc resourceAssoc, XiNode folder, String cacheId, MapperContext context) {
		try {
			// first, we have to find the cache, with id = the service id...
			Assoc assoc = findServiceById(context.get(new GlobalName("/tibco/public/designer/_project")),cacheId,context);
			if (assoc == null) return;

			String resourceType = (String) assoc.get("resourceType");
			String name = (String) assoc.get("name");
			
			if ("xref.service.InProcService".equals(resourceType)) {
				// get the xrefConfig
				XiNode service = folder.appendElement(ExpandedName.makeName("jdbcService"));
				service.setAttributeStringValue(ExpandedName.makeName("name"),name);
			
				Assoc configuration = (Assoc) assoc.get("configuration");
				String xrefConfig = (String) configuration.get("xrefConfig");
					
				// gotta get at the jdbc properties and cache properties...the xrefConfig is easiest to get at...
				Document xrefDocument = newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xrefConfig)));
				Element root = xrefDocument.getDocumentElement();
						
				// add the jdbc fields
				NodeList jdbcList = root.getElementsByTagName("jdbc");
				// Without a jdbc element the cache fields are skipped too.
				if (jdbcList.getLength() == 0) return;
					
				// getElementsByTagName searches all descendants in document order, and only the
				// first match is used.
				Element jdbcElement = (Element) jdbcList.item(0);
					
				// DOM getAttribute returns an empty string for an absent attribute, so each of
				// these field elements is written, possibly empty.
				service.appendElement( ExpandedName.makeName("active"),"true");
				service.appendElement( ExpandedName.makeName("database"),jdbcElement.getAttribute("database"));
				service.appendElement( ExpandedName.makeName("jdbcDriver"),jdbcElement.getAttribute("driver"));	
				service.appendElement( ExpandedName.makeName("jdbcURL"),jdbcElement.getAttribute("url"));				
				service.appendElement( ExpandedName.makeName("user"),jdbcElement.getAttribute("user"));
				service.appendElement( ExpandedName.makeName("password"),jdbcElement.getAttribute("password"));									
				service.appendElement( ExpandedName.makeName("connectionPoolSize"),jdbcElement.getAttribute("poolSize"));				
				
				// add the cache fields
				NodeList cacheList = root.getElementsByTagName("cache");
				if (cacheList.getLength() > 0) {
					Element cacheElement = (Element) cacheList.item(0);
					service.appendElement(ExpandedName.makeName("cacheEnabled"),cacheElement.getAttribute("cacheEnabled"));
					service.appendElement(ExpandedName.makeName("cacheMaxSize"),cacheElement.getAttribute("cacheMaxSize"));				
					service.appendElement(ExpandedName.makeName("cacheSyncIntervalSecs"),cacheElement.getAttribute("cacheSyncIntervalSecs"));									
				}
			}
			else if ("xref.service.XmlFileService".equals(resourceType)) {
				XiNode service = folder.appendElement(ExpandedName.makeName("fileService"));
				service.setAttributeStringValue(ExpandedName.makeName("name"),name);			
				
				Assoc configuration = (Assoc) assoc.get("configuration");
				// The file service has no xrefConfig; filePath comes straight from the
				// configuration Assoc and is written only when present.
				service.appendElement(ExpandedName.makeName("active"),"true");
				String filePath = (String) configuration.get("filePath");
				if (filePath != null) {
					service.appendElement(ExpandedName.makeName("filePath"),filePath);
				}
			}
			else if ("xref.service.AdapterClientService".equals(resourceType)) {
				// get the xrefConfig
				XiNode service = folder.appendElement(ExpandedName.makeName("adapterService"));
				service.setAttributeStringValue(ExpandedName.makeName("name"),name);
				
				Assoc configuration = (Assoc) assoc.get("configuration");
				String xrefConfig = (String) configuration.get("xrefConfig");
					
				// the rv settings are easiest to get at from the xrefConfig...
				Document xrefDocument = newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xrefConfig)));
				Element root = xrefDocument.getDocumentElement();				

				NodeList settingList = root.getElementsByTagName("rvSettings");
				// Without rvSettings, batchSize and timeout are skipped as well.
				if (settingList.getLength() == 0) return;
				
				Element rvSetting = (Element) settingList.item(0);
				String subject = rvSetting.getAttribute("subject");
				String sessionType = rvSetting.getAttribute("sessionType");
				String serviceValue = rvSetting.getAttribute("service");
				String network = rvSetting.getAttribute("network");
				String daemon = rvSetting.getAttribute("daemon");
				
				// sessionType is lowercased for output but compared below in its original case, so
				// only the exact value RVCMQ adds the queue fields.
				service.appendElement(ExpandedName.makeName("transportType"),sessionType.toLowerCase());
				service.appendElement(ExpandedName.makeName("subject"), subject);
				service.appendElement(ExpandedName.makeName("service"), serviceValue);
				service.appendElement(ExpandedName.makeName("network"), network);
				service.appendElement(ExpandedName.makeName("daemon"), daemon);
				
				if ("RVCMQ".equals(sessionType)) {
					String cmqName = rvSetting.getAttribute("cmqName");
					String workerWeight = rvSetting.getAttribute("workerWeight");
					String workerTasks = rvSetting.getAttribute("workerTasks");
					String schedulerWeight = rvSetting.getAttribute("schedulerWeight");
					String schedulerHeartbeat = rvSetting.getAttribute("schedulerHeartbeat");
					String schedularActivation = rvSetting.getAttribute("schedularActivation");
					
					service.appendElement(ExpandedName.makeName("cmqName"), cmqName);
					service.appendElement(ExpandedName.makeName("workerWeight"), workerWeight);
					service.appendElement(ExpandedName.makeName("workerTasks"), workerTasks);
					service.appendElement(ExpandedName.makeName("schedulerWeight"), schedulerWeight);
					service.appendElement(ExpandedName.makeName("schedulerHeartbeat"), schedulerHeartbeat);
					service.appendElement(ExpandedName.makeName("schedulerActivation"), schedularActivation);
				}
				
				// These two come from the root element itself, not from rvSettings.
				String batchSize = root.getAttribute("batchSize");
				String timeout = root.getAttribute("timeout");
				service.appendElement(ExpandedName.makeName("batchSize"), batchSize);
				service.appendElement(ExpandedName.makeName("timeout"), timeout);				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Creates a parser factory that does not load external entities or DTDs.
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The features are set in order; if one throws, the later ones are not applied and the
		// factory keeps whatever was set before.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e) {
			// the parser does not support these features; keep its defaults
		}
		return factory;
	}
	
	/**
	 * Returns a pointer to the service with the specified service id, if it exists....
	 */
	private Assoc findServiceById(Assoc resourceAssoc, String xrefServiceId, MapperContext context) {
				
		// Depth-first search over GlobalName-valued pairs. A child of type folder is searched
		// recursively and its match returned at once; a child whose type starts with xref.service.
		// matches when its configuration id equals the requested id. Other types are neither
		// matched nor descended into. For example, a service with id 7 inside folder A is found by
		// the recursive call for A, unless an earlier sibling matched first.
		for (int i = 0; i < resourceAssoc.getCount(); i++) {
			AssocPair pair = resourceAssoc.getNth(i);
			Object value = pair.getValue();
			if (value instanceof GlobalName) {
				// this is a child assoc
				// recurse into folders, check services for a matching id
				Assoc childAssoc = context.get((GlobalName) value);
				String resourceType = (String) childAssoc.get("resourceType");
				
				if (resourceType != null) {
					if ("folder".equals(resourceType)) {
						// resursively call this method
						Assoc subFind = findServiceById(childAssoc,xrefServiceId,context);
						
						// if it found one, return it
						if (subFind != null) return subFind;
					}
					else if (resourceType.startsWith("xref.service.")) {
						Assoc configuration = (Assoc) childAssoc.get("configuration");
						// A service without a configuration Assoc has no id to compare, so it is
						// skipped.
						if (configuration == null) continue;
						
						String id = (String) configuration.get("id");
						if (xrefServiceId.equals(id)) {
							return childAssoc;
						}
					}
				}
			}
		}

		// didn't find anything...
		return null;
	}

	/**
	 * Creates the named wrapper, takes its name attribute from the Assoc, and maps the children
	 * inside it, so folders can nest.
	 */
	private void mapFolder(Assoc resourceAssoc, XiNode parent, MapperContext context, String elementName) {
		XiNode folder = parent.appendElement(ExpandedName.makeName(elementName));
		
		String name = (String) resourceAssoc.get("name");
		folder.setAttributeStringValue(ExpandedName.makeName("name"),name);
		mapChildren(resourceAssoc,folder,context);
	}
	
	/**
	 * The Assoc key ID becomes the id element, appended before the children so it comes first.
	 */
	private void mapApplication(Assoc resourceAssoc, XiNode parent, MapperContext context) {
		String name = (String) resourceAssoc.get("name");
		String id = (String) resourceAssoc.get("ID");
		
		XiNode application = parent.appendElement(ExpandedName.makeName("application"));
			
		// set the attribute
		application.setAttributeStringValue(ExpandedName.makeName("name"),name);
		
		// create the elements
		application.appendElement(ExpandedName.makeName("id"),id);
		mapChildren(resourceAssoc,application,context);
	}

	/**
	 * Entities are leaves: mapChildren is not called, so GlobalName pairs under an entity are
	 * ignored. The keys element is always written, filled either with one generated key or from
	 * encodedKeys.
	 */
	private void mapEntity(Assoc resourceAssoc, XiNode parent, MapperContext context) {
		String name = (String) resourceAssoc.get("name");
		String id = (String) resourceAssoc.get("ID");
		String autoId = (String) resourceAssoc.get("automatic");
		String encodedKeys = (String) resourceAssoc.get("encodedKeys");
		
		XiNode entity = parent.appendElement(ExpandedName.makeName("entity"));
		
		// first, set the attribute
		entity.setAttributeStringValue(ExpandedName.makeName("name"),name);
		
		// create the children
		entity.appendElement(ExpandedName.makeName("id"),id);
		// Only the exact string true counts; any other value, or none, omits the element and
		// selects the encodedKeys branch.
		if ("true".equals(autoId)) {
			entity.appendElement(ExpandedName.makeName("automatic"),autoId);
		}
		
		// add the keys
		XiNode keys = entity.appendElement(ExpandedName.makeName("keys"));
		if ("true".equals(autoId)) {
			// add id as string of length 100...
			XiNode key = keys.appendElement(ExpandedName.makeName("key"));
			key.setAttributeStringValue(ExpandedName.makeName("name"),"id");
			key.setAttributeStringValue(ExpandedName.makeName("type"),"S");
			key.setAttributeStringValue(ExpandedName.makeName("length"),"100");
		}
		else {
			// encodedKeys is a comma-separated list of name.type.length triples; for example,
			// custId.S.20,region.I.4 gives two keys, the first with name custId, type S and length
			// 20. An entry with fewer than three dot-separated parts makes nextToken throw
			// NoSuchElementException, and parts after the third are ignored.
			StringTokenizer tokenizer = new StringTokenizer(encodedKeys,",");
			while (tokenizer.hasMoreTokens()) {
				String attrType = tokenizer.nextToken();
				StringTokenizer subToken = new StringTokenizer(attrType,".");
				String keyName = subToken.nextToken();
				String keyType = subToken.nextToken();
				String keyLength = subToken.nextToken();
				
				XiNode key = keys.appendElement(ExpandedName.makeName("key"));
				key.setAttributeStringValue(ExpandedName.makeName("name"),keyName);
				key.setAttributeStringValue(ExpandedName.makeName("type"),keyType);
				key.setAttributeStringValue(ExpandedName.makeName("length"),keyLength);
			}
		}

	}

	/**
	 * Same shape as an application: name attribute, id element, then the mapped children in pair
	 * order.
	 */
	private void mapRelationship(Assoc resourceAssoc, XiNode parent, MapperContext context) {
		String name = (String) resourceAssoc.get("name");
		String id = (String) resourceAssoc.get("ID");
		
		XiNode relationship = parent.appendElement(ExpandedName.makeName("relationship"));
		
		// first, set the attribute
		relationship.setAttributeStringValue(ExpandedName.makeName("name"),name);
			
		// then create the children
		relationship.appendElement(ExpandedName.makeName("id"),id);
		mapChildren(resourceAssoc,relationship,context);
	}

	/**
	 * Participants are leaves; entityRefPath becomes the entity element text, and many is written
	 * only when it is exactly true.
	 */
	private void mapParticipant(Assoc resourceAssoc, XiNode parent, MapperContext context) {
		String name = (String) resourceAssoc.get("name");
		String many = (String) resourceAssoc.get("many");
		String entityRefPath = (String) resourceAssoc.get("entityRefPath");
		
		XiNode participant = parent.appendElement(ExpandedName.makeName("participant"));
		
		// first, set the attribute
		participant.setAttributeStringValue(ExpandedName.makeName("name"),name);
		
		// next create the children
		participant.appendElement(ExpandedName.makeName("entity"),entityRefPath);
		if ("true".equals(many)) {
			participant.appendElement(ExpandedName.makeName("many"),many);
		}
	}
}
